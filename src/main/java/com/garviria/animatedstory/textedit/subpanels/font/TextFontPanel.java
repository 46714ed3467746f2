/*
 * Builds the font picker as a vertical stack of a tab bar over a pager, with one tab and one page
 * per font group. Groups come from ConfigManager, with FontManager's recent group put first when
 * it has entries and the imported group inserted at index 3. Tab taps move the pager and page
 * changes move the tab bar, keeping them in step. The selection is one font name shared with every
 * live page and the import view; taps update it and notify the callback, while setSelectedFontName
 * also jumps to the tab and row holding that font.
 */
package com.garviria.animatedstory.textedit.subpanels.font;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TextFamily;
import com.garviria.animatedstory.bean.TextFamilyGroup;
import com.garviria.animatedstory.hgy.util.ColorUtil;
import com.garviria.animatedstory.hgy.util.DensityUtil;
import com.garviria.animatedstory.hgy.view.TabBar;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.FontManager;
import com.garviria.animatedstory.util.TypefaceCache;
import com.garviria.animatedstory.view.NoScrollViewPager;
import com.garviria.animatedstory.view.VerticalRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 结构（纵):
 * <ol>
 * <li> 页签 TabBar(高度:dp50,topMargin:dp6)</li>
 * <li> NoScrollViewPager(宽度:MATCH_PARENT,weight:1)</li>
 * </ol><br>
 * 字体选择部分不支持多选
 */
public class TextFontPanel extends LinearLayout {
    private static final String TAG = "TextFontPanel";

    /**
     * Fired only for taps through onFontSelected; setSelectedFontName changes the selection
     * without calling it.
     */
    public interface OnFontNameChangedListener {
        void onChangedFontName(TextFamily font);
    }

    private NoScrollViewPager viewPager;
    private TabBar tabBar;
    @Nullable
    private OnFontNameChangedListener callback;
    /**
     * Tab i and pager page i both stand for groups.get(i), so this order must not change after
     * loadGroups.
     */
    private List<TextFamilyGroup> groups;
    /**
     * Stays null when the recent group was empty at construction; then no group matches it and
     * scrollToFont skips nothing.
     */
    private TextFamilyGroup customGroup;
    private TextFamilyGroup importGroup;
    private FontImportView fontImportView;
    private FontPagerAdapter pagerAdapter;
    private String selectedFontName; // font name (or file name) of currently selected font

    //设置回调接口
    public void setCallback(@Nullable OnFontNameChangedListener callback) {
        this.callback = callback;
    }

