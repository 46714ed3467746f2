/*
 * Builds one vertical page of the logo panel, with an optional strip of logo tabs on top and a
 * grid of logo animation previews below. The constructor turns each animation id into a config
 * through ConfigManager, then initViews adds the tab bar (only for social categories) before the
 * grid. Tapping a tab either asks the callback for an upload, or sets the picture as the current
 * social image and redraws the grid. Tapping a grid item logs an analytics event and forwards the
 * id. The animation and text methods pass straight through to the shared TextAnimationAdapter.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.logo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsTracker;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.adapter.TextAnimationAdapter;
import com.garviria.animatedstory.animation.entity.AnimationCategory;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.modules.textedit.social.SocialAnimationManager;
import com.person.hgylib.util.ListUtils;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.util.AssetUtils;
import com.garviria.animatedstory.hgy.view.StrokeView;
import com.person.hgylib.view.TabBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * No constructor takes an AttributeSet, so this view can only be created in code with a category,
 * an id list and a column flag.
 */
@SuppressLint("ViewConstructor")
public class LogoAnimPagerItemView extends LinearLayout {
    public static final String TAG = "AnimPagerItemView_TAG";

    private RecyclerView recyclerView;

    /**
     * Set by setupTabs: true when the category type is a social category. When it is false no tab
     * bar is built and tabBar stays null.
     */
    private boolean available;
    /**
     * Created on the first setupTabs call for a social category and reused by later calls, which
     * only replace its items.
     */
    private TabBar tabBar;
    //顶部加图片
    private final static String ADD_PICTURE_ICON = "icon_logo_add_picture.png";
    private AnimationCategory category;
    private List<String> animationIds;
    /**
     * Configs for the ids in animationIds that ConfigManager knows, in the same order. Ids with no
     * config are dropped, so positions here can differ from positions in animationIds.
     */
    private List<TextAnimationConfig> configs;
    private TextAnimationAdapter adapter;
    private LogoPagerCallback callback;
    /**
     * Chooses a 2-column grid instead of 3 columns, and is also passed to the adapter.
     */
    private boolean twoColumns;

    public LogoAnimPagerItemView(@NonNull Context context, AnimationCategory category, List<String> t_animationIds, boolean twoColumns) {
        super(context);
        this.category=category;
        animationIds=t_animationIds;
        this.twoColumns=twoColumns;
        setOrientation(LinearLayout.VERTICAL);

        configs = new ArrayList<>();
        for (String animationId : animationIds) {
            TextAnimationConfig textAnimationConfig = ConfigManager.getInstance().getTextAnimationConfig(animationId);
            if (textAnimationConfig != null) {
                configs.add(textAnimationConfig);
            }
        }
        // Must run after configs is filled, because initRecyclerView hands that same list to the
        // adapter.
        initViews();
    }

    /**
     * Events sent to the owner: a picture tab chosen, the upload tab tapped, or a grid item
     * tapped.
     */
    public interface LogoPagerCallback {
        void onTabSelected(String logoPic);

        void onUploadClicked();

        void onItemClicked(String animationId);
    }

    private void notifyItemClicked(String animationId) {
        // Null or empty ids are ignored, so neither the analytics event nor the callback fires for
        // them.
        if (TextUtils.isEmpty(animationId)) return;
        AnalyticsTracker.logEvent("动态模板编辑_动画点击情况_"+animationId);
        if (callback != null) {
            callback.onItemClicked(animationId);
        }
    }

