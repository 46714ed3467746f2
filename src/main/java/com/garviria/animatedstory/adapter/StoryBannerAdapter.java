/*
 * Shows a fixed set of promotional banners, each a title plus a downloaded image, chosen by type:
 * 1 shows three entries and 2 shows four. Images come from the store resource downloader by file
 * name; a missing image triggers a download and stays hidden until a later bind.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.StoreThumbnailDownloadConfig;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.strange.androidlib.util.AppContextHolder;

import java.io.File;

public class StoryBannerAdapter extends RecyclerView.Adapter {
    /**
     * Only 1 and 2 produce rows; any other value makes getItemCount return 0.
     */
    private int type;
    private Context context;

    /**
     * Each images array is parallel to its titles array: index i pairs an image name with a title.
     */
    private String[] images1 = {"icon_banner_1.webp", "icon_banner_2.webp", "icon_banner_3.webp"};
    private String[] titles1 = {"300+ Animated Templates", "100+ Text Animations", "200+ Filters"};
    private String[] images2 = {"icon_banner_4.webp", "icon_banner_5.webp", "icon_banner_6.webp", "icon_banner_7.webp"};
    private String[] titles2 = {"2000+ Static Templates", "300+ Highlight Covers", "300+ Filters", "300+ Stickers"};

    public StoryBannerAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        if (type == 1) {
            return titles1.length;
        }else if(type == 2) {
            return titles2.length;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        ((BannerViewHolder)holder).bind(position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so no view type is needed.
        View view = LayoutInflater.from(context).inflate(R.layout.item_storyart_pro, parent, false);
        return new BannerViewHolder(view);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
            imageView = itemView.findViewById(R.id.iv_image);
        }
        public void bind(int index) {
            // The first banner gets a 15dp left margin and the rest 5dp, giving a wider leading
            // edge. The params are changed in place and take effect on the next layout pass.
            if (index == 0) {
               ((RecyclerView.LayoutParams) itemView.getLayoutParams()).leftMargin = AppContextHolder.dpToPx(15.0f);
            } else {
                ((RecyclerView.LayoutParams) itemView.getLayoutParams()).leftMargin = AppContextHolder.dpToPx(5.0f);
            }
            if (type == 1) {
                // Both parallel arrays are bounds-checked, so an index past either one leaves the
                // row unbound.
                if (index < titles1.length && index < images1.length) {
                    if (titleView != null) {
                        titleView.setText(titles1[index]);
                        // SUCCESS loads the downloaded file, ING keeps the view visible without
                        // loading, and anything else hides the image and requests the download.
                        DownloadState state = ResourceDownloader.getInstance().getStoreState(images1[index]);
                        if (state == DownloadState.SUCCESS) {
                            File file = ResourceDownloader.getInstance().getStoreFile(images1[index]);
                            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                            Glide.with(context)
                                    .load(uri)
                                    .into(imageView);
                            imageView.setVisibility(View.VISIBLE);
                        } else if (state == DownloadState.ING){
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.INVISIBLE);
                            ResourceDownloader.getInstance().downloadStore(new StoreThumbnailDownloadConfig(images1[index]));
                        }
                    }
                }
            }else if(type == 2) {
                // Same flow as type 1, using the second set of titles and images.
                if (index < titles2.length && index < images2.length) {
                    if (titleView != null && imageView != null) {
                        titleView.setText(titles2[index]);
                        DownloadState state = ResourceDownloader.getInstance().getStoreState(images2[index]);
                        if (state == DownloadState.SUCCESS) {
                            File file = ResourceDownloader.getInstance().getStoreFile(images2[index]);
                            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                            Glide.with(context)
                                    .load(uri)
                                    .into(imageView);
                            imageView.setVisibility(View.VISIBLE);
                        } else if (state == DownloadState.ING){
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.INVISIBLE);
                            ResourceDownloader.getInstance().downloadStore(new StoreThumbnailDownloadConfig(images2[index]));
                        }
                    }
                }
            }
        }
    }
}
