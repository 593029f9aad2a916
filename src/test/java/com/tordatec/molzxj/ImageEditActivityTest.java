/*
 * Robolectric tests for the image editor. The first test checks ImageUtil's filter and HSB pixel
 * arithmetic directly on a 2x1 bitmap. The second opens the activity on a solid-orange JPEG passed
 * in the "file" extra and drives the filter panel, the hue seek bar, cancel and the negative
 * filter. It reads results through shown() and waits on work that finishes off the test thread
 * with TestSupport.idleUntil, which polls the main looper.
 */
package com.tordatec.molzxj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import imageutil.ImageUtil;


@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    static final int ORANGE = Color.rgb(200, 100, 50);

    /**
     * Gives null while the view has no drawable, so it can be polled during loading; any drawable
     * that is not a BitmapDrawable throws ClassCastException.
     */
    static Bitmap shown(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void filtersAndHsbGiveTheRightPixels() {
        Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, ORANGE);
        src.setPixel(1, 0, Color.rgb(100, 100, 100));
        // Filter 2 is checked only on the grey pixel, and its expected value is exact.
        assertEquals(Color.rgb(135, 120, 93), ImageUtil.applyFilter(src, 2).getPixel(1, 0));
        Bitmap relief = ImageUtil.applyFilter(src, 3);
        // The left pixel has nothing before it and expects plain 127 grey.
        assertEquals(Color.rgb(127, 127, 127), relief.getPixel(0, 0));
        // This matches the left pixel minus this one plus 127 per channel: 200-100+127=227,
        // 100-100+127=127, 50-100+127=77.
        assertEquals(Color.rgb(227, 127, 77), relief.getPixel(1, 0));

        Bitmap dst = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        ImageUtil.adjustHsb(src, dst, 0, 1, 1);
        // Hue 0, saturation 1 and brightness 1 must leave the colour unchanged.
        assertEquals(ORANGE, dst.getPixel(0, 0));
        ImageUtil.adjustHsb(src, dst, 0, 0, 1);
        int grey = dst.getPixel(0, 0);
        // Saturation 0 should give grey; a difference of 1 is allowed for rounding in the HSB
        // round trip.
        assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) <= 1);
        ImageUtil.adjustHsb(src, dst, 0, 1, 0.5f);
        // Brightness 0.5 should halve the grey channel from 100 to 50, within 1.
        assertEquals(50, Color.red(dst.getPixel(1, 0)), 1);
    }

    @Test
    public void screenAdjustsAndFiltersThePicture() throws Exception {
        ImageEditActivity_molwtzxj activity = Robolectric.buildActivity(ImageEditActivity_molwtzxj.class,
                new Intent().putExtra("file", TestSupport.jpegFile(ORANGE))).setup().get();
        TestSupport.idleUntil(() -> shown(activity.imageView) != null);
        // Pixel (5,5) of the loaded picture is the baseline for the later change and restore
        // checks.
        int original = shown(activity.imageView).getPixel(5, 5);

        activity.findViewById(R.id.tv_filter).performClick();
        // The test waits for the relief preview and then expects each of the other three previews
        // to be 150 pixels tall.
        TestSupport.idleUntil(() -> shown(activity.reliefImage) != null);
        for (ImageView preview : new ImageView[]{activity.primaryImage, activity.negativeImage, activity.oldImage}) {
            assertEquals(150, shown(preview).getHeight());
        }

        activity.findViewById(R.id.tv_effect).performClick();
        activity.hueCheckBox.performClick();
        assertEquals(View.VISIBLE, activity.seekBarLayout.getVisibility());
        activity.seekBar.setProgress(200);
        // Moving the bar starts processing; the test waits for the flag to clear before reading
        // the image.
        TestSupport.idleUntil(() -> !activity.processing);
        assertEquals(activity.originalBitmap.getWidth(), shown(activity.imageView).getWidth());
        assertNotEquals(original, shown(activity.imageView).getPixel(5, 5));
        activity.findViewById(R.id.seekbar_cancel).performClick();
        assertEquals(View.VISIBLE, activity.optionsLayout.getVisibility());
        // Cancel must bring back the options row and the untouched picture.
        assertEquals(original, shown(activity.imageView).getPixel(5, 5));

        activity.filterPanel.findViewById(R.id.fl_negative).performClick();
        // The negative filter should invert the blue channel, for example 50 becomes 205.
        TestSupport.idleUntil(() -> Color.blue(shown(activity.imageView).getPixel(5, 5)) == 255 - Color.blue(original));
        assertTrue(activity.negativeImage_cb.isChecked());
        activity.seekBar.setProgress(100);
        TestSupport.idleUntil(() -> !activity.processing);
    }
}
