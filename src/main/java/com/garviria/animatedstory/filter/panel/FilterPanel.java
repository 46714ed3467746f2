/*
 * Builds a bottom-docked filter picker made of a row of category text tabs with an underline
 * indicator in a horizontal scroll view, a horizontal RecyclerView of filter thumbnails, and a
 * "none" button. Categories and filters come from ConfigManager's filter lists; the recycler's
 * data is flattened so each category adds a header entity followed by its filters. That shared
 * layout lets a tab tap scroll the recycler to the category header, and lets recycler scrolling
 * highlight the tab of the last visible filter, with the categoryId field tracking the current tab
 * for both. Filter choices from the adapter or the none button reach the caller through
 * FilterPanelListener. initCategories must run before initFilterList, since the latter reads the
 * selectedCategoryIndex it sets.
 */
package com.garviria.animatedstory.filter.panel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.FilterAdaptEntity;
import com.garviria.animatedstory.bean.FilterList;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterPanel {
    private RelativeLayout panelView;
    private Context context;
    private FilterPanelListener listener;
    private String currentFilterName;
    private boolean visible;
    private ImageView noneButton;
    private RecyclerView filterRecycler;
    private TextView selectedCategoryView;
    /**
     * Flattened recycler data: for lists A{f1,f2} and B{f3} it holds [A header, f1, f2, B header,
     * f3], so positions 0 and 3 are headers.
     */
    private List<FilterAdaptEntity> filterList;
    private FilterListAdapter adapter;
    private RelativeLayout categoryContainer;
    private View categoryIndicator;
    /**
     * Category id of the highlighted tab, not a position; it starts from the current filter's
     * category and is then changed by tab taps and recycler scrolling.
     */
    private int categoryId = 1;
    private Bitmap bitmap;
    private List<TextView> categoryViews;
    private HorizontalScrollView topScrollView;
    private LinearLayout categoryContainerLinear;
    /**
     * Position of the initially selected tab in ConfigManager's list order, used by initFilterList
     * to index the same lists.
     */
    private int selectedCategoryIndex = 0;
    private LinearLayoutManager layoutManager;
    /**
     * fromUser and fromCode distinguish taps from programmatic selection; selectNoneFilter always
     * reports fromUser true and fromCode false.
     */
    public interface FilterPanelListener {
        void onFilterSelected(FilterList.Filter filter, boolean fromUser, boolean fromCode);
    }

    public FilterPanel(Context context, Bitmap bmp, String curName, RelativeLayout outside, FilterPanelListener listener) {
        this.context = context;
        this.listener = listener;
        this.bitmap = bmp;
        currentFilterName = curName;
        // Looked up before initCategories so the matching tab can be drawn as selected.
        categoryId = ConfigManager.getInstance().findFilterCategoryId(currentFilterName);
        // Inflated without a parent and added to outside, which makes the
        // RelativeLayout.LayoutParams cast below valid; it stays invisible until show.
        panelView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.panel_filters, null, false);
        panelView.setVisibility(View.INVISIBLE);
        outside.addView(panelView);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ScreenUtils.dpToPx(165);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        panelView.setLayoutParams(lp);

        //点击空白区域不做事
        panelView.findViewById(R.id.mask_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        noneButton = panelView.findViewById(R.id.btn_none_filter);
        noneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNoneFilter();
            }
        });
        // for category
        categoryContainer = panelView.findViewById(R.id.category_container);
        // The tab row is looked up in the outer layout rather than in panelView.
        categoryContainerLinear = outside.findViewById(R.id.category_container_linear);

        filterRecycler = panelView.findViewById(R.id.filter_list);
        topScrollView = panelView.findViewById(R.id.top_view);

        categoryViews = new ArrayList<>();
        initCategories();
        initFilterList();
        // An empty name or any casing of "None" selects the none button instead, which also
        // reports the default filter to the listener.
        if (!TextUtils.isEmpty(currentFilterName) && !currentFilterName.equalsIgnoreCase("None")) {
            scrollToSelectedFilter();
        } else {
            selectNoneFilter();
        }
    }
    /**
     * The argument is a category id. It finds the matching list, then the header entity with the
     * same name (case-insensitive), and puts it at the left edge; if no header matches, position
     * stays 0 and the list jumps to its start.
     */
    private void scrollToCategory (int index){
        List<FilterList> lists = ConfigManager.getInstance().getFilterLists();
        if (lists != null && lists.size() > 0) {
            for (FilterList list : lists) {
                if(list.categoryId == index) {
                    if(adapter != null){
                        List<FilterAdaptEntity> entities = adapter.getFilterEntities();
                        if(entities != null){
                            int position = 0;
                            for(int i = 0;i < entities.size();i++){
                                if(entities.get(i).isCategory && !TextUtils.isEmpty(entities.get(i).categoryName) && entities.get(i).categoryName.equalsIgnoreCase(list.categoryName)){
                                    position = i;
                                    break;
                                }
                            }
                            layoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    }
                    break;
                }
            }
        }
    }


    /**
     * Adds one text tab per filter list to the tab row, in list order, so categoryViews index i
     * matches lists index i.
     */
    private void initCategories() {
        List<FilterList> lists = ConfigManager.getInstance().getFilterLists();
        if (lists != null && !lists.isEmpty()) {
            int index = 0;
            int curIndex = 0;
            for (FilterList list : lists) {
                TextView tv = new TextView(context);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tv.setPadding(ScreenUtils.dpToPx(15),0, ScreenUtils.dpToPx(15),0);
                tv.setBackgroundColor(0xFFFFFFFF);
                // Selected tab text is black and the rest grey; onCategoryClicked and
                // highlightCategory keep to the same two colours.
                if (categoryId == list.categoryId) {
                    selectedCategoryView = tv;
                    selectedCategoryIndex = index;
                    curIndex = index;
                    tv.setTextColor(0xFF000000);
                } else {
                    tv.setTextColor(0xFF999999);
                }
                String name = list.categoryName;
                // Resource names must be valid Java identifiers, so this one category name is
                // mapped before the lookup.
                if(name.equalsIgnoreCase("80's")){
                    name = "_80s";
                }
                // A missing string resource returns 0, and the raw category name is shown instead.
                int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
                if (id == 0) {
                    tv.setText(list.categoryName);
                } else {
                    tv.setText(context.getResources().getString(id));
                }
                // The tag holds the category id as an Integer; onCategoryClicked and
                // highlightCategory read it back with an Integer cast.
                tv.setTag(list.categoryId);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(lp);
                tv.setOnClickListener(v -> {
                    if(!(v instanceof TextView)){
                        return;
                    }
                    // A width of 0 means the tab is not laid out yet; the click is retried after
                    // 200ms so the indicator gets a real width.
                    if(v.getWidth() == 0){
                        panelView.postDelayed(() -> onCategoryClicked((TextView) v), 200);
                    }else{
                        onCategoryClicked((TextView) v);
                    }
                });
                categoryViews.add(tv);
                categoryContainerLinear.addView(tv);
                index++;
            }
            /** 指示线 */
            categoryIndicator = new View(context);
            // About 1.5dp tall: at density 3 this is 3 + 1 = 4px. It starts hidden and is placed
            // by the delayed pass below.
            RelativeLayout.LayoutParams tempRp = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(90), ScreenUtils.dpToPx(1) + ScreenUtils.dpToPx(1) / 2);
            categoryIndicator.setLayoutParams(tempRp);
            categoryIndicator.setBackgroundColor(0xff000000);
            categoryIndicator.setY(ScreenUtils.dpToPx(30));
            categoryContainer.addView(categoryIndicator);
            categoryIndicator.setX(ScreenUtils.dpToPx(59));
            categoryIndicator.setVisibility(View.INVISIBLE);
            int finalCurIndex = curIndex;
            // Delayed 150ms so the tab widths are measured. precedingWidth sums the widths of the tabs before
            // the selected one, so the bar scrolls that tab to the left edge. The indicator is
            // 30dp narrower than the tab, matching its 15dp padding on each side.
            categoryIndicator.postDelayed(() -> {
                int precedingWidth = 0;
                for (int i = 0; i < finalCurIndex; i++) {
                    if (i < categoryViews.size()) {
                        precedingWidth += categoryViews.get(i).getWidth();
                    }
                }
                int curWidth = 0;
                if (finalCurIndex >= 0 && finalCurIndex < categoryViews.size()) {
                    curWidth = categoryViews.get(finalCurIndex).getWidth();
                    categoryIndicator.setX(categoryViews.get(finalCurIndex).getX() + ScreenUtils.dpToPx(15));
                }
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) categoryIndicator.getLayoutParams();
                rp.width = curWidth - ScreenUtils.dpToPx(30);
                categoryIndicator.setLayoutParams(rp);
                categoryIndicator.setVisibility(View.VISIBLE);
                topScrollView.scrollTo(precedingWidth, 0);
            }, 150);
            String msg = "initCategoryViews: " + categoryId + "  " + curIndex + "   " + index;
        }
    }

    /**
     * Builds the flattened entity list and the adapter, then wires selection and scrolling; it
     * does nothing if ConfigManager has no lists, leaving adapter and layoutManager null.
     */
    private void initFilterList() {
        filterList = new ArrayList<>();
        List<FilterList> lists = ConfigManager.getInstance().getFilterLists();
        if (lists != null && lists.size() > 0) {
            for (FilterList list : lists) {
                filterList.add(new FilterAdaptEntity(true, list.categoryName, list.categoryId, null));
                for (FilterList.Filter filter : list.filters) {
                    filterList.add(new FilterAdaptEntity(false, list.categoryName, list.categoryId, filter));
                }
            }
            adapter = new FilterListAdapter(context, bitmap, currentFilterName, filterList, true);
            // Choosing any real filter clears the none button first; then the choice is reported
            // and the tapped item is centred.
            adapter.setSelectListener((filter, fromUser, fromCode, pos) -> {
                if (listener != null) {
                    if(filter != null && !"None".equalsIgnoreCase(filter.name)){
                        if(noneButton != null && noneButton.isSelected()){
                            noneButton.setSelected(false);
                        }
                    }
                    listener.onFilterSelected(filter, fromUser, fromCode);
                    scrollToFilterItem(pos);
                }
            });
            layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            filterRecycler.setLayoutManager(layoutManager);
            filterRecycler.setAdapter(adapter);
            // Turns off the default change animation that would otherwise run when items are
            // rebound.
            if (filterRecycler.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) filterRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            }

            // Index of the current filter inside the selected category's own filter list, or 0 if
            // the name is absent (compared case-insensitively).
            int curIndex = 0;
            for (int i = 0; i < lists.get(selectedCategoryIndex).filters.size(); i++) {
                if (lists.get(selectedCategoryIndex).filters.get(i).name.equalsIgnoreCase(currentFilterName)) {
                    curIndex = i;
                    break;
                }
            }
            filterRecycler.scrollToPosition(curIndex);
            filterRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (layoutManager != null && adapter != null && adapter.getFilterEntities() != null) {
                        List<FilterAdaptEntity> entities = adapter.getFilterEntities();
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        // When the last visible item is a filter from another category, that
                        // category's tab is highlighted; header entries never change the tab.
                        if (entities.get(lastVisiblePosition).categoryId != categoryId
                                && !entities.get(lastVisiblePosition).isCategory) {
                            highlightCategory(entities.get(lastVisiblePosition).categoryId);
                        }
                    }
                }
            });
        }
    }
    /**
     * Finds the first non-header entity whose filter name exactly equals currentFilterName
     * (case-sensitive) and jumps there, falling back to position 0.
     */
    private void scrollToSelectedFilter(){
        if (adapter != null && adapter.getFilterEntities() != null) {
            int selectedPosition = 0;
            for (int i = 0; i < adapter.getFilterEntities().size(); i++) {
                if (adapter.getFilterEntities().get(i) != null
                        && !adapter.getFilterEntities().get(i).isCategory
                        && adapter.getFilterEntities().get(i).filter != null
                        && (currentFilterName.equals(adapter.getFilterEntities().get(i).filter.name))) {
                    selectedPosition = i;
                    break;
                }
            }
            if (filterRecycler != null) {
                filterRecycler.scrollToPosition(selectedPosition);
            }
        }
    }
    /**
     * The tab's tag gives the category id; the recycler is scrolled to that category's header,
     * then the tab styling, indicator and tab bar are updated to match.
     */
    private void onCategoryClicked(TextView tv) {
        int id = (Integer) tv.getTag();
        scrollToCategory(id);
        categoryId = id;
        categoryIndicator.setX(tv.getX() + ScreenUtils.dpToPx(15));
        if (selectedCategoryView != null) {
            selectedCategoryView.setTextColor(0xFF999999);
        }
        selectedCategoryView = tv;
        tv.setTextColor(0xFF000000);
        int j = 0;
        int curWidth = 0;
        // Finds the tab's position by comparing displayed text; its width sizes the indicator,
        // narrower by 30dp for the 15dp padding on each side.
        for (int i = 0; i < categoryViews.size(); i++) {
            if (categoryViews.get(i).getText().toString().equals(tv.getText().toString())) {
                j = i;
                break;
            }
        }
        if (j < categoryViews.size()) {
            curWidth = categoryViews.get(j).getWidth();
        }
        String msg = "onClickCategory: " + curWidth;
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) categoryIndicator.getLayoutParams();
        rp.width = curWidth - ScreenUtils.dpToPx(30);
        categoryIndicator.setLayoutParams(rp);
        try {
            // indexOf gives the tab's position in categoryViews, which scrollCategoryBar then uses
            // to scroll the tab row.
            int idx = categoryViews.indexOf(tv);
            scrollCategoryBar(idx);
        } catch (Exception e) {

        }
    }
    /**
     * The argument is a category id. Each tab whose tag differs is greyed; the matching one
     * becomes selected and centred only if it was not already selected, so repeated scroll events
     * do not rescroll the tab bar.
     */
    private void highlightCategory(int index){
        categoryId = index;
        for(int i = 0;i < categoryViews.size();i++){
            if(categoryViews.get(i) != null){
                if(((Integer)categoryViews.get(i).getTag()) == index){
                    if(selectedCategoryView != categoryViews.get(i)){
                        selectedCategoryView = categoryViews.get(i);
                        categoryIndicator.setX(categoryViews.get(i).getX() + ScreenUtils.dpToPx(15));
                        RelativeLayout.LayoutParams rp= (RelativeLayout.LayoutParams) categoryIndicator.getLayoutParams();
                        rp.width = categoryViews.get(i).getWidth() - ScreenUtils.dpToPx(30);
                        categoryIndicator.setLayoutParams(rp);
                        if(categoryViews.get(i) != null){
                            categoryViews.get(i).setTextColor(0xFF000000);
                        }
                        // Screen x at which a tab of this width is centred. Example: screen 1080,
                        // tab width 200, tab x 900, scrollX 100 gives center 440 and dx 900 − 100
                        // − 440 = 360, leaving the tab at 440..640 on screen.
                        float center = ScreenUtils.getScreenWidth() / 2f - categoryViews.get(i).getWidth() / 2f;
                        float dx = categoryViews.get(i).getX() - topScrollView.getScrollX() - center;
                        topScrollView.smoothScrollBy((int)dx, 0);
                    }
                }else{
                    categoryViews.get(i).setTextColor(0xFF999999);
                }
            }
        }
    }
    /**
     * Same centring as the tab list in AdjustPanel, with 70dp items: the tapped item's left edge
     * moves to half of the visible width minus one item.
     */
    private void scrollToFilterItem(int pos) {
        try {
            if (filterRecycler != null) {
                int width = ScreenUtils.dpToPx(70);
                Rect visibleRect = new Rect();
                filterRecycler.getGlobalVisibleRect(visibleRect);
                // Example: visible width 1080 with 70dp = 210px gives 870, so an item at left 700
                // scrolls by 700 − 435 = 265.
                int scrollWidth = (visibleRect.right - visibleRect.left - width);
                int first = layoutManager.findFirstVisibleItemPosition();
                View v = filterRecycler.getChildAt(pos - first);
                if (v == null) {
                    return;
                }
                int dx = v.getLeft() - scrollWidth / 2;
                filterRecycler.smoothScrollBy(dx, 0);
            }
        } catch (Exception e) {

        }
    }
    private void scrollCategoryBar(int pos) {
        try {
            if (categoryContainerLinear != null && topScrollView != null) {
                int childCount = categoryContainerLinear.getChildCount();
                // The child one past pos is the one centred, so when pos is the last tab nothing
                // scrolls.
                int newCheckPosition = pos + 1;
                if (newCheckPosition >= 0 && newCheckPosition < childCount) {
                    View newCheckedView = categoryContainerLinear.getChildAt(newCheckPosition);
                    // Target scrollX that puts the child's centre in the middle of the screen
                    // width less 20dp. Example: left 600, width 200, screen 1080, 20dp = 60px
                    // gives 700 − 510 = 190; the bar then moves by 190 minus its current scrollX.
                    int offset = newCheckedView.getLeft() + newCheckedView.getMeasuredWidth() / 2 - (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(20)) / 2;
                    topScrollView.smoothScrollBy(offset - topScrollView.getScrollX(), 0);
                }
            }
        } catch (Exception e) {

        }
    }
    private void selectNoneFilter() {
        // Does nothing if the none button is already selected, so repeated taps do not report the
        // filter again.
        if (noneButton != null && !noneButton.isSelected()) {
            noneButton.setSelected(true);
            if(adapter != null){
                adapter.setSelectedFilterName("None");
                adapter.notifyDataSetChanged();
            }
            if (listener != null) {
                // The listener receives ConfigManager's default filter rather than null.
                FilterList.Filter filter = ConfigManager.getInstance().getDefaultFilter();
                listener.onFilterSelected(filter, true, false);
            }
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter clicks are enabled exactly when previewing is true.
     */
    public void setPreviewing(boolean previewing) {
        if (adapter != null) {
            adapter.setClickEnabled(previewing);
        }
    }

    /**
     * Reads the adapter's tapped filter name, or "" if no adapter was built.
     */
    public String getCurrentFilterName(){
        if (adapter != null) {
            return adapter.getTappedFilterName();
        }
        return "";
    }

    public void hide(){
        visible = false;
        panelView.setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Values outside 0..100 inclusive are ignored without any change.
     */
    public void setIntensity(int intensity) {
        if (intensity < 0 || intensity > 100) {
            return;
        }
        if (adapter != null) {
            adapter.setIntensity(intensity);
            adapter.notifyDataSetChanged();
        }
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
        if(adapter != null){
            adapter.setLastEditBitmap(bitmap);
        }
    }

    /**
     * The name is stored only when an adapter exists, so without one this call changes nothing.
     */
    public void setCurrentFilter(String filterName){
        if(adapter != null){
            this.currentFilterName = filterName;
            adapter.setSelectedFilterName(filterName);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * visible is set before either path; without animation the panel just appears.
     */
    public void show(boolean anim){
        visible = true;
        if(!anim) {
            panelView.setVisibility(View.VISIBLE);
        }else {

            // Slides up from 240dp below its resting place to 0 over 300ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(panelView, View.TRANSLATION_Y, ScreenUtils.dpToPx(240), 0);
            animator.setDuration(300);
            animator.start();
            panelView.setVisibility(View.VISIBLE);
        }
    }
}
