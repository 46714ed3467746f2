/*
 * Shows store items as an endlessly repeating strip: getItemCount reports Integer.MAX_VALUE, and
 * each position maps onto storeItems by modulo. Each cell loads its thumbnail from the downloaded
 * file when ResourceDownloader reports SUCCESS. Otherwise it shows a default icon and, unless a
 * download is already running, requests one. refresh rebinds every cell once a non-empty name
 * arrives.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.bean.StoreProThumbnailDownloadConfig;
import com.garviria.animatedstory.download.DownloadState;

import java.io.File;
import java.util.List;

public class StoreProAdapter extends RecyclerView.Adapter<StoreProAdapter.StoreProViewHolder> {

    private List<StoreProItem> storeItems;

    private Context context;

    public StoreProAdapter(Context context, List<StoreProItem> storeItems) {
        this.storeItems = storeItems;
        this.context = context;
    }

    /**
     * The name is only checked for emptiness; any non-empty name rebinds all cells, not just the
     * matching item.
     */
    public void refresh(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(StoreProViewHolder holder, int position) {
        // The modulo needs a non-empty list. For example, with 3 items, position 7 shows item 1.
        holder.bind(storeItems.get(position % storeItems.size()), position);
    }

    @Override
    public StoreProViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(MyApplication.appContext).inflate(viewType, parent, false);
        return new StoreProViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The huge count lets the list keep scrolling, with items repeating through the modulo in
        // onBindViewHolder.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_good2;
    }

    public class StoreProViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;

        private TextView titleView;

        public StoreProViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_good);
            titleView = itemView.findViewById(R.id.tv_good);
        }

        public void bind(StoreProItem item, int position) {
            // Exceptions thrown while loading the image are caught here, so the title below is
            // still set.
            try {
                String name = item.thumbnail;
                thumbnail.setVisibility(View.VISIBLE);
                DownloadState state = ResourceDownloader.getInstance().getStoreProState(name);
                if (state == DownloadState.SUCCESS) {
                    File file = ResourceDownloader.getInstance().getStoreProFile(name);
                    String filePath = file.getAbsolutePath();
                    Uri uri = Uri.parse("file://" + filePath);
                    Glide.with(context)
                            .load(uri)
                            .into(thumbnail);
                } else if (state == DownloadState.ING) {
                    Glide.with(context).load(R.drawable.icon_store_vip_s_def).into(thumbnail);
                } else {
                    Glide.with(context).load(R.drawable.icon_store_vip_s_def).into(thumbnail);
                    ResourceDownloader.getInstance().downloadStorePro(new StoreProThumbnailDownloadConfig(name));
                }
            } catch (Exception e) {

            }


            titleView.setText(item.name);
        }
    }


    /**
     * Pairs a display name with a thumbnail file name; the outer view holder reads both fields
     * directly.
     */
    public static class StoreProItem {
        private String name;
        private String thumbnail;

        public StoreProItem(String name, String thumbnail) {
            this.name = name;
            this.thumbnail = thumbnail;
        }
    }
}
