package util;

import android.widget.ImageView;

import imageutil.ImageUtil;

public class ImageLoader {

    /**
     * Shows the picture at path in imageView, decoded to about w by h pixels.
     */
    public static void load(ImageView imageView, String path, int w, int h) {
        imageView.setImageBitmap(ImageUtil.decodeBitmap(path, w, h));
    }
}
