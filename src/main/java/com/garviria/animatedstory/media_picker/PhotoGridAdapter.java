/*
 * Lays out one album's media in square cells sized from the screen width, with the same spacing
 * math as MediaAdapter. It only shows or hides a selection mark, without the order number. Callers
 * set up the list with createLayoutManager and getPadding. setAlbum fills the grid, taps go
 * through each row's position tag to V2MediaClickListener, and setSelectedMedia refreshes the
 * marks on rows already attached. Thumbnails show a placeholder while loading and bypass Glide's
 * caches.
 */
package com.garviria.animatedstory.media_picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.FileUtils;
import com.person.hgylib.util.DisplayUtils;

import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoMediaV2ViewHolder> {

    private static final int screenWidth = DisplayUtils.getScreenWidth();
    /**
     * For example, with dpToPx(100) = 280 on a 2560-pixel screen, 2560 / 280 = 9 columns; a narrow
     * screen falls back to 4.
     */
    private static final int spanCount = Math.max(4, screenWidth / DisplayUtils.dpToPx(100));
    private static final int itemSpacing = DisplayUtils.dpToPx(1);
    /**
     * This negative start padding offsets the half-spacing side margins of the edge cells. With
     * itemSpacing 2 it is -1.
     */
    private static final int startPadding = DisplayUtils.dpToPx(0) - itemSpacing / 2;
    private static final int topPadding = DisplayUtils.dpToPx(0);
    private static final int bottomPadding = DisplayUtils.dpToPx(80);
    // square cells filling the screen width across spanCount columns
    private static final int itemWidth = (screenWidth - startPadding*2 - itemSpacing *spanCount) / spanCount;
    /**
     * Continuing the example: 9 columns, spacing 2 and startPadding -1 give (2560 + 2 - 18) / 9 =
     * 282 pixels, since integer division drops the remainder.
     */
    private static final int itemHeight = itemWidth;

    private AlbumFolder album;
    /**
     * Held by reference, so clearSelectedMedia empties this same list object in the caller too.
     */
    private List<PhoneMedia> selectedMedia;
    private V2MediaClickListener listener;
    private RecyclerView recyclerView;

    private void onItemClick(View view) {
        int position = (int) view.getTag();
        // The position comes from the tag written in onBindViewHolder.
        PhoneMedia media = album.medias.get(position);
        if (listener != null) { listener.onMediaSelected(media); }
    }

    /**
     * This only empties the list and redraws nothing. Marks on screen stay until rows are rebound
     * or setSelectedMedia runs.
     */
    public void clearSelectedMedia() {
        selectedMedia.clear();
    }

    public GridLayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, spanCount);
    }

    public int[] getPadding() {
        return new int[]{startPadding, 0, startPadding, 0};
    }

    @Override
    @NonNull
    public PhotoMediaV2ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        // A single handler serves all cells; the view's tag tells which one was tapped.
        view.setOnClickListener(this::onItemClick);
        return new PhotoMediaV2ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoMediaV2ViewHolder holder, int position) {
        applyLayoutParams(holder, position);
        // Reset on every bind, because a recycled view still holds the tag of its previous row.
        holder.itemView.setTag(position);
        PhoneMedia media = album.medias.get(position);
        holder.bindImage(media);

        int index;
        if (selectedMedia != null) {
            // An item absent from the selection gets -1 + 1 = 0, which hides its mark; any item
            // found gets 1 or more.
            index = selectedMedia.indexOf(media) + 1;
        } else {
            index = 0;
        }
        holder.setSelectedVisibility(index);
    }

    @Override
    public void onViewRecycled(@NonNull PhotoMediaV2ViewHolder holder) {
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

    public void setListener(V2MediaClickListener listener) {
        this.listener = listener;
    }

    /**
     * Walks only the attached children and changes their marks, so thumbnails are not reloaded.
     * Other rows get the new state when they are next bound.
     */
    public void setSelectedMedia(List<PhoneMedia> selectedMedia) {
        this.selectedMedia = selectedMedia;
        if (recyclerView != null) {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                PhotoMediaV2ViewHolder vh = (PhotoMediaV2ViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (vh != null) {
                    int index;
                    int adapterPosition = vh.getAdapterPosition();
                    // An adapter position of -1 or one beyond the album falls back to 0, so the
                    // mark is hidden.
                    if (selectedMedia != null && adapterPosition >= 0 && adapterPosition < album.medias.size()) {
                        PhoneMedia media = album.medias.get(adapterPosition);
                        index = selectedMedia.indexOf(media) + 1;
                    } else {
                        index = 0;
                    }
                    vh.setSelectedVisibility(index);
                }
            }
        }
    }

    void applyLayoutParams(PhotoMediaV2ViewHolder holder, int position) {
        int rowNumber = position / spanCount;

        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;

        params.topMargin = rowNumber == 0 ? topPadding : itemSpacing;
        // Example with 9 columns and 20 items: (20 - 1) / 9 = 2, so positions 18 and 19 get the
        // bottom padding.
        int bottomRowIdx = (getItemCount() - 1) / spanCount;
        params.bottomMargin = rowNumber == bottomRowIdx ? bottomPadding : 0;
        params.leftMargin = itemSpacing / 2;
        params.rightMargin = itemSpacing / 2;

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // With no view cache, every view coming back on screen is rebound, so its mark always
        // matches the current selection.
        this.recyclerView.setItemViewCacheSize(0);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is used as the view type and inflated directly in onCreateViewHolder.
        return R.layout.item_photo_media_v2;
    }

    public static class PhotoMediaV2ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ViewGroup selectedTag;

        public PhotoMediaV2ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            selectedTag = itemView.findViewById(R.id.selected_tag);
        }

        public void bindImage(PhoneMedia media) {
            // The placeholder shows until the decode finishes. Legacy storage loads the file path,
            // otherwise the content URI is used.
            if (FileUtils.isLegacyStorage()) {
                Glide.with(imageView.getContext())
                        .load(media.path)
                        .placeholder(R.drawable.image_placeholder)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .into(imageView);
            } else {
                Glide.with(imageView.getContext())
                        .load(media.uri)
                        .placeholder(R.drawable.image_placeholder)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .into(imageView);
            }
        }

        /**
         * Only the sign matters: 0 or less hides the mark but keeps its space, and any positive
         * value shows it.
         */
        public void setSelectedVisibility(int value) {
            if (value <= 0) {
                selectedTag.setVisibility(View.INVISIBLE);
            } else {
                selectedTag.setVisibility(View.VISIBLE);
            }
        }
    }


    public interface V2MediaClickListener {
        void onMediaSelected(PhoneMedia media);
    }

}
