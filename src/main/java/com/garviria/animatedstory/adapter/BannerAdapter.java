/*
 * Runs an endlessly looping banner carousel, one banner for each color key in the list, with
 * virtual positions folded back onto the list by modulo. Each banner image is a downloaded webp
 * file. Binding either shows the file, if the downloader reports SUCCESS, or starts a download, if
 * it reports FAIL. When a CollectionBannerDownloadEvent arrives, every banner is rebound, so a
 * finished download appears. Event bus registration follows the RecyclerView's attachment to the
 * window. A click reports the banner's color key to the listener.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.CollectionBannerDownloadConfig;
import com.garviria.animatedstory.bean.event.CollectionBannerDownloadEvent;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.download.DownloadState;
import com.person.hgylib.util.DisplayUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    private Context context;
    private List<String> colors;
    private BannerClickListener listener;

    public BannerAdapter(Context context, List<String> colors, BannerClickListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
        // Registration starts at construction. The attach listener below registers again only when
        // this adapter is not already registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        // Folds the large virtual position onto the list, e.g. with 3 colors position 7 binds
        // color 1. An empty or null list never reaches this, because the count is then 0.
        holder.bind(position % colors.size());
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(viewType, parent, false);
        // Full screen width, and height = (screen width - 36dp) * 0.4117647. For example, 1080 px
        // wide at density 3 gives (1080 - 108) * 0.4117647 ≈ 400 px.
        int width = DisplayUtils.getScreenWidth();
        int height = (int) ((DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(36.0f)) * 0.4117647f);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        v.setLayoutParams(params);
        return new BannerViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // With no colors, nothing is shown.
        if (colors == null || colors.isEmpty()) {
            return 0;
        }
        // A single banner is not looped, so there is nothing to scroll to.
        if (colors != null && colors.size() == 1) {
            return 1;
        }
        // An effectively endless count gives the carousel its wraparound. onBindViewHolder maps
        // each position back with modulo.
        return Integer.MAX_VALUE;
    }

    /**
     * Ties event registration to whether the RecyclerView is in a window, so banners only refresh
     * while visible.
     */
    private final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // EventBus throws if a subscriber registers twice, so registration is guarded.
            if (!EventBus.getDefault().isRegistered(BannerAdapter.this)) {
                EventBus.getDefault().register(BannerAdapter.this);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            EventBus.getDefault().unregister(BannerAdapter.this);
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(attachStateListener);
        // If the view is already attached, no attach callback will come, so the handler is called
        // by hand.
        if (recyclerView.isAttachedToWindow()) {
            attachStateListener.onViewAttachedToWindow(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removes the listener before unregistering, so a later window attach cannot register this
        // adapter again.
        recyclerView.removeOnAttachStateChangeListener(attachStateListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The MAIN thread mode is needed because notifyDataSetChanged must run on the UI thread. The
     * event's content is ignored, and every banner is rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDownloadStoreProThumbnail(CollectionBannerDownloadEvent event) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_collection_banner;
    }

    public interface BannerClickListener {
        void onBannerClick(String color);
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView background;
        private ImageView bannerImage;
        /**
         * Set by bind and read by onClick. It is null when the position has no color.
         */
        private String colorKey;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.iv_background);
            bannerImage = itemView.findViewById(R.id.iv_banner);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            colorKey = null;
            // Guards against a position beyond the list, which leaves the key null.
            if (position < colors.size()) {
                colorKey = colors.get(position);
            }

            // The banner stays hidden until its file is known to be downloaded. With a null key,
            // the click is ignored too.
            bannerImage.setVisibility(View.INVISIBLE);
            if (colorKey == null) {
                return;
            }

            // For example, the key "red" gives "collection_banner_red.webp".
            String fileName = "collection_banner_" + this.colorKey + ".webp";
            DownloadState downloadState = ResourceDownloader.getInstance().getCollectionBannerState(fileName);
            // Only FAIL starts a download. Any other state leaves the banner hidden until the
            // download event triggers a rebind that sees SUCCESS.
            if (downloadState == DownloadState.FAIL) {
                ResourceDownloader.getInstance().downloadCollectionBanner(new CollectionBannerDownloadConfig(this.colorKey, fileName));
            } else if (downloadState == DownloadState.SUCCESS) {
                File file = ResourceDownloader.getInstance()
                        .getCollectionBannerFile(fileName);
                // Glide loads the downloaded local file into the banner view.
                Glide.with(context).load(file).into(bannerImage);
                bannerImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks on banners that have no color key.
            if (listener != null && !TextUtils.isEmpty(colorKey)) {
                listener.onBannerClick(colorKey);
            }
        }
    }
}