    public TextFontPanel(Context context) {
        super(context);
        initLayout();
    }
    public TextFontPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }
    //view动态布局
    private void initLayout() {
        //当前布局上下布局
        setOrientation(LinearLayout.VERTICAL);
        // Groups have to be loaded first, because setupTabs and setupPager both build from them.
        loadGroups();
        setupTabs();
        setupPager();
    }

    private void loadGroups() {
        groups = ConfigManager.getInstance().getTextFamilyGroups();

        // 自定义字体（仅在有数据的情况下显示）
        if (FontManager.getInstance().getRecentGroup().textFamilies.size() > 0) {
            customGroup = FontManager.getInstance().getRecentGroup();
            // Inserting at 0 shifts the configured groups, so the imported group at index 3
            // follows the first two configured groups when a recent group exists, and the first
            // three when it does not.
            groups.add(0, customGroup);
        }

        // 导入的字体
        importGroup = FontManager.getInstance().getImportedGroup();
        groups.add(3, importGroup);
    }

    private void setupTabs() {
        tabBar = new TabBar(getContext());
        addView(tabBar);
        LayoutParams tabLp = (LayoutParams) tabBar.getLayoutParams();
        tabLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tabLp.height = DensityUtil.dp(50);
        tabLp.topMargin = DensityUtil.dp(6);

        //每个 item 的标签数据
        ArrayList<TabBar.TabItem> items = new ArrayList<>();
        for (TextFamilyGroup group : groups) {
            TabBar.TabItem item = new TabBar.TabItem();
            item.name = group.name;
            // Each tab finds its index with indexOf when tapped, e.g. the fourth item moves the
            // pager to page 3.
            item.onSelect = () -> selectTab(items, item);
            items.add(item);
        }
        //设置每个 tab 的视图
        tabBar.viewFactory = this::createTabView;
        //外部接口设置字体风格
        tabBar.typefaceUpdater = TextFontPanel::updateTabTypeface;
        tabBar.tabPadding = DensityUtil.dp(17);
        tabBar.tabMargin = DensityUtil.dp(10);
        tabBar.tabWidth = DensityUtil.dp(83);
        tabBar.indicatorHeight = DensityUtil.dp(30);
        tabBar.fillWidth = true;
        tabBar.setItems(items);
        tabBar.selectItem(0);
    }

    private void selectTab(List<TabBar.TabItem> items, TabBar.TabItem item) {
        int index = items.indexOf(item);
        //滚动 + 选中
        viewPager.setCurrentItem(index);
    }

    private View createTabView(Context context, TabBar.TabItem item) {
        //tab 的文本视图
        TextView textView = new TextView(context);
        textView.setText(item.name);
        textView.setTextSize(16);
        textView.setTypeface(TypefaceCache.getInstance().getTypeface("B612-Regular.ttf"));
        textView.setTextColor(ColorUtil.blend(Color.parseColor("#333333"), Color.WHITE));
        textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_text_tag_anim_bg, null));//设置背景
        textView.setGravity(Gravity.CENTER);//设置重心
        textView.setSingleLine(true);//设置仅为一行
        // The tab's width is stored on the item: the label's measured text width plus dp(40), e.g.
        // a 60px label with dp(40) giving 80px yields 140px.
        item.width = (int) textView.getPaint().measureText(item.name) + DensityUtil.dp(40);
        return textView;
    }
    //选中状态变化时由TabBar调用，修改tab上的字体
    private static void updateTabTypeface(TabBar.TabItem item, boolean selected) {
        // Relies on item.view being the TextView built by createTabView.
        TextView textView = (TextView) item.view;
        if (selected) {
            textView.setTypeface(TypefaceCache.getInstance().getTypeface("B612-Bold.ttf"));
        }
        else {
            textView.setTypeface(TypefaceCache.getInstance().getTypeface("B612-Regular.ttf"));
        }
    }

    private void setupPager() {
        //各字体分组的pager
        viewPager = new NoScrollViewPager(getContext());
        addView(viewPager);
        LayoutParams pagerLp = (LayoutParams) viewPager.getLayoutParams();
        pagerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Weight 1 gives the pager all the height left below the tab bar.
        pagerLp.weight = 1;

        pagerAdapter = new FontPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight on the page that is now showing.
                tabBar.selectItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class FontPagerAdapter extends PagerAdapter {

        /**
         * Holds only recycler pages that are currently instantiated, so refreshSelection reaches
         * live pages; the import view is tracked separately and never listed here.
         */
        private ArrayList<RecyclerView> pageViews = new ArrayList<>();

        @Override
        public int getCount() {
            return groups.size();
        }

        //按分组创建页面
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final TextFamilyGroup group = groups.get(position);

            // Identity comparison with the group saved in loadGroups picks out the import page.
            if (group == importGroup) {
                // Created once and reused, so the same import view is re-added each time the pager
                // instantiates its page again.
                if (fontImportView == null) {
                    fontImportView = new FontImportView(getContext());
                    fontImportView.setCallback(family -> onImportFamily(family));
                }
                fontImportView.setSelectedFontName(selectedFontName);
                // Ids equal page positions so scrollRecyclerById can find a page from its tab
                // index.
                fontImportView.setId(position);
                container.addView(fontImportView);
                return fontImportView;
            }
            else {
                FontGroupAdapter groupAdapter = new FontGroupAdapter(getContext(), group.textFamilies);
                groupAdapter.setFontListener(family -> onPagerFamily(family));
                // A new page starts with the current selection, because refreshSelection only
                // reaches pages that already exist.
                groupAdapter.setSelectedFontName(selectedFontName);
                RecyclerView recyclerView = new VerticalRecyclerView(getContext());
                recyclerView.setId(position);
                recyclerView.setAdapter(groupAdapter);
                recyclerView.setLayoutManager(groupAdapter.createLayoutManager());
                int[] padding = groupAdapter.getPadding();
                recyclerView.setPadding(padding[0], padding[1], padding[2], padding[3]);
                container.addView(recyclerView);
                pageViews.add(recyclerView);
                return recyclerView;
            }
        }

        private void onImportFamily(TextFamily family) {
            TextFontPanel.this.onFontSelected(family);
        }
        private void onPagerFamily(TextFamily family) {
            TextFontPanel.this.onFontSelected(family);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // For the import view this removal does nothing, since it was never added to
            // pageViews.
            pageViews.remove(object);
            container.removeView((View)object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        public void refreshSelection() {
            for (RecyclerView pageView : pageViews) {
                FontGroupAdapter adapter = (FontGroupAdapter) pageView.getAdapter();
                if (adapter != null) {
                    adapter.setSelectedFontName(selectedFontName);
                }
            }
        }
    }

    private void onFontSelected(TextFamily name) {
        // The value returned by getDefault becomes the shared selection that all pages compare
        // against.
        selectedFontName = name.getDefault();
        pagerAdapter.refreshSelection();
        if (null != fontImportView) {
            fontImportView.setSelectedFontName(selectedFontName);
        }
        if (callback != null) {
            callback.onChangedFontName(name);
        }
    }

    public void setSelectedFontName(String selectedFontName) {
        this.selectedFontName = selectedFontName;
        pagerAdapter.refreshSelection();
        if (null != fontImportView) {
            fontImportView.setSelectedFontName(selectedFontName);
        }
        // Posted so the scroll runs later on the UI thread, after the current work and any pending
        // layout.
        post(() -> scrollToFont(selectedFontName));
    }

    /**
     * 定位到指定字体所在的tab和位置
     * @param fontName 字体名或字体文件名
     */
    private void scrollToFont(String fontName) {

        // various indexes
        int tabIndex = 0;
        int itemIndex = 0;

        boolean available = false;
        boolean isImported = false;


        // Scans groups in tab order and stops at the first family whose contain accepts the name;
        // the recent group is skipped, so a font listed there is located in another group.
        for (int i = 0; i < groups.size(); ++i) {
            TextFamilyGroup group = groups.get(i);
            if (group == customGroup)
                continue;
            for (int j = 0; j < group.textFamilies.size(); ++j) {//遍历实现字体的指定定位
                TextFamily f = group.textFamilies.get(j);
                if (f.contain(fontName)) {
                    tabIndex = i;//获得要显示的viewID
                    itemIndex = j;//获得显示的viewItem
                    available = true;
                    if (group == importGroup) {
                        isImported = true;
                    }
                    break;
                }
            }
            if (available) {
                break;
            }
        }

        // When no family matches, the tab, page and scroll position stay as they are.
        if (available) {
            tabBar.selectItem(tabIndex, false, true);
            viewPager.setCurrentItem(tabIndex, false);
            if (isImported) {
                final int position = itemIndex;
                // The 100 ms delay gives the page switched to above a chance to attach before
                // scrolling; the import page scrolls through fontImportView because it is not
                // itself a RecyclerView.
                postDelayed(() -> scrollImportTo(position), 100);
            }
            else {
                final int viewId = tabIndex;//viewPager的序号
                final int position = itemIndex;//具体的item
                postDelayed(() -> scrollRecyclerById(viewId, position), 100);
            }
        }

    }

    private void scrollImportTo(int position) {
        if (fontImportView != null) {
            fontImportView.scrollToPosition(position);
        }
    }

    private void scrollRecyclerById(int id, int position) {
        // Searches the pager's descendants for the page id; if that page is not instantiated the
        // result is null and nothing scrolls.
        RecyclerView recyclerView = viewPager.findViewById(id);
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }


}
