/*
 * Drives a panel where the user picks a text animation for a TextSticker and previews it live. The
 * constructor inflates and binds the layout, builds one grid page per animation category inside a
 * ViewPager, and registers for VIP state events. showTextAnimaionPanel snapshots the sticker's
 * current config and selects it. onTextAnimationClick then copies the chosen config into the
 * sticker and rebuilds the preview background and the animators held in vs. Cancel, done and hide
 * tear those animators down again. currentPos and selectAniamtionId are shared between page
 * changes, clicks and reloads, and unRegisiter must be called once the panel is discarded to
 * release the bindings and the event subscription.
 */
package com.garviria.animatedstory.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.annimon.stream.Stream;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.EditActivity;
import com.garviria.animatedstory.adapter.n0;
import com.garviria.animatedstory.adapter.AnimationCategoryAdapter;
import com.garviria.animatedstory.animation.entity.AnimationCategory;
import com.garviria.animatedstory.animation.entity.ParamDic;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.animation.viewAnimator.BgColorTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.animation.viewAnimator.ViewAnimatorFactory;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.i.i;
import com.garviria.animatedstory.i.j;
import com.garviria.animatedstory.i.r;
import com.garviria.animatedstory.billing.VipManager;
import app.analytics.AnalyticsTracker;
import com.prilaren.utils.EncryptShaderUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TextAnimationPanel implements AnimationCategoryAdapter.OnCategoryClickListener,n0.a_2 {
    private Activity context;
    private RelativeLayout panelView;
    private Unbinder unbinder;
    private TextAniamtionCallback callback;
    private TextSticker textSticker;
    /**
     * Copy of the sticker's config taken when the panel opens; cancel puts it back, and null means
     * the sticker had no animation.
     */
    private TextAnimationConfig oldTextAnimationConfig;

    /**
     * One grid page per category, index-aligned with categories and animationAdapters, so a pager
     * position selects the matching entry in all three.
     */
    private List<VerticalRecyclerView> recyclerViews;
    private AnimationCategoryAdapter categoryAdapter;
    private List<AnimationCategory> categories;
    private PagerAdapter pagerAdapter;
    /**
     * Index of the page now shown; it starts at 0 and is changed only in onPageSelected.
     */
    private int currentPos;
    private List<n0> animationAdapters;
    /**
     * Id last applied by onTextAnimationClick; it is used to skip repeat clicks and is passed to a
     * newly shown page.
     */
    private String selectAniamtionId;
    /**
     * Screen width divided by 1242, e.g. a 1080-px screen gives about 0.87; it multiplies every
     * constant offset, size and border width read from paramDic and is passed to the animator
     * factory.
     */
    private float animationRadio;
    /**
     * Animators running on the preview: animationGroup entries come first and the animationClass
     * animator is last; each slot is reset, released and nulled before reuse.
     */
    private ViewAnimator[] vs;

    @BindView(R.id.fl_contain)
    FrameLayout flContain;
    @BindView(R.id.fl_text_bg)
    FrameLayout flTextBg;
    @BindView(R.id.text_animation)
    TextStickView textStickView;
    @BindView(R.id.recycle_category)
    RecyclerView recycleCategory;
    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    @BindView(R.id.bg)
    FrameLayout bg;
    @BindView(R.id.iv_vip)
    ImageView ivVip;

    public TextAnimationPanel(Activity context, RelativeLayout panelView, TextAniamtionCallback callback) {
        this.context = context;
        this.callback = callback;
        EventBus.getDefault().register(this);

        // Inflated without a parent and then added to the host layout; the empty click listener
        // makes the panel clickable, so taps on its blank areas are consumed instead of reaching
        // views behind it.
        this.panelView = (RelativeLayout) LayoutInflater.from(MyApplication.appContext).inflate(R.layout.panel_text_animation, null, false);
        panelView.addView(this.panelView);
        this.panelView.setOnClickListener(v -> {
        });
        // Binding must come before initAniamtions, which uses the bound recycleCategory, viewPager
        // and textStickView.
        unbinder = ButterKnife.bind(this, this.panelView);
        this.panelView.setVisibility(View.GONE);

        initAniamtions();

        animationRadio = com.person.hgylib.util.DisplayUtils.getScreenWidth() / 1242f;

        initTextSticker();

    }

    private void initAniamtions() {
        categories = i.A().p();
        categoryAdapter = new AnimationCategoryAdapter(categories, this);
        recycleCategory.setHasFixedSize(false);
        recycleCategory.setLayoutManager((new LLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)));
        recycleCategory.setAdapter(categoryAdapter);
        textStickView.setEnabled(false);

        recyclerViews = new ArrayList<>();
        animationAdapters = new ArrayList<>();

        // With no categories, no pages or adapters are built and the pager gets no adapter.
        if (categories != null && categories.size() > 0) {
            Stream.of(categories).forEach(animationCategory -> {
                // indexOf gives the page index; duplicate category entries would both resolve to
                // the first index.
                int pos = categories.indexOf(animationCategory);
                List<String> stringList = new ArrayList<>();
                // The first page is ordered as the category's first id, then the non-empty ids of
                // configs from j.a().b() not yet listed, then the category's remaining ids.
                // Example: category [a,b,c] with configs [c,d] gives [a,c,d,b].
                if (pos == 0) {
                    stringList.add(animationCategory.animationIdArray.get(0));
                    if (j.a().b() != null && j.a().b().size() > 0) {
                        // Any exception while reading those configs is printed, and the first page
                        // keeps the ids collected so far.
                        try {
                            Stream.of(j.a().b()).forEach(textAnimationConfig -> {
                                if (!stringList.contains(textAnimationConfig.animationId) && !TextUtils.isEmpty(textAnimationConfig.animationId)) {
                                    stringList.add(textAnimationConfig.animationId);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Each id is checked against the list as it grows, so duplicates inside a category
                // are dropped as well.
                Stream.of(animationCategory.animationIdArray).filter(s -> !stringList.contains(s)).forEach(aLong -> {
                    stringList.add(aLong);
                });
                n0 animationAdapter = new n0(stringList, context, this);
                VerticalRecyclerView recyclerView = new VerticalRecyclerView(context);
                recyclerView.setHasFixedSize(false);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                recyclerView.setAdapter(animationAdapter);
                recyclerViews.add(recyclerView);
                animationAdapters.add(animationAdapter);
            });
            pagerAdapter = new PagerAdapter() {
                @Override
                public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((RecyclerView) object);
                }

                @Override
                public int getCount() {
                    return recyclerViews.size();
                }

                @Override
                public int getItemPosition(@NonNull Object object) {
                    // The tag set in instantiateItem holds the page's position; reporting
                    // POSITION_NONE for the current page makes the pager rebuild only that page on
                    // a data change.
                    int tag = (int) ((RecyclerView) object).getTag();
                    if (tag == currentPos) {
                        return POSITION_NONE;
                    } else {
                        return POSITION_UNCHANGED;
                    }
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                    // Pages are the RecyclerViews themselves, so a view matches its object by
                    // equality.
                    return view.equals(o);
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // The same RecyclerView instance is reused each time a page is instantiated;
                    // destroyItem only detaches it, so its adapter stays attached.
                    RecyclerView recyclerView = recyclerViews.get(position);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.leftMargin = com.person.hgylib.util.DisplayUtils.dpToPx(10);
                    layoutParams.rightMargin = com.person.hgylib.util.DisplayUtils.dpToPx(10);
                    recyclerView.setLayoutParams(layoutParams);
                    recyclerView.setTag(position);
                    container.addView(recyclerView);
                    return recyclerView;
                }
            };
            viewPager.setAdapter(pagerAdapter);
            // Keeps up to three pages on each side of the current one attached.
            viewPager.setOffscreenPageLimit(3);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The previous page's adapter gets R(), and the new one gets Q() and the
                    // current selection through P(); the category's name is passed to
                    // categoryAdapter.G.
                    int last = currentPos;
                    currentPos = position;
                    animationAdapters.get(last).R();
                    n0 animationAdapter = animationAdapters.get(currentPos);
                    animationAdapter.Q();
                    categoryAdapter.G(categories.get(position).categoryName);
                    animationAdapter.P(selectAniamtionId);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void initTextSticker() {
        textStickView.setPlayState(true);
    }

    public void hideTextAnimationPanel() {
        // Null adapters and null animator slots are skipped, so hiding before any selection leaves
        // vs untouched.
        if (animationAdapters != null && animationAdapters.size() > 0) {
            for (int i = 0; i < animationAdapters.size(); i++) {
                if (animationAdapters.get(i) != null)
                    animationAdapters.get(i).R();
            }
        }
        if (vs != null && vs.length > 0) {
            for (int i = 0; i < vs.length; i++) {
                if (vs[i] != null) {
                    vs[i].resetInitial();
                    vs[i].releaseView();
                    vs[i] = null;
                }
            }
        }
        // The callback is notified before the panel is hidden.
        if (callback != null)
            callback.onTextAnimationPanelHide();
        panelView.setVisibility(View.GONE);
    }

    public void showTextAnimaionPanel(TextStickView textStickView) {
        textSticker = textStickView.getTextElement();
        // A copy, so later edits to textSticker.textAnimation by onTextAnimationClick do not
        // change the snapshot that cancel restores.
        oldTextAnimationConfig = textSticker.textAnimation == null ? null : textSticker.textAnimation.copy();

        // The VIP badge shows only when the opening config is VIP and the "TextAnimation" goods id
        // is still locked.
        if (oldTextAnimationConfig != null && oldTextAnimationConfig.isVip && !VipManager.getInstance().isGoodsIdUnlocked("TextAnimation")) {
            ivVip.setVisibility(View.VISIBLE);
        } else {
            ivVip.setVisibility(View.GONE);
        }

        Drawable drawable = com.garviria.animatedstory.m.p0.a_2.f().d(context, j.a().e, Color.parseColor("#80faf4ee"));
        bg.setBackground(drawable);
        this.textStickView.setTextElement(textSticker, false);

        // Inside this lambda, textStickView is the method parameter, not the field, so the
        // preview's layout params take the passed view's width and its height plus 50 px; post
        // defers this until after layout.
        this.textStickView.post(() -> {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.textStickView.getLayoutParams();
            layoutParams.width = textStickView.getWidth();
            layoutParams.height = textStickView.getHeight() + 50;
        });
        panelView.setVisibility(View.VISIBLE);
        // currentPos is whichever page was last shown, and the sticker's current id is passed to
        // that page's adapter.
        n0 animationAdapter = animationAdapters.get(currentPos);
        if (animationAdapter != null) {
            if (textSticker.textAnimation != null) {
                animationAdapter.P(textSticker.textAnimation.animationId);
            } else {
                animationAdapter.P(null);
            }
            animationAdapter.Q();
        }
        // Cleared so that the onTextAnimationClick call below is not cut short by its same-id
        // early return when the sticker's id matches the previous selection.
        selectAniamtionId = null;
        // A config with none of paramDic, animationGroup or animationClass has nothing to preview
        // and is treated like no config, falling back to custom_text_animation_0.
        if (textSticker.textAnimation != null) {
            if (textSticker.textAnimation.paramDic != null || textSticker.textAnimation.animationGroup != null || textSticker.textAnimation.animationClass != null) {
                onTextAnimationClick(textSticker.textAnimation.animationId);
            } else {
                onTextAnimationClick("custom_text_animation_0");
            }
        } else {
            onTextAnimationClick("custom_text_animation_0");
        }
    }

    @Override
    public void onTextAnimationClick(String animationId) {
        // Returns early when the same id reference is passed again, so re-clicking the selected
        // item does not rebuild the preview.
        if (selectAniamtionId == animationId) {
            return;
        }

        // Clears custom drawing and the previous selection's animators before the new one is
        // built.
        textStickView.setCustomeTextDraw(null);
        textStickView.invalidate();

        if (vs != null && vs.length > 0) {
            for (int i = 0; i < vs.length; i++) {
                if (vs[i] != null) {
                    vs[i].resetInitial();
                    vs[i].releaseView();
                    vs[i] = null;
                }
            }
        }

        selectAniamtionId = animationId;

        TextAnimationConfig textAnimationConfig = null;

        // Configs from j.a().b() are searched first and take priority over i.A().Q; the loop does
        // not stop at a match, so with duplicate ids the last one wins.
        if (j.a().b() != null && j.a().b().size() > 0) {
            for (int i = 0; i < j.a().b().size(); i++) {
                TextAnimationConfig textAnimationConfig1 = j.a().b().get(i);
                if (textAnimationConfig1 != null && selectAniamtionId != null) {
                    if (selectAniamtionId.equals(textAnimationConfig1.animationId)) {
                        textAnimationConfig = textAnimationConfig1;
                    }
                }
            }
        }

        if (textAnimationConfig == null) {
            textAnimationConfig = i.A().Q(animationId);
        }

        if (textAnimationConfig != null && textAnimationConfig.isVip && !VipManager.getInstance().isGoodsIdUnlocked("TextAnimation")) {
            ivVip.setVisibility(View.VISIBLE);
        } else {
            ivVip.setVisibility(View.GONE);
        }

        // Created here so that the sticker has a config object even when the lookup has failed.
        if (textSticker.textAnimation == null) {
            textSticker.textAnimation = new TextAnimationConfig();
        }
        // An id found in neither source (a removed or custom animation) previews as no animation,
        // and the sticker keeps its own config.
        if (textAnimationConfig == null) {
            flTextBg.removeAllViews();
            return;
        }


        // The listed fields are copied into the sticker's own config object; paramDic and
        // animationGroup are assigned by reference, and showTime is not copied, so the sticker
        // keeps its own.
        textSticker.textAnimation.animationId = textAnimationConfig.animationId;
        textSticker.textAnimation.paramDic = textAnimationConfig.paramDic;
        textSticker.textAnimation.animationClass = textAnimationConfig.animationClass;
        textSticker.textAnimation.animationGroup = textAnimationConfig.animationGroup;
        textSticker.textAnimation.bgType = textAnimationConfig.bgType;
        textSticker.textAnimation.isVip = textAnimationConfig.isVip;
        textSticker.textAnimation.showText = textAnimationConfig.showText;
        textSticker.textAnimation.fontName = textAnimationConfig.fontName;

        flTextBg.removeAllViews();

        TextBgView textBgView = null;
        if (textAnimationConfig.paramDic != null) {
            ParamDic paramDic = textAnimationConfig.paramDic;

            // The background view is an image when imageName is set, otherwise a border when
            // borderWidth is positive, otherwise a plain rectangle.
            if (!TextUtils.isEmpty(paramDic.imageName)) {
                TextImageBgView textImageBgView = new TextImageBgView(context);
                Bitmap bitmap;
                try {
                    // The asset is opened only to test that it exists; a missing asset throws, and
                    // the catch loads from the path returned by
                    // com.garviria.animatedstory.i.p.H().e(imageName) instead.
                    InputStream inputStream = MyApplication.appContext.getAssets().open("airbnb_loader/" + paramDic.imageName);
                    inputStream.close();
                    bitmap = EncryptShaderUtil.instance.getImageFromAsset("airbnb_loader/" + paramDic.imageName);
                } catch (Exception e) {
                    // not bundled as an asset, load the downloaded file instead
                    bitmap = EncryptShaderUtil.instance.getImageFromFullPath(com.garviria.animatedstory.i.p.H().e(paramDic.imageName).getPath());
                }
                // hideImage keeps the view laid out but invisible.
                if (paramDic.hideImage) {
                    textImageBgView.setVisibility(View.INVISIBLE);
                }
                textImageBgView.setBitmap(bitmap);
                textImageBgView.setNinePatchBounds(paramDic.ninePatch);
                textBgView = textImageBgView;
            } else if (paramDic.borderWidth > 0) {
                BorderView borderView = new BorderView(context);
                // The border width is scaled, e.g. 10 on a 1080-px screen gives about 8.7 px.
                borderView.setBorderWidth(paramDic.borderWidth * animationRadio);
                textBgView = borderView;
            } else {
                textBgView = new RectangleView(context);
            }
            textStickView.setTextBgView(textBgView);
            TextBgView finalBgView = textBgView;
            // Posted so that textStickView has been laid out and its size and position are real
            // before the constraints are applied.
            textStickView.post(new Runnable() {
                @Override
                public void run() {
                    // Each size is a fraction of the sticker plus a scaled constant. With a
                    // 400-px-wide sticker, percentage 1.0, constant 40 and a ratio of 0.87, width
                    // = 400 + 34.8, truncated to 434.
                    int width = (int) (textStickView.getWidth() * paramDic.bgConstraints.width.percentage + paramDic.bgConstraints.width.constant * animationRadio);
                    int height = (int) (textStickView.getHeight() * paramDic.bgConstraints.height.percentage + paramDic.bgConstraints.height.constant * animationRadio);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                    finalBgView.setLayoutParams(layoutParams);
                    // Places the background's centre at the given fraction of the sticker plus a
                    // scaled offset; width / 2 is integer division. Example: sticker x 100, width
                    // 400, centerX 0.5 and constant 0 put the centre at 300, so x = 300 − 217 = 83
                    // for a 434-px background.
                    float x = textStickView.getX() + paramDic.bgConstraints.centerX.percentage * textStickView.getWidth() + paramDic.bgConstraints.centerX.constant * animationRadio - width / 2;
                    float y = textStickView.getY() + paramDic.bgConstraints.centerY.percentage * textStickView.getHeight() + paramDic.bgConstraints.centerY.constant * animationRadio - height / 2;
                    finalBgView.setX(x);
                    finalBgView.setY(y);
                    // The background rotates with the sticker plus paramDic.rotation degrees.
                    finalBgView.setRotation(textStickView.getRotation() + paramDic.rotation);
                    if (paramDic.cornerRadius != null) {
                        // The radius is a fraction of the shorter side plus a scaled constant,
                        // e.g. 0.5 of a 434×120 box gives 60.
                        float size = width > height ? height : width;
                        float cornerRaduius = paramDic.cornerRadius.percentage * size + paramDic.cornerRadius.constant * animationRadio;
                        finalBgView.setCornerRadius(cornerRaduius);
                    }
                    // The view is added only inside this posted runnable, after the removeAllViews
                    // call above.
                    flTextBg.addView(finalBgView);
                }
            });
        } else {
            flTextBg.removeAllViews();
        }

        TextAnimationConfig configItem = textAnimationConfig;
        TextBgView bgViewItem = textBgView;
        // Animators are built in a second runnable posted to the same view, so when a background
        // was posted it runs first and bgViewItem already has its layout.
        textStickView.post(() -> {
            // One slot per animationGroup entry plus one for animationClass; e.g. a class and a
            // two-entry group give length 3, with the group at 0 and 1 and the class at 2.
            int length = TextUtils.isEmpty(configItem.animationClass) ? 0 : 1;
            if (configItem.animationGroup != null) {
                length += configItem.animationGroup.size();
            }
            vs = new ViewAnimator[length];
            if (configItem.animationGroup != null && configItem.animationGroup.size() > 0) {
                for (int i = 0; i < configItem.animationGroup.size(); i++) {
                    // The duration is showTime multiplied by 1,000,000 and truncated to a long,
                    // e.g. 1.5 gives 1500000.
                    ViewAnimator viewAnimator = ViewAnimatorFactory.createAnimator(textStickView, configItem.animationGroup.get(i), Float.valueOf(configItem.showTime * 1000000).longValue(), animationRadio);
                    this.vs[i] = viewAnimator;
                }
            }
            if (!TextUtils.isEmpty(configItem.animationClass)) {
                ViewAnimator animator = ViewAnimatorFactory.createAnimator(textStickView, configItem.animationClass, Float.valueOf(configItem.showTime * 1000000).longValue(), animationRadio);
                // A BgColorTextAnimation also gets animators for the background view, one per
                // group entry, scaled by EditActivity.K5 instead of animationRadio.
                if (animator instanceof BgColorTextAnimation) {
                    if (configItem.animationGroup != null && configItem.animationGroup.size() > 0) {
                        ViewAnimator bgAnimators[] = new ViewAnimator[configItem.animationGroup.size()];
                        for (int i = 0; i < configItem.animationGroup.size(); i++) {
                            bgAnimators[i] = ViewAnimatorFactory.createAnimator(bgViewItem, configItem.animationGroup.get(i), Float.valueOf(configItem.showTime * 1000000).longValue(), EditActivity.K5);
                        }
                        ((BgColorTextAnimation) animator).setViewAnimators(bgAnimators);
                    }
                }
                // A null factory result leaves the last slot null; the later loops skip null
                // slots.
                if (animator != null) {
                    vs[length - 1] = animator;
                }
            }

            // Stays 0 when neither the sticker nor paramDic supplies a colour.
            int bgColor = 0;
            // The sticker's own background colour takes precedence over paramDic.imageColor, and a
            // leading '#' is added when it is missing.
            if (!TextUtils.isEmpty(textSticker.textBgColor) && Color.parseColor(textSticker.textBgColor.contains("#")
                    ? textSticker.textBgColor : "#" + textSticker.textBgColor) != 0) {
                // Reached only when the colour parses to non-zero; a value that parses to 0 falls
                // through to imageColor. The same '#' rule is applied again here.
                if (textSticker.textBgColor.contains("#")) {
                    bgColor = Color.parseColor(textSticker.textBgColor);
                } else {
                    bgColor = Color.parseColor("#" + textSticker.textBgColor);
                }
            } else if (configItem.paramDic != null && !TextUtils.isEmpty(configItem.paramDic.imageColor)) {
                if (configItem.paramDic.imageColor.contains("#")) {
                    bgColor = Color.parseColor(configItem.paramDic.imageColor);
                } else {
                    bgColor = Color.parseColor("#" + configItem.paramDic.imageColor);
                }
            }
            // bgType 0 only redraws, 1 paints the background view with bgColor, and 2 makes the
            // background transparent and hands bgColor to every animator instead.
            if (configItem.bgType == 0) {
                textStickView.invalidate();
            } else if (configItem.bgType == 1) {
                if (bgViewItem != null) {
                    bgViewItem.setColor(bgColor);
                    textStickView.invalidate();
                }
            } else if (configItem.bgType == 2) {
                if (bgViewItem != null) {
                    bgViewItem.setColor(Color.TRANSPARENT);
                }
                if (vs != null && vs.length > 0) {
                    int finalBgColor = bgColor;
                    Stream.of(vs).filter(viewAnimator -> viewAnimator != null).forEach(viewAnimator -> viewAnimator.setColor(finalBgColor));
                }
            }

            if (vs != null && vs.length > 0) {
                // Animators start last, after their colours are set.
                Stream.of(vs).filter(viewAnimator -> viewAnimator != null).forEach(viewAnimator -> viewAnimator.startAnimation());
            }
        });
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        // Restores the snapshot, which is null when the sticker had no animation before.
        textSticker.textAnimation = oldTextAnimationConfig;
        hideTextAnimationPanel();
    }

    @OnClick(R.id.btn_done)
    public void onDoneClick() {
        // A locked VIP choice stops here and passes the context and goods id to r.d().r; the panel
        // stays open.
        if (textSticker.textAnimation.isVip && !VipManager.getInstance().isGoodsIdUnlocked("TextAnimation")) {
            r.d().r(context, "TextAnimation");
            return;
        }
        if (callback != null)
            callback.onTextAnimationDone();
        hideTextAnimationPanel();

        if (selectAniamtionId != null) {
            // Logged only when an animation was selected.
            AnalyticsTracker.logEvent("动态模板编辑_动画使用情况_" + selectAniamtionId);
        }
    }

    @Override
    public void onCategoryClick(int pos) {
        // Ignores taps on the category already shown; otherwise the page switch triggers
        // onPageSelected, which updates currentPos.
        if (currentPos == pos)
            return;
        viewPager.setCurrentItem(pos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadUi(VipStateChangeEvent event) {
        // Delivered on the main thread; only the visible page's adapter is notified.
        n0 animationAdapter = animationAdapters.get(currentPos);
        if (animationAdapter != null) {
            animationAdapter.notifyDataSetChanged();
        }
    }

    public void unRegisiter() {
        // Call once; a second call throws from the binding's unbind.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    public interface TextAniamtionCallback {
        void onTextAnimationPanelHide();

        void onTextAnimationDone();
    }

}
