/*
 * Binds a list of LocalMediaFolder objects to album rows in a RecyclerView, each row showing a
 * cover image, the value of f(), a count in parentheses and a marker view. setFolders swaps in the
 * list and redraws everything. onBindViewHolder reads each folder's values, loads the cover
 * through Glide (or shows a fixed audio placeholder for one media type) and attaches a click
 * handler. When a listener is registered, a click marks only the clicked folder, rebinds every row
 * and passes that folder's f() and e() values to onFolderSelected. mediaType and the folder list
 * are shared by all rows, so changing either takes effect on the next bind.
 */
package com.luck.picture.lib.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prilaren.aecommon.FileUtil;
import com.luck.picture.lib.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    /**
     * Compared with b_2.n() on every bind; when they match, rows show the audio placeholder and no
     * image request is made. It stays 0 until setMediaType is called.
     */
    private int mediaType;
    private Context context;
    /**
     * Held by reference, and setFolders may replace it with null, which getFolders turns back into
     * an empty list.
     */
    private List<LocalMediaFolder> folders = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public FolderAdapter(Context context) {
        this.context = context;
    }


    /**
     * Stores the given list itself rather than a copy and redraws all rows, so later changes to
     * that list appear on the next bind.
     */
    public void setFolders(List<LocalMediaFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, first creating an empty one if null was set, so callers can add to it
     * directly.
     */
    public List<LocalMediaFolder> getFolders() {
        if (null == folders) {
            folders = new ArrayList<>();
        }
        return folders;
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        LocalMediaFolder folder = folders.get(position);
        String name = folder.f();
        int imageNum = folder.d();
        String imagePath = folder.b();
        Uri uri = folder.c();
        boolean isChecked = folder.h();
        int length = folder.a();
        // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not a()
        // is above zero.
        holder.signView.setVisibility(length > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setSelected(isChecked);
        if (mediaType == com.luck.picture.lib.config.b_2.n()) {
            holder.firstImage.setImageResource(R.drawable.audio_placeholder);
        } else {
            // Every loaded cover shares these options, including a fixed 160 by 160 override, so
            // list images are requested at one small size whatever the source size.
            RequestOptions requestOptions = new RequestOptions()
                    .x0(R.drawable.ic_placeholder)
                    .j()
                    .sizeMultiplier(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.a_3)
                    .override(160, 160);
            // Loads by path when storage is not scoped or the folder has no uri;
            // otherwise loads by uri.
            if (!FileUtil.useScopedStorage() || uri == null) {
                com.bumptech.glide.Glide.with(holder.itemView.getContext())
                        .load(imagePath)
                        .apply(requestOptions)
                        .into(holder.firstImage);
            } else {
                com.bumptech.glide.Glide.with(holder.itemView.getContext())
                        .load(uri)
                        .apply(requestOptions)
                        .into(holder.firstImage);
            }
        }

        // A folder whose d() is 12 shows as "(12)".
        holder.imageCount.setText("(" + imageNum + ")");
        holder.folderName.setText(name);
        // The handler captures the folder from this bind; a recycled row gets a new handler on its
        // next bind, so a click refers to the folder last bound there.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered, a click changes nothing, not even the marking.
                if (itemClickListener != null) {
                    // Calls i(false) on every folder and i(true) on the clicked one before
                    // notifyDataSetChanged, so one rebind redraws every row from the updated
                    // folders.
                    for (LocalMediaFolder mediaFolder : folders) {
                        mediaFolder.i(false);
                    }
                    folder.i(true);
                    notifyDataSetChanged();
                    itemClickListener.onFolderSelected(folder.f(), folder.e());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context and attachToRoot false, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.picture_album_folder_item, parent, false);
        return new FolderViewHolder(view);
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Looks up the four row views once per holder so that later binds reuse them.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView firstImage;
        TextView folderName, imageCount;
        TextView signView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            firstImage = itemView.findViewById(R.id.first_image);
            folderName = itemView.findViewById(R.id.tv_folder_name);
            imageCount = itemView.findViewById(R.id.image_num);
            signView = itemView.findViewById(R.id.tv_sign);
        }
    }

    /**
     * Called after the marking is updated, with the clicked folder's f() and e() values.
     */
    public interface OnItemClickListener {
        void onFolderSelected(String folderName, List<LocalMedia> medias);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
