/*
 * Shows one card of the home carousel: either an ArtStoryTemplate, whose cover is loaded from a
 * URL, or a TemplateGroup, whose home image comes from a bundled asset or a downloaded file, with
 * a lock icon when the content is locked. setTemplate and setMoStoryTemplateGroup store their
 * model and then call updateVip for the lock and showImage for the picture. Both of those give the
 * template precedence over the group when both are set. When a group's home image is not
 * downloaded yet, showImage starts a download. The view then waits on the default EventBus, and a
 * successful HomeImageDownloadEvent for the current templateId calls showImage again. Bus
 * registration follows attach and detach from the window.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.ArtStoryTemplate;
import com.garviria.animatedstory.bean.HomeImageConfig;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.event.HomeImageDownloadEvent;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.util.FontCache;
import com.garviria.animatedstory.util.GlideImageLoader;
import com.garviria.animatedstory.util.ScreenUtils;
import com.prilaren.utils.AppHolder;
import com.meetsl.scardview.SCardView;
import com.person.hgylib.util.AssetUtils;
import com.strange.androidlib.util.AppContextHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtStoryView extends FrameLayout {

    private Context context;
    /**
     * When non-null, takes precedence over templateGroup in showImage and updateVip; it is also
     * the source of getGroupId, which returns null until a non-null template is set.
     */
    private ArtStoryTemplate artStoryTemplate;
    private ImageView ivContent;
    private ImageView ivLock;
    private SCardView flContain;

    public SCardView getFlContain() {
        return flContain;
    }

    public String getGroupId() {
        if (artStoryTemplate != null) {
            return artStoryTemplate.getGroupId();
        }
        return null;
    }

    public ArtStoryView(Context context) {
        this(context, null);
    }

    public ArtStoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtStoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private TemplateGroup templateGroup;
    /**
     * Set only by showImage, from the group's first template id. It is compared with the id in
     * download events, so while it is null every event is ignored.
     */
    private String templateId;
    private TextView tvGroup;
    private TextView tvVersionCode;

    /**
     * Inflates view_art_story without a parent, sizes the card to the screen and adds the inflated
     * layout centered in this frame.
     */
    private void init() {
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_art_story, null, false);
        ivContent = rl.findViewById(R.id.iv_content);
        ivLock = rl.findViewById(R.id.iv_lock);
        ivContent.setVisibility(GONE);
        tvVersionCode = rl.findViewById(R.id.tv_version_code);
        tvGroup = rl.findViewById(R.id.tv_group);
        tvGroup.setTypeface(FontCache.getInstance().getTypeface("B612-Regular.ttf"));
        flContain = rl.findViewById(R.id.fl_contain);
        //init size
        ViewGroup.LayoutParams layoutParams = flContain.getLayoutParams();
        // Card size scales with screen width against a 375dp reference: 130dp wide and 230dp high
        // at that reference. Example: a 750 px screen at density 2 gives 750 / 750 = 1, so the
        // width is 260 px and the height 460 px.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 1.0f / AppContextHolder.dpToPx(375f) * AppContextHolder.dpToPx(130f));
        layoutParams.height = (int) (ScreenUtils.getScreenWidth() * 1.0f / AppContextHolder.dpToPx(375f) * AppContextHolder.dpToPx(230f));
        flContain.setLayoutParams(layoutParams);
        // A translationZ of 25 orders the lock icon and the version label above siblings with
        // lower elevation, so they are drawn over the card.
        ivLock.setTranslationZ(25);
        tvVersionCode.setTranslationZ(25);
        LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER;
        // Lets the card draw beyond this frame's bounds.
        setClipChildren(false);
        addView(rl, fl);
        // Registers every instance with the default EventBus; it is unregistered when detached
        // from the window and registered again when attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check prevents a second registration, which EventBus rejects with an exception. On
        // the first attach after construction the view is already registered from init, so
        // showImage is not repeated then.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            // A download finished while detached is caught up here.
            showImage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering stops a detached card, such as a page the pager removed, from receiving
        // events and from being held by the bus.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Runs on the main thread because showImage touches views. Only SUCCESS events are used, and a
     * match needs both ids non-null, so a card that has never shown a group ignores every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeImageDownloaded(HomeImageDownloadEvent event) {
        if (((HomeImageConfig) event.target).downloadState != DownloadState.SUCCESS) {
            return;
        }
        String id = ((HomeImageConfig) event.target).templateId;
        if (id != null && templateId != null && id.equals(templateId)) {
            showImage();
        }
    }

    public void setIvLock(boolean isLock) {
        if (isLock) {
            ivLock.setVisibility(View.VISIBLE);
        } else {
            ivLock.setVisibility(GONE);
        }
    }

    /**
     * Null is ignored and the previous group is kept. The lock is updated before the image.
     */
    public void setMoStoryTemplateGroup(TemplateGroup templateGroup) {
        if (templateGroup == null) {
            return;
        }
        this.templateGroup = templateGroup;
        updateVip();
        showImage();
    }

    public void setTemplate(ArtStoryTemplate artStoryTemplate) {
        if (artStoryTemplate == null) {
            return;
        }
        this.artStoryTemplate = artStoryTemplate;
        // String concatenation turns the group id into text for the label; a null reference would
        // show as "null".
        String content = artStoryTemplate.getGroupId() + "";
        tvVersionCode.setText(content);
        updateVip();
        showImage();
    }

    /**
     * Both branches set the selected state: false for a template and true for a group, so a
     * state-dependent drawable on ivContent can differ between the two. The template branch loads
     * the cover thumbnail URL with a placeholder.
     */
    public void showImage() {
        if (artStoryTemplate != null) {
            ivContent.setSelected(false);
            tvGroup.setText(artStoryTemplate.getGroupName());
            ivContent.setVisibility(VISIBLE);
            String imageUrl = ResourceDownloader.getInstance().getArtStoryThumbUrl(artStoryTemplate.getCoverImg());
            GlideImageLoader.with(AppHolder.context)
                    .load(imageUrl)
                    .placeholder(R.drawable.art_story_home_list_default)
                    .into(ivContent);
        } else if (templateGroup != null && templateGroup.templateIds != null && templateGroup.templateIds.size() > 0) {
            // A group without template ids shows nothing. The first id decides which home image
            // is shown and matched against download events.
            templateId = templateGroup.templateIds.get(0);
            String fileName = HomeImageConfig.getFileName(templateId);
            tvGroup.setText(templateGroup.group);
            ivContent.setSelected(true);
            ivContent.setVisibility(VISIBLE);
            // SUCCESS loads the bundled asset under "home" if one exists and otherwise the
            // downloaded file. ING does nothing and waits for the event. Any other state starts a
            // download, and its completion event leads back here.
            DownloadState downloadState = ResourceDownloader.getInstance().getHomeState(fileName);
            if (downloadState == DownloadState.SUCCESS) {
                String fileLocalPath = AssetUtils.getAssetPath(fileName, "home");
                if (fileLocalPath == null) {
                    fileLocalPath = ResourceDownloader.getInstance().getHomeFile(fileName).getPath();
                }
                Glide.with(AppHolder.context).load(fileLocalPath).placeholder(R.drawable.mostory_placeholder).into(ivContent);
            } else if (downloadState != DownloadState.ING) {
                ResourceDownloader.getInstance().downloadHomeImage(new HomeImageConfig(templateId));
            }
        }
    }

    /**
     * A template is locked when it is VIP and its group name is not unlocked. A group is locked
     * when its name is among the configured category names and is not unlocked as a goods id. With
     * neither model set, the lock is left as it was.
     */
    public void updateVip() {
        if (artStoryTemplate != null) {
            if (artStoryTemplate.isVip() && !VipManager.getInstance().isGroupUnlocked(artStoryTemplate.getGroupName())) {
                setIvLock(true);
            } else {
                setIvLock(false);
            }
        } else if (templateGroup != null) {
            if (ConfigManager.getInstance().getCategoryNames().contains(templateGroup.group)
                    && !VipManager.getInstance().isGoodsIdUnlocked(templateGroup.group)) {
                ivLock.setVisibility(VISIBLE);
            } else {
                ivLock.setVisibility(GONE);
            }
        }
    }
}
