/*
 * Tests the main camera screen with Robolectric's camera shadow. WhiteJpegCamera replaces it so
 * that a shot delivers a 400x600 white JPEG. Before each test the activity is built and the
 * preview surface is started by hand. The tests cover the photo with a watermark and its
 * thumbnail, flash, colour effect, tap-to-focus, camera switching, video recording and back.
 */
package com.tordatec.molzxj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.tordatec.molzxj.camera.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TakePhotoActivityTest.WhiteJpegCamera.class)
public class TakePhotoActivityTest {

    /** The host's camera hands an empty JPEG; this one takes a white picture. */
    @Implements(Camera.class)
    public static class WhiteJpegCamera extends ShadowCamera {
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The JPEG callback runs synchronously inside takePicture; the shutter and raw
            // callbacks are never called.
            jpeg.onPictureTaken(TestSupport.jpeg(400, 600, Color.WHITE), camera);
        }
    }

    TakePhotoActivity_molwtzxj activity;
    CameraView cameraView;

    @Before
    public void startWithPreview() {
        activity = Robolectric.buildActivity(TakePhotoActivity_molwtzxj.class).setup().get();
        cameraView = activity.cameraView;
        // The test calls surfaceCreated itself, so the preview setup runs before each test.
        cameraView.surfaceCreated(cameraView.getHolder());
    }

    @Test
    public void photoWithWatermarkShowsAsThumbnailThatOpensPicking() {
        assertEquals(View.GONE, activity.thumbnailIv.getVisibility());
        activity.findViewById(R.id.water_bt).performClick();
        // Idling lets the watermark toggle's posted work finish before the shot.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bt_photo).performClick();

        File[] photos = TestSupport.tempDir().listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpeg"));
        Bitmap photo = BitmapFactory.decodeFile(photos[0].getPath());
        View water = activity.waterIv;
        // Maps the centre of the watermark view from view coordinates to photo pixels. For
        // example, centre x 100 on a 200-wide view becomes pixel 200 of the 400-wide photo;
        // halving comes before scaling, with integer division.
        int marked = photo.getPixel((water.getLeft() + water.getRight()) / 2 * photo.getWidth() / cameraView.getWidth(),
                (water.getTop() + water.getBottom()) / 2 * photo.getHeight() / cameraView.getHeight());
        // The marked spot must be darker than white, proving the watermark was drawn into the
        // saved file.
        assertTrue(Color.green(marked) < 235);
        // A corner must stay near white; the margin covers JPEG loss.
        assertTrue(Color.green(photo.getPixel(2, 2)) > 245);
        // The shutter button must be usable again after saving.
        assertTrue(activity.photoButton.isClickable());
        assertEquals(View.VISIBLE, activity.thumbnailIv.getVisibility());
        assertNotNull(activity.thumbnailIv.getDrawable());
        activity.thumbnailIv.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPicActivity_molwtzxj.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("type", 0));
        // The thumbnail passes a list that holds only the saved photo.
        assertEquals(List.of(photos[0].getPath()), intent.getStringArrayListExtra("file"));
    }

    @Test
    public void controlsReachTheCamera() {
        // Each flash click moves to the next mode, starting from auto, so this order must match
        // the activity's cycle.
        String[] cycle = {"auto", "torch", "on", "off"};
        for (String mode : cycle) {
            activity.findViewById(R.id.flash_iv).performClick();
            assertEquals(mode, cameraView.camera.getParameters().getFlashMode());
        }
        ((Spinner) activity.findViewById(R.id.spinner_balance)).setSelection(5);
        // The spinner's selection callback runs through the main looper, so the test idles before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("posterize", cameraView.camera.getParameters().getColorEffect());

        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (50,60) should show the focus marker and request autofocus.
        cameraView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 60, 0));
        View focus = activity.findViewById(R.id.focus_iv);
        assertEquals(View.VISIBLE, focus.getVisibility());
        assertTrue(shadowOf(cameraView.camera).hasRequestedAutoFocus());
        // The marker must hide within one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, focus.getVisibility());

        activity.findViewById(R.id.switch_iv).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // After switching to the front camera, the flash reads off.
        assertEquals("off", cameraView.camera.getParameters().getFlashMode());
    }

    @Test
    public void videoModeRecordsIntoFolder() {
        activity.findViewById(R.id.iv_switch_mode).performClick();
        // Video mode hides the photo button.
        assertEquals(View.GONE, activity.photoButton.getVisibility());
        activity.videoButton.performClick();
        ShadowMediaRecorder recorder = shadowOf(cameraView.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // The recording goes into the same temp folder as photos.
        assertEquals(TestSupport.tempDir(), new File(recorder.getOutputPath()).getParentFile());
        activity.videoButton.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // A second click stops the recording, releases the recorder and clears the field.
        assertNull(cameraView.mediaRecorder);
    }

    @Test
    public void backLeavesTheScreen() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
