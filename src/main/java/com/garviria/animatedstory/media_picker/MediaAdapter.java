/*
 * Shows one album's media as a grid of square cells and marks each selected item with its 1-based
 * place in the selection. Column count, cell size and margins are fixed once from the screen
 * width, so callers should build the RecyclerView with createLayoutManager and getPadding to match
 * them. setAlbum replaces the content, and taps reach MediaClickListener through the position tag.
 * setSelectedMedia repaints the counters of rows already on screen, while onBindViewHolder works
 * them out for rows bound later.
 */
package com.garviria.animatedstory.media_picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.FileUtils;
import com.person.hgylib.util.DisplayUtils;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.PhotoMediaViewHolder> {

    private static final int screenWidth = DisplayUtils.getScreenWidth();
    /**
     * There are at least four columns, and more on wide screens. For example, if dpToPx(100) gives
     * 300 on a 1080-pixel screen, 1080 / 300 = 3, so Math.max raises it to 4.
     */
    private static final int spanCount = Math.max(4, screenWidth / DisplayUtils.dpToPx(100));
    private static final int itemSpacing = DisplayUtils.dpToPx(1);
    /**
     * This is negative by half the spacing, so the RecyclerView padding cancels the half-spacing
     * margin on the outer cells. With itemSpacing 3, integer division gives 3 / 2 = 1, so
     * startPadding is -1.
     */
    private static final int startPadding = DisplayUtils.dpToPx(0) - itemSpacing / 2;
    private static final int topPadding = DisplayUtils.dpToPx(0);
    /**
     * This extra space goes only under the last row; applyLayoutParams applies it.
     */
    private static final int bottomPadding = DisplayUtils.dpToPx(80);
    // square cells filling the screen width across spanCount columns
    private static final int itemWidth = (screenWidth - startPadding*2 - itemSpacing *spanCount) / spanCount;
    /**
     * Worked example: a 1080-pixel screen with 4 columns, spacing 3 and startPadding -1 gives
     * (1080 + 2 - 12) / 4 = 267 pixels for each side of a cell.
     */
    private static final int itemHeight = itemWidth;

    private AlbumFolder album;
    /**
     * Holds a reference to the caller's selection list; its order decides the number shown on each
     * cell.
     */
    private List<PhoneMedia> selectedMedia;
    private MediaClickListener listener;
    /**
     * Kept only while the adapter is attached, so setSelectedMedia can walk the children on
     * screen.
     */
    private RecyclerView recyclerView;

    private void onItemClick(View view) {
        int position = (int) view.getTag();
        PhoneMedia media = album.medias.get(position);
        if (listener != null) { listener.onMediaSelected(media); }
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_photo_media;
    }

    public GridLayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, spanCount);
    }

    public int[] getPadding() {
        return new int[]{startPadding, 0, startPadding, 0};
    }

    @Override
    @NonNull
    public PhotoMediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        view.setOnClickListener(this::onItemClick);
        return new PhotoMediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoMediaViewHolder holder, int position) {
        applyLayoutParams(holder, position);
        holder.itemView.setTag(position);
        // Both this lookup and getItemCount read album.medias, so setAlbum must be called before
        // the grid is laid out.
        PhoneMedia media = album.medias.get(position);
        holder.bindImage(media);

        int index;
        if (selectedMedia != null) {
            // indexOf compares with equals and returns -1 when the item is absent. An unselected
            // item therefore gets 0, and the first item picked gets 1.
            index = selectedMedia.indexOf(media) + 1;
        } else {
            index = 0;
        }
        holder.setSelectedIndex(index);
    }

    @Override
    public void onViewRecycled(@NonNull PhotoMediaViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return album.medias.size();
    }

    public void setAlbum(AlbumFolder album) {
        this.album = album;
        notifyDataSetChanged();
    }

    public void setListener(MediaClickListener listener) {
        this.listener = listener;
    }

    /**
     * This updates attached rows directly instead of notifying the adapter, so their images are
     * not reloaded. Rows off screen pick up the new list on their next bind.
     */
    public void setSelectedMedia(List<PhoneMedia> selectedMedia) {
        this.selectedMedia = selectedMedia;
        if (recyclerView != null) {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                PhotoMediaViewHolder vh = (PhotoMediaViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (vh != null) {
                    int index;
                    // The position can be -1 while a change is pending, so it is range-checked
                    // before album.medias is read.
                    int adapterPosition = vh.getAdapterPosition();
                    if (selectedMedia != null && adapterPosition >= 0 && adapterPosition < album.medias.size()) {
                        PhoneMedia media = album.medias.get(adapterPosition);
                        index = selectedMedia.indexOf(media) + 1;
                    } else {
                        index = 0;
                    }
                    vh.setSelectedIndex(index);
                }
            }
        }
    }

    void applyLayoutParams(PhotoMediaViewHolder holder, int position) {
        // Example with 4 columns and 10 items: positions 8 and 9 fall in row 2. The last row index
        // is also (10 - 1) / 4 = 2, so both get bottomPadding.
        int rowNumber = position / spanCount;

        // The cast holds because the grid uses the GridLayoutManager from createLayoutManager. The
        // width and height set here override the sizes in the layout file.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;

        // Row 0 gets topPadding; every later row gets one spacing above it, which forms the gap
        // between rows.
        params.topMargin = rowNumber == 0 ? topPadding : itemSpacing;
        int bottomRowIdx = (getItemCount() - 1) / spanCount;
        params.bottomMargin = rowNumber == bottomRowIdx ? bottomPadding : 0;
        // Half the spacing on each side adds up to a full spacing between neighbouring cells.
        params.leftMargin = itemSpacing / 2;
        params.rightMargin = itemSpacing / 2;

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // With no view cache, a view scrolled off screen passes through onBindViewHolder again
        // before it reappears. That way it cannot show a selection the child loop in
        // setSelectedMedia never reached.
        this.recyclerView.setItemViewCacheSize(0);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public static class PhotoMediaViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ViewGroup selectedTag;
        private TextView counterView;

        public PhotoMediaViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            selectedTag = itemView.findViewById(R.id.selected_tag);
            counterView = itemView.findViewById(R.id.tv_counter);
        }

        public void bindImage(PhoneMedia media) {
            // Legacy storage loads from the file path, otherwise from the content URI. Both skip
            // Glide's memory and disk caches, so each bind decodes the file again.
            if (FileUtils.isLegacyStorage()) {
                Glide.with(imageView.getContext())
                        .load(media.path)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .into(imageView);
            } else {
                Glide.with(imageView.getContext())
                        .load(media.uri)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .into(imageView);
            }
        }

        public void setSelectedIndex(int value) {
            // A value of 0 or less hides the tag with INVISIBLE, which keeps its layout space. A
            // positive value shows it with that number, such as 2 for the second pick.
            if (value <= 0) {
                selectedTag.setVisibility(View.INVISIBLE);
            } else {
                selectedTag.setVisibility(View.VISIBLE);
                counterView.setText(value+"");
            }
        }
    }


    public interface MediaClickListener {
        void onMediaSelected(PhoneMedia media);
    }

}
