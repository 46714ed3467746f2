/*
 * Hosts the editable text stickers of the canvas and keeps each sticker's model, view, background
 * and animators in step. Each sticker lives in its own wrapper FrameLayout, twice the edit size,
 * which holds an OKStickerView with a TextStickView as content and, when the text animation has a
 * paramDic, a TextBgView placed beneath it. Five SparseArrays keyed by the attachment id tie these
 * objects together, and the add, delete and undo paths update them together. Touches are
 * hit-tested against sticker views and routed to one wrapper for the whole gesture. Playback time
 * and the current page decide which stickers and backgrounds are visible and where their animators
 * are seeked.
 */
package com.garviria.animatedstory.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.activity.EditActivity;
import com.garviria.animatedstory.animation.entity.AnimationPagerConfig;
import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.animation.entity.ParamDic;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.animation.viewAnimator.BgColorTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.OpacityAnimator;
import com.garviria.animatedstory.animation.viewAnimator.PositionAnimator;
import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.animation.viewAnimator.ViewAnimatorFactory;
import com.garviria.animatedstory.attachment.entity.Attachment;
import com.garviria.animatedstory.attachment.entity.AttachmentType;
import com.garviria.animatedstory.attachment.entity.StickerAttachment;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.billing.EditUndoManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.garviria.animatedstory.player.StickerUtils;
import com.garviria.animatedstory.util.AnimationAssist;
import com.garviria.animatedstory.view.diysticker.DiyStickerView;
import com.prilaren.utils.EncryptShaderUtil;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.util.ViewPointMapper;
import com.strange.androidlib.util.AppContextHolder;

import java.util.List;

public class StickerLayer extends FrameLayout implements OKStickerView.OnOperationListener {

    // 当前文字贴纸
    private OKStickerView curTextView;

    /**
     * Starts far below zero so that the first setCurrentTime call passes the 10000 change
     * threshold: a first call with 0 differs by 100000.
     */
    private long currentTime = -100000;

    /**
     * Null whenever no watermark is shown; while present it is brought to the front after every
     * addView.
     */
    private WaterMaskView waterMask;

    /**
     * Full-size guide that is invisible except while a dragged sticker's centre is within 20 px of
     * the canvas centre.
     */
    private HelperView helperView;

    /**
     * Sticker models keyed by attachment id; this is the master list that the playback and page
     * loops walk.
     */
    private SparseArray<Attachment> stickers;

    /**
     * Sticker views under the same ids as stickers; touch hit-testing walks this array from its
     * last index to its first.
     */
    private SparseArray<OKStickerView> stickerViews;

    /**
     * Holds an entry only for stickers whose text animation has a paramDic; a missing entry means
     * the sticker has no background view.
     */
    private SparseArray<TextBgView> borderViews;

    /**
     * An entry may be null when the animation defines neither an animation class nor an animation
     * group, so every reader checks for null and for length.
     */
    private SparseArray<ViewAnimator[]> animators;

    /**
     * Wrapper FrameLayout per id; removing it from the layer also removes the sticker view and
     * background it contains.
     */
    private SparseArray<FrameLayout> editFrameLayouts;  // 保存当前的文字帖纸

    /**
     * Reset to false whenever a sticker is selected or the selection is cleared.
     */
    private boolean showVideoAdjustPanel = false;

    /**
     * Only stored; setShowType uses the value to show the watermark board for 0 and hide it
     * otherwise.
     */
    private int showType = 0;

    /**
     * Mirrors whether waterMask is attached; addWaterMask sets it and removeWaterMask clears it.
     */
    private boolean hasWaterMask = false;

    /**
     * Public flag cleared whenever the text editor is opened for a sticker by a click or a double
     * click.
     */
    public boolean hasClickStyle = true;

    /**
     * Cleared together with hasClickStyle when the editor is opened.
     */
    public boolean hasClickAnimation = true;

    /**
     * Receives undo records, deletions, edit requests, copy requests and watermark cancel clicks.
     */
    private StickerLayerCallback callback;

    /**
     * Supplies the total and ending durations, the page list and the current page; every
     * page-related method dereferences it, so it must be set before any of them runs.
     */
    private AnimationAssist animationAssist;

    /**
     * Kept so textUndoOp can reach the hosting EditActivity and test whether the activity is
     * destroyed before running posted work.
     */
    private Context context;

    /**
     * Supplied from outside; their controls are hidden whenever a text sticker is selected.
     */
    private List<ImageEditView> imageEditViews;

    /**
     * Supplied from outside; each is deselected whenever a text sticker is selected.
     */
    private List<DiyStickerView> diyStickerViews;

    /**
     * Both shorter constructors chain down to the three-argument one, so init runs exactly once
     * for every construction path.
     */
    public StickerLayer(Context context) {
        this(context, null);
    }

