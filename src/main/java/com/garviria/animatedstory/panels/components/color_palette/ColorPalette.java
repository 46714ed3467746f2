/*
 * Runs a full-screen dialog whose bottom panel picks one color in three ways: a hue bar plus a
 * saturation/value square, an eyedropper over a bitmap, or a slide-up hex input overlay. The
 * shared field color is the single current value. Each path writes it through setCurrentColor,
 * which also tells the ColorPaletteListener and refreshes the hex label, and then calls
 * syncHsvFromColor to move the HSV controls to match. Callers call setColorListener and
 * setBitmapProvider before show, and the listener's onDone and onCancel decide when to dismiss,
 * since the dialog's own buttons only report.
 */
package com.garviria.animatedstory.panels.components.color_palette;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.ColorUtils;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.util.ThreadUtils;
import com.garviria.animatedstory.hgy.view.CornerView;

import java.util.Objects;

@SuppressLint("ViewConstructor")
public class ColorPalette extends Dialog {
	private static final String TAG = "ColorPalette";

	static int[] PALETTE_COLORS = {
			0xFFFFFFFF, 0xFFCDCDCD, 0xFFA8A8A8, 0xFF545454, 0xFFC0C0C0, 0xFF000000, 0xFFFF0000, 0xFF00FF00,
			0xFF0000FF, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFF00, 0xFF5C3317, 0xFF70DB93, 0xFF9F5F9F, 0xFFB5A642,
			0xFFD9D919, 0xFFA67D3D, 0xFF8C7853, 0xFF5F9F9F, 0xFFD98719, 0xFFB87333, 0xFFFF7F00, 0xFF42426F,
			0xFF2F4F2F, 0xFF4A766E, 0xFF4F4F2F, 0xFF9932CD, 0xFF871F78, 0xFF6B238E, 0xFF2F4F4F, 0xFF97694F,
			0xFF7093DB, 0xFF855E42, 0xFF856363, 0xFFD19275, 0xFF8E2323, 0xFF238E23, 0xFFCD7F32, 0xFFDBDB70,
			0xFF527F76, 0xFF93DB70, 0xFF215E21, 0xFF4E2F2F, 0xFF9F9F5F, 0xFFC0D9D9, 0xFF8F8FBD, 0xFFE9C2A6,
			0xFF32CD32, 0xFFE47833, 0xFF8E236B, 0xFF32CD99, 0xFF3232CD, 0xFF6B8E23, 0xFFEAEAAE, 0xFF9370DB,
			0xFF426F42, 0xFF7F00FF, 0xFF7FFF00, 0xFF70DBDB, 0xFFDB7093, 0xFFA68064, 0xFF2F2F4F, 0xFF23238E,
			0xFF4D4DFF, 0xFFFF6EC7, 0xFF00009C, 0xFFEBC79E, 0xFFCFB53B, 0xFFFF2400, 0xFFDB70DB, 0xFF8FBC8F,
			0xFFBC8F8F, 0xFFEAADEA, 0xFFD9D9F3, 0xFF5959AB, 0xFF6F4242, 0xFFBC1717, 0xFF238E68, 0xFF6B4226,
			0xFF8E6B23, 0xFFE6E8FA, 0xFF3299CC, 0xFF007FFF, 0xFFFF1CAE, 0xFF00FF7F, 0xFF236B8E, 0xFF38B0DE,
			0xFFDB9370, 0xFFD8BFD8, 0xFFADEAEA, 0xFF5C4033, 0xFF4F2F4F, 0xFFCC3299, 0xFFD8D8BF, 0xFF99CC32,
	};

	/**
	 * Filled by ButterKnife.bind in initView, so these views are null until the constructor has
	 * run setContentView and bind.
	 */
	@BindView(R.id.main_view)
    FrameLayout mainView;
	@BindView(R.id.ll_panel)
	LinearLayout llPanel;
	@BindView(R.id.item_preview)
	CornerView itemPreview;
	@BindView(R.id.hsv_seek_bar)
	HSVSeekBar hsvSeekBar;
	@BindView(R.id.hsv_layer)
	HSVLayer hsvLayer;
	@BindView(R.id.tv_input_text)
    TextView hexTextView;
	
	/**
	 * Scratch array shared by applyHsvColor and syncHsvFromColor: hue in degrees 0..360,
	 * saturation and value in 0..1.
	 */
	private float[] hsv = new float[3];

	int color;
	ColorPaletteListener listener;
	Bitmap bitmap;
	BitmapProvider bitmapProvider;
	int panelHeight;
	/**
	 * When false, the eyedropper bitmap is recycled as soon as a fetch session ends, so the next
	 * fetch asks the provider again.
	 */
	boolean keepBitmap = false;

