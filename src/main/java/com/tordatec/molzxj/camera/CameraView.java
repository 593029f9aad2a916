/*
 * Drives the android.hardware.Camera API behind a SurfaceView. The camera is open and previewing
 * only between surfaceCreated and surfaceDestroyed; outside that window the camera field is null,
 * and the flash, effect and switch methods just store their choice. Each new surface re-applies
 * the stored flash mode and effect. takePhoto decodes the JPEG, burns in the watermark view at its
 * on-screen place when it is visible, and saves it through newFile. startRecord and stopRecord
 * lend the open camera to a MediaRecorder and take it back, and must be called in that order.
 */
package com.tordatec.molzxj.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.tordatec.molzxj.TakePhotoActivity_molwtzxj;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;

/**
 * Camera preview while the surface exists, with flash, colour effect, tap to focus, photos
 * (watermarked while it is shown) and video.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    public enum FlashMode {ON, OFF, AUTO, TORCH}

    /** The camera's colour effects; posetrize stands for posterize. */
    public enum Effect {none, mono, negative, solarize, sepia, posetrize, whiteboard}

    public Camera camera;
    public MediaRecorder mediaRecorder;
    /**
     * Id of the camera to open at the next surfaceCreated; switchCamera toggles it between the
     * back and front ids.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private FlashMode flashMode = FlashMode.OFF;
    private Effect effect = Effect.none;
    private FocusImageView focusImageView;
    private ImageView waterImage;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** A new file named by the time in <external storage>/<package name>/temp. */
    public static File newFile(Context context, String suffix) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), context.getPackageName()), "temp");
        // mkdirs does nothing when the folder already exists.
        dir.mkdirs();
        // Names are milliseconds, so two files with the same suffix made in the same millisecond
        // get the same name.
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    public void setFocusImageView(FocusImageView focusImageView) {
        this.focusImageView = focusImageView;
    }

    public void setWaterImage(ImageView waterImage) {
        this.waterImage = waterImage;
    }

    /** The activity shows and hides the shutter overlay itself. */
    public void setAnimateIv(ImageView animateIv) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open(cameraId);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The preview is turned 90 degrees; the touch mapping and the recording hint below assume
        // this rotation.
        camera.setDisplayOrientation(90);
        // Flash and effect chosen while no surface existed take effect here.
        applyParameters();
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing frees the camera for the next surfaceCreated, which opens it again.
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void applyParameters() {
        Camera.Parameters parameters = camera.getParameters();
        // The lowercase enum names are the Camera.Parameters flash values: on, off, auto and
        // torch.
        parameters.setFlashMode(flashMode.name().toLowerCase(Locale.US));
        // Only posetrize differs from its parameter string, so it is mapped by hand; the other
        // names are used as they are.
        parameters.setColorEffect(effect == Effect.posetrize ? Camera.Parameters.EFFECT_POSTERIZE : effect.name());
        camera.setParameters(parameters);
    }

    public void switchCamera() {
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // With a live camera this closes it and reopens it through the surface callbacks, so the
        // new id is used; otherwise the next surfaceCreated picks the new id up.
        if (camera != null) {
            surfaceDestroyed(getHolder());
            surfaceCreated(getHolder());
        }
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
        if (camera != null) {
            applyParameters();
        }
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
        if (camera != null) {
            applyParameters();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focuses only when the finger lifts, yet every event is consumed by returning true.
        if (event.getAction() == MotionEvent.ACTION_UP && camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Devices without focus areas still show the marker and run plain autofocus.
            if (parameters.getMaxNumFocusAreas() > 0) {
                // The sensor's -1000..1000 frame is the preview turned back by the 90 degrees above.
                int x = (int) (event.getY() * 2000 / getHeight()) - 1000;
                int y = 1000 - (int) (event.getX() * 2000 / getWidth());
                // A 200-unit square clipped to the frame. A touch at (270, 480) on a 1080x1920
                // view gives x -500 and y 500, so the area is (-600, 400) to (-400, 600); near an
                // edge the square shrinks rather than shifting.
                Rect rect = new Rect(Math.max(x - 100, -1000), Math.max(y - 100, -1000),
                        Math.min(x + 100, 1000), Math.min(y + 100, 1000));
                // 1000 is the largest weight Camera.Area accepts.
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
                camera.setParameters(parameters);
            }
            // Needs setFocusImageView to have been called first.
            focusImageView.startFocus(event.getX(), event.getY());
            camera.autoFocus(null);
        }
        return true;
    }

    public void takePhoto(final TakePhotoActivity_molwtzxj.PhotoCallback callback) {
        // onCaptureStarted fires before the shutter; onCaptureFinished fires only after the file
        // is written and the preview has restarted.
        callback.onCaptureStarted();
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Mutable, so the watermark can be drawn straight into the decoded picture.
                options.inMutable = true;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // Needs setWaterImage and a BitmapDrawable in that view; only a visible watermark
                // is burned in.
                if (waterImage.getVisibility() == VISIBLE) {
                    // Where it stands over the preview, scaled to the picture.
                    float scaleX = (float) bitmap.getWidth() / getWidth(), scaleY = (float) bitmap.getHeight() / getHeight();
                    Paint paint = new Paint();
                    paint.setAlpha(waterImage.getImageAlpha());
                    // Stretches the whole watermark bitmap into the scaled rectangle with the
                    // view's image alpha. A picture four times the view's size puts a left edge of
                    // 100 at 400.
                    new Canvas(bitmap).drawBitmap(((BitmapDrawable) waterImage.getDrawable()).getBitmap(), null,
                            new RectF(waterImage.getLeft() * scaleX, waterImage.getTop() * scaleY,
                                    waterImage.getRight() * scaleX, waterImage.getBottom() * scaleY), paint);
                }
                // Each photo goes to a new time-named file; a write failure is rethrown unchecked.
                try (FileOutputStream out = new FileOutputStream(newFile(getContext(), ".jpeg"))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // takePicture stops the preview, so it is restarted before the callback hears the
                // capture is done.
                camera.startPreview();
                callback.onCaptureFinished();
            }
        });
    }

    public void startRecord() {
        // unlock hands the camera to MediaRecorder; stopRecord locks it again.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // MediaRecorder needs its sources set before the output format, and the encoders and file
        // after it; the calls keep that order.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // Tags the file with the same 90-degree rotation as the preview.
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setOutputFile(newFile(getContext(), ".mp4").getAbsolutePath());
        mediaRecorder.setPreviewDisplay(getHolder().getSurface());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        mediaRecorder.start();
    }

    public void stopRecord() {
        // stop and release come first; the camera is locked back only after the recorder has let
        // go of it.
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
        camera.lock();
    }
}
