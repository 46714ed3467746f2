/*
 * Shows one category page of the text animation panel: a grid of animation previews, with a row of
 * social image tabs above it for social categories. The constructor resolves the given ids to
 * configs and then builds the optional tab bar and the grid, in that order, so the tabs sit above
 * the grid. Grid clicks and tab clicks are reported through Callback2. Tab clicks also change the
 * shared social image in SocialAnimationManager and redraw the grid. selectAnimation rebuilds the
 * tab row and applies a selection to it.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.animation;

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
import com.garviria.animatedstory.billing.EditorState;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.modules.textedit.social.SocialAnimationManager;
import com.garviria.animatedstory.view.VerticalRecyclerView;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.util.ListUtils;
import com.person.hgylib.util.AssetUtils;
import com.garviria.animatedstory.hgy.view.StrokeView;
import com.person.hgylib.view.TabBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Page of the text animation panel's ViewPager.
 * Shows a grid of animation previews with an optional social image tab bar.
 */
@SuppressLint("ViewConstructor")
public class TextAnimPagerItemView extends LinearLayout {

    /**
     * Id of the leading upload tab. onItemSelected compares against it to send logo clicks to the
     * callback, and the selection listener compares against it to keep the border hidden on that
     * tab.
     */
    private static final String LOGO_ADD_PICTURE_ID = "icon_logo_add_picture.png";

    /**
     * Grid clicks arrive as onAnimationSelected, clicks on social image tabs as
     * onAnimationClicked, and clicks on the upload tab as onLogoUploadRequested.
     */
    public interface Callback2 {
        void onAnimationSelected(String animationId);
        void onAnimationClicked(String animationId);
        void onLogoUploadRequested();
    }

    private AnimationCategory category;
    private List<String> animationIds;
    /**
     * Filled from animationIds in the constructor. Ids with no config are dropped, so this list
     * can be shorter than animationIds but keeps the same order.
     */
    private List<TextAnimationConfig> configs;
    private TextAnimationAdapter adapter;
    private RecyclerView recyclerView;
    private TabBar tabBar;
    /**
     * Recomputed on every initTabBar call from the category type.
     */
    private boolean hasTabBar;
    /**
     * True gives a 2-column grid instead of 3, and the flag is also handed to the adapter.
     */
    private boolean compactGrid;
    private Callback2 callback;

    public TextAnimPagerItemView(@NonNull Context context, AnimationCategory category, List<String> animationIds, boolean compactGrid) {
        super(context);
        this.category = category;
        this.animationIds = animationIds;
        this.compactGrid = compactGrid;
        setOrientation(VERTICAL);

        configs = new ArrayList<>();
        for (String id : animationIds) {
            EditorState.getInstance().getTextAnimationConfigs();
            TextAnimationConfig config = ConfigManager.getInstance().getTextAnimationConfig(id);
            if (config != null) {
                configs.add(config);
            }
        }

        // Must run after configs is filled, because the grid adapter is built from that list.
        init();
    }

    /**
     * Grid click handler wired into the adapter. An empty id is ignored, which also skips the
     * analytics event; any other id is logged and then forwarded as onAnimationSelected.
     */
    private void onAnimationClicked(String animationId) {
        if (TextUtils.isEmpty(animationId)) {
            return;
        }
        AnalyticsTracker.logEvent("动态模板编辑_动画点击情况_" + animationId);

        if (callback != null) {
            callback.onAnimationSelected(animationId);
        }
    }

    /**
     * Tab click handler. The upload tab only requests a logo upload. Any other tab first becomes
     * the shared social image, then the grid is redrawn, then the click is reported.
     */
    private void onItemSelected(String animationId) {
        if (LOGO_ADD_PICTURE_ID.equals(animationId)) {
            AnalyticsTracker.logEvent("动态模板编辑_动画点击情况_上传logo");
            if (callback != null) {
                callback.onLogoUploadRequested();
            }
        } else {
            SocialAnimationManager.getInstance().setSocialImage(animationId);
            // Rebinds every grid cell so the previews pick up the social image just set.
            adapter.notifyDataSetChanged();
            if (callback != null) {
                callback.onAnimationClicked(animationId);
            }
        }
    }

