/*
 * Feeds a list of store goods into a RecyclerView that scrolls without end by reporting a huge
 * item count and wrapping positions onto the list. Each row shows a preview banner whose file name
 * comes from the item's sku. A finished download is loaded from disk. Otherwise a default icon is
 * shown and, unless a download is already running, one is started through ResourceDownloader. Rows
 * pick up a finished download only when they are bound again, for example after refresh.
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
import com.garviria.animatedstory.bean.StoreProThumbnailDownloadConfig;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.util.billing.Goods;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {
    private Context context;
    private List<Goods> goods;

    public GoodsAdapter(Context context, List<Goods> goods) {
        this.goods = goods;
        this.context = context;
    }

    /**
     * Any non-empty action rebinds every row, which reloads banners whose download has since
     * finished; the action text itself is not inspected.
     */
    public void refresh(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int pos) {
        // Position is taken modulo the list size because getItemCount reports Integer.MAX_VALUE;
        // an empty goods list reports no items, so this is never reached with a zero size.
        holder.bind(goods.get(pos % goods.size()), pos);

    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout resource id, so it is inflated directly; the application
        // context is used rather than the parent's.
        View itemView = LayoutInflater.from(MyApplication.appContext).inflate(viewType, parent, false);
        return new GoodsViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE makes the list appear endless; with 3 goods, position 7 shows item 1.
        return goods.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_good;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_good);
            title = itemView.findViewById(R.id.tv_good);
        }

        public void bind(Goods good, int pos) {
            try {
                // For example, sku "abc" gives "pro_banner_abc_Animation.jpg", the key used for
                // both the state lookup and the download.
                String name = "pro_banner_" + good.sku + "_Animation.jpg";

                // 显示预览图
                image.setVisibility(View.VISIBLE);
                DownloadState state = ResourceDownloader.getInstance().getStoreProState(name);
                if (state == DownloadState.SUCCESS) {
                    Uri uri = Uri.parse("file://" + ResourceDownloader.getInstance().getStoreProFile(name).getAbsolutePath());
                    Glide.with(context).load(uri).into(image);
                } else if (state == DownloadState.ING) {
                    Glide.with(context).load(R.drawable.icon_store_vip_s_def).into(image);
                } else {
                    Glide.with(context).load(R.drawable.icon_store_vip_s_def).into(image);
                    // Only reached for states other than SUCCESS and ING, so a download already in
                    // progress is not started twice.
                    ResourceDownloader.getInstance().downloadStorePro(new StoreProThumbnailDownloadConfig(name));
                }
            } catch (Exception e) {
                // failures while showing the preview are ignored
            }
            // A bannerKey of "Filters" overrides the item title with fixed text.
            if ("Filters".equals(good.bannerKey)) {
                title.setText("100+ Filters");
            } else {
                title.setText(good.title);
            }
        }
    }

}
