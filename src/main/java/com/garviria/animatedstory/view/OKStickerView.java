/*
 * Wraps a TextStickView in a selectable frame with a border and four corner icons (delete, copy,
 * scale, rotate), and turns touch gestures into moves, rotations and resizes. onTouchEvent picks a
 * mode when the finger goes down: drag, scale icon, rotate icon, or two-finger zoom on a second
 * pointer. handleCurrentMode then applies that mode on each move. Dragging and rotation act on the
 * parent ViewGroup, while scaling changes this view's layout params and text size. After each
 * change, setLocation or setLocationWithAutoSize lays out the icons, border and inset content
 * again. Results go to an OnOperationListener and a TouchActionCallback, and TextSticker snapshots
 * are taken at touch down and touch up.
 */
package com.garviria.animatedstory.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.player.StickerUtils;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.prilaren.vavcomposition.util.MathUtil;
import com.person.hgylib.util.ViewPointMapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Must be attached to a ViewGroup before touches or rotation calls arrive, because getParent() is
 * cast and dereferenced throughout; dragging further casts the parent to FrameLayout.
 */
public class OKStickerView extends FrameLayout {

    private static final String TAG = "OKStickerView";
    /**
     * Width and height captured when the finger goes down on the scale or rotate icon; resize()
     * and the ICON_SCALE formula measure growth against them.
     */
    private int oldW, oldH;
    /**
     * Content-box width divided by height, recomputed on a second pointer down and in
     * resetLocationWidthContentViewSize.
     */
    private float aspect;
    /**
     * Last text size pushed to the content view by scale().
     */
    private float textSize;
    private TouchActionCallback touchCallback;
    /**
     * Gates both onInterceptTouchEvent and onTouchEvent; while false the sticker takes no
     * gestures.
     */
    private boolean isSelect = true;
    /**
     * Upper clamp on the total sticker width in scale() and in the ICON_SCALE mode.
     */
    private int maxWidth;
    private int maxHeight;

    /**
     * Source-retained int constants for currentMode. Every down starts as DRAG, and an icon hit
     * overrides that. A second pointer switches to ZOOM_WITH_TWO_FINGER, and CLICK is set only
     * briefly during a tap on ACTION_UP.
     */
    @Retention(RetentionPolicy.SOURCE)
    protected @interface ActionMode {
        int NONE = 0;
        int DRAG = 1;
        int ZOOM_WITH_TWO_FINGER = 2;
        int ICON_SCALE = 3;
        int ICON_ROTATE = 4;

        int CLICK = 5;
    }

    /**
     * The border margin is CONTENT_EDGE_DISTANCE minus this value (35 px), so the border sits 5 px
     * outside the content inset.
     */
    private static final int BORDER_WIDTH = 5;
    /**
     * The content box is the sticker size minus three times this value (120 px), or 60 px per
     * side; for example, a 400 px wide sticker gives a 280 px content width.
     */
    private static final int CONTENT_EDGE_DISTANCE = 40;
    /**
     * Each corner icon is a square of this many pixels.
     */
    public static final int ICON_WIDTH = 80;
    private int currentMode = ActionMode.NONE;
    protected Context context;

    private View borderView;
    private ImageView deleteIcon;
    private ImageView copyIcon;
    private ImageView scaleIcon;
    private ImageView rotateIcon;
    protected TextStickView contentView;

    /**
     * Raw screen coordinates at touch down, used both for the drag delta and for the touchSlop tap
     * test on ACTION_UP.
     */
    private float downX;
    private float downY;
    /**
     * The parent's position at touch down; dragging adds the raw finger delta to it.
     */
    private float lastX;
    private float lastY;
    /**
     * This view's own position at touch down; resize() keeps the frame centred around it.
     */
    private float lastOX;
    private float lastOY;
    private float oldDistance = 0f;
    /**
     * Angle of the finger around the sticker centre when the rotate icon was pressed.
     */
    private float oldRotation = 0f;
    /**
     * Shared PointF that calculateMidPoint returns and setViewCenter writes; during icon rotation
     * it holds the mapped sticker centre.
     */
    private PointF midPoint = new PointF();
    private final float[] point = new float[2]; // 临时变量 计算缩放的中点
    private final float[] tmp = new float[2];
    /**
     * Current pointer positions after mapPoints, refreshed at the start of every onTouchEvent;
     * curTouch2 is only refreshed when two or more pointers are down.
     */
    private float[] curTouch1 = new float[2];
    private float[] curTouch2 = new float[2];
    /**
     * Sticker centre after this view's matrix only; scale() positions X around it.
     */
    private float[] center = new float[2];
    /**
     * Local coordinates of the down event, the baseline for the ICON_SCALE size formula.
     */
    private float[] downTouch = new float[2];
    /**
     * Two-finger baseline, advanced after each zoom step so that every move applies only the
     * change since the previous move.
     */
    private float prevDistance = 0;
    private float prevRotation = 0;
    /**
     * The parent's rotation when the rotate icon was pressed.
     */
    private float lastRotation = 0;
    public boolean hideSelf = false;

    private boolean isShowBorderAndIcon = true;

