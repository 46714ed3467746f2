/*
 * Full-screen editor for one text sticker: it inflates its layout, binds the child views and wires
 * a TextPanel whose edits come back through callbacks. setSticker copies the sticker's fields into
 * a TextEditInfo shared with the panel, and reloadTextStickerView applies that info to the
 * TextStickView, resolves the animation config, builds a background view and posts animator
 * creation for after layout. Animations play only while the panel reports focus. A global layout
 * listener grows the panel above the keyboard with a short height animation. setSticker must run
 * before anything that reads sticker or textInfo, and Done and Cancel report through
 * TextEditCallback.
 */
package com.garviria.animatedstory.textedit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.garviria.animatedstory.animation.entity.ParamDic;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.animation.viewAnimator.BgColorTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.animation.viewAnimator.ViewAnimatorFactory;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.billing.EditorState;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.FontManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.hgy.util.ColorUtil;
import com.garviria.animatedstory.hgy.util.DensityUtil;
import com.garviria.animatedstory.panels.color.ColorPalette;
import com.garviria.animatedstory.view.BorderView;
import com.garviria.animatedstory.view.RectangleView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextImageBgView;
import com.garviria.animatedstory.view.TextStickView;
import com.prilaren.utils.EncryptShaderUtil;

import java.io.InputStream;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextEditView extends ConstraintLayout {
    private static final String TAG = "TextEditView";
    /**
     * Laid out again after each background placement, once the background view's params have
     * changed.
     */
    @BindView(R.id.text_canvas)
    ViewGroup flContain;
    @BindView(R.id.text_animation)
    TextStickView textStickView;
    /**
     * Hosts the animation's background view; updateAnimation clears it and the posted layoutTextBg
     * adds the new one.
     */
    @BindView(R.id.fl_text_bg)
    FrameLayout flTextBg;

    @BindView(R.id.text_panel)
    TextPanel textPanel;

    @BindView(R.id.cancel_btn)
    ImageButton cancelBtn;
    @BindView(R.id.done_btn)
    ImageButton doneBtn;

    /**
     * Shown while the current text animation is a VIP one that isn't unlocked; see updateVipIcon.
     */
    @BindView(R.id.iv_vip)
    ImageView ivVip;

    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow, so the listener is registered
     * only once per attach.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Scale from a 1242-pixel reference width to this screen; config constants are multiplied by
     * it, so on a 1080-pixel-wide screen a constant of 100 becomes about 87 pixels.
     */
    private float density = DensityUtil.getScreenWidth() / 1242f;
    /**
     * Starts at 57dp and is only ever raised by updatePanelHeight, which takes the larger of it
     * and the keyboard gap plus 57dp.
     */
    private int panelHeight = DensityUtil.dp2px(57);
    /**
     * Extra offset added to both x and y of the background view in layoutTextBg and
     * updateBgLayout.
     */
    private int baseOffset = DensityUtil.dp2px(50);

    /**
     * Editing state built from the sticker; null until setSticker, and the same object is handed
     * to the panel.
     */
    private TextEditInfo textInfo;
    /**
     * Id whose animators are currently built; updateAnimation skips rebuilding when asked for the
     * same id without force.
     */
    private String animationId;
    /**
     * Rebuilt by the posted createAnimators; slots can be null when the factory returns no
     * animator.
     */
    private ViewAnimator[] animators;
    /**
     * Last focus state reported by the panel; animators start only while it is true.
     */
    private boolean focused;
    /**
     * Font family at the time the info was loaded, compared on Done to decide whether to record a
     * recent font.
     */
    private String fontFamily;

    /**
     * The sticker being edited; its text, background colour and animation fields are written in
     * place.
     */
    private TextSticker sticker;

    /**
     * Optional source for the panel's createBitmap requests; without it the panel gets null.
     */
    private ColorPalette.BitmapProvider bitmapProvider;

    public TextEditView(Context context) {
        super(context);
        init(context);
    }

    public TextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflation has to come before ButterKnife.bind so the annotated ids exist; the watcher and
     * panel are wired next, and the instance then registers for VIP events.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.textedit_view, this);
        ButterKnife.bind(this);

        // Returning true consumes any touch that reaches this layout without a child handling it,
        // so it isn't passed to the views underneath.
        setOnTouchListener((view, motionEvent) -> true);

        setupTextWatcher();

        setupTextPanel();

        // onAttachedToWindow registers again only if onDetachedFromWindow unregistered in between.
        EventBus.getDefault().register(this);
    }

    private void setupTextWatcher() {
        // At this point animators is still null, so this only sets the text view's play state to
        // false.
        stopAnimations();
        textStickView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Before setSticker runs, sticker and textInfo are null; the catch skips the copy
                // in that case, so keystrokes are mirrored into both only afterwards.
                try {
                    sticker.text = s.toString();
                    textInfo.text = s.toString();
                }
                catch (Exception ignored) {
                }

                // Posted so the background is resized after the text view has re-measured with the
                // new text.
                post(this::refreshBgLayout);
            }

            private void refreshBgLayout() {
                updateBgLayout();
            }
        });
    }

    private void selectAllText() {
        textStickView.selectAll();
    }

    public void selectAll() {
        // Posted to the text view's queue, so the selection is made after work already queued
        // there.
        textStickView.post(this::selectAllText);
    }

    public void setAnimatable(boolean animatable) {
        textPanel.setAnimatable(animatable);
    }

    //region setup & content
    public void setSticker(@NonNull TextSticker sticker, int pos) {

        // The field is set first because setTextElement may fire the text watcher, and setTextInfo
        // reads it through the refresh and updateVipIcon.
        this.sticker = sticker;
        textStickView.setTextElement(this.sticker, false);
        if (textStickView.getText() != null) {
            // Places the cursor after the last character.
            textStickView.setSelection(textStickView.getText().length());
        }
        TextEditInfo textInfo = buildTextInfo(sticker);
        setTextInfo(textInfo);
    }

    /**
     * The refresh runs before fontFamily is recorded; that family is the baseline onDoneBtnClick
     * compares against, and a null fontInfo keeps the previous value.
     */
    private void setTextInfo(TextEditInfo info) {
        textInfo = info;
        textPanel.setTextInfo(info);

        refreshTextStickerView();
        updateVipIcon();
        if (info.fontInfo != null) {
            fontFamily = info.fontInfo.family;
        }
    }

    /**
     * Falls back to DEFAULT_ANIMATION_ID, so the returned animationId is never null, which
     * updateAnimation relies on when it calls equals.
     */
    private TextEditInfo buildTextInfo(TextSticker sticker) {
        TextEditInfo textEditInfo = new TextEditInfo();
        textEditInfo.text = sticker.text;
        String animationId = null;
        if(sticker.textAnimation!=null && sticker.textAnimation.animationId!=null){
            animationId = sticker.textAnimation.animationId;
        }else{
            animationId = TextEditInfo.DEFAULT_ANIMATION_ID;
        }
        textEditInfo.animationId = animationId;
        Log.e(TAG, "getTextInfoByTextSticker: "+animationId);

        textEditInfo.fontName = sticker.fontName;
        textEditInfo.fontSize = sticker.fontSize;
        textEditInfo.wordSpacing = sticker.wordSpacing;
        textEditInfo.lineSpacing = sticker.lineSpacing;
        // Only the exact lowercase strings left, right and center are matched; anything else keeps
        // TextEditInfo's default align.
        if("left".equals(sticker.textAlignmentStr)){
            textEditInfo.align = TextEditInfo.TextAlign.LEFT;
        }else if ("right".equals(sticker.textAlignmentStr)){
            textEditInfo.align = TextEditInfo.TextAlign.RIGHT;
        }else if ("center".equals(sticker.textAlignmentStr)) {
            textEditInfo.align = TextEditInfo.TextAlign.CENTER;
        }
        // Both colours go through normalizeColor, so an empty value becomes transparent and a bare
        // hex value gets a leading #.
        textEditInfo.textColor = normalizeColor(sticker.textColor);
        textEditInfo.bgColor = normalizeColor(sticker.textBgColor);

        // Can be null, in which case setTextInfo leaves fontFamily unchanged and Done records no
        // recent font.
        textEditInfo.fontInfo = FontManager.getInstance().getFontInfo(textEditInfo.fontName);
        return textEditInfo;
    }
    //endregion

    //region Listener & Callback
    private TextEditCallback callback;
    /**
     * Implemented by the host; onDone receives the same sticker object this view edited in place.
     */
    public interface TextEditCallback {
        void onCancel();
        void onDone(TextSticker sticker);
    }
    public void setCallback(TextEditCallback callback) {
        this.callback = callback;
    }
    public void setBitmapProvider(ColorPalette.BitmapProvider p){
        bitmapProvider = p;
    }
    //endregion

    //启动文字动画
    private void startAnimations() {
        // Play state is set first; createAnimators checks it before auto-starting newly built
        // animators.
        textStickView.setPlayState(true);
        if (animators != null) {
            for (ViewAnimator animator : animators) {
                if (animator != null) {
                    animator.startAnimation();
                }
            }
        }
    }

    private void stopAnimations() {
        textStickView.setPlayState(false);
        if (animators != null) {
            for (ViewAnimator animator : animators) {
                if (animator != null) {
                    // Each animator is reset to its initial state and then stopped.
                    animator.resetInitial();
                    animator.stopAnimation();
                }
            }
        }
    }

    // region Text Panel
    private void setupTextPanel() {
        // The panel is given the text view directly so it edits the same text this view renders.
        textPanel.setEditText(textStickView);
        textPanel.setCallback(new TextPanel.TextPanelCallback() {
            @Override
            public void onFocusChanged(boolean focused) {
                // Repeated reports of the same focus state are ignored, so animations aren't
                // restarted or reset twice.
                if (TextEditView.this.focused == focused) {
                    return;
                }
                TextEditView.this.focused = focused;
                if (focused) {
                    Log.d(TAG, "onFocusAnimation: play");
                    startAnimations();
                } else {
                    Log.d(TAG, "onFocusAnimation: pause");
                    stopAnimations();
                }
            }

            @Override
            public void onInfoChanged(TextEditInfo info) {
                // The argument isn't read; the textInfo field, the object handed to the panel in
                // setTextInfo, is applied again without forcing an animation rebuild.
                refreshTextStickerView();
                updateVipIcon();
            }

            @Override
            public Bitmap createBitmap() {
                // Returns null when the host never set a provider.
                if (bitmapProvider != null) {
                    return bitmapProvider.createBitmap();
                }
                return null;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only registers after a detach, because init already registered once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Guarded so repeated attaches don't stack listeners; the listener fires on every global
        // layout pass.
        if (layoutListener == null) {
            layoutListener = this::updatePanelHeight;
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void updatePanelHeight() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);

        // The gap between the root view height and the visible frame is taken as the space covered
        // by the keyboard and system bars; e.g. root 2340 px and visible 1440 px give 900, plus
        // 57dp (171 px at density 3) makes 1071, which replaces a smaller panelHeight.
        int heightDiff = getRootView().getHeight() - r.height();
        int updateHeight = Math.max(panelHeight, heightDiff + DensityUtil.dp2px(57));
        // Animates only on a real change; since updateHeight is never below panelHeight, the panel
        // grows but does not shrink back when the keyboard hides.
        if (panelHeight != updateHeight) {
            panelHeight = updateHeight;
            animatePanelHeight();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed and nulled so the next attach registers a fresh listener.
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        EventBus.getDefault().unregister(this);

        super.onDetachedFromWindow();
    }

    // endregion

    // region Button Listener
    @OnClick(R.id.cancel_btn)
    void onCancelBtnClick() {
        Log.d(TAG, "onCancelBtnClick: ");
        if (callback != null) {
            callback.onCancel();
        }
    }

    @OnClick(R.id.done_btn)
    void onDoneBtnClick() {
        Log.d(TAG, "onDoneBtnClick: ");
        // Saving is blocked while the chosen animation is a locked VIP one: the purchase page
        // opens and neither the callback nor font recording runs. The context is cast to Activity,
        // so this view expects to live in an Activity.
        if (sticker.textAnimation != null) {
            TextAnimationConfig config = ConfigManager.getInstance().getTextAnimationConfig(sticker.textAnimation.animationId);
            if (config != null && config.isVip && !VipManager.getInstance().isGoodsIdUnlocked("TextAnimation")) {
                FeatureConfig.getInstance().showPurchasePage((Activity)getContext(), "TextAnimation");
                return;
            }
        }
        if (callback != null) {
            callback.onDone(sticker);
        }
        // The font is added to recents only when it differs from the family recorded at load, so
        // an unchanged font isn't added again.
        if (textInfo.fontInfo != null && (fontFamily == null || !fontFamily.equals(textInfo.fontInfo.family))) {
            FontManager.getInstance().addRecentFont(textInfo.fontInfo);
        }
    }
    //endregion

    private void updateVipIcon() {
        // Same lock test as onDoneBtnClick; INVISIBLE keeps the icon's space in the layout.
        boolean lock = false;
        if (sticker.textAnimation!=null) {
            TextAnimationConfig config = ConfigManager.getInstance().getTextAnimationConfig(sticker.textAnimation.animationId);
            if (config != null && config.isVip && !VipManager.getInstance().isGoodsIdUnlocked("TextAnimation")) {
                lock = true;
            }
        }

        ivVip.setVisibility(lock ? VISIBLE : INVISIBLE);
    }

    private void animatePanelHeight() {
        // Animates the panel over 200 ms from its current layout height to panelHeight, then
        // forces a reload so the text, background and animators are rebuilt at the new size.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textPanel.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.height, panelHeight);
        valueAnimator.addUpdateListener(animation -> applyPanelHeight(layoutParams, animation));
        valueAnimator.setDuration(200L).start();
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                reloadTextStickerView(true);
            }
        });
    }

    private void applyPanelHeight(ConstraintLayout.LayoutParams layoutParams, ValueAnimator animation) {
        // The animated value is an Integer from ofInt, read back through its string form.
        layoutParams.height = Integer.parseInt(animation.getAnimatedValue().toString());
        textPanel.setLayoutParams(layoutParams);
    }

    private void refreshTextStickerView() {
        // Not forced, so animators are rebuilt only when the animation id changed.
        reloadTextStickerView(false);
    }

    private void reloadTextStickerView(boolean forceUpdate) {
        Log.d(TAG, "reloadTextStickerView: " + textInfo.fontName + " " + textInfo.textColor + " " + textInfo.animationId);

        // Style is applied first, then the animation, then the background is laid out on a post
        // once the text view has measured the new style.
        textStickView.setTypeface(textInfo.fontName);
        textStickView.setTextColor(textInfo.textColor);
        textStickView.setTextSize(textInfo.fontSize);
        textStickView.setMyLetterSpacing(textInfo.wordSpacing);
        textStickView.setLineSpace(textInfo.lineSpacing);
        setAlign(textInfo.align);
        setBgColor(textInfo.bgColor);

        updateAnimation(textInfo.animationId, forceUpdate);

        textStickView.post(this::layoutTextBgAndRefresh);
    }

    private void layoutTextBgAndRefresh() {
        updateBgLayout();
        flContain.requestLayout();
    }

    //更新文字动效
    private void updateAnimation(String animationId, boolean forceUpdate) {
        // Callers pass textInfo.animationId; a forced call from the panel-height animation
        // rebuilds even for the same id.
        if (animationId.equals(this.animationId) && !forceUpdate) {
            return;
        }

        // Clears any custom draw set by the previous animation before the old animators are
        // released.
        textStickView.setCustomeTextDraw(null);
        textStickView.invalidate();
        if (animators != null && animators.length > 0) {
            for (int i = 0; i < animators.length; i++) {
                if (animators[i] != null) {
                    // Each old animator is reset, released from its view and its slot nulled
                    // before new ones are built.
                    animators[i].resetInitial();
                    animators[i].releaseView();
                    animators[i] = null;
                }
            }
        }

        // Stored before the lookup, so if no config is found a later unforced call with this id
        // returns early.
        this.animationId = animationId;

        TextAnimationConfig textAnimationConfig = null;
        // Searches the loaded configs first; if several share the id the last one wins. Falls back
        // to FontGroupProvider; if that has none either, the sticker's animation fields are kept.
        if (EditorState.getInstance().getTextAnimationConfigs()!=null && EditorState.getInstance().getTextAnimationConfigs().size()>0) {
            for (int i = 0; i < EditorState.getInstance().getTextAnimationConfigs().size(); i++) {
                TextAnimationConfig config = EditorState.getInstance().getTextAnimationConfigs().get(i);
                if (config != null && this.animationId != null && this.animationId.equals(config.animationId)) {
                    textAnimationConfig = config;
                }
            }
        }
        if(textAnimationConfig!=null){
            Log.d(TAG, "updateAnimationId1: "+textAnimationConfig.toString());
        }
        if(textAnimationConfig == null){
            // Only reached when no loaded config matched; ConfigManager returns the config for the
            // id or null.
            textAnimationConfig = ConfigManager.getInstance().getTextAnimationConfig(animationId);
            Log.d(TAG, "updateAnimationId2: "+textAnimationConfig);
        }
        if (textAnimationConfig == null) {
            // With no config the old animators are already released, while the previous background
            // view and the sticker's animation fields stay as they were.
            return;
        }
        if(sticker.textAnimation == null){
            sticker.textAnimation = new TextAnimationConfig();
        }
        // Fields are copied into the sticker's own object; showTime isn't among them, so
        // createAnimators uses the sticker's existing showTime.
        sticker.textAnimation.animationId = textAnimationConfig.animationId;
        sticker.textAnimation.paramDic = textAnimationConfig.paramDic;
        sticker.textAnimation.animationClass = textAnimationConfig.animationClass;
        sticker.textAnimation.animationGroup = textAnimationConfig.animationGroup;
        sticker.textAnimation.bgType = textAnimationConfig.bgType;
        sticker.textAnimation.isVip = textAnimationConfig.isVip;
        sticker.textAnimation.showText = textAnimationConfig.showText;
        sticker.textAnimation.fontName = textAnimationConfig.fontName;

        TextBgView bgView = null;
        // The previous background view is removed before a new one is created.
        flTextBg.removeAllViews();

        TextAnimationConfig ta = sticker.textAnimation;
        final ParamDic paramDic = ta.paramDic;
        Context context = getContext();
        // An image name gives an image background, a positive border width a bordered view,
        // otherwise a plain rectangle; without a ParamDic no background view is created.
        if (ta.paramDic != null) {
            if (!TextUtils.isEmpty(paramDic.imageName)) {
                bgView = new TextImageBgView(context);
                Bitmap bitmap = null;
                try {
                    // Opening and closing the asset only probes whether it exists; any exception,
                    // from here or from reading the image, falls back to the downloaded file.
                    InputStream is = MyApplication.appContext.getAssets().open("airbnb_loader/"+paramDic.imageName);
                    is.close();
                    // 从assets中读取图片
                    bitmap = EncryptShaderUtil.instance.getImageFromAsset("airbnb_loader/"+paramDic.imageName);
                } catch (Exception e){
                    // 从全路径读取
                    bitmap = EncryptShaderUtil.instance.getImageFromFullPath(ResourceDownloader.getInstance().getAirbnbFile(paramDic.imageName).getPath());
                }
                // A hidden image view is still attached and laid out, only not drawn.
                if (paramDic.hideImage) {
                    bgView.setVisibility(INVISIBLE);
                }
                ((TextImageBgView) bgView).setBitmap(bitmap);
            } else {
                if (paramDic.borderWidth > 0) {
                    // Border width is a config value, so it is scaled by density like the other
                    // constants.
                    bgView = new BorderView(context);
                    ((BorderView) bgView).setBorderWidth(paramDic.borderWidth * density);
                } else {
                    bgView = new RectangleView(context);
                }
            }

            // Attached to the text view before layout so setBgColor and updateBgLayout can find
            // it.
            textStickView.setTextBgView(bgView);

            TextBgView finalBgView = bgView;
            // Posted because the text view's size, which the geometry depends on, is only known
            // after layout.
            textStickView.post(() -> TextEditView.this.layoutTextBg(paramDic, finalBgView));
        } else {
            flTextBg.removeAllViews();
        }

        TextBgView finalBgView1 = bgView;
        // Posted after the layoutTextBg post on the same queue, so it runs after the background is
        // placed; bgView is null when there is no ParamDic.
        textStickView.post(() -> createAnimators(ta, finalBgView1));
    }

    private void layoutTextBg(final ParamDic paramDic, TextBgView bgView) {
        // Width is textWidth * percentage + constant * density; e.g. text 600 px wide with
        // percentage 1.0, constant 40 and density 0.87 gives 634.8, truncated to 634.
        int width = (int)(textStickView.getWidth() * paramDic.bgConstraints.width.percentage + paramDic.bgConstraints.width.constant * density);
        int height = (int)(textStickView.getHeight() * paramDic.bgConstraints.height.percentage + paramDic.bgConstraints.height.constant * density);

        bgView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // The percentage picks the centre inside the text view and half the size is subtracted to
        // reach the top-left; with centerX percentage 0.5, constant 0 and width 634, x is
        // baseOffset + 300 - 317.
        float x = baseOffset
                + paramDic.bgConstraints.centerX.percentage * textStickView.getWidth()
                + paramDic.bgConstraints.centerX.constant * density
                - (float)width / 2;
        float y = baseOffset
                + paramDic.bgConstraints.centerY.percentage * textStickView.getHeight()
                + paramDic.bgConstraints.centerY.constant * density
                - (float)height / 2;

        bgView.setX(x);
        bgView.setY(y);
        // Adds the config rotation to the text view's own; updateBgLayout doesn't touch rotation.
        bgView.setRotation(textStickView.getRotation() + paramDic.rotation);
        if (paramDic.cornerRadius != null) {
            // Radius scales with the smaller side; e.g. percentage 0.5 of min(634, 120) gives 60,
            // plus the scaled constant.
            float cornerRadius = paramDic.cornerRadius.percentage * Math.min(width, height)
                    + paramDic.cornerRadius.constant * density;
            bgView.setCornerRadius(cornerRadius);
        }

        // Relies on flTextBg having been cleared in updateAnimation.
        flTextBg.addView(bgView);
    }

    private void createAnimators(final TextAnimationConfig ta, final TextBgView bgView) {
        // Array length is the group size plus one when animationClass is set; e.g. two group
        // entries and a class give length 3, with the class animator in slot 2.
        int size = 0;
        if (!TextUtils.isEmpty(ta.animationClass)) {
            size++;
        }
        if (ta.animationGroup != null) {
            size += ta.animationGroup.size();
        }
        animators = new ViewAnimator[size];
        int count = 0;
        if (ta.animationGroup != null && ta.animationGroup.size() > 0) {
            for (int i = 0; i < ta.animationGroup.size(); i++) {
                // showTime is multiplied by 1,000,000 and truncated, so 1.5 becomes 1500000.
                ViewAnimator animator = ViewAnimatorFactory.createAnimator(
                        textStickView,
                        ta.animationGroup.get(i),
                        Float.valueOf(ta.showTime * 1000000f).longValue(),
                        density
                );
                // Group animators fill slots 0 to n-1 in order; a null from the factory leaves its
                // slot null.
                animators[i] = animator;
                count++;
            }
        }
        if (!TextUtils.isEmpty(ta.animationClass)) {
            ViewAnimator animator = ViewAnimatorFactory.createAnimator(
                    textStickView,
                    ta.animationClass,
                    Float.valueOf(ta.showTime * 1000000f).longValue(),
                    density
            );
            // A BgColorTextAnimation gets its own set of group animators that drive the background
            // view instead of the text view.
            if (animator instanceof BgColorTextAnimation) {
                if (ta.animationGroup != null && ta.animationGroup.size() > 0) {
                    // This local array shadows the field; only the field holds the animators this
                    // view starts and stops.
                    ViewAnimator[] animators = new ViewAnimator[ta.animationGroup.size()];
                    for (int i = 0; i < ta.animationGroup.size(); i++) {
                        animators[i] = ViewAnimatorFactory.createAnimator(
                                bgView,
                                ta.animationGroup.get(i),
                                Float.valueOf(ta.showTime * 1000000f).longValue(),
                                density
                        );
                    }
                    ((BgColorTextAnimation)animator).setViewAnimators(animators);
                }
            }
            if (animator != null) {
                // Placed right after the group animators; if the factory returns null the last
                // slot stays null.
                animators[count++] = animator;
            }
        }

        // Re-applied now that the animators exist, since bgType 2 passes the colour to them.
        setBgColor(textInfo.bgColor);

        // Newly built animators start only when the text view is in play state, and each one only
        // while focused.
        if (animators != null && animators.length > 0 && textStickView.getPlayState()) {
            Stream.of(animators)
                    .filter(Objects::nonNull)
                    .forEach(this::startAnimatorIfFocused);
        }
    }

    private void startAnimatorIfFocused(ViewAnimator animator) {
        if (focused) {
            animator.startAnimation();
        }
    }

    private void setBgColor(String bgColor) {
        // The string is passed on unchanged; the fallback below only changes the int used for
        // drawing.
        int defaultColor = ColorUtil.parseColor(bgColor);

        // bgColor 为 0 时，取 ParamDic 的 imageColor
        if (defaultColor == 0 && sticker.textAnimation != null && sticker.textAnimation.paramDic != null) {
            final ParamDic paramDic = sticker.textAnimation.paramDic;
            if (!TextUtils.isEmpty(paramDic.imageColor)) {
                try {
                    // Accepts imageColor with or without a leading #, so "FF8800" is parsed as
                    // "#FF8800"; a malformed value is caught and the colour stays 0.
                    if(paramDic.imageColor.contains("#")){
                        defaultColor = Color.parseColor(paramDic.imageColor);
                    }else {
                        defaultColor = Color.parseColor("#" + paramDic.imageColor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        final TextSticker sticker = this.sticker;
        // Stores the string given, not the fallback colour, so an imageColor fallback is never
        // saved into the sticker.
        sticker.textBgColor = bgColor;
        // bgType 0 only redraws, 1 colours the background view, and 2 clears that view and passes
        // the colour to each animator instead. A missing animation is handled like bgType 0.
        if (sticker.textAnimation == null || sticker.textAnimation.bgType == 0) {
            textStickView.invalidate();
        } else if (sticker.textAnimation.bgType == 1) {
            if (textStickView.getTextBgView() != null) {
                textStickView.getTextBgView().setColor(defaultColor);
                textStickView.invalidate();
            }
        } else if (sticker.textAnimation.bgType == 2) {
            if (textStickView.getTextBgView() != null) {
                // The background view is set to 0 so only the animators draw the colour.
                textStickView.getTextBgView().setColor(0);
            }
            int finalDefaultColor = defaultColor;
            if (animators != null && animators.length > 0) {
                Stream.of(animators)
                        .filter(Objects::nonNull)
                        .forEach(anim -> setAnimatorColor(finalDefaultColor, anim));
            }
        }
    }

    private static void setAnimatorColor(int color, ViewAnimator anim) {
        anim.setColor(color);
    }

    /**
     * Same geometry as layoutTextBg applied to the view already attached, without rotation and
     * without adding it again; used after text edits, and returns early when there is no
     * background view or ParamDic.
     */
    public void updateBgLayout() {
        TextSticker sticker = this.sticker;
        TextBgView bgView = textStickView.getTextBgView();
        if (bgView == null || sticker.textAnimation == null || sticker.textAnimation.paramDic == null) {
            return;
        }

        final ParamDic paramDic = sticker.textAnimation.paramDic;
        int width = (int)(textStickView.getWidth() * paramDic.bgConstraints.width.percentage
                + paramDic.bgConstraints.width.constant * density);
        int height = (int)(textStickView.getHeight() * paramDic.bgConstraints.height.percentage
                + paramDic.bgConstraints.height.constant * density);

        bgView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        float x = baseOffset + paramDic.bgConstraints.centerX.percentage * textStickView.getWidth()
                + paramDic.bgConstraints.centerX.constant * density - (float) width / 2;
        float y = baseOffset + paramDic.bgConstraints.centerY.percentage * textStickView.getHeight()
                + paramDic.bgConstraints.centerY.constant * density - (float) height / 2;

        bgView.setX(x);
        bgView.setY(y);
        if (paramDic.cornerRadius != null) {
            float cornerRadius = paramDic.cornerRadius.percentage * Math.min(width, height)
                    + paramDic.cornerRadius.constant * density;
            bgView.setCornerRadius(cornerRadius);
        }
    }

    /**
     * Maps LEFT, RIGHT and CENTER to the text view's codes 0, 1 and 2; align must be non-null,
     * because switching on a null enum throws NullPointerException.
     */
    private void setAlign(TextEditInfo.TextAlign align) {
        int val = 0;
        switch (align) {
            case LEFT:
                val = 0;
                break;
            case RIGHT:
                val = 1;
                break;
            case CENTER:
                val = 2;
                break;
        }
        textStickView.setAlign(val);
    }

    /**
     * An empty or null colour becomes transparent "#00000000" and "FF0000" becomes "#FF0000"; a
     * value containing # anywhere is returned unchanged.
     */
    private String normalizeColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return "#00000000";
        }

        if(!color.contains("#")){
            return "#" + color;
        }
        return color;
    }

    /**
     * Delivered on the main thread, so the lock icon can be updated directly after a purchase
     * changes VIP state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateChanged(VipStateChangeEvent event) {
        updateVipIcon();
    }
}
