/*
 * Shows a camera screen that takes photos or records video through CameraView, with a watermark
 * overlay, a focus indicator, a cycling flash mode, a colour effect picked from a spinner, and a
 * thumbnail of saved JPEG files. initViews hands the overlay views to CameraView and makes this
 * activity the click listener, and onClick branches on the clicked view's id. State kept between
 * clicks is isVideoMode (which shutter button is shown), isRecording (whether the video button
 * starts or stops) and photoFiles, which is reloaded in onResume and after each capture and then
 * sent to the preview screen.
 */
package com.tordatec.molzxj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tordatec.gg.aop.appexitgg.AppexitGG;
import com.tordatec.molzxj.camera.CameraView;
import com.tordatec.molzxj.camera.FocusImageView;

import util.FileUtil;
import util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照界面
 */
@Route(path = "/comcayermolzxj/TakePhotoActivity_molwtzxj")
public class TakePhotoActivity_molwtzxj extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in initViews, so the view fields are usable only after onCreate has run.
     */
    public CameraView cameraView;
    public Button photoButton;
    public Button videoButton;
    /**
     * Tracks whether a recording is in progress, so the next video-button click knows to stop it
     * rather than start one.
     */
    public boolean isRecording;

    public ImageView thumbnailIv;
    public ImageView waterIv;
    public ImageView animateIv;
    public ImageView flashIv;
    public ImageView switchModeIv;
    /**
     * False means the photo button is visible, true means the video button is visible.
     */
    public boolean isVideoMode;

    /**
     * The JPEG files found by the last loadThumbnail call, which decide both the thumbnail and the
     * paths sent to the preview.
     */
    public List<File> photoFiles;

    /**
     * Converts dp to pixels with the screen density and rounds to nearest; e.g. 60 dp at density
     * 3.0 gives 180 + 0.5 = 180.5, truncated to 180.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f); // +0.5f 为了四舍五入
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_takephoto);

        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the thumbnail also reflects files changed while this screen was
        // in the background.
        loadThumbnail();
    }


    /**
     * 初始化Views
     */
    public final void initViews() {
        cameraView = findViewById(R.id.sv);
        photoButton = findViewById(R.id.bt_photo);
        photoButton.setOnClickListener(this);
        videoButton = findViewById(R.id.bt_video);
        videoButton.setOnClickListener(this);

        FocusImageView focusImageView = findViewById(R.id.focus_iv);
        thumbnailIv = findViewById(R.id.thumbnail_iv);
        thumbnailIv.setOnClickListener(this);
        findViewById(R.id.water_bt).setOnClickListener(this);
        waterIv = findViewById(R.id.water_iv);
        animateIv = findViewById(R.id.animate_iv);
        animateIv.setVisibility(View.GONE);
        // ImageView.setAlpha(int) takes 0–255, so 50 is roughly 20% opacity.
        waterIv.setAlpha(50); // 半透明
        findViewById(R.id.switch_iv).setOnClickListener(this);
        flashIv = findViewById(R.id.flash_iv);
        flashIv.setOnClickListener(this);
        switchModeIv = findViewById(R.id.iv_switch_mode);
        switchModeIv.setOnClickListener(this);

        cameraView.setFocusImageView(focusImageView); /* 对焦图标 */

        cameraView.setWaterImage(waterIv); /* 设置水印 */
        cameraView.setAnimateIv(animateIv); /* 拍照动画 */

        // Spinner position i maps to effectList.get(i) because effectLabels and effectList are
        // filled in the same order.
        Spinner spinner = findViewById(R.id.spinner_balance);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                effectLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cameraView.setEffect(effectList.get(position));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public final void refreshThumbnail() {
        loadThumbnail();
    }

    public final void loadThumbnail() {
        // Photos are looked for in <external storage>/<package name>/temp.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getPackageName());
        photoFiles = FileUtil.listFilesBySuffix(new File(file, "temp").getAbsolutePath(), ".jpeg");
        // Handles both a null and an empty result by hiding the thumbnail; otherwise the first
        // listed file is drawn at 60×60 dp.
        if (null != photoFiles && photoFiles.size() > 0) {
            thumbnailIv.setVisibility(View.VISIBLE);
            ImageLoader.load(thumbnailIv, photoFiles.get(0).getAbsolutePath()
                    , dpToPx(this, 60), dpToPx(this, 60));
        } else
            thumbnailIv.setVisibility(View.GONE);
    }

    public final void toggleWaterImage() {
        // Toggles the overlay between VISIBLE and GONE, so an INVISIBLE overlay becomes VISIBLE on
        // the next toggle.
        waterIv.setVisibility(waterIv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /* 返回键交由 AppexitGG 切面处理 */
    @Override
    @AppexitGG
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // The thumbnail is GONE unless photoFiles is non-empty, and GONE views receive no clicks,
        // so this branch runs with a populated list.
        if (id == R.id.thumbnail_iv) {
            /* 点击预览 */

            final Intent intent = new Intent(this, SelectPicActivity_molwtzxj.class);
            // Opens the preview screen with type 2 and the absolute paths of every found photo.
            intent.putExtra("type", 2);
            final ArrayList<String> paths = new ArrayList<>();
            for (final File file : photoFiles) {
                paths.add(file.getAbsolutePath());
            }
            intent.putStringArrayListExtra("file", paths);
            startActivity(intent);
        } else if (id == R.id.bt_photo) {
            /* 拍照 */

            photoButton.setClickable(false); // 防止频繁点击
            // Shows the capture animation for 200 ms; new Handler() posts to the looper of the
            // calling thread, which is the UI thread here.
            animateIv.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateIv.setVisibility(View.GONE);
                }
            }, 200);
            // The photo button stays unclickable until onCaptureFinished, and a new thumbnail is
            // loaded only then, so the just-saved file can be listed.
            cameraView.takePhoto(new PhotoCallback() {
                @Override
                public void onCaptureStarted() {
                }

                @Override
                public void onCaptureFinished() {
                    photoButton.setClickable(true);
                    refreshThumbnail();
                }
            });
        } else if (id == R.id.water_bt) {
            /* 水印 */

            toggleWaterImage();
        } else if (id == R.id.switch_iv) {
            /* 切换镜头 */

            cameraView.switchCamera();
        } else if (id == R.id.flash_iv) {
            /* 闪光灯 */

            CameraView.FlashMode flashMode = cameraView.getFlashMode();
            // Flash cycles ON → OFF → AUTO → TORCH → ON, and each branch sets the icon of the mode
            // it switches to.
            switch (flashMode) {
                case ON:
                    flashIv.setImageResource(R.drawable.btn_flash_off);
                    cameraView.setFlashMode(CameraView.FlashMode.OFF);
                    break;
                case OFF:
                    flashIv.setImageResource(R.drawable.btn_flash_auto);
                    cameraView.setFlashMode(CameraView.FlashMode.AUTO);
                    break;
                case AUTO:
                    flashIv.setImageResource(R.drawable.btn_flash_torch);
                    cameraView.setFlashMode(CameraView.FlashMode.TORCH);
                    break;
                case TORCH:
                    flashIv.setImageResource(R.drawable.btn_flash_on);
                    cameraView.setFlashMode(CameraView.FlashMode.ON);
                    break;
            }
        } else if (id == R.id.iv_switch_mode) {
            /* 视频拍照模式 */

            if (!isVideoMode) {
                // Photo mode hides the photo button and shows the video button, and the mode icon
                // switches accordingly; the else branch reverses this.
                isVideoMode = !isVideoMode;
                photoButton.setVisibility(View.GONE);
                videoButton.setVisibility(View.VISIBLE);
                switchModeIv.setImageResource(R.mipmap.ic_switch_camera);
            } else {
                isVideoMode = !isVideoMode;
                videoButton.setVisibility(View.GONE);
                photoButton.setVisibility(View.VISIBLE);
                switchModeIv.setImageResource(R.mipmap.ic_switch_video);
            }
        } else if (id == R.id.bt_video) {
            /* 开始或结束录像 */

            if (isRecording) {
                videoButton.setBackgroundResource(R.drawable.btn_shutter_video);
                cameraView.stopRecord();
                isRecording = false;
            } else {
                videoButton.setBackgroundResource(R.drawable.btn_shutter_stop);
                cameraView.startRecord();
                isRecording = true;
            }
        }
    }


    /**
     * Parallel lists filled by the static block below: index i of effectLabels is the spinner text
     * for effect i, so entries must be added to both together.
     */
    public static List<CameraView.Effect> effectList = new ArrayList<>();
    public static List<String> effectLabels = new ArrayList<>();

    static {
        effectList.add(CameraView.Effect.none);
        effectLabels.add("正常");
        effectList.add(CameraView.Effect.mono);
        effectLabels.add("黑白");
        effectList.add(CameraView.Effect.negative);
        effectLabels.add("反向");
        effectList.add(CameraView.Effect.solarize);
        effectLabels.add("曝光过度");
        effectList.add(CameraView.Effect.sepia);
        effectLabels.add("怀旧");
        effectList.add(CameraView.Effect.posetrize);
        effectLabels.add("底片");
        effectList.add(CameraView.Effect.whiteboard);
        effectLabels.add("素描");
    }

    /**
     * Callback passed to CameraView.takePhoto; this activity uses only onCaptureFinished, to
     * re-enable the button and refresh the thumbnail.
     */
    public interface PhotoCallback {

        void onCaptureStarted();

        /**
         * 结束回调
         */
        void onCaptureFinished();

    }

}
