/*
 * Builds a vertical panel for choosing a text animation: a tab bar of animation categories on top,
 * and below it a pager whose pages are three-column grids of animation ids. The categories come
 * from the ConfigManager singleton. On the first page only, the ids already used by EditorState's
 * text animation configs are moved near the front. Tapping a tab turns the pager, and a page
 * change moves the tab highlight back, so the two stay in step. A tapped grid item goes through
 * notifySelectedAnimationId, which stores the id, refreshes the highlight on every live page and
 * informs the listener.
 */
package com.garviria.animatedstory.textedit.subpanels.animation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.annimon.stream.Stream;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.adapter.AnimationItemAdapter;
import com.garviria.animatedstory.animation.entity.AnimationCategory;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.billing.EditorState;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.hgy.util.ColorUtil;
import com.garviria.animatedstory.hgy.util.DensityUtil;
import com.garviria.animatedstory.hgy.view.TabBar;
import com.garviria.animatedstory.util.FontManager;
import com.garviria.animatedstory.view.NoScrollViewPager;
import com.garviria.animatedstory.view.VerticalRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TextAnimationPanel extends LinearLayout {
    private static final String TAG = "TextAnimationPanel";

    private TabBar tabBar;
    private NoScrollViewPager viewPager;
    private AnimationPagerAdapter pagerAdapter;

    /**
     * Filled once in loadData, before the tab bar and pager are built, because both read it; the
     * tab count and the page count both equal its size.
     */
    List<AnimationCategory> categories;
    /**
     * Ids taken from EditorState's configs in the order met, with no empty or repeated entries;
     * only page 0 uses them.
     */
    List<String> animationIds;

    /**
     * One selection shared by all pages; null means nothing is highlighted, and pages created
     * later apply it in instantiateItem.
     */
    private String selectedAnimationId;

    private OnAnimationIdChangedListener callback;

    public TextAnimationPanel(Context context) {
        super(context);
        initViews();
    }

    public TextAnimationPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the adapters of the pages the pager still holds; a page that was already
        // destroyed released its adapter in destroyItem.
        pagerAdapter.releaseAdapters();
        super.onDetachedFromWindow();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Order matters: loadData must run first because setupTabBar loops over categories, and
        // the page listener added in setupViewPager calls tabBar, which must already exist.
        loadData();
        setupTabBar();
        setupViewPager();
    }

    private void loadData() {
        categories = ConfigManager.getInstance().getTextAnimationCategories();

        animationIds = new ArrayList<>();
        // Null or empty configs leave animationIds empty; an exception while collecting is
        // printed, and the ids added before it are kept.
        if (EditorState.getInstance().getTextAnimationConfigs() != null
                && EditorState.getInstance().getTextAnimationConfigs().size() > 0) {
            try {
                Stream.of(EditorState.getInstance().getTextAnimationConfigs())
                        .forEach(this::addAnimationId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addAnimationId(TextAnimationConfig config) {
        // Skips empty ids and ones already collected, so configs with ids "a", "", "a", "b" give
        // [a, b].
        if (!TextUtils.isEmpty(config.animationId) && !animationIds.contains(config.animationId)) {
            animationIds.add(config.animationId);
        }
    }

    private void setupTabBar() {
        tabBar = new TabBar(getContext());
        addView(tabBar);
        // addView gave the tab bar LinearLayout params, so the cast holds and the fields are
        // changed on that same object.
        LayoutParams lp = (LayoutParams) tabBar.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = DensityUtil.dp2px(50);
        lp.topMargin = DensityUtil.dp2px(6);

        ArrayList<TabBar.TabItem> tabs = new ArrayList<>();
        for (AnimationCategory acCategory : categories) {
            TabBar.TabItem t = new TabBar.TabItem();
            t.title = acCategory.categoryName;
            // Each tab's click finds its own index in the finished tabs list and turns the pager
            // to it; the pager's listener then highlights the tab.
            t.onClick = () -> selectPage(tabs, t);
            tabs.add(t);
        }

        tabBar.viewFactory = this::createTabView;
        tabBar.selectionListener = TextAnimationPanel::updateTabTypeface;

        tabBar.leftPadding = DensityUtil.dp2px(17);
        tabBar.itemSpacing = DensityUtil.dp2px(10);
        tabBar.defaultItemWidth = DensityUtil.dp2px(83);
        tabBar.itemHeight = DensityUtil.dp2px(30);
        tabBar.fitItemWidth = true;

        tabBar.setItems(tabs);
        // Starts on the first category, which matches the pager's first page.
        tabBar.setSelectedIndex(0);
    }

    private void selectPage(ArrayList<TabBar.TabItem> tabs, TabBar.TabItem t) {
        int index = tabs.indexOf(t);
        viewPager.setCurrentItem(index);
    }

    private View createTabView(Context context, TabBar.TabItem t) {
        TextView textView = new TextView(context);
        textView.setText(t.title);
        textView.setTextSize(16);
        textView.setTypeface(FontManager.getInstance().getTypeface("B612-Regular.ttf"));
        textView.setTextColor(ColorUtil.createColorStateList(Color.parseColor("#333333"), Color.WHITE));
        textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_text_tag_anim_bg, null));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);

        // Tab width is the measured title width plus 40dp; for a title measuring 100px, with
        // dp2px(40) returning 80, the width is 180.
        t.width = (int) textView.getPaint().measureText(t.title) + DensityUtil.dp2px(40);
        return textView;
    }

    /**
     * Swaps between the bold and regular fonts of one family, so the selected tab turns bold and a
     * deselected one turns regular; t.view must be the TextView built by createTabView.
     */
    private static void updateTabTypeface(TabBar.TabItem t, boolean selected) {
        TextView tv = (TextView) t.view;
        if (selected) {
            tv.setTypeface(FontManager.getInstance().getTypeface("B612-Bold.ttf"));
        } else {
            tv.setTypeface(FontManager.getInstance().getTypeface("B612-Regular.ttf"));
        }
    }

    private void setupViewPager() {
        viewPager = new NoScrollViewPager(getContext());
        addView(viewPager);
        // With the tab bar at a fixed 50dp, weight 1 lets the pager take the rest of the panel's
        // height.
        LayoutParams lp = (LayoutParams) viewPager.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.weight = 1;
        pagerAdapter = new AnimationPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the page changes.
                tabBar.setSelectedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Runs on a grid item's tap. It stores the id, re-highlights every live page, then tells the
     * listener; setSelectedAnimationId does the first two steps without the callback.
     */
    private void notifySelectedAnimationId(String animationId) {
        selectedAnimationId = animationId;
        pagerAdapter.refreshAdapters();
        // notify
        if (callback != null) {
            callback.onChangedAnimationId(animationId);
        }
    }

    class AnimationPagerAdapter extends PagerAdapter {
        /**
         * Pages that are currently instantiated; refreshAdapters and releaseAdapters walk only
         * these.
         */
        private ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

        @Override
        public int getCount() {
            return categories.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new three-column grid and is not reused, so destroyItem must
            // release its adapter.
            RecyclerView rv = new VerticalRecyclerView(getContext());
            rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Spacing by adapter position: the first row gets 6dp on top, the left column
                    // 10dp on the left and the right column 10dp on the right. Position 4 gives
                    // row 1, column 1, so it gets no offsets.
                    int position = parent.getChildAdapterPosition(view);
                    int row = position / 3;
                    int col = position % 3;
                    if (row == 0) {
                        outRect.top = DensityUtil.dp2px(6);
                    }
                    if (col == 0) {
                        outRect.left = DensityUtil.dp2px(10);
                    } else if (col == 2) {
                        outRect.right = DensityUtil.dp2px(10);
                    }
                }
            });
            AnimationCategory acCategory = categories.get(position);
            List<String> ids = new ArrayList<>();
            // Page 0 order is the category's first id, then the ids from EditorState, then the
            // rest of the category, each added once. With category [x, y, z] and used ids [z, w],
            // the page shows [x, z, w, y]. That category must hold at least one id, or get(0)
            // throws.
            if (position == 0) {
                ids.add(acCategory.animationIdArray.get(0));
                // Appending after it keeps the category's first id in front.
                Stream.of(animationIds)
                        .filter(t -> !ids.contains(t))
                        .forEach(ids::add);
                Stream.of(acCategory.animationIdArray)
                        .filter(t -> !ids.contains(t))
                        .forEach(ids::add);
            } else {
                ids.addAll(acCategory.animationIdArray);
            }
            // Item taps call back into the panel, so one choice is shared across every page.
            AnimationItemAdapter adapter = new AnimationItemAdapter(ids, getContext(), id -> notifySelectedAnimationId(id));
            // A page created after a selection shows it at once, because refreshAdapters only
            // reached the pages that were alive at that time.
            if (selectedAnimationId != null) {
                adapter.setSelectedId(selectedAnimationId);
            }
            rv.setAdapter(adapter);
            rv.setTag(position);

            ViewGroup.LayoutParams rvLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rv.setLayoutParams(rvLp);

            container.addView(rv);
            recyclerViews.add(rv);
            return rv;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page object is the RecyclerView itself, so the key and the view are the same
            // object.
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Drops the page from the live list before releasing it, so later refreshes skip it.
            recyclerViews.remove(object);
            RecyclerView rv = (RecyclerView) object;
            container.removeView(rv);
            AnimationItemAdapter adapter = (AnimationItemAdapter) rv.getAdapter();
            if (adapter != null) {
                adapter.release();
            }
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
        }

        public void refreshAdapters() {
            for (RecyclerView rv : recyclerViews) {
                AnimationItemAdapter adapter = (AnimationItemAdapter) rv.getAdapter();
                if (adapter != null) {
                    adapter.setSelectedId(selectedAnimationId);
                    adapter.refresh();
                }
            }
        }

        public void releaseAdapters() {
            for (RecyclerView rv : recyclerViews) {
                AnimationItemAdapter adapter = (AnimationItemAdapter) rv.getAdapter();
                if (adapter != null) {
                    adapter.release();
                }
            }
        }
    }

    /**
     * Updates the shared highlight from outside without calling the listener.
     */
    public void setSelectedAnimationId(String animationId) {
        selectedAnimationId = animationId;
        pagerAdapter.refreshAdapters();
    }

    public void setCallback(OnAnimationIdChangedListener callback) {
        this.callback = callback;
    }

    public interface OnAnimationIdChangedListener {
        void onChangedAnimationId(String animationId);
    }
}
