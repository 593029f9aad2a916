/*
 * Lets the user change the image named by the "file" intent extra and shows the result in one
 * ImageView, either with hue, saturation and brightness sliders or with one of three preset
 * filters. Each decode and pixel operation runs on a new background thread. That thread stores its
 * bitmap in a field and posts a message number to the handler, which updates the views on the main
 * thread. The slider path and the filter path share originalBitmap as source and processedBitmap
 * as output. originalBitmap is set only in a runnable posted to the image view, so it is null
 * until that runnable has run.
 */
package com.tordatec.molzxj;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import imageutil.ImageUtil;

public class ImageEditActivity_molwtzxj extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	public RelativeLayout
			seekBarLayout;
	public LinearLayout
			optionsLayout;
	public ImageView imageView, primaryImage, negativeImage, oldImage, reliefImage;
	public Bitmap
			originalBitmap, processedBitmap, thumbnailBitmap, previewBitmap;
	public SeekBar seekBar;
	public HorizontalScrollView scrollView;
	public View
			effectPanel,
			filterPanel;
	public CheckBox
			hueCheckBox,
			saturationCheckBox,
			brightCheckBox,
			primaryImage_cb,
			negativeImage_cb,
			oldImage_cb,
			reliefImage_cb;
	/**
	 * The slider spans 0 to 255 with 127 as its centre, and progress 127 maps to the neutral value
	 * of every slider mode (hue 0, saturation 1, brightness 1).
	 */
	public static int seekMax = 255;
	public static int seekDefault = 127;
	/**
	 * These are the neutral values. onProgressChanged derives hue as a degree offset from -180 to
	 * about 181, and saturation and brightness as factors from 0 to about 2.01.
	 */
	public float hue = 0f;
	public float saturation = 1f;
	public float brightness = 1f;
	public String filePath;
	/**
	 * 0 until the first slider tab is picked, then 1 for hue, 2 for saturation and 3 for
	 * brightness; it selects which field the slider writes.
	 */
	public int
			currentMode = 0;
	/**
	 * processing is true while an adjustHsb thread runs; pending records that the slider moved
	 * during that render.
	 */
	public boolean
			processing, pending;

	// Messages 2 to 4 render the filter thumbnails one after another, 5 shows the last one
	public Handler
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Messages 1 and 6 clear processing; 7 leaves it alone because filter threads
					// never set it.
					switch (msg.what) {
						case 1:
							imageView.setImageBitmap(originalBitmap);
							processing = false;
							break;
						case 6:
							imageView.setImageBitmap(processedBitmap);
							processing = false;
							// Passing the current progress re-runs onProgressChanged, which now
							// sees processing false, clears pending and starts one more render
							// with the latest values.
							if (pending) onProgressChanged(seekBar, seekBar.getProgress(), false);
							break;
						case 7:
							imageView.setImageBitmap(processedBitmap);
							break;
						// Here previewBitmap is still the unfiltered thumbnail, so primaryImage
						// shows it plain. Each later step shows the previous step's filter output,
						// so negativeImage gets mode 1, oldImage mode 2 and reliefImage mode 3.
						case 2:
							applyFilterPreview(primaryImage, 1, 3);
							break;
						case 3:
							applyFilterPreview(negativeImage, 2, 4);
							break;
						case 4:
							applyFilterPreview(oldImage, 3, 5);
							break;
						case 5:
							reliefImage.setImageBitmap(previewBitmap);
							break;
					}
				}
			};

	public final void initViews() {
		imageView = findViewById(R.id.iv);
		imageView.post(new Runnable() {
			@Override
			public void run() {
				// This runs later on the main thread, after onCreate returns, so the view's width
				// and height are read then rather than during onCreate.
				originalBitmap = ImageUtil.decodeBitmap(filePath, imageView.getWidth(), imageView.getHeight());
				handler.sendEmptyMessage(1);
				// processedBitmap has the original's size and is the destination passed to
				// adjustHsb. It is created after message 1 is sent, but the handler cannot run
				// until this runnable returns.
				processedBitmap =
						Bitmap.createBitmap(
								originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888
						);
			}
		});

		TextView
				tvEffect    = findViewById(R.id.tv_effect),
				tvFilter    = findViewById(R.id.tv_filter);
		tvEffect.setOnClickListener(this);
		tvFilter.setOnClickListener(this);

		scrollView = findViewById(R.id.hsv);
		optionsLayout = findViewById(R.id.ll);
		seekBar = findViewById(R.id.seekBar);
		seekBarLayout = findViewById(R.id.seekbar_rl);
		findViewById(R.id.seekbar_cancel).setOnClickListener(this);
		findViewById(R.id.seekbar_confirm).setOnClickListener(this);
		seekBar.setMax(seekMax);
		seekBar.setProgress(seekDefault);
		seekBar.setOnSeekBarChangeListener(this);
		// Each panel is inflated once and kept detached; onClick attaches it to the scroll view on
		// demand.
		if (effectPanel == null) {
			effectPanel = View.inflate(getApplicationContext(), R.layout.item_activity_effect, null);
			hueCheckBox = effectPanel.findViewById(R.id.hue_tv);
			hueCheckBox.setOnClickListener(this);
			saturationCheckBox = effectPanel.findViewById(R.id.saturation_tv);
			saturationCheckBox.setOnClickListener(this);
			brightCheckBox = effectPanel.findViewById(R.id.bright_tv);
			brightCheckBox.setOnClickListener(this);
		}

		if (filterPanel == null) {
			filterPanel = View.inflate(getApplicationContext(), R.layout.item_activity_filter, null);
			primaryImage = filterPanel.findViewById(R.id.primary_iv);
			negativeImage = filterPanel.findViewById(R.id.negative_iv);
			oldImage = filterPanel.findViewById(R.id.old_iv);
			reliefImage = filterPanel.findViewById(R.id.relief_iv);
			primaryImage_cb = filterPanel.findViewById(R.id.primary_cb);
			negativeImage_cb = filterPanel.findViewById(R.id.negative_cb);
			oldImage_cb = filterPanel.findViewById(R.id.old_cb);
			reliefImage_cb = filterPanel.findViewById(R.id.relief_cb);
			filterPanel.findViewById(R.id.fl_primary).setOnClickListener(this);
			filterPanel.findViewById(R.id.fl_negative).setOnClickListener(this);
			filterPanel.findViewById(R.id.fl_old).setOnClickListener(this);
			filterPanel.findViewById(R.id.fl_relief).setOnClickListener(this);
		}
	}

	/**
	 * Rounds to the nearest pixel for positive values: 100dp at density 1.5 gives 150.5, cast to
	 * 150; at density 2.75 it gives 275.5, cast to 275.
	 */
	public int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5F);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_effect) {
			if (!effectPanel.isShown()) {
				// Only one panel is in the scroll view at a time.
				scrollView.removeAllViews();
				scrollView.addView(effectPanel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				slideInView(effectPanel);
			} else {
				scrollView.removeView(effectPanel);
			}
		} else if (id == R.id.tv_filter) {
			if (!filterPanel.isShown()) {
				scrollView.removeAllViews();
				scrollView.addView(filterPanel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				slideInView(filterPanel);
			} else {
				scrollView.removeView(filterPanel);
			}
			// This runs whether the panel was opened or closed. It decodes a 100dp thumbnail and
			// starts the preview chain at message 2.
			new Thread(new Runnable() {
				@Override
				public void run() {
					previewBitmap = thumbnailBitmap =
							ImageUtil.decodeBitmap(
									filePath,
									dpToPx(getApplicationContext(), 100f),
									dpToPx(getApplicationContext(), 100f)
							);
					handler.sendEmptyMessage(2);
				}
			}).start();
		} else if (id == R.id.hue_tv) {
			switchMode(1);
			// The CheckBox has already toggled itself when onClick runs, so a checked box means
			// this tab was just turned on and the other two are cleared.
			if (hueCheckBox.isChecked()) {
				saturationCheckBox.setChecked(false);
				brightCheckBox.setChecked(false);
			}
			// This inverts the hue formula in onProgressChanged: hue 0 gives 127 and hue -180
			// gives 0. setProgress calls onProgressChanged only when the value changes, which can
			// start a render under the new mode.
			seekBar.setProgress((int) ((hue / 180f * seekDefault) + seekDefault));
		} else if (id == R.id.saturation_tv) {
			switchMode(2);
			if (saturationCheckBox.isChecked()) {
				hueCheckBox.setChecked(false);
				brightCheckBox.setChecked(false);
			}
			// Saturation 1 gives 127; the cast truncates, so 1.5 gives 190 from 190.5.
			seekBar.setProgress((int) (saturation * seekDefault));
		} else if (id == R.id.bright_tv) {
			switchMode(3);
			if (brightCheckBox.isChecked()) {
				saturationCheckBox.setChecked(false);
				hueCheckBox.setChecked(false);
			}
			seekBar.setProgress((int) (brightness * seekDefault));
		} else if (id == R.id.seekbar_cancel) {
			seekBarLayout.setVisibility(View.GONE);
			optionsLayout.setVisibility(View.VISIBLE);
			// Resetting the fields does not move the slider; the next slider tab click writes them
			// back into the progress.
			hue = 0f;
			saturation = 1f;
			brightness = 1f;
			pending = false;
			imageView.setImageBitmap(originalBitmap);
		} else if (id == R.id.seekbar_confirm) {
			// Confirm keeps the three values and the displayed processedBitmap as they are.
			seekBarLayout.setVisibility(View.GONE);
			optionsLayout.setVisibility(View.VISIBLE);
		} else if (id == R.id.fl_primary) {
			// The four tiles act as a radio group: the clicked one is checked and the rest are
			// cleared.
			if (!primaryImage_cb.isChecked()) {
				primaryImage_cb.setChecked(true);
				negativeImage_cb.setChecked(false);
				oldImage_cb.setChecked(false);
				reliefImage_cb.setChecked(false);
			}
			imageView.setImageBitmap(originalBitmap);
		} else if (id == R.id.fl_negative) {
			if (!negativeImage_cb.isChecked()) {
				negativeImage_cb.setChecked(true);
				primaryImage_cb.setChecked(false);
				oldImage_cb.setChecked(false);
				reliefImage_cb.setChecked(false);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Modes 1, 2 and 3 match the negative, old and relief tiles and the thumbnails
					// from the preview chain. The result replaces the processedBitmap reference.
					processedBitmap = ImageUtil.applyFilter(originalBitmap, 1);
					handler.sendEmptyMessage(7);
				}
			}).start();
		} else if (id == R.id.fl_old) {
			if (!oldImage_cb.isChecked()) {
				oldImage_cb.setChecked(true);
				negativeImage_cb.setChecked(false);
				primaryImage_cb.setChecked(false);
				reliefImage_cb.setChecked(false);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					processedBitmap = ImageUtil.applyFilter(originalBitmap, 2);
					handler.sendEmptyMessage(7);
				}
			}).start();
		} else if (id == R.id.fl_relief) {
			if (!reliefImage_cb.isChecked()) {
				reliefImage_cb.setChecked(true);
				negativeImage_cb.setChecked(false);
				oldImage_cb.setChecked(false);
				primaryImage_cb.setChecked(false);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					processedBitmap = ImageUtil.applyFilter(originalBitmap, 3);
					handler.sendEmptyMessage(7);
				}
			}).start();
		}
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageedit);
		filePath = getIntent().getStringExtra("file");
		initViews();
	}

	/**
	 * If the slider panel is hidden, this opens it. If the active mode's tab is clicked again, it
	 * closes the panel; otherwise it only switches mode. Example: the hue tab (1) opens the hidden
	 * panel, saturation (2) next keeps it open, and saturation again closes it.
	 */
	public final void switchMode(int mode) {
		if (seekBarLayout.getVisibility() == View.GONE) {
			slideInView(seekBarLayout);
			optionsLayout.setVisibility(View.GONE);
		} else if (currentMode == mode) {
			seekBarLayout.setVisibility(View.GONE);
			slideInView(optionsLayout);
		}
		currentMode = mode;
	}

	public final void slideInView(final View view) {
		view.setVisibility(View.INVISIBLE);
		// The view stays INVISIBLE until onAnimationStart, then moves up by its own height to its
		// resting place over 200 ms.
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
		anim.setDuration(200);
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		anim.start();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Mode 0 changes no field but still renders with the current values.
		switch (currentMode) {
			case 1:
				// Progress 0 gives -180, 127 gives 0, and 255 gives 128/127 × 180 ≈ 181.4; the 1f
				// factor forces float division.
				hue = 1f * (progress - seekDefault) / seekDefault * 180f;
				break;
			case 2:
				// Progress 0 gives 0, 127 gives 1 and 255 gives about 2.008.
				saturation = 1f * progress / seekDefault;
				break;
			case 3:
				brightness = 1f * progress / seekDefault;
				break;
		}

		// Changes that arrive during a render only update the fields. Message 6 renders them once
		// it finishes.
		pending = processing;
		if (!processing) {
			processing = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					ImageUtil.adjustHsb(originalBitmap, processedBitmap, hue, saturation, brightness);
					handler.sendEmptyMessage(6);
				}
			}).start();
		}
	}


	/**
	 * Shows the current previewBitmap in target, then replaces it with the thumbnail filtered by
	 * mode and posts what, in order 2, 3, 4, 5.
	 */
	public final void applyFilterPreview(ImageView target, int mode, int what) {
		target.setImageBitmap(previewBitmap);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// thumbnailBitmap is not reassigned in the chain, so every mode starts from the
				// same thumbnail reference.
				previewBitmap = ImageUtil.applyFilter(thumbnailBitmap, mode);
				handler.sendEmptyMessage(what);
			}
		}).start();
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
	}

}
