/*
 * Lets the user type into a text-sticker view and restyle it through a panel, with a live preview
 * of the chosen text animation. setTextSticker turns the sticker into a TextEditTypes record and
 * hands it to the panel. Each panel change then runs refreshTextStickerAndAnimation, which
 * restyles the text. That method rebuilds the background view and the animator array only when the
 * animation id, the background-colour flag or the social image has changed. The sticker and the
 * record are shared mutable state written by both the text watcher and the panel, and the done,
 * VIP and refresh paths dereference the sticker, so setTextSticker must run first. Done and cancel
 * report to the callback and leave EventBus, while attaching re-registers and grows the panel
 * above the soft keyboard.
 */
package com.garviria.animatedstory.modules.textedit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Stream;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.animation.entity.ConstraintsUnit;
import com.garviria.animatedstory.animation.entity.ParamDic;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.animation.viewAnimator.BgColorTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.animation.viewAnimator.ViewAnimatorFactory;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.bean.TextFamily;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.EditorState;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.FontManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.modules.textedit.social.SocialAnimationManager;
import com.garviria.animatedstory.panels.components.color_palette.ColorPalette;
import com.garviria.animatedstory.player.StickerUtils;
import com.garviria.animatedstory.view.BorderView;
import com.garviria.animatedstory.view.RectangleView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextImageBgView;
import com.garviria.animatedstory.view.TextStickView;
import com.prilaren.utils.EncryptShaderUtil;
import com.person.hgylib.util.ColorUtils;
import com.person.hgylib.util.DisplayUtils;

import java.io.InputStream;
import java.util.List;

