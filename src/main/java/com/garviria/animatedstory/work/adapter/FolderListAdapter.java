/*
 * Shows a two-column grid of work folders with a fixed "New Folder" tile in front, sizing every
 * cell from the screen width. The constructor copies the given folders behind a NewFolderItem
 * sentinel, so index 0 is the add tile and real folders start at 1. Clicks go from the item view
 * through onItemClick, which calls the listener's onAddClicked or onFolderClicked depending on the
 * sentinel type. The cell widths assume the caller uses createLayoutManager's grid and applies
 * getPadding as RecyclerView padding.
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

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.AddFolderViewHolder> {
    private List<WorkFolder> folders;
    private FolderListAdapterListener listener;

    private final int columnCount;
    private final int screenWidth;
    private final int sideMargin;
    private final int topMargin;
    private final int bottomMargin;
    private final int gap;
    private final int itemWidth;
    private final int itemHeight;

    public FolderListAdapter(List<WorkFolder> workFolders, FolderListAdapterListener listener) {
        screenWidth = DisplayUtils.getScreenWidth();
        columnCount = 2;
        sideMargin = DisplayUtils.dpToPx(15.0F);
        topMargin = 0;
        bottomMargin = DisplayUtils.dpToPx(10.0F);
        gap = DisplayUtils.dpToPx(10.0F);
        // Sizes are in pixels. If dpToPx(15) is 45 and dpToPx(10) is 30 on a 1080 screen,
        // itemWidth = (1080 - 90 - 60) / 2 = 465. Each cell plus its two gap/2 side margins then
        // takes 495, and two cells fill 990, which is 1080 minus both side paddings.
        itemWidth = (screenWidth - sideMargin * 2 - gap * 2) / 2;
        // Cells are a fixed 9:16 portrait shape; 465 / 9 * 16 truncates to 826.
        itemHeight = (int) ((itemWidth) / (9F) * 16F);
        // The first item is the "New Folder" entry.
        NewFolderItem newFolder = new NewFolderItem();
        // A new list holds the sentinel followed by the caller's folders, so later changes to
        // workFolders are not seen here; a null workFolders makes addAll throw.
        folders = new ArrayList<>();
        folders.add(newFolder);
        folders.addAll(workFolders);
        this.listener = listener;
    }

    /**
     * getAdapterPosition is -1 while the holder has no settled position, and the bounds check
     * drops such clicks.
     */
    private void onItemClick(FolderListAdapter.AddFolderViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= folders.size()) {
            return;
        }
        WorkFolder workFog = folders.get(position);
        if (workFog instanceof NewFolderItem) {
            if (null != listener) {
                listener.onAddClicked();
            }
        } else {
            if (null != listener) {
                listener.onFolderClicked(workFog);
            }
        }
    }

    /**
     * The span count equals columnCount, which updateItemLayout also uses to work out rows.
     */
    public GridLayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, columnCount);
    }

    /**
     * The order is left, top, right, bottom. Only the sides are padded, matching the two side
     * margins subtracted when itemWidth was computed.
     */
    public int[] getPadding() {
        int left = sideMargin;
        int top = 0;
        int right = sideMargin;
        int bottom = 0;
        return new int[]{left, top, right, bottom};
    }

    /**
     * A marker subclass with no state of its own; its type alone tells the add tile apart from
     * real folders in onItemClick and bind.
     */
    private static class NewFolderItem extends WorkFolder {

    }

    @Override
    public void onBindViewHolder(@NonNull FolderListAdapter.AddFolderViewHolder holder, int position) {
        // Layout is set first, so a recycled view gets this position's margins before its content
        // changes.
        updateItemLayout(holder, position);
        holder.bind(folders.get(position));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @NonNull
    @Override
    public FolderListAdapter.AddFolderViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        // viewType is a layout resource id (see getItemViewType), so it is inflated directly.
        View itemView = LayoutInflater.from(group.getContext()).inflate(viewType, group, false);
        FolderListAdapter.AddFolderViewHolder viewHolder = new FolderListAdapter.AddFolderViewHolder(itemView);
        // The lambda reads the holder's position at click time, so one listener stays correct
        // across rebinding.
        itemView.setOnClickListener(view -> onItemClick(viewHolder));
        return viewHolder;
    }

    public static class AddFolderViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private ImageView addView;
        private TextView titleView;
        private ImageView checkView;
        private TextView countView;

        public AddFolderViewHolder(@NonNull View itemView) {
            super(itemView);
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
         * Both branches set the thumbnail, the add icon and the count visibility, so a recycled
         * holder never keeps the other kind's state.
         */
        public void bind(WorkFolder workFolder) {
            if (workFolder instanceof NewFolderItem) {
                thumbView.setVisibility(View.INVISIBLE);
                addView.setVisibility(View.VISIBLE);
                titleView.setText("New Folder");
                countView.setVisibility(View.INVISIBLE);
            } else {
                // The memory and disk caches are both skipped, so the thumbnail file is read again
                // on every bind.
                Glide.with(thumbView.getContext()).load(workFolder.getThumbPath()).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(thumbView);
                thumbView.setVisibility(View.VISIBLE);
                addView.setVisibility(View.INVISIBLE);
                titleView.setText(workFolder.folderName);
                countView.setText(workFolder.getWorkFiles().size() + "");
                countView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The row is position / columnCount. With 5 items and 2 columns, lastRow = 4 / 2 = 2:
     * positions 0 and 1 get topMargin, later rows get gap on top, and only position 4 gets
     * bottomMargin. The count includes the add tile.
     */
    void updateItemLayout(FolderListAdapter.AddFolderViewHolder holder, int position) {
        int topMargin = (position / columnCount == 0) ? FolderListAdapter.this.topMargin : gap;
        int row = (position / columnCount);
        int lastRow = ((getItemCount() - 1) / columnCount);
        int bottomMargin = (row == lastRow) ? this.bottomMargin : 0;
        RecyclerView.ViewHolder viewHolder = holder;
        // This cast holds only under a GridLayoutManager, such as the one createLayoutManager
        // returns.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        // Half a gap on each side leaves a full gap between neighbouring cells.
        layoutParams.leftMargin = gap / 2;
        layoutParams.rightMargin = gap / 2;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_work_folder;
    }

    /**
     * Called from item clicks on the main thread.
     */
    public interface FolderListAdapterListener {
        void onAddClicked();

        void onFolderClicked(WorkFolder folder);
    }
}
