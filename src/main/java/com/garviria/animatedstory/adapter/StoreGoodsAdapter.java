/*
 * Lists purchasable goods, each showing a banner image, its title and either a price or
 * "Unlocked". The banner comes from a bundled asset when one exists, otherwise from the resource
 * downloader. Tapping a row looks up the template group named by the goods title, opens the story
 * preview at that group's first template and finishes the activity. Tapping the price starts an
 * in-app purchase for the goods' SKU.
 */
package com.garviria.animatedstory.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.garviria.animatedstory.activity.StoryPreviewActivity;
import com.garviria.animatedstory.bean.StoreThumbnailDownloadConfig;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.util.billing.BillingUtil;
import com.garviria.animatedstory.util.billing.Goods;
import com.person.hgylib.util.AssetUtils;

import app.analytics.AnalyticsTracker;

import java.io.File;
import java.util.List;

public class StoreGoodsAdapter extends RecyclerView.Adapter<StoreGoodsAdapter.GoodsViewHolder> implements View.OnClickListener {

    private List<Goods> goods;
    private Activity activity;

    public StoreGoodsAdapter(Activity activity, List<Goods> goods) {
        this.goods = goods;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        Goods good = goods.get(position);
        // Read back in onClick to find which goods entry was tapped.
        holder.itemView.setTag(position);
        holder.bind(good, position);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the application context, while image loading in bind uses the activity.
        View view = LayoutInflater.from(MyApplication.appContext).inflate(viewType, parent, false);
        view.setOnClickListener(this);
        return new GoodsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (activity != null) {
            // The goods title doubles as the template group name for the lookup.
            String group = goods.get(position).title;
            TemplateGroup g = ConfigManager.getInstance().findTemplateGroup(group);
            // Goods without a matching template group do nothing on tap.
            if (g == null) {
                return ;
            }
            Intent intent = new Intent(activity, StoryPreviewActivity.class);
            // Opens the group's first template, so the group's templateIds must not be empty.
            intent.putExtra("storyName", g.templateIds.get(0));
            intent.putExtra("group", group);
            activity.startActivity(intent);
            // The current activity is finished right after the preview starts, so back does not
            // return here.
            activity.finish();
            AnalyticsTracker.logCompositeEvent("模板展示情况", "商店页进入预览", group);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_store_good;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnailView;
        TextView nameView;
        TextView priceView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.iv_good);
            nameView = itemView.findViewById(R.id.tv_good);
            priceView = itemView.findViewById(R.id.tv_price);
        }

        public void bind(Goods item, int position) {
            boolean hasRes = false;
            // The asset name is built from the lowercased banner key, e.g. bannerKey "Love" gives
            // "banner_animated_love.webp".
            String store_thum = "banner_animated_" + item.bannerKey.toLowerCase() + ".webp";
            String fileName = AssetUtils.getAssetPath(store_thum, "store");
            // A non-empty path counts as a bundled asset, and then the downloader is skipped
            // entirely.
            if (!TextUtils.isEmpty(fileName)) {
                Glide.with(activity).load(fileName).into(thumbnailView);
                thumbnailView.setVisibility(View.VISIBLE);
                hasRes = true;
            }
            if (!hasRes) {
                DownloadState state = ResourceDownloader.getInstance().getStoreState(store_thum);
                if (state == DownloadState.SUCCESS) {
                    File file = ResourceDownloader.getInstance().getStoreFile(store_thum);
                    Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                    Glide.with(activity)
                            .load(uri)
                            .into(thumbnailView);
                    thumbnailView.setVisibility(View.VISIBLE);
                } else if (state == DownloadState.ING){
                    // While a download is running the view stays visible but no new image is
                    // loaded.
                    thumbnailView.setVisibility(View.VISIBLE);
                } else {
                    // Hidden and a download requested; this holder does not refresh itself, so the
                    // image appears only on a later bind that finds SUCCESS.
                    thumbnailView.setVisibility(View.INVISIBLE);
                    ResourceDownloader.getInstance().downloadStore(new StoreThumbnailDownloadConfig(store_thum));
                }
            }
            nameView.setText(item.title);
            if (VipManager.getInstance().isGoodsUnlocked(item)) {
                priceView.setText("Unlocked");
                // Disabled so taps on the price no longer reach a purchase listener left from an
                // earlier bind of this holder.
                priceView.setEnabled(false);
            } else {
                priceView.setEnabled(true);
                // The price shown is the one cached in preferences under the SKU, falling back to
                // the goods' default price when none is stored.
                priceView.setText(PreferenceHelper.getPreferences().getString(item.sku, item.defaultPrice));
                // A new listener is set on each bind, so it always purchases the SKU of the row
                // currently bound.
                priceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any exception from starting the purchase is shown as a toast with
                            // the not-connected message.
                            BillingUtil.purchaseInApp(activity, item.sku);
                        } catch (Exception e) {
                            ToastUtil.showShortToastNow(MyApplication.appContext.getResources().getString(R.string.unconnectToGooglePlay));
                        }
                    }
                });
            }
        }
    }
}
