/*
 * Shows template IDs as thumbnail cards, each sized to its template's aspect ratio, with one
 * selected position marked. Selection changes go through setSelectedPosition, which rebinds only
 * the old and new rows with a payload, so only the marker toggles. Each holder registers with
 * EventBus while its view is attached. When a thumbnail download succeeds for its own template, it
 * reloads the image; otherwise it shows a placeholder and may request the download.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.StoryThumbnailDownloadConfig;
import com.garviria.animatedstory.bean.event.StoryThumbnailDownloadEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.person.hgylib.util.DisplayUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewTemplateAdapter extends RecyclerView.Adapter<PreviewTemplateAdapter.PreviewViewHolder> implements View.OnClickListener {

    private List<String> items;
    private Context context;
    /**
     * Starts at 0 and returns to 0 whenever setItems replaces the list.
     */
    private int selectedPosition = 0;
    private OnItemClickListener listener;

    public PreviewTemplateAdapter(Context context, List<String> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        String templateId = items.get(position);
        float ratio = ConfigManager.getInstance().getTemplateInfo(templateId).getAspectRatio();
        updateItemHeight(holder, position, ratio);
        // Read back by onClick to turn a tapped view into a position for the listener.
        holder.itemView.setTag(position);
        holder.bind(templateId, position);
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position, List<Object> payloads) {
        // An empty payload means a full rebind; a non-empty one only comes from
        // setSelectedPosition, so only the select marker is updated and the thumbnail is not
        // reloaded.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (position == selectedPosition) {
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        view.setOnClickListener(this);
        return new PreviewViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_preview_template;
    }

    public void setSelectedPosition(int position) {
        // Same position needs no redraw, so it returns before any notify.
        if (position == selectedPosition) {
            return;
        }
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        // Both the previous and the new row are notified with a payload, so each takes the
        // partial-bind path and updates its marker.
        notifyItemChanged(lastSelectedPosition, 0);
        notifyItemChanged(selectedPosition, 0);
    }

    public void setItems(List<String> items) {
        this.items = items;
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    void updateItemHeight(PreviewViewHolder holder, int index, float ratio) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The 5dp is taken off before dividing by the ratio and added back after, so the image
        // area keeps the ratio plus a fixed 5dp. At a density where 5dp is 10px, width 310 and
        // ratio 0.75 give (300 / 0.75) + 10 = 410px. This relies on the inflated layout giving the
        // item a positive pixel width.
        params.height = (int)((params.width - DisplayUtils.dpToPx(5.0f)) / ratio + DisplayUtils.dpToPx(5.0f));
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private View selectView;
        private TextView messageView;
        /**
         * The template currently bound to this holder; it stays null until the first bind, which
         * keeps the attach callback from loading anything.
         */
        private String templateId;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            selectView = itemView.findViewById(R.id.iv_select);
            messageView = itemView.findViewById(R.id.tv_message);
            // Each holder subscribes while its view is attached so it can refresh its own image
            // when a thumbnail download finishes.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The isRegistered check keeps a re-attach from registering the same holder
                    // twice.
                    if (!EventBus.getDefault().isRegistered(PreviewViewHolder.this)) {
                        EventBus.getDefault().register(PreviewViewHolder.this);
                    }
                    // A download may have finished while the view was detached.
                    if (templateId != null) {
                        loadThumbnail();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Unregistering on detach stops off-screen holders from reacting to download
                    // events.
                    if (EventBus.getDefault().isRegistered(PreviewViewHolder.this)) {
                        EventBus.getDefault().unregister(PreviewViewHolder.this);
                    }
                }
            });
        }

        public void bind(String templateId, int position) {
            imageView.setVisibility(View.VISIBLE);
            this.templateId = templateId;
            // Loads the image, or the placeholder, for the new template before the select marker
            // and message are reset.
            loadThumbnail();
            if (position == selectedPosition) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.GONE);
            }
            messageView.setVisibility(View.INVISIBLE);
        }

        private void loadThumbnail() {
            // Download state decides the source: the downloaded file on SUCCESS, the placeholder
            // while downloading, and otherwise the placeholder plus a new download request.
            String fileName = StoryThumbnailDownloadConfig.getFileName(templateId);
            DownloadState thumbState = ResourceDownloader.getInstance().getStoryThumbState(fileName);
            if (thumbState == DownloadState.SUCCESS) {
                File file = ResourceDownloader.getInstance().getStoryThumbFile(fileName);
                Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                Glide.with(context)
                        .load(uri)
                        .into(imageView);
            } else if (thumbState == DownloadState.ING){
                Glide.with(context)
                        .load(R.drawable.icon_template_s_def)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(R.drawable.icon_template_s_def)
                        .into(imageView);
                // Requested on any state other than SUCCESS or ING, so a row bound again before
                // completion asks again only if the state has not moved to ING.
                ResourceDownloader.getInstance().downloadStoryThumb(new StoryThumbnailDownloadConfig(templateId));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveDownloadStoryThumbnail(StoryThumbnailDownloadEvent event) {
            // Only successful downloads matter, since a failed or in-progress one would just
            // reload the placeholder.
            StoryThumbnailDownloadConfig config = (StoryThumbnailDownloadConfig) event.target;
            if (config.downloadState != DownloadState.SUCCESS) {
                return ;
            }
            // Every attached holder receives every event, so each one ignores downloads for
            // templates other than its own.
            if (config.templateId == null || this.templateId == null || !config.templateId.equals(this.templateId)) {
                return ;
            }
            try {
                loadThumbnail();
            } catch (Exception ignored) {
            }
        }
    }
}
