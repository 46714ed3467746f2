/*
 * Shows draft work files in a three-column staggered grid whose cell heights follow each draft's
 * aspect ratio, marks selected drafts and overlays a VIP or ad lock badge. The owner supplies data
 * with setFiles and setListener. setSelectedItems stores the selection and repaints the check
 * marks of views on screen, while onBindViewHolder applies it to views bound later. Each
 * WorkFileViewHolder works out its badge off the main thread and redoes this when bound, when its
 * view reattaches and when a VipStateChangeEvent arrives on the default EventBus. The recyclerView
 * field is set only between onAttachedToRecyclerView and onDetachedFromRecyclerView.
 */
package com.garviria.animatedstory.work.adapter;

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
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.billing.AdStrategyManager;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.modules.mywork.model.WorkFile;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.util.ThreadUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("FieldCanBeLocal")
public class WorkDraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WorkFile> files;
    private RecyclerView recyclerView;
    private List<Object> selectedItems;
    private WorkFileClickListener listener;

    private final int columnCount;
    private final int screenWidth;
    private final int sideMargin;
    private final int topMargin;
    private final int bottomMargin;
    private final int gap;
    private final int itemWidth;
    /**
     * An inset taken off the width before the aspect ratio is applied, then added back to the
     * height.
     */
    private final int verticalPadding;

    public WorkDraftAdapter() {
        screenWidth = DisplayUtils.getScreenWidth();
        columnCount = 3;
        sideMargin = DisplayUtils.dpToPx(10.0F);
        topMargin = 0;
        bottomMargin = DisplayUtils.dpToPx(10.0F);
        gap = DisplayUtils.dpToPx(0.0F);
        // With gap 0, the three columns split the width left after both side paddings. For a 1080
        // screen and sideMargin 30, itemWidth = 1020 / 3 = 340.
        itemWidth = (screenWidth - sideMargin * 2 - gap * 3) / 3;
        verticalPadding = DisplayUtils.dpToPx(8.0F);
    }

    /**
     * Clicks with position -1, or with a position past the current list, are dropped.
     */
    private void onItemClick(WorkDraftAdapter.WorkFileViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= files.size()) {
            return;
        }
        WorkFile workFile = files.get(position);
        if (listener != null) {
            listener.onFileSelected(workFile);
        }
    }

    public StaggeredGridLayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
    }

    public int[] getPadding() {
        int left = sideMargin;
        int top = 0;
        int right = sideMargin;
        int bottom = 0;
        return new int[]{left, top, right, bottom};
    }


    public void setListener(WorkFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setFiles is called.
        return files == null ? 0 : files.size();
    }

    public void setFiles(List<WorkFile> files) {
        this.files = files;
        // This is a full refresh with no item diffs; the list is kept by reference, not copied.
        notifyDataSetChanged();
    }

    /**
     * Only views currently laid out are updated here; other views get their state from
     * onBindViewHolder. Selection uses contains, so it depends on WorkFile equality, and null
     * clears every mark.
     */
    public void setSelectedItems(List<Object> selectedItems) {
        this.selectedItems = selectedItems;

        if (recyclerView != null) {
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; ++i) {
                if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof WorkFileViewHolder) {
                    WorkFileViewHolder viewHolder = (WorkFileViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    if (viewHolder != null) {
                        boolean selected;
                        if (selectedItems == null) {
                            selected = false;
                        } else {
                            // Positions of -1 or beyond the files list leave the item unmarked.
                            int pos = viewHolder.getAdapterPosition();
                            if (pos >= 0 && pos < (files.size())) {
                                selected = selectedItems.contains(files.get(pos));
                            } else {
                                selected = false;
                            }
                        }
                        viewHolder.setSelected(selected);
                    }
                }
            }
        }
    }

    /**
     * Rows are taken as position / columnCount. Worked example: with itemWidth 340,
     * verticalPadding 24 and aspect 0.5625, height = (int)(292 / 0.5625) + 48 = 519 + 48 = 567,
     * plus the top and bottom margins. aspect must be positive for the height to make sense.
     */
    void updateItemLayout(WorkDraftAdapter.WorkFileViewHolder holder, int position, float aspect) {
        int topMargin = (position / columnCount == 0) ? WorkDraftAdapter.this.topMargin : gap;
        int row = (position / columnCount);
        int lastRow = ((getItemCount() - 1) / columnCount);
        int bottomMargin = (row == lastRow) ? WorkDraftAdapter.this.bottomMargin : 0;

        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) holder;
        // This cast holds only under the StaggeredGridLayoutManager from createLayoutManager.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.width = itemWidth;
        // Height follows the draft's aspect ratio, plus padding and the row margins.
        layoutParams.height = (int) ((itemWidth - verticalPadding * 2) / aspect) + verticalPadding * 2 + layoutParams.topMargin + layoutParams.bottomMargin;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // With no view cache, views scrolled away go straight to the recycled pool, so returning
        // items pass through onBindViewHolder again and get fresh layout, selection and badge.
        this.recyclerView.setItemViewCacheSize(0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of other types and positions past the current list are left unchanged.
        if (!(holder instanceof WorkFileViewHolder) || position >= files.size()) {
            return;
        }

        WorkFile workFile = files.get(position);
        WorkDraftAdapter.WorkFileViewHolder viewHolder = (WorkDraftAdapter.WorkFileViewHolder) holder;
        // Layout is set before bind, so the new size is in place before the content is applied.
        updateItemLayout(viewHolder, position, workFile.getAspectRatio());
        viewHolder.bind(workFile);
        viewHolder.setSelected(selectedItems != null && selectedItems.contains(workFile));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        // viewType is the layout id returned by getItemViewType.
        View itemView = LayoutInflater.from(group.getContext()).inflate(viewType, group, false);
        WorkDraftAdapter.WorkFileViewHolder viewHolder = new WorkDraftAdapter.WorkFileViewHolder(itemView);
        itemView.setOnClickListener(view -> onItemClick(viewHolder));
        return viewHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared so that setSelectedItems stops walking a RecyclerView this adapter no longer
        // drives.
        this.recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_work_draft;
    }

    public static class WorkFileViewHolder extends RecyclerView.ViewHolder {

        private ImageView contentView;
        private ImageView selectView;
        private ImageView vipView;
        private ImageView adView;
        /**
         * The file last bound; refreshVipState compares against it to drop results for a file this
         * holder no longer shows.
         */
        private WorkFile workFile;

        public WorkFileViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.iv_content);
            selectView = itemView.findViewById(R.id.iv_select);
            vipView = itemView.findViewById(R.id.iv_vip);
            adView = itemView.findViewById(R.id.iv_ad);
            // Every holder listens for VipStateChangeEvent on the default bus while its view is attached.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // EventBus finds onVipStateChanged through its @Subscribe annotation. Pairing
                    // this with unregister on detach keeps the bus from holding holders whose
                    // views are off screen.
                    EventBus.getDefault().register(WorkFileViewHolder.this);
                    // A change may have been missed while detached.
                    refreshVipState();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(WorkFileViewHolder.this);
                }
            });
        }

        /**
         * Captures the bound file, parses its project on a background thread, then picks the badge
         * on the main thread. A holder with nothing bound is skipped.
         */
        private void refreshVipState() {
            WorkFile file = workFile;
            if (file == null) {
                return;
            }
            ThreadUtils.runInBackground(() -> {
                Project project = file.parseProject();
                ThreadUtils.runOnMainThread(() -> {
                    // The holder may have been rebound while parsing ran. In that case this stale
                    // result is dropped, and the newer call draws the badge.
                    if (workFile != file) {
                        return;
                    }
                    boolean vipState = false;
                    // A project with a group is locked when that group is a configured category
                    // not yet unlocked. Otherwise a template id makes it locked when that template
                    // is VIP and the user is not. A null project, or one with neither field, stays
                    // unlocked.
                    if (project != null && !TextUtils.isEmpty(project.group)) {
                        vipState = ConfigManager.getInstance().getCategoryNames().contains(project.group)
                                && !VipManager.getInstance().isGoodsIdUnlocked(project.group);
                    } else if (project != null && !TextUtils.isEmpty(project.templateId)) {
                        vipState = ConfigManager.getInstance().getTemplateInfo(project.templateId).isVip && !VipManager.getInstance().isVip();
                    }
                    // vipState can be true only when project is non-null, so the project fields
                    // read here and below are only read when a project exists.
                    if (vipState && VipManager.getInstance().isTemplateAdFree(project.templateId)) {
                        vipState = false;
                    }
                    // While ads are active, the lock state for the group and template chooses the
                    // badge; any value other than 1 or 2 hides both.
                    if (vipState && AdStrategyManager.getInstance().isAdActive()) {
                        int adState = AdStrategyManager.getInstance().getTemplateLockStateByGroupId(project.group, project.templateId);
                        adView.setVisibility(View.INVISIBLE);
                        vipView.setVisibility(View.INVISIBLE);
                        // 1 shows the vip badge, 2 shows the ad badge
                        if (adState == 1) {
                            vipView.setVisibility(View.VISIBLE);
                        } else if (adState == 2) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adView.setVisibility(View.INVISIBLE);
                        // Outside the ad path, the VIP badge is GONE rather than INVISIBLE when
                        // unlocked, while the ad badge stays INVISIBLE.
                        vipView.setVisibility(vipState ? View.VISIBLE : View.GONE);
                    }

                });
            });
        }

        public void setSelected(boolean selected) {
            selectView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }

        public void bind(WorkFile workFile) {
            this.workFile = workFile;
            // Both Glide caches are skipped, so the thumbnail file is read again on each bind.
            Glide.with(contentView.getContext()).load(workFile.getThumbFile()).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(contentView);
            // Badges left from the previous file stay visible until this background check
            // finishes.
            refreshVipState();
        }


        /**
         * Delivered on the main thread, and only while the view is attached and the holder is
         * registered.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVipStateChanged(VipStateChangeEvent event) {
            refreshVipState();
        }
    }

    /**
     * Called on the main thread with the clicked draft.
     */
    public interface WorkFileClickListener {
        void onFileSelected(WorkFile workFile);
    }


}
