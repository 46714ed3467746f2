/*
 * Shows the user's work folders in a two-column grid of fixed 9:16 cells, with check marks on
 * selected folders. The owner feeds it through setFolders, setListener and setSelectedItems.
 * Selection is applied straight to the visible holders and again in onBindViewHolder for views
 * bound later. On attaching to a RecyclerView that has a GridLayoutManager, it wraps the existing
 * span size lookup so items of the cannot-find-project layout span a full row. Clicks go through
 * onItemClick to WorkFolderClickListener.onFolderSelected.
 */
package com.garviria.animatedstory.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.modules.mywork.model.WorkFolder;
import com.person.hgylib.util.DisplayUtils;

import java.util.List;

public class WorkFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WorkFolder> folders;
    private RecyclerView recyclerView;
    private List<Object> selectedItems;
    private WorkFolderClickListener listener;

    private final int columnCount;
    private final int screenWidth;
    private final int sideMargin;
    private final int topMargin;
    private final int bottomMargin;
    private final int gap;
    private final int itemWidth;
    private final int itemHeight;

    public WorkFolderAdapter() {
        screenWidth = DisplayUtils.getScreenWidth();
        columnCount = 2;
        sideMargin = DisplayUtils.dpToPx(15.0F);
        topMargin = 0;
        bottomMargin = DisplayUtils.dpToPx(10.0F);
        gap = DisplayUtils.dpToPx(10.0F);
        // If dpToPx(15) is 45 and dpToPx(10) is 30 on a 1080 screen, itemWidth = 930 / 2 = 465 and
        // itemHeight = 465 / 9 * 16 = 826 after truncation. Each cell with its two gap/2 margins
        // is 495 wide, so two cells fill the width left after both side paddings.
        itemWidth = (screenWidth - sideMargin * 2 - gap * 2) / 2;
        itemHeight = (int) ((itemWidth) / (9F) * 16F);
    }

    /**
     * Position -1 and stale positions past the list are ignored.
     */
    private void onItemClick(WorkFolderAdapter.WorkFolderViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= folders.size()) {
            return;
        }
        WorkFolder workFog = folders.get(position);
        if (listener != null) {
            listener.onFolderSelected(workFog);
        }
    }

    public GridLayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, columnCount);
    }

    /**
     * The order is left, top, right, bottom; the sides match the padding assumed when itemWidth
     * was computed.
     */
    public int[] getPadding() {
        int left = sideMargin;
        int top = 0;
        int right = sideMargin;
        int bottom = 0;
        return new int[]{left, top, right, bottom};
    }

    public void setListener(WorkFolderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty until setFolders is called.
        return folders == null ? 0 : folders.size();
    }

    public void setFolders(List<WorkFolder> workFolders) {
        this.folders = workFolders;
        // This is a whole-list refresh; the list is held by reference, not copied.
        notifyDataSetChanged();
    }

    /**
     * Walks only the children currently laid out. Selection is checked with contains on
     * WorkFolder, and a null selection clears all marks.
     */
    public void setSelectedItems(List<Object> selectedItems) {
        this.selectedItems = selectedItems;

        if (recyclerView != null) {
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; ++i) {
                if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof WorkFolderViewHolder) {
                    WorkFolderViewHolder viewHolder = (WorkFolderViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    if (viewHolder != null) {
                        boolean selected;
                        if (selectedItems == null) {
                            selected = false;
                        } else {
                            int pos = viewHolder.getAdapterPosition();
                            if (pos >= 0 && pos < folders.size()) {
                                selected = selectedItems.contains(folders.get(pos));
                            } else {
                                selected = false;
                            }
                        }
                        viewHolder.setChecked(selected);
                    }
                }
            }
        }
    }

    /**
     * Example: with 3 folders, lastRow = 2 / 2 = 1. Positions 0 and 1 get topMargin and no bottom
     * margin, and position 2 gets gap above and bottomMargin below.
     */
    void updateItemLayout(WorkFolderAdapter.WorkFolderViewHolder holder, int position) {
        int topMargin = (position / columnCount == 0) ? WorkFolderAdapter.this.topMargin : gap;
        int row = (position / columnCount);
        int lastRow = ((getItemCount() - 1) / columnCount);
        int bottomMargin = (row == lastRow) ? WorkFolderAdapter.this.bottomMargin : 0;

        RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) holder;
        // Needs a GridLayoutManager; LayoutParams from other managers would fail this cast.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.leftMargin = gap / 2;
        layoutParams.rightMargin = gap / 2;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // A zero view cache sends scrolled-off views to the pool, so they are rebound with the
        // current selection when they return.
        this.recyclerView.setItemViewCacheSize(0);

        // Only a GridLayoutManager already set before the adapter is attached gets the wrapped
        // lookup.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup is kept and still decides every other item's span; if there is
            // none, each item takes one span.
            GridLayoutManager.SpanSizeLookup sizeLookup = gridLayoutManager.getSpanSizeLookup();
            GridLayoutManager.SpanSizeLookup newSizeLookup = new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // The "cannot find project" item takes the whole row.
                    if (getItemViewType(position) == R.layout.item_work_cannot_find_project) {
                        return gridLayoutManager.getSpanCount();
                    } else if (sizeLookup != null) {
                        return sizeLookup.getSpanSize(position);
                    } else {
                        return 1;
                    }
                }
            };
            gridLayoutManager.setSpanSizeLookup(newSizeLookup);
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of another type and positions past the current list are skipped.
        if (!(holder instanceof WorkFolderViewHolder) || position >= folders.size()) {
            return;
        }
        WorkFolderViewHolder viewHolder = (WorkFolderViewHolder) holder;
        updateItemLayout(viewHolder, position);
        WorkFolder workFolder = folders.get(position);
        viewHolder.bind(workFolder);
        // Selection is reapplied here because setSelectedItems reaches only the views on screen
        // when it is called.
        viewHolder.setChecked(selectedItems != null && selectedItems.contains(workFolder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        View itemView = LayoutInflater.from(group.getContext()).inflate(viewType, group, false);
        WorkFolderViewHolder viewHolder = new WorkFolderViewHolder(itemView);
        itemView.setOnClickListener(view -> onItemClick(viewHolder));
        return viewHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_work_folder;
    }

    public static class WorkFolderViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private ImageView checkView;
        private ImageView addView;
        private TextView titleView;
        private TextView countView;

        public WorkFolderViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_content);
            checkView = itemView.findViewById(R.id.iv_select);
            thumbView = itemView.findViewById(R.id.iv_content);
            addView = itemView.findViewById(R.id.iv_add);
            titleView = itemView.findViewById(R.id.tv_title);
            checkView = itemView.findViewById(R.id.iv_select);
            countView = itemView.findViewById(R.id.tv_count);
        }

        public void setChecked(boolean checked) {
            checkView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * The count shows the number of work files in the folder. The thumbnail is read from disk
         * on every bind because both Glide caches are skipped.
         */
        public void bind(WorkFolder workFolder) {
            Glide.with(thumbView.getContext()).load(workFolder.getThumbPath()).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(thumbView);
            thumbView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.INVISIBLE);
            titleView.setText(workFolder.folderName);
            countView.setText(workFolder.getWorkFiles().size() + "");
        }
    }

    /**
     * Called from item clicks on the main thread with the clicked folder.
     */
    public interface WorkFolderClickListener {
        void onFolderSelected(WorkFolder workFolder);
    }

}