	public ColorPalette(@NonNull Context context, int panelHeight) {
		super(context, R.style.Dialog_Fullscreen);
		// Runs before setContentView, so the window's decor view already exists when the immersive
		// flags are applied.
		setImmersive();
		initView(panelHeight);
	}

	private void applyHsvColor() {
		// The seek bar progress is a fraction, so 0.5 becomes a hue of 180 degrees before
		// HSVToColor builds the opaque color.
		hsv[0] = 360f * hsvSeekBar.getProgress();
		hsv[1] = hsvLayer.getSaturation();
		hsv[2] = hsvLayer.getValue();
		int color = Color.HSVToColor(hsv);
		// Passes true so the listener knows the change came from the user dragging a control.
		setCurrentColor(color, true);
		itemPreview.setFillColor(color);
		itemPreview.setSelected(true);
	}

	private void setImmersive() {
		Objects.requireNonNull(getWindow()).getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN |

						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		);
	}

	@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
	private void initView(int panelHeight) {
        this.panelHeight = panelHeight;

		setContentView(R.layout.panel_color_palette);
		// Has to follow setContentView, because binding looks the views up in the inflated layout.
		ButterKnife.bind(this);

		// Consumes every touch that no child handles, so taps on the backdrop stop at this view.
		mainView.setOnTouchListener((v, event) -> true);

		// 设置panelHeight
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llPanel.getLayoutParams();
		params.height = panelHeight;
		llPanel.setLayoutParams(params);

		itemPreview.setSelected(false);

		// Hue changes always repaint the square's gradient, but they reach applyHsvColor only for
		// user drags, so programmatic setProgress calls from syncHsvFromColor do not feed back
		// into the color.
		hsvSeekBar.setOnChangeListener((seekBar, scale, fromUser) -> {
		    hsvLayer.setHue(scale);
		    if (fromUser) {
                applyHsvColor();
            }
        });

		// The square reports fromUser false for setSaturation and setValue, so syncHsvFromColor
		// cannot loop back into applyHsvColor through this listener.
		hsvLayer.setOnChangeListener((layerView, saturation, value, fromUser) -> {
            if (fromUser) {
                applyHsvColor();
            }
        });
    }

    /**
     * Bypasses the overridden dismiss, which would otherwise start the slide-out animation again
     * instead of closing.
     */
    private void dismissNow() {
        super.dismiss();
    }

	/**
	 * Pushes the current color into the controls; for example 0xFF00FF00 gives hsv {120, 1, 1}, so
	 * progress becomes 1/3.
	 */
	final void syncHsvFromColor() {
		Color.colorToHSV(color, hsv);
		hsvSeekBar.setProgress(hsv[0] / 360);
		hsvLayer.setSaturation(hsv[1]);
		hsvLayer.setValue(hsv[2]);
	}

	final void setCurrentColor(int color, boolean callback) {
		this.color = color;
		if (listener != null) {
			listener.onColorChanged(color, callback);
		}
        // Drops the first three characters of the ColorUtils hex string and upper-cases the rest
        // for the label.
        String hexString = ColorUtils.toHexString(color).substring(3).toUpperCase();

        hexTextView.setText(hexString);
	}

	private void startColorFetch() {
		// Quietly does nothing when no bitmap is available, for example when there is no provider
		// or it returned null.
		if (bitmap == null) return;
		// Snapshot of the color before picking, so onCancel can restore it after any number of
		// live picks.
		int currentColor = color;
		ViewGroup container = mainView;

		ColorFetchView colorFetchView = new ColorFetchView(getContext(),
                DisplayUtils.dpToPx(120f), bitmap);
		container.addView(colorFetchView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		colorFetchView.setColor(currentColor);
		colorFetchView.setCallback(new ColorFetchView.FetchListener() {
			@Override
			public void onColorPicked(int color) {
				itemPreview.setFillColor(color);
				setCurrentColor(color, true);
				syncHsvFromColor();
			}

			@Override
			public void onCancel() {
				// Removes the overlay, then rolls the preview, listener and controls back to the
				// snapshot.
				container.removeView(colorFetchView);
				itemPreview.setFillColor(currentColor);
				setCurrentColor(currentColor, true);
				syncHsvFromColor();

				if (!keepBitmap)
					recycleBitmap();
			}

			@Override
			public void onDone() {
				container.removeView(colorFetchView);
				itemPreview.setSelected(true);

				if (!keepBitmap)
					recycleBitmap();
			}
		});
	}

	@Override
	public void dismiss() {
		// Slides the panel down by its own height over 250 ms, and only closes the window once the
		// animation ends.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, panelHeight);
		animation.setDuration(250);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismissNow();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		llPanel.startAnimation(animation);
	}

	public int getColor() {
		return color;
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, and then the listener is told the user cancelled.
		super.onBackPressed();
		if (listener != null) {
			listener.onCancel();
		}
	}

	@OnClick(R.id.cancel_btn)
	void onCancelBtnClick() {
		if (listener != null) {
			listener.onCancel();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Recycles whatever bitmap is held when the window goes away, whatever keepBitmap says.
		recycleBitmap();
		super.onDetachedFromWindow();
	}

	@OnClick({R.id.done_btn, R.id.done_btn2})
	void onDoneBtnClick() {
		if (listener != null) {
			listener.onDone();
		}
	}

	@OnClick(R.id.fetch_btn)
	void onFetchBtnClick() {
		// The provider runs on a background thread, and the fetch view is only built after control
		// returns to the main thread.
		if (bitmap == null && bitmapProvider != null) {
			ThreadUtils.runInBackground(() -> {
				bitmap = bitmapProvider.provideBitmap();
				ThreadUtils.runOnMainThread(() -> startColorFetch());
			});
		} else {
			startColorFetch();
		}
	}

	@OnClick(R.id.tv_input_text)
	void onInputHexBtnClick() {
		// Kept so the hex overlay's cancel can restore the color that was current when the overlay
		// opened.
		int originColor = color;

		ViewGroup container = mainView;
		HexInputView view = new HexInputView(getContext(), panelHeight);
		container.addView(view,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setColor(originColor);
		view.prepareInput();

		// Starts the overlay panelHeight pixels lower and slides it up to its place, the reverse
		// of the hide animation.
		TranslateAnimation animation = new TranslateAnimation(0, 0, panelHeight, 0);
		animation.setDuration(250);
		view.startAnimation(animation);
		view.setCallback(new HexInputCallback(originColor, container, view));
	}

	@OnClick(R.id.item_preview)
	void onItemPreviewClick() {
		itemPreview.setSelected(true);
		// Makes the preview swatch's stored fill color current again and reports it as a user
		// change.
		setCurrentColor(itemPreview.getFillColor(), true);
	}

	public void recycleBitmap() {
		if (bitmap == null) return;
		bitmap.recycle();
		bitmap = null;
	}

	public void setPanelBackground(int backgroundColor) {
		mainView.setBackgroundColor(backgroundColor);
	}

	public void setBitmapProvider(BitmapProvider bitmapProvider) {
		this.bitmapProvider = bitmapProvider;
	}

	@Override
	public void show() {
		super.show();
		// 滑动显示
        TranslateAnimation animation = new TranslateAnimation(0, 0, panelHeight, 0);
        animation.setDuration(250);
        llPanel.startAnimation(animation);
	}

	public void setColorListener(ColorPaletteListener listener) {
		this.listener = listener;
	}

	/** Set currently active color and display it on items. */
	public void setColorAndPreview(int color) {
		// Passes false so the listener can tell this programmatic set apart from user picks.
		setCurrentColor(color, false);
		syncHsvFromColor();
		itemPreview.setFillColor(color);
		itemPreview.setSelected(true);
	}

	public void setKeepBitmap(boolean keep) {
		keepBitmap = keep;
	}

	public interface BitmapProvider {
		Bitmap provideBitmap();
	}

	public interface ColorPaletteListener {
		/**
		 * callback is true for user-driven changes and false for changes made through
		 * setColorAndPreview.
		 */
		void onColorChanged(int color, boolean callback);

		void onCancel();

		void onDone();
	}

	private class HexInputCallback implements HexInputView.Callback2 {

        /**
         * Holds the color from when the overlay opened, not the live color, which the outer class
         * keeps in its own field.
         */
        final int color;
        final ViewGroup container;
        final HexInputView view;

        private HexInputCallback(int color, ViewGroup container, HexInputView view) {
            this.color = color;
            this.container = container;
            this.view = view;
        }

        private void hideHexView() {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, panelHeight);
            animation.setDuration(250);
                animation.setAnimationListener(new ViewRemovalListener());
                view.startAnimation(animation);
        }

        @Override
        public void onColorChanged(int c) {
            // Each edit in the hex overlay updates the color live while it is typed.
            setCurrentColor(c, true);
            syncHsvFromColor();
        }

        @Override
        public void onCancel() {
            hideHexView();
            setCurrentColor(color, true);
            syncHsvFromColor();
        }

        @Override
        public void onDone() {
            hideHexView();

            // Qualified with ColorPalette.this because the inner field color holds the original
            // value, not the accepted one.
            itemPreview.setFillColor(ColorPalette.this.color);
            itemPreview.setSelected(true);
        }

        // Removes the hex input view once its hide animation ends
        private class ViewRemovalListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches the overlay only after it has slid off, so it stays visible during the
                // animation.
                container.removeView(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }
}
