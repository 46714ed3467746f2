/*
 * Hosts the logo panel: a title bar with a back button, a LogoAnimPagerItemView placed 100dp down,
 * and a LogoAnimationSearchView over the whole panel for the brand text. The logo category is
 * copied from ConfigManager. The user's choices leave through LogoPanelCallback: a picture tab
 * chosen, upload tapped, back tapped, or an animation applied with the current text. The last
 * chosen tab and the last entered text are kept in KvStore and restored after the first layout.
 * slideIn and slideOut move the panel vertically, and slideOut removes it from its parent when it
 * finishes.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.logo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.analytics.AnalyticsTracker;
import com.annimon.stream.Stream;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.animation.entity.AnimationCategory;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.EditorState;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.modules.textedit.social.SocialAnimationManager;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.view.MoTextView;
import com.person.hgylib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen panel for choosing a logo picture and applying a logo animation with the user's
 * brand text. It registers on EventBus when built and unregisters in onBackClicked or on detach.
 */
public class LogoAnimationPanel extends RelativeLayout {
    private static final String TAG = "TextAnimationPanel";

    /**
     * KvStore keys for the name of the last chosen logo tab and the last brand text entered.
     */
    private static final String LAST_ICON_KEY = "last_onclick_logo_icon_key";
    private static final String LAST_ENTER_KEY = "last_user_logo_enter_key";
    /**
     * Brand text used whenever the entered or stored text is empty.
     */
    private static final String DEFAULT_SHOW_TEXT = "MyBrand";
    /**
     * Stays null if no category is named "Logo Animation", and initPagerView then uses an empty one.
     */
    AnimationCategory category;
    List<String> animationIds;
    private LogoAnimPagerItemView pagerView;
    private LogoAnimationSearchView searchView;

    private LogoPanelCallback callback;

    /**
     * Holds the last id given to setSelectedAnimationId.
     */
    private String selectedAnimationId;

    public LogoAnimationPanel(Context context) {
        super(context);
        initPanel();
    }

    /**
     * Order matters here. Data must load before initPagerView reads category, and searchView is
     * added last so it draws on top and its overlay covers the page.
     */
    private void initPanel() {
        loadAnimationData();
        setBackgroundColor(-1);
        initTitleBar();
        initPagerView();
        initSearchView();
        EventBus.getDefault().register(this);

        // Posted so the restore runs after the child views are laid out. With no saved icon, the
        // icon_social_001.png tab is chosen. An empty saved text is replaced in storage by the
        // default text, but the page and the search field are not updated.
        post(() -> {
            String icon = KvStore.getInstance().getString(LAST_ICON_KEY, "icon_social_001.png");
            pagerView.selectTab(icon);

            String showText = KvStore.getInstance().getString(LAST_ENTER_KEY, "");
            if (TextUtils.isEmpty(showText)) {
                KvStore.getInstance().putString(LAST_ENTER_KEY, DEFAULT_SHOW_TEXT);
            } else {
                pagerView.setShowText(showText);
                searchView.setKey(showText);
            }
        });
    }

