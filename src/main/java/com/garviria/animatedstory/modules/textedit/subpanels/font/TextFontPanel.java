/*
 * A font chooser made of a tab bar over a pager, with one page per font group. Groups come from
 * ConfigManager and are reordered so the group whose language tag matches the system locale sits
 * second. If the recent-fonts group has families it goes first, and the imported group is inserted
 * at index 3. Most pages are lists built on FontFamilyAdapter; the imported group's page is one
 * FontImportView that is kept and reused. A font tap on any page updates selectedFontName,
 * refreshes the selection mark on every live page and reports to OnFontChangedListener.
 * setSelectedFontName does the same without reporting, then jumps to the group that holds the
 * font.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.font;

import android.content.Context;
import android.graphics.Color;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TextFamily;
import com.garviria.animatedstory.bean.TextFamilyGroup;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.FontManager;
import com.garviria.animatedstory.util.FontCache;
import com.garviria.animatedstory.view.NoScrollViewPager;
import com.garviria.animatedstory.view.VerticalRecyclerView;
import com.prilaren.utils.AppHolder;
import com.person.hgylib.util.ColorUtils;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.view.TabBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextFontPanel extends LinearLayout {

    private static final String TAG = "TextFontPanel";

    private OnFontChangedListener callback;

    /**
     * Tab order and page order both follow this list's indices; loadGroups builds it once.
     */
    private List<TextFamilyGroup> groups;
    private NoScrollViewPager viewPager;
    private FontPagerAdapter pagerAdapter;
    private TabBar tabBar;
    private FontImportView importView;
    /**
     * Recent-fonts group, set only if it had families at startup; setSelectedFontName skips it so
     * the jump lands on the font's own group.
     */
    private TextFamilyGroup defaultGroup;
    /**
     * Compared by identity to decide which page becomes the FontImportView.
     */
    private TextFamilyGroup importGroup;

    /**
     * Font name of the current selection, pushed to each page when the page is created or
     * refreshed.
     */
    private String selectedFontName;

    public TextFontPanel(Context context) {
        super(context);
        init();
    }

    public TextFontPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Tabs and pages are both built from groups, so loadGroups must run first.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        loadGroups();//获取所有Tab及对应的字体数据
        setupTabs();
        setupPager();
    }

    private void loadGroups() {
        groups = ConfigManager.getInstance().getTextFamilyGroups();
        Locale locale = AppHolder.context.getResources().getConfiguration().locale;
        String systemLanguage = locale.getLanguage();
        // move the group matching the system language to the second position
        for (TextFamilyGroup textFamilyGroup : groups) {
            if (!TextUtils.isEmpty(textFamilyGroup.lc)) {
                Locale l = new Locale(textFamilyGroup.lc);
                String tagLanguage = l.getLanguage();
                // Only the first group whose language code is contained in the system language is
                // moved. The break right after the move also stops iteration over the list just
                // modified.
                if (systemLanguage.contains(tagLanguage)) {
                    groups.remove(textFamilyGroup);
                    groups.add(1, textFamilyGroup);
                    break;
                }
            }
        }
        List<TextFamily> list = FontManager.getInstance().getRecentGroup().textFamilies;//获取最近选择过的字体
        if (list.size() > 0) {
            defaultGroup = FontManager.getInstance().getRecentGroup();
            groups.add(0, defaultGroup);
        }
        importGroup = FontManager.getInstance().getImportedGroup();
        groups.add(3, importGroup);
    }

    private void setupTabs() {
        tabBar = new TabBar(getContext());
        addView(tabBar);
        LinearLayout.LayoutParams lp = (LayoutParams) tabBar.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = DisplayUtils.dpToPx(50);//设置分类栏高度
        lp.topMargin = DisplayUtils.dpToPx(6);


        List<TabBar.Item> items = new ArrayList<>();
        for (TextFamilyGroup group : groups) {
            TabBar.Item item = new TabBar.Item();
            item.title = group.name;
            // Items are created in group order, so an item's index in items is also its page
            // index.
            item.onClick = () -> {
                int index = items.indexOf(item);
                viewPager.setCurrentItem(index);
            };
            items.add(item);
        }
        tabBar.viewFactory = (context, item) -> {
            TextView tv = new TextView(context);
            tv.setText(item.title);
            tv.setTextSize(16);
            tv.setTypeface(FontCache.getInstance().getTypeface("B612-Regular.ttf"));
            tv.setTextColor(ColorUtils.createSelector(Color.parseColor("#333333"), Color.WHITE));
            tv.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_text_tag_anim_bg, null));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            // Tab width is the measured title plus 40dp, which leaves 20dp on each side of the
            // centred label.
            item.width = (int) tv.getPaint().measureText(item.title) + DisplayUtils.dpToPx(40);
            return tv;
        };
        tabBar.selectionListener = (item, selected) -> {
            TextView textView = (TextView) item.view;
            if (selected) {
                textView.setTypeface(FontCache.getInstance().getTypeface("B612-Bold.ttf"));
            } else {
                textView.setTypeface(FontCache.getInstance().getTypeface("B612-Regular.ttf"));
            }
        };
        tabBar.edgePadding = DisplayUtils.dpToPx(17);
        tabBar.itemSpacing = DisplayUtils.dpToPx(10);
        tabBar.itemMinWidth = DisplayUtils.dpToPx(83);
        tabBar.itemHeight = DisplayUtils.dpToPx(30);
        tabBar.autoScroll = true;
        tabBar.setItems(items);

        tabBar.selectIndex(0);
    }

    private void setupPager() {
        viewPager = new NoScrollViewPager(getContext());
        addView(viewPager);
        LinearLayout.LayoutParams lp = (LayoutParams) viewPager.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        // Weight 1 lets the pager fill the height left under the 50dp tab bar.
        lp.weight = 1;

        pagerAdapter = new FontPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step when the page changes, including changes made by
                // setSelectedFontName.
                tabBar.selectIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Stores the family's default name as the selection, refreshes every page, then reports the
     * change to the listener.
     */
    private void onFontSelected(TextFamily family) {
        selectedFontName = family.getDefault();
        pagerAdapter.refreshSelection();
        if (importView != null) {
            importView.setSelectedFontName(selectedFontName);
        }
        if (callback != null) {
            callback.onFontChanged(family);
        }
    }

    public void refreshImportView() {
        if (importView != null) {
            importView.refreshFonts();
        }
    }

    /**
     * Creates pages on demand: the imported group gets the shared FontImportView and every other
     * group a new list of its families. Each page's id is set to its position so it can be found
     * later.
     */
    class FontPagerAdapter extends PagerAdapter {

        /**
         * Only the list pages currently attached; the import view is tracked separately through
         * importView.
         */
        private ArrayList<RecyclerView> views = new ArrayList<>();

        public void refreshSelection() {
            for (RecyclerView recyclerView : views) {
                FontFamilyAdapter adapter = (FontFamilyAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.updateSelectedFont(selectedFontName);
                }
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Dropping the destroyed page keeps refreshSelection from updating lists no longer in
            // the pager. The FontImportView is never in this list, so removing it leaves views
            // unchanged while importView still holds it.
            views.remove(object);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The import view is reused each time its page is created, so its callback is set only
            // once, while its id is reset to the current position every time.
            TextFamilyGroup group = groups.get(position);
            if (group == importGroup) {
                if (importView == null) {
                    importView = new FontImportView(getContext());
                    importView.setCallback(family -> onFontSelected(family));
                }
                importView.setSelectedFontName(selectedFontName);
                importView.setId(position);
                container.addView(importView);
                return importView;
            } else {
                FontFamilyAdapter adapter = new FontFamilyAdapter(getContext(), group.textFamilies);
                adapter.setListener(family -> onFontSelected(family));
                // The new page shows the current selection from the start, since refreshSelection
                // only reaches pages that already exist.
                adapter.updateSelectedFont(selectedFontName);


                VerticalRecyclerView recyclerView = new VerticalRecyclerView(getContext());
                // Giving the page an id equal to its position lets setSelectedFontName find it
                // with findViewById.
                recyclerView.setId(position);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(adapter.createLayoutManager());
                int[] padding = adapter.getPadding();
                recyclerView.setPadding(padding[0], padding[1], padding[2], padding[3]);

                container.addView(recyclerView);
                views.add(recyclerView);
                return recyclerView;
            }
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }


    public interface OnFontChangedListener {
        void onFontChanged(TextFamily family);
    }

    public void setCallback(OnFontChangedListener callback) {
        this.callback = callback;
    }


    /**
     * Marks fontName on every page at once. After a post, it finds the first group, skipping the
     * recent group, with a family that contains fontName and jumps there. Example: with the font
     * at position 5 of group index 2, tab and page 2 are selected without animation, and 100ms
     * later the list on page 2 scrolls to position 5. Nothing moves if no group contains the font.
     */
    public void setSelectedFontName(String fontName) {
        this.selectedFontName = fontName;
        pagerAdapter.refreshSelection();
        if (importView != null) {
            importView.setSelectedFontName(fontName);
        }
        post(() -> {
            int groupToScroll = 0;
            boolean find = false;
            int positionToScroll = 0;
            boolean isImportGroup = false;

            for (int i = 0; i < groups.size(); i++) {
                TextFamilyGroup group = groups.get(i);
                if (group == defaultGroup) {
                    continue;
                }
                for (int j = 0; j < group.textFamilies.size(); j++) {//recyclerView具体滑动到哪一项
                    TextFamily textFamily = group.textFamilies.get(j);
                    if (textFamily.contain(fontName)) {
                        groupToScroll = i;
                        positionToScroll = j;
                        find = true;
                        break;
                    }
                }
                if (find) {
                    // The kind of page holding the match decides how it is scrolled below.
                    if (group == importGroup) {
                        isImportGroup = true;
                    }
                    break;
                }
            }

            if (find) {
                tabBar.selectIndex(groupToScroll, true, false);
                // The 100ms delays give the pager time to lay out the new page before scrolling;
                // if no page is found then, the scroll is skipped.
                viewPager.setCurrentItem(groupToScroll, false);
                if (isImportGroup) {
                    int finalPositionToScroll = positionToScroll;
                    postDelayed(() -> {
                        if (importView != null) {
                            importView.scrollToPosition(finalPositionToScroll);
                        }
                    }, 100);
                } else {
                    int finalPositionToScroll = positionToScroll;
                    int finalGroupToScroll = groupToScroll;
                    postDelayed(() -> {
                        // Page ids equal their positions, so this finds the list created for the
                        // target group.
                        RecyclerView recyclerView = viewPager.findViewById(finalGroupToScroll);
                        if (recyclerView != null) {
                            recyclerView.smoothScrollToPosition(finalPositionToScroll);
                        }
                    }, 100);
                }
            }
        });

    }
}