    public StickerLayer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is stored before init runs because the sticker-adding methods build their views
     * with it.
     */
    public StickerLayer(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Creates the background view for a text sticker, inserts it under the sticker in its wrapper
     * and sizes it once layout has run. The type string in paramDic picks a dedicated view;
     * otherwise a non-empty image name gives an image background, a positive border width gives a
     * bordered view, and anything else gives a plain rectangle. The view is registered in
     * borderViews and handed to the content view. Nothing happens when paramDic is null.
     */
    private void addTextBgParam(final OKStickerView okStickerView, final TextSticker textSticker, final FrameLayout frameLayout) {
        if (textSticker.textAnimation.paramDic != null) {
            final ViewGroup.LayoutParams stickerViewLayout = okStickerView.getLayoutParams();
            final ParamDic paramDic = textSticker.textAnimation.paramDic;
            TextBgView bgView = null;
            if ("circle".equals(paramDic.type)) {
                bgView = new TextCircleView(context);
            } else if ("uparrow".equals(paramDic.type)) {
                TextUpArrowView upArrowView = new TextUpArrowView(context);
                bgView = upArrowView;
                // Border widths in paramDic are unscaled and are multiplied by editScale, as the
                // plain border view below also does.
                upArrowView.setBorderWidth(paramDic.borderWidth * EditActivity.editScale);
            } else if ("436_5".equals(paramDic.type)) {
                bgView = new TextImage436_5View(context);
            } else if ("442_1".equals(paramDic.type)) {
                bgView = new TextImage442_1View(context);
            } else if (!TextUtils.isEmpty(paramDic.imageName)) {
                TextImageBgView textImageBgView = new TextImageBgView(context);
                bgView = textImageBgView;
                Bitmap bgImg;

                // use the bundled asset if present, otherwise the downloaded file
                try {
                    // Opening and closing the asset only checks whether it is bundled; any
                    // exception, including one from the asset decode, falls through to loading the
                    // downloaded copy by its full path.
                    MyApplication.appContext.getAssets()
                            .open("airbnb_loader/" + paramDic.imageName).close();
                    bgImg = EncryptShaderUtil.instance
                            .getImageFromAsset("airbnb_loader/" + paramDic.imageName);
                } catch (Exception e) {
                    bgImg = EncryptShaderUtil.instance
                            .getImageFromFullPath(ResourceDownloader.getInstance()
                                    .getAirbnbFile(paramDic.imageName).getPath());
                }
                // A hidden image background is still sized and placed; isBgImageHidden keeps the
                // visibility passes from showing it again.
                if (paramDic.hideImage) {
                    bgView.setVisibility(View.INVISIBLE);
                }
                textImageBgView.setBitmap(bgImg);
                textImageBgView.setNinePatchBounds(paramDic.ninePatch);
            } else {
                if (paramDic.borderWidth > 0) {
                    BorderView borderView = new BorderView(context);
                    bgView = borderView;
                    borderView.setBorderWidth(paramDic.borderWidth * EditActivity.editScale);
                } else {
                    bgView = new RectangleView(context);
                }
            }
            // The content view keeps a reference to its background view as well, so both must be
            // replaced together when the animation is rebuilt.
            okStickerView.getContentView().setTextBgView(bgView);
            borderViews.put(textSticker.id, bgView);

            // The 10 by 10 size is a placeholder; the posted runnable below sets the real width
            // and height once the sticker has been laid out.
            FrameLayout.LayoutParams bgViewParam = new FrameLayout.LayoutParams(10, 10);
            final TextBgView finalBgView = bgView;
            // Inserting at the sticker's own index pushes the sticker one slot up, so the
            // background draws beneath it; an index below zero means the sticker is not in this
            // wrapper, and the background is appended.
            int i = frameLayout.indexOfChild(okStickerView);
            if (i >= 0) {
                frameLayout.addView(bgView, i, bgViewParam);
            } else {
                frameLayout.addView(bgView, bgViewParam);
            }
            // Runs after the current layout pass so the text line height and the sticker position
            // are available; the sticker's layout width and height are read only when the runnable
            // runs.
            okStickerView.post(() -> {
                // The 120 px subtracted here is the margin that addDefaultSticker and
                // addTemplateSticker add to the content size, 60 px per side, which matches the 60
                // px offset passed for the position.
                PointF frameSize = StickerUtils.calcBgSize(stickerViewLayout.width - 120,
                        stickerViewLayout.height - 120, okStickerView.getContentView()
                        .getTextLineHeight(), paramDic, EditActivity.editScale);
                int w = (int) frameSize.x;
                int h = (int) frameSize.y;

                FrameLayout.LayoutParams bgViewParam1 =
                        (FrameLayout.LayoutParams) finalBgView.getLayoutParams();
                bgViewParam1.width = w;
                bgViewParam1.height = h;
                finalBgView.setLayoutParams(bgViewParam1);

                PointF bgPos = StickerUtils.calcBgPosition(
                        stickerViewLayout.width - 120,
                        stickerViewLayout.height - 120,
                        60.0f,
                        okStickerView.getX(),
                        okStickerView.getY(),
                        w,
                        h,
                        okStickerView.getContentView().getTextLineHeight(),
                        paramDic,
                        EditActivity.editScale);
                float bgX = bgPos.x;
                float bgY = bgPos.y;
                finalBgView.setX(bgX);
                finalBgView.setY(bgY);

                if (paramDic.cornerRadius != null) {
                    // The radius is a share of the shorter side plus a scaled constant; for a 300
                    // by 100 background with percentage 0.5, constant 4 and editScale 2 it is 100
                    // × 0.5 + 8 = 58.
                    float shortSide = w > h ? h : w;
                    finalBgView.setCornerRadius(shortSide * paramDic.cornerRadius.percentage + paramDic.cornerRadius.constant * EditActivity.editScale);
                }

                // For bgType 1 the sticker's own textBgColor wins when it is set and not fully
                // transparent; otherwise paramDic.imageColor is used if present. A missing '#' is
                // added, so "FF0000" is parsed as "#FF0000".
                if (textSticker.textAnimation.bgType == 1) {
                    if (!TextUtils.isEmpty(textSticker.textBgColor) && Color.parseColor(textSticker.textBgColor.contains("#")
                            ? textSticker.textBgColor : "#" + textSticker.textBgColor) != Color.TRANSPARENT) {
                        if (textSticker.textBgColor.contains("#")) {
                            finalBgView.setColor(Color.parseColor(textSticker.textBgColor));
                        } else {
                            finalBgView.setColor(Color.parseColor("#" + textSticker.textBgColor));
                        }
                    } else {
                        if (!TextUtils.isEmpty(paramDic.imageColor)) {
                            if (paramDic.imageColor.contains("#")) {
                                finalBgView.setColor(Color.parseColor(paramDic.imageColor));
                            } else {
                                finalBgView.setColor(Color.parseColor("#" + paramDic.imageColor));
                            }
                        }
                    }
                }

                // Animators for this id are reset after the background has moved; any exception is
                // swallowed so the visibility pass below still runs.
                try {
                    ViewAnimator[] viewAnimators = animators.get(textSticker.id);
                    if (viewAnimators != null && viewAnimators.length > 0) {
                        for (int j = 0; j < viewAnimators.length; j++) {
                            viewAnimators[j].reset();
                        }
                    }
                } catch (Exception e) {

                }
                // A new background starts out visible, so page visibility is applied again to hide
                // it on stickers that belong to another page.
                updateStickerShowOnPager();
            });
        }
    }

    /**
     * Sends a touch event to a child in the child's own coordinates. Without a transform it shifts
     * the event by the scroll offset minus the child's left and top, dispatches it, and shifts it
     * back so the caller's event is unchanged. For example, a child with left 50 and no scroll
     * turns x 120 into 70. A rotated or scaled child gets a copy that is also mapped through the
     * inverse of the child matrix, and the copy is recycled afterwards.
     */
    private boolean dispatchEventOnChild(MotionEvent ev, View child) {
        boolean result;
        if (child.getMatrix().isIdentity()) {
            float offsetX = getScrollX() - child.getLeft();
            float offsetY = getScrollY() - child.getTop();
            ev.offsetLocation(offsetX, offsetY);
            result = child.dispatchTouchEvent(ev);
            ev.offsetLocation(-offsetX, -offsetY);
        } else {
            MotionEvent transformedEvent = MotionEvent.obtain(ev);
            transformedEvent.offsetLocation(getScrollX() - child.getLeft(),
                    getScrollY() - child.getTop());
            // The shared invertMatrix field is overwritten on each call instead of allocating a
            // new matrix per event.
            child.getMatrix().invert(invertMatrix);
            transformedEvent.transform(invertMatrix);
            result = child.dispatchTouchEvent(transformedEvent);
            transformedEvent.recycle();
        }
        return result;
    }

    /**
     * The helper guide is the first child, so every sticker wrapper added later draws above it.
     * The watermark refresh that addView triggers here returns at once because no watermark exists
     * yet.
     */
    private void init() {
        helperView = new HelperView(getContext());
        helperView.setVisibility(INVISIBLE);
        addView(helperView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        stickers = new SparseArray<>();
        stickerViews = new SparseArray<>();
        borderViews = new SparseArray<>();
        animators = new SparseArray<>();
        editFrameLayouts = new SparseArray<>();
        // Turning off child clipping lets wrappers and their stickers draw beyond this layer's
        // bounds.
        setClipChildren(false);
    }

    /**
     * Builds the animator array for a sticker and stores it under its id. The length is the group
     * size plus one when an animation class is present; group animators fill the first slots and
     * the main animator takes the last. For example, two group properties and a class give
     * [group0, group1, main]. The method reads textSticker.textAnimation without a null check, and
     * the callers test it first.
     */
    private void tryAddAnimators(OKStickerView okStickerView, TextSticker textSticker) {
        int animatorNum = 0;
        if (!TextUtils.isEmpty(textSticker.textAnimation.animationClass)) {
            animatorNum++;
        }
        List<AnimationProperty> animationProperties = textSticker.textAnimation.animationGroup;
        if (animationProperties != null) {
            animatorNum += animationProperties.size();
        }
        ViewAnimator[] tmpViewAnimators = new ViewAnimator[animatorNum];
        if (textSticker.textAnimation.animationGroup != null
                && textSticker.textAnimation.animationGroup.size() > 0) {
            for (int i = 0; i < textSticker.textAnimation.animationGroup.size(); i++) {
                tmpViewAnimators[i] = ViewAnimatorFactory
                        .createAnimator(okStickerView,
                                textSticker.textAnimation.animationGroup.get(i),
                                textSticker.getDuration(), EditActivity.editScale);
            }
        }

        if (!TextUtils.isEmpty(textSticker.textAnimation.animationClass)) {
            ViewAnimator mainAnimator = ViewAnimatorFactory.
                    createAnimator(okStickerView,
                            textSticker.textAnimation,
                            textSticker.getDuration(), EditActivity.editScale);
            // A BgColorTextAnimation gets its own second set of group animators, so each group
            // property is then driven both from the array slot and from inside the main animator.
            mainAnimator.showBg = true;
            if (mainAnimator instanceof BgColorTextAnimation) {
                if (textSticker.textAnimation.animationGroup != null
                        && textSticker.textAnimation.animationGroup.size() > 0) {
                    ViewAnimator[] viewAnimators =
                            new ViewAnimator[textSticker.textAnimation.animationGroup.size()];
                    for (int j = 0; j < textSticker.textAnimation.animationGroup.size(); j++) {
                        viewAnimators[j] = ViewAnimatorFactory
                                .createAnimator(okStickerView,
                                        textSticker.textAnimation.animationGroup.get(j),
                                        textSticker.getDuration(), EditActivity.editScale);
                    }
                    ((BgColorTextAnimation) mainAnimator)
                            .setViewAnimators(viewAnimators);
                }
            }

            // For bgType 2 the background colour goes to the main animator, whereas bgType 1
            // colours the background view in addTextBgParam; the '#' handling is the same.
            if (textSticker.textAnimation.bgType == 2
                    && !TextUtils.isEmpty(textSticker.textBgColor)) {
                if (textSticker.textBgColor.contains("#")) {
                    mainAnimator.setColor(Color.parseColor(textSticker.textBgColor));
                } else {
                    mainAnimator.setColor(Color.parseColor("#" + textSticker.textBgColor));
                }
            }
            if (mainAnimator != null) {
                tmpViewAnimators[animatorNum - 1] = mainAnimator;
            }
        }
        // Zero animators store an explicit null, so getViewAnimators returns null for such a
        // sticker.
        if (animatorNum > 0) {
            animators.put(textSticker.id, tmpViewAnimators);
        } else {
            animators.put(textSticker.id, null);
        }
    }

    /**
     * Recomputes the background's size, position and corner radius from the content view's current
     * width, height and absolute position, which is the sticker's X plus the content view's X.
     * Unlike addTextBgParam it measures the content view, so no 120 px margin is subtracted.
     * Nothing happens unless the sticker has a registered background and a paramDic. It runs on
     * every move, scale and frame update and after an animation has been rebuilt.
     */
    private void updateTextBgFrame(OKStickerView okStickerView) {
        TextSticker textSticker = okStickerView.getContentView().getTextElement();
        TextBgView bgView = borderViews.get(textSticker.id);
        if (bgView != null && textSticker.textAnimation.paramDic != null) {
            int contentWidth = okStickerView.contentView.getWidth();
            int contentHeight = okStickerView.contentView.getHeight();
            ParamDic paramDic = textSticker.textAnimation.paramDic;
            PointF frameSize = StickerUtils.calcBgSize(contentWidth, contentHeight, okStickerView.getContentView().getTextLineHeight(), paramDic, EditActivity.editScale);
            int bgW = (int) frameSize.x;
            int bgH = (int) frameSize.y;
            FrameLayout.LayoutParams bgViewParam = (FrameLayout.LayoutParams) bgView.getLayoutParams();
            bgViewParam.width = bgW;
            bgViewParam.height = bgH;
            PointF tVecP = StickerUtils.calcBgFramePosition(contentWidth, contentHeight,
                    okStickerView.getX() + okStickerView.contentView.getX(),
                    okStickerView.getY() + okStickerView.contentView.getY(),
                    bgW, bgH, okStickerView.contentView.getTextLineHeight(), paramDic, EditActivity.editScale);
            float bgX = tVecP.x;
            float bgY = tVecP.y;
            bgView.setX(bgX);
            bgView.setY(bgY);
            bgView.setLayoutParams(bgViewParam);

            if (paramDic.cornerRadius != null) {
                float shortSide = bgW > bgH ? bgH : bgW;
                bgView.setCornerRadius(shortSide * paramDic.cornerRadius.percentage + paramDic.cornerRadius.constant * EditActivity.editScale);
            }

            // The id is found by a reverse lookup of the view in stickerViews; any exception from
            // the lookup or from a reset is swallowed.
            try {
                int index = stickerViews.indexOfValue(okStickerView);
                int key = stickerViews.keyAt(index);
                ViewAnimator[] viewAnimators = animators.get(key);
                if (viewAnimators != null && viewAnimators.length > 0) {
                    for (int i = 0; i < viewAnimators.length; i++) {
                        viewAnimators[i].reset();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Creates a new text sticker centred on the canvas with the given animation config, registers
     * it under a fresh id and selects it. The wrapper is twice the edit size and centred by
     * gravity, so the canvas centre sits at (editWidth, editHeight) inside it. With editWidth 1000
     * and a sticker 400 wide, x = (1000 - 400) / 2 + 500 = 800, which puts the sticker's centre at
     * 1000, the wrapper's centre.
     */
    public OKStickerView addDefaultSticker(final TextSticker textSticker, final TextAnimationConfig textAnimationConfig) {
        final FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int) EditActivity.editWidth * 2, (int) EditActivity.editHeight * 2);
        frameLayoutParams.gravity = Gravity.CENTER;
        addView(frameLayout, frameLayoutParams);

        final OKStickerView okStickerView = new OKStickerView(getContext(), (int) EditActivity.editWidth, (int) EditActivity.editHeight);
        // The default size is 230 by 48 dp plus a 120 px margin; square animations use 200 by 200
        // dp with no margin added.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                AppContextHolder.dpToPx(230) + 120, AppContextHolder.dpToPx(48) + 120);
        if (StickerUtils.isSquareAnimation(textAnimationConfig)) {
            layoutParams.width = DisplayUtils.dpToPx(200);
            layoutParams.height = DisplayUtils.dpToPx(200);
        }
        okStickerView.setLayoutParams(layoutParams);
        frameLayout.addView(okStickerView);
        okStickerView.setX((EditActivity.editWidth - layoutParams.width) / 2.0f + EditActivity.editWidth * 0.5f);
        okStickerView.setY((EditActivity.editHeight - layoutParams.height) / 2.0f + EditActivity.editHeight * 0.5f);

        okStickerView.setOperationListener(this);
        okStickerView.setSelect(true);

        TextStickView textStickView = new TextStickView(getContext());
        // The config is attached to the model before setTextElement so the view is built with it.
        textSticker.textAnimation = textAnimationConfig;
        textStickView.setTextElement(textSticker, false);
        textStickView.setEnabled(false);
        textStickView.addTextChangedListener(textWatcher);
        // The fresh id is written into the model before it is used as the key in every map.
        int id = Attachment.nextId();
        textSticker.id = id;
        stickers.put(id, textSticker);
        okStickerView.addContentView(textStickView);
        stickerViews.put(id, okStickerView);
        editFrameLayouts.put(id, frameLayout);
        if (textSticker.textAnimation != null) {
            // A paramDic background left at bgType 0 while the text has a background colour is
            // promoted to bgType 1, so addTextBgParam paints the background view with that colour.
            if (textSticker.textAnimation.paramDic != null && textSticker.textAnimation.bgType == 0 && !TextUtils.isEmpty(textSticker.textBgColor)) {
                textSticker.textAnimation.bgType = 1;
            }
            addTextBgParam(okStickerView, textSticker, frameLayout);
            tryAddAnimators(okStickerView, textSticker);
        }
        // Selecting the new sticker clears the border, icons and enabled state of every other
        // sticker.
        selectStickerView(okStickerView);
        return okStickerView;
    }

    /**
     * Adds a copy of an existing sticker under a fresh id. The copy keeps the source's size and
     * position inside its wrapper, and its wrapper is placed 20 px right and 20 px down from the
     * source's wrapper, so it appears offset by 20 px. The source must already sit in a parent
     * ViewGroup, because the wrapper position is read from there. The rotation is copied in a
     * posted runnable, and the final onStickerClick selects the copy and shows its border and
     * icons.
     */
    public OKStickerView addSticker(final TextSticker textSticker, final OKStickerView copyOKStickerView) {
        int id = Attachment.nextId();
        textSticker.id = id;
        final FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int) EditActivity.editWidth * 2, (int) EditActivity.editHeight * 2);
        addView(frameLayout, frameLayoutParams);

        OKStickerView okStickerView = new OKStickerView(getContext(), (int) EditActivity.editWidth, (int) EditActivity.editHeight);
        okStickerView.setLayoutParams(new FrameLayout.LayoutParams(copyOKStickerView.getWidth(), copyOKStickerView.getHeight()));
        frameLayout.addView(okStickerView);
        float x = ((ViewGroup) copyOKStickerView.getParent()).getX();
        float y = ((ViewGroup) copyOKStickerView.getParent()).getY();
        okStickerView.setX(copyOKStickerView.getX());
        okStickerView.setY(copyOKStickerView.getY());

        frameLayout.setX(x + 20);
        frameLayout.setY(y + 20);

        okStickerView.setShowBorderAndIcon(false);
        okStickerView.setOperationListener(this);
        okStickerView.setSelect(true);

        TextStickView textStickView = new TextStickView(getContext());
        textStickView.setEnabled(false);
        textStickView.setTextElement(textSticker, false);
        textStickView.addTextChangedListener(textWatcher);
        okStickerView.addContentView(textStickView);
        stickers.put(id, textSticker);
        stickerViews.put(id, okStickerView);
        editFrameLayouts.put(id, frameLayout);
        if (textSticker.textAnimation != null) {
            addTextBgParam(okStickerView, textSticker, frameLayout);
            tryAddAnimators(okStickerView, textSticker);
        }
        frameLayout.post(() -> {
            okStickerView.setRotation(copyOKStickerView.getRotation());
        });
        onStickerClick(okStickerView);
        return okStickerView;
    }

    /**
     * Adds a sticker from template constraints, which are scaled by editScale; the view gets a 120
     * px margin and is shifted back by 60 px so the content lands on the constraint rectangle. For
     * x 100, editScale 2 and editWidth 1000, x = 200 - 60 + 500 = 640 inside the centred wrapper.
     * The sticker is not selected.
     */
    public OKStickerView addTemplateSticker(final TextSticker textSticker) {
        final FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int) EditActivity.editWidth * 2, (int) EditActivity.editHeight * 2);
        frameLayoutParams.gravity = Gravity.CENTER;
        addView(frameLayout, frameLayoutParams);

        final OKStickerView okStickerView = new OKStickerView(getContext(), (int) EditActivity.editWidth, (int) EditActivity.editHeight);
        okStickerView.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (textSticker.getConstraints().width * EditActivity.editScale) + 120,
                (int) (textSticker.getConstraints().height * EditActivity.editScale) + 120));
        frameLayout.addView(okStickerView);
        okStickerView.setX(textSticker.getConstraints().x * EditActivity.editScale - 120 / 2 + EditActivity.editWidth * 0.5f);
        okStickerView.setY(textSticker.getConstraints().y * EditActivity.editScale - 120 / 2 + EditActivity.editHeight * 0.5f);

