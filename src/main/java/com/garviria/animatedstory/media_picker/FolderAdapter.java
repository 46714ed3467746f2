/*
 * Lists photo albums as rows, each with a rounded cover taken from the folder's first item and a
 * title showing the item count. setAlbums swaps in a whole new list and redraws every row.
 * onBindViewHolder stamps each row view with its position as a tag, and the shared click handler
 * reads that tag back to find the album and pass it to the listener. Covers are loaded by Glide
 * from either a content URI or a file path, depending on FileUtils.isLegacyStorage.
 */
package com.garviria.animatedstory.media_picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.FileUtils;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.PhotoAlbumViewHolder> {
    /**
     * Read directly by getItemCount, onBindViewHolder and onItemClick, so setAlbums must run
     * before the RecyclerView asks for the item count.
     */
    List<AlbumFolder> albums;
    private AlbumClickListener listener;

    public void setAlbums(List<AlbumFolder> albums) {
        // The list is replaced wholesale, so every row is rebound rather than updated one by one.
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate
        // viewType directly. With a single type, every holder can be reused for any row.
        return R.layout.item_photo_album;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public void setOnAlbumClickListener(AlbumClickListener listener) {
        this.listener = listener;
    }

    private void onItemClick(View view) {
        // The tag is the Integer set in onBindViewHolder, holding the position the row had at its
        // last bind.
        int position = (int) view.getTag();
        AlbumFolder folder = albums.get(position);
        if (listener != null) { listener.onAlbumSelected(folder); }
    }

    @Override
    @NonNull
    public PhotoAlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        // One method reference serves every row; which album was tapped comes from the view's tag,
        // not from the holder.
        view.setOnClickListener(this::onItemClick);
        return new PhotoAlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoAlbumViewHolder holder, int position) {
        // This must be set on every bind, because a recycled view still carries the position of
        // the row it showed before.
        holder.itemView.setTag(position);
        holder.bind(albums.get(position));
    }

    public static class PhotoAlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;

        public PhotoAlbumViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public void bind(AlbumFolder folder) {
            // An empty folder loads no cover; only its title is set.
            if (folder.medias.size() > 0) {
                PhoneMedia media = folder.medias.get(0);
                Context context = imageView.getContext();
                // The URI is used outside legacy storage, but only when it is not null; otherwise
                // the file path in the else branch is loaded.
                if (!FileUtils.isLegacyStorage() && media.uri != null) {
                    // The 160x160 override is halved by sizeMultiplier, so Glide decodes roughly
                    // 80x80 pixels. The memory cache is skipped.
                    Glide.with(context)
                            .asBitmap()
                            .load(media.uri)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.ic_placeholder)
                            .override(160, 160)
                            .sizeMultiplier(0.5f)
                            .centerCrop()
                            .into(new BitmapImageViewTarget(imageView) {
                                // Overridden so the bitmap is wrapped in a RoundedBitmapDrawable
                                // with 8-pixel corners before it is shown, instead of being set as
                                // is.
                                @Override
                                protected void setResource(Bitmap bitmap) {
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                    circularBitmapDrawable.setCornerRadius(8f);
                                    imageView.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } else {
                    Glide.with(context)
                            .asBitmap()
                            .load(media.path)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.ic_placeholder)
                            .override(160, 160)
                            .sizeMultiplier(0.5f)
                            .centerCrop()
                            .into(new BitmapImageViewTarget(imageView) {
                                @Override
                                protected void setResource(Bitmap bitmap) {
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                    circularBitmapDrawable.setCornerRadius(8f);
                                    imageView.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }
            }
            // For example, a folder named Camera holding 12 items shows "Camera (12)".
            String title = folder.name + " (" + folder.medias.size() + ")";
            titleView.setText(title);
        }
    }

    /**
     * The hosting screen implements this to receive the album that was tapped.
     */
    public interface AlbumClickListener {
        void onAlbumSelected(AlbumFolder album);
    }
}