    private void initRecyclerView() {
        // compactGrid selects 2 columns, otherwise 3. The same value drives the edge offsets in
        // the decoration below.
        int spanCount = compactGrid ? 2 : 3;
        VerticalRecyclerView rv = new VerticalRecyclerView(getContext());
        rv.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // Adds 6dp above the first row, 10dp left of the first column and 10dp right of the last
        // column. Example with 3 columns: position 2 is row 0, col 2 and gets top and right;
        // position 4 is row 1, col 1 and gets no offset.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int row = position / spanCount;
                int col = position % spanCount;
                if (row == 0) {
                    outRect.top = DisplayUtils.dpToPx(6);
                }
                if (col == 0) {
                    outRect.left = DisplayUtils.dpToPx(10);
                } else if (col == spanCount - 1) {
                    outRect.right = DisplayUtils.dpToPx(10);
                }
            }
        });
        // The adapter only reports clicks back through the lambda. The view keeps references to
        // the adapter and the grid for the release, scroll and start/stop animation methods.
        TextAnimationAdapter adapter = new TextAnimationAdapter(
                configs,
                getContext(),
                compactGrid,
                animationId -> TextAnimPagerItemView.this.onAnimationClicked(animationId));
        rv.setAdapter(adapter);
        recyclerView = rv;
        this.adapter = adapter;
        addView(rv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds or rebuilds the social tab row for this page. The row holds the upload tab, then
     * imported images, then default images. preferredId chooses the tab to select, falling back to
     * the current social image. applySelection decides whether that choice is actually applied.
     * For non-social categories the method does nothing.
     */
    private void initTabBar(String preferredId, boolean applySelection) {
        hasTabBar = SocialAnimationManager.getInstance().isSocialCategory(category.type);
        if (!hasTabBar) {
            return;
        }

        // The bar is created and added only once. Later calls replace its items in place, so
        // repeated selectAnimation calls do not stack extra bars.
        if (tabBar == null) {
            tabBar = new TabBar(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(45));
            addView(tabBar, lp);
        }

        List<TabBar.Item> tabItems = new ArrayList<>();

        // Add "Upload logo" button as first item
        TabBar.Item logoItem = new TabBar.Item();
        logoItem.id = LOGO_ADD_PICTURE_ID;
        logoItem.onClick = () -> onItemSelected(logoItem.id);
        tabItems.add(logoItem);

        // Add user's imported social images
        List<String> importedSocialIds = ResourceDownloader.getInstance().getExistingSavedList();
        String selectedSocialImage = SocialAnimationManager.getInstance().getSocialImage();
        // An imported image that is selected but missing from the saved list is appended. When two
        // or more ids are already present, the first is removed beforehand. Example: saved [a, b]
        // with selected import_social_c becomes [b, import_social_c].
        if (selectedSocialImage.contains("import_social_") && !importedSocialIds.contains(selectedSocialImage)) {
            if (importedSocialIds.size() >= 2) {
                importedSocialIds.remove(0);
            }
            importedSocialIds.add(selectedSocialImage);
        }

        for (String socialId : importedSocialIds) {
            TabBar.Item item = new TabBar.Item();
            item.id = socialId;
            item.localImage = true;
            item.onClick = () -> onItemSelected(item.id);
            tabItems.add(item);
        }

        // Number of leading tabs, the upload tab plus imported images. It is passed to setItems
        // together with the divider, and it is also the default selection index, which is the
        // first default image.
        int previewSize = tabItems.size();

        // Add default social image tabs
        List<String> socialImageNames = SocialAnimationManager.getInstance().getSocialImageNames();
        for (String name : socialImageNames) {
            TabBar.Item item = new TabBar.Item();
            item.id = name;
            item.onClick = () -> onItemSelected(item.id);
            tabItems.add(item);
        }

        // Imported images load from the saved file, or from the fallback file if the first is
        // missing; default images load from the asset path. Every tab gets a hidden border overlay
        // tagged 10001.
        tabBar.viewFactory = (ctx, item) -> {
            FrameLayout frame = new FrameLayout(ctx);
            ImageView img = new ImageView(ctx);
            if (item.localImage) {
                // Imported social image
                File imgFile = ResourceDownloader.getInstance().getSocialPicFile(item.id);
                if (imgFile.exists()) {
                    Glide.with(ctx).load(imgFile).into(img);
                } else {
                    File fallback = ResourceDownloader.getInstance().getSocialPicFileFallback(item.id);
                    if (fallback.exists()) {
                        Glide.with(ctx).load(fallback).into(img);
                    }
                }
            } else {
                // Default social image
                String url = AssetUtils.getAssetPath(item.id, "anim");
                Glide.with(ctx).load(url).into(img);
            }
            FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            int margin = DisplayUtils.dpToPx(2.5f);
            imgLp.setMargins(margin, margin, margin, margin);
            frame.addView(img, imgLp);

            // Selection border overlay
            StrokeView stroke = new StrokeView(ctx);
            stroke.setBackgroundColor(Color.BLACK);
            stroke.setRadius(DisplayUtils.dpToPx(8.5f));
            stroke.setStrokeWidth(DisplayUtils.dpToPx(1.5f));
            stroke.setVisibility(INVISIBLE);
            // The selection listener looks the border up by this tag, so the two values must
            // match.
            stroke.setTag(10001);
            frame.addView(stroke, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return frame;
        };

        View divider = new View(getContext());
        LayoutParams divLp = new LayoutParams(DisplayUtils.dpToPx(1.5f), LayoutParams.MATCH_PARENT);
        divLp.setMargins(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(8), DisplayUtils.dpToPx(0), DisplayUtils.dpToPx(8));
        divider.setLayoutParams(divLp);
        divider.setBackgroundColor(Color.parseColor("#E6E6E6"));

        // Shows or hides the border of a tab as its selection changes; the upload tab never shows
        // one.
        tabBar.selectionListener = (item, selected) -> {
            if (!LOGO_ADD_PICTURE_ID.equals(item.id)) {
                StrokeView stroke = (StrokeView) item.view.findViewWithTag(10001);
                stroke.setVisibility(selected ? VISIBLE : INVISIBLE);
            }
        };
        tabBar.edgePadding = DisplayUtils.dpToPx(20);
        tabBar.itemSpacing = DisplayUtils.dpToPx(13);
        tabBar.itemMinWidth = DisplayUtils.dpToPx(35);
        tabBar.itemHeight = DisplayUtils.dpToPx(35);
        tabBar.autoScroll = true;

        tabBar.setItems(tabItems, divider, previewSize, LOGO_ADD_PICTURE_ID);

        // Deferred with post so the lookup runs against the items just set on the bar. The index
        // starts at previewSize, is replaced by the position of preferredId if found, and is
        // otherwise resolved from the current social image.
        tabBar.post(() -> {
            int selectedIndex = previewSize;
            String targetId = preferredId;
            String currentId = SocialAnimationManager.getInstance().getSocialImage();
            boolean found = false;
            if (!TextUtils.isEmpty(targetId)) {
                for (int i = 0; i < tabItems.size(); i++) {
                    if (tabItems.get(i) != null && targetId.equals(tabItems.get(i).id)) {
                        selectedIndex = i;
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                targetId = currentId;
            }

            // targetId is non-null here whenever preferredId matched or a current social image
            // exists, so the index is always recomputed from the bar's own items. This overrides
            // the index found in the loop above.
            if (targetId != null) {
                final String finalTarget = targetId;
                // Math.max clamps a negative result to 0, so an id that is not found selects the
                // first tab.
                selectedIndex = Math.max(ListUtils.findIndex(
                        tabBar.getItems(),
                        item -> item.id.equals(finalTarget)), 0);
            }

            if (applySelection) {
                tabBar.selectIndex(selectedIndex, false, true);
            }
        });
    }

    private void init() {
        // The tab row is built first so it is added above the grid. No selection is applied at
        // construction; selectAnimation applies one later.
        initTabBar("", false);
        initRecyclerView();
    }

    public AnimationCategory getCategory() {
        return category;
    }

    public void release() {
        adapter.releaseAnimators();
    }

    public void scrollToSelected() {
        // Scrolls the grid to whatever position the adapter reports as selected.
        int index = adapter.getSelectedPosition();
        recyclerView.scrollToPosition(index);
    }

    public void startAnimations() {
        adapter.startAllAnimations();
    }

    public void stopAnimations() {
        adapter.stopAllAnimations();
    }

    /**
     * Rebuilds the social tab row and selects the tab for animationId. If that id is absent, the
     * tab for the current social image is selected instead.
     */
    public void selectAnimation(String animationId) {
        initTabBar(animationId, true);
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCallback(Callback2 cb) {
        callback = cb;
    }

    public void setSelectedAnimationId(String animationId) {
        adapter.setSelectedAnimationId(animationId);
    }
}
