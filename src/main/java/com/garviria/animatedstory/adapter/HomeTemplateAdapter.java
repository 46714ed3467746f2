/*
 * Binds one template group to grid cells, each showing a preview image plus a lock or ad-unlock
 * badge. A full bind sizes the cell from the template's aspect ratio and tags the view with its
 * position. The holder then works out image and badge state from the ResourceDownloader,
 * ConfigManager, VipManager and AdStrategyManager singletons. A partial bind with an integer
 * payload redoes only the badges or only the image. Holders subscribe to EventBus while attached
 * and reload when their own preview finishes downloading, and a click maps the position tag back
 * to the group for the listener.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import com.person.hgylib.util.AssetUtils;
import android.graphics.Outline;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.HomeImageConfig;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.TemplateInfo;
import com.garviria.animatedstory.bean.event.HomeImageDownloadEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.billing.AdStrategyManager;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.TemplateExposureTracker;
import com.garviria.animatedstory.billing.VipManager;
import com.prilaren.utils.AppHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.analytics.AnalyticsTracker;

public class HomeTemplateAdapter extends RecyclerView.Adapter<HomeTemplateAdapter.TemplateViewHolder> implements View.OnClickListener {
    /**
     * Payload codes for notifyItemChanged. The payload is cast to int, so it must be an Integer,
     * and TYPE_LOCKED, like any non-zero code, takes the image branch.
     */
    public static final int TYPE_NORMAL = 0, TYPE_LOCKED = 1;
    private Context context;
    private OnTemplateClickListener listener;
    private TemplateGroup group;
    private boolean selectionMode = false;

    public HomeTemplateAdapter(TemplateGroup tg, OnTemplateClickListener onTemplateClickListener, Context context) {
        listener = onTemplateClickListener;
        this.group = tg;
        this.context = context;
    }

    // view -> data
    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int pos) {
        // Reads getTemplateInfos by the same position used on templateIds elsewhere, so the two
        // lists must stay index-aligned.
        TemplateInfo ti = group.getTemplateInfos().get(pos);
        adjustHeight(holder, pos, ti.getAspectRatio());

        holder.itemView.setTag(pos);                                     // record position for itemView to process click event
        holder.bind(ti.templateId, group, pos);                          // handle data binding
    }

    // view -> data
    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int pos, List<Object> payloads) {
        // RecyclerView routes full binds through this overload too, so the display event and
        // exposure are recorded on every bind, including payload-only refreshes.
        AnalyticsTracker.logCompositeEvent("模板使用情况", "模板展示", group.templateIds.get(pos));
        TemplateExposureTracker.getInstance().recordTemplateHomeExposure(group.group, group.templateIds.get(pos));

        if (payloads.isEmpty()) {
            // An empty payload list means a full rebind, which also resizes the cell and resets
            // the click tag.
            onBindViewHolder(holder, pos);
            return;
        }

        // payload 0 refreshes the lock state, any other payload the preview image
        switch ((int) payloads.get(0)) {
            // Decides from the group's category and its unlock in VipManager, not from the
            // per-template lock state that refreshState reads from AdStrategyManager.
            case TYPE_NORMAL: {
                // if current category is vip and vip goods is not unlock
                if(ConfigManager.getInstance().getCategoryNames().contains(group.group) && !VipManager.getInstance().isGoodsIdUnlocked(group.group)) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    holder.adIcon.setVisibility(View.GONE);
                    // refresh lock icon or ad icon if template is a vip ad reward template
                    if(AdStrategyManager.getInstance().isAdRewardTemplate(group, group.templateIds.get(pos))) {
                        // An ad-reward template swaps the lock for the ad badge, so at most one of
                        // the two is visible.
                        holder.adIcon.setVisibility(View.VISIBLE);
                        holder.lockIcon.setVisibility(View.GONE);
                    }
                } else {
                    // not vip
                    holder.lockIcon.setVisibility(View.GONE);
                    holder.adIcon.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                // Same image logic as refreshState, but no download is started when the file is
                // missing.
                String fileName = HomeImageConfig.getFileName(group.templateIds.get(pos));
                DownloadState state = ResourceDownloader.getInstance().getHomeState(fileName);
                if (state == DownloadState.SUCCESS) {
                    holder.noneIcon.setVisibility(View.GONE);
                    holder.contentImage.setVisibility(View.VISIBLE);
                    // A copy bundled in the app's home assets is preferred; the downloaded file is
                    // the fallback.
                    String path = AssetUtils.getAssetPath(fileName, "home");
                    if (path == null) {
                        path = ResourceDownloader.getInstance().getHomeFile(fileName).getPath();
                    }
                    com.bumptech.glide.Glide.with(AppHolder.app).load(path).into(holder.contentImage);
                } else if (state == DownloadState.ING) {
                    holder.contentImage.setVisibility(View.GONE);
                    holder.noneIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.contentImage.setVisibility(View.GONE);
                    holder.noneIcon.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout id from getItemViewType; one click listener, this adapter,
        // serves every row.
        View itemView = LayoutInflater.from(MyApplication.appContext).inflate(viewType, parent, false);
        itemView.setOnClickListener(this);                              // register itemView click listener

        // data -> view
        return new TemplateViewHolder(itemView);
    }

    /**
     * Only stores the flag; nothing is rebound, so visible rows change only on their next bind.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    void adjustHeight(TemplateViewHolder holder, int pos, float aspectRatio)  {
        ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        // Height follows width over aspect ratio, e.g. width 300 and ratio 0.75 give 400. The
        // params are changed in place, and a zero ratio with a positive width clamps to
        // Integer.MAX_VALUE in the int cast.
        params.height = (int) ((float) params.width / aspectRatio);
    }

    @Override
    public int getItemCount() {
        // Counts templateIds, so getTemplateInfos must be at least this long.
        return group.templateIds.size();
    }


    @Override
    public void onClick(View v) {
        // The tag is the position set during a full bind, so the row must have been fully bound
        // before a click.
        int position = (int) v.getTag();                                    // get position

        if (listener != null) {
            // The click event is logged only when a listener is present.
            AnalyticsTracker.logCompositeEvent("模板使用情况", "模板点击",  group.templateIds.get(position));
            listener.onTemplateClick(group, position);                      // execute callback
        }
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_home_adapter;
    }

    public interface OnTemplateClickListener {
        void onTemplateClick(TemplateGroup group, int position);
    }

    public static class TemplateViewHolder extends RecyclerView.ViewHolder {
        private ImageView contentImage, lockIcon, adIcon, noneIcon;
        private TextView nameText;
        public FrameLayout container;
        /**
         * Set by bind and null until the first bind, which the attach handler checks before
         * refreshing.
         */
        private String templateId;
        private TemplateGroup group;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            contentImage = itemView.findViewById(R.id.iv_content);
            lockIcon = itemView.findViewById(R.id.iv_lock);
            adIcon = itemView.findViewById(R.id.iv_ad);
            nameText = itemView.findViewById(R.id.tv_name);
            noneIcon = itemView.findViewById(R.id.iv_none);
            container = itemView.findViewById(R.id.fl_contain2);
            String sxd = "StoryViewHolder: " + container ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Layers the container at 10, the name at 15 and the badges at 20 so the badges
                // draw above the card and its shadow; the outline matches the view's bounds to
                // cast a rectangular shadow.
                container.setTranslationZ(10);
                container.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            outline.setRect(0, 0, view.getWidth(), view.getHeight());
                        }
                    }
                });
                lockIcon.setTranslationZ(20);
                adIcon.setTranslationZ(20);
                nameText.setTranslationZ(15);
            }
            // Every holder registers itself on the bus while its view is attached so it can react to
            // image downloads, and unregisters when the view is detached.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    EventBus.getDefault().register(TemplateViewHolder.this);
                    // Bind runs before attach, so a freshly bound row refreshes twice; a recycled
                    // row reattached later picks up state changes made while it was off screen.
                    if (templateId != null) {
                        refreshState();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(TemplateViewHolder.this);
                }
            });
        }

        private void refreshState() {
            // 先设置图片，并处理三种下载状态
            String fileName = HomeImageConfig.getFileName(templateId);
            DownloadState state = ResourceDownloader.getInstance().getHomeState(fileName);
            if (state == DownloadState.SUCCESS) {
                // 更新视图
                noneIcon.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);
                String path = AssetUtils.getAssetPath(fileName, "home");
                if (path == null) {
                    path = ResourceDownloader.getInstance().getHomeFile(fileName).getPath();
                }
                // 加载图片
                com.bumptech.glide.Glide.with(AppHolder.app).load(path).into(contentImage);
            } else if (state == DownloadState.ING) {
                contentImage.setVisibility(View.GONE);
                noneIcon.setVisibility(View.VISIBLE);
            } else {
                // DownloadState.ING 状态应该不会执行到这里
                // 一般状态下图片未下载
                contentImage.setVisibility(View.GONE);
                // The placeholder stays until the download's success event reaches
                // onHomeImageDownloaded and refreshState runs again.
                noneIcon.setVisibility(View.VISIBLE);

                // 加载新图，异步加载，先显示原图，主动设置占位图
                ResourceDownloader.getInstance().downloadHomeImage(new HomeImageConfig(templateId));
            }


            // refresh lock icon or ad icon
            lockIcon.setVisibility(View.INVISIBLE);
            // Both badges are reset first because holders are recycled; without this, a previous
            // row's badge would stay visible.
            adIcon.setVisibility(View.INVISIBLE);
            // 投放广告情况下，使用广告解锁逻辑
            if (AdStrategyManager.getInstance().isAdActive()) {
                // Lock state 1 shows the lock, 2 shows the ad badge, and any other value leaves
                // both hidden.
                int lockState = AdStrategyManager.getInstance().getTemplateLockState(group, templateId);
                if(lockState == 1) {
                    lockIcon.setVisibility(View.VISIBLE);
                    adIcon.setVisibility(View.INVISIBLE);
                } else if(lockState == 2) {
                    lockIcon.setVisibility(View.INVISIBLE);
                    adIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // 没有广告配置走原来的逻辑
                // 只有vip模板才需要锁
                if (ConfigManager.getInstance().getTemplateInfo(templateId).isVip) {
                    // A VIP template is locked only when the user is not VIP and the template has
                    // not been made ad-free.
                    if (!VipManager.getInstance().isVip() && !VipManager.getInstance().isTemplateAdFree(templateId)) {
                        // 模板广告没有解锁
                        lockIcon.setVisibility(View.VISIBLE);
                        adIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        public void bind(String templateId, TemplateGroup group, int proGroupIndex) {
            // templateId and group are stored before refreshState because it and the event handler
            // read them.
            this.templateId = templateId;
            this.group = group;

            refreshState();
        }

        // 收到图片下载完成的事件后，更新加载图片
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onHomeImageDownloaded(HomeImageDownloadEvent event) {
            // Every attached holder receives every event; the cast assumes the event target is a
            // HomeImageConfig.
            HomeImageConfig target = (HomeImageConfig) event.target;
            if(target.downloadState != DownloadState.SUCCESS) {
                return;
            }
            String templateId = target.templateId;
            // Only a successful download of this holder's own template reloads the row, so other
            // rows skip the event.
            if (templateId == null || this.templateId == null || !templateId.equals(this.templateId)) {
                return;
            }

            // 加载图
            refreshState();
        }
    }
}
