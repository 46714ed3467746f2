/*
 * Shows a list of colour swatches in a RecyclerView and tracks one selected colour. The
 * constructor copies the caller's colours into its own list. onCreateViewHolder puts a click
 * handler on each item view, and onBindViewHolder sets margins, colour, selection state and a
 * position tag. A click reads that tag back, updates the selection and then notifies the listener.
 * Selection is held as a colour value, not a position, so every row whose colour equals it is
 * drawn selected, including duplicates.
 */
package com.garviria.animatedstory.panels.components.color_palette;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.person.hgylib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ColorViewHolder> {
    /**
     * Filled only by the constructor; getItemCount and the first/last margin checks both depend on
     * its size.
     */
    List<Integer> colors = new ArrayList<>();

    /**
     * Compared by value in onBindViewHolder; it stays 0 until setSelectedColor is called.
     */
    private int selectedColor;

    OnColorSelectedListener listener;

    /**
     * Pixel values converted once per adapter. The edge margin applies to the outer sides of the
     * first and last items, and the spacing goes to the left of every other item.
     */
    private final int itemTopMargin = DisplayUtils.dpToPx(5);
    private final int itemEdgeMargin = DisplayUtils.dpToPx(1);
    private final int itemSpacing = DisplayUtils.dpToPx(11);
    private final int itemSize=DisplayUtils.dpToPx(32);

    public ColorListAdapter(@NonNull List<Integer> colors, OnColorSelectedListener listener) {
        this.colors.addAll(colors);
        this.listener = listener;
    }

    private void onItemClick(View v) {
        // The tag is the adapter position written in onBindViewHolder; the clicked view is the
        // holder's item view, which is the same object as colorView.
        int position = (int) v.getTag();
        int color = colors.get(position);
        // Selection is updated before the listener runs, so the listener sees the adapter already
        // refreshed.
        this.setSelectedColor(color);
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        // Margins are recalculated on every bind because a recycled view may last have sat at the
        // first or last position.
        updateItemMargins(holder, position);
        Integer color = colors.get(position);
        holder.bindColor(color);
        holder.bindSelected(color == selectedColor);

        // Rebinding rewrites the tag, so a recycled view reports its current position.
        holder.colorView.setTag(position);
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ColorListItemView itemView = new ColorListItemView(parent.getContext());
        itemView.setOnClickListener(v -> onItemClick(v));
        return new ColorViewHolder(itemView);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        // Full refresh, so both the previously and the newly selected rows redraw; this path does
        // not call the listener.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    void updateItemMargins(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            // Only a view without params gets a fixed 32dp square; existing params keep their
            // size, and only their margins change.
            layoutParams = new RecyclerView.LayoutParams(itemSize, itemSize);
            holder.itemView.setLayoutParams(layoutParams);
        }
        layoutParams.topMargin = itemTopMargin;
        // With three items the left margins are 1, 11 and 11 dp and the right margins 0, 0 and 1
        // dp; a single item gets 1 dp on both sides.
        layoutParams.leftMargin = (position == 0) ? itemEdgeMargin : itemSpacing;
        layoutParams.rightMargin = (position == getItemCount() - 1) ? itemEdgeMargin : 0;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }


    static class ColorViewHolder extends RecyclerView.ViewHolder {
        ColorListItemView colorView;

        public ColorViewHolder(@NonNull ColorListItemView itemView) {
            super(itemView);
            colorView = itemView;
        }

        private void bindColor(int color) {
            colorView.setColor(color);
        }
        private void bindSelected(boolean selected) {
            colorView.setSelected(selected);
        }
    }
}