    /**
     * Copies the category named "Logo Animation", ignoring case; if several match, the last one
     * wins. The copy gets its own id list, so changes to it do not reach ConfigManager's list.
     */
    private void loadAnimationData() {
        List<AnimationCategory> t_animationCategories = ConfigManager.getInstance().getTextAnimationCategories();
        for(AnimationCategory t_category : t_animationCategories)
        {
            if("Logo Animation".equalsIgnoreCase(t_category.categoryName))
            {
                category=new AnimationCategory();
                category.categoryName=t_category.categoryName;
                category.type=t_category.type;
                category.animationIdArray=new ArrayList<>(t_category.animationIdArray);
            }
        }
        //避免当前类别里面没有使用过animId，这里对configs里面的animId进行补充
        animationIds=new ArrayList<>();
        // Collects distinct, non-empty animation ids from the editor's configs, skipping
        // custom_text_animation_0. If an exception occurs it is printed, and the ids gathered so
        // far are kept.
        if (EditorState.getInstance().getTextAnimationConfigs()!=null && EditorState.getInstance().getTextAnimationConfigs().size()>0)
        {
            try {
                Stream.of(EditorState.getInstance().getTextAnimationConfigs()).forEach(config->{
                    if (!TextUtils.isEmpty(config.animationId) && !animationIds.contains(config.animationId) && !config.animationId.equalsIgnoreCase("custom_text_animation_0")) {
                        animationIds.add(config.animationId);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void initPagerView() {
        // With no matching category, an empty category of type Social is used, so the page is
        // built with an empty grid.
        if (category == null) {
            category = new AnimationCategory();
            category.categoryName = "Logo Animation";
            category.type = "Social";
            category.animationIdArray = new ArrayList<>();
        }
        ArrayList<String> ids = new ArrayList<>(category.animationIdArray);


        // The page gets its own copy of the ids; true selects the two-column grid.
        pagerView = new LogoAnimPagerItemView(getContext(), category, ids, true);
        pagerView.setCallback(new LogoAnimPagerItemView.LogoPagerCallback() {
            @Override
            public void onTabSelected(String logoPic) {
                dispatchSelect(logoPic);
                KvStore.getInstance().putString(LAST_ICON_KEY, logoPic);
            }

            @Override
            public void onUploadClicked() {
                if (callback != null) {
                    callback.onUploadRequested();
                }
            }

            @Override
            public void onItemClicked(String animationId) {
                // Applies the animation with the page's current text, or MyBrand when that text is
                // empty.
                String showText = pagerView.getShowText();
                if (TextUtils.isEmpty(showText)) {
                    showText = DEFAULT_SHOW_TEXT;
                }
                dispatchApply(animationId, showText);
            }
        });

        if (selectedAnimationId != null) {
            pagerView.setSelectedAnimationId(selectedAnimationId);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The title bar covers 10 to 60dp and the search bar 60 to 90dp, so the page starts just
        // below both at 100dp.
        params.topMargin = DisplayUtils.dpToPx(100f);
        pagerView.setLayoutParams(params);
        addView(pagerView);
    }

    private void initSearchView() {
        searchView = new LogoAnimationSearchView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        searchView.setLayoutParams(params);
        // An empty key becomes the default text, and only a non-empty key is logged as a
        // brand-name entry. In both cases the text is sent to the page and saved for the next
        // open.
        searchView.setCallBack(key -> {
            if (TextUtils.isEmpty(key)) {
                key = DEFAULT_SHOW_TEXT;
            } else {
                AnalyticsTracker.logEvent("动态模板编辑_business_logo_输入品牌名");
            }
            pagerView.setShowText(key);
            KvStore.getInstance().putString(LAST_ENTER_KEY, key);
        });

        addView(searchView);
    }

    /**
     * Adds a 50dp bar 10dp from the top, with a 42dp back arrow centered vertically on the left
     * and the title centered.
     */
    private void initTitleBar() {
        final RelativeLayout titleContainer = new RelativeLayout(getContext());
        final RelativeLayout.LayoutParams title_horizontal = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(50f));
        title_horizontal.topMargin = DisplayUtils.dpToPx(10f);
        titleContainer.setLayoutParams(title_horizontal);
        addView(titleContainer);

        final ImageView backArrow = new ImageView(getContext());
        final RelativeLayout.LayoutParams vLayoutParams = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPx(42f), DisplayUtils.dpToPx(42f));
        vLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backArrow.setLayoutParams(vLayoutParams);
        backArrow.setImageResource(R.drawable.nav_btn_back);
        backArrow.setOnClickListener(v -> onBackClicked());
        titleContainer.addView(backArrow);

        MoTextView moTextView = new MoTextView(getContext());
        final RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        moTextView.setLayoutParams(mLayoutParams);
        moTextView.setText("Logo Animation");
        moTextView.setTextSize(18f);
        moTextView.setTextColor(Color.BLACK);
        titleContainer.addView(moTextView);
    }

    /**
     * This method and dispatchSelect do nothing when no callback has been set.
     */
    private void dispatchApply(String animationId, String text) {
        if (callback != null) {
            callback.onLogoApplied(animationId, text);
        }
    }

    private void dispatchSelect(String defaultSelectLogoPic) {
        if (callback != null) {
            callback.onLogoSelected(defaultSelectLogoPic);
        }
    }

    public void slideOut() {
        // Slides from the current translationY down by the panel height over 380ms. The panel is
        // removed from its parent only when the animation ends.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, getTranslationY(), getHeight());
        translateAnimation.setDuration(380L);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                removeFromParent();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        startAnimation(translateAnimation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check stops a second registration when the panel is attached after initPanel has
        // already registered it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the preview animators while the panel is off screen; pauseAnimations calls the
        // adapter's releaseAnimators.
        pagerView.pauseAnimations();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateChanged(VipStateChangeEvent event) {
        if (VipManager.getInstance().isGoodsIdUnlocked("TextAnimation")) {
            refreshPager();
        }
    }

    public void onBackClicked() {
        // Unregistering here as well; a panel removed by any other path unregisters on detach.
        unregisterEventBus();
        // This method does not remove the panel; what happens next is left to the owner's
        // onBackRequested.
        if (callback != null) {
            callback.onBackRequested();
        }
    }

    public void removeFromParent() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void setCallback(LogoPanelCallback callback) {
        this.callback = callback;
    }

    /**
     * Marks the id in the grid, then starts all preview animations again after the pause done on
     * detach.
     */
    public void setSelectedAnimationId(String selectedAnimationId) {
        this.selectedAnimationId = selectedAnimationId;
        pagerView.setSelectedAnimationId(selectedAnimationId);
        pagerView.resumeAnimations();
    }

    /**
     * The panel is hidden first so it does not show in its final place before moving. The
     * animation is posted so getHeight is already measured, and it starts one panel height below.
     * ShowPanelAnimationListener makes the panel visible when the animation starts.
     */
    public void slideIn() {
        setVisibility(INVISIBLE);
        post(() -> {
            TranslateAnimation anim = new TranslateAnimation(0f, 0f, getHeight(), 0f);
            anim.setDuration(380L);
            startAnimation(anim);
            anim.setAnimationListener(new ShowPanelAnimationListener(this));
        });
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps at most two saved logos, the newest existing one plus filename, and stores them as a
     * JSON array under KvStore.addSocialPic. Example: saved [a, b] with filename c gives [b, c].
     * For a social category the page's tabs are then rebuilt with c selected.
     */
    public void saveUserLogo(String filename) {
        AnalyticsTracker.logEvent("动态模板编辑_business_logo_添加logo");
        List<String> socialSavedPics = ResourceDownloader.getInstance().loadSavedList();
        List<String> limitedList = new ArrayList<>();
        if (socialSavedPics.size() > 0) {
            limitedList.add(socialSavedPics.get(socialSavedPics.size() - 1));
        }
        limitedList.add(filename);
        String savedImageWithRelativePrefix = com.alibaba.fastjson.JSON.toJSONString(limitedList);
        KvStore.getInstance().putString(KvStore.addSocialPic, savedImageWithRelativePrefix);
        LogoAnimPagerItemView animPagerItemView = pagerView;
        if (animPagerItemView != null && animPagerItemView.getCategory() != null) {
            if (SocialAnimationManager.getInstance().isSocialCategory(animPagerItemView.getCategory().type)) {
                animPagerItemView.showTabsFor(filename);
            }
        }
    }

    public void show() {
        slideIn();
    }

    public void hide() {
        slideOut();
    }

    /**
     * The logo image the user picked.
     */
    public void applyImage(String path) {
        saveUserLogo(path);
    }

    public void refreshPager() {
        pagerView.refresh();
    }

    /**
     * Runs the same initPanel setup as the single-argument constructor.
     */
    public LogoAnimationPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPanel();
    }

    /**
     * Every dispatch checks for a null callback, so setting one is optional.
     */
    public interface LogoPanelCallback {
        void onUploadRequested();

        void onBackRequested();

        void onLogoSelected(String logoPic);

        void onLogoApplied(String animationId, String showText);
    }
}
