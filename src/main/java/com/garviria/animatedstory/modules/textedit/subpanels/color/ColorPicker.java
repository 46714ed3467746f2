/*
 * Shows a list of ColorItems as a horizontal scrolling row and reports taps through
 * SelectionCallback. The adapter keeps no copy of the list: it reads the items field each time, so
 * changes the owner makes to that list appear on the next refresh. The selection is one item,
 * matched by reference. setSelectedItem redraws every row so the selection mark moves, then
 * scrolls toward the chosen item.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.adapter.CenterLayoutManager1;
import com.person.hgylib.util.DisplayUtils;

import java.util.List;

public class ColorPicker extends FrameLayout {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private List<ColorItem> items;
    private SelectionCallback callback;
    private ColorItem selectedItem;

    public interface SelectionCallback {
        void onColorSelected(ColorItem item);
    }

    public ColorPicker(@NonNull Context context) {
        super(context);
        initView();
    }

    public ColorPicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        recyclerView = new RecyclerView(getContext());
        CenterLayoutManager1 layoutManager = new CenterLayoutManager1(getContext());
        layoutManager.setOrientation(CenterLayoutManager1.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Spacing: 13dp before the first item and after the last, 14dp between items; each
            // item is a 45dp square.
            private final int edgeMargin = DisplayUtils.dpToPx(13);
            private final int innerMargin = DisplayUtils.dpToPx(14);
            private final int itemWidth = DisplayUtils.dpToPx(45);

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FrameLayout layout = new ColorItemView(parent.getContext());
                // The list position is stored in the view's tag at bind time; onItemClick reads it
                // back to find the item.
                layout.setOnClickListener(this::onItemClick);
                return new ItemViewHolder(layout);
            }

            private void onItemClick(View view) {
                int index = (int) view.getTag();
                // The tag is refreshed on every bind, so after a refresh it follows the current
                // order of the list.
                ColorItem item = items.get(index);
                if (callback != null) {
                    callback.onColorSelected(item);
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Margins are set on every bind because a recycled view can move between first,
                // middle and last positions.
                applyMargins(holder, position);

                ColorItem item = items.get(position);
                ColorItemView itemView = (ColorItemView) holder.itemView;
                itemView.setTag(position);
                itemView.setColorItem(item);
                // Compared by reference, so only that exact ColorItem shows as selected, even if
                // another item has the same color.
                itemView.setSelected(item == selectedItem);
            }

            // For three items the margins are: item 0 left 13dp, right 0; item 1 left 14dp, right
            // 0; item 2 left 14dp, right 13dp. A single item gets 13dp on both sides.
            void applyMargins(RecyclerView.ViewHolder holder, int position){
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // A view being bound for the first time may have no layout params, so a 45dp
                // square is created; later binds only change the margins.
                if (layoutParams == null) {
                    layoutParams = new RecyclerView.LayoutParams(itemWidth, itemWidth);
                    holder.itemView.setLayoutParams(layoutParams);
                }
                layoutParams.leftMargin = position == 0 ? edgeMargin : innerMargin;
                layoutParams.rightMargin = position == getItemCount() - 1 ? edgeMargin : 0;
            }

            @Override
            public int getItemCount() {
                // Reports zero rows until setItems has been called.
                return items != null ? items.size() : 0;
            }

            class ItemViewHolder extends RecyclerView.ViewHolder {
                public ItemViewHolder(@NonNull View itemView) {
                    super(itemView);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(recyclerView);
    }

    public ColorItem getSelectedItem() {
        return selectedItem;
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    /**
     * The list is kept by reference; callers that change it must call this or setSelectedItem so
     * the rows refresh.
     */
    public void setItems(List<ColorItem> items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * Requires setItems first, because indexOf runs on the list.
     */
    public void setSelectedItem(ColorItem selectedItem) {
        this.selectedItem = selectedItem;
        adapter.notifyDataSetChanged();
        // indexOf returns -1 for an item not in the list; the selection is still stored, but there
        // is no scroll.
        int position = items.indexOf(selectedItem);
        if (position >= 0) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