    private void initRecyclerView() {
        int spanCount = twoColumns ? 2 : 3;

        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // Adds 6dp above the first row and 10dp on the outer side of the first and last columns
        // only, leaving inner gaps at zero. Example with 3 columns: position 4 is row 1, column 1
        // and gets no offset, while position 5 is column 2 and gets 10dp on the right.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);

                int childRow = childAdapterPosition / spanCount;
                int childCol = childAdapterPosition % spanCount;

                if (childRow == 0) {
                    outRect.top = DisplayUtils.dpToPx(6f);
                }

                if (childCol == 0) {
                    outRect.left = DisplayUtils.dpToPx(10f);
                } else if (childCol == spanCount - 1) {
                    outRect.right = DisplayUtils.dpToPx(10f);
                }

            }
        });

        // The adapter receives the configs list itself and reports taps through notifyItemClicked.
        adapter = new TextAnimationAdapter(configs, getContext(), twoColumns, this::notifyItemClicked);
        recyclerView.setAdapter(adapter);

        // Added after any tab bar, so in the vertical layout the grid sits below the tabs and
        // fills the remaining space.
        addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilds the whole tab list in this order: upload tab, saved logo files, then built-in
     * social images. selectedLogoPic names the tab to look for after layout, and selectCurrent
     * decides whether that selection is applied.
     */
    private void setupTabs(String selectedLogoPic, boolean selectCurrent) {
        available = SocialAnimationManager.getInstance().isSocialCategory(category.type);
        // Categories that are not social get no tab bar at all.
        if (!available) return;

        // Reusing the existing bar keeps showTabsFor from stacking a second bar on the page.
        if (tabBar == null) {
            tabBar = new TabBar(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(45f));
            addView(tabBar, lp);
        }

        List<TabBar.Item> items = new ArrayList<>();

        // add upload picture
        TabBar.Item tabItem = new TabBar.Item();
        tabItem.name = ADD_PICTURE_ICON;
        // The name is ADD_PICTURE_ICON, so onTabClicked takes its upload branch for this tab.
        tabItem.onClick = () -> {
            onTabClicked(tabItem.name);
        };

        items.add(tabItem);

        //add social
        List<String> socialSavedPics = ResourceDownloader.getInstance().getExistingSavedList();

        String currentSocialPic = SocialAnimationManager.getInstance().getSocialImage();
        // A freshly imported picture not yet saved is shown in place of the oldest saved logo, so
        // at most two saved logos appear. Example: saved [a, b] plus import_social_x gives [b,
        // import_social_x]. This changes the list that getExistingSavedList returned.
        if (currentSocialPic.contains("import_social_") && !socialSavedPics.contains(currentSocialPic)) {
            if (socialSavedPics.size() >= 2) {
                socialSavedPics.remove(0);
            }
            socialSavedPics.add(currentSocialPic);
        }

        for (String logoPic : socialSavedPics) {
            TabBar.Item tab = new TabBar.Item();
            tab.name = logoPic;
            // localFile makes viewFactory load these pictures from disk instead of from assets.
            tab.localFile = true;
            tab.onClick = () -> {
                onTabClicked(tab.name);
            };
            items.add(tab);
        }

        // separator goes after the upload item and the saved logos
        int defaultSelected = items.size();

        // Built-in images leave localFile false and load from assets. defaultSelected therefore
        // points at the first built-in image: with two saved logos, items holds upload plus two
        // entries, so it is 3.
        List<String> socialImageNames = SocialAnimationManager.getInstance().getSocialImageNames();
        for (String name : socialImageNames) {
            TabBar.Item tab = new TabBar.Item();
            tab.name = name;
            tab.onClick = () -> {
                onTabClicked(tab.name);
            };

            items.add(tab);
        }

        // Each tab view is a FrameLayout holding the picture inset by 2.5dp and a full-size stroke
        // overlay that starts invisible. For local files the primary path is tried, then the
        // fallback path; if neither exists the ImageView stays empty.
        tabBar.viewFactory = (context,item) -> {
            FrameLayout frameLayout = new FrameLayout(context);

            ImageView pic = new ImageView(context);
            if (item.localFile) {
                final File socialPicFile = ResourceDownloader.getInstance().getSocialPicFile(
                        item.name);
                if (socialPicFile.exists()) {
                    Glide.with(context).load(socialPicFile).into(pic);
                } else {
                    final File downloadedFile = ResourceDownloader.getInstance().getSocialPicFileFallback(item.name);
                    if (downloadedFile.exists()) {
                        Glide.with(context).load(downloadedFile).into(pic);
                    }
                }
            } else {
                // Non-local names, including the upload icon, are loaded from assets through
                // AssetUtils with the "anim" argument.
                Glide.with(context).load(AssetUtils.getAssetPath(item.name, "anim")).into(pic);
            }
            FrameLayout.LayoutParams glParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            int _2_5dp = DisplayUtils.dpToPx(2.5f);
            glParams.setMargins(_2_5dp, _2_5dp, _2_5dp, _2_5dp);
            frameLayout.addView(pic, glParams);

            StrokeView strokeView = new StrokeView(context);
            strokeView.setBackgroundColor(Color.BLACK);
            strokeView.setRadius(DisplayUtils.dpToPx(8.5f));
            strokeView.setStrokeWidth(DisplayUtils.dpToPx(1.5f));
            strokeView.setVisibility(INVISIBLE);
            // The tag lets selectionListener find this stroke view again inside the tab view.
            strokeView.setTag(10001);
            frameLayout.addView(strokeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            return frameLayout;
        };

        // A 1.5dp-wide light gray vertical line with a 10dp left margin and 8dp top and bottom
        // margins, handed to setItems.
        View sep = new View(getContext());
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(1.5f), LinearLayout.LayoutParams.MATCH_PARENT);
        separatorParams.setMargins(DisplayUtils.dpToPx(10f), DisplayUtils.dpToPx(8f), DisplayUtils.dpToPx(0f), DisplayUtils.dpToPx(8f));
        sep.setLayoutParams(separatorParams);
        sep.setBackgroundColor(Color.parseColor("#E6E6E6"));

        // The upload tab never shows a stroke. Every other tab shows its stroke view only while it
        // is selected.
        tabBar.selectionListener = (item, isSelected) -> {
            if (!ADD_PICTURE_ICON.equals(item.name)) {
                StrokeView v = item.view.findViewWithTag(10001);
                v.setVisibility(isSelected ? VISIBLE : INVISIBLE);
            }
        };
        tabBar.edgePadding = DisplayUtils.dpToPx(20f);
        tabBar.itemSpacing = DisplayUtils.dpToPx(13f);
        tabBar.itemMinWidth = DisplayUtils.dpToPx(35f);
        tabBar.itemHeight = DisplayUtils.dpToPx(35f);
        tabBar.autoScroll = true;

        tabBar.setItems(items, sep, defaultSelected, ADD_PICTURE_ICON);

        // Posted so the lookup runs after the tab bar has applied its new items. If
        // selectedLogoPic matches no item name, the current social image is searched for instead.
        // Whenever a name is available, the final index comes from tabBar.getItems(), and a
        // negative findIndex result becomes 0. Only with no name at all does the index stay at
        // defaultSelected.
        tabBar.post(() -> {
            int index = defaultSelected;
            String logoPic = selectedLogoPic;
            final String currentLogo = SocialAnimationManager.getInstance().getSocialImage();
            boolean found = false;
            if (!TextUtils.isEmpty(logoPic)) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i)!=null) {
                        if (logoPic.equals(items.get(i).name)) {
                            index = i;
                            found = true;
                            break;
                        }
                    }
                }
            }
            // fall back to the current social image when the requested one is not in the list
            if (!found) {
                logoPic = currentLogo;
            }
            if (logoPic != null) {
                final String targetLogo = logoPic;
                index = Math.max(ListUtils.findIndex(tabBar.getItems(), tab -> tab.name.equals(targetLogo)), 0);
            }

            // initViews passes false, so the first build selects nothing here; showTabsFor passes
            // true.
            if (selectCurrent) {
                tabBar.selectIndex(index, false, true);
            }
        });
    }

    /**
     * Tabs are set up first so the tab bar is added above the grid.
     */
    private void initViews() {
        setupTabs("",false);
        initRecyclerView();
    }

    public AnimationCategory getCategory() {
        return category;
    }

    /**
     * Returns the adapter's custom text, or an empty string when there is no adapter.
     */
    public String getShowText() {
        if (adapter != null) {
            return adapter.getCustomText();
        }
        return "";
    }

    /**
     * Selects the first tab whose name equals the given picture and does nothing if no tab
     * matches. This needs a social category, since only then is tabBar created.
     */
    public void selectTab(String defaultLogoPic) {
        List<TabBar.Item> allTabs = tabBar.getItems();
        for (TabBar.Item tab : allTabs) {
            if (tab.name.equals(defaultLogoPic)) {
                tabBar.selectItem(tab, false, true);
                break;
            }
        }
    }

    /**
     * The upload icon name leads to onUploadClicked. Any other name becomes the current social
     * image, and every grid cell is rebound before onTabSelected fires.
     */
    public void onTabClicked(String s) {
        if (ADD_PICTURE_ICON.equals(s)) {
            AnalyticsTracker.logEvent("动态模板编辑_动画点击情况_上传logo");
            if (callback != null) {
                callback.onUploadClicked();
            }
        } else {
            SocialAnimationManager.getInstance().setSocialImage(s);
            adapter.notifyDataSetChanged();
            if (callback != null) {
                callback.onTabSelected(s);
            }
        }
    }

    /**
     * pauseAnimations, resumeAnimations and releaseAnimations pass straight through to the
     * adapter, which the constructor always creates.
     */
    public void pauseAnimations() {
        adapter.releaseAnimators();
    }

    public void resumeAnimations() {
        adapter.startAllAnimations();
    }

    public void releaseAnimations() {
        adapter.stopAllAnimations();
    }

    /**
     * Rebuilds the tabs, then after layout selects the tab named imgPath, or the current social
     * image if imgPath is not among them.
     */
    public void showTabsFor(String imgPath) {
        setupTabs(imgPath,true);
    }

    public void refresh() {
        RecyclerView.Adapter currentAdapter = adapter;
        if (currentAdapter != null) currentAdapter.notifyDataSetChanged();
    }

    public void setCallback(LogoPagerCallback callback) {
        this.callback = callback;
    }


    public void setSelectedAnimationId(String selectedAnimationId) {
        adapter.setSelectedAnimationId(selectedAnimationId);
    }

    /**
     * Stores the text in the adapter and rebinds every cell so the previews use it.
     */
    public void setShowText(String showText) {
        if (adapter != null) {
            adapter.setCustomText(showText);
            adapter.notifyDataSetChanged();
        }
    }

}
