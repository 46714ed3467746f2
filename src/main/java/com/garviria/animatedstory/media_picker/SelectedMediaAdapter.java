/*
 * Shows a fixed row of maxCount slots for the picked media. A slot with an item shows its image
 * and a cancel button; the rest show an add icon. The slot at selectedPosition shows a select
 * icon. setMediaList redraws every slot, while updateMediaList can redraw just the old and new
 * highlighted slots. Taps on the cancel button or the image reach SelectedMediaListener with the
 * slot's current position.
 */
package com.garviria.animatedstory.media_picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.R;
import com.person.hgylib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter uses the raw holder type, so holders are cast to SelectedMediaViewHolder when bound.
 */
public class SelectedMediaAdapter extends RecyclerView.Adapter {

    private Context context;
    private int maxCount;
    /**
     * The index of the slot that shows the select icon; it is compared with each holder's adapter
     * position.
     */
    private int selectedPosition = 0;
    private List<PhoneMedia> mediaList = new ArrayList<>();
    private SelectedMediaListener listener;

    public SelectedMediaAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    public void setListener(SelectedMediaListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The slot count is always maxCount, whatever mediaList holds; slots past the end of the
        // list show the add icon.
        return maxCount;
    }

    public void setMediaList(List<PhoneMedia> mediaList, int selectedPosition) {
        this.mediaList = mediaList;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * With updateImageChange false, only the fields change, and views show them at their next
     * bind. For example, moving the highlight from slot 1 to slot 3 rebinds just slots 1 and 3.
     */
    public void updateMediaList(List<PhoneMedia> mediaList, int selectedPosition, int lastSelectedPosition, boolean updateImageChange) {
        this.mediaList = mediaList;
        this.selectedPosition = selectedPosition;
        if (updateImageChange) {
            notifyItemChanged(lastSelectedPosition);
            notifyItemChanged(selectedPosition);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        ((SelectedMediaViewHolder) holder).bind(position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_multiple_image_view, parent, false);
        return new SelectedMediaViewHolder(view);
    }


    /**
     * An inner class, so bind can read the adapter's mediaList, selectedPosition, context and
     * listener.
     */
    public class SelectedMediaViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        public ImageView imageView;
        private ImageView cancelButton;
        private ImageView selectIcon;

        public SelectedMediaViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            this.cancelButton = itemView.findViewById(R.id.iv_image_cancel);
            this.imageView = itemView.findViewById(R.id.iv_image);
            this.selectIcon = itemView.findViewById(R.id.iv_image_select);
        }

        public void bind(int position) {
            // A slot counts as filled only when the list exists, reaches this position and holds a
            // non-null item there.
            if (mediaList != null && position < mediaList.size() && mediaList.get(position) != null) {
                cancelButton.setVisibility(View.VISIBLE);
                String url = mediaList.get(position).path;
                // Clears the 15dp padding that the add icon branch may have left on a recycled
                // view.
                imageView.setPadding(0,0,0,0);
                Glide
                        .with(context)
                        .load(url)
                        .into(imageView);
            } else {
                // empty slot shows the "add" icon
                cancelButton.setVisibility(View.INVISIBLE);
                imageView.setPadding(DisplayUtils.dpToPx(15),DisplayUtils.dpToPx(15),DisplayUtils.dpToPx(15),DisplayUtils.dpToPx(15));
                Glide
                        .with(context)
                        .load(R.drawable.icon_clip_add)
                        .into(imageView);
            }
            updateSelectedState();
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)rootView.getLayoutParams();
            // The first slot gets a 15dp start margin and every other slot gets 2dp.
            if (position == 0) {
                layoutParams.setMarginStart(DisplayUtils.dpToPx(15));
            } else {
                layoutParams.setMarginStart(DisplayUtils.dpToPx(2));
            }
            rootView.setLayoutParams(layoutParams);
            // Listeners are set again on each bind. They read getAdapterPosition when tapped, so
            // they report the slot's position at that moment rather than at bind time.
            this.cancelButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onCancel(getAdapterPosition());
                }
            });

            this.imageView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onImageClick(getAdapterPosition());
                }
            });

        }

        /**
         * The icon is hidden first and shown only for the highlighted slot, so a recycled holder
         * cannot keep an old highlight.
         */
        public void updateSelectedState() {
            selectIcon.setVisibility(View.INVISIBLE);
            if (selectedPosition == getAdapterPosition()) {
                selectIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    public interface SelectedMediaListener {
        void onCancel(int position);

        void onImageClick(int position);
    }
}
