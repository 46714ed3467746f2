/*
 * Shows one template group as a two-column staggered grid of thumbnails, followed by one
 * full-width footer cell. Binding a cell sizes it from its template's aspect ratio, loads the
 * thumbnail, sets a lock or ad badge and records an exposure. A click maps the cell's tag back to
 * a template id and passes it to the listener. Each template holder listens on EventBus while
 * attached and reloads its thumbnail when a matching download succeeds, which completes downloads
 * started in loadThumbnail. The RecyclerView must use the manager from createLayoutManager,
 * because updateItemLayout casts layout params to the staggered-grid type.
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.TemplateInfo;
import com.garviria.animatedstory.bean.TemplateThumbnailConfig;
import com.garviria.animatedstory.bean.event.TemplateThumbnailDownloadEvent;
import com.garviria.animatedstory.billing.AdStrategyManager;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.TemplateExposureTracker;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.download.DownloadState;
import com.prilaren.utils.AppHolder;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.util.AssetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

public class TemplateGroupAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SPAN_COUNT = 2;
    private static final int SCREEN_WIDTH = DisplayUtils.getScreenWidth();
    private static final int PADDING_HORIZONTAL = DisplayUtils.dpToPx(17.5f);
    private static final int TOP_MARGIN_FIRST = DisplayUtils.dpToPx(0f);
    private static final int SWIPE_HEIGHT = DisplayUtils.dpToPx(54f);
    private static final int MARGIN_TOP = DisplayUtils.dpToPx(0f);
    /**
     * Screen width minus both side paddings, split over the columns; the MARGIN_TOP term is zero.
     * With a 1080 px screen and 50 px padding this gives (1080 - 100) / 2 = 490 px.
     */
    private static final int ITEM_WIDTH = (SCREEN_WIDTH - PADDING_HORIZONTAL * 2 - MARGIN_TOP * 2) / SPAN_COUNT;

    private TemplateGroup group;
    private OnItemClickListener listener;

    public TemplateGroupAdapter2(@NonNull TemplateGroup templateGroup,
                                 OnItemClickListener onItemClickListener) {
        this.group = templateGroup;
        this.listener = onItemClickListener;
    }

    public int[] getPadding() {
        return new int[]{PADDING_HORIZONTAL, 0, PADDING_HORIZONTAL, 0};
    }

    public String getGroupName() {
        return group != null && group.group != null ? group.group : "";
    }

    /**
     * An empty templateIds list still yields a count of 1, so only the footer is shown.
     */
    @Override
    public int getItemCount() {
        // one extra item at the end for the swipe footer
        return group.templateIds.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View types are layout resource ids, so onCreateViewHolder inflates the type directly;
        // the index just past the last template is the footer.
        return position == group.templateIds.size() ? R.layout.item_swipe : R.layout.item_template;
    }

    public void setGroup(TemplateGroup templateGroup) {
        this.group = templateGroup;
        // Every visible cell is rebound, which also recomputes sizes and badges for the new group.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == R.layout.item_swipe) {
            View testView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new SwipeViewHolder(testView);
        } else {
            View testView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            // Only template cells get a click handler; the footer ignores taps.
            testView.setOnClickListener(this::handleItemClick);
            return new TemplateViewHolder(testView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        // The footer has no data to bind.
        if (position == group.templateIds.size()) {
            return;
        }
        // The same position indexes getTemplateInfos here and templateIds in handleItemClick, so
        // the two lists are read as parallel.
        TemplateInfo templateInfo = group.getTemplateInfos().get(position);
        TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;

        updateItemLayout(templateViewHolder, position, templateInfo.getAspectRatio());

        // The tag holds the adapter position from the last bind, and handleItemClick reads it back
        // to find the template id.
        holder.itemView.setTag(position);
        templateViewHolder.bind(templateInfo);


        // An exposure is recorded on every bind, including rebinds after scrolling or
        // notifyDataSetChanged.
        TemplateExposureTracker.getInstance().recordTemplateExposure(group.group, templateInfo.templateId);
    }

    private void handleItemClick(View view) {
        int tag = (int) view.getTag();
        String templateId = group.templateIds.get(tag);
        String str = "onClickItem: " + templateId;
        if (listener != null) {
            listener.onItemClick(templateId);

        }
    }

    /**
     * Height is topMargin + (width - 20dp) / aspectRatio + bottomMargin + 20dp. At density 3 with
     * width 490 and ratio 0.5: (490 - 60) / 0.5 = 860, plus 60 gives 920 px, since both margins
     * are 0.
     */
    void updateItemLayout(TemplateViewHolder viewHolder, int position, float aspectRatio) {
        // Dividing by the column count gives the row, so positions 0 and 1 form the first row and
        // take TOP_MARGIN_FIRST.
        int spanIndex = (position / SPAN_COUNT);
        ViewGroup.MarginLayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
        int topMargin = spanIndex == 0 ? TOP_MARGIN_FIRST : MARGIN_TOP;
        int bottomMargin = 0;
        int width = ITEM_WIDTH;
        int height = topMargin + ((int) ((width - DisplayUtils.dpToPx(20f)) / aspectRatio)) + bottomMargin + DisplayUtils.dpToPx(20f);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // the swipe footer spans all columns
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder instanceof SwipeViewHolder) {
            // This runs on attach because the layout params the grid assigned are in place by
            // then.
            StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
            sglp.setFullSpan(true);
        }
    }

    public StaggeredGridLayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
    }

    /**
     * Holds one template cell's views and the template bound to it; templateInfo stays null until
     * the first bind.
     */
    static class TemplateViewHolder extends RecyclerView.ViewHolder {
        private ImageView contentView, noneView, lockView, adView;
        private TemplateInfo templateInfo;
        private Context context;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            contentView = itemView.findViewById(R.id.iv_content);
            noneView = itemView.findViewById(R.id.iv_none);
            lockView = itemView.findViewById(R.id.iv_lock);
            adView = itemView.findViewById(R.id.iv_ad);
            // Each holder subscribes while its view is attached so it can reload its thumbnail once
            // the download finishes.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // This is paired with unregister on detach. EventBus rejects a second
                    // registration of the same subscriber, so the two callbacks must stay
                    // balanced.
                    EventBus.getDefault().register(TemplateViewHolder.this);
                    // An event may have been missed while detached, so the thumbnail state is checked again.
                    if (templateInfo != null) {
                        loadThumbnail();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(TemplateViewHolder.this);
                }
            });
        }

        public void bind(TemplateInfo templateInfo) {
            // The field must be set before loadThumbnail, which reads it.
            this.templateInfo = templateInfo;
            loadThumbnail();
            // The group is looked up from the template id rather than taken from the adapter, and
            // it feeds both the lock-state query and the category check.
            TemplateGroup group = ConfigManager.getInstance().findTemplateGroupByTemplateId(templateInfo.templateId);
            // With ads active, both badges start hidden; lock state 1 shows the lock, 2 shows the
            // ad badge, and any other value leaves both hidden.
            if (AdStrategyManager.getInstance().isAdActive()) {
                adView.setVisibility(View.GONE);
                lockView.setVisibility(View.GONE);

                int templateLockState = AdStrategyManager.getInstance().getTemplateLockState(group, templateInfo.templateId);
                if (templateLockState == 1) {
                    lockView.setVisibility(View.VISIBLE);
                } else if (templateLockState == 2) {
                    adView.setVisibility(View.VISIBLE);
                }
            } else {
                adView.setVisibility(View.GONE);
                // Without ads the ad badge is always hidden. The lock shows for a VIP template
                // when the user is neither VIP nor ad-free for it. Otherwise it shows when the
                // group is a category the user has not unlocked and the template is not ad-free.
                if (!TextUtils.isEmpty(templateInfo.templateId)

                        && ConfigManager.getInstance().getTemplateInfo(templateInfo.templateId).isVip
                        && !VipManager.getInstance().isVip()
                        && !VipManager.getInstance().isTemplateAdFree(templateInfo.templateId)
                ) {

                    lockView.setVisibility(View.VISIBLE);
                } else if (ConfigManager.getInstance().getCategoryNames().contains(group.group)
                        && !VipManager.getInstance().isGoodsIdUnlocked(group.group)
                        && !VipManager.getInstance().isTemplateAdFree(templateInfo.templateId)
                ) {

                    lockView.setVisibility(View.VISIBLE);
                } else {
                    lockView.setVisibility(View.GONE);
                }
            }

        }

        /**
         * A finished thumbnail is shown. One still downloading shows the placeholder and waits for
         * onThumbnailDownload. Any other state shows the placeholder and starts a download, whose
         * completion event calls back here.
         */
        private void loadThumbnail() {
            String thumb = templateInfo.getThumb_seeall_230();
            DownloadState downloadState = ResourceDownloader.getInstance().getTemplateThumbState(thumb);
            if (downloadState == DownloadState.SUCCESS) {
                noneView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                // A thumbnail bundled in assets is preferred; the downloaded file is used only
                // when no asset path exists.
                String path = AssetUtils.getAssetPath(thumb, "template_thumb");
                if (path == null) {
                    File templateThumbFile = ResourceDownloader.getInstance().getTemplateThumbFile(thumb);
                    path = templateThumbFile.getPath();
                }
                Glide.with(AppHolder.context).load(path).into(contentView);
            } else if (downloadState == DownloadState.ING) {
                contentView.setVisibility(View.GONE);
                noneView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
                noneView.setVisibility(View.VISIBLE);
                ResourceDownloader.getInstance().downloadTemplateThumb(new TemplateThumbnailConfig(templateInfo.templateId));
            }
        }

        /**
         * MAIN mode delivers the event on the UI thread, so the view updates in loadThumbnail are
         * allowed.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onThumbnailDownload(TemplateThumbnailDownloadEvent event) {
            TemplateThumbnailConfig downloadable = (TemplateThumbnailConfig) event.target;
            // Only successful downloads are acted on; other states leave the placeholder.
            if (downloadable.downloadState != DownloadState.SUCCESS) {
                return;
            }
            String templateId = downloadable.templateId;
            // Every attached holder receives every event, so events for other templates or an
            // unbound holder are ignored.
            if (templateId == null || this.templateInfo == null || !templateId.equals(this.templateInfo.templateId)) {
                return;
            }
            loadThumbnail();
        }
    }

    static class SwipeViewHolder extends RecyclerView.ViewHolder {

        public SwipeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the template id of the tapped cell.
     */
    public interface OnItemClickListener {
        void onItemClick(String templateId);
    }

}
