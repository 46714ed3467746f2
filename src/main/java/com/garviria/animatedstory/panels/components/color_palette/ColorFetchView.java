/*
 * Eyedropper panel over a bitmap: the bitmap is shown in an image container, and dragging there
 * moves a floating tip that samples the pixel under its point. Each sample tints a preview circle
 * and the tip icon, then reports the color to the FetchListener; the cancel and done buttons
 * forward to the same listener. The constructor inflates the layout and binds the annotated views
 * first, because every later step uses them. It then queues posted work for the image sizing and
 * the first sample, since both need measured sizes.
 */
package com.garviria.animatedstory.panels.components.color_palette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.hgy.view.CircleView;

@SuppressLint("ViewConstructor")
public class ColorFetchView extends LinearLayout {

    @BindView(R.id.image_container)
    FrameLayout imageContainer;
    @BindView(R.id.panel)
    ViewGroup panel;
    @BindView(R.id.circle_view)
    CircleView circleView;

    private FrameLayout tipContainer;

    private ImageView tipIcon;
    private ImageView fetchImage;
    private PointF downPoint = new PointF();
    private PointF fetchPoint = new PointF();
    FetchListener listener;
    Bitmap bitmap;

    @SuppressLint("ClickableViewAccessibility")
    public ColorFetchView(@NonNull Context context, int panelH, @NonNull Bitmap bitmap) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.panel_color_fetch, this);
        ButterKnife.bind(this);
        // Consumes every touch on the panel, so nothing reaches the views underneath.
        setOnTouchListener((v, event) -> true);
        LayoutParams lp = (LayoutParams) panel.getLayoutParams();
        lp.height = panelH;
        panel.setLayoutParams(lp);
        this.bitmap = bitmap;

        ImageView view = new ImageView(getContext());
        view.setImageBitmap(bitmap);
        imageContainer.addView(view);
        // Runs after layout, when the container has a size. The image view takes the width and
        // height of the container rect after DisplayUtils.cropRectToFill adjusts it to the bitmap
        // size, and is centered.
        imageContainer.post(() -> {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
            Rect r = new Rect();
            imageContainer.getDrawingRect(r);
            DisplayUtils.cropRectToFill(r, bitmap.getWidth(), bitmap.getHeight());
            p.width = r.width();
            p.height = r.height();;
            p.gravity = Gravity.CENTER;
            view.setLayoutParams(p);
        });

        fetchImage = view;

        initTip();

        // Takes the first sample at the image's center. If the image has no size yet, fetchAt only
        // records the point and returns.
        post(() -> fetchAt(view.getX() + view.getWidth() / 2f, view.getY() + view.getHeight() / 2f));

        // dragging moves the fetch point by the finger's offset
        imageContainer.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the previous finger position is kept, so the point moves by relative
                    // deltas and a touch does not jump the tip to the finger.
                    downPoint.set(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, with the fetch point at (100,100), a down at (50,50) and a move
                    // to (60,45), the new point is (110,95), and (60,45) becomes the base for the
                    // next move.
                    fetchAt(fetchPoint.x + (event.getX() - downPoint.x),
                            fetchPoint.y + (event.getY() - downPoint.y));
                    downPoint.set(event.getX(), event.getY());
                    break;
            }
            return true;
        });
    }

    private void fetchAt(float x, float y) {
        // Clamped to the container bounds, then stored even when no sample can be taken.
        x = Math.min(Math.max(x, 0), imageContainer.getWidth());
        y = Math.min(Math.max(y, 0), imageContainer.getHeight());
        String message = "fetch: " + x + " " + y + " " + getWidth() + " " + getHeight();
        fetchPoint.set(x, y);
        if (fetchImage.getWidth() <= 0 || fetchImage.getHeight() <= 0) {
            return;
        }
        // Maps the point to 0..1 fractions of the image view, and points outside it leave color 0.
        // For example, with the view at x=20 and width 200, x=120 gives 0.5, which samples column
        // 0.5*(bitmapWidth-1).
        float imageX = (x - fetchImage.getX()) / fetchImage.getWidth();
        float imageY = (y - fetchImage.getY()) / fetchImage.getHeight();
        int color = 0;
        if (imageX >= 0 && imageX <= 1
                && imageY >= 0 && imageY <= 1) {
            try {
                // Scaling by the size minus one keeps a fraction of exactly 1 on the last pixel,
                // not one past it.
                color = bitmap.getPixel((int) (imageX * (bitmap.getWidth() - 1)),
                        (int) (imageY * (bitmap.getHeight() - 1)));
            } catch (Exception e) {
                color = 0;
            }
        }
        // Misses and pixels whose value is 0 both fall back to a fixed opaque color, so the
        // listener never receives 0.
        if (color == 0) {
            color = 0xFFE6E6E6;
        }
        tipContainer.setVisibility(VISIBLE);
        // Centers the tip on the point. Before the tip is measured its size is 0, so its corner
        // lands on the point instead.
        tipContainer.setX(x - (tipContainer.getWidth() / 2f));
        tipContainer.setY(y - (tipContainer.getHeight() / 2f));
        setColor(color);
        if (listener != null) {
            listener.onColorPicked(color);
        }
    }

    private void initTip() {
        // The tip is a 91dp frame inside the image container holding two centered images; the
        // second one is kept as tipIcon and tinted with the sampled color.
        FrameLayout tipContainer = new FrameLayout(getContext());
        tipContainer.setVisibility(INVISIBLE);
        imageContainer.addView(tipContainer, new ViewGroup.LayoutParams(DisplayUtils.dpToPx(91), DisplayUtils.dpToPx(91)));
        this.tipContainer = tipContainer;
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.colottip_1);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        tipContainer.addView(imageView, lp);
        imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.colottip_2);
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        tipContainer.addView(imageView, lp);
        tipIcon = imageView;
    }

    @OnClick(R.id.cancel_btn)
    void onCancelBtnClick() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @OnClick(R.id.done_btn)
    void onDoneBtnClick() {
        if (listener != null) {
            listener.onDone();
        }
    }

    public void setCallback(FetchListener listener) {
        this.listener = listener;
    }

    /**
     * Only tints the preview circle and the tip icon, without notifying the listener.
     */
    public void setColor(int color) {
        circleView.setFillColor(color);
        tipIcon.setColorFilter(color);
    }

    public interface FetchListener {

        void onColorPicked(int color);

        void onCancel();

        void onDone();
    }
}
