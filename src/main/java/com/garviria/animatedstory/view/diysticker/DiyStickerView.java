/*
 * Shows one cutout image sticker: a full-size CutoutView child when the element's image decodes,
 * otherwise a grey box with a centered 40px add icon. setCutoutElement must be called first,
 * because it stores the element and the size ratio, creates both children once and runs
 * updateImage, which decodes the bitmaps and refits the view to the image's aspect. Touch input
 * drags the view with one finger, scales it about its center with two fingers, and turns still
 * taps into click or double-click. Each step is reported to DiyOnOperationListener. Copies of the
 * element are kept from touch down and touch up for callers to read.
 */
package com.garviria.animatedstory.view.diysticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MotionEventCompat;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.element.BaseElement;
import com.garviria.animatedstory.bean.element.Constraints;
import com.garviria.animatedstory.bean.element.CutoutElement;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.util.LayoutUtils;
import com.person.hgylib.util.DisplayUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * diy贴纸view
 */
public class DiyStickerView extends FrameLayout {
    public static final int ROTATION = 2;
    /**
     * One 200 ms limit serves two checks: the gap between two taps for a double click, and the
     * press length for a single click.
     */
    private static final int DEFAULT_MIN_CLICK_DELAY_TIME = 200;
    /**
     * Raw screen position at ACTION_DOWN; DRAG adds the raw delta from it to lastX/lastY to get
     * the position reported to the listener.
     */
    private float downX;
    private float downY;
    /**
     * 无图片时的add标志
     */
    private ImageView addFlag;
    /**
     * Fills this view and is visible only while hasContent is true.
     */
    private CutoutView contentView;
    protected Context context;
    /**
     * View旋转的角度
     */
    private float lastRotation = 0;
    /**
     * 判断双击间隔
     */
    private long lastClickTime = 0;
    /**
     * 判断按下间隔
     */
    private long downClickTime;
    /**
     * 最小点击时间，如果小于这个值被认为是点击事件
     */
    private int minClickDelayTime = DEFAULT_MIN_CLICK_DELAY_TIME;
    /**
     * 按下时View的坐标
     */
    private float lastX;
    private float lastY;
    private float startX;
    private float startY;
    /**
     * 是否选中了当前的View
     */
    private boolean isSelect = false;

    private int width;
    private int height;

    /**
     * 中心点
     */
    private float[] mid = new float[2];

    /**
     * Finger positions mapped into parent coordinates; prevTouch1 holds the first finger from the
     * previous event, so DRAG moves by their difference.
     */
    private float[] curTouch1 = new float[2];
    private float[] curTouch2 = new float[2];
    private float[] prevTouch1 = new float[2];
    //记录当前模式
    private int currentMode = ActionMode.NONE;

    private float prevDistance = 0f;

    /**
     * Factor from element units to pixels, applied to the given size, the original size and
     * constraints, and passed to savePosition.
     */
    private float animationEditRadio;
    private CutoutElement element;
    private DiyOnOperationListener operationListener;
    /**
     * Set only by setImageShow; while false, handleMove ignores drags and zooms.
     */
    private boolean hasContent;
    private TouchActionCallback touchCallback;

    /**
     * Copy made at every ACTION_DOWN, while postCutoutElement is copied at ACTION_UP only when the
     * gesture was not a tap.
     */
    private CutoutElement preCutoutElement;
    private CutoutElement postCutoutElement;
    /**
     * A gesture that ends with less raw movement than this on both axes counts as a tap.
     */
    private final int touchSlop;

    @Retention(RetentionPolicy.SOURCE)
    protected @interface ActionMode {
        int NONE = 0;
        int DRAG = 1;
        int ZOOM_WITH_TWO_FINGER = 2;
        int ICON = 3;
        int CLICK = 4;
    }

    /**
     * Size of the decoded result bitmap; aspect (width/height) later derives the height while
     * zooming.
     */
    private int imageWidth;
    private int imageHeight;
    private float aspect;

