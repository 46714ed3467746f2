/*
 * Shows a horizontal list of saved palettes that have as many colors as the current palette, and
 * highlights the one that matches the current colors. Taps and long presses are reported through
 * FavoriteCallback with the palette at that position. The constructor filters savedPalettes once
 * into favorites, which both the adapter and the click handlers index. An overlay hint appears
 * when the adapter has no items. The AttributeSet constructors build no list, and the methods that
 * check adapter for null return early in that case.
 */
package com.garviria.animatedstory.panels.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.adapter.CenterLayoutManager1;
import com.person.hgylib.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorFavoritePanelViewPager extends RelativeLayout {


    private RecyclerView recyclerView;
    private List<String> curColors;
    /**
     * Passed to the adapter as its enabled flags.
     */
    private List<Boolean> flags;
    private ColorPaletteAdapter adapter;
    private TextView emptyHint;
    private FavoriteCallback callback;
    private List<List<String>> savedPalettes;
    private List<List<String>> favorites;

    public ColorFavoritePanelViewPager(Context context, List<List<String>> savedPalettes,
                                       List<String> curColors, List<Boolean> flags) {
        super(context);
        this.savedPalettes = savedPalettes;
        this.curColors = curColors;
        this.flags = flags;
        filterFavorites();
        initViews();
    }

    /**
     * Keeps only palettes with the same length as curColors. With 3 current colors, saved
     * [[a,b,c],[a,b]] gives favorites [[a,b,c]]. The kept lists are the same objects held in
     * savedPalettes.
     */
    private void filterFavorites() {
        favorites = new ArrayList<>();
        if (savedPalettes.size() > 0) {
            for (List<String> colors : savedPalettes) {
                if (colors.size() == curColors.size()) {
                    favorites.add(colors);
                }
            }
        }
    }

    private void initViews() {
        recyclerView = new RecyclerView(getContext());
        LayoutParams rl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(rl);
        adapter = new ColorPaletteAdapter();
        adapter.setEnabledFlags(flags);
        adapter.setItems(favorites);
        adapter.setColorGroups(favorites);
        // The selection is set twice. The second call, using List.equals through indexOf, decides
        // the final position, which is -1 when the current palette is not a favorite.
        adapter.setSelectedPosition(indexOfPalette(curColors));
        adapter.setMaskSelected(true);
        adapter.setSelectedPosition(favorites.indexOf(curColors));
        adapter.setListener(new ColorPaletteAdapter.ColorSelectListener() {
            @Override
            public void onItemClick(int position) {
                onItemSelected(position);
            }

            @Override
            public void onItemLongClick(int position) {
                if (callback != null) {
                    callback.onPaletteLongPressed(favorites.get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Posted so the scroll happens after the RecyclerView has laid out. -1 means nothing is
        // selected and no scroll is done.
        recyclerView.post(() -> {
            if (adapter.getSelectedPosition() != -1) {
                recyclerView.smoothScrollToPosition(adapter.getSelectedPosition());
            }
        });
        LinearLayoutManager llm = new CenterLayoutManager1(getContext());
        llm.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        addView(recyclerView);
        emptyHint = new TextView(getContext());
        LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyHint.setLayoutParams(tlp);
        emptyHint.setGravity(Gravity.CENTER);
        emptyHint.setText("Long press your favorite palette and add it!");
        emptyHint.setTextSize(12);
        emptyHint.setTextColor(Color.parseColor("#999999"));
        // The hint is added after the list, so it draws on top of it.
        addView(emptyHint);
        updateEmptyHint();
    }

    /**
     * Highlights and scrolls to the position, then reports the palette at that position in
     * favorites.
     */
    public void onItemSelected(int position) {
        adapter.setSelectedPosition(position);
        recyclerView.smoothScrollToPosition(position);
        if (callback != null) {
            callback.onPaletteSelected(favorites.get(position));
        }
    }

    /**
     * Swaps the adapter's data and the favorites field, so later clicks index the new list.
     */
    public void updateFavorites(List<List<String>> favorites, int position) {
        this.favorites = favorites;
        adapter.setItems(favorites);
        adapter.setSelectedPosition(position);
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Only recomputes the highlight by matching contents; no scrolling happens here.
     */
    public void scrollToCurrent() {
        int index = indexOfPalette(curColors);
        adapter.setSelectedPosition(index);
    }

    public void updateEmptyHint() {
        if (adapter == null) {
            return;
        }
        // The hint is shown for an empty adapter and otherwise made INVISIBLE.
        if (adapter.getItemCount() == 0) {
            emptyHint.setVisibility(View.VISIBLE);
        } else {
            emptyHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A non-negative index removes a palette: the list entry is located by content, while the
     * adapter is notified at the given index. A negative index appends colors, then re-highlights
     * the current palette.
     */
    public void updateFavorite(int index, List<String> colors) {
        if (adapter == null) {
            return;
        }
        int itemAt = indexOfPalette(colors);
        if (index >= 0) {
            favorites.remove(itemAt);
            adapter.notifyItemRemoved(index);
        } else {
            favorites.add(colors);
            scrollToCurrent();
        }
        updateEmptyHint();
    }

    /**
     * Returns the first favorite that ListUtils.isSameList matches with colors, or -1 if none
     * matches. Null entries are skipped, and every entry is skipped while curColors is null.
     */
    private int indexOfPalette(List<String> colors) {
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i) == null || curColors == null) {
                continue;
            }
            if (ListUtils.isSameList(favorites.get(i), colors)) {
                return i;
            }
        }
        return -1;
    }

    public void setCallBack(FavoriteCallback callback) {
        this.callback = callback;
    }

    /**
     * Only stores the list; the highlight changes on the next scrollToCurrent or updateFavorite.
     */
    public void setCurColors(List<String> curColors) {
        this.curColors = curColors;
    }

    public interface FavoriteCallback {
        void onPaletteSelected(List<String> colors);

        void onPaletteLongPressed(List<String> colors);
    }

    public ColorFavoritePanelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFavoritePanelViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
