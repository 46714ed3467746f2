/*
 * Builds preview rows for text animations. Each row draws the config's text in a TextStickView,
 * optionally with a circle, arrow, image, border or rectangle background, and starts the config's
 * animators. animatorMap, keyed by each holder's text view, holds the animators attached to bound
 * rows, so stopAllAnimations, startAllAnimations and releaseAnimators act on all of them at once.
 * The selection is kept as an animation id; rows carry that id as their tag for onClick. A
 * selection change triggers a payload rebind that only toggles the select icon, leaving the
 * running animations alone. While attached, each holder listens on EventBus for VIP state changes
 * to show or hide its lock icon.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.EditActivity;
import com.garviria.animatedstory.animation.entity.ParamDic;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.animation.viewAnimator.BgColorTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.animation.viewAnimator.ViewAnimatorFactory;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.player.StickerUtils;
import com.garviria.animatedstory.util.FontCache;
import com.garviria.animatedstory.view.BorderView;
import com.garviria.animatedstory.view.RectangleView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextCircleView;
import com.garviria.animatedstory.view.TextImageBgView;
import com.garviria.animatedstory.view.TextStickView;
import com.garviria.animatedstory.view.TextUpArrowView;
import com.prilaren.utils.EncryptShaderUtil;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextAnimationAdapter extends RecyclerView.Adapter<TextAnimationAdapter.TextAnimationViewHolder> implements View.OnClickListener {

    private static final String TAG = "TextAnimationAdapter";
    private Context context;

    /**
     * Fixed at 1 in the constructor and passed to StickerUtils and ViewAnimatorFactory when sizing
     * backgrounds and building animators.
     */
    private float scale;
    private List<TextAnimationConfig> configs;
    /**
     * Each holder reuses one text view, so rebinding a holder overwrites its previous entry
     * instead of adding one. The map is set to null by releaseAnimators.
     */
    private HashMap<TextStickView, ViewAnimator[]> animatorMap;
    /**
     * Null means no row is selected; findPosition then returns -1 for it.
     */
    private String selectedAnimationId;
    private OnAnimationSelectedListener listener;
    /**
     * When non-empty, it replaces every config's showText. The setter does not notify, so it only
     * shows on the next bind.
     */
    private String customText;
    /**
     * Enlarges the row, background, select icon and lock icon in the holder constructor. It also
     * keeps the select icon hidden in payload rebinds.
     */
    private boolean isLargeLayout;

    public TextAnimationAdapter(List<TextAnimationConfig> configs, Context context, boolean isLargeLayout, OnAnimationSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.isLargeLayout = isLargeLayout;
        // The adapter keeps its own list, so setConfigs can clear and refill it without touching
        // the caller's list.
        this.configs = new ArrayList<>();
        this.configs.addAll(configs);
        animatorMap = new HashMap<>();
        scale = 1f;
    }

    /**
     *
     *@Description 停止文字动画
     */
    public void stopAllAnimations() {
        if (animatorMap != null && animatorMap.size() > 0) {
            for (ViewAnimator[] animators : animatorMap.values()) {
                // Animators are only stopped and stay in the map, so startAllAnimations can start
                // them again. Null slots occur when the factory returned nothing.
                Stream.of(animators).filter(it -> it != null).forEach(ViewAnimator::stopAnimation);
            }
        }
    }

    public interface OnAnimationSelectedListener {
        void onSelected(String animationId);
    }

    /**
     * Linear search by id. It returns -1 when no config matches, which includes a null id because
     * equals(null) is false.
     */
    private int findPosition(String animationId) {
        TextAnimationConfig config = ListUtils.find(configs, it -> it.animationId.equals(animationId));
        if (config == null) {
            return -1;
        }
        return configs.indexOf(config);
    }

    @Override
    public int getItemCount() {
        return configs == null ? 0 : configs.size();
    }

    public int getSelectedPosition() {
        if (configs == null) {
            return 0;
        }
        // Returns -1 when nothing is selected or the selected id is no longer in the list.
        return findPosition(selectedAnimationId);
    }

    public String getCustomText() {
        return customText;
    }

    @Override
    public void onClick(View view) {
        // The tag is the animation id set in onBindViewHolder.
        String animationId = (String) view.getTag();
        // Re-tapping the selected row is ignored, and the listener is not called.
        if (selectedAnimationId != null && selectedAnimationId.equals(animationId)) {
            return;
        }
        // The old position must be looked up before the selection is replaced, so that both the
        // old and new rows can be refreshed.
        int position = findPosition(selectedAnimationId);

        selectedAnimationId = (String) view.getTag();
        int nowPosition = findPosition(selectedAnimationId);

        if (position >= 0) {
            // A non-null payload routes to the three-argument onBindViewHolder, which only toggles
            // the select icon. The row's background and animators are therefore not rebuilt.
            notifyItemChanged(position, 0);
        }
        if (nowPosition >= 0) {
            notifyItemChanged(nowPosition, 0);
        }
        if (listener != null) {
            listener.onSelected(selectedAnimationId);
        }
    }

    @Override
    public void onBindViewHolder(TextAnimationAdapter.TextAnimationViewHolder holder, int position) {
        TextAnimationConfig config = configs.get(position);
        holder.itemView.setTag(config.animationId);
        holder.bindConfig(config);

    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull TextAnimationViewHolder holder, int position, List payloads) {

        // An empty payload list means a full bind, as after notifyDataSetChanged or a first bind,
        // so the whole config is applied.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            TextAnimationConfig config = configs.get(position);
            // In the large layout the select icon is kept hidden on these partial updates.
            if (selectedAnimationId != null && selectedAnimationId.equals(config.animationId) && !isLargeLayout) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }

        }

    }

    @androidx.annotation.NonNull
    @Override
    public TextAnimationViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(MyApplication.appContext).inflate(viewType, parent, false);
        v.setOnClickListener(this);
        return new TextAnimationViewHolder(v);

    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_text_animation;
    }


    /**
     *
     *@Description 销毁动画资源
     */
    public void releaseAnimators() {
        // Each animator is stopped, restored to its initial state and location, and detached from
        // its view. Dropping the map afterwards makes callbacks posted by bindConfig return early.
        // startAllAnimations expects the map to exist.
        if (animatorMap != null && animatorMap.size() > 0) {
            for (ViewAnimator[] animators : animatorMap.values()) {
                Stream.of(animators).filter(it -> it != null).forEach(animator -> {
                    animator.stopAnimation();
                    animator.resetInitial();
                    animator.resetLocation();
                    animator.releaseView();
                });
            }
        }

        animatorMap = null;
    }

    /**
     * This triggers a full bind of every row; bindConfig releases each holder's previous animators
     * before building new ones.
     */
    public void setConfigs(List<TextAnimationConfig> configs) {
        this.configs.clear();
        this.configs.addAll(configs);
        notifyDataSetChanged();
    }

    /**
     * Uses the same two-row payload refresh as onClick, but does not call the listener.
     */
    public void setSelectedAnimationId(String selectedAnimationId) {
        if (configs == null) {
            return;
        }
        int oldPosition = findPosition(this.selectedAnimationId);
        this.selectedAnimationId = selectedAnimationId;
        int newPosition = findPosition(this.selectedAnimationId);
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition, 0);
        }
        if (newPosition >= 0) {
            notifyItemChanged(newPosition, 0);
        }
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public void startAllAnimations() {
        for (ViewAnimator[] vas : animatorMap.values()) {
            Stream.of(vas).filter(it -> it != null).forEach(ViewAnimator::startAnimation);
        }
    }

    public class TextAnimationViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectIcon;
        private ImageView vipIcon;
        private TextStickView textView;
        private FrameLayout container;
        private View textContainer;

        private TextAnimationConfig config;
        private FrameLayout bgContainer;
        /**
         * Incremented by every bindConfig. The posted callback compares its captured value against
         * this, so a holder recycled before the callback runs does not build animators for the
         * config it no longer shows.
         */
        int  version = 0;
        public TextAnimationViewHolder(View itemView) {
            super(itemView);

            selectIcon = itemView.findViewById(R.id.iv_select);
            textView = itemView.findViewById(R.id.text_animation);
            container = itemView.findViewById(R.id.fl_contain);
            vipIcon = itemView.findViewById(R.id.vip);
            textContainer = itemView.findViewById(R.id.text_container);
            bgContainer = itemView.findViewById(R.id.fl_bg);
            // The text view is a non-interactive preview.
            textView.setEnabled(false);
            textView.setPlayState(true);
            // The default 0.5 scale for both containers; applyTranslation restores it on every
            // bind because some ids change it.
            textContainer.setScaleX(0.5f);
            textContainer.setScaleY(0.5f);
            container.setScaleX(0.5f);
            container.setScaleY(0.5f);
            // Each holder subscribes while attached to refresh its VIP lock when the unlock state changes.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The check avoids registering twice, which EventBus rejects with an
                    // exception.
                    if (!EventBus.getDefault().isRegistered(TextAnimationViewHolder.this)) {
                        EventBus.getDefault().register(TextAnimationViewHolder.this);
                    }
                    // Events sent while the row was detached were missed, so the lock icon is
                    // refreshed on attach. A null event works because the handler does not read
                    // it.
                    onVipStateChanged(null);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(TextAnimationViewHolder.this);
                }
            });

            // These sizes are applied once per holder. The 150 start margin is in raw pixels,
            // while the other sizes go through dp2px.
            if (isLargeLayout){
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = DisplayUtils.dp2px (150);
                itemView.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams bgParams= bgContainer.getLayoutParams();
                bgParams.width = DisplayUtils.dp2px (150);
                bgParams.height = DisplayUtils.dp2px (150);
                bgContainer.setLayoutParams(bgParams);
                ViewGroup.LayoutParams selectIconParams= selectIcon.getLayoutParams();
                selectIconParams.width = DisplayUtils.dp2px (150);
                selectIconParams.height = DisplayUtils.dp2px (150);
                selectIcon.setLayoutParams(selectIconParams);
                FrameLayout.LayoutParams vipIconParams= (FrameLayout.LayoutParams)vipIcon.getLayoutParams();
                vipIconParams.setMarginStart(150);
                vipIconParams.width = DisplayUtils.dp2px (23);
                vipIconParams.height = DisplayUtils.dp2px (23);
                vipIcon.setLayoutParams(vipIconParams);
                vipIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                vipIcon.setImageResource(R.drawable.icon_lock_home);
            }

        }


        public void bindConfig(TextAnimationConfig config) {
            // Transforms are reset first because a recycled holder may carry another id's offset
            // or scale.
            applyTranslation(config.animationId);

            this.config = config;
            
            // The lock shows only for VIP configs while the "TextAnimation" goods id is locked;
            // onVipStateChanged applies the same rule.
            if (config.isVip && !VipManager.getInstance().isGoodsIdUnlocked("TextAnimation")){
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }

            textView.setCustomeTextDraw(null);

            if (!TextUtils.isEmpty(customText)) {
                textView.setText(customText);
            } else {
                textView.setText(this.config.showText);
            }

            // A font named "B612-Bold.ttf" is used when the config names none.
            if (TextUtils.isEmpty(this.config.fontName)) {
                textView.setTypeface(FontCache.getInstance().getTypeface("B612-Bold.ttf"));
            } else {
                textView.setTypeface(FontCache.getInstance().getTypeface(this.config.fontName));
            }

            // An empty color means black. A color without "#" gets it prefixed, so "FF0000"
            // becomes "#FF0000".
            if (TextUtils.isEmpty(this.config.textColor)) {
                textView.setTextColor("#000000");
            } else {
                if (this.config.textColor.contains("#")) {
                    textView.setTextColor(this.config.textColor);
                } else {
                    textView.setTextColor("#" + this.config.textColor);
                }
            }

            // The previous animators of this text view are reset, released and nulled in place.
            // The emptied array stays in the map until the posted callback stores a new one.
            ViewAnimator[] oldVas = animatorMap.get(textView);

            if (oldVas != null && oldVas.length > 0) {
                for (int i = 0; i < oldVas.length; i++) {
                    if (oldVas[i] != null) {
                        oldVas[i].resetInitial();
                        oldVas[i].resetLocation();
                        oldVas[i].releaseView();
                        oldVas[i] = null;
                    }
                }
            }

            // Removes the background view left by the previous bind.
            container.removeAllViews();
            TextBgView bg = null;

            ParamDic paramDic = this.config.paramDic;
            if (paramDic != null) {

                // Background choice in order: type "circle", type "uparrow", a non-empty
                // imageName, then a BorderView when borderWidth is above 0, otherwise a
                // RectangleView. Border widths use EditActivity.editScale, not the adapter's
                // scale.
                if ("circle".equals(paramDic.type)) {
                    bg = new TextCircleView(context);
                } else if ("uparrow".equals(paramDic.type)) {
                    bg = new TextUpArrowView(context);
                    TextUpArrowView imageView = (TextUpArrowView) bg;
                    imageView.setBorderWidth(paramDic.borderWidth * EditActivity.editScale);
                } else if (!TextUtils.isEmpty(paramDic.imageName)) {
                    bg = new TextImageBgView(context);
                    Bitmap b = null;
                    try {
                        // Opening and closing the asset checks that it exists. Any exception, from
                        // the check or the decode, falls back to the file obtained from
                        // ResourceDownloader.
                        MyApplication.appContext.getAssets().open("airbnb_loader/" + paramDic.imageName).close();
                        b = EncryptShaderUtil.instance.getImageFromAsset("airbnb_loader/" + paramDic.imageName);
                    } catch (Exception e) {
                        b = EncryptShaderUtil.instance.getImageFromFullPath(ResourceDownloader.getInstance().getAirbnbFile(paramDic.imageName).getPath());
                    }
                    // A hidden image background is still built, sized and placed, only not drawn.
                    if (paramDic.hideImage) {
                        bg.setVisibility(View.INVISIBLE);
                    }
                    TextImageBgView imageView = (TextImageBgView) bg;
                    imageView.setBitmap(b);
                    imageView.setNinePatchBounds(paramDic.ninePatch);
                } else {
                    if (paramDic.borderWidth > 0) {
                        bg = new BorderView(context);
                        BorderView imageView = (BorderView) bg;
                        imageView.setBorderWidth(paramDic.borderWidth * EditActivity.editScale);
                    } else {
                        bg = new RectangleView(context);
                    }

                }

                // The same "#" prefix rule as the text color applies. Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse.
                if (!TextUtils.isEmpty(paramDic.imageColor)) {
                    if (paramDic.imageColor.contains("#")) {
                        bg.setColor(Color.parseColor(paramDic.imageColor));
                    } else {
                        bg.setColor(Color.parseColor("#" + paramDic.imageColor));
                    }
                }

                textView.setTextBgView(bg);

                TextBgView finalBg = bg;
                // Posted so the text view has been laid out and its width and height are real
                // values.
                textView.post(() -> {
                    PointF bgShow = StickerUtils.calculateBgSize(textView.getWidth(), textView.getHeight(), textView.getTextLineHeight(), paramDic, scale);
                    int newW = (int) bgShow.x;
                    int newH = (int) bgShow.y;
                    // This id gets a fixed box 150 dp wide and 16:9 tall. For example, where
                    // dp2px(150) is 450, the height is (int)(450 × 1.7777778) = 800.
                    if ("LogoAnimation14".equals(config.animationId)) {
                        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                        newW =  DisplayUtils.dp2px (150);
                        newH = (int)(DisplayUtils.dp2px (150)*1.7777778f);
                    }
                    finalBg.setLayoutParams(new FrameLayout.LayoutParams(newW, newH));

                    PointF location = StickerUtils.calculateBgLocation(textView.getWidth(), textView.getHeight(), textView.getX(), textView.getY(), newW, newH, textView.getTextLineHeight(), paramDic, scale);

                    float nowX = location.x;
                    float nowY = location.y;
                    finalBg.setX(nowX);
                    finalBg.setY(nowY);

                    // The background's own rotation is added on top of the text's rotation.
                    finalBg.setRotation(textView.getRotation() + paramDic.rotation);
                    if (paramDic.cornerRadius != null) {
                        float min = Math.min(newW, newH);
                        // Radius = shorter side × percentage + constant × scale. For a 200×100 box
                        // with percentage 0.1, constant 4 and scale 1, that is 10 + 4 = 14.
                        float cornerRadius = min * paramDic.cornerRadius.percentage + paramDic.cornerRadius.constant * TextAnimationAdapter.this.scale;
                        finalBg.setCornerRadius(cornerRadius);
                    }


                    // Any animators currently stored for this text view are reset after the
                    // background is resized and placed.
                    if (animatorMap != null) {
                        ViewAnimator[] vas = animatorMap.get(textView);
                        if (vas != null && vas.length > 0) {
                            Stream.of(vas).filter(it -> it != null).forEach(ViewAnimator::reset);
                        }
                    }

                    // Cleared again because the view tree may have changed between the synchronous
                    // clear and this callback, so only this bind's background remains.
                    container.removeAllViews();
                    container.addView(finalBg);

                });


            }

            int v = ++version;

            TextBgView finalBg = bg;
            textView.post(() -> {

                // This runs before the version check, so the text is made opaque even when a newer
                // bind superseded this one.
                if (this.config != null && this.config.paramDic != null && this.config.paramDic.notText == 0) {
                    textView.setAlpha(1f);
                }

                // a newer bind has replaced this one
                if (v != version) {
                    return;
                }
                if (animatorMap == null){
                    return;
                }
                // One slot for animationClass plus one per group entry. Group animators fill the
                // first slots and the class animator takes the last. For example, a group of 2
                // plus a class gives len 3: vas[0] and vas[1] from the group, vas[2] from the
                // class.
                int len = TextUtils.isEmpty(this.config.animationClass)?0:1;
                if (this.config.animationGroup != null) {
                    len += this.config.animationGroup.size();
                }

                ViewAnimator[] vas = new ViewAnimator[len];

                if (this.config.animationGroup != null && this.config.animationGroup.size() > 0) {
                    for (int i = 0; i < this.config.animationGroup.size(); i++) {
                        // The duration passed is showTime × 1,000,000 as a long; for example, 2.5
                        // becomes 2500000.
                        vas[i] = ViewAnimatorFactory.createAnimator(textView, this.config.animationGroup.get(i), Float.valueOf(this.config.showTime * 1000000).longValue(), scale);
                    }
                }
                if (!TextUtils.isEmpty(this.config.animationClass)) {
                    ViewAnimator vv = ViewAnimatorFactory.createAnimator(textView, this.config, Float.valueOf(this.config.showTime * 1000000).longValue(), scale);
                    // When the main animator is a BgColorTextAnimation and a background exists,
                    // the group animations are built again for the background view, using
                    // editScale, and handed to it.
                    if (vv instanceof BgColorTextAnimation && finalBg != null) {
                        if (this.config.animationGroup != null && this.config.animationGroup.size() > 0) {
                            ViewAnimator[] vvv = new ViewAnimator[this.config.animationGroup.size()];
                            for (int i = 0; i < this.config.animationGroup.size(); i++) {
                                vvv[i] = ViewAnimatorFactory.createAnimator(finalBg, this.config.animationGroup.get(i), Float.valueOf(this.config.showTime * 1000000).longValue(), EditActivity.editScale);
                            }
                            ((BgColorTextAnimation) vv).setViewAnimators(vvv);
                        }
                    }
                    // A null result leaves the slot empty; every later loop skips null slots.
                    if (vv != null) {
                        vas[len - 1] = vv;
                    }
                }

                // The map is only updated when there are animators. With len 0, the emptied array
                // from before stays in the map.
                if (len > 0) {

                    for (int i = 0; i < len; i++) {
                        if (vas[i] != null) {
                            vas[i].reset();
                            vas[i].startAnimation();
                        }
                    }

                    animatorMap.put(textView, vas);
                }

                // Stays 0, a fully transparent color int, when the config has no imageColor.
                int c = 0;

                if (this.config.paramDic != null && !TextUtils.isEmpty(this.config.paramDic.imageColor)) {

                    if (this.config.paramDic.imageColor.contains("#")) {
                        c = Color.parseColor(this.config.paramDic.imageColor);
                    } else {
                        c = Color.parseColor("#" + this.config.paramDic.imageColor);
                    }
                }

                // bgType 0 only redraws. Type 1 paints the background with c. Type 2 clears the
                // background color and gives c to every animator instead. Other values change
                // nothing.
                if (this.config.bgType == 0) {
                    textView.invalidate();
                } else if (this.config.bgType == 1 && finalBg != null) {
                    finalBg.setColor(c);
                    textView.invalidate();
                } else if (this.config.bgType == 2) {
                    if (finalBg != null) {
                        finalBg.setColor(0);
                    }
                    if (len > 0) {
                        int finalC = c;
                        Stream.of(vas).filter(anim -> null != anim).forEach(anim -> anim.setColor(finalC));
                    }

                }
            });


            // A full bind shows the select icon whenever this row is selected.
            if (selectedAnimationId != null && selectedAnimationId.equals(config.animationId)) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Offsets and scale go back to their defaults, then a few ids get a pixel offset or a
         * smaller scale. Any other id keeps zero offset and 0.5 scale.
         */
        private void applyTranslation(String animationId) {
            container.setTranslationX(0);
            container.setTranslationY(0);
            textContainer.setTranslationX(0);
            textContainer.setTranslationY(0);
            textContainer.setScaleX(0.5f);
            textContainer.setScaleY(0.5f);
            container.setScaleX(0.5f);
            container.setScaleY(0.5f);

            if ("SocialTextAnimation_0".equals(animationId)||"SocialTextAnimation_2".equals(animationId)||"SocialTextAnimation_3".equals(animationId)){
                container.setTranslationX(22);
                textContainer.setTranslationX(22);
            } else if ("SocialTextAnimation_1".equals(animationId)){
                container.setTranslationY(22);
                textContainer.setTranslationY(22);
            } else if ("SocialTextAnimation_4".equals(animationId)){
                container.setTranslationY(25);
                textContainer.setTranslationY(25);
            } else if ("SocialTextAnimation_5".equals(animationId)){
                container.setTranslationX(35);
                textContainer.setTranslationX(35);
            } else  if ("StoryArtTextAnimation64".equals(animationId)){
                textContainer.setScaleX(0.25f);
                textContainer.setScaleY(0.25f);
                container.setScaleX(0.25f);
                container.setScaleY(0.25f);
            } else  if ("StoryArtTextAnimation65".equals(animationId)){
                textContainer.setScaleX(0.4f);
                textContainer.setScaleY(0.4f);
                container.setScaleX(0.4f);
                container.setScaleY(0.4f);
            } else  if ("LogoAnimation15".equals(animationId)|| "LogoAnimation17".equals(animationId)||"LogoAnimation18".equals(animationId)){
                container.setTranslationY(35);
                textContainer.setTranslationY(35);
            } else  if ("LogoAnimation16".equals(animationId)){
                container.setTranslationX(35);
                textContainer.setTranslationX(35);
            } 
            
        }


        /**
         * Delivered on the main thread. It is also called directly with null when the row
         * attaches.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVipStateChanged(VipStateChangeEvent event){
            // Before the first bind there is no config to check against.
            if (config == null){
                return;
            }

            if (config.isVip && !VipManager.getInstance().isGoodsIdUnlocked("TextAnimation")){
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
        }
    }
}