        okStickerView.setShowBorderAndIcon(false);
        okStickerView.setOperationListener(this);
        okStickerView.setSelect(true);

        final TextStickView textStickView = new TextStickView(getContext());
        textStickView.setEnabled(false);
        textStickView.setTextElement(textSticker, false);
        textStickView.addTextChangedListener(textWatcher);

        int id = Attachment.nextId();
        textSticker.id = id;
        stickers.put(id, textSticker);
        okStickerView.addContentView(textStickView);
        stickerViews.put(id, okStickerView);
        editFrameLayouts.put(textSticker.id, frameLayout);
        // After layout the Y position is recomputed from the laid-out height and the rotation is
        // applied. For y 50, height 60, editScale 2 and a laid-out height of 240: 100 - 40 + (120
        // + 80 - 240) / 2 = 40, then editHeight / 2 is added.
        textStickView.post(new Runnable() {
            @Override
            public void run() {
                textStickView.height = okStickerView.getLayoutParams().height;
                textStickView.constraintHeight = textSticker.getConstraints().height * EditActivity.editScale;
                float y = textSticker.getConstraints().y * EditActivity.editScale - 40 + (textStickView.constraintHeight + 80 - textStickView.height) / 2;
                okStickerView.setY(y + EditActivity.editHeight * 0.5f);
                okStickerView.setRotation(textSticker.getConstraints().rotation);
            }
        });
        // Same bgType promotion as in addDefaultSticker before the background and animators are
        // built.
        if (textSticker.textAnimation != null) {
            if (textSticker.textAnimation.paramDic != null && textSticker.textAnimation.bgType == 0 && !TextUtils.isEmpty(textSticker.textBgColor)) {
                textSticker.textAnimation.bgType = 1;
            }
            addTextBgParam(okStickerView, textSticker, frameLayout);
            tryAddAnimators(okStickerView, textSticker);
        }
        return okStickerView;
    }

    /**
     * The other addView overloads of a ViewGroup all end up in this one, so every child added
     * keeps the watermark as the topmost child.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        refreshWaterMaskLayer();
    }

    /**
     * Does nothing while a watermark already exists; its cancel button forwards to the callback
     * only when one is set.
     */
    public void addWaterMask() {
        if (waterMask != null) {
            return;
        }
        waterMask = new WaterMaskView(getContext());
        waterMask.setCallBack(() -> {
            if (callback != null) {
                callback.onClickWaterMaskCancel();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(waterMask, layoutParams);
        hasWaterMask = true;
    }

    /**
     * Restores a saved sticker with its stored id and unscaled pixel constraints, so the model's
     * id is reused as the key instead of drawing a new one. The wrapper is positioned by the
     * parent constraints rather than by gravity. The rotation is applied 50 ms later, after the
     * views have been laid out. The sticker is not selected.
     */
    public OKStickerView addWorkSticker(final TextSticker textSticker) {
        final FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int) EditActivity.editWidth * 2, (int) EditActivity.editHeight * 2);
        addView(frameLayout, frameLayoutParams);

        final OKStickerView okStickerView = new OKStickerView(getContext(), (int) EditActivity.editWidth, (int) EditActivity.editHeight);
        okStickerView.setLayoutParams(new FrameLayout.LayoutParams(
                (int) textSticker.getConstraints().width,
                (int) textSticker.getConstraints().height));
        frameLayout.addView(okStickerView);
        okStickerView.setX(textSticker.getConstraints().x);
        okStickerView.setY(textSticker.getConstraints().y);

        frameLayout.setX(textSticker.getParentConstraints().x);
        frameLayout.setY(textSticker.getParentConstraints().y);

        okStickerView.setShowBorderAndIcon(false);
        okStickerView.setOperationListener(this);
        okStickerView.setSelect(true);

        TextStickView textStickView = new TextStickView(getContext());
        textStickView.setEnabled(false);
        textStickView.setTextElement(textSticker, false);
        textStickView.addTextChangedListener(textWatcher);
        okStickerView.addContentView(textStickView);
        stickers.put(textSticker.id, textSticker);
        stickerViews.put(textSticker.id, okStickerView);
        editFrameLayouts.put(textSticker.id, frameLayout);
        if (textSticker.textAnimation != null) {
            addTextBgParam(okStickerView, textSticker, frameLayout);
            tryAddAnimators(okStickerView, textSticker);
        }
        frameLayout.postDelayed(() -> {
            okStickerView.setRotation(textSticker.getConstraints().rotation);
        }, 50);
        return okStickerView;
    }

    /**
     * Finds the page that a sticker's begin time falls in and stores it in belongPager. Page i
     * covers [start_i, start_i+1), and the last page runs to Long.MAX_VALUE. A page start is start
     * × 1,000,000 plus (duration - endingDuration) × sDelay; start 2, sDelay 0.1, duration
     * 10,000,000 and ending 2,000,000 give 2,800,000. A begin time before the first page leaves
     * belongPager unchanged, and a list of one page or none sets it to 0.
     */
    public void calculateStickerShowOnPager(StickerAttachment stickerAttachment, List<AnimationPagerConfig> pages) {
        if (pages != null && pages.size() > 1) {
            for (int i = 0; i < pages.size(); i++) {
                AnimationPagerConfig animationPagerConfig = pages.get(i);
                long pageStart = Float.valueOf(animationPagerConfig.start * 1000000
                        + (animationAssist.getDuration() - animationAssist.getEndingDuration()) * animationPagerConfig.sDelay).longValue();

                long pageEnd = Long.MAX_VALUE;
                if (i < pages.size() - 1) {
                    AnimationPagerConfig nextPage = pages.get(i + 1);
                    pageEnd = Float.valueOf(nextPage.start * 1000000
                            + (animationAssist.getDuration() - animationAssist.getEndingDuration())
                            * nextPage.sDelay).longValue();
                }

                if (stickerAttachment.getBeginTime() >= pageStart
                        && stickerAttachment.getBeginTime() < pageEnd) {
                    stickerAttachment.belongPager = i;
                    break;
                }
            }
        } else {
            stickerAttachment.belongPager = 0;
        }
    }

    public boolean containSticker() {
        if (stickers.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Notifies the callback, clears the selection of every sticker, drops the id from the maps,
     * removes the wrapper with its sticker and background from the layer, and finally deletes the
     * attachment from the current project, which must exist.
     */
    public void deleteSticker(TextSticker textSticker) {
        if (callback != null) {
            callback.deleteSticker(textSticker);
        }
        hideTextSticker();
        int id = textSticker.id;
        stickers.remove(id);
        stickerViews.remove(id);
        borderViews.remove(id);
        FrameLayout frameLayout = editFrameLayouts.get(textSticker.id);
        editFrameLayouts.remove(id);
        if (frameLayout != null && frameLayout.getParent() != null) {
            removeView(frameLayout);
        }
        ProjectFileManager.getInstance().getCurrentProject().deleteAttachment(textSticker);
    }

    /**
     * Wrapper that accepted the ACTION_DOWN of the current gesture; it receives every later event
     * of that gesture, and it is cleared on each new ACTION_DOWN.
     */
    private View touchingTarget;

    private Matrix invertMatrix = new Matrix();

    /**
     * After each text change the selected sticker is re-laid out 50 ms later; the selection is
     * checked again inside the runnable because it may have been cleared meanwhile.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (curTextView != null) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (curTextView != null) {
                            curTextView.setLocation();
                        }
                    }
                }, 50);
            }
        }
    };

    /**
     * Until a target exists, the touch point is mapped into each sticker view, from the last index
     * to the first, and the event goes to the wrapper of the first sticker containing it. The
     * first wrapper that handles the event becomes the target. If none handles it, or the target
     * declines a later event, FrameLayout's normal dispatch runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PointF touchPoint = new PointF();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchingTarget = null;
        }
        boolean handler = false;
        if (touchingTarget == null) {
            for (int i = stickerViews.size() - 1; i >= 0; i--) {
                OKStickerView stickerView = stickerViews.valueAt(i);
                ViewGroup parent = (ViewGroup) stickerView.getParent();
                touchPoint.set(ev.getX(), ev.getY());
                ViewPointMapper.mapPoint(touchPoint, this, stickerView);
                if (ViewPointMapper.containsPoint(stickerView, touchPoint.x, touchPoint.y)) {
                    handler = dispatchEventOnChild(ev, parent);
                    if (handler) {
                        touchingTarget = parent;
                        break;
                    }
                }
            }
        } else {
            handler = dispatchEventOnChild(ev, touchingTarget);
        }
        return handler || super.dispatchTouchEvent(ev);
    }

    public TextBgView getBorderView(Integer id) {
        return borderViews.get(id);
    }

    public OKStickerView getCurrentTextView() {
        return curTextView;
    }

    public boolean getShowVideoAdjustPanel() {
        return showVideoAdjustPanel;
    }

    public Attachment getSticker(Integer id) {
        return stickers.get(id);
    }

    public OKStickerView getStickerView(Integer id) {
        if (stickerViews == null) {
            return null;
        }
        return stickerViews.get(id);
    }

    public SparseArray<OKStickerView> getStickerViews() {
        return stickerViews;
    }

    public SparseArray<Attachment> getStickers() {
        return stickers;
    }

    /**
     * Returns null both for an unknown id and for a sticker stored with no animators.
     */
    public ViewAnimator[] getViewAnimators(Integer id) {
        return animators.get(id);
    }

    /**
     * Clears the border, icons and enabled state of every sticker view and drops the selection;
     * imageEditViews and diyStickerViews are not touched here.
     */
    public void hideTextSticker() {
        if (stickerViews != null && stickerViews.size() > 0) {
            for (int i = 0; i < stickerViews.size(); i++) {
                OKStickerView okStickerView = stickerViews.valueAt(i);
                okStickerView.setShowBorderAndIcon(false);
                okStickerView.getContentView().setEnabled(false);
            }
        }
        curTextView = null;
        showVideoAdjustPanel = false;
    }

    public boolean isHasWaterMask() {
        return hasWaterMask;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * A pending record is filed at LEVEL_ATTACH_BG before deletion, so undo re-adds the pre-delete
     * sticker through EditActivity.addWorkSticker and redo deletes it again.
     */
    @Override
    public void onDeleteClick(OKStickerView stickerView) {
        if (stickerView.isShouldRecord()) {
            stickerView.setShouldRecord(false);
            if (stickerView.getPreTextSticker() != null && stickerView.getPostTextSticker() != null) {
                if (callback != null) {
                    callback.addEditRecord(EditUndoManager.LEVEL_ATTACH_BG,
                            stickerView.getPreTextSticker(), stickerView.getPostTextSticker());
                }
            }
        }
        TextSticker textSticker = stickerView.getContentView().getTextElement();
        deleteSticker(textSticker);
    }

    /**
     * Snaps the dragged sticker to the canvas centre line when the sticker's centre, offset by
     * downX and downY, is within 20 px of it. Snapping sets the wrapper's translation so that it
     * plus the sticker's X equals (editWidth - width) / 2; with editWidth 1000, width 200 and
     * sticker x 350 the wrapper X becomes 50. The horizontal check may hide the guide, but the
     * vertical check can only show it. The background is then moved along.
     */
    @Override
    public void onMove(OKStickerView stickerView, float downX, float downY) {
        int centerDistX = (int) Math.abs(downX + stickerView.getX() + stickerView.getWidth() / 2.0f - EditActivity.editWidth / 2.0f);
        int centerDistY = (int) Math.abs(downY + stickerView.getY() + stickerView.getHeight() / 2.0f - EditActivity.editHeight / 2.0f);
        if (centerDistX < 20) {
            helperView.setVisibility(VISIBLE);
            float newX = (EditActivity.editWidth - stickerView.getWidth()) / 2.0f;
            float disX = newX - stickerView.getX();
            ((ViewGroup) stickerView.getParent()).setX(disX);
        } else {
            helperView.setVisibility(INVISIBLE);
        }
        if (centerDistY < 20) {
            helperView.setVisibility(VISIBLE);
            float newY = (EditActivity.editHeight - stickerView.getHeight()) / 2.0f;
            float disY = newY - stickerView.getY();
            ((ViewGroup) stickerView.getParent()).setY(disY);
        }
        updateTextBgFrame(stickerView);
    }

    @Override
    public void onRotation(OKStickerView stickerView, float angle) {

    }

    @Override
    public void onScale(OKStickerView stickerView) {
        updateTextBgFrame(stickerView);
    }

    @Override
    public void onShowBorder(OKStickerView stickerView, boolean show) {

    }

    /**
     * The first click on a sticker only selects it; a click on the already selected sticker logs
     * the event, clears the two click flags and asks the callback to open the editor.
     */
    @Override
    public void onStickerClick(OKStickerView stickerView) {
        stickerView.setShowBorderAndIcon(true);
        if (curTextView == stickerView) {
            AnalyticsTracker.logEvent("动态模板编辑_文字编辑_弹出");
            hasClickStyle = false;
            hasClickAnimation = false;
            stickerView.getContentView().setEnabled(false);
            callback.onClickCurrentSticker(stickerView);
        }
        selectStickerView(stickerView);
    }

    @Override
    public void onStickerCopyClick(OKStickerView stickerView) {
        if (callback != null) {
            callback.onCopySticker(stickerView);
        }
    }

    /**
     * Opens the editor at once, whether or not the sticker was already selected. Unlike
     * selectStickerView, it leaves imageEditViews and diyStickerViews untouched and resets
     * showVideoAdjustPanel only when the selection changes.
     */
    @Override
    public void onStickerDoubleClick(final OKStickerView stickerView) {
        if (curTextView != stickerView) {
            showVideoAdjustPanel = false;
            curTextView = stickerView;
            stickerView.setShowBorderAndIcon(true);
        }
        AnalyticsTracker.logEvent("动态模板编辑_文字编辑_弹出");
        hasClickStyle = false;
        hasClickAnimation = false;
        stickerView.getContentView().setEnabled(false);
        callback.onClickCurrentSticker(stickerView);
        if (stickerViews != null && stickerViews.size() > 0) {
            for (int i = 0; i < stickerViews.size(); i++) {
                OKStickerView okStickerView = stickerViews.valueAt(i);
                if (okStickerView != stickerView) {
                    okStickerView.setShowBorderAndIcon(false);
                    okStickerView.getContentView().setEnabled(false);
                }
            }
        }
    }

    /**
     * Always hides the snap guide. A completed gesture with a pending before and after state files
     * a LEVEL_ATTACH record, which undo and redo replay with setStickerStyleAndPosition. A
     * cancelled gesture leaves the pending flag set.
     */
    @Override
    public void onTouchUp(OKStickerView stickerView, boolean cancelled) {
        helperView.setVisibility(INVISIBLE);

        if (!cancelled) {
            if (stickerView.isShouldRecord()) {
                stickerView.setShouldRecord(false);
                if (stickerView.getPreTextSticker() != null && stickerView.getPostTextSticker() != null) {
                    if (callback != null) {
                        callback.addEditRecord(EditUndoManager.LEVEL_ATTACH, stickerView.getPreTextSticker(), stickerView.getPostTextSticker());
                    }
                }
            }
        }
    }

    @Override
    public void onUpdateFrame(OKStickerView stickerView) {
        updateTextBgFrame(stickerView);
    }

    /**
     * Does nothing without a watermark; otherwise the watermark is moved to the top of the child
     * order.
     */
    public void refreshWaterMaskLayer() {
        if (waterMask == null) {
            return;
        }
        waterMask.bringToFront();
    }

    /**
     * Does nothing without a watermark; otherwise it is detached and both the view and the flag
     * are cleared.
     */
    public void removeWaterMask() {
        if (waterMask == null) {
            return;
        }
        removeView(waterMask);
        waterMask = null;
        hasWaterMask = false;
    }

    /**
     * Puts every sticker in play state and calls reset on its animators, then applies page
     * visibility again. Play state matters because updateStickerVisibility hides out-of-range
     * stickers only while it is on.
     */
    public void resetAnimationWithView() {
        if (stickers != null && stickers.size() > 0) {
            for (int i = 0; i < stickers.size(); i++) {
                int id = stickers.keyAt(i);
                OKStickerView okStickerView = stickerViews.get(id);
                if (okStickerView != null) {
                    okStickerView.getContentView().setPlayState(true);
                }
                ViewAnimator[] viewAnimators = animators.get(id);
                if (viewAnimators != null && viewAnimators.length > 0) {
                    for (int j = 0; j < viewAnimators.length; j++) {
                        viewAnimators[j].reset();
                    }
                }
            }
        }
        updateStickerShowOnPager();
    }

    /**
     * The opposite of resetAnimationWithView: play state off and resetInitial on each animator, so
     * out-of-range stickers stay visible while editing.
     */
    public void resetStickerViewAnimation() {
        if (stickers != null && stickers.size() > 0) {
            for (int i = 0; i < stickers.size(); i++) {
                int id = stickers.keyAt(i);
                OKStickerView okStickerView = stickerViews.get(id);
                if (okStickerView != null) {
                    okStickerView.getContentView().setPlayState(false);
                }
                ViewAnimator[] viewAnimators = animators.get(id);
                if (viewAnimators != null && viewAnimators.length > 0) {
                    for (int j = 0; j < viewAnimators.length; j++) {
                        viewAnimators[j].resetInitial();
                    }
                }
            }
        }
        updateStickerShowOnPager();
    }

    /**
     * Makes the sticker current and clears the border, icons and enabled state of every other text
     * sticker, and hides the controls of every image edit view and diy sticker. The chosen
     * sticker's own border is left as it is, so callers show it themselves.
     */
    public void selectStickerView(OKStickerView stickerView) {
        curTextView = stickerView;
        showVideoAdjustPanel = false;
        //如果选中了文字，则取消其余选中
        if (stickerViews != null && stickerViews.size() > 0) {
            for (int i = 0; i < stickerViews.size(); i++) {
                OKStickerView okStickerView = stickerViews.valueAt(i);
                if (okStickerView != stickerView) {
                    okStickerView.setShowBorderAndIcon(false);
                    okStickerView.getContentView().setEnabled(false);
                }
            }
        }
        if (imageEditViews != null && imageEditViews.size() > 0) {
            for (int i = 0; i < imageEditViews.size(); i++) {
                imageEditViews.get(i).showControView(false);
            }
        }
        if (diyStickerViews != null && diyStickerViews.size() > 0) {
            for (int i = 0; i < diyStickerViews.size(); i++) {
                diyStickerViews.get(i).setSelect(false);
            }
        }

    }


    public void setAnimationAssist(AnimationAssist animationAssist) {
        this.animationAssist = animationAssist;
    }

    public void setCallback(StickerLayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Changes of less than 10000 from the last applied time are ignored, and the stored time is
     * not updated then. With 1,000,000 applied, 1,005,000 is skipped, while a later 1,012,000 is
     * applied. Only ATTACHMENT_STICKER models are refreshed.
     */
    public void setCurrentTime(long currentTime) {
        if (Math.abs(currentTime - this.currentTime) < 10000) {
            return;
        }
        this.currentTime = currentTime;
        if (stickers == null || stickers.size() <= 0) {
            return;
        }

        for (int i = 0; i < stickers.size(); i++) {
            int id = stickers.keyAt(i);
            Attachment attachment = stickers.get(id);
            if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
                updateStickerVisibility((StickerAttachment) attachment);
            }
        }
    }

    public void setDiyEditViews(List<DiyStickerView> diyEditViews){
        this.diyStickerViews = diyEditViews;
    }

    /**
     * Adds or removes the watermark; both directions do nothing when the state already matches.
     */
    public void setHasWaterMask(boolean has) {
        if (has) {
            addWaterMask();
        } else {
            removeWaterMask();
        }
    }

    public void setImageEditViews(List<ImageEditView> imageEditViews) {
        this.imageEditViews = imageEditViews;
    }

    /**
     * Only type 0 shows the watermark board, and no board is touched when there is no watermark.
     */
    public void setShowType(int showType) {
        this.showType = showType;
        if (showType != 0) {
            showWaterMaskBoard(false);
        } else {
            showWaterMaskBoard(true);
        }
    }

    public void setShowVideoAdjustPanel(boolean showVideoAdjustPanel) {
        this.showVideoAdjustPanel = showVideoAdjustPanel;
    }

    /**
     * Changes focusability only; touch dispatch through dispatchTouchEvent does not depend on it.
     */
    public void setStickerViewAble(boolean able) {
        if (stickerViews != null && stickerViews.size() > 0) {
            for (int i = 0; i < stickerViews.size(); i++) {
                OKStickerView okStickerView = stickerViews.valueAt(i);
                okStickerView.setFocusableInTouchMode(able);
                okStickerView.setFocusable(able);
            }
        }
    }

    public void showWaterMaskBoard(boolean show) {
        if (waterMask == null) {
            return;
        }
        waterMask.showBoard(show);
    }

    /**
     * Replays an undo record, or redoes it when isUndo is false. Undo restores the before-style
     * for LEVEL_ATTACH, deletes the added sticker for ALT, re-adds the deleted one for BG, saves
     * then deletes for FG, and copies the before-values into the live sticker for LAST. Redo
     * mirrors each case with the after-state. Every branch expects the referenced sticker to be
     * registered in stickerViews.
     */
    public void textUndoOp(EditUndoManager.UndoRecord record, boolean isUndo) {
        if (isUndo) {
            if (record.target == EditUndoManager.LEVEL_ATTACH) {
                if (record.textBefore != null) {
                    TextSticker preSticker = record.textBefore;
                    stickerViews.get(preSticker.id).setStickerStyleAndPosition(record.textBefore);
                }
            } else if (record.target == EditUndoManager.LEVEL_ATTACH_ALT) {
                if (record.textAfter != null) {
                    TextSticker postSticker = record.textAfter;
                    deleteSticker(stickerViews.get(postSticker.id).getContentView().getTextElement());
                }
            } else if (record.target == EditUndoManager.LEVEL_ATTACH_BG) {
                if (record.textBefore != null) {
                    if (context instanceof EditActivity) {
                        ((EditActivity) context).addWorkSticker(record.textBefore);
                    }
                }
            } else if (record.target == EditUndoManager.LEVEL_ATTACH_FG) {
                if (record.textAfter != null) {
                    OKStickerView okStickerView = stickerViews.get(record.textAfter.id);
                    // saveText is called with the live view before it is deleted; redo of this
                    // level later passes record.textAfter to addWorkSticker.
                    record.textAfter.saveText(okStickerView);
                    deleteSticker(okStickerView.getContentView().getTextElement());
                }
            } else if (record.target == EditUndoManager.LEVEL_ATTACH_LAST) {
                if (record.textBefore != null) {
                    if (stickerViews.get(record.textBefore.id) != null) {
                        OKStickerView okStickerView = stickerViews.get(record.textBefore.id);
                        TextSticker textSticker = okStickerView.getContentView().getTextElement();
                        // The values are copied into the live model object, so every map keeps
                        // pointing at the same TextSticker instance.
                        textSticker.copyValue(record.textBefore);
                        TextStickView textStickView = okStickerView.getContentView();
                        textStickView.setTextElement(textSticker, false);
                        // Three steps run in separate posted messages, each after the previous
                        // one: position the sticker, rebuild its background and animators, then
                        // fit the background frame. Each step stops if the hosting activity has
                        // been destroyed.
                        textStickView.post(() -> {
                            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                                return;
                            }
                            okStickerView.setLocation();
                            okStickerView.post(() -> {
                                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                                    return;
                                }
                                updateStickerAniamtion(textSticker);
                                okStickerView.post(() -> updateTextBgFrame(okStickerView));
                            });
                        });
                    }
                }
            }
        } else {
            if (record.target == EditUndoManager.LEVEL_ATTACH) {
                if (record.textAfter != null) {
                    TextSticker postSticker = record.textAfter;
                    stickerViews.get(postSticker.id).setStickerStyleAndPosition(record.textAfter);
                }
            } else if (record.target == EditUndoManager.LEVEL_ATTACH_ALT) {
                if (record.textAfter != null) {
                    // The page lookup runs on a copy, so the stored record itself is not modified
                    // by it.
                    TextSticker stickerCopy = new TextSticker();
                    stickerCopy.copyValue(record.textAfter);
                    updateStickerShowOnPager(stickerCopy, animationAssist.getAnimationConfig().pages);
                    ((EditActivity) context).addWorkSticker(record.textAfter);
                }
            } else if (record.target == EditUndoManager.LEVEL_ATTACH_BG) {
                if (record.textBefore != null) {
                    TextSticker preSticker = record.textBefore;
                    deleteSticker(stickerViews.get(preSticker.id).getContentView().getTextElement());
                }
            } else if (record.target == EditUndoManager.LEVEL_ATTACH_FG) {
                if (record.textAfter != null) {
                    if (context instanceof EditActivity) {
                        TextSticker postSticker = record.textAfter;
                        ((EditActivity) context).addWorkSticker(postSticker);
                    }
                }
            } else if (record.target == EditUndoManager.LEVEL_ATTACH_LAST) {
                if (record.textAfter != null) {
                    if (stickerViews.get(record.textAfter.id) != null) {
                        OKStickerView okStickerView = stickerViews.get(record.textAfter.id);
                        TextSticker textSticker = okStickerView.getContentView().getTextElement();
                        // Same in-place copy and three-step posted refresh as the undo branch,
                        // driven by the after-state.
                        textSticker.copyValue(record.textAfter);
                        TextStickView textStickView = okStickerView.getContentView();
                        textStickView.setTextElement(textSticker, false);
                        textStickView.post(() -> {
                            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                                return;
                            }
                            okStickerView.setLocation();
                            okStickerView.post(() -> {
                                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                                    return;
                                }
                                updateStickerAniamtion(textSticker);
                                okStickerView.post(() -> updateTextBgFrame(okStickerView));
                            });
                        });
                    }
                }
            }
        }
    }

    //刷新所有文字相关的图层是否展示的问题
    public void updateAllStickerShowOnPager() {

        // Recomputes belongPager for every sticker model through the pager lookup and applies the
        // page visibility as it goes.
        if (stickers == null || stickers.size() <= 0) {
            return;
        }
        for (int i = 0; i < stickers.size(); i++) {
            int id = stickers.keyAt(i);
            Attachment attachment = stickers.get(id);
            if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
                updateStickerShowOnPager((StickerAttachment) attachment, animationAssist.getAnimationConfig().pages);
            }
        }
    }

    /**
     * Removes the sticker's background view and animators and builds them again from its current
     * textAnimation. Old animators get resetInitial and releaseView before the entry is removed,
     * and play state and custom text drawing are switched off. When the sticker has no registered
     * view the method returns after removing the background. The background frame is fitted again
     * 50 ms after the rebuild.
     */
    public void updateStickerAniamtion(TextSticker textSticker) {
        TextBgView bgView = borderViews.get(textSticker.id);

        FrameLayout frameLayout = editFrameLayouts.get(textSticker.id);
        if (bgView != null) {
            frameLayout.removeView(bgView);
        }
        borderViews.remove(textSticker.id);

        final OKStickerView okStickerView = stickerViews.get(textSticker.id);
        if (okStickerView == null) return;
        final TextStickView textStickView = okStickerView.getContentView();
        if (textStickView != null) {
            textStickView.setPlayState(false);
            textStickView.setCustomeTextDraw(null);
            textStickView.invalidate();
            ViewAnimator[] oldViewAnimators = animators.get(textSticker.id);
            if (oldViewAnimators != null && oldViewAnimators.length > 0) {
                for (int i = 0; i < oldViewAnimators.length; i++) {
                    if (oldViewAnimators[i] != null) {
                        oldViewAnimators[i].resetInitial();
                        oldViewAnimators[i].releaseView();
                        oldViewAnimators[i] = null;
                    }
                }
            }
            animators.remove(textSticker.id);
        }
        if (textSticker.textAnimation != null) {
            addTextBgParam(okStickerView, textSticker, frameLayout);
            tryAddAnimators(okStickerView, textSticker);
            if (textStickView != null) {
                textStickView.postDelayed(() -> updateTextBgFrame(okStickerView), 50);
            }
        }
    }

    /**
     * Uses the same page lookup as calculateStickerShowOnPager. It then also shows the matching
     * sticker and its background, or hides them, depending on whether the sticker's page is the
     * current page.
     */
    public void updateStickerShowOnPager(StickerAttachment stickerAttachment, List<AnimationPagerConfig> pages) {
        // Visibility is written only when it differs from the current state, and a background is
        // shown only if its image is not marked hidden.
        if (pages != null && pages.size() > 1) {
            for (int i = 0; i < pages.size(); i++) {
                AnimationPagerConfig animationPagerConfig = pages.get(i);

                long pageStart = Float.valueOf(animationPagerConfig.start * 1000000
                        + (animationAssist.getDuration() - animationAssist.getEndingDuration()) * animationPagerConfig.sDelay).longValue();

                long pageEnd = Long.MAX_VALUE;
                if (i < pages.size() - 1) {
                    AnimationPagerConfig nextPage = pages.get(i + 1);
                    pageEnd = Float.valueOf(nextPage.start * 1000000
                            + (animationAssist.getDuration() - animationAssist.getEndingDuration())
                            * nextPage.sDelay).longValue();
                }

                if (stickerAttachment.getBeginTime() >= pageStart
                        && stickerAttachment.getBeginTime() < pageEnd) {
                    stickerAttachment.belongPager = i;
                    OKStickerView okStickerView = stickerViews.get(stickerAttachment.id);
                    if (okStickerView != null) {
                        synchronized (okStickerView) {
                            if (stickerAttachment.belongPager == animationAssist.getCurrentPage()) {
                                if (okStickerView.getVisibility() != VISIBLE) {
                                    okStickerView.setVisibility(VISIBLE);
                                    if (borderViews.get(stickerAttachment.id) != null && !isBgImageHidden(stickerAttachment.id)) {
                                        borderViews.get(stickerAttachment.id).setVisibility(VISIBLE);
                                    }
                                }
                            } else {
                                if (okStickerView.getVisibility() != INVISIBLE) {
                                    okStickerView.setVisibility(INVISIBLE);
                                    if (borderViews.get(stickerAttachment.id) != null) {
                                        borderViews.get(stickerAttachment.id).setVisibility(INVISIBLE);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            }
        } else {
            stickerAttachment.belongPager = 0;
        }
    }

    /**
     * Applies page visibility from the belongPager values already stored, without running the page
     * lookup. Each sticker model is expected to have a registered view.
     */
    public void updateStickerShowOnPager() {

        if (stickers == null || stickers.size() <= 0) {
            return;
        }
        for (int i = 0; i < stickers.size(); i++) {
            int id = stickers.keyAt(i);
            Attachment attachment = stickers.get(id);
            if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
                OKStickerView okStickerView = stickerViews.get(attachment.id);
                StickerAttachment stickerAttachment = (StickerAttachment) attachment;
                if (stickerAttachment.belongPager == animationAssist.getCurrentPage()) {
                    if (okStickerView.getVisibility() != VISIBLE) {
                        okStickerView.setVisibility(VISIBLE);
                        if (borderViews.get(attachment.id) != null && !isBgImageHidden(attachment.id)) {
                            borderViews.get(attachment.id).setVisibility(VISIBLE);
                        }
                    }
                } else {
                    if (okStickerView.getVisibility() != INVISIBLE) {
                        okStickerView.setVisibility(INVISIBLE);
                        if (borderViews.get(attachment.id) != null) {
                            borderViews.get(attachment.id).setVisibility(INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * A sticker shows between its begin and end times, both inclusive, unless hideSelf is set, and
     * its animators are then seeked to the local time. A single opacity or position animator
     * always seeks. When there are several of one kind, each seeks only inside its own window, so
     * the one covering the time sets the value. With opacity windows 0–500,000 and
     * 500,000–1,000,000, local time 700,000 seeks only the second. Hiding happens only while the
     * content view is in play state.
     */
    public void updateStickerVisibility(StickerAttachment attachment) {
        OKStickerView okStickerView = stickerViews.get(attachment.id);
        if (okStickerView == null) {
            return;
        }
        if (currentTime >= attachment.getBeginTime() && currentTime <= attachment.getEndTime() && !okStickerView.hideSelf) {
            //显示
            if (okStickerView.getVisibility() != VISIBLE) {
                okStickerView.setVisibility(VISIBLE);
                if (borderViews.get(attachment.id) != null && !isBgImageHidden(attachment.id)) {
                    borderViews.get(attachment.id).setVisibility(VISIBLE);
                }
            }
            ViewAnimator[] viewAnimators = animators.get(attachment.id);
            int opacity = 0, offset = 0;
            if (viewAnimators != null && viewAnimators.length > 0) {
                for (int i = 0; i < viewAnimators.length; i++) {
                    ViewAnimator viewAnimator = viewAnimators[i];
                    if (viewAnimator instanceof OpacityAnimator) {
                        ++opacity;
                    } else if (viewAnimator instanceof PositionAnimator) {
                        ++offset;
                    }
                }
            }
            if (viewAnimators != null && viewAnimators.length > 0) {
                for (int i = 0; i < viewAnimators.length; i++) {
                    ViewAnimator viewAnimator = viewAnimators[i];
                    viewAnimator.setDuration(attachment.getDuration());
                    if (viewAnimator instanceof OpacityAnimator && opacity > 1) {
                        float localTime = currentTime - attachment.getBeginTime();
                        if (localTime >= viewAnimator.startTime && localTime <= viewAnimator.endTime) {
                            viewAnimator.seekTo(currentTime - attachment.getBeginTime());
                        }
                    } else if (viewAnimator instanceof PositionAnimator && offset > 1) {
                        float localTime = currentTime - attachment.getBeginTime();
                        if (localTime >= viewAnimator.startTime && localTime <= viewAnimator.endTime) {
                            viewAnimator.seekTo(currentTime - attachment.getBeginTime());
                        }
                    } else {
                        viewAnimator.seekTo(currentTime - attachment.getBeginTime());
                    }
                }
            }
        } else {
            //隐藏
            if (okStickerView.getVisibility() != INVISIBLE && okStickerView.getContentView().getPlayState()) {
                okStickerView.setVisibility(INVISIBLE);
                String log = "updateStickerShowOnPager456: " + currentTime + "  " + attachment.getBeginTime() + "   " + attachment.getEndTime() + "  " + okStickerView.hideSelf;
                if (borderViews.get(attachment.id) != null) {
                    borderViews.get(attachment.id).setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * True only for a TextSticker whose paramDic marks the image hidden and whose registered
     * background is an image background.
     */
    private boolean isBgImageHidden(int id) {
        Attachment attachment = stickers.get(id);
        if (!(attachment instanceof TextSticker)) {
            return false;
        }
        TextSticker textSticker = (TextSticker) attachment;
        return textSticker.textAnimation != null && textSticker.textAnimation.paramDic != null
                && textSticker.textAnimation.paramDic.hideImage
                && borderViews.get(id) instanceof TextImageBgView;
    }

    /**
     * Host side of the layer: receives undo records as (level, before, after), deletion notices,
     * editor-open requests on the current sticker, watermark cancel clicks and copy requests.
     */
    public interface StickerLayerCallback {
        void addEditRecord(int type, TextSticker p, TextSticker q);

        void deleteSticker(TextSticker textSticker);

        void onClickCurrentSticker(OKStickerView currentOKStickerView);

        void onClickWaterMaskCancel();

        void onCopySticker(OKStickerView copyOKStickerView);
    }
}