    /**
     * Time of the previous ACTION_UP, used for the double-tap test.
     */
    private long lastClickTime = 0;
    /**
     * Time of the latest ACTION_DOWN; a single tap must be released within minClickDelayTime of
     * it.
     */
    private long touchDownTime = 0;
    /**
     * Milliseconds, used both as the double-tap gap and as the maximum press length for a single
     * tap.
     */
    private int minClickDelayTime = DEFAULT_MIN_CLICK_DELAY_TIME;
    private static final int DEFAULT_MIN_CLICK_DELAY_TIME = 200;

    /**
     * Maximum raw movement in pixels on each axis for an up event to still count as a tap.
     */
    private final int touchSlop;

    /**
     * Stores twice the given width as the scaling cap; the height is stored as given.
     */
    public OKStickerView(@NonNull Context context, int maxWidth, int maxHeight) {
        this(context, null);
        this.maxWidth = maxWidth * 2;
        this.maxHeight = maxHeight;
    }

    public OKStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the scaled touch slop and builds the border and icons. The first setLocation is handed
     * to ThreadUtils2 with a 100 ms delay rather than run here, where no content view or layout
     * params exist yet.
     */
    public OKStickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();

        this.context = context;
        initBorderView();
        initDefaultIcon();

        ThreadUtils2.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                setLocation();
            }
        }, 100);
    }


    /**
     * Added first, so children added later draw over the border.
     */
    private void initBorderView() {
        borderView = new View(context);
        borderView.setBackground(getResources().getDrawable(R.drawable.sticker_rect));
        addView(borderView);
    }

    /**
     * Each icon is pinned to a corner by gravity: delete at top-end, copy at top-start, scale at
     * bottom-end and rotate at bottom-start. isInIcon later hit-tests against their laid-out
     * bounds.
     */
    private void initDefaultIcon() {
        deleteIcon = new ImageView(context);
        copyIcon = new ImageView(context);
        scaleIcon = new ImageView(context);
        rotateIcon = new ImageView(context);
        deleteIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        copyIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        scaleIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rotateIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LayoutParams layoutParams =
                new LayoutParams(ICON_WIDTH, ICON_WIDTH);
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        deleteIcon.setLayoutParams(layoutParams);

        LayoutParams copyIconParams =
                new LayoutParams(ICON_WIDTH, ICON_WIDTH);
        copyIconParams.gravity = Gravity.START | Gravity.TOP;
        copyIcon.setLayoutParams(copyIconParams);

        LayoutParams scaleIconParams =
                new LayoutParams(ICON_WIDTH, ICON_WIDTH);
        scaleIconParams.gravity = Gravity.END | Gravity.BOTTOM;
        scaleIcon.setLayoutParams(scaleIconParams);

        LayoutParams rotateIconParams =
                new LayoutParams(ICON_WIDTH, ICON_WIDTH);
        rotateIconParams.gravity = Gravity.START | Gravity.BOTTOM;
        rotateIcon.setLayoutParams(rotateIconParams);


        deleteIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                R.drawable.edit_btn_delete, null));
        copyIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                R.drawable.eidt_copy_btn, null));
        scaleIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                R.drawable.btn_scaling, null));
        rotateIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                R.drawable.btn_rotate, null));
        // The add order sets the initial stacking; setIconLocation later raises the icons above
        // the content view.
        addView(deleteIcon);
        addView(scaleIcon);
        addView(rotateIcon);
        addView(copyIcon);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setX(float x) {
        super.setX(x);
    }

    public void setSelect(boolean select) {
        String message = "setSelect: " + select;
        isSelect = select;
    }

    @Override
    public void setY(float y) {
        super.setY(y);
    }

    /**
     * Used while the scale icon is dragged. The text is refitted into the inner box, and the
     * sticker's height then follows the content's height.
     */
    private void setContentViewLocationWithAutoSize() {
        if (contentView == null) return;

        int width = getLayoutParams().width - CONTENT_EDGE_DISTANCE * 3;
        int height = getLayoutParams().height - CONTENT_EDGE_DISTANCE * 3;

        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        if (layoutParam == null) {
            layoutParam = new FrameLayout.LayoutParams(width, height);
        }
        layoutParam.width = width;
        layoutParam.height = height;

        // In the fixation case with constraints and a background colour, the height comes from the
        // constraint height minus 120 and the colour is applied; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (contentView.getTextElement() != null && contentView.getTextElement().isFixation && contentView.getTextElement().getConstraints() != null && contentView.getTextElement().textBgColor != null) {
            String message = "setContentViewLocation: " + contentView.getTextElement().getConstraints().height;
            layoutParam = new FrameLayout.LayoutParams(width, (int) (contentView.getTextElement().getConstraints().height - 3 * CONTENT_EDGE_DISTANCE));
            contentView.setBackgroundColor(Color.parseColor(contentView.getTextElement().textBgColor));
        } else {
            // autoResizeTextSize fits the text into width by height; if the measured height still
            // exceeds the box, the box grows to match it.
            contentView.autoResizeTextSize(width, height);

            if (contentView.getMeasuredHeight() > layoutParam.height) {
                layoutParam.height = contentView.getMeasuredHeight();
            }
        }
        // In both branches the width ends up as the content's measured width.
        layoutParam.width = contentView.getMeasuredWidth();
        contentView.setLayoutParams(layoutParam);

        // For content that is not fixed size, the sticker height becomes content height plus 120,
        // and Y moves up by half the growth so the vertical centre stays put. Example: height 300
        // and content 220 give 340, with Y moved up by 20.
        if (!StickerUtils.isFixedSize(contentView)) {
            int newHeight = layoutParam.height + 3 * CONTENT_EDGE_DISTANCE;
            FrameLayout.LayoutParams stickerParams = (FrameLayout.LayoutParams) getLayoutParams();

            float oldY = getY();
            setY(oldY - (newHeight - stickerParams.height) / 2.0f);
            stickerParams.height = newHeight;
            setLayoutParams(stickerParams);
        } else {
            int afterWidth = (int) (getLayoutParams().width - CONTENT_EDGE_DISTANCE * 3);
            int afterHeight = (int) (getLayoutParams().height - CONTENT_EDGE_DISTANCE * 3);

            layoutParam.width = afterWidth;
            layoutParam.height = afterHeight;
            getContentView().setX(CONTENT_EDGE_DISTANCE * 1.5f);
            getContentView().setY(CONTENT_EDGE_DISTANCE * 1.5f);
        }


    }

    /**
     * Measures the content at the inner width and centres it; unless the content is fixed size,
     * the sticker height then follows the content.
     */
    private void setContentViewLocation() {
        if (contentView == null) return;

        // For example, a 400 px wide sticker measures its text at 280 px.
        contentView.measureByWidth(getLayoutParams().width - CONTENT_EDGE_DISTANCE * 3);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) contentView.getLayoutParams();

        // Fixed-size content ignores the measurement and takes the whole inner box.
        if (StickerUtils.isFixedSize(contentView)) {
            width = (int) (getLayoutParams().width - CONTENT_EDGE_DISTANCE * 3);
            height = (int) (getLayoutParams().height - CONTENT_EDGE_DISTANCE * 3);
        }

        // On the first layout the content view may have no params yet, so they are created here.
        if (layoutParam == null) {
            layoutParam = new FrameLayout.LayoutParams(width, height);
        }

        layoutParam.gravity = Gravity.CENTER;
        layoutParam.width = width;
        layoutParam.height = height;

        // This branch builds a fresh params object, so the CENTER gravity and measured size set
        // above are replaced by the full inner width and the constraint height minus 120.
        if (contentView.getTextElement() != null && contentView.getTextElement().isFixation && contentView.getTextElement().getConstraints() != null && contentView.getTextElement().textBgColor != null) {
            String message = "setContentViewLocation: " + contentView.getTextElement().getConstraints().height;
            layoutParam = new FrameLayout.LayoutParams(getLayoutParams().width - 3 * CONTENT_EDGE_DISTANCE, (int) (contentView.getTextElement().getConstraints().height - 3 * CONTENT_EDGE_DISTANCE));
            contentView.setBackgroundColor(Color.parseColor(contentView.getTextElement().textBgColor));
        }

        contentView.setLayoutParams(layoutParam);

        // Same centre-preserving height update as in setContentViewLocationWithAutoSize.
        if (!StickerUtils.isFixedSize(contentView)) {
            int newHeight = layoutParam.height + 3 * CONTENT_EDGE_DISTANCE;
            FrameLayout.LayoutParams stickerParams = (FrameLayout.LayoutParams) getLayoutParams();

            float oldY = getY();
            setY(oldY - (newHeight - stickerParams.height) / 2.0f);
            stickerParams.height = newHeight;
            setLayoutParams(stickerParams);
        } else {
            int afterWidth = (int) (getLayoutParams().width - CONTENT_EDGE_DISTANCE * 3);
            int afterHeight = (int) (getLayoutParams().height - CONTENT_EDGE_DISTANCE * 3);

            layoutParam.width = afterWidth;
            layoutParam.height = afterHeight;
            getContentView().setX(CONTENT_EDGE_DISTANCE * 1.5f);
            getContentView().setY(CONTENT_EDGE_DISTANCE * 1.5f);
        }

    }

    /**
     * The border fills the sticker with a 35 px margin on every side.
     */
    public void setBorderviewLocation() {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(CONTENT_EDGE_DISTANCE - BORDER_WIDTH,
                CONTENT_EDGE_DISTANCE - BORDER_WIDTH,
                CONTENT_EDGE_DISTANCE - BORDER_WIDTH,
                CONTENT_EDGE_DISTANCE - BORDER_WIDTH);
        borderView.setLayoutParams(layoutParams);
    }

    /**
     * bringChildToFront moves each icon to the end of the child list, so all four draw over a
     * content view added later; the rotate icon ends up topmost.
     */
    public void setIconLocation() {
        bringChildToFront(deleteIcon);
        bringChildToFront(scaleIcon);
        bringChildToFront(copyIcon);
        bringChildToFront(rotateIcon);
    }

    /**
     * The order is icons, border, then content. The content step can change this view's height and
     * Y, so the listener is told only after all three.
     */
    public void setLocation() {
        setIconLocation();
        setBorderviewLocation();
        setContentViewLocation();
        if (operationListener != null)
            operationListener.onUpdateFrame(this);
    }

    /**
     * The content is laid out first here, and no onUpdateFrame is sent.
     */
    public void setLocationWithAutoSize() {
        setContentViewLocationWithAutoSize();
        setIconLocation();
        setBorderviewLocation();
    }

    /**
     * Subtracts one icon width, not the 120 px content inset; for example, 400 gives 320.
     */
    public float getContentW() {
        return getWidth() - ICON_WIDTH;
    }

    public float getContentH() {
        return getHeight() - ICON_WIDTH;
    }

    /**
     * Returns the angle from pointer 1 to pointer 0, or 0 when fewer than two pointers are down.
     */
    protected float calculateRotation(@Nullable MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0;
        }
        return calculateRotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Degrees of the vector (x1−x2, y1−y2) from atan2, in [−180, 180]. Because screen y points
     * down, a first point 10 px below the second gives 90.
     */
    private float calculateRotation(float x1, float y1, float x2, float y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        double radians = Math.atan2(y, x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Same angle for point arrays; used on the mapped touch points.
     */
    private float calculateRotation(float[] tmp1, float[] tmp2) {
        double x = tmp1[0] - tmp2[0];
        double y = tmp1[1] - tmp2[1];
        double radians = Math.atan2(y, x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Averages the first two pointers into the shared midPoint, so the returned object is
     * overwritten by later calls.
     */
    protected PointF calculateMidPoint(@Nullable MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            midPoint.set(0, 0);
            return midPoint;
        }
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        midPoint.set(x, y);
        return midPoint;
    }

    /**
     * Sets the shared midPoint to the view centre mapped through both matrices, using the point
     * and tmp fields as scratch arrays.
     */
    private PointF calculateMidPoint() {
        getMappedCenterPoint(midPoint, point, tmp);
        return midPoint;
    }

    private float calculateDistance(float x1, float y1, float x2, float y2) {
        double x = x1 - x2;
        double y = 10;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Euclidean distance; the zoom ratio is new over previous, so fingers moving from 100 to 150
     * px apart give 1.5.
     */
    private float calculateDistance(float[] point1, float[] point2) {
        double x = point1[0] - point2[0];
        double y = point1[1] - point2[1];
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Compares the first pointer, in this view's local coordinates, with the icon's rectangle from
     * getX and getWidth; the edges count as inside.
     */
    private boolean isInIcon(MotionEvent event, View iconView) {
        float iconX = iconView.getX();
        float iconR = iconView.getX() + iconView.getWidth();
        float iconY = iconView.getY();
        float iconB = iconView.getY() + iconView.getHeight();
        String message = "isInIcon: " + iconX + " " + iconR + " " + iconY + " " + iconB + " " + event.getX(0) + " " + event.getY(0) + " " + event.getX() + " " + event.getY();
        if (event.getX(0) >= iconX&&event.getX(0) <= iconR&&event.getY(0) >= iconY&&event.getY(0) <= iconB){
            return true ;
        }else {
            return false;
        }
    }

    /**
     * The third array carries the input centre and is overwritten in place; the mapped result
     * lands in temp and is copied into dest.
     */
    private void getMappedCenterPoint(@NonNull PointF dest, @NonNull float[] temp, @NonNull float[] point) {
        getCenterPoint(dest);
        point[0] = dest.x;
        point[1] = dest.y;
        getMappedPoints(temp, point);
        dest.set(temp[0], temp[1]);
    }

    /**
     * Uses the measured size, unlike setViewCenter, which uses layout params.
     */
    private void getCenterPoint(@NonNull PointF dest) {
        float centerX = getWidth() * 1.0f / 2;
        float centerY = getHeight() * 1.0f / 2;
        dest.set(centerX, centerY);
    }

    private void getMappedPoints(@NonNull float[] outMappedPoints, @NonNull float[] inPoints) {
        // Maps the points through this view's matrix, then through the parent's matrix
        ViewGroup parentView = (ViewGroup) getParent();
        Matrix matrix = getMatrix();
        // inPoints is transformed in place by this view's matrix; only the parent step writes into
        // outMappedPoints.
        matrix.mapPoints(inPoints);
        Matrix parentMatrix = parentView.getMatrix();
        parentMatrix.mapPoints(outMappedPoints, inPoints);

    }

    public TextStickView getContentView() {
        return contentView;
    }

    public PointF getOriginalPoint()
    {
        // This view's position offset by the 40 px edge distance on both axes.
        return new PointF(getX()+CONTENT_EDGE_DISTANCE , getY()+CONTENT_EDGE_DISTANCE);
    }

    /**
     * Lays out before adding the view, and adds it only when it has no parent, so a view already
     * in this sticker is not added twice.
     */
    public void addContentView(TextStickView view) {
        contentView = view;
        setContentViewLocation();
        if (view != null && view.getParent() == null) {
            addView(view);
        }
    }

    public boolean isShowBorderAndIcon() {
        return isShowBorderAndIcon;
    }

    public void setShowBorderAndIcon(boolean isShowBorderAndIcon) {
        // The listener is told before the state changes. When hidden, the icons and border become
        // INVISIBLE and keep their layout space; showing also resets alpha to 1.
        if (operationListener != null)
            operationListener.onShowBorder(this, isShowBorderAndIcon);

        if (isShowBorderAndIcon) {
            setAlpha(1f);
        }
        this.isShowBorderAndIcon = isShowBorderAndIcon;

        int visible = isShowBorderAndIcon ? VISIBLE : INVISIBLE;
        deleteIcon.setVisibility(visible);
        scaleIcon.setVisibility(visible);
        rotateIcon.setVisibility(visible);
        copyIcon.setVisibility(visible);
        borderView.setVisibility(visible);
    }

    /**
     * The layout-param centre is mapped by this view's matrix into center, which scale() keeps
     * using. It is then mapped by the parent's matrix into midPoint.
     */
    private void setViewCenter() {
        center[0] = getLayoutParams().width / 2f;
        center[1] = getLayoutParams().height / 2f;
        this.getMatrix().mapPoints(center);
        tmp[0] = center[0];
        tmp[1] = center[1];
        ((ViewGroup) this.getParent()).getMatrix().mapPoints(tmp);
        midPoint.x = tmp[0];
        midPoint.y = tmp[1];
    }

    /**
     * Runs after a scale-icon drag ends; fixation stickers with a background and fixed-size
     * content are left as they are.
     */
    private void autoResizeStickerViewWithAnimation() {
        if (contentView == null) return;
        if (contentView.getTextElement() != null && contentView.getTextElement().isFixation && contentView.getTextElement().getConstraints() != null && contentView.getTextElement().textBgColor != null)
            return;

        if (StickerUtils.isFixedSize(contentView)) return;

        int width = getLayoutParams().width - 3 * CONTENT_EDGE_DISTANCE;
        int height = getLayoutParams().height - 3 * CONTENT_EDGE_DISTANCE;

        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) contentView.getLayoutParams();

        contentView.autoResizeTextSize(width, height);
        int toWidth = contentView.getMeasuredWidth();
        int toHeight = contentView.getMeasuredHeight();

        layoutParam.width = toWidth;
        layoutParam.height = toHeight;

        // The content takes its final size at once; only the outer frame animates toward it.
        contentView.setLayoutParams(layoutParam);

        FrameLayout.LayoutParams stickerParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Over 190 ms, each frame interpolates the inner size, adds 120, and shifts X and Y by
        // half the change so the centre holds. Example: an inner width of 280 shrinking to 240
        // takes the frame from 400 to 360, and X ends 20 px further right.
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.addUpdateListener(value -> {
            float fraction = (Float) value.getAnimatedValue();
            int w = (int) MathUtil.lerp(width, toWidth, fraction);
            int h = (int) MathUtil.lerp(height, toHeight, fraction);
            int rw = w + 3 * CONTENT_EDGE_DISTANCE;
            int rh = h + 3 * CONTENT_EDGE_DISTANCE;
            setX(getX() - (rw - stickerParams.width) / 2.0f);
            setY(getY() - (rh - stickerParams.height) / 2.0f);
            stickerParams.width = rw;
            stickerParams.height = rh;
            setLayoutParams(stickerParams);
        });
        va.setDuration(190);
        va.start();

    }

    /**
     * Scales the inner width by the factor, clamps the total width to [200, maxWidth], and derives
     * realScale from the clamped result. Example: 400 wide with 1.5 gives (280×1.5+120)=540 and
     * realScale 1.5; clamped to 200 it gives 80/280≈0.29.
     */
    private void scale(float scale) {
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) getLayoutParams();
        int afterWidth = (int) ((layoutParam.width - CONTENT_EDGE_DISTANCE * 3f) * scale + CONTENT_EDGE_DISTANCE * 3f);
        if (afterWidth > maxWidth) {
            afterWidth = maxWidth;
        } else if (afterWidth < 200) {
            afterWidth = 200;
        }
        float realScale = (afterWidth - CONTENT_EDGE_DISTANCE * 3f) * 1f / (layoutParam.width - CONTENT_EDGE_DISTANCE * 3f);
        layoutParam.width = afterWidth;
        // center was set by setViewCenter earlier in the same zoom step.
        setX(center[0] - (afterWidth) / 2f);
        // Only fixed-size content scales its height here; other content gets its height from the
        // text through setLocation.
        if (StickerUtils.isFixedSize(contentView)) {
            int afterHeight = (int) ((layoutParam.height - CONTENT_EDGE_DISTANCE * 3f) * realScale + CONTENT_EDGE_DISTANCE * 3f);
            layoutParam.height = afterHeight;
            setY(center[1] - (afterHeight) / 2f);
        }

        // A fontSize of 0 falls back to the view's current text size as the base.
        if (getContentView().getTextElement().fontSize == 0) {
            textSize = getContentView().getTextSize() * realScale;
        } else {
            textSize = getContentView().getTextElement().fontSize * realScale;
        }
        getContentView().setTextSize(textSize);
    }

    /**
     * Keeps the down-time centre fixed: X = lastOX − (w − oldW)/2. For example, oldW 400 growing
     * to 500 moves X 50 px left.
     */
    private void resize(int resizeWidth, int resizeHeight) {
        float newX = lastOX - ((resizeWidth - oldW) / 2f);
        float newY = lastOY - ((resizeHeight - oldH) / 2f);
        setX(newX);
        setY(newY);
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParam.width = resizeWidth;
        layoutParam.height = resizeHeight;
        setLayoutParams(layoutParam);
    }

    protected void handleCurrentMode(@NonNull MotionEvent event) {
        // With icons hidden, no gesture changes anything.
        if (!isShowBorderAndIcon()) {
            return;
        }
        switch (currentMode) {
            case ActionMode.DRAG: {
                // Raw screen deltas are unaffected by the parent moving under the finger; the
                // parent is moved, not this view.
                float transX = event.getRawX() - downX;
                float transY = event.getRawY() - downY;
                float newX = lastX + transX;
                float newY = lastY + transY;
                FrameLayout parentView = (FrameLayout) getParent();
                parentView.setX(newX);
                parentView.setY(newY);
                setLocation();
                if (operationListener != null) {
                    operationListener.onMove(this, newX, newY);
                }
                break;
            }
            case ActionMode.ZOOM_WITH_TWO_FINGER: {
                // Refreshes center before scale() reads it.
                setViewCenter();
                float newDistance = calculateDistance(curTouch1, curTouch2);
                float newRotation = calculateRotation(curTouch1, curTouch2);

                String message = "handleCurrentMode: " + newRotation + "  " + getRotation() + "  " + curTouch1[0] + "  " + curTouch1[1] + "  " + curTouch2[0] + "  " + curTouch2[1];

                // Adds the change in finger angle since the previous step to the parent's current
                // rotation.
                float newAfRotation = getRotation() + (newRotation - prevRotation);

                // Snap to the nearest right angle when within 2 degrees
                if (Math.abs(newAfRotation) <= 2 || (Math.abs(newAfRotation) >= 358 && Math.abs(newAfRotation) <= 360)) {
                    setRotation(0);
                } else if ((newAfRotation >= 88 && newAfRotation <= 92) || (newAfRotation >= -272 && newAfRotation <= -268)) {
                    setRotation(90);
                } else if ((newAfRotation >= 178 && newAfRotation <= 182) || (newAfRotation >= -182 && newAfRotation <= -178)) {
                    setRotation(180);
                } else if ((newAfRotation >= 268 && newAfRotation <= 272) || (newAfRotation >= -92 && newAfRotation <= -88)) {
                    setRotation(270);
                } else {
                    setRotation(newAfRotation);
                }


                // Applies only the distance ratio since the previous step, then advances both
                // baselines.
                scale(newDistance / prevDistance);
                setLocation();
                prevRotation = newRotation;
                prevDistance = newDistance;
                if (operationListener != null) {
                    operationListener.onScale(this);
                }
                break;
            }
            case ActionMode.ICON_ROTATE: {

                // Angle of the finger around the centre captured at down; its change is added to
                // the rotation held at down.
                float newRotation = calculateRotation(midPoint.x, midPoint.y, curTouch1[0], curTouch1[1]);
                float afRotation = lastRotation + (newRotation - oldRotation);
                String message = "handleCurrentMode2: " + getWidth() + "  " + getHeight();

                // Snap to a multiple of 90 degrees when within 8 degrees of it
                if (afRotation < 0) {
                    afRotation = 360 + afRotation;
                }
                // Example: −5 becomes 355, remainder 85, and 85−90=−5 is within 8, so the result
                // is 360. For 93, the remainder 3 snaps it to 90; 50 is left unchanged.
                float afrem = afRotation % 90;
                float afrem_sur = afrem - 90;
                if (Math.abs(afrem_sur) <= 8) {
                    afRotation = afRotation - afrem_sur;
                } else if (afrem <= 8) {
                    afRotation = afRotation - afrem;
                }
                setRotation(afRotation);

                setLocation();
                if (operationListener != null) {
                    operationListener.onRotation(this, afRotation);
                }
                break;
            }
            case ActionMode.ICON_SCALE: {
                // The finger's offset from the current centre minus its offset at down is doubled
                // because the frame grows on both sides. Example: oldW 400, down at x 380 and now
                // at 430 gives (230−180)×2+400=500. Width is clamped to [210, maxWidth], height to
                // at least 160.
                resize(Math.min(Math.max((int) ((event.getX() - getWidth() * 0.5 - (downTouch[0] - oldW * 0.5)) * 2 + oldW), (int) (CONTENT_EDGE_DISTANCE * 5.25)), maxWidth),
                        Math.max((int) ((event.getY() - getHeight() * 0.5 - (downTouch[1] - oldH * 0.5)) * 2 + oldH), CONTENT_EDGE_DISTANCE * 4));
                // Text is refitted during the drag, and the animated settle follows on ACTION_UP.
                setLocationWithAutoSize();
                if (operationListener != null) {
                    operationListener.onScale(this);
                }
                break;
            }
        }
    }


    @Override
    public float getRotation() {
        return ((ViewGroup) getParent()).getRotation();
    }

    @Override
    public void setRotation(float rotation) {
        String rotationMessage = "setRotation: " + rotation;

        ((ViewGroup) getParent()).setPivotX(getX() + getWidth() / 2);
        ((ViewGroup) getParent()).setPivotY(getY() + getHeight() / 2);
        ((ViewGroup) getParent()).setRotation(rotation);

        ViewGroup parentView = (ViewGroup) getParent();
        PointF center = new PointF(this.contentView.getWidth() / 2.0f, this.contentView.getHeight() / 2.0f);
        String centerMessage = "setRotation1: " + center;
        ViewPointMapper.mapPointBetweenViews(center, this.contentView, (View) parentView.getParent().getParent().getParent());

        String mappedCenterMessage = "setRotation2: " + center;


    }

    /**
     * May be null; every call site checks it first.
     */
    private OnOperationListener operationListener;

    public void setOperationListener(OnOperationListener onOperationListener) {
        this.operationListener = onOperationListener;
    }

    public TextSticker getPostTextSticker() {
        return postTextSticker;
    }

    public TextSticker getPreTextSticker() {
        return preTextSticker;
    }

    /**
     * Builds a new TextSticker from the text element plus this view's state through saveText; with
     * no content or element, the previous snapshot stays.
     */
    public void savePostMessage() {
        if (contentView != null && contentView.getTextElement() != null) {
            postTextSticker = new TextSticker();
            postTextSticker.copyValue(contentView.getTextElement());
            postTextSticker.saveText(this);
            String message = "savePostMessage: " + postTextSticker.id;
        }
    }

    /**
     * Same snapshot, taken at touch down before any change.
     */
    public void savePreMessage() {
        if (contentView != null && contentView.getTextElement() != null) {
            preTextSticker = new TextSticker();
            preTextSticker.copyValue(contentView.getTextElement());
            preTextSticker.saveText(this);
            String message = "savePreMessage: " + preTextSticker.id;
        }
    }

    public boolean isShouldRecord() {
        return shouldRecord;
    }

    /**
     * Set to true on every ACTION_DOWN; only setShouldRecord clears it.
     */
    private boolean shouldRecord = false;

    private TextSticker preTextSticker;
    private TextSticker postTextSticker;

    public void setShouldRecord(boolean shouldRecord) {
        this.shouldRecord = shouldRecord;
    }

    /**
     * Set when a tap lands on the delete icon, suppressing the final onTouchUp for that gesture;
     * the next tap off the delete icon clears it.
     */
    private boolean isIndelete;

    /**
     * While selected the sticker takes the whole gesture itself (icons are hit-tested in
     * onTouchEvent), so its disabled text view, which is still clickable, cannot swallow the tap.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSelect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String message = "onTouchEvent: " + isSelect;
        if (!isSelect) {
            return false;
        }
        boolean consumed = false;
        int action = event.getActionMasked();
        // Touches are mapped through both matrices, so angles and distances share a frame with the
        // mapped centre.
        curTouch1[0] = event.getX();
        curTouch1[1] = event.getY();
        mapPoints(curTouch1);
        if (event.getPointerCount() >= 2) {
            curTouch2[0] = event.getX(1);
            curTouch2[1] = event.getY(1);
            mapPoints(curTouch2);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Every press starts as a drag; an icon hit below replaces the mode.
                currentMode = ActionMode.DRAG;
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = ((ViewGroup) getParent()).getX();
                lastY = ((ViewGroup) getParent()).getY();
                lastOX = getX();
                lastOY = getY();
                downTouch[0] = event.getX();
                downTouch[1] = event.getY();

                touchDownTime = System.currentTimeMillis();
                // Snapshot taken before the gesture changes anything.
                savePreMessage();
                shouldRecord = true;

                // Icons are hit-tested only while visible, with the scale icon checked before the
                // rotate icon.
                if (isShowBorderAndIcon()) {
                    if (isInIcon(event, scaleIcon)) {
                        String downMessage = "isInIcon5443: " + downTouch[0] + " " + downTouch[1];
                        currentMode = ActionMode.ICON_SCALE;
                        setViewCenter();
                        oldW = getWidth();
                        oldH = getHeight();
                    } else if (isInIcon(event, rotateIcon)) {
                        currentMode = ActionMode.ICON_ROTATE;
                        midPoint = calculateMidPoint();
                        lastRotation = getRotation();
                        oldRotation = calculateRotation(midPoint.x, midPoint.y, curTouch1[0], curTouch1[1]);
                        oldW = getWidth();
                        oldH = getHeight();
                    }
                }

                if (touchCallback != null)
                    touchCallback.onTouchDown();
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger takes over from any single-finger mode and sets the zoom
                // baselines.
                currentMode = ActionMode.ZOOM_WITH_TWO_FINGER;
                aspect = (getWidth() - CONTENT_EDGE_DISTANCE * 3f) / (getHeight() - CONTENT_EDGE_DISTANCE * 3f);
                prevDistance = calculateDistance(curTouch1, curTouch2);
                prevRotation = calculateRotation(curTouch1, curTouch2);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                handleCurrentMode(event);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Lifting either finger ends the gesture, and the remaining finger's moves do
                // nothing until a new down.
                currentMode = ActionMode.NONE;

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancel reports not-consumed and takes no post snapshot.
                if (touchCallback != null) {
                    touchCallback.onTouchUp();
                }


                if (operationListener != null)
                    operationListener.onTouchUp(this, false);
                break;
            }
            case MotionEvent.ACTION_UP: {
                long nowTime = System.currentTimeMillis();
                // The post snapshot is taken on every up, drags included.
                savePostMessage();
                if (currentMode == ActionMode.ICON_SCALE) {
                    autoResizeStickerViewWithAnimation();
                }
                // A tap needs DRAG mode and raw movement under touchSlop on both axes.
                if (currentMode == ActionMode.DRAG && Math.abs(event.getRawX() - downX) < touchSlop
                        && Math.abs(event.getRawY() - downY) < touchSlop) {
                    currentMode = ActionMode.CLICK;
                    // The delete icon counts only while it is visible, and consumed is set only if
                    // a listener exists.
                    if (isInIcon(event, deleteIcon) && isShowBorderAndIcon()) {
                        isIndelete = true;
                        if (operationListener != null) {
                            operationListener.onDeleteClick(this);
                            consumed = true;
                        }
                    } else {
                        consumed = false;
                        isIndelete = false;
                        if (isInIcon(event, copyIcon)) {
                            if (operationListener != null && isShowBorderAndIcon()) {
                                operationListener.onStickerCopyClick(this);
                                consumed = true;
                            }
                        } else if ((nowTime - lastClickTime) < minClickDelayTime) {
                            if (operationListener != null) {
                                operationListener.onStickerDoubleClick(this);
                                consumed = true;
                            }
                        } else if (nowTime - touchDownTime < minClickDelayTime) {
                            if (operationListener != null) {
                                operationListener.onStickerClick(this);
                                consumed = true;
                            }

                        } else {
                            consumed = false;
                        }

                        if (operationListener != null)
                            operationListener.onTouchUp(this, consumed);

                    }
                } else {
                    consumed = false;
                }


                currentMode = ActionMode.NONE;
                // The stamp for the next double-tap check.
                lastClickTime = nowTime;
                if (touchCallback != null)
                    touchCallback.onTouchUp();
                // A delete tap skips this final onTouchUp.
                if (!isIndelete)
                    if (operationListener != null)
                        operationListener.onTouchUp(this, consumed);
                break;
            }
        }
        return true;
    }

    /**
     * onTouchUp receives whether a tap was consumed; onRotation receives the snapped angle.
     */
    public interface OnOperationListener {
        void onDeleteClick(OKStickerView stickerView);

        void onStickerCopyClick(OKStickerView stickerView);

        void onStickerClick(OKStickerView stickerView);

        void onStickerDoubleClick(OKStickerView stickerView);

        void onShowBorder(OKStickerView stickerView, boolean isShow);

        void onTouchUp(OKStickerView stickerView, boolean isHandle);

        void onUpdateFrame(OKStickerView stickerView);

        void onMove(OKStickerView stickerView, float x, float y);

        void onScale(OKStickerView stickerView);

        void onRotation(OKStickerView stickerView, float rotation);
    }


    /**
     * Maps points in place through this view's matrix and then its parent's.
     */
    private void mapPoints(float[] points) {
        ViewGroup parentView = (ViewGroup) getParent();
        Matrix matrix = getMatrix();
        matrix.mapPoints(points);
        Matrix parentMatrix = parentView.getMatrix();
        parentMatrix.mapPoints(points);
    }

    public void setTouchCallback(TouchActionCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    /**
     * Copies the style into the content's element and positions this view and its parent from the
     * two constraint sets; onUpdateFrame is sent again 50 ms after the layout pass.
     */
    public void setStickerStyleAndPosition(TextSticker textSticker) {
        getContentView().getTextElement().copyValue(textSticker);
        getContentView().setTextElement(getContentView().getTextElement(), false);

        setX(textSticker.getConstraints().x);
        setY(textSticker.getConstraints().y);

        getLayoutParams().height = (int) textSticker.getConstraints().height;
        getLayoutParams().width = (int) textSticker.getConstraints().width;

        // Runs before the parent's position and size are applied; the pivot comes from this view's
        // values set just above.
        setRotation(textSticker.getConstraints().rotation);

        ((View) getParent()).setX(textSticker.getParentConstraints().x);
        ((View) getParent()).setY(textSticker.getParentConstraints().y);

        ((View) getParent()).getLayoutParams().height = (int) textSticker.getParentConstraints().height;
        ((View) getParent()).getLayoutParams().width = (int) textSticker.getParentConstraints().width;

        setLocation();
        invalidate();
        ThreadUtils2.runOnMainThreadDelayed(() -> {
            if (operationListener != null)
                operationListener.onUpdateFrame(this);
        }, 50);
    }

    /**
     * Sets the height to the content height plus ICON_WIDTH, not the 120 px inset; width is used
     * only for aspect. Example: content 260 with an original 300 gives 340, moving Y up 20 when
     * centred.
     */
    public void resetLocationWidthContentViewSize(int width, int height) {
        int originalWidth = getWidth();

        int originalHeight = getHeight();

        getLayoutParams().height = height + ICON_WIDTH;
        aspect = width * 1f / height;

        // The combined test passes only for "center" alignment.
        if (!"left".equals(contentView.getTextElement().textAlignmentStr)
                && !"right".equals(contentView.getTextElement().textAlignmentStr)
                && "center".equals(contentView.getTextElement().textAlignmentStr)) {
            setY(getY() - (getLayoutParams().height - originalHeight) / 2.0f);
        }
        setLocation();
    }

    /**
     * onTouchDown fires on every ACTION_DOWN while selected, and onTouchUp on ACTION_UP and
     * ACTION_CANCEL.
     */
    public interface TouchActionCallback {
        void onTouchDown();

        void onTouchUp();
    }
}
