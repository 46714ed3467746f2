/*
 * Shows a row of tab names in a RecyclerView, each cell sized to an equal share of the screen
 * width, and tracks one selected index. A tap first passes a debounce check, then notifies the
 * listener with its position before moving the selection. Every change to items or selection
 * rebinds the whole list, so the selected state and cell widths stay current.
 */
package com.garviria.animatedstory.template3d;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.databinding.TabEditItemBinding;
import com.garviria.animatedstory.util.ClickDebouncer;
import com.prilaren.vavcomposition.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    private final List<String> items = new ArrayList<>();
    private Consumer<Integer> selectListener;
    private int selectedIndex;

    @NonNull
    @Override
    public TabAdapter.TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.threedimen_rv_item_tab_edit_template, parent, false);
        return new TabAdapter.TabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TabAdapter.TabViewHolder holder, int position) {
        String name = items.get(position);
        boolean selected = selectedIndex == position;

        holder.binding.tabNameView.setText(name);
        holder.binding.tabNameView.setSelected(selected);
        holder.itemView.setOnClickListener(v -> {
            if (ClickDebouncer.isRapidClick()) return;
            // Taps on the already-selected tab are ignored, and with no listener set the selection
            // does not move either.
            if (selectListener != null && selectedIndex != position) {
                selectListener.accept(position);
                selectIndex(position);
            }
        });

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        int screenWidth = DisplayUtil.getScreenWidth(holder.itemView.getContext());
        // Worked example: a 1080 px screen and three tabs give each cell 360 px; the guard avoids
        // dividing by zero for an empty list.
        int count = getItemCount() != 0 ? getItemCount() : 1;
        lp.width = screenWidth / count;
        holder.itemView.requestLayout();
    }

    public void removeItem(String name) {
        items.remove(name);
        notifyDataSetChanged();
    }

    /**
     * Out-of-range indexes are ignored, leaving the previous selection in place.
     */
    public void selectIndex(int index) {
        if (index < 0 || index >= items.size()) return;
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        TabEditItemBinding binding;

        public TabViewHolder(View itemView) {
            super(itemView);
            binding = TabEditItemBinding.bind(itemView);
        }
    }

    public void setSelectListener(Consumer<Integer> selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * A null list is ignored; otherwise the contents are copied in, so later changes to the
     * caller's list do not reach the adapter.
     */
    public void setItems(List<String> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
}
