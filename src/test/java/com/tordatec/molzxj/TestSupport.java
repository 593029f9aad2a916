/*
 * Helpers shared by the tests: the app's temp folder, solid-colour JPEG bytes and files, and a
 * polling wait.
 */
package com.tordatec.molzxj;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

public class TestSupport {

    /**
     * The external-storage folder where the tests expect saved photos and videos.
     */
    public static File tempDir() {
        return new File(Environment.getExternalStorageDirectory(), "com.tordatec.molzxj/temp");
    }

    /**
     * Writes a 400x300 JPEG of one colour to a new temp file and returns its path.
     */
    public static String jpegFile(int color) throws IOException {
        File file = File.createTempFile("pic", ".jpeg");
        Files.write(file.toPath(), jpeg(400, 300, color));
        return file.getPath();
    }

    public static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is still lossy JPEG, so tests that read pixels back allow small margins.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * Checks the condition up to 500 times, sleeping 10 ms and idling the main looper between
     * checks, which allows roughly five seconds plus idle time. A final check throws "timed out"
     * if the condition still fails.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
