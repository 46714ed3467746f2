/*
 * Lists filters grouped under category header rows, marks the selected filter with the current
 * intensity, and drives downloading of filter thumbnails and lookup resources through
 * ResourceDownloader. The rows are the entities given to setFilterData, optionally with a "Last
 * Edits" entry inserted at index 1 that shows a bitmap instead of a thumbnail. Taps on filter
 * cells go through onClick to applyFilter, which checks the download state of the filter's
 * resources, restarts failed downloads, and reports the filter to FilterSelectListener as active
 * only when nothing is failed or still downloading. Selection, intensity and download marks change
 * on screen only through rebinds.
 */
package com.garviria.animatedstory.filter.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.FilterAdaptEntity;
import com.garviria.animatedstory.bean.FilterList;
import com.garviria.animatedstory.bean.FilterThumbnailDownloadConfig;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.download.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜列表适配器
 * 负责展示滤镜列表、处理滤镜选择事件和滤镜下载状态
 */
public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private Context context;
    /**
     * The backing list for the adapter. setFilterData clears and refills this same object, so the
     * list returned by getFilterEntities stays the live one.
     */
    private List<FilterAdaptEntity> filterEntities = new ArrayList<>();
    /**
     * The entities passed to the constructor, kept so setLastEditBitmap can rebuild the rows with
     * the Last Edits entry added.
     */
    private List<FilterAdaptEntity> allEntities;

    
    // 滤镜选择监听器
    private FilterSelectListener selectListener;

    
    // 当前已选中的滤镜
    private String selectedFilterName;
    
    // 上一次编辑的滤镜
    private Bitmap lastEditBitmap;
    /**
     * A filter named "Last Edits", created once in the constructor. It has no download resources
     * and is recognised everywhere by its name, compared case-insensitively.
     */
    private FilterList.Filter lastEditFilter;
    /**
     * The number shown beside the selected cell. setIntensity only stores it, so it appears on the
     * next rebind.
     */
    private int intensity = 100;
    /**
     * When false, onClick returns before reading the tapped row, so taps are dropped.
     */
    private boolean clickEnabled = true;





    
    // 滤镜选择监听器接口
    public interface FilterSelectListener {
        /**
         * 滤镜被选中时的回调
         * @param filter 选中的滤镜，null表示取消选中
         * @param isActive 是否激活该项
         * @param isPreviewMode 是否为预览模式
         * @param position 列表位置
         */
        void onFilterSelected(FilterList.Filter filter, boolean isActive, boolean isPreviewMode, int position);

    }

    /**
     * 构造函数
     * @param context 上下文
     * @param initialBitmap 初始位图 用于预览
     * @param selectedFilterName 已选中的滤镜名称
     * @param entities 分类列表数据
     * @param enableLastEdits 是否启用上次编辑
     */
    public FilterListAdapter(Context context, Bitmap initialBitmap,
                           String selectedFilterName, List<FilterAdaptEntity> entities, boolean enableLastEdits) {
        this.context = context;
        this.selectedFilterName = selectedFilterName;
        
        // 创建上次编辑项
        lastEditFilter = new FilterList.Filter();
        lastEditFilter.name = "Last Edits";
        
        this.allEntities = entities;
        // 根据配置决定是否包含上次编辑项
        if (enableLastEdits) {
            // With enableLastEdits false, setFilterData receives null, so no Last Edits row exists
            // and lastEditBitmap stays null until setLastEditBitmap supplies one.
            setFilterData(initialBitmap, entities);
        } else {
            setFilterData(null, entities);
        }
    }

    /**
     * 根据名称查找滤镜
     * @param filterName 滤镜名称
     * @return 找到的滤镜，未找到返回null
     */
    private FilterList.Filter findFilterByName(String filterName) {
        if (filterEntities == null || filterEntities.isEmpty()) {
            return null;
        }
        
        // Category rows are skipped through their null filter. The first case-insensitive match
        // wins, so of two entities sharing a name, the earlier one is returned.
        for (FilterAdaptEntity entity : filterEntities) {
            if (entity.filter != null && entity.filter.name.equalsIgnoreCase(filterName)) {
                return entity.filter;
            }
        }
        return null;
    }
    
    /**
     * 尝试应用指定滤镜
     * @param view 点击的视图
     * @param filterName 滤镜名称
     * @param position 滤镜位置
     */
    private void applyFilter(View view, String filterName, int position) {
        // The filter is found by name in the current rows, so a name that matches nothing skips
        // the listener but still ends in a rebind.
        FilterList.Filter filter = findFilterByName(filterName);
        if (selectListener != null && filter != null) {
            // Starts true. A FAIL or ING state on a checked resource turns it false, and any other
            // state leaves it as it is.
            boolean active = true;
            DownloadState state = ResourceDownloader.getInstance().getFilterState(filter.lookUpImg);
            // A failed lookup image triggers a new download and switches the tapped cell to its
            // progress view at once, before the rebind below redraws the cell from the
            // downloader's state.
            if (state == DownloadState.FAIL) {
                ResourceDownloader.getInstance().downloadFilter(filter);
                view.findViewById(R.id.downloading_progress).setVisibility(View.VISIBLE);
                view.findViewById(R.id.filter_download_flag).setVisibility(View.INVISIBLE);
                active = false;
            } else if (state == DownloadState.ING) {
                active = false;
            }

            // 光效滤镜还需检查漏光图的下载状态，所有资源下载成功后才激活
            if (filter.isLightleaks){
                state = ResourceDownloader.getInstance().getFilterState(filter.leakImg);
                if (state == DownloadState.FAIL) {
                    ResourceDownloader.getInstance().downloadFilter(filter);
                    view.findViewById(R.id.downloading_progress).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.filter_download_flag).setVisibility(View.INVISIBLE);
                    active = false;
                } else if (state == DownloadState.ING) {
                    active = false;
                }
            }

            // Recorded even when the filter is not active yet, so the host can learn which filter
            // was tapped last while its download is pending.
            tappedFilterName = filterName;

            // Only an active filter moves the selection mark; a pending filter leaves the previous
            // selection highlighted.
            if (active){
                selectedFilterName = filterName;
            }
            // isPreviewMode is always false on this path, and active tells the listener whether
            // the filter's resources are ready.
            selectListener.onFilterSelected(filter,active,false, position);

        }

        String log = "selectFilter: " + selectedFilterName;


        // Runs even when no listener is set or no filter matched, so every tap routed here ends in
        // a full rebind.
        notifyDataSetChanged();
    }

    private String tappedFilterName;
    /**
     * tappedFilterName starts as null but is cleared to an empty string, so callers comparing it
     * should handle both.
     */
    public void clearTappedFilter() {
        this.tappedFilterName = "";
    }

    public String getTappedFilterName() {
        return tappedFilterName;
    }

    /**
     * Returns the backing list itself; changing it without a notify call leaves the view out of
     * step.
     */
    public List<FilterAdaptEntity> getFilterEntities() {
        return filterEntities;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setClickEnabled(boolean enable) {
        this.clickEnabled = enable;
    }

    /**
     * 设置滤镜选择监听器
     * @param selectListener 滤镜选择监听器
     */
    public void setSelectListener(FilterSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows use the category layout and all other rows use the cell layout. The layout
        // id is also the view type that onCreateViewHolder inflates.
        if (filterEntities.get(position).isCategory){
            return R.layout.item_filter_controls_category;
        } else {
            return R.layout.item_filter_controls_cell;
        }
    }

    @Override
    public int getItemCount() {
        return filterEntities.size();
    }

    /**
     * 设置滤镜数据
     * @param bitmap 位图
     * @param entities 分类列表数据
     */
    public void setFilterData(Bitmap bitmap, List<FilterAdaptEntity> entities) {
        // Clearing and refilling in place keeps the same list object that getFilterEntities hands
        // out.
        filterEntities.clear();
        filterEntities.addAll(entities);
        
        // A null bitmap clears lastEditBitmap and leaves Last Edits out. A non-null bitmap inserts
        // a non-category Last Edits entity with category name "popular" at index 1, so entities
        // must hold at least one item or add throws IndexOutOfBoundsException.
        lastEditBitmap = bitmap;
        // 如果有位图且上次编辑项不在列表中，添加到列表
        if (bitmap != null && !filterEntities.contains(lastEditFilter)) {
            // 添加Last Edits项到列表第二位
            filterEntities.add(1, new FilterAdaptEntity(false,"popular",1,lastEditFilter));
        }
        
        notifyDataSetChanged();
    }





    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 设置点击标签
        holder.itemView.setTag(position);
        
        // 如果是标题类型，绑定标题数据
        if (filterEntities.get(position).isCategory) {
            // Row type and holder type both come from the isCategory flag through getItemViewType;
            // the instanceof checks skip binding if they ever disagree.
            if (holder instanceof CategoryViewHolder){
                ((CategoryViewHolder) holder).bindPosition(position);
            }
        } else {
            // 绑定滤镜数据
            FilterAdaptEntity entity = filterEntities.get(position);
            FilterList.Filter filter = entity.filter;
            // A non-category row with a null filter is not bound and keeps whatever the recycled
            // view last showed.
            if (filter != null && holder instanceof FilterViewHolder) {
                ((FilterViewHolder) holder).bind(filter, filter.name, entity.categoryName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!clickEnabled) {
            return;
        }

        // The position is the tag written in onBindViewHolder. The bounds and null checks turn an
        // out-of-range position or a row without a filter into a null name.
        int position = (int) v.getTag();
        String filterName = null;
        // 获取点击的项名称
        if (filterEntities != null && 
            position >= 0 && 
            filterEntities.size() > position &&
            filterEntities.get(position).filter != null) {
            filterName = filterEntities.get(position).filter.name;
        }

        // An empty or missing name reports a null filter in preview mode at position 0.
        // selectListener is called here without a null check, so it must be set before taps
        // arrive.
        if (TextUtils.isEmpty(filterName)){
            selectListener.onFilterSelected(null,true,true, 0);
        } else if ("Last Edits".equalsIgnoreCase(filterName)){
            // Last Edits needs no download, so it is reported as active at fixed position 1, where
            // setFilterData inserts it, and it becomes the selection immediately.
            selectListener.onFilterSelected(lastEditFilter,true,false, 1);
            selectedFilterName = filterName;
            notifyDataSetChanged();
        } else {
            applyFilter(v,filterName,position);
        }




    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only filter cells get the adapter as their click listener; category headers are inflated
        // without one and never reach onClick.
        if (viewType == R.layout.item_filter_controls_category) {
            View view = LayoutInflater.from(context).inflate(viewType, parent, false);
            return new CategoryViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(viewType, parent, false);
            view.setOnClickListener(this);
            return new FilterViewHolder(view);
        }

    }
    
    /**
     * 设置上次编辑的滤镜位图
     * @param bitmap 上次编辑的滤镜位图
     */
    public void setLastEditBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so this method cannot remove Last Edits; setFilterData with a
        // null bitmap does that.
        if (bitmap == null) {
            return;
        }
        
        // The first bitmap rebuilds the rows from allEntities so the Last Edits row gets inserted.
        // Later bitmaps only refresh position 1, which relies on Last Edits still being there.
        if (lastEditBitmap == null) {
            // 首次设置位图，添加Last Edits项
            lastEditBitmap = bitmap;
            // 更新滤镜数据，确保Last Edits项添加到列表
            setFilterData(bitmap, allEntities);
        } else {
            // 只更新位图内容
            lastEditBitmap = bitmap;
            // 通知适配器Last Edits项已更新
            notifyItemChanged(1);
        }
    }

    public void setSelectedFilterName(String filterName) {
        // Only stores the name; no redraw is triggered.
        this.selectedFilterName = filterName;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private View lineView; // 分割线视图

        /**
         * 构造函数
         * @param itemView 列表项视图
         */
        public CategoryViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line);
        }
        
        /**
         * 根据位置绑定数据
         * @param position 列表位置
         */
        public void bindPosition(int position) {
            // The divider is hidden on the first row only, so a leading header has no line above
            // it.
            if (position == 0) {
                lineView.setVisibility(View.INVISIBLE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 滤镜项视图持有者
     * 负责绑定滤镜数据到视图
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {

        private TextView filterNameText;
        private ImageView filterImage;
        private ProgressBar downloadProgress;
        private ImageView downloadFlag;
        /**
         * Last Edits uses this mark instead of the regular mark and the intensity label when it is
         * selected.
         */
        private ImageView selectedFlag;  // Last Edits 选中标记
        private ImageView selectFlag;    // 选中标记
        private ImageView lockFlag;      // 锁标记

        private RelativeLayout adjustView;
        private TextView degreeText;
        private TextView nameText;

        /**
         * 构造函数
         * @param itemView 列表项视图
         */
        public FilterViewHolder(View itemView) {
            super(itemView);
            // 初始化视图组件
            filterImage = itemView.findViewById(R.id.filter_img);
            selectFlag = itemView.findViewById(R.id.select_flag_img);
            lockFlag = itemView.findViewById(R.id.lock_flag);
            filterNameText = itemView.findViewById(R.id.filter_name);
            downloadProgress = itemView.findViewById(R.id.downloading_progress);
            downloadFlag = itemView.findViewById(R.id.filter_download_flag);

            adjustView = itemView.findViewById(R.id.adjust_view);
            nameText = itemView.findViewById(R.id.name);
            degreeText = itemView.findViewById(R.id.tv_degree);
            selectedFlag = itemView.findViewById(R.id.select_flag);

        }

        /**
         * 绑定滤镜数据到视图
         * @param filter 滤镜数据
         * @param filterName 滤镜名称
         */
        public void bind(FilterList.Filter filter, String filterName, String category) {
            filterNameText.setText(filter.name);
            // Last Edits is labelled "Last edit" and shows the stored bitmap. If lastEditBitmap is
            // null, the image keeps whatever the recycled view last showed.
            if ("Last Edits".equalsIgnoreCase(filter.name)){
                filterNameText.setText("Last edit");
                // 设置图片
                if (lastEditBitmap != null) {
                    filterImage.setImageBitmap(lastEditBitmap);
                }

                // 设置Last Edits特定的UI状态
                lockFlag.setVisibility(View.INVISIBLE);
                downloadFlag.setVisibility(View.INVISIBLE);
                downloadProgress.setVisibility(View.INVISIBLE);
            } else {
                // Regular cells hide the adjust view on every bind; only showAdjustView makes it
                // visible, and binding Last Edits leaves its visibility unchanged.
                adjustView.setVisibility(View.INVISIBLE);

                // 设置滤镜缩略图
                DownloadState thumbState = ResourceDownloader.getInstance().getFilterThumbState(filter.thumbnailImg);
                // A downloaded thumbnail is loaded from a file URI. Any other state shows the
                // default drawable, and only states other than SUCCESS and ING start a thumbnail
                // download, so a rebind during a download does not queue a second one.
                if(thumbState == DownloadState.SUCCESS){
                    File file = ResourceDownloader.getInstance().getFilterThumbFile(filter.thumbnailImg);
                    Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                    // 使用Glide加载图片
                    Glide.with(context).load(uri).into(filterImage);
                } else{

                    if(thumbState == DownloadState.ING){
                        // 下载中显示默认图片
                        Glide.with(context).load(R.drawable.icon_filter_s_def).into(filterImage);
                    }else{
                        // 显示默认图片并开始下载
                        Glide.with(context).load(R.drawable.icon_filter_s_def).into(filterImage);
                        ResourceDownloader.getInstance().downloadFilterThumb(new FilterThumbnailDownloadConfig(filter.thumbnailImg));
                    }

                }



                // 设置锁定标记
                if (filter.vip && !VipManager.getInstance().isGoodsIdUnlocked("Filters")) {
                    lockFlag.setVisibility(View.VISIBLE);

                } else {
                    lockFlag.setVisibility(View.INVISIBLE);

                }

                // 设置下载状态UI
                DownloadState state = ResourceDownloader.getInstance().getFilterState(filter.lookUpImg);
                // The spinner is visible only while the lookup image is downloading; the download
                // flag is hidden in every branch.
                if(state == DownloadState.SUCCESS){
                    downloadFlag.setVisibility(View.INVISIBLE);
                    downloadProgress.setVisibility(View.INVISIBLE);
                }else if(state == DownloadState.ING){
                    downloadFlag.setVisibility(View.INVISIBLE);
                    downloadProgress.setVisibility(View.VISIBLE);
                }else{
                    downloadFlag.setVisibility(View.INVISIBLE);
                    downloadProgress.setVisibility(View.INVISIBLE);
                }

                // 设置光效下载状态
                if (filter.isLightleaks) {
                    // For light-leak filters the leak image state overwrites the spinner
                    // visibility set just above, so the spinner follows the leak image alone. For
                    // example, lookup ING with leak SUCCESS hides the spinner.
                    state = ResourceDownloader.getInstance().getFilterState(filter.leakImg);
                    if(state == DownloadState.SUCCESS){
                        downloadFlag.setVisibility(View.INVISIBLE);
                        downloadProgress.setVisibility(View.INVISIBLE);
                    }else if(state == DownloadState.ING){
                        downloadFlag.setVisibility(View.INVISIBLE);
                        downloadProgress.setVisibility(View.VISIBLE);
                    }else{
                        downloadFlag.setVisibility(View.INVISIBLE);
                        downloadProgress.setVisibility(View.INVISIBLE);
                    }
                }

                // nameText is hidden on regular cells; the selection logic below runs for both
                // kinds of cell.
                nameText.setVisibility(View.INVISIBLE);
            }

            // 设置选中状态
            if (filterName.equalsIgnoreCase(selectedFilterName)){
                // 设置选中状态
                selectFlag.setVisibility(View.VISIBLE);
                // The selected cell shows the stored intensity as text, for example 75 after
                // setIntensity(75).
                degreeText.setVisibility(View.VISIBLE);
                degreeText.setText(String.valueOf(intensity));

            } else {
                // 取消选中状态
                selectFlag.setVisibility(View.INVISIBLE);
                degreeText.setVisibility(View.INVISIBLE);
            }


            // 默认隐藏Last Edits选中标记
            selectedFlag.setVisibility(View.INVISIBLE);
            // When Last Edits is the selection, its cell swaps the regular mark and intensity for
            // its own mark. Every other cell keeps select_flag hidden, because it is reset just
            // above.
            if (selectedFilterName.equalsIgnoreCase("Last Edits")
                    && filter.name.equalsIgnoreCase("Last Edits")){
                // 设置Last Edit项为选中状态
                selectFlag.setVisibility(View.INVISIBLE);
                degreeText.setVisibility(View.INVISIBLE);
                selectedFlag.setVisibility(View.VISIBLE);
            }

        }

        public void showAdjustView() {
            // Only reveals the view; the next bind of a regular filter hides it again.
            adjustView.setVisibility(View.VISIBLE);
        }
    }

}