    public DiyStickerView(@NonNull Context context) {
        this(context, null, 0);
    }

    public DiyStickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, 0, defStyleAttr);
    }

    public DiyStickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.context = context;
    }

    /**
     * Calculate the distance between two points.
     */
    private float calculateDistance(float[] point1, float[] point2) {
        double x = point1[0] - point2[0];
        double y = point1[1] - point2[1];

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the degree between two points.
     */
    private float calculateRotation(float[] point1, float[] point2) {
        double x = point1[0] - point2[0];
        double y = point1[1] - point2[1];
        return (float) Math.toDegrees(Math.atan2(y, x));
    }


    /**
     * 获取hit的中心点
     *
     * @return 中心点坐标
     */
    private PointF getHitCenter() {
        // Before layout (getWidth() is 0) this falls back to the size given to setCutoutElement;
        // afterwards it reads the layout params, which already hold any size set but not yet laid
        // out.
        int hitWidth = width;
        int hitHeight = height;
        if (getWidth() != 0 && getHeight() != 0) {
            hitWidth = getLayoutParams().width;
            hitHeight = getLayoutParams().height;
        }

        return new PointF(hitWidth / 2f, hitHeight / 2f);
    }

    /**
     * 隐藏图片
     */
    private void hitImageView() {
        hasContent = false;
        PointF center = getHitCenter();
        // 20 is half of the 40px add icon, so the icon centers on the point.
        addFlag.setX(center.x - 20);
        addFlag.setY(center.y - 20);
        addFlag.setVisibility(VISIBLE);
        contentView.setVisibility(INVISIBLE);
        setBackgroundColor(Color.parseColor("#f2f2f2"));
    }

    /**
     * 显示图片
     */
    private void setImageShow() {
        hasContent = true;
        addFlag.setVisibility(INVISIBLE);
        contentView.setVisibility(VISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 初始化contentView
     */
    private void initImageView() {
        contentView = new CutoutView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        addView(contentView);
    }

    /**
     * 初始化add标志
     */
    private void initAddFlag() {
        addFlag = new ImageView(context);
        // 40x40 px, matching the 20px offsets used to center it.
        LayoutParams layoutParams = new LayoutParams(40, 40);
        addFlag.setLayoutParams(layoutParams);
        PointF center = getHitCenter();
        addFlag.setX(center.x - 20);
        addFlag.setY(center.y - 20);
        addFlag.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.template_icon_add, null));
        addView(addFlag);
    }

    /**
     * 设置中心点
     */
    private void setViewCenter() {
        // Maps the local center through the view matrix (translation, scale, rotation) into parent
        // coordinates, so scale() can keep that point fixed.
        mid[0] = getLayoutParams().width / 2f;
        mid[1] = getLayoutParams().height / 2f;

        getMatrix().mapPoints(mid);
    }


    /**
     * 更新裁剪图片
     */
    public void updateImage() {
        // On failure the bitmaps are cleared, the element is reset and the placeholder shown; on
        // success the crop rect goes to CutoutView and the view is refit before it is shown.
        if (!setImage()) {
            contentView.setBitmap(null, null, null);
            element.deleteReset();
            hitImageView();
        } else {
            contentView.setBitmap(element.resultBm, element.maskBm, element.rect);
            changeSizeAndPositionForPutImage();
            setImageShow();
        }
    }

    /**
     * 替换图片后，调整sticker view的大小和位置
     */
    private void changeSizeAndPositionForPutImage() {
        //老图片的位置和尺寸
        ViewGroup.LayoutParams params = getLayoutParams();
        int oriWidth = params.width;
        int oriHeight = params.height;
        float oriX = getX();
        float oriY = getY();
        //如果rect存在，以rect为准
        float ia = (float) imageWidth / imageHeight;
        if (getElement().rect != null) {
            ia = getElement().rect.width / getElement().rect.height;
        }
        float oa = oriWidth * 1.f / oriHeight;
        // On an exact match the size, position and aspect field stay as they were.
        if (ia == oa) {
            return;
        }
        aspect = ia;
        if (oa < ia) {
            //原来view的宽高比小于图片的宽高比
            params.width = oriWidth;
            params.height = (int) (oriWidth / ia);
        } else {
            //原来view的宽高比大于图片的宽高比
            params.height = oriHeight;
            params.width = (int) (oriHeight * ia);
        }

        setLayoutParams(params);

        int changeWidth = oriWidth - params.width;
        int changeHeight = oriHeight - params.height;
        setX(oriX + changeWidth / 2.f);
        setY(oriY + changeHeight / 2.f);

        // Posted so the listener runs after the new layout params take effect.
        post(() -> operationListener.diyRefreshPosition());
    }

    /**
     * 删除图片后，恢复sticker view的原始大小并调整位置
     */
    private void changeSizeAndPositionForOri() {
        // Without a stored original size there is nothing to restore.
        if (getElement() == null || getElement().oriSizeW == 0 || getElement().oriSizeH == 0) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        int oriWidth = params.width;
        int oriHeight = params.height;
        float oriX = getX();
        float oriY = getY();

        // Example: an original size of 400x300 with ratio 0.5 gives 200x150, and the view shifts
        // so its center stays the same.
        params.width = (int) (getElement().oriSizeW * animationEditRadio);
        params.height = (int) (getElement().oriSizeH * animationEditRadio);

        setLayoutParams(params);
        int changeWidth = oriWidth - params.width;
        int changeHeight = oriHeight - params.height;
        setX(oriX + changeWidth / 2.f);
        setY(oriY + changeHeight / 2.f);
    }

    /**
     * 设置maskBm\resultBm
     */
    private boolean setImage() {
        if (element == null) {
            return false;
        }

        // Needs at least one of the two paths; the mask alone is not enough.
        if (TextUtils.isEmpty(element.useImage) && TextUtils.isEmpty(element.srcImage)) {
            return false;
        }

        Bitmap resultBm = null;
        try {
            // An OutOfMemoryError while decoding useImage is caught, and srcImage is then tried as
            // a fallback.
            resultBm = BitmapUtils3.decodeBitmapLimited(element.useImage);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (resultBm == null) {
            try {
                resultBm = BitmapUtils3.decodeBitmapLimited(element.srcImage);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        if (resultBm == null) {
            return false;
        }
        element.resultBm = resultBm;


        // The mask is optional; it stays null for an empty path or a failed decode.
        Bitmap maskBm = null;
        if (!TextUtils.isEmpty(element.maskImage)) {
            try {
                maskBm = BitmapUtils3.decodeBitmapLimited(element.maskImage);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        element.maskBm = maskBm;

        imageWidth = resultBm.getWidth();
        imageHeight = resultBm.getHeight();


        // The bitmaps are already stored on the element even when this returns false.
        return contentView != null;
    }

    /**
     * 触摸后，开始更改状态
     *
     * @param event MotionEvent
     */
    protected void handleMove(MotionEvent event) {
        //必须选中状态，并且有内容的事件才能拖拽
        if (!hasContent || !isSelect) {
            return;
        }

        switch (currentMode) {
            case ActionMode.DRAG:
                // The view moves by the first finger's step in parent coordinates, while the
                // listener gets a position built from the raw screen delta since ACTION_DOWN.
                float oriX = getX() + curTouch1[0] - prevTouch1[0];
                float oriY = getY() + curTouch1[1] - prevTouch1[1];
                setX(oriX);
                setY(oriY);
                if (operationListener != null) {
                    oriX = lastX + event.getRawX() - downX;
                    oriY = lastY + event.getRawY() - downY;
                    operationListener.diyMove(this, oriX, oriY);
                }
                break;
            case ActionMode.ZOOM_WITH_TWO_FINGER:
                float newDistance = calculateDistance(curTouch1, curTouch2);

                // Ratio of the new finger spread to the old one. It is clamped so width, or else
                // height, stays at least 50dp: with width 200px and 50dp = 150px, SCALE 0.5
                // becomes 0.75. newDistance is recomputed so the next ratio starts from the
                // clamped spread.
                float SCALE = newDistance / prevDistance;
                LayoutParams params = (LayoutParams) getLayoutParams();
                if (params.width * SCALE < DisplayUtils.dpToPx(50)) {
                    SCALE = DisplayUtils.dpToPx(50) / (float) params.width;
                    newDistance = prevDistance * SCALE;
                } else if (params.height * SCALE < DisplayUtils.dpToPx(50)) {
                    SCALE = DisplayUtils.dpToPx(50) / (float) params.height;
                    newDistance = prevDistance * SCALE;
                }
                // The center is recomputed because the drag or earlier scaling may have moved it.
                setViewCenter();
                scale(SCALE);
                invalidate();
                prevDistance = newDistance;
                break;
        }
    }


    /**
     * 放大缩小
     *
     * @param scale 比例
     */
    private void scale(float scale) {
        if (operationListener != null) {
            // The listener hears the factor before the layout params change.
            operationListener.diyScale(this, scale);
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        int width = (int) (params.width * scale);
        params.width = width;
        // Height follows from the new width and aspect, not from the old height, so the view keeps
        // the image ratio.
        params.height = (int) (width / aspect);
        // Places the view so its new center lands on mid.
        setX(mid[0] - (float) width / 2);
        setY(mid[1] - (float) params.height / 2);
        setLayoutParams(params);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Touch points are mapped through the view matrix into parent coordinates, so deltas stay
        // stable while the view itself moves or scales.
        curTouch1[0] = event.getX();
        curTouch1[1] = event.getY();

        // convert to parent coordinates.
        getMatrix().mapPoints(curTouch1);

        if (event.getPointerCount() >= 2) {
            curTouch2[0] = event.getX(1);
            curTouch2[1] = event.getY(1);

            // convert to parent coordinates.
            getMatrix().mapPoints(curTouch2);
        }

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // Copies the element before the gesture; getElement() must be non-null here.
                preCutoutElement = new CutoutElement();
                preCutoutElement.copyElement(getElement());
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = getX();
                lastY = getY();
                downClickTime = System.currentTimeMillis();
                startX = event.getRawX();
                startY = event.getRawY();
                // Every gesture starts as DRAG; a second finger switches it to
                // ZOOM_WITH_TWO_FINGER.
                currentMode = ActionMode.DRAG;

                if (touchCallback != null) {
                    touchCallback.onTouchDown();
                }
                getElement().savePosition(this, animationEditRadio);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                currentMode = ActionMode.ZOOM_WITH_TWO_FINGER;
                // Starting spread for the zoom ratio in handleMove.
                prevDistance = calculateDistance(curTouch1, curTouch2);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within 50 ms of ACTION_DOWN are ignored.
                if (System.currentTimeMillis() - downClickTime >= 50) {
                    handleMove(event);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers sets NONE, and handleMove has no case for it, so the
                // remaining finger does nothing until the next down.
                currentMode = ActionMode.NONE;
                if (operationListener != null) {
                    operationListener.diyTouchUp(this, false);
                }
                break;
            // A cancel neither copies the element nor updates click timing.
            case MotionEvent.ACTION_CANCEL:
                if (touchCallback != null) {
                    touchCallback.onTouchUp();
                }
                if (operationListener != null) {
                    operationListener.diyTouchUp(this, false);
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean isSaveModification = true;
                long currentTime = System.currentTimeMillis();
                getElement().savePosition(this, animationEditRadio);
                // Still tap: if the previous UP was under 200 ms ago it is a double click; else a
                // press under 200 ms is a single click, and a longer still press is neither. For a
                // tap the listener gets diyTouchUp(this, false) here and again below.
                if (currentMode == ActionMode.DRAG &&
                        Math.abs(event.getRawX() - startX) < touchSlop && Math.abs(event.getRawY() - startY) < touchSlop) {
                    currentMode = ActionMode.CLICK;

                    isSaveModification = false;
                    if (currentTime - lastClickTime < minClickDelayTime) {
                        if (operationListener != null) {
                            operationListener.diyStickerDoubleClick(this);
                        }
                    }else if (currentTime - downClickTime < minClickDelayTime) {
                        if (operationListener != null) {
                            operationListener.diyStickerClick(this);
                        }
                    }
                    if (operationListener != null) {
                        operationListener.diyTouchUp(this, false);
                    }
                }

                if (isSaveModification) {
                    postCutoutElement = new CutoutElement();
                    postCutoutElement.copyElement(getElement());
                }

                currentMode = ActionMode.NONE;
                // Updated on every UP, drags included, so a tap right after a drag also counts as
                // a double click.
                lastClickTime = currentTime;

                if (touchCallback != null) {
                    touchCallback.onTouchUp();
                }
                if (operationListener != null) {
                    operationListener.diyTouchUp(this, isSaveModification);
                }

                break;
        }
        // Kept after every event so the next DRAG step has a previous point.
        prevTouch1[0] = curTouch1[0];
        prevTouch1[1] = curTouch1[1];
        // Every event is consumed, so the parent never receives touches that start on this view.
        return true;
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
        if (operationListener != null) {
            operationListener.diySelect(isSelect);
        }
    }

    public void setOperationListener(DiyOnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The size is scaled by the ratio. The children are created once, so later calls only swap the
     * element and reload the image.
     */
    public void setCutoutElement(float width, float height, float animationEditRadio, CutoutElement element) {
        this.element = element;
        this.animationEditRadio = animationEditRadio;

        this.width = (int) (width * animationEditRadio);
        this.height = (int) (height * animationEditRadio);
        if (contentView == null) {
            initImageView();
        }
        // The add flag, like the content view, is created only once.
        if (addFlag == null) {
            initAddFlag();
        }
        updateImage();
    }

    /**
     * Replaces all three paths and the rect, then reloads; element must already be set.
     */
    public void setCurImage(String src, String use, String mask, LayoutUtils.FloatRect rect) {
        element.srcImage = src;
        element.useImage = use;
        element.maskImage = mask;
        element.rect = rect;
        updateImage();
    }

    public CutoutElement getElement() {
        return element;
    }

    /**
     * The reset and reload show the placeholder and deselect; the original size is then restored,
     * and hitImageView runs again to recenter the add icon for that size.
     */
    public void deleteCurImage() {
        element.deleteReset();
        updateImage();
        setSelect(false);
        changeSizeAndPositionForOri();
        hitImageView();
    }

    public void setTouchCallback(TouchActionCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public interface TouchActionCallback {
        void onTouchDown();

        void onTouchUp();
    }

    public CutoutElement getPreCutoutElement() {
        return preCutoutElement;
    }

    public CutoutElement getPostCutoutElement() {
        return postCutoutElement;
    }

    /**
     * Constraints are in element units; size and position are multiplied by the ratio into pixels.
     */
    public void updateLocation() {
        BaseElement element = getElement();
        if (element == null || element.constraints == null) {
            return;
        }
        Constraints constraints = element.constraints;
        float width = constraints.width;
        float height = constraints.height;
        float x = constraints.x;
        float y = constraints.y;

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) (width * animationEditRadio);
        params.height = (int) (height * animationEditRadio);
        setLayoutParams(params);

        setX(x * animationEditRadio);
        setY(y * animationEditRadio);
    }

    public void setAspect(float aspect) {
        this.aspect = aspect;
    }
}
