/*
 * Shows filters as RecyclerView cells, each with a thumbnail, a name, a selection shadow, a VIP
 * lock and a badge for the download state of the filter's lookup image. Binding reads download
 * states from ResourceDownloader and requests a thumbnail download when that state is neither
 * SUCCESS nor ING. When a download finishes, refreshThumbnail rebinds the cell whose thumbnail
 * name matches. Tapping a cell whose lookup image is downloaded moves the selection through
 * selectFilter, which redraws the old and new cells with PAYLOAD_SELECT and tells the listener.
 * Tapping a cell whose download failed retries that download.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.bean.Filter;
import com.garviria.animatedstory.bean.FilterThumbnailDownloadConfig;
import com.garviria.animatedstory.download.DownloadHelper;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.DownloadTask;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private List<Filter> filters;
    /**
     * Payload values passed to notifyItemChanged; the three-argument onBindViewHolder uses them to
     * update only the badges, leaving the thumbnail and name as they are.
     */
    public static final int PAYLOAD_DOWNLOAD = 1;
    public static final int PAYLOAD_SELECT = 2;
    /**
     * Adapter position of the highlighted cell; every bind compares its position against it, so it
     * must be a valid index into filters.
     */
    private int selectedIndex;

    private Context context;

    private Bitmap placeholder;

    @NonNull
    @Override
    public FilterAdapter.FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns a layout resource id, so viewType can be inflated directly.
        View v = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new FilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        Filter filter = filters.get(position);
        // onClick reads this tag back to learn which position was tapped, so it holds the position
        // from the last bind.
        holder.itemView.setTag(position);
        holder.bind(filter, position);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind through the two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is examined. PAYLOAD_DOWNLOAD refreshes the badge and then
            // the shadow, while PAYLOAD_SELECT skips to the shadow step, because that check sits
            // outside the PAYLOAD_DOWNLOAD block. A payload that is not an Integer leaves the cell
            // untouched.
            if (payloads.get(0) instanceof Integer) {
                if (((Integer) payloads.get(0)) == PAYLOAD_DOWNLOAD) {
                    Filter filter = filters.get(position);
                    // A state other than SUCCESS, FAIL or ING leaves the badge views as they were.
                    DownloadState state = ResourceDownloader.getInstance().getFilterState(filter.lookUpImage);
                    if (state == DownloadState.SUCCESS) {
                        String message = "onBindViewHolder: SUCCESS" + filter.name;
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.loadingIndicator.hide();
                        holder.loadingIndicator.setVisibility(View.GONE);
                    } else if (state == DownloadState.FAIL) {
                        String message = "onBindViewHolder: FAIL" + filter.name;
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.loadingIndicator.hide();
                        holder.loadingIndicator.setVisibility(View.GONE);
                    } else if (state == DownloadState.ING) {
                        String message = "onBindViewHolder: ING" + filter.name;
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.loadingIndicator.setVisibility(View.VISIBLE);
                        holder.loadingIndicator.show();
                    }
                }
                if (position == selectedIndex) {
                    holder.selectShadow.setVisibility(View.VISIBLE);
                } else {
                    holder.selectShadow.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_filter_view;
    }

    /**
     * placeholder is shown for filters with no thumbnail name. selectedIndex sets which cell
     * starts highlighted.
     */
    public FilterAdapter(Context context, Bitmap placeholder, int selectedIndex, List<Filter> filters) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.filters = filters;
        this.placeholder = placeholder;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumbnail;

        private ImageView selectShadow;

        private ImageView lockFlag;

        private TextView nameView;

        private ImageView downloadIcon;

        private AVLoadingIndicatorView loadingIndicator;

        /**
         * The filter from the last bind, which onClick uses to look up its lookup image.
         */
        private Filter filter;

        public FilterViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.filter_image);
            selectShadow = itemView.findViewById(R.id.select_shadow);
            lockFlag = itemView.findViewById(R.id.lock_flag);
            nameView = itemView.findViewById(R.id.filter_name);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            loadingIndicator = itemView.findViewById(R.id.avi);
            itemView.setOnClickListener(this);
        }

        public void bind(Filter filter, int position) {
            this.filter = filter;
            if (TextUtils.isEmpty(filter.thumbnail)) {
                thumbnail.setImageBitmap(placeholder);
            } else {
                DownloadState state = ResourceDownloader.getInstance().getFilterThumbState(filter.thumbnail);
                if (state == DownloadState.SUCCESS) {
                    File file = ResourceDownloader.getInstance().getFilterThumbFile(filter.thumbnail);
                    String filePath = file.getAbsolutePath();
                    Uri uri = Uri.parse("file://" + filePath);
                    Glide.with(context)
                            .load(uri)
                            .into(thumbnail);
                } else if (state == DownloadState.ING) {
                    Glide.with(context).load(R.drawable.icon_filter_s_def).into(thumbnail);
                } else {
                    Glide.with(context).load(R.drawable.icon_filter_s_def).into(thumbnail);
                    ResourceDownloader.getInstance().downloadFilterThumb(new FilterThumbnailDownloadConfig(filter.thumbnail));
                }
            }
            nameView.setText(filter.name);

            if (position == selectedIndex) {
                selectShadow.setVisibility(View.VISIBLE);
            } else {
                selectShadow.setVisibility(View.INVISIBLE);
            }

            // The lock appears only on VIP filters, and only while the "Filters" goods id is not
            // unlocked.
            if (filter.isVip && !VipManager.getInstance().isGoodsIdUnlocked("Filters")) {
                lockFlag.setVisibility(View.VISIBLE);
            } else {
                lockFlag.setVisibility(View.INVISIBLE);
            }

            // This is the same state-to-badge mapping as the PAYLOAD_DOWNLOAD path, applied here
            // during a full bind.
            DownloadState lookupState = ResourceDownloader.getInstance().getFilterState(filter.lookUpImage);
            if (lookupState == DownloadState.SUCCESS) {
                downloadIcon.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
            } else if (lookupState == DownloadState.FAIL) {
                downloadIcon.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.GONE);
            } else if (lookupState == DownloadState.ING) {
                downloadIcon.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.VISIBLE);
                loadingIndicator.show();
            }
        }

        @Override
        public void onClick(View v) {
            // The tap's effect depends on the lookup image's state: SUCCESS selects the cell, FAIL
            // retries the download, and ING or any other state does nothing.
            DownloadState state = ResourceDownloader.getInstance().getFilterState(filter.lookUpImage);
            if (state == DownloadState.SUCCESS) {
                int position = (Integer) v.getTag();
                selectFilter(position);
            } else if (state == DownloadState.FAIL) {
                // The lookup image is fetched again and the loading indicator shown meanwhile.
                ResourceDownloader downloader = ResourceDownloader.getInstance();
                // The task carries the filter together with its download URL and destination file.
                DownloadHelper.getInstance().download(new DownloadTask(downloader.getFilterUrl(filter.lookUpImage), downloader.getFilterFile(filter.lookUpImage), filter));
                downloadIcon.setVisibility(View.GONE);
                loadingIndicator.smoothToShow();
            }
        }
    }

    /**
     * Tapping the cell that is already selected returns early, so the listener is not told again.
     * For example, with selectedIndex 2, tapping position 5 sets selectedIndex to 5, redraws cells
     * 5 and 2, and reports 5.
     */
    public void selectFilter(int position) {
        String message = "selectFilter: " + position;

        if (selectedIndex == position) {
            return;
        }
        int oldIndex = selectedIndex;
        selectedIndex = position;
        // Both cells must be redrawn: the new one gains its shadow and the old one loses it.
        notifyItemChanged(position, PAYLOAD_SELECT);
        notifyItemChanged(oldIndex, PAYLOAD_SELECT);

        if (listener != null) {
            listener.onPositionChanged(position);
        }
    }

    private OnPositionChangeListener listener;

    public void setListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Matches thumbnail names without regard to case and rebinds only the first matching cell. The
     * rebind is a full one, so the now-downloaded file is loaded. A null list or name does
     * nothing.
     */
    public void refreshThumbnail(String name) {
        if (filters == null || name == null) {
            return;
        }
        int idx = 0;
        for(Filter filter : filters) {
            if (name.equalsIgnoreCase(filter.thumbnail)) {
                notifyItemChanged(idx);
                break;
            }
            idx++;
        }
    }
}
