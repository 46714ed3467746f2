/*
 * Lists text clips as tappable tabs that show each clip's text, with one highlighted selection. A
 * tap only reports the position and whether that tab is already highlighted. The selection moves
 * only when the caller invokes setSelectedPosition. That method refreshes just the old and new
 * rows with SELECT_PAYLOAD, so only their highlight is redrawn and the text is not rebound.
 */
package com.garviria.animatedstory.template3d.clipedit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.databinding.ThreedimenRvItemTextShowTapBinding;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.res.TextClipResBean;

import java.util.HashMap;
import java.util.List;

public class TextTabAdapter extends RecyclerView.Adapter<TextTabAdapter.TextTabViewHolder> {

    /**
     * Every element must be a TextClipResBean, because onBindViewHolder casts it; null gives zero
     * rows.
     */
    private List<ClipResBean> items;
    /**
     * Payload marking a change that affects only the highlight. The payload-aware onBindViewHolder
     * handles it.
     */
    public static final int SELECT_PAYLOAD = 1000;
    private HashMap<ClipResBean, ClipResBean> clipLookup;

    private OnTextTabClickListener listener;

    /**
     * Defaults to 0, so the first tab starts highlighted.
     */
    private int selectedPosition;

    class TextTabViewHolder extends RecyclerView.ViewHolder {

        ThreedimenRvItemTextShowTapBinding binding;

        /**
         * Position of the row last bound into this holder. The click listener registered once in
         * the constructor reads it, so the listener never needs re-creating on rebind.
         */
        int position;

        public TextTabViewHolder(@NonNull View itemView) {
            super(itemView);

            binding = ThreedimenRvItemTextShowTapBinding.bind(itemView);
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // The flag compares against the current selection, so it is true when the
                    // tapped tab is already highlighted. The selection itself is left unchanged
                    // here.
                    listener.onTabClick(position, selectedPosition == position);
                }
            });
        }

        public void bind(TextClipResBean clip, int position) {
            this.position = position;
            binding.tvText.setText(clip.getText());
            if (selectedPosition == position) {
                binding.flTapped.setVisibility(View.VISIBLE);
            } else {
                binding.flTapped.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void notifyItemPayload(int position, int payload) {
        // Skips positions outside the current list, for example a previous selection left beyond
        // the end after setItems shrank the list.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        notifyItemChanged(position, payload);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull TextTabViewHolder holder, int position) {
        TextClipResBean clip = (TextClipResBean) items.get(position);
        holder.bind(clip, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TextTabViewHolder holder, int position, @NonNull List payloads) {
        // An empty payload list means a full bind, including the text.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is examined. Anything that is not an Integer leaves the row
            // untouched, and an Integer other than SELECT_PAYLOAD does nothing either.
            Object payload = payloads.get(0);
            if (!(payload instanceof Integer)) {
                return;
            }
            if ((int) payload == SELECT_PAYLOAD) {
                if (selectedPosition == position) {
                    holder.binding.flTapped.setVisibility(View.VISIBLE);
                } else {
                    holder.binding.flTapped.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    @NonNull
    @Override
    public TextTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.threedimen_rv_item_text_show_tap, parent, false);
        return new TextTabViewHolder(itemView);
    }

    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition != selectedPosition) {
            int lastSelectPosition = this.selectedPosition;
            this.selectedPosition = selectedPosition;

            // The old position goes through the range check, while the new one is notified
            // directly. Selecting 3 while 1 is selected refreshes rows 1 and 3 with the
            // highlight-only payload and leaves every other row alone.
            notifyItemPayload(lastSelectPosition, SELECT_PAYLOAD);
            notifyItemChanged(selectedPosition, SELECT_PAYLOAD);
        }
    }

    public void setItems(List<ClipResBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnTabClickListener(OnTextTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTextTabClickListener {
        void onTabClick(int position, boolean isSelected);
    }
}
