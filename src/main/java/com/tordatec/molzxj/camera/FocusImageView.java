/*
 * A marker view that startFocus moves so its centre sits on the touch point, then shows it and
 * hides it again one second after the latest call.
 */
package com.tordatec.molzxj.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Focus marker: shown centred on the touched point, then hidden.
 */
public class FocusImageView extends ImageView {

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFocus(float x, float y) {
        setX(x - getLayoutParams().width / 2f);
        setY(y - getLayoutParams().height / 2f);
        setVisibility(VISIBLE);
        // Cancels any pending hide, so repeated taps restart the one-second timer.
        removeCallbacks(hide);
        postDelayed(hide, 1000);
    }
}
