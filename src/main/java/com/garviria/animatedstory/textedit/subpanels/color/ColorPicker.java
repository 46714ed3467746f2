/*
 * Shows a horizontal, scrollable row of ColorItemView swatches for a list of ColorItems and
 * reports taps to a listener. The owner sets the items and the selected item. Setting the
 * selection rebinds every row and scrolls the chosen item into view. A tap does not change the
 * selection here; the listener decides by calling setSelectedItem.
 */
package com.garviria.animatedstory.textedit.subpanels.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.adapter.CenterLayoutManager1;
import com.garviria.animatedstory.hgy.util.DensityUtil;

import java.util.List;

public class ColorPicker extends FrameLayout {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private List<ColorItem> items;
    private ColorItem selectedItem;

    private OnPickerColorListener callback;

    public ColorPicker(@NonNull Context context) {
        super(context);
        setupRecyclerView();
    }

    public ColorPicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupRecyclerView();
    }

    public void setCallback(OnPickerColorListener callback) {
        this.callback = callback;
    }

    /**
     * The list is kept by reference, so if the owner reorders it, the next rebind shows the new
     * order.
     */
    public void setItems(List<ColorItem> items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs setItems first, because items is read here. An item not in the list still rebinds the
     * rows but causes no scroll.
     */
    public void setSelectedItem(ColorItem item) {
        this.selectedItem = item;
        adapter.notifyDataSetChanged();
        int index = items.indexOf(item);
        if (index >= 0) {
            recyclerView.smoothScrollToPosition(index);
        }
    }

    private void setupRecyclerView() {
        recyclerView = new RecyclerView(getContext());

        CenterLayoutManager1 llm = new CenterLayoutManager1(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);

        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            private final int outerMargin = DensityUtil.dp2px(13);
            private final int innerMargin = DensityUtil.dp2px(14);
            private final int itemSize = DensityUtil.dp2px(45);

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ColorItemView itemView = new ColorItemView(parent.getContext());
                // One listener per created view; the position comes from the tag at click time, so
                // a recycled view reports the row it is bound to now.
                itemView.setOnClickListener(view -> onItemClicked(view));
                return new ItemHolder(itemView);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                applyMargins(holder, position);
                ColorItem item = items.get(position);
                ColorItemView itemView = (ColorItemView) holder.itemView;
                // The tag carries the bound position for onItemClicked.
                itemView.setTag(position);
                itemView.setColorItem(item);
                // Compares by identity, so only the exact selected object is marked.
                itemView.setSelected(item == selectedItem);
            }

            @Override
            public int getItemCount() {
                // Before setItems, items is null and the row is empty.
                return items != null ? items.size() : 0;
            }

            private void onItemClicked(View view) {
                int index = (Integer) view.getTag();
                ColorItem item = items.get(index);
                if (callback != null) {
                    callback.onPickerColor(item);
                }
            }

            void applyMargins(RecyclerView.ViewHolder holder, int position) {
                // A new view has no params yet, so the first bind creates 45dp-square params;
                // later binds change those same params.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (lp == null) {
                    lp = new RecyclerView.LayoutParams(itemSize, itemSize);
                    holder.itemView.setLayoutParams(lp);
                }
                // The first item gets 13dp on the left and the others 14dp; only the last item
                // gets 13dp on the right. For three items, the left margins are 13/14/14 and the
                // right ones 0/0/13, so both ends get the same outer inset.
                lp.leftMargin = position == 0 ? outerMargin : innerMargin;
                lp.rightMargin = position == getItemCount() - 1 ? outerMargin : 0;
            }

            class ItemHolder extends RecyclerView.ViewHolder {
                public ItemHolder(@NonNull View itemView) {
                    super(itemView);
                }
            }
        };
        recyclerView.setAdapter(adapter);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(flp);
        addView(recyclerView);
    }

    public interface OnPickerColorListener {
        void onPickerColor(ColorItem item);
    }
}
