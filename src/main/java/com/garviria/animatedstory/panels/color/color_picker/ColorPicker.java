/*
 * Horizontal scrolling row of color cells backed by a caller-supplied list of ColorItem. The
 * adapter binds each position to a ColorItemView and stores the index as the view's tag; a tap
 * reads that tag back, looks up the item and forwards it to the listener. Tapping does not move
 * the highlight. Only setSelectedItem does that: it stores the item, scrolls to it and rebinds
 * every cell, so the cell holding that same object shows the selection icon.
 */
package com.garviria.animatedstory.panels.color.color_picker;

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
import com.person.hgylib.util.DisplayUtils;

import java.util.List;

public class ColorPicker extends FrameLayout {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    /**
     * Shared by reference with callers through getItems, and read by the adapter on each bind, so
     * edits only show after setItems or setSelectedItem triggers a rebind.
     */
    private List<ColorItem> items;
    /**
     * Compared by identity in onBindViewHolder, so an equal but distinct ColorItem is not
     * highlighted.
     */
    private ColorItem selectedItem;
    private ItemSelectListener callback;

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
        LinearLayoutManager lm = new CenterLayoutManager1(getContext());
        lm.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(lm);
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            // Outer padding goes before the first cell and after the last; the middle gap goes
            // before every other cell.
            private final int sideMargin = DisplayUtils.dpToPx(13);
            private final int middleMargin = DisplayUtils.dpToPx(14);

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ColorItemView view = new ColorItemView(parent.getContext());
                view.setOnClickListener(this::onItemClick);
                return new ItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                applyMargins(holder, position);
                ColorItem item = items.get(position);
                ColorItemView view = (ColorItemView) holder.itemView;
                // onItemClick relies on this tag to find the item, so it is reset on every bind as
                // holders are reused.
                view.setTag(position);
                view.setColorItem(item);
                view.setSelected(item == selectedItem);
            }

            void applyMargins(RecyclerView.ViewHolder holder, int position) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (lp == null) {
                    // Cells are square, with a side equal to the picker's height at the time the
                    // holder is first bound.
                    lp = new RecyclerView.LayoutParams(getHeight(), getHeight());
                    holder.itemView.setLayoutParams(lp);
                }
                // With 3 items, position 0 gets 13dp left and 0 right, position 1 gets 14dp left
                // and 0 right, and position 2 gets 14dp left and 13dp right. A single item gets
                // 13dp on both sides.
                if (position == 0) {
                    lp.leftMargin = sideMargin;
                } else {
                    lp.leftMargin = middleMargin;
                }
                if (position == getItemCount() - 1) {
                    lp.rightMargin = sideMargin;
                } else {
                    lp.rightMargin = 0;
                }
            }

            private void onItemClick(View view) {
                // Looks up the item at tap time by the tag from the last bind, so it follows the
                // list as currently held.
                ColorItem item = items.get((Integer) view.getTag());
                if (callback != null) {
                    callback.onItemSelected(item);
                }
            }

            @Override
            public int getItemCount() {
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

    public List<ColorItem> getItems() {
        return items;
    }

    public void setCallback(ItemSelectListener callback) {
        this.callback = callback;
    }

    public void setItems(List<ColorItem> items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedItem(ColorItem item) {
        selectedItem = item;
        // indexOf uses equals; an item not in the list gives -1, which skips the scroll but still
        // stores the item and rebinds. items must already be set, since indexOf is called on it.
        int i = items.indexOf(item);
        if (i >= 0) {
            recyclerView.smoothScrollToPosition(i);
        }
        adapter.notifyDataSetChanged();
    }

    public interface ItemSelectListener {

        void onItemSelected(ColorItem item);
    }
}
