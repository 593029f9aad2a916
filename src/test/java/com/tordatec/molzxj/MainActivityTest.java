/*
 * Clicks each of the four main buttons and checks that it starts its own screen; each
 * getNextStartedActivity call consumes one intent, so every check sees its own button's intent.
 */
package com.tordatec.molzxj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordatec.molzxj.magic.TakePhoto2Activity;
import com.tordatec.molzxj.opengles.TakePhoto1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity_molwtzxj activity = Robolectric.buildActivity(MainActivity_molwtzxj.class).setup().get();
        // The buttons and the screens are paired by index.
        int[] buttons = {R.id.bt_camera, R.id.bt_select, R.id.bt_camera1, R.id.bt_camera2};
        Class<?>[] screens = {TakePhotoActivity_molwtzxj.class, SelectPicActivity_molwtzxj.class,
                TakePhoto1Activity.class, TakePhoto2Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only the select button must pass type 1; a missing extra reads as 0 and fails.
            if (i == 1) {
                assertEquals(1, intent.getIntExtra("type", 0));
            }
        }
    }
}
