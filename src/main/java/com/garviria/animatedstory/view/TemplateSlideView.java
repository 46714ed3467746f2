/*
 * Shows a card for a template group: the thumbnail of its first template, the group name and a
 * lock or ad badge. setMoStoryTemplateGroup stores the group, sets the badges through updateVip,
 * then loads the thumbnail with showImage. showImage uses a bundled asset, or else the
 * downloader's file, and starts a download when none is done or running. While attached, the view
 * listens on EventBus on the main thread and reloads the image when the thumbnail for its current
 * templateId has been downloaded. templateId is shared by the event filter, showImage and
 * updateVip.
 */
package com.garviria.animatedstory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.TemplateThumbnailConfig;
import com.garviria.animatedstory.bean.event.TemplateThumbnailDownloadEvent;
import com.garviria.animatedstory.billing.AdStrategyManager;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.util.FontCache;
import com.garviria.animatedstory.util.ScreenUtils;
import com.prilaren.utils.AppHolder;
import com.meetsl.scardview.SCardView;
import com.person.hgylib.util.AssetUtils;
import com.strange.androidlib.util.AppContextHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateSlideView extends FrameLayout {

    public FrameLayout videoContainer;
    private SCardView flContain;
    private ImageView ivContent;
    private ImageView ivLock;
    private ImageView ivAd;
    private TextView tvVersionCode;
    private TextView tvGroup;
    private Context context;

    private TemplateGroup templateGroup;
    private String templateId;

    public TemplateSlideView(Context context) {
        this(context, null);
    }

    public TemplateSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_art_story, null, false);
        videoContainer = view.findViewById(R.id.video_container);
        ivContent = view.findViewById(R.id.iv_content);
        ivLock = view.findViewById(R.id.iv_lock);
        ivAd = view.findViewById(R.id.iv_ad);
        //先设置为隐藏
        ivContent.setVisibility(GONE);

        tvVersionCode = view.findViewById(R.id.tv_version_code);
        tvGroup = view.findViewById(R.id.tv_group);
        tvGroup.setTypeface(FontCache.getInstance().getTypeface("B612-Regular.ttf"));
        flContain = view.findViewById(R.id.fl_contain);
        // 设置大小
        ViewGroup.LayoutParams layoutParams = flContain.getLayoutParams();
        // Card size is 130x230 dp scaled by screen width over 375 dp. If dp2px(375) is 1125 px on
        // a 1080 px screen, the ratio is 0.96, so 390 px by 690 px becomes 374 by 662.
        layoutParams.width = (int) ((ScreenUtils.getScreenWidth() * 1.0f / AppContextHolder.dp2px(375)) * AppContextHolder.dp2px(130));
        layoutParams.height = (int) ((ScreenUtils.getScreenWidth() * 1.0f / AppContextHolder.dp2px(375)) * AppContextHolder.dp2px(230));
        flContain.setLayoutParams(layoutParams);

        // Raised elevation draws the lock, ad and version badges above siblings with lower Z.
        ivLock.setTranslationZ(25);
        ivAd.setTranslationZ(25);
        tvVersionCode.setTranslationZ(25);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Lets children draw beyond this view's bounds instead of being cut off at its edges.
        setClipChildren(false);
        addView(view, params);
    }

    // The view is registered with the bus only while attached to a window, so a detached view is
    // not kept referenced by the bus. A download finished while detached is caught up on attach.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            showImage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemplateThumbnailDownloaded(TemplateThumbnailDownloadEvent event) {
        // Only successful downloads matter; failures or progress events leave the current
        // placeholder or image as is.
        TemplateThumbnailConfig target = (TemplateThumbnailConfig) event.target;
        if (target.downloadState != DownloadState.SUCCESS) {
            return;
        }
        // Events for other templates are ignored, and nothing matches until showImage has set
        // templateId.
        if (target.templateId != null && templateId != null && target.templateId.equals(templateId)) {
            showImage();
        }
    }

    /**
     * A null group is ignored, so the previous group stays shown. updateVip runs before showImage
     * and sets templateId itself on the first call.
     */
    public void setMoStoryTemplateGroup(TemplateGroup templateGroup) {
        if (templateGroup == null) {
            return;
        }
        this.templateGroup = templateGroup;
        updateVip();
        showImage();
    }

    public void showImage() {
        // Groups with no template ids leave the view unchanged, with ivContent still hidden.
        if (templateGroup != null && templateGroup.templateIds != null && templateGroup.templateIds.size() > 0) {
            //1.先获取第一个模板
            templateId = templateGroup.templateIds.get(0);
            TemplateThumbnailConfig thumbnailConfig = new TemplateThumbnailConfig(templateId);
            String fileName = thumbnailConfig.getFileName();
            tvGroup.setText(templateGroup.group);
            ivContent.setSelected(true);
            ivContent.setVisibility(VISIBLE);
            //2.根据模板id获取其缩略图并显示
            String path = AssetUtils.getAssetPath(fileName, "template_thumb");
            // A null asset path means the thumbnail is not bundled, so the downloader's file path
            // is used. Glide shows the placeholder while that file is missing.
            if (path == null) {
                path = ResourceDownloader.getInstance().getTemplateThumbFile(fileName).getPath();
            }
            RequestBuilder<Drawable> glide = Glide.with(AppHolder.context).load(path).placeholder(R.drawable.mostory_placeholder);
            glide.into(ivContent);
            //3.检查thumbState，如果不是SUCCESS或ING就进行下载
            DownloadState state = ResourceDownloader.getInstance().getTemplateThumbState(fileName);
            // Downloads start only when the state is neither SUCCESS nor ING, so repeated calls do
            // not queue duplicates; completion comes back through onTemplateThumbnailDownloaded.
            if (state != DownloadState.SUCCESS && state != DownloadState.ING) {
                ResourceDownloader.getInstance().downloadTemplateThumb(thumbnailConfig);
            }
        }
    }

    public void updateVip() {
        if (templateGroup != null) {
            if (templateId == null && templateGroup.templateIds != null && templateGroup.templateIds.size() > 0) {
                templateId = templateGroup.templateIds.get(0);
            }
            // With the ad strategy active, the lock type picks a badge: 1 shows the lock, 2 shows
            // the ad, and any other value hides both.
            if (AdStrategyManager.getInstance().isAdActive()) {
                ivAd.setVisibility(GONE);
                ivLock.setVisibility(GONE);
                int lockType = AdStrategyManager.getInstance().getTemplateLockState(templateGroup, templateId);
                if (lockType == 1) {
                    ivLock.setVisibility(VISIBLE);
                } else if (lockType == 2) {
                    ivAd.setVisibility(VISIBLE);
                }
            } else {
                ivAd.setVisibility(GONE);
                // Without the ad strategy, the ad badge is always hidden. The lock shows only when
                // the group is a listed category, the group is not unlocked and this template is
                // not ad-free.
                if (ConfigManager.getInstance().getCategoryNames().contains(templateGroup.group) && !VipManager.getInstance().isGroupUnlocked(templateGroup.group) && !VipManager.getInstance().isTemplateAdFree(templateId)) {
                    ivLock.setVisibility(VISIBLE);
                } else {
                    ivLock.setVisibility(GONE);
                }

            }
        }
    }
}