import app.analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextEditView extends ConstraintLayout {
    private static final String TAG = "TextEditView";

    /**
     * Ratio of screen width to 1242, used to scale border widths, corner constants and animator
     * sizes taken from config; a 1080-pixel-wide screen gives about 0.8696, so a borderWidth of 10
     * becomes about 8.7 px.
     */
    private float pixelRatio = DisplayUtils.getScreenWidth() / 1242f;
    /**
     * Target height of the text panel, starting at 57 dp; the global layout listener only ever
     * raises it, through Math.max, and animatePanelHeight animates the panel to it.
     */
    private int panelHeight=DisplayUtils.dpToPx(57);

    /**
     * Rebuilt inside a posted block in applyTextAnimation: group animators fill the slots in order
     * and the class animator takes the last slot. A slot stays null when the factory could not
     * build that animator, so every loop over it skips nulls.
     */
    private ViewAnimator[] viewAnimators;


    @BindView(R.id.text_animation)
    TextStickView textStickView;

    @BindView(R.id.fl_text_bg)
    FrameLayout flTextBg;

    @BindView(R.id.text_panel)
    TextPanel textPanel;

    @BindView(R.id.done_btn)
    ImageButton doneBtn;

    @BindView(R.id.cancel_btn)
    ImageButton cancelBtn;

    @BindView(R.id.text_canvas)
    ViewGroup flContain;

    @BindView(R.id.iv_vip)
    ImageView ivVip;
    /**
     * Family the sticker had when it was set, compared on done to decide whether the chosen family
     * goes into the recent list.
     */
    private String fontFamilyName;
    /**
     * Passed as both the horizontal and the vertical padding to StickerUtils.getBgLocation
     * whenever the background is positioned.
     */
    private int bgPadding=DisplayUtils.dpToPx(50);

    private ColorPalette.BitmapProvider bitmapProvider;

    private String defaultTextColor,defaultTextBgColor;
    /**
     * Last run state reported by the panel; it suppresses repeated start or reset requests and
     * decides whether freshly built animators start at once.
     */
    private boolean playingAnimation;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private TextEditCallback callback;
    private TextEditTypes textInfo;
    private TextSticker textSticker;
    private TextAnimationConfig animationConfig;
    /**
     * Id of the animation last applied, compared by applyTextAnimation to skip rebuilds; it starts
     * null, so the first call always rebuilds.
     */
    private String animationId;

    public TextEditView(Context context, TextAnimationConfig animationConfig) {
        super(context);
        this.animationConfig=animationConfig;
        init(context);
    }

    public TextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Null or empty input gives fully transparent "#00000000"; a value with no '#' gets one
     * prefixed, so "FF0000" becomes "#FF0000", and anything already containing '#' is returned as
     * is.
     */
    private String formatColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return "#00000000";
        } else if (!color.contains("#")) {
            return "#" + color;
        }
        return color;
    }
    /**
     * Copies the sticker's text and style fields into a fresh record; the animation id falls back
     * to DEFAULT_ANIMATION_ID when the sticker has no animation or no id, and the font family is
     * looked up by font name.
     */
    private TextEditTypes getTextInfoByTextSticker(TextSticker textSticker) {
        TextEditTypes textInfo=new TextEditTypes();
        textInfo.text = textSticker.text;
        textInfo.animationId = textSticker.textAnimation== null ||textSticker.textAnimation.animationId == null ? TextEditTypes.DEFAULT_ANIMATION_ID :textSticker.textAnimation.animationId;
        textInfo.socialImage = textSticker.textAnimation!= null ? textSticker.textAnimation.socialImage : null;
        textInfo.fontName = textSticker.fontName;
        textInfo.textSize = textSticker.fontSize;
        textInfo.wordSpacing = textSticker.wordSpacing;
        textInfo.lineSpacing = textSticker.lineSpacing;
        // Comparison is exact and case-sensitive; any other alignment string leaves textAlignment
        // at the record's own initial value.
        if ("left".equals(textSticker.textAlignmentStr)) {
            textInfo.textAlignment= TextEditTypes.TextAlign.LEFT;
        } else if ("right".equals(textSticker.textAlignmentStr)) {
            textInfo.textAlignment = TextEditTypes.TextAlign.RIGHT;
        } else if ("center".equals(textSticker.textAlignmentStr)) {
            textInfo.textAlignment = TextEditTypes.TextAlign.CENTER;
        }

        // Colours are normalised so that setBgColor and the text view always receive a
        // '#'-prefixed string, even when the sticker has none.
        textInfo.textColor = formatColor(textSticker.textColor);
        textInfo.background = formatColor(textSticker.textBgColor);
        textInfo.family = FontManager.getInstance().findFamily(textInfo.fontName);
        return textInfo;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        // Inflation and binding must come before the two setup calls, because both use the bound
        // text view and panel.
        LayoutInflater.from(context).inflate(R.layout.textedit_view, this);
        ButterKnife.bind(this);

        // Touches that no child handles are consumed here, so they stop at this editor instead of
        // reaching the views beneath it.
        setOnTouchListener((view, motionEvent) -> true);
        setupTextWatcher();
        setupTextPanel();
        // This registration is undone by the done and cancel paths, through unregisterEventBus,
        // and on detach from the window.
        EventBus.getDefault().register(this);
    }

    private void setupTextPanel() {
        textPanel.setEditText(textStickView);
        textPanel.setCallback(new TextPanel.TextPanelCallback() {
            @Override
            public void onTextInfoChanged(TextEditTypes info) {
                // Passes false, so a change that leaves the animation id and social image alone
                // restyles the text without rebuilding the animators.
                refreshTextStickerView();
                updateVipIcon();
            }

            @Override
            public void onPanelVisibilityChanged(boolean run) {
                // Before the first animator array exists the request is dropped and
                // playingAnimation is left unchanged.
                if (viewAnimators == null) {
                    return;
                }
                if (playingAnimation == run) {
                    return;
                }
                playingAnimation = run;
                if (run) {
                    startAnimators();
                } else {
                    resetAnimators();
                }
            }

            @Override
            public void onPanelClose() {
                if (callback != null) {
                    callback.onClose();
                }
            }

            @Override
            public Bitmap provideBitmap() {
                if (bitmapProvider != null) {
                    return bitmapProvider.provideBitmap();
                }
                return null;
            }

        });
    }

    private void setupTextWatcher() {
        // Runs before any animator exists, so here it only switches the text view's play state
        // off.
        resetAnimators();
        textStickView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The sticker is written before the record; if setTextSticker has not yet supplied
                // them, the resulting exception is swallowed and whatever was not reached stays
                // unrecorded.
                try {
                    textSticker.text = s.toString();
                    textInfo.text = s.toString();
                } catch (Exception e) {
                }
                // Deferred by 50 ms; updateTextBgView reads the text view's width and height, so
                // it runs after this callback returns rather than inside it.
                postDelayed(() -> updateTextBgView(), 50);
            }

        });
    }

    /**
     * Each animator is returned to its initial state and location before it is stopped; the text
     * view leaves its play state either way.
     */
    private void resetAnimators() {
        textStickView.setPlayState(false);
        if (viewAnimators != null) {
            for (ViewAnimator animator : viewAnimators) {
                if (animator == null) continue;
                animator.resetInitial();
                animator.resetLocation();
                animator.stopAnimation();
            }
        }
    }

    /**
     * Each animator is reset before it starts, so playback always begins from the first frame.
     */
    private void startAnimators() {
        textStickView.setPlayState(true);
        if (viewAnimators != null) {
            for (ViewAnimator animator : viewAnimators) {
                if (animator == null) {
                    continue;
                }
                animator.reset();
                animator.startAnimation();
            }
        }

    }

    private void refreshTextStickerView() {
        refreshTextStickerAndAnimation(false);
    }


    /**
     * The same VIP condition as updateVipIcon: a VIP animation with the "TextAnimation" goods
     * locked opens the purchase page and aborts, and the cast requires that this view was built
     * with an Activity context.
     */
    @OnClick(R.id.done_btn)
    void onDoneBtnClick() {
        if (textSticker.textAnimation!=null) {
            TextAnimationConfig textAnimationConfig = ConfigManager.getInstance().getTextAnimationConfig(textSticker.textAnimation.animationId);
            if (textAnimationConfig != null) {
                if (textAnimationConfig.isVip && !VipManager.getInstance().isGoodsIdUnlocked("TextAnimation")) {
                    FeatureConfig.getInstance().showPurchasePage((Activity) getContext(), "TextAnimation");
                    return;
                }
            }
        }

        // Leaves EventBus before handing the sticker over, so no VIP event updates this view
        // afterwards.
        unregisterEventBus();
        if (callback != null) {
            callback.onDone(textSticker);
        }
        // A family is added to the recent list only when it differs from the starting one;
        // starting with "Roboto" and confirming "Roboto" adds nothing, and a starting family of
        // null means any chosen family is added.
        if (textInfo.family != null && (fontFamilyName == null || !fontFamilyName.equals(textInfo.family.family))) {
            FontManager.getInstance().addRecent(textInfo.family);
        }

    }

    /**
     * Applies every style field, then the animation, then queues sizing work. Since
     * applyTextAnimation queues its own posts first, the new background view and animators already
     * exist when this posted block runs.
     */
    private void refreshTextStickerAndAnimation(boolean changeBgColor) {
        textStickView.setTypeface(textInfo.fontName);
        textStickView.setTextColor(textInfo.textColor);
        textStickView.setTextSize(textInfo.textSize);
        textStickView.setMyLetterSpacing(textInfo.wordSpacing);
        textStickView.setLineSpace(textInfo.lineSpacing);
        setAlign(textInfo.textAlignment);
        // Runs against the old animators; applyTextAnimation applies the colour again once the new
        // animators exist.
        setBgColor(textInfo.background);

        applyTextAnimation(textInfo.animationId, changeBgColor);

        textStickView.post(() -> {
            updateTextBgView();
            flContain.requestLayout();

            TextSticker textElement = textStickView.getTextElement();
            if (textElement != null && textElement.textAnimation != null && textElement.textAnimation.animationId != null) {
                TextAnimationConfig textAnimationConfig = ConfigManager.getInstance().getTextAnimationConfig(textElement.textAnimation.animationId);
                // changeBgColor is true only after the panel-height animation ends; in that case
                // an animation whose paramDic has a non-zero notText resets the panel.
                if (changeBgColor && textAnimationConfig != null
                        && textAnimationConfig.paramDic != null && textAnimationConfig.paramDic.notText !=0) {
                    textPanel.resetPanel();
                }
            }
        });
    }

    @OnClick(R.id.cancel_btn)
    void onCancelBtnClick() {
        // Leaves EventBus before notifying the callback, the same order the done path uses.
        unregisterEventBus();
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void applyTextAnimation(String animationId, boolean changeBgColor) {
        // True when the sticker holds a social image that differs from the record's; together with
        // a new id or changeBgColor it forces a rebuild.
        boolean reloadSocial = textSticker.textAnimation != null
                && textSticker.textAnimation.socialImage != null
                && !textSticker.textAnimation.socialImage.equals(textInfo.socialImage);

        if (animationId.equals(this.animationId) && !changeBgColor&& !reloadSocial) {
            return;
        }

        // Clears the custom text drawing and frees each old animator: it is restored to its
        // initial state and location, released from its view, and its slot is nulled.
        textStickView.setCustomeTextDraw(null);
        textStickView.invalidate();


        if (viewAnimators != null && viewAnimators.length > 0) {
            for (int i = 0; i < viewAnimators.length; i++) {
                if (viewAnimators[i] != null) {
                    viewAnimators[i].resetInitial();
                    viewAnimators[i].resetLocation();
                    viewAnimators[i].releaseView();
                    viewAnimators[i] = null;
                }
            }
        }

        //重新设置动画id
        this.animationId = animationId;

        // EditorState's list is searched first and the loop does not break, so the last matching
        // entry wins; a non-empty social image from ConfigManager is written into that entry
        // itself.
        TextAnimationConfig stickAnimation = null;
        if (EditorState.getInstance().getTextAnimationConfigs() != null
                && EditorState.getInstance().getTextAnimationConfigs().size() > 0) {
            for (int i = 0; i < EditorState.getInstance().getTextAnimationConfigs().size(); i++) {
                TextAnimationConfig textAnimationConfig = EditorState.getInstance().getTextAnimationConfigs().get(i);
                if (textAnimationConfig != null
                        && this.animationId != null
                        && this.animationId.equals(textAnimationConfig.animationId)) {
                    stickAnimation = textAnimationConfig;
                    TextAnimationConfig currentTextAnimationConfig= ConfigManager.getInstance().getTextAnimationConfig(animationId);
                    if (currentTextAnimationConfig != null && !TextUtils.isEmpty(currentTextAnimationConfig.socialImage)) {
                        stickAnimation.socialImage = currentTextAnimationConfig.socialImage;
                    }
                }
            }
        }

        // Falls back to ConfigManager; if neither source knows the id, the method stops with the
        // old animators already released.
        if (stickAnimation == null) {
            stickAnimation = ConfigManager.getInstance().getTextAnimationConfig(animationId);
        }
        if (stickAnimation == null) {
            return;
        }
        // Fields are copied into the sticker's own config object, reusing it when present;
        // paramDic and animationGroup are shared by reference.
        if (textSticker.textAnimation == null) {
            textSticker.textAnimation = new TextAnimationConfig();
        }
        TextAnimationConfig newTextAnimation = textSticker.textAnimation;
        newTextAnimation.animationId = stickAnimation.animationId;
        newTextAnimation.paramDic = stickAnimation.paramDic;
        newTextAnimation.animationClass = stickAnimation.animationClass;
        newTextAnimation.animationGroup = stickAnimation.animationGroup;
        newTextAnimation.bgType = stickAnimation.bgType;
        newTextAnimation.isVip = stickAnimation.isVip;
        newTextAnimation.showText = stickAnimation.showText;
        newTextAnimation.fontName = stickAnimation.fontName;
        newTextAnimation.socialImage = stickAnimation.socialImage;


        // The background is always rebuilt from scratch, so views from an earlier animation never
        // stay behind it.
        flTextBg.removeAllViews();

        TextBgView textBgView = null;
        ParamDic paramDic = newTextAnimation.paramDic;

        //背景
        Context context = getContext();
        // An image name selects an image background, a positive borderWidth a border view scaled
        // by pixelRatio, and anything else a rectangle; without a paramDic the frame stays empty.
        if (newTextAnimation.paramDic != null) {
            if (!TextUtils.isEmpty(paramDic.imageName)) {
                //图片背景
                textBgView = new TextImageBgView(context);
                Bitmap bitmap = null;
                // Opening and closing the asset only checks that it is bundled; any exception
                // switches to the downloaded file of the same name.
                try {
                    InputStream open = MyApplication.appContext.getAssets().open("airbnb_loader/" + paramDic.imageName);
                    open.close();
                    bitmap = EncryptShaderUtil.instance.getImageFromAsset("airbnb_loader/" + paramDic.imageName);
                } catch (Exception ioException) {
                    bitmap = EncryptShaderUtil.instance.getImageFromFullPath(
                            ResourceDownloader.getInstance().getAirbnbFile(paramDic.imageName).getPath());
                }
                TextImageBgView textImageBgView = (TextImageBgView) textBgView;
                // Hidden images stay invisible rather than gone, so the view still takes its size
                // and position.
                if (paramDic.hideImage) {
                    textBgView.setVisibility(View.INVISIBLE);
                }
                textImageBgView.setBitmap(bitmap);
                textImageBgView.setNinePatchBounds(paramDic.ninePatch);
            } else {
                if (paramDic.borderWidth > 0) {
                    //带颜色的四边形
                    textBgView = new BorderView(context);
                    BorderView borderBgView = (BorderView) textBgView;
                    borderBgView.setBorderWidth(paramDic.borderWidth * pixelRatio);
                } else {
                    //圆边矩形
                    textBgView = new RectangleView(context);
                }
            }

            textStickView.setTextBgView(textBgView);
            TextBgView finalBgView = textBgView;
            // Posted so the sizing reads the text view after layout. Corner radius is min(width,
            // height) times the percentage plus the constant times pixelRatio: 400 by 200 with
            // 0.5, 10 and ratio 0.87 gives 100 + 8.7 = 108.7.
            textStickView.post(() -> {
                PointF pointF = StickerUtils.getBgSize(textStickView.getWidth(), textStickView.getHeight(),
                        textStickView.getTextLineHeight(), paramDic, pixelRatio);
                int width = (int) pointF.x;
                int height = (int) pointF.y;
                finalBgView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

                PointF locationPointF = StickerUtils.getBgLocation(
                        textStickView.getWidth(), textStickView.getHeight(),
                        bgPadding, bgPadding,
                        width, height, textStickView.getTextLineHeight(), paramDic, pixelRatio);
                float locationX = locationPointF.x;
                float locationY = locationPointF.y;
                finalBgView.setX(locationX);
                finalBgView.setY(locationY);
                // The background turns with the text view plus the extra rotation from paramDic.
                finalBgView.setRotation(textStickView.getRotation() + paramDic.rotation);

                if (paramDic.cornerRadius != null) {
                    float cornerRadius = Math.min(width, height) * paramDic.cornerRadius.percentage + paramDic.cornerRadius.constant * pixelRatio;
                    finalBgView.setCornerRadius(cornerRadius);
                }

                flTextBg.addView(finalBgView);
            });
        } else {
            flTextBg.removeAllViews();
        }

        //自定义内容
        TextBgView finalBgView = textBgView;
        textStickView.post(() -> {
            // A non-empty class adds one slot and the group adds one per entry: a class plus a
            // group of two gives three slots, with the group at 0 and 1 and the class at 2.
            int differentAnimationCount = !TextUtils.isEmpty(newTextAnimation.animationClass) ? 1 : 0;
            if (newTextAnimation.animationGroup != null) {
                differentAnimationCount += newTextAnimation.animationGroup.size();
            }
            viewAnimators = new ViewAnimator[differentAnimationCount];

            if (newTextAnimation.animationGroup != null && newTextAnimation.animationGroup.size() > 0) {
                for (int j = 0; j < newTextAnimation.animationGroup.size(); j++) {
                    ViewAnimator viewAnimator = ViewAnimatorFactory.createAnimator(textStickView,
                            newTextAnimation.animationGroup.get(j), Float.valueOf(newTextAnimation.showTime * 1000000).longValue(), pixelRatio);
                    if (viewAnimator == null) {

                        // An unknown type is only logged; its slot stays null.
                        AnalyticsTracker.logEvent("Dev_TextAnimation_Type_NotFound_" + newTextAnimation.animationGroup.get(j).animationType);
                    } else {
                        viewAnimator.showBg = true;
                    }
                    viewAnimators[j] = viewAnimator;
                }
            }

            if (!TextUtils.isEmpty(newTextAnimation.animationClass)) {
                ViewAnimator viewAnimator = ViewAnimatorFactory.createAnimator(textStickView,
                        newTextAnimation, Float.valueOf(newTextAnimation.showTime * 1000000).longValue(), pixelRatio);
                // A background-colour animation with a background view also gets a second set of
                // group animators, built on that background view instead of the text view.
                if (viewAnimator instanceof BgColorTextAnimation && finalBgView != null) {

                    if (newTextAnimation.animationGroup != null && newTextAnimation.animationGroup.size() > 0) {
                        ViewAnimator[] bgAnimators = new ViewAnimator[newTextAnimation.animationGroup.size()];
                        for (int j = 0; j < newTextAnimation.animationGroup.size(); j++) {
                            ViewAnimator viewAnimator_bg = ViewAnimatorFactory.createAnimator(finalBgView,
                                    newTextAnimation.animationGroup.get(j), Float.valueOf(newTextAnimation.showTime * 1000000).longValue(), pixelRatio);
                            viewAnimator.showBg = true;
                            bgAnimators[j] = viewAnimator_bg;
                        }
                        ((BgColorTextAnimation) viewAnimator).setViewAnimators(bgAnimators);
                    }
                }
                if (viewAnimator != null) {
                    // The class animator always takes the last slot, after any group animators.
                    viewAnimators[differentAnimationCount - 1] = viewAnimator;
                } else {
                    AnalyticsTracker.logEvent("Dev_TextAnimation_Class_NotFound_" + newTextAnimation.animationClass);
                }
            }

            // Applied again now that the new animators exist, which bgType 2 needs because there
            // the colour goes to every animator.
            setBgColor(textInfo.background);

            // New animators start only when the text view is in play state and the panel last
            // asked for playback.
            if (viewAnimators != null && viewAnimators.length > 0 && textStickView.getPlayState()) {
                Stream.of(viewAnimators)
                        .filter(viewAnimator -> viewAnimator != null)
                        .forEach(viewAnimator -> {
                            if (playingAnimation) {
                                viewAnimator.reset();
                                viewAnimator.startAnimation();
                            }
                        });
            }
        });
    }

    /**
     * The icon shows only for a VIP-marked animation while the "TextAnimation" goods is locked; an
     * animation with no config hides it.
     */
    private void updateVipIcon() {
        int visibility = 0;
        if (textSticker.textAnimation != null) {
            TextAnimationConfig textAnimationConfig = ConfigManager.getInstance().getTextAnimationConfig(textSticker.textAnimation.animationId);
            if (textAnimationConfig != null) {
                if (textAnimationConfig.isVip && !VipManager.getInstance().isGoodsIdUnlocked("TextAnimation")) {
                    visibility = 1;
                }
            }
        }
        ivVip.setVisibility(visibility == 0 ? INVISIBLE : VISIBLE);
    }

    /**
     * Animates the panel from its current height to panelHeight over 200 ms. At the end it
     * restyles with changeBgColor true, which forces applyTextAnimation to rebuild even when the
     * id is unchanged.
     */
    private void animatePanelHeight() {
        LayoutParams params = (LayoutParams) textPanel.getLayoutParams();
        ValueAnimator va = ValueAnimator.ofInt(params.height, panelHeight);
        va.addUpdateListener(valueAnimator -> {
            params.height = Integer.parseInt(valueAnimator.getAnimatedValue().toString());//获取渐变的高度
            textPanel.setLayoutParams(params);//为面板设置新的参数
        });
        va.setDuration(200).start();
        // Adding the listener after start() still works, because the end is reported in a later
        // frame on the UI thread.
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                refreshTextStickerAndAnimation(true);
            }
        });
    }

    /**
     * Maps the alignment to the text view's codes: LEFT is 0, RIGHT is 1 and CENTER is 2.
     */
    private void setAlign(TextEditTypes.TextAlign textAlign) {
        int align = 0;
        switch (textAlign) {
            case LEFT:
                align = 0;
                break;
            case RIGHT:
                align = 1;
                break;
            case CENTER:
                align = 2;
                break;
        }

        textStickView.setAlign(align);
    }

    private void setBgColor(String bgColor) {
        // A transparent or zero result falls back to the animation's imageColor, so "#00000000"
        // with imageColor "FFAA00" yields the parsed "#FFAA00". A value that fails to parse is
        // printed and leaves 0.
        int colorValue = ColorUtils.parseColor(bgColor);
        if (colorValue == 0 && textSticker.textAnimation!=null) {
            //采样动画的背景色
            ParamDic paramDic_custom = textSticker.textAnimation.paramDic;
            if (paramDic_custom != null ) {
                if(!TextUtils.isEmpty(paramDic_custom.imageColor)){
                    try {
                        colorValue = paramDic_custom.imageColor.contains("#")
                                ? Color.parseColor(paramDic_custom.imageColor)
                                : Color.parseColor("#" + paramDic_custom.imageColor);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
        }

        // The sticker keeps the colour string as given, not the imageColor fallback.
        textSticker.textBgColor = bgColor;
        // bgType chooses where the colour goes. With 0 the text view only redraws. With 1 the
        // colour goes on the background view. With 2 the background view is cleared and the colour
        // goes to every animator. A missing animation is handled like bgType 0.
        if (textSticker.textAnimation == null || textSticker.textAnimation.bgType == 0) {
            textStickView.invalidate();
        } else if (textSticker.textAnimation.bgType == 1) {
            //背景底色
            if (textStickView.getTextBgView() != null) {
                textStickView.getTextBgView().setColor(colorValue);
                textStickView.invalidate();
            }
        } else if (textSticker.textAnimation.bgType == 2) {
            if (textStickView.getTextBgView() != null) {
                textStickView.getTextBgView().setColor(0);
            }
            if (viewAnimators != null && viewAnimators.length > 0) {
                int finalColor = colorValue;
                Stream.of(viewAnimators)
                        .filter(viewAnimator -> viewAnimator != null)
                        .forEach(viewAnimator -> viewAnimator.setColor(finalColor));
            }
        }
    }

    /**
     * Pushes any social image to the manager before the panel receives the record, then restyles
     * and records the starting font family.
     */
    private void setTextInfo(TextEditTypes textInfo) {
        this.textInfo = textInfo;

        if(!TextUtils.isEmpty(textInfo.socialImage)){
            SocialAnimationManager.getInstance().setSocialImage(textInfo.socialImage);
        }
        textPanel.setTextInfo(textInfo);
        refreshTextStickerView();
        updateVipIcon();

        TextFamily family = textInfo.family;
        if (family != null) {
            fontFamilyName = family.family;
        }

    }

    /**
     * Ignored when the panel has not been bound.
     */
    public void setPanelText(String text) {
        if (textPanel != null) {
            textPanel.updateAnimationText(text);
        }
    }

    /**
     * Called by the editor screen once the sticker is set: the text is selected so typing
     * replaces it.
     */
    public void show() {
        selectAllText();
    }

    public void refreshFonts() {
        textPanel.refreshFonts();
    }

    /**
     * An image the user picked for the social animations.
     */
    public void applyImage(String path) {
        // The picked path goes to the panel as animation text.
        setPanelText(path);
    }

    public void selectAllText() {
        // Posted so the selection happens after any pending text and layout changes on the view.
        textStickView.post(()->{
            textStickView.selectAll();
        });
    }

    /**
     * The field is assigned before setTextElement, so text-change callbacks fired by it can write
     * into this sticker. The cursor then moves to the end of the text, and the derived record
     * drives the first refresh.
     */
    public void setTextSticker(@NonNull TextSticker textSticker,int selectTextType) {
        this.textSticker = textSticker;
        textStickView.setTextElement(textSticker, false);
        if (textStickView.getText() != null) {
            textStickView.setSelection(textStickView.getText().length());
        }
        setTextInfo(getTextInfoByTextSticker(textSticker));
    }

    public void unregisterEventBus() {
        // Called by done and cancel; the detach path checks isRegistered first because one of them
        // may already have unregistered.
        EventBus.getDefault().unregister(this);
    }

    public void hidePanel() {
        // Ignored when the panel has not been bound.
        if (textPanel != null) {
            textPanel.resetPanel();
        }
    }

    public void updateTextBgView() {
        // Nothing happens before a sticker is set, or when there is no background view or no
        // paramDic.
        if (textSticker == null) {
            return;
        }
        TextBgView textBgView = textStickView.getTextBgView();
        if (textBgView != null && textSticker.textAnimation!=null && textSticker.textAnimation.paramDic != null) {

            // Animators go back to their initial state before the sizing and are reset afterwards.
            if (viewAnimators != null && viewAnimators.length > 0) {
                for (ViewAnimator viewAnimator : viewAnimators) {
                    if (viewAnimator != null) {
                        viewAnimator.resetInitial();
                    }
                }
            }

            ParamDic paramDic = textSticker.textAnimation.paramDic;
            PointF pointF = StickerUtils.getBgSize(
                    textStickView.getWidth(), textStickView.getHeight(), textStickView.getTextLineHeight(),
                    paramDic, pixelRatio);

            int width = (int) pointF.x;
            int height = (int) pointF.y;
            //该动画的背景按屏幕宽度设置
            if("LogoAnimation14".equalsIgnoreCase(textSticker.textAnimation.animationId)){
                width = DisplayUtils.getScreenWidth()-DisplayUtils.dpToPx(200);
                height = DisplayUtils.getScreenWidth()-DisplayUtils.dpToPx(200);
            }
            textBgView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            PointF locationPointF = StickerUtils.getBgLocation(
                    textStickView.getWidth(), textStickView.getHeight(), bgPadding, bgPadding,
                    width, height, textStickView.getTextLineHeight(), paramDic, pixelRatio);
            float locationX = locationPointF.x;
            float locationY = locationPointF.y;
            textBgView.setX(locationX);
            textBgView.setY(locationY);

            // Same corner-radius formula as in applyTextAnimation, now using the recomputed size.
            if (paramDic.cornerRadius != null) {
                float cornerRadius = Math.min(width, height) * paramDic.cornerRadius.percentage + paramDic.cornerRadius.constant * pixelRatio;
                textBgView.setCornerRadius(cornerRadius);
            }

            if (viewAnimators != null) {
                for (ViewAnimator viewAnimator : viewAnimators) {
                    if (viewAnimator != null) {
                        viewAnimator.reset();
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again when an earlier detach, done or cancel has unregistered, so VIP updates
        // resume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Only one layout listener is installed per attach; detach removes it and clears the
        // field.
        if (globalLayoutListener == null) {
            globalLayoutListener = () -> {
                final Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                int screenHeight = getRootView().getHeight();
                // Keyboard height is the root height minus the visible frame. With a 2400 root and
                // a 1500 frame it is 900, plus 57 dp (171 px at density 3) gives 1071, and the
                // panel never shrinks because of the max with panelHeight.
                int keyboardHeight = screenHeight - r.height();

                int newHeight = Math.max(panelHeight, keyboardHeight + DisplayUtils.dpToPx(57));
                if (panelHeight != newHeight) {
                    panelHeight = newHeight;
                    animatePanelHeight();
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the layout listener, stops the animators and leaves EventBus if still
        // registered, before the superclass detaches.
        if (globalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        resetAnimators();
        if (EventBus.getDefault().isRegistered(this)) {
            unregisterEventBus();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Stored and forwarded to the panel.
     */
    public void setDefaultTextColor(String defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
        textPanel.setDefaultTextColor(defaultTextColor);
    }

    /**
     * Stored and forwarded to the panel.
     */
    public void setDefaultTextBgColor(String defaultTextBgColor) {
        this.defaultTextBgColor = defaultTextBgColor;
        textPanel.setDefaultTextBgColor(defaultTextBgColor);
    }


    /**
     * Delivered on the main thread, so the icon can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateChanged(VipStateChangeEvent event) {
        updateVipIcon();
    }

    public void setCallback(TextEditCallback callback) {
        this.callback = callback;
    }

    public void setAnimatable(boolean animatable) {
        textPanel.setAnimatable(animatable);
    }

    public void setBitmapProvider(ColorPalette.BitmapProvider bitmapProvider) {
        this.bitmapProvider = bitmapProvider;
    }

    /**
     * onDone receives the same sticker object passed to setTextSticker, edited in place; onClose
     * fires when the panel closes itself.
     */
    public interface TextEditCallback {
        void onDone(TextSticker textSticker);

        void onCancel();

        void onClose();
    }
}
