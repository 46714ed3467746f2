/*
 * Panel for choosing text animations: an optional header with a back button, a tab bar of
 * categories and a swipe-less ViewPager holding one TextAnimPagerItemView per category. Category
 * tabs and pages stay in sync in both directions: a tab click sets the pager page, and a page
 * change selects the tab. Page callbacks go through the notify methods to the Listener. The
 * selected id is pushed back into every live page by the adapter's applySelection. The panel
 * subscribes to EventBus for VIP changes, and detaching from the window releases the pages and
 * unsubscribes.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.animation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.animation.entity.AnimationCategory;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.EditorState;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.util.FontCache;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.view.MoTextView;
import com.garviria.animatedstory.view.NoScrollViewPager;
import com.person.hgylib.util.ColorUtils;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.view.TabBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextAnimationPanel extends LinearLayout {
    private static final String TAG ="TextAnimationPanel" ;
    private NoScrollViewPager viewPager;
    private CategoryPagerAdapter adapter;
    /**
     * Loaded before any view is built; the tab bar items and the pager page count both come from
     * this list.
     */
    List<AnimationCategory> categories;
    /**
     * Deduplicated ids from the editor's current text animation configs. They are shown near the
     * front of the first category page.
     */
    List<String> animationIdArray;
    /**
     * Adds the header and white background. It is also passed to pages as compactGrid, and when
     * set it stops the panel from recording selections itself.
     */
    private boolean showHeader;
    private TabBar tabBar;

    private Listener listener;
    /**
     * Last selected id. New pages get it on creation, and applySelection pushes it to the pages
     * that already exist.
     */
    private String selectedAnimationId;

    public TextAnimationPanel(Context context) {
        super(context);
        init();
    }



    public TextAnimationPanel(Context context, boolean showHeader) {
        super(context);
        this.showHeader = showHeader;
        init();
    }

    public TextAnimationPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * loadCategories must run first because the tab bar and the pager read categories. Adding the
     * header, tab bar and pager in this order stacks them top to bottom. The EventBus registration
     * here is unconditional, and onAttachedToWindow registers again only when not yet registered.
     */
    private void init() {
        setOrientation(VERTICAL);
        loadCategories();
        if (showHeader) {
            setBackgroundColor(Color.WHITE);
            setupHeader();
        }
        setupTabBar();
        setupViewPager();
        EventBus.getDefault().register(this);
    }

    /**
     * Collects ids from the editor state, skipping empty ids, duplicates and
     * custom_text_animation_0, ignoring case. Any exception during collection is printed, and the
     * ids gathered up to that point are kept.
     */
    private void loadCategories() {
        categories = ConfigManager.getInstance().getTextAnimationCategories();
        animationIdArray = new ArrayList<>();
        if (EditorState.getInstance().getTextAnimationConfigs() != null && EditorState.getInstance().getTextAnimationConfigs().size() > 0) {
            try {
                Stream.of(EditorState.getInstance().getTextAnimationConfigs()).forEach(config -> {
                    if (!TextUtils.isEmpty(config.animationId) && !animationIdArray.contains(config.animationId) && !config.animationId.equalsIgnoreCase("custom_text_animation_0")) {
                        animationIdArray.add(config.animationId);
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    private void setupTabBar() {
        tabBar = new TabBar(getContext());
        // Added before reading its layout params, so the LinearLayout has already given it
        // LinearLayout.LayoutParams to adjust.
        addView(tabBar);
        LayoutParams layoutParams = (LayoutParams) tabBar.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = DisplayUtils.dpToPx(50);
        layoutParams.topMargin = DisplayUtils.dpToPx(6);

        List<TabBar.Item> tabItems = new ArrayList<>();
        for (AnimationCategory category : categories) {
            TabBar.Item tabItem = new TabBar.Item();
            tabItem.title = category.categoryName;
            // Finds the tab's position at click time and moves the pager to that page, which keeps
            // tab indexes equal to page indexes.
            tabItem.onClick = () -> {
                int i = tabItems.indexOf(tabItem);
                viewPager.setCurrentItem(i);
                AnalyticsTracker.logEvent("动态模板编辑_动画点击情况_" + tabItem.title);
            };
            tabItems.add(tabItem);
        }

        tabBar.viewFactory = (ctx, item) -> {
            TextView fl = new TextView(ctx);
            fl.setText(item.title);
            fl.setTextSize(16);
            fl.setTypeface(FontCache.getInstance().getTypeface("B612-Regular.ttf"));
            fl.setTextColor(ColorUtils.blend(Color.parseColor("#333333"), Color.WHITE));
            fl.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_text_tag_anim_bg, null));
            fl.setGravity(Gravity.CENTER);
            fl.setSingleLine(true);
            // Item width is the measured title width plus 40dp. Example: a title measuring 90px on
            // a screen where 40dp equals 120px gets 210px, and itemMinWidth still applies at 83dp.
            float titleWidth = fl.getPaint().measureText(item.title);
            item.width = (int) titleWidth + DisplayUtils.dpToPx(40);
            return fl;
        };
        // Selection swaps the title between the regular and bold typeface.
        tabBar.selectionListener = ((item, selected) -> {
            TextView fl = (TextView) item.view;
            if (selected) {
                fl.setTypeface(FontCache.getInstance().getTypeface("B612-Bold.ttf"));
            } else {
                fl.setTypeface(FontCache.getInstance().getTypeface("B612-Regular.ttf"));
            }
        });
        tabBar.edgePadding = DisplayUtils.dpToPx(17f);
        tabBar.itemSpacing = DisplayUtils.dpToPx(10f);
        tabBar.itemMinWidth = DisplayUtils.dpToPx(83f);
        tabBar.itemHeight = DisplayUtils.dpToPx(30);
        tabBar.autoScroll = true;
        tabBar.setItems(tabItems);
        tabBar.selectIndex(0);
    }

    private void setupHeader() {
        RelativeLayout mainView = new RelativeLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(50));
        params.topMargin = DisplayUtils.dpToPx(10);
        mainView.setLayoutParams(params);
        addView(mainView);

        ImageView back = new ImageView(getContext());
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(42), DisplayUtils.dpToPx(42));
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        back.setLayoutParams(backParams);
        back.setImageResource(R.drawable.nav_btn_back);
        back.setOnClickListener(v -> onBackClicked());
        mainView.addView(back);

        MoTextView title = new MoTextView(getContext());
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(titleParam);
        title.setText("Text Styles");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        mainView.addView(title);
    }

    private void setupViewPager() {
        viewPager = new NoScrollViewPager(getContext());
        addView(viewPager);
        LayoutParams lp = (LayoutParams) viewPager.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        // Weight 1 lets the pager take the height left under the header and tab bar.
        lp.weight = 1;

        adapter = new CategoryPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step when the page changes from code.
                tabBar.selectIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only when there is no header does the panel record the id and push it to every live page;
     * with a header, the id is only forwarded to the listener.
     */
    private void notifyAnimationSelected(String id) {
        if (!showHeader) {
            selectedAnimationId = id;
            adapter.applySelection();
        }
        if (listener != null) {
            listener.onAnimationSelected(id);
        }
    }

    private void notifyAnimationClicked(String id) {
        if (listener != null) {
            listener.onAnimationClicked(id);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Animators of the live pages are released before unsubscribing and before the base detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        adapter.releaseViews();
        if (EventBus.getDefault().isRegistered(this)) {
            unregisterEventBus();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Delivered on the main thread. All live pages are redrawn only when the TextAnimation goods
     * id is unlocked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateChanged(VipStateChangeEvent event) {
        VipManager vipManager = VipManager.getInstance();
        if (vipManager.isGoodsIdUnlocked("TextAnimation")) {
            refreshItems();
        }
    }

    /**
     * Selects every tab whose title equals Logo Animation, ignoring case. After a post, it scrolls
     * that category's page to its selected item, if that page exists.
     */
    public void selectLogoTab(){
        List<TabBar.Item> items = tabBar.getItems();
        for (TabBar.Item item : items) {
            if (item.title.equalsIgnoreCase("Logo Animation")){
                tabBar.selectItem(item,true,false);
                tabBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null){
                            adapter.scrollToCategory("Logo Animation");
                        }
                    }
                });
            }
        }
    }

    public void setCallback(Listener listener) {
        this.listener = listener;
    }

    /**
     * Unlike notifyAnimationSelected, this records the id and pushes it to the pages whatever
     * showHeader is.
     */
    public void setSelectedAnimationId(String animationId) {
        selectedAnimationId = animationId;
        adapter.applySelection();
    }

    public void onClose() {
        onBackClicked();
    }

    /**
     * Unsubscribes from EventBus before telling the listener.
     */
    public void onBackClicked() {
        unregisterEventBus();
        if (listener != null) {
            listener.onBackPressed();
        }
    }

    /**
     * Only acts if a live page has a category named All.
     */
    public void showAllCategory() {
        adapter.scrollToCategory("All");
    }

    public void unregisterEventBus(){
        EventBus.getDefault().unregister(this);
    }

    /**
     * An image the user picked for the social animations.
     */
    public void applyImage(String path) {
        saveRecentAnimation(path);
    }

    /**
     * Rewrites the recent social picture list as at most two entries: the last previously saved
     * entry and the new id. Example: saved [a, b] and new c stores ["b","c"] as JSON under
     * KvStore.addSocialPic. Pages of social categories then rebuild their tabs and select the new
     * id.
     */
    public void saveRecentAnimation(String animationId) {
        List<String> savedPictures = ResourceDownloader.getInstance().loadSavedList();
        List<String> recentlyList = new ArrayList<>();
        if (savedPictures.size() > 0) {
            recentlyList.add(savedPictures.get(savedPictures.size() - 1));
        }
        recentlyList.add(animationId);
        String json = com.alibaba.fastjson.JSON.toJSONString(recentlyList);
        KvStore.getInstance().putString(KvStore.addSocialPic, json);

        if (adapter != null) {
            adapter.updateSelectedAnimation(animationId);
        }
    }

    public void refreshItems() {
        adapter.refreshAllViews();
    }

    public interface Listener {
        void onBackPressed();

        void onAnimationClicked(String animationId);

        void onAnimationSelected(String animationId);

        void onLogoUploadRequested();
    }

    /**
     * Creates one page per category on demand. pages tracks only the pages currently instantiated
     * by the ViewPager, so every broadcast method reaches live pages only.
     */
    class CategoryPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private ArrayList<TextAnimPagerItemView> pages;

        public CategoryPagerAdapter() {
            pages = new ArrayList<>();
        }

        public void releaseViews() {
            for (TextAnimPagerItemView page : pages) {
                page.release();
            }
        }

        /**
         * Applies the panel's selectedAnimationId to each live page and restarts its animations.
         */
        public void applySelection() {
            for (TextAnimPagerItemView page : pages) {
                page.setSelectedAnimationId(selectedAnimationId);
                page.startAnimations();
            }
        }

        public void scrollToCategory(String categoryTitle) {
            if (TextUtils.isEmpty(categoryTitle)) {
                return;
            }
            for (TextAnimPagerItemView page : pages) {
                if (categoryTitle.equals(page.getCategory().categoryName)) {
                    page.scrollToSelected();
                }
            }
        }
        /**
         * Only pages whose category type is social rebuild their tab row and select animationId.
         */
        public void updateSelectedAnimation(String animationId){
            if (pages == null){
                return;
            }
            for (TextAnimPagerItemView page : pages) {
                if (page!=null&&page.getCategory() != null && com.garviria.animatedstory.modules.textedit.social.SocialAnimationManager.getInstance().isSocialCategory(page.getCategory().type)) {
                    page.selectAnimation(animationId);
                }
            }
        }
        public void refreshAllViews(){
            if (pages == null){
                return;
            }
            for (TextAnimPagerItemView page : pages) {
                page.refreshAdapter();
            }
        }

        /**
         * The page is removed from pages before its animators are released, so later broadcasts
         * skip it.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            TextAnimPagerItemView pageView = (TextAnimPagerItemView) object;
            pages.remove(pageView);
            container.removeView(pageView);
            pageView.release();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Page 0 lists the category's first id, then the editor's ids, then the category's
            // remaining ids that are not already present. Example: category [x, y, z] with editor
            // ids [y, w] gives [x, y, w, z]. Page 0 requires the first category to have at least
            // one id.
            AnimationCategory category = categories.get(position);
            List<String> idArray = new ArrayList<>();
            if (position == 0) {
                idArray.add(category.animationIdArray.get(0));
                idArray.addAll(1, animationIdArray);
                Stream<String> filtered = Stream.of(category.animationIdArray).filter(s -> !idArray.contains(s));
                filtered.forEach((Consumer<String>) idArray::add);


            } else {
                idArray.addAll(category.animationIdArray);
            }

            TextAnimPagerItemView pageView = new TextAnimPagerItemView(getContext(), category, idArray,showHeader);
            // Forwards page callbacks to the panel's notify methods; logo upload requests go
            // straight to the listener.
            pageView.setCallback(new TextAnimPagerItemView.Callback2() {
                @Override
                public void onAnimationSelected(String animationId) {
                    TextAnimationPanel.this.notifyAnimationSelected(animationId);
                }

                @Override
                public void onAnimationClicked(String animationId) {
                    TextAnimationPanel.this.notifyAnimationClicked(animationId);
                }

                @Override
                public void onLogoUploadRequested() {
                    if (listener != null) {
                        listener.onLogoUploadRequested();
                    }
                }
            });
            // Pages created after a selection was made start with that selection.
            if (selectedAnimationId != null) {
                pageView.setSelectedAnimationId(selectedAnimationId);
            }

            pageView.setTag(position);
            pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(pageView);
            pages.add(pageView);
            return pageView;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view itself is the key object returned by instantiateItem, so identity is
            // the match.
            return view == object;
        }
    }


}
