/*
 * Bitmap helpers: a downsampling file decoder, three per-pixel filters, and a colour-matrix
 * adjuster for hue, saturation and brightness. decodeBitmap reads the bounds first and then
 * decodes once. applyFilter works on an int ARGB array and returns a new bitmap, leaving its input
 * as it was. adjustHsb draws into a bitmap the caller owns.
 */
package imageutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class ImageUtil {

    /**
     * Decodes the file with the largest sample size that keeps it at least w by h, as a mutable
     * ARGB_8888 bitmap.
     */
    public static Bitmap decodeBitmap(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while the next halving still covers w by h. A 4000x3000 file at 300x300 stops at
        // 8, giving 500x375, since 16 would give 250 across.
        while (options.outWidth / (sampleSize * 2) >= w && options.outHeight / (sampleSize * 2) >= h) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Yields null when the file can't be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A new mutable bitmap of the same size: mode 1 negative, 2 old photo (sepia), 3 relief (emboss).
     */
    public static Bitmap applyFilter(Bitmap bitmap, int mode) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // The stride is the width, so pixel (x, y) sits at y * width + x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // A separate output array, so relief reads its neighbours before they are filtered.
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i], r = Color.red(color), g = Color.green(color), b = Color.blue(color);
            // Any other mode leaves r, g and b as read, giving a plain copy.
            switch (mode) {
                case 1:
                    r = 255 - r;
                    g = 255 - g;
                    b = 255 - b;
                    break;
                case 2:
                    // Temporaries keep r and g unchanged until all three sums have used them.
                    // White gives 344, 306 and 238, which clamp to 255, 255 and 238.
                    int red = (int) (0.393 * r + 0.769 * g + 0.189 * b);
                    int green = (int) (0.349 * r + 0.686 * g + 0.168 * b);
                    b = (int) (0.272 * r + 0.534 * g + 0.131 * b);
                    r = red;
                    g = green;
                    break;
                case 3:
                    // Difference from the pixel on the left, around mid-grey.
                    int left = i % width == 0 ? color : pixels[i - 1];
                    // A left red of 200 and a red of 150 give 177 here.
                    r = Color.red(left) - r + 127;
                    g = Color.green(left) - g + 127;
                    b = Color.blue(left) - b + 127;
                    break;
            }
            // Alpha is kept; clamp folds results outside 0..255 back into range.
            result[i] = Color.argb(Color.alpha(color), clamp(r), clamp(g), clamp(b));
        }
        // A bitmap made from an array is immutable, so it is copied into a mutable one.
        return Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * Draws src into dst through a colour matrix: hue rotated by degrees about the grey axis,
     * saturation and brightness as factors. 0, 1, 1 leave the colours unchanged.
     */
    public static void adjustHsb(Bitmap src, Bitmap dst, float hue, float saturation, float brightness) {
        // Hue is in degrees; 0 gives cos 1 and sin 0, which turns the rows below into the
        // identity.
        float cos = (float) Math.cos(Math.toRadians(hue)), sin = (float) Math.sin(Math.toRadians(hue));
        ColorMatrix matrix = new ColorMatrix(new float[]{
                .213f + cos * .787f - sin * .213f, .715f - cos * .715f - sin * .715f, .072f - cos * .072f + sin * .928f, 0, 0,
                .213f - cos * .213f + sin * .143f, .715f + cos * .285f + sin * .140f, .072f - cos * .072f - sin * .283f, 0, 0,
                .213f - cos * .213f - sin * .787f, .715f - cos * .715f + sin * .715f, .072f + cos * .928f + sin * .072f, 0, 0,
                0, 0, 0, 1, 0});
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);
        // Saturation is applied after the hue rotation; brightness then scales r, g and b and
        // leaves alpha alone.
        matrix.postConcat(saturationMatrix);
        ColorMatrix brightnessMatrix = new ColorMatrix();
        brightnessMatrix.setScale(brightness, brightness, brightness, 1);
        matrix.postConcat(brightnessMatrix);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // Cleared first so transparent parts of src don't keep dst's old pixels. src is drawn 1:1
        // at the top left, so a smaller dst crops it.
        dst.eraseColor(Color.TRANSPARENT);
        new Canvas(dst).drawBitmap(src, 0, 0, paint);
    }
}
