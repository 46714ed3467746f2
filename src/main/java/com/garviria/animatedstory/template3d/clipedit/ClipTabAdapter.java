/*
 * Lists clip resources as tappable thumbnails with one highlighted selection. The caller supplies
 * clips through setClips and a listener through setOnTabClickListener. Each tap first reports the
 * position and whether that row was already selected. The adapter then moves the selection itself
 * and redraws every row.
 */
package com.garviria.animatedstory.template3d.clipedit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.databinding.ThreedimenRvItemClipEditTapBinding;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClipTabAdapter extends RecyclerView.Adapter<ClipTabAdapter.ClipTabViewHolder> {

    /**
     * Starts as an empty list. setClips may replace it with null, which getItemCount treats as
     * zero rows.
     */
    private List<ClipResBean> clips = new ArrayList<>();
    /**
     * Defaults to 0, so the first clip is highlighted until another position is chosen.
     */
    private int selectedPosition;
    private OnTabClickListener listener;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull ClipTabViewHolder holder, int position) {
        ClipResBean clip = clips.get(position);
        // The thumbnail is loaded from the clip's file only when that path exists on disk.
        // Otherwise the default template icon is loaded, so a recycled row never keeps an earlier
        // clip's image.
        if (new File(clip.resInfo.resPath).exists()) {
            Glide.with(holder.itemView.getContext())
                    .load(clip.resInfo.resPath)
                    .placeholder(R.drawable.icon_template_s_def)
                    .into(holder.binding.ivClipThumb);
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(R.drawable.icon_template_s_def)
                    .into(holder.binding.ivClipThumb);
        }

        if (selectedPosition == position) {
            holder.binding.flTapped.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the highlight's layout space in unselected rows.
            holder.binding.flTapped.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // The flag is computed before setSelectedPosition runs, so it is true only when
                // the tapped row was already selected. For example, tapping row 2 while row 2 is
                // highlighted reports (2, true), and tapping row 3 then reports (3, false).
                listener.onTabClick(position, selectedPosition == position);
            }
            setSelectedPosition(position);
        });
    }

    @NonNull
    @Override
    public ClipTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.threedimen_rv_item_clip_edit_tap, parent, false);
        return new ClipTabViewHolder(itemView);
    }

    /**
     * Does nothing for the current position. Otherwise it refreshes the whole list, which rebinds
     * both the previously highlighted row and the new one.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return clips == null ? 0 : clips.size();
    }

    static class ClipTabViewHolder extends RecyclerView.ViewHolder {

        ThreedimenRvItemClipEditTapBinding binding;

        public ClipTabViewHolder(View itemView) {
            super(itemView);
            binding = ThreedimenRvItemClipEditTapBinding.bind(itemView);
        }
    }

    public void setClips(List<ClipResBean> clips) {
        this.clips = clips;
        notifyDataSetChanged();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position, boolean isSelected);
    }

}
