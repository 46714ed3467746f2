/*
 * Builds one editable story page from its config. A white outer frame centers an inner frame sized
 * to EditActivity.editWidth by editHeight. Elements are added in list order, so later ones draw on
 * top, with template coordinates multiplied by EditActivity.editScale. Media become ImageEditView
 * slots, cutouts become DiyStickerView stickers, widgets become fixed images, and other elements
 * are cloned from ViewCacheHolder. The inner frame's touch listener records the down point, which
 * the click and long-click listeners then use to find the slot under the finger. A long press
 * starts a drag preview, and releasing it over another slot swaps the two slots' media.
 */
package com.garviria.animatedstory.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PointF;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.EditActivity;
import com.garviria.animatedstory.animation.entity.AnimationPagerConfig;
import com.garviria.animatedstory.bean.element.BaseElement;
import com.garviria.animatedstory.bean.element.Constraints;
import com.garviria.animatedstory.bean.element.CutoutElement;
import com.garviria.animatedstory.bean.element.MediaElement;
import com.garviria.animatedstory.bean.element.WidgetElement;
import com.garviria.animatedstory.billing.ViewCacheHolder;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.view.diysticker.DiyOnOperationListener;
import com.garviria.animatedstory.view.diysticker.DiyStickerView;
import com.garviria.animatedstory.view.diysticker.DiyStickerViewToWantListener;
import com.garviria.animatedstory.view.diysticker.DiyTopControlView;
import com.garviria.animatedstory.view.diysticker.DiyTopControlViewCallBack;
import com.prilaren.utils.EncryptShaderUtil;
import com.person.hgylib.util.ViewPointMapper;
import com.strange.androidlib.util.AppContextHolder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AnimationPagerView extends FrameLayout {
    private static final String TAG = "AnimationPagerView";
    /**
     * Its elements list is read once, in initView.
     */
    private AnimationPagerConfig pager;
    /**
     * Media slots in creation order; findTouchEditView searches from the end so the slot added
     * last, drawn on top, wins.
     */
    public List<ImageEditView> editViewList;
    public FrameLayout fl;
    // 长按拖动图片
    private ImageEditView dragEditView;
    /**
     * One preview view reused for every drag; it is added after all elements so it draws above
     * them.
     */
    private ImageView dragImageView;
    /**
     * Finger position from the last ACTION_DOWN on the inner frame, read later by the click and
     * long-click listeners.
     */
    private PointF point = new PointF();
    /**
     * Parallel to widgetElements: index i of both lists refers to the same widget.
     */
    public List<ImageView> widgets;
    public List<WidgetElement> widgetElements;
    /**
     * When false, each cutout's oriSizeW/oriSizeH is overwritten with its template width and
     * height; when true, the stored values are kept.
     */
    private boolean fromWork;
    private ImageEditView.ImageEditListener imageEditListener;
    private DiyStickerViewToWantListener stickerViewToWantListener;
    public List<DiyStickerView> editDiyViewList;
    /**
     * Created lazily by updateTopControlView on the first sticker event and added to the inner
     * frame only once.
     */
    private DiyTopControlView diyTopControlView;


    public AnimationPagerView(@NonNull Activity context, AnimationPagerConfig pager, boolean fromWork,
                              ImageEditView.ImageEditListener imageEditListener,
                              DiyStickerViewToWantListener stickerViewToWantListener) {
        super(context);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.pager = pager;
        this.fromWork = fromWork;
        this.imageEditListener = imageEditListener;
        this.stickerViewToWantListener = stickerViewToWantListener;
        editViewList = new ArrayList<>();
        editDiyViewList = new ArrayList<>();
        widgets = new ArrayList<>();
        widgetElements = new ArrayList<>();
        // Must be set before initView, because the create methods build their views with this
        // activity as context.
        activity = context;
        initView(context);
    }

    public static int currentItem;
    private Activity activity;


    /**
     * Builds the inner frame, then adds one child per element in config order, then the drag
     * preview, then the touch handlers.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // fl must exist before setBackgroundColor runs, because the override below also paints fl.
        fl = new FrameLayout(context);
        setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) EditActivity.editWidth, (int) EditActivity.editHeight);
        params.gravity = Gravity.CENTER;

        // On API 21+ the inner frame gets elevation with a rectangular outline so a shadow is
        // drawn around the edit area.
        if (Build.VERSION.SDK_INT >= 21) {
            fl.setTranslationZ(10);
            fl.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        outline.setRect(0, 0, (int) EditActivity.editWidth, (int) EditActivity.editHeight);
                    }
                }
            });
        }
        addView(fl, params);
        for (BaseElement element : pager.elements) {
            if (element instanceof MediaElement) {
                MediaElement mediaElement = (MediaElement) element;
                Constraints constraints = mediaElement.constraints;
                createMediaElement(constraints.x, constraints.y, constraints.width,
                        constraints.height, mediaElement);
            } else if (element instanceof CutoutElement) {
                CutoutElement cutoutElement = (CutoutElement) element;
                Constraints constraints = cutoutElement.constraints;
                createCutoutElement(constraints.x, constraints.y, constraints.width, constraints.height, cutoutElement);
            }else if (element instanceof WidgetElement) {
                WidgetElement widgetElement = (WidgetElement) element;
                createWidgetElement(widgetElement);
            } else {
                // 其他元素复用已缓存的控件
                if (ViewCacheHolder.getInstance().viewMap.containsKey(element.elementId)) {
                    // The cache is filled by createWidgetElement, keyed by element id; an element
                    // of any other type shows only if a CloneImageView is already stored under its
                    // id, otherwise nothing is added for it.
                    View clone = ViewCacheHolder.getInstance().viewMap.get(element.elementId);
                    if (clone instanceof CloneImageView) {
                        fl.addView(((CloneImageView) clone).clone(context));
                    }
                }
            }
        }
        dragImageView = new ImageView(context);
        dragImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        dragImageView.setVisibility(INVISIBLE);
        fl.addView(dragImageView);
        fl.bringChildToFront(dragImageView);
        // 添加编辑事件
        fl.setOnLongClickListener(editViewLongClickListener);
        // Listeners sit on the inner frame, not on each slot, so touch positions arrive in the
        // frame's coordinates.
        fl.setOnClickListener(editViewClickListener);
        fl.setOnTouchListener(editviewTouchListener);
    }

    /**
     * Adds a cutout sticker at scaled size and position; each of its move, scale, select and
     * touch-up events re-syncs the floating control view.
     */
    private void createCutoutElement(float x, float y, float width, float height, CutoutElement cutoutElement) {
        final DiyStickerView diyStickerView = new DiyStickerView(activity);
        if (!fromWork){
            cutoutElement.oriSizeH = (int) height;
            cutoutElement.oriSizeW = (int) width;
        }
        // These wrap-content params are replaced by the sized params passed to addView below.
        FrameLayout.LayoutParams diyParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        diyStickerView.setLayoutParams(diyParams);
        diyStickerView.setCutoutElement(width, height, EditActivity.editScale, cutoutElement);
        diyStickerView.setOperationListener(new DiyOnOperationListener() {
            @Override
            public void diyMove(DiyStickerView view, float x, float y) {
                updateTopControlView();
            }

            @Override
            public void diyRefreshPosition() {
                updateTopControlView();
            }

            @Override
            public void diySelect(boolean isSelected) {
                updateTopControlView();
            }

            @Override
            public void diyScale(DiyStickerView view, float scale) {
                updateTopControlView();
            }

            @Override
            public void diyTouchUp(DiyStickerView diyStickerView, boolean isMove) {
                updateTopControlView();
                // Only a touch that actually moved the sticker is reported.
                if (isMove && stickerViewToWantListener != null) {
                    stickerViewToWantListener.onRecordTouch();
                }
            }

            @Override
            public void diyStickerDoubleClick(DiyStickerView view) {
            }

            @Override
            public void diyStickerClick(DiyStickerView diyStickerView) {
                // Tapping a sticker that has content selects it unless already selected; tapping
                // an empty one asks the listener to pick a picture for it.
                if (diyStickerView.isHasContent()) {
                    if (stickerViewToWantListener != null && !diyStickerView.isSelect()) {
                        stickerViewToWantListener.onClickSelectDiy(diyStickerView);
                    }
                } else {
                    if (stickerViewToWantListener != null) {
                        stickerViewToWantListener.gotoSelectPicForDiy(diyStickerView);
                    }
                }
            }
        });
        FrameLayout.LayoutParams diylayoutParams = new FrameLayout.LayoutParams(
                (int) (width * EditActivity.editScale),
                (int) (height * EditActivity.editScale));
        // Position uses setX/setY, not margins as for media and widgets; for example x = 100 at
        // editScale 0.5 places it at 50 px.
        diyStickerView.setX(x * EditActivity.editScale);
        diyStickerView.setY(y * EditActivity.editScale);
        fl.addView(diyStickerView, diylayoutParams);
        editDiyViewList.add(diyStickerView);
    }

    /**
     * Adds a media slot with its blend layers and places it with margins, then attaches its edit
     * and delete buttons.
     */
    private void createMediaElement(float x, float y, float width, float height, MediaElement mediaElement) {
        ImageEditView editView = new ImageEditView(activity);
        // A mask name is added first as a DST_IN layer, before the other blend images.
        if (!TextUtils.isEmpty(mediaElement.maskName)) {
            editView.addBlendImage(mediaElement.maskName, "DST_IN");
        }
        if (mediaElement.blendImages != null) {
            for (int i = 0; i < mediaElement.blendImages.length; i++) {
                String blendMode = null;
                // A missing mode becomes null; with three blend images and two modes, the third
                // image gets null.
                if (mediaElement.blendModes != null && i < mediaElement.blendModes.length)
                    blendMode = mediaElement.blendModes[i];
                editView.addBlendImage(mediaElement.blendImages[i], blendMode);
            }
        }
        editView.setEditListener(imageEditListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (width * EditActivity.editScale),
                (int) (height * EditActivity.editScale));
        // Float-to-int casts truncate; x = 201 at editScale 0.5 gives leftMargin 100.
        layoutParams.leftMargin = (int) (x * EditActivity.editScale);
        layoutParams.topMargin = (int) (y * EditActivity.editScale);
        editView.setMediaElement(width, height, EditActivity.editScale, mediaElement);
        if (mediaElement.constraints != null) {
            editView.setRotation(mediaElement.constraints.rotation);
        }
        fl.addView(editView, layoutParams);
        // Called after addView so the buttons are added above this slot.
        initIcon(activity,editView);
        editViewList.add(editView);
    }

    /**
     * Adds a non-interactive decoration image, loaded from assets or the downloaded resource
     * folder, and caches the first view made for each element id.
     */
    private void createWidgetElement(WidgetElement widgetElement) {
        CloneImageView widgetView = new CloneImageView(activity);
        widgetView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        widgetView.setEnabled(false);
        if (widgetElement.name != null) {
            Bitmap bmp;
            try {
                // The stream is opened only to test whether the asset exists; any exception,
                // including one from getImageFromAsset, falls back to the downloaded file.
                InputStream is = MyApplication.appContext.getAssets().open("airbnb_loader/" + widgetElement.name);
                is.close();
                bmp = EncryptShaderUtil.instance.getImageFromAsset("airbnb_loader/" + widgetElement.name);
            } catch (Exception e) {
                bmp = EncryptShaderUtil.instance.getImageFromFullPath(ResourceDownloader.getInstance().getAirbnbFile(widgetElement.name).getPath());
            }
            widgetView.setImageBitmap(bmp);
        }
        // With constraints the image is placed by scaled margins and rotation; without them it
        // fills the whole frame.
        if (widgetElement.constraints != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (widgetElement.constraints.width * EditActivity.editScale), (int) (widgetElement.constraints.height * EditActivity.editScale));
            layoutParams.leftMargin = (int) (widgetElement.constraints.x * EditActivity.editScale);
            layoutParams.topMargin = (int) (widgetElement.constraints.y * EditActivity.editScale);
            widgetView.setLayoutParams(layoutParams);
            widgetView.setRotation(widgetElement.constraints.rotation);
        } else {
            widgetView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (widgetElement.tintColor != null) {
            // tintColor must be a string that Color.parseColor accepts.
            widgetView.setColorFilter(Color.parseColor(widgetElement.tintColor));
        }
        // Alpha is applied only strictly between 0 and 1; a value of 0, 1 or out of range leaves
        // the view fully opaque.
        if (widgetElement.alpha > 0 && widgetElement.alpha < 1) {
            widgetView.setAlpha(widgetElement.alpha);
        }
        fl.addView(widgetView);
        widgets.add(widgetView);
        widgetElements.add(widgetElement);
        // The first view stored for an id is kept; later widgets with the same id do not replace
        // it.
        if (!ViewCacheHolder.getInstance().viewMap.containsKey(widgetElement.elementId)) {
            ViewCacheHolder.getInstance().viewMap.put(widgetElement.elementId, widgetView);
        }
    }

    /**
     * Shows the control view over the first selected sticker in list order, or hides it. It does
     * nothing while the page has no stickers.
     */
    public void updateTopControlView() {
        if (editDiyViewList.size() == 0) {
            return;
        }
        if (diyTopControlView == null) {
            diyTopControlView = new DiyTopControlView(getContext(), new DiyTopControlViewCallBack() {
                @Override
                public void onClickRightTopBtn() {
                    if (stickerViewToWantListener != null) {
                        stickerViewToWantListener.onClickDelete();
                    }
                    // Re-syncs after a delete so the controls hide if no sticker is selected any
                    // more.
                    updateTopControlView();
                }

                @Override
                public void onClickLeftTopBtn() {
                }

                @Override
                public void onClickLeftBottomBtn() {
                    if (stickerViewToWantListener != null) {
                        stickerViewToWantListener.onClickEraserActivity();
                    }
                }

                @Override
                public void onClickRightBottomBtn() {
                    if (stickerViewToWantListener != null) {
                        stickerViewToWantListener.onGotoPhotoFilter();
                    }
                }
            });
            fl.addView(diyTopControlView);

        }
        // Raised on every call so it stays above any view added since it was created.
        diyTopControlView.bringToFront();
        DiyStickerView select = null;
        for (DiyStickerView diyStickerView : editDiyViewList) {
            if (diyStickerView.isSelect()) {
                select = diyStickerView;
                break;
            }
        }
        if (select != null) {
            diyTopControlView.setVisibility(VISIBLE);
            diyTopControlView.setViewSize(select);
        } else {
            diyTopControlView.setVisibility(INVISIBLE);
        }
    }

    // ImageEditView长按
    private View.OnLongClickListener editViewLongClickListener = new View.OnLongClickListener() {
        // Only acts when there are at least two slots, since a drag can only swap media between
        // two different slots.
        @Override
        public boolean onLongClick(View v) {
            if (editViewList.size() > 1) {
                // 检查触摸的view
                dragEditView = findTouchEditView(point.x, point.y);
                if (dragEditView != null) {
                    // Haptic cue for the start of a drag.
                    mVibrator.vibrate(100);
                    final int w = dragEditView.getWidth();
                    final int h = dragEditView.getHeight();
                    // The preview starts at the slot's full size and shows the same image source,
                    // loaded with Glide.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dragImageView.getLayoutParams();
                    layoutParams.width = dragEditView.getWidth();
                    layoutParams.height = dragEditView.getHeight();
                    dragImageView.setLayoutParams(layoutParams);
                    Glide.with(dragImageView)
                            .load(dragEditView.getImageSrcPath())
                            .into(dragImageView);
                    // The animator is created on the first long press and reused afterwards.
                    if (valueAnimator == null) {
                        valueAnimator = ValueAnimator.ofFloat(0f, 100f);
                        valueAnimator.setDuration(200);
                    }
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Over 200 ms the value runs from 0 to 100, shrinking the preview to
                            // half size and fading it to 0.5 alpha, centered on the down point.
                            // For w = 400 at value 50, width = 400 - 200 * 50 / 100 = 300 and
                            // alpha = 0.75.
                            float value = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
                            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) dragImageView.getLayoutParams();
                            float dw = w / 2f;
                            float dh = h / 2f;
                            fl.width = (int) (w - dw * value / 100);
                            fl.height = (int) (h - dh * value / 100);
                            dragImageView.setLayoutParams(fl);
                            dragImageView.setX(point.x - fl.width / 2f);
                            dragImageView.setY(point.y - fl.height / 2f);
                            dragImageView.setAlpha(1 - 0.5f * value / 100);
                        }
                    });

                    fl.bringChildToFront(dragImageView);
                    dragImageView.setVisibility(View.VISIBLE);
                    valueAnimator.start();
                }
            }
            // Returning true marks the long press as handled, so no click fires when the finger
            // lifts.
            return true;
        }
    };
    // ImageEditView单击
    private View.OnClickListener editViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click more than 200 ms after the last click on the same slot goes to the slot's
            // edit listener. A quicker second click toggles between center and center-crop,
            // wrapped in before and after snapshots and an edit record.
            boolean touch = false;
            // 检查触摸的view
            ImageEditView touchView = findTouchEditView(point.x, point.y);
            if (touchView != null) {
                touch = true;
                if (System.currentTimeMillis() - touchView.getLastClickTime() > 200) {
                    touchView.getEditListener().onClick(touchView);
                } else {
                    if (touchView.isCenter()) {
                        touchView.savePreElement();
                        touchView.setImageCenterCrop();
                        touchView.savePostElement();
                        touchView.addEditRecord();
                    } else {
                        touchView.savePreElement();
                        touchView.setImageCenter();
                        touchView.savePostElement();
                        touchView.addEditRecord();
                    }
                }
                // Updated for both branches, so a third quick click toggles back.
                touchView.setLastClickTime(System.currentTimeMillis());
            }
            // A tap that misses every slot hides the text sticker; this cast requires the host
            // activity to be an EditActivity.
            if (!touch) {
                ((EditActivity) activity).hideTextSticker();
            }
        }
    };
    /**
     * Tracks the finger for drag-and-swap. It returns false so the frame's own click and
     * long-click handling still runs after it.
     */
    private View.OnTouchListener editviewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Stored before the frame's click logic runs, so the click and long-click
                // listeners read this position.
                case MotionEvent.ACTION_DOWN:
                    // 记录手指按下的位置
                    point.x = event.getX();
                    point.y = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragImageView != null && dragImageView.getVisibility() == VISIBLE) {
                        // While the preview is visible, the parent may not intercept, so a paging
                        // parent cannot take the gesture mid-drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // 拖动图片跟随手指
                        dragImageView.setX(event.getX() - dragImageView.getWidth() / 2f);
                        dragImageView.setY(event.getY() - dragImageView.getHeight() / 2f);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Stops the shrink animation if the finger lifts early, then resets and hides
                    // the preview.
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                    }
                    dragImageView.setAlpha(1f);
                    dragImageView.setVisibility(INVISIBLE);
                    // 停止拖动
                    // 检查触摸的view
                    ImageEditView touchView = findTouchEditView(event.getX(), event.getY());
                    // Media are swapped only when a drag was started and the finger is released
                    // over a different slot; a plain tap leaves dragEditView null.
                    boolean exchange = false;
                    if (touchView != null) {
                        if (dragEditView != null) {
                            exchange = touchView != dragEditView;
                        }
                    }
                    if (exchange) {
                        dragEditView.swapMediaContent(touchView, true);
                    }
                    // Cleared on every up or cancel so the next gesture starts with no drag
                    // source.
                    dragEditView = null;
                    break;
            }
            return false;
        }
    };
    /**
     * Created on the first long press that finds a slot.
     */
    private ValueAnimator valueAnimator;
    // 根据触摸位置找到对应的ImageEditView
    private ImageEditView findTouchEditView(float touchX, float touchY) {
        // Returns the topmost slot whose hit test contains the point, or null when none does.
        for (int i = editViewList.size() - 1; i >= 0; i--) {
            ImageEditView editView = editViewList.get(i);
            if (isTouchView(editView, touchX, touchY)) {
                return editView;
            }
        }
        return null;
    }
    // 振动器
    private Vibrator mVibrator;

    /**
     * Creates 24 dp edit and delete buttons sharing one LayoutParams object, raises them above the
     * slot, leaves them invisible and hands them to the slot.
     */
    private void initIcon(Context context,ImageEditView imageEditView) {
        ImageView editBtn = new ImageView(context);
        ImageView deleteBtn = new ImageView(context);
        FrameLayout.LayoutParams lpp =
                new FrameLayout.LayoutParams(AppContextHolder.dp2px(24.0F), AppContextHolder.dp2px(24.0F));
        editBtn.setLayoutParams(lpp);
        deleteBtn.setLayoutParams(lpp);
        editBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        deleteBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        editBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_filter));
        deleteBtn.setImageDrawable(getResources().getDrawable(R.drawable.edit_btn_delete));
        fl.addView(editBtn);
        fl.addView(deleteBtn);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit opens re-editing through the shared listener; delete clears the slot's
                // content.
                imageEditListener.onReEdit(imageEditView);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageEditView.deleteContent(true);
            }
        });
        fl.bringChildToFront(editBtn);
        fl.bringChildToFront(deleteBtn);
        editBtn.setVisibility(INVISIBLE);
        deleteBtn.setVisibility(INVISIBLE);
        imageEditView.setDeleteBtn(deleteBtn);
        imageEditView.setEditBtn(editBtn);
    }

    private boolean isTouchView(ImageEditView editView, float x, float y) {
        // tempPoint is reused on each call, and its value is replaced by the mapped point.
        tempPoint.set(x, y);
        // Maps the point between the frame's and the slot's coordinates so the slot's own hitTest
        // can judge it, including when the slot is rotated.
        ViewPointMapper.mapPointToView(tempPoint, editView, fl);
        return editView.hitTest(tempPoint.x, tempPoint.y);
    }

    private PointF tempPoint = new PointF();

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        fl.setBackgroundColor(color);
    }


}
