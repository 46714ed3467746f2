/*
 * Shows one row of palettes in a horizontal RecyclerView backed by ColorPaletteAdapter, and
 * reports taps through PaletteCallback. It keeps references to the owner's palette and favorite
 * lists rather than copies, so the owner's changes appear after updatePalettes or selectCurrent. A
 * tap on an unselected palette selects it and reports onColorSelected, a tap on the selected one
 * requests editing, and a long press asks to toggle a favorite. The highlighted position comes
 * from curColors, which the owner sets before calling selectCurrent.
 */
package com.garviria.animatedstory.panels.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.adapter.CenterLayoutManager1;
import com.person.hgylib.util.ListUtils;

import java.util.List;

public class ColorPanelViewPager extends RelativeLayout {

    private ColorPaletteAdapter adapter;
    private RecyclerView recyclerView;
    private List<List<String>> palettes;
    private PaletteCallback callback;
    private List<List<String>> favorites;
    private List<String> curColors;
    private List<Boolean> flags;

    /**
     * The attribute constructors do not build the list, leaving recyclerView and adapter unset;
     * findViewHolder and getCurSelectView return null in that case.
     */
    public ColorPanelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPanelViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColorPanelViewPager(Context context, List<List<String>> palettes, List<List<String>> favorites, List<String> curColors, List<Boolean> flags) {
        super(context);
        this.palettes = palettes;
        this.favorites = favorites;
        this.curColors = curColors;
        this.flags = flags;
        initRecycler();
    }

    private void initRecycler() {
        recyclerView = new RecyclerView(getContext());
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParams);

        adapter = new ColorPaletteAdapter();
        adapter.setEnabledFlags(flags);
        adapter.setItems(palettes);
        adapter.setColorGroups(favorites);
        // indexOf uses List.equals, giving -1 when curColors is not listed.
        adapter.setSelectedPosition(palettes.indexOf(curColors));
        adapter.setListener(new ColorPaletteAdapter.ColorSelectListener() {
            @Override
            public void onItemClick(int position) {
                ColorPanelViewPager.this.onItemClick(position);
            }

            @Override
            public void onItemLongClick(int position) {
                ColorPanelViewPager.this.onItemLongClick(position);
            }
        });
        AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡");
        recyclerView.setAdapter(adapter);
        // Posted, so the scroll to the initial selection runs on a later main-thread pass, after
        // the rest of this setup.
        recyclerView.post(() -> recyclerView.smoothScrollToPosition(adapter.getSelectedPosition()));

        LinearLayoutManager layoutManager = new CenterLayoutManager1(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView);

    }

    /**
     * Forwards the palette object at that position; the owner's toggleFavorite then compares it by
     * isSameList.
     */
    public void onItemLongClick(int position) {
        if(callback != null){
            callback.onFavoriteToggled(palettes.get(position));
        }
    }

    public RecyclerView.ViewHolder findViewHolder(View view) {
        if (recyclerView == null){
            return null;
        }
        return recyclerView.getChildViewHolder(view);
    }

    public void onItemClick(int position) {
        // A tap on the palette that is already selected requests editing instead of reselecting
        // it.
        if (position != adapter.getSelectedPosition()) {
            AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡");
            adapter.setSelectedPosition(position);
            recyclerView.smoothScrollToPosition(position);

            if (callback != null){
                callback.onColorSelected(palettes.get(position));
            }
        } else {
            if (callback != null){
                callback.onEditRequested();
            }
        }
    }

    /**
     * Only the adapter gets newPalettes, and the palettes field keeps its original list;
     * ColorPanel passes that same featurePalettes list, so both stay in step.
     */
    public void updatePalettes(List<List<String>> newPalettes, int position) {
        adapter.setItems(newPalettes);
        adapter.setSelectedPosition(position);
        recyclerView.smoothScrollToPosition(position);
    }

    public void selectCurrent() {

        // Matches with isSameList and skips nulls; -1 clears the selection when no entry matches
        // or curColors is null.
        int position = -1;
        for (int i = 0; i < palettes.size(); i++) {
            if (palettes.get(i) == null) continue;
            if (curColors != null && ListUtils.isSameList(palettes.get(i), curColors)) {
                position = i;
                break;
            }
        }
        adapter.setSelectedPosition(position);
    }

    /**
     * Checks only the children the layout manager currently holds, so a selected palette scrolled
     * off screen gives null. It also hides the found cell's selected icon, which ColorPanel's tip
     * later restores.
     */
    public View getCurSelectView() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null){return null;}
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View childAt = layoutManager.getChildAt(i);
            if (childAt != null && recyclerView.getChildViewHolder(childAt) instanceof ColorPaletteAdapter.PaletteViewHolder){
                ColorPaletteAdapter.PaletteViewHolder childViewHolder = (ColorPaletteAdapter.PaletteViewHolder) recyclerView.getChildViewHolder(childAt);
                if (childViewHolder.selectedIcon.getVisibility() == VISIBLE){
                    childViewHolder.selectedIcon.setVisibility(INVISIBLE);
                    return childAt;
                }
            }
        }
        return null;
    }

    public void refresh() {
        selectCurrent();
    }

    public void setCallBack(PaletteCallback callback) {
        this.callback = callback;
    }

    public interface PaletteCallback {
        void onColorSelected(List<String> colors);
        void onFavoriteToggled(List<String> colors);
        void onEditRequested();
    }

    /**
     * Changes only the stored palette; selectCurrent must follow to move the highlight.
     */
    public void setCurColors(List<String> curColors) {
        this.curColors = curColors;
    }
}
