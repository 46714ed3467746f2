/*
 * Shows a catalog of templates split into groups. A horizontal group strip and a paging view of
 * per-group lists stay in step, and PreviewManager starts and stops each page's previews as the
 * visible page changes. A frame-count filter rebuilds the group list from a cloned base group and
 * tries to reselect the previous group by name. Tapping a template first passes a double-tap guard
 * and two purchase checks, then downloads a template zip or a project and opens the matching
 * editor, passing on any media from the launching intent. A banner strip above the pages
 * auto-scrolls on a timer and slides as the page list scrolls.
 */
package com.garviria.animatedstory.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.adapter.CenterLayoutManager1;
import com.garviria.animatedstory.adapter.TemplateGroupAdapter;
import com.garviria.animatedstory.adapter.TemplatePagerAdapter;
import com.garviria.animatedstory.adapter.BannerAdapter;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.TemplateInfo;
import com.garviria.animatedstory.bean.event.ProjectUpdateEvent;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.common.PreviewManager;
import com.garviria.animatedstory.dialog.FolderUtils;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.media_picker.PhoneMedia;
import com.garviria.animatedstory.media_picker.PhotoPickerActivityV2;
import com.garviria.animatedstory.modules.mywork.model.WorkFolder;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderManager;
import com.garviria.animatedstory.download2.ProjectDownloader;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.download2.TemplateZipDownloader;
import com.garviria.animatedstory.storage.StoryAnalytics;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.garviria.animatedstory.view.NoScrollViewPager;
import com.garviria.animatedstory.view.SmoothLLinearLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.util.ThreadUtils;
import com.strange.androidlib.base.BaseActivity;
import com.strange.androidlib.base.ActivityParams;

import app.analytics.AnalyticsTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so that the filter labels built at runtime in initFrameFilter
 * can send their taps to onClick.
 */
public class TemplatesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These keys are written by the two intent factories and read back in onCreate, openTemplate
     * and openEditor.
     */
    private static final String KEY_DEFAULT_GROUP_NAME = "defaultGroupName";
    private static final String KEY_MEDIA_DATA = "mediaData";
    @BindView(R.id.main_view)
    ViewGroup mainView;

    @BindView(R.id.iv_screen_select)
    ImageView ivScreenSelect;
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;
    @BindView(R.id.ll_screen)
    LinearLayout llScreen;

    @BindView(R.id.vp_items)
    NoScrollViewPager viewPager;
    @BindView(R.id.rv_group)
    RecyclerView groupRecyclerView;
    @BindView(R.id.ad_layout)
    RelativeLayout adLayout;

    @BindView(R.id.view_collection_banner)
    View viewCollectionBanner;
    @BindView(R.id.rl_collection_banner)
    RelativeLayout rlCollectionBanner;
    @BindView(R.id.recycle_collection_banner)
    RecyclerView recyclerViewBanner;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    /**
     * Assigned in initViewPager and initGroupRecycler; selectFrameCount checks them for null
     * before pushing a new group list.
     */
    TemplatePagerAdapter pagerAdapter;
    TemplateGroupAdapter groupAdapter;

    /**
     * Filled with 0 to 9 in initFrameFilter, where 0 is the All option; index i here matches index
     * i in frameFilterViews.
     */
    private List<Integer> frameFilterOptions = new ArrayList<>();
    /**
     * Holds only the tappable filter labels, in option order. The blank padding cells of the last
     * grid row are left out, so this list and frameFilterOptions stay the same length.
     */
    private ArrayList<TextView> frameFilterViews;
    /**
     * This is the frame count handed to PreviewManager's filters. It starts from the launch info,
     * and selectFrameCount stores -1 for the All option. Only values above zero appear in
     * tvSelectNum.
     */
    private int selectedFrameCount;
    private String defaultGroupName;

    /**
     * Clone of the filtered all-templates group. updateGroupList filters a fresh clone of it each
     * time, so this object is never passed to the frame-count filter itself.
     */
    private TemplateGroup baseGroup;
    /**
     * Index 0 always holds the all-templates group, followed by PreviewManager's filtered groups.
     * Pager pages and group strip items share these indices.
     */
    List<TemplateGroup> templateGroups;
    /**
     * Group whose page is shown. It is chosen in initGroups and updated by strip taps and filter
     * changes.
     */
    TemplateGroup currentGroup;

    /**
     * Time of the last accepted template tap; onTemplateSelected ignores taps that arrive within
     * 500 ms of it.
     */
    private long lastClickTime;

    /**
     * Auto-scroll timer. startBannerAutoScroll reuses it once created, and onDestroy cancels it
     * and clears it.
     */
    private CountDownTimer bannerTimer;
    private ObjectAnimator collapseAnimator;
    private ObjectAnimator expandAnimator;
    /**
     * Stays 0 when no banners are configured. Every banner animation and scroll handler returns
     * early in that case, and the animation durations divide by this value.
     */
    private int bannerHeight = 0;
    /**
     * Counts timer ticks so the auto-scroll can skip the tick that fires at start.
     */
    private long bannerTickCount = 0;
    /**
     * Starts true, when the banner sits at translation 0 and the spacer is full height. hideBanner
     * returns to that state and showBanner leaves it.
     */
    private boolean bannerCollapsed = true;

    /**
     * Last option applied through selectFrameCount, with 0 for All. It keeps 0 where
     * selectedFrameCount keeps -1. It starts at 0 even when the launch info sets a frame count,
     * and onKeyDown reads it to decide whether Back resets the filter.
     */
    private int selectedFrameFilter;

    //是否展示全部分组的模板
    private boolean showAllGroups = false;

    /**
     * Converts picked media to a LocalMedia list of the same length, filling each null slot by
     * cycling through the non-null items in order, and refills phoneMedias in place with the
     * filled sequence. Example: [A, null, B, null, null] gives [A, A, B, B, A]. The second slot
     * takes A (i becomes 1), the fourth takes B (i becomes 2), and the fifth wraps i to 0 and
     * takes A again. At least one item must be non-null whenever any slot is null.
     */
    private List<LocalMedia> toLocalMedia(ArrayList<PhoneMedia> phoneMedias) {
        List<PhoneMedia> validMedias = new ArrayList<>();
        List<PhoneMedia> duplicateMedias = new ArrayList<>();

        for (PhoneMedia media : phoneMedias) {
            if (media != null) {
                validMedias.add(media);
                duplicateMedias.add(media);
            } else {
                validMedias.add(null);
            }
        }

        List<LocalMedia> result = new ArrayList<>();
        // The caller's list is emptied only after validMedias has copied its order. The loop below
        // then re-adds one item per slot, so afterwards the list holds no nulls.
        phoneMedias.clear();

        // 空位依次循环使用已有的素材填充
        int i = 0;
        for (int j = 0; j < validMedias.size(); j++) {
            PhoneMedia media = validMedias.get(j);
            if (media == null) {
                // Wraps the reuse index so empty slots keep cycling through the available media.
                if (i >= duplicateMedias.size()) {
                    i = 0;
                }
                PhoneMedia duplicate = duplicateMedias.get(i++);
                // 创建 LocalMedia 对象
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(duplicate.path);
                localMedia.setHeight(duplicate.getHeight());
                localMedia.setWidth(duplicate.getWidth());
                localMedia.setNum(1);
                result.add(localMedia);
                phoneMedias.add(duplicate);
            } else {
                // 创建 LocalMedia 对象
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(media.path);
                localMedia.setHeight(media.getHeight());
                localMedia.setWidth(media.getWidth());
                localMedia.setNum(1);
                result.add(localMedia);
                phoneMedias.add(media);
            }
        }
        return result;
    }

    /**
     * The group name is optional; leaving it null omits the extra, and onCreate treats a missing
     * or empty name as showing all groups.
     */
    public static Intent createIntent(Context context, String defaultGroupName) {
        Intent intent = new Intent(context, TemplatesActivity.class);
        if (defaultGroupName != null) {
            intent.putExtra(KEY_DEFAULT_GROUP_NAME, defaultGroupName);
        }
        return intent;
    }

    /**
     * When media is supplied, openTemplate skips the photo picker and openEditor forwards the list
     * to the editor.
     */
    public static Intent createIntentWithMedia(Context context, String defaultGroupName, ArrayList<PhoneMedia> mediaData) {
        Intent intent = new Intent(context, TemplatesActivity.class);
        if (defaultGroupName != null) {
            intent.putExtra(KEY_DEFAULT_GROUP_NAME, defaultGroupName);
        }
        if (mediaData != null) {
            intent.putParcelableArrayListExtra(KEY_MEDIA_DATA, mediaData);
        }
        return intent;
    }

    /**
     * Used for groups flagged template3d. It downloads the zip named after the template id and
     * then branches on whether the launching intent carried media. With none, it opens the photo
     * picker with the template's media count. With media, it opens EditTemplateActivity directly
     * with the list converted by toLocalMedia. Both failure callbacks are empty, so a failed
     * download leaves the user on this screen.
     */
    private void openTemplate(TemplateInfo templateInfo) {
        // Read from the intent on every call; toLocalMedia later rewrites the list obtained here
        // in place.
        ArrayList<PhoneMedia> mediaData = getIntent().getParcelableArrayListExtra(KEY_MEDIA_DATA);

        if (mediaData == null || mediaData.size() == 0) {
            TemplateZipDownloader.create(this, templateInfo.templateId + ".zip")
                    .setCallback(new TemplateZipDownloader.ZipDownloadCallback() {
                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onSuccess() {
                            Intent tem2D = PhotoPickerActivityV2.createIntent(TemplatesActivity.this);
                            tem2D.putExtra("picCount", templateInfo.mediaCount);
                            tem2D.putExtra("templateId", templateInfo.templateId);
                            startActivity(tem2D);
                        }
                    })
                    .run();
        } else {
            TemplateZipDownloader.create(this, templateInfo.templateId + ".zip")
                    .setCallback(new TemplateZipDownloader.ZipDownloadCallback() {
                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onSuccess() {
                            Intent tem3D = new Intent(TemplatesActivity.this, EditTemplateActivity.class);
                            tem3D.putExtra("CATE", "reels");
                            tem3D.putExtra("ID", templateInfo.templateId);
                            // toLocalMedia builds an ArrayList, and ArrayList implements
                            // Serializable, so the cast to Serializable succeeds.
                            tem3D.putExtra("extra_result_media", (Serializable) toLocalMedia(mediaData));
                            startActivity(tem3D);
                        }
                    })
                    .run();
        }

    }

    /**
     * Slides the banner up by its full height and shrinks the spacer to zero, starting from
     * wherever the spacer currently is. The duration scales with the remaining distance. Example:
     * with bannerHeight 400 and the spacer at 300, currentTranslation is 100, and the run lasts
     * 300 × (1 − 100/400) = 225 ms to cover the remaining 300 px.
     */
    private void showBanner() {
        if (bannerHeight == 0) {
            return;
        }
        // The flag lets repeated scroll callbacks start at most one animation until the direction
        // changes.
        if (!bannerCollapsed) {
            return;
        }
        bannerCollapsed = false;
        // Cancels the opposite animation so that two animators never drive the same view. The new
        // run starts from the spacer's current height, so a reversal partway through stays
        // continuous.
        if (collapseAnimator != null)
            collapseAnimator.cancel();

        int currentHeight = viewCollectionBanner.getLayoutParams().height;
        // The current offset comes from the spacer's height rather than from the view, because the
        // update listeners keep spacer height equal to bannerHeight plus the animated translation.
        float currentTranslation = bannerHeight - currentHeight;
        expandAnimator = ObjectAnimator.ofFloat(rlCollectionBanner, View.TRANSLATION_Y, -currentTranslation, -bannerHeight);
        expandAnimator.setDuration((long) (300 * (1 - currentTranslation / bannerHeight)));
        expandAnimator.addUpdateListener(animation -> {
            if (rlCollectionBanner == null) {
                return;
            }
            float progess = (float) animation.getAnimatedValue();
            rlCollectionBanner.setY(progess);
            ViewGroup.LayoutParams params = viewCollectionBanner.getLayoutParams();
            // progess is zero or negative, so the spacer grows back to bannerHeight as the banner
            // returns to translation 0.
            params.height = (int) (bannerHeight + progess);
            viewCollectionBanner.setLayoutParams(params);
        });
        expandAnimator.start();
    }

    /**
     * Returns the banner to translation 0 and the spacer to full height. Example: with
     * bannerHeight 400 and the spacer at 300, the 100 px remaining take 300 × 100/400 = 75 ms.
     */
    private void hideBanner() {
        if (bannerHeight == 0) {
            return;
        }
        if (bannerCollapsed) {
            return;
        }
        bannerCollapsed = true;
        if (expandAnimator != null)
            expandAnimator.cancel();

        int currentHeight = viewCollectionBanner.getLayoutParams().height;
        float currentTranslation = bannerHeight - currentHeight;

        collapseAnimator = ObjectAnimator.ofFloat(rlCollectionBanner, View.TRANSLATION_Y, -currentTranslation, 0);
        collapseAnimator.setDuration((long) (300 * currentTranslation / bannerHeight));
        collapseAnimator.addUpdateListener(animation -> {
            if (rlCollectionBanner == null) {
                return;
            }
            float progess = (float) animation.getAnimatedValue();
            rlCollectionBanner.setY(progess);
            ViewGroup.LayoutParams params = viewCollectionBanner.getLayoutParams();
            params.height = (int) (bannerHeight + progess);
            viewCollectionBanner.setLayoutParams(params);
        });
        collapseAnimator.start();
    }

    /**
     * Sizes and fills the banner strip from the collection banner names in ConfigManager. It
     * returns with no banners, leaving bannerHeight 0, which switches off all banner motion. The
     * image width is the screen width minus 36 dp, and the image height is a fixed fraction of
     * that width. The banner and its spacer get the image height plus 20 dp. Example: an image
     * width of 972 px gives an image height of 400 px.
     */
    private void initBanner() {
        List<String> banners = ConfigManager.getInstance().getCollectionBanners();
        if (banners == null || banners.size() <= 0) {
            return;
        }
        int bannerWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(36.0f);
        int bannerImageHeight = (int) (bannerWidth * 0.4117647f);
        ViewGroup.LayoutParams rlParams = rlCollectionBanner.getLayoutParams();
        // The chained assignment also records bannerHeight, which every banner animation and
        // scroll handler reads.
        rlParams.height = bannerHeight = bannerImageHeight + DisplayUtils.dp2px(20.0f);
        rlCollectionBanner.setLayoutParams(rlParams);
        ViewGroup.LayoutParams cParams = viewCollectionBanner.getLayoutParams();
        cParams.height = bannerHeight;
        viewCollectionBanner.setLayoutParams(cParams);

        ViewGroup.LayoutParams recyclerParams = recyclerViewBanner.getLayoutParams();
        recyclerParams.height = bannerImageHeight;
        recyclerViewBanner.setLayoutParams(recyclerParams);

        BannerAdapter adapter = new BannerAdapter(this, banners, new BannerAdapter.BannerClickListener() {
            @Override
            public void onBannerClick(String bannerName) {
                // Unknown banner names are ignored. A found group must hold at least one template
                // id, because the preview opens with its first one.
                TemplateGroup templateGroup = ConfigManager.getInstance().findTemplateGroup(bannerName);
                if (templateGroup == null) {
                    return;
                }
                String templateId = templateGroup.templateIds.get(0);

                Intent intent = new Intent(TemplatesActivity.this, StoryPreviewActivity.class);
                intent.putExtra("storyName", templateId);
                intent.putExtra("group", templateGroup.group);
                startActivity(intent);
            }
        });
        recyclerViewBanner.setAdapter(adapter);
        recyclerViewBanner.setLayoutManager(new SmoothLLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerViewBanner.scrollToPosition(Integer.MAX_VALUE / 2);
        // PagerSnapHelper makes each fling or auto-scroll settle on one whole banner.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerViewBanner);

        // Auto-scroll runs only when there is more than one banner to move between.
        if (banners.size() > 1) {
            startBannerAutoScroll();
        }
    }

    /**
     * Uses a CountDownTimer with a Long.MAX_VALUE span as a repeating 3-second ticker that in
     * practice never reaches onFinish. Each tick after the first scrolls to the item after the
     * first visible one. The timer is created once and restarted on later calls; onDestroy cancels
     * it.
     */
    private void startBannerAutoScroll() {
        if (bannerTimer == null) {
            bannerTimer = new CountDownTimer(Long.MAX_VALUE, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    bannerTickCount++;

                    // CountDownTimer fires its first onTick right away on start, so skipping tick
                    // 1 delays the first scroll by one full interval.
                    if (bannerTickCount == 1) {// 首次滑动时不要立刻滑动，等3秒后在滑动
                        return;
                    }

                    // 从当前可见的位置滚动到下一个
                    RecyclerView.LayoutManager layoutManager
                            = recyclerViewBanner.getLayoutManager();
                    // initBanner always sets a SmoothLLinearLayoutManager; the instanceof check
                    // only guards the cast.
                    if (layoutManager instanceof SmoothLLinearLayoutManager) {
                        int nextPosition = ((SmoothLLinearLayoutManager) layoutManager).findFirstVisibleItemPosition() + 1;
                        recyclerViewBanner.smoothScrollToPosition(nextPosition);
                    }
                }

                @Override
                public void onFinish() {

                }
            };
        }
        bannerTimer.start();
    }

    /**
     * Rebuilds templateGroups from scratch. A fresh clone of baseGroup, filtered by
     * selectedFrameCount, goes in at index 0, followed by PreviewManager's groups for the same
     * count. The negation of showAllGroups is passed as the second argument. Callers must push the
     * new list to the adapters themselves.
     */
    private void updateGroupList() {
        TemplateGroup allProject = baseGroup.clone();
        PreviewManager.getInstance().filterGroupByFrameCount(allProject, selectedFrameCount);
        templateGroups = PreviewManager.getInstance().getFilteredGroups(selectedFrameCount, !showAllGroups);
        templateGroups.add(0, allProject);
    }

    /**
     * Applies a filter option, with 0 meaning All; choosing the option already active does
     * nothing. It restyles the labels, rebuilds the groups, and keeps the same group selected
     * through a case-insensitive name match, falling back to page 0. It then restarts the preview
     * and closes the panel. Example: tapping "3 Frames" stores 3 in both fields, while tapping All
     * stores 0 and -1.
     */
    private void selectFrameCount(int frameNumbers) {
        if (selectedFrameFilter == frameNumbers) {
            return;
        }
        for (int i = 0; i < frameFilterViews.size(); i++) {
            if (i < frameFilterOptions.size()) {
                if (frameNumbers == frameFilterOptions.get(i)) {
                    frameFilterViews.get(i).setTextColor(Color.parseColor("#000000"));
                    frameFilterViews.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    frameFilterViews.get(i).setTextColor(Color.parseColor("#cccccc"));
                    frameFilterViews.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }

        selectedFrameFilter = frameNumbers;
        selectedFrameCount = frameNumbers == 0 ? -1 : frameNumbers;

        // Captures the shown group before the list is replaced, so it can be matched by name in
        // the new list.
        currentGroup = templateGroups.get(viewPager.getCurrentItem());
        updateGroupList();
        updateFrameCountText();
        // The adapters are null until initGroupRecycler and initViewPager have run; without them
        // only the fields and text are updated.
        if (pagerAdapter != null && viewPager != null && groupAdapter != null) {
            pagerAdapter.setGroups(templateGroups);
            groupAdapter.setGroups(templateGroups);
            boolean found = false;
            for (int i = 0; i < templateGroups.size(); i++) {
                TemplateGroup newGroup = templateGroups.get(i);
                if (currentGroup != null && !TextUtils.isEmpty(currentGroup.group)) {
                    if (currentGroup.group.equalsIgnoreCase(newGroup.group)) {
                        currentGroup = newGroup;
                        groupAdapter.setSelectedGroup(currentGroup);
                        // Moves only to a page the pager adapter already has.
                        if (pagerAdapter != null && pagerAdapter.getCount() > i) {
                            viewPager.setCurrentItem(i);
                        }
                        found = true;
                        break;
                    }
                }
            }
            // When the previous group has disappeared after filtering, or has an empty name,
            // selection falls back to the all-templates group at index 0.
            if (!found) {
                viewPager.setCurrentItem(0);
                currentGroup = templateGroups.get(0);
                groupAdapter.setSelectedGroup(currentGroup);
            }
        }
        // The 50 ms delay gives the pager time to lay out its new pages before the page's
        // RecyclerView is looked up by passing the page index to findViewById, as the other
        // startPreview calls do.
        ThreadUtils.postDelayed(() -> {
            if (viewPager != null) {
                PreviewManager.getInstance().startPreview(viewPager.getCurrentItem(), (RecyclerView) viewPager.findViewById(viewPager.getCurrentItem()));
                if (groupRecyclerView != null) {
                    groupRecyclerView.smoothScrollToPosition(viewPager.getCurrentItem());
                }
            }
        }, 50);
        if (llScreen != null) {
            llScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a grid of option labels for frame counts 0 to 9, four per row, which gives three rows
     * with two blank cells at the end. Option 0 reads All and starts black and bold, option 1 uses
     * the singular string and the rest use the plural. The panel height is set to rowCount × 33 +
     * 30 dp, which is 129 dp for three rows.
     */
    private void initFrameFilter() {
        // When the launch info already fixed a frame count, the panel and its indicator views are
        // made INVISIBLE; onClickFrame only toggles between GONE and VISIBLE.
        if (selectedFrameCount > 0) {
            llScreen.setVisibility(View.INVISIBLE);
            ivScreenSelect.setVisibility(View.INVISIBLE);
            tvSelectNum.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < 10; i++) {
            frameFilterOptions.add(i);
        }
        frameFilterViews = new ArrayList<>();
        // Rounds up: 10 options give 2 full rows plus a remainder of 2, so 3 rows.
        int rowCount = frameFilterOptions.size() / 4;
        if (frameFilterOptions.size() % 4 > 0) {
            rowCount++;
        }
        for (int i = 0; i < rowCount; i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(33));
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 4; j++) {
                int index = j + i * 4;
                // -1 marks padding cells past the option list. They still take a weighted slot so
                // the last row's labels keep equal widths, but they get no text or listener and
                // are not tracked.
                int frameNum = -1;
                if (index < frameFilterOptions.size()) {
                    frameNum = frameFilterOptions.get(index);
                }
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtils.dp2px(33));
                params.weight = 1;
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(params);

                textView.setTextColor(Color.parseColor("#cccccc"));
                textView.setTextSize(14f);
                if (frameNum == 0) {
                    textView.setTextColor(Color.parseColor("#000000"));
                    textView.setText(getResources().getString(R.string.All));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setTag(frameNum);
                    textView.setOnClickListener(this);
                    frameFilterViews.add(textView);
                } else if (frameNum == 1) {
                    textView.setText(frameNum + " " + getResources().getString(R.string.Frame));
                    textView.setTag(frameNum);
                    textView.setOnClickListener(this);
                    frameFilterViews.add(textView);
                } else {
                    if (index < frameFilterOptions.size()) {
                        textView.setText(frameNum + " " + getResources().getString(R.string.Frames));
                        textView.setTag(frameNum);
                        textView.setOnClickListener(this);
                        frameFilterViews.add(textView);
                    }
                }

                linearLayout.addView(textView);
            }
            llScreen.addView(linearLayout);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llScreen.getLayoutParams();
        params.height = DisplayUtils.dp2px(rowCount * 33 + 30);
    }

    /**
     * Fetches the filtered all-templates group, keeps a clone as baseGroup and registers it with
     * PreviewManager, then builds templateGroups. The default group is matched by exact,
     * case-sensitive name, unlike the case-insensitive match in selectFrameCount, and index 0 is
     * used when nothing matches.
     */
    private void initGroups() {
        TemplateGroup allGroup = ConfigManager.getInstance().getAllTemplatesFiltered(!showAllGroups);
        baseGroup = allGroup.clone();

        PreviewManager.getInstance().setAllGroup(baseGroup);
        updateGroupList();
        if (defaultGroupName != null) {
            for (TemplateGroup group : templateGroups) {
                if (group.group.equals(defaultGroupName)) {
                    currentGroup = group;
                    break;
                }
            }
        }
        if (currentGroup == null) {
            currentGroup = templateGroups.get(0);
        }
    }

    /**
     * A tap on a group scrolls the strip to it and switches pages without animation. The preview
     * starts in a post, after the switch, so the page's view can be found. The strip is hidden
     * when templateGroups holds only the all-templates group.
     */
    private void initGroupRecycler() {
        TemplateGroupAdapter adapter = new TemplateGroupAdapter(templateGroups);
        adapter.setSelectedGroup(currentGroup);
        adapter.setOnGroupSelectedListener(group -> {
            int newIndex = templateGroups.indexOf(group);
            currentGroup = templateGroups.get(newIndex);
            groupRecyclerView.smoothScrollToPosition(newIndex);
            viewPager.setCurrentItem(newIndex, false);
            viewPager.post(() -> {
                PreviewManager.getInstance().startPreview(newIndex, (RecyclerView) viewPager.findViewById(newIndex));
            });
        });

        groupRecyclerView.setAdapter(adapter);
        groupAdapter = adapter;
        LinearLayoutManager layoutManager = new CenterLayoutManager1(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        groupRecyclerView.setLayoutManager(layoutManager);
        // Posted so the strip has been laid out before it scrolls to the initial group.
        groupRecyclerView.post(() -> {
            if (currentGroup != null) {
                groupRecyclerView.smoothScrollToPosition(templateGroups.indexOf(currentGroup));
            }
        });

        if (templateGroups.size() <= 1) {
            groupRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the page adapter. Template taps go to onTemplateSelected, plus analytics for the entry
     * source. List scrolling moves the banner. A list already at its top calls hideBanner;
     * otherwise hideBanner runs while offsetY is below 1.5 × bannerHeight and showBanner runs past
     * that. Example: with bannerHeight 460 the threshold is 690, so an offset of 600 calls
     * hideBanner and 700 calls showBanner.
     */
    private void initViewPager() {
        TemplatePagerAdapter adapter = new TemplatePagerAdapter(templateGroups, new TemplatePagerAdapter.OnPageListener() {
            @Override
            public void onItemClick(String templateId) {
                onTemplateSelected(templateId);

                if (getLaunchInfo().isFromSeeAll()) {
                    AnalyticsTracker.logEvent("\u5355\u51fbseeall_\u5355\u51fb\u6a21\u677f");
                }
                if (getLaunchInfo().isFromQuickEdit()) {
                    AnalyticsTracker.logEvent("\u5feb\u901f\u7f16\u8f91_\u5355\u51fb\u52a0\u53f7_edit_\u5355\u51fb\u6a21\u677f");
                }
            }

            @Override
            public void onPageScrolled(int offsetY, RecyclerView recyclerView) {
                String scrollMessage = "onChangeScroll: " + offsetY + "   " + recyclerView.canScrollVertically(-1);
                if (bannerHeight == 0) {
                    return;
                }
                if (recyclerView != null && !recyclerView.canScrollVertically(-1)) {
                    hideBanner();
                } else {
                    if ((float) offsetY < ((float) bannerHeight * 1.5f)) {
                        hideBanner();
                    } else {
                        showBanner();
                    }
                }
            }
        });
        viewPager.setAdapter(adapter);
        pagerAdapter = adapter;

        int index = 0;
        if (currentGroup != null) {
            index = templateGroups.indexOf(currentGroup);
            // Opens on the initial group's page without animation; the index is kept for the first
            // preview below.
            viewPager.setCurrentItem(index, false);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the strip only when its selection differs from the new page, as it
                // already does after a strip tap.
                if (templateGroups.indexOf(groupAdapter.getSelectedGroup()) != position) {
                    groupAdapter.setSelectedGroup(templateGroups.get(position));
                    groupRecyclerView.smoothScrollToPosition(position);
                }
                adapter.selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Previews restart only after a swipe has settled, and stop as soon as dragging
                // begins, so only the page that ends up in view plays.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int currentItem = viewPager.getCurrentItem();
                    PreviewManager.getInstance().startPreview(currentItem, (RecyclerView) viewPager.findViewById(currentItem));
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    PreviewManager.getInstance().stopPreview();
                }
            }
        });

        int finalIndex = index;
        // The first preview is delayed by 100 ms so the initial page exists when it is looked up.
        ThreadUtils.postDelayed(() -> {
            PreviewManager.getInstance().startPreview(finalIndex, (RecyclerView) viewPager.findViewById(finalIndex));
        }, 100);
    }

    /**
     * Logs analytics, then opens EditActivity with the template id, the group and any media from
     * the launching intent, under the same key string. It also passes the launch info rebuilt with
     * the template id, and adds entry-source analytics after starting the editor.
     */
    private void openEditor(String group, String templateId) {
        AnalyticsTracker.logCompositeEvent("\u6a21\u677f\u4f7f\u7528\u60c5\u51b5", "\u70b9\u51fb\u7f16\u8f91", templateId);
        if (FeatureConfig.getInstance().fromStoryArt) {
            AnalyticsTracker.logCompositeEvent("\u52a8\u6001\u6a21\u677f\u8054\u52a8", "\u7f16\u8f91\u5b8c\u6210\u7387", "\u8fdb\u5165\u6a21\u677f\u7f16\u8f91\u9875");
        }
        Intent editIntent = new Intent(this, EditActivity.class);
        editIntent.putExtra("storyName", templateId);
        editIntent.putExtra("group", group);
        editIntent.putExtra("formWork", false);
        ArrayList<PhoneMedia> mediaData = getIntent().getParcelableArrayListExtra(KEY_MEDIA_DATA);
        editIntent.putExtra("mediaData", mediaData);
        editIntent.putExtra(ActivityParams.extrasKey, getLaunchInfo()
                .toBuilder()
                .setTemplateId(templateId)
                .build());
        startActivity(editIntent);

        if (getLaunchInfo().isFromSeeAll()) {
            AnalyticsTracker.logEvent("\u5355\u51fbseeall_\u5355\u51fb\u6a21\u677f_\u8fdb\u5165\u7f16\u8f91\u9875");
            StoryAnalytics.logSeeAllTemplate(templateId, "\u70b9\u51fb");
        }
        if (getLaunchInfo().isFromQuickEdit()) {
            AnalyticsTracker.logEvent("\u5feb\u901f\u7f16\u8f91_\u5355\u51fb\u52a0\u53f7_edit_\u8fdb\u5165\u7f16\u8f91\u9875");
            StoryAnalytics.logQuickEditTemplate(getLaunchInfo().getFrameCount(), templateId, "\u70b9\u51fb");
        }
    }

    /**
     * Handles a template tap. Taps within 500 ms of the last accepted one are dropped, and gated
     * taps also reset that clock. A tap goes to the purchase page when its group is a category
     * name that is not unlocked, or when the template is VIP and the user is not. Otherwise
     * template3d groups go through openTemplate and other templates download their project and
     * then open openEditor. The two display analytics events are logged when the download starts,
     * not when it succeeds.
     */
    private void onTemplateSelected(String templateId) {
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        TemplateGroup templateGroup = ConfigManager.getInstance().findTemplateGroupByTemplateId(templateId);
        // The template id must belong to a known group, because the group name is read without a
        // null check.
        String group = templateGroup.group;
        if (!TextUtils.isEmpty(group) && ConfigManager.getInstance().getCategoryNames().contains(group)
                && (!VipManager.getInstance().isGroupUnlocked(group))) {
            AnalyticsTracker.logCompositeEvent("\u5185\u8d2d\u9875\u9762", "\u6a21\u677f", templateId);
            if (getLaunchInfo().isFromSeeAll()) {
                StoryAnalytics.logSeeAllTemplate(templateId, "\u5185\u8d2d\u8fdb\u5165");
            }
            if (getLaunchInfo().isFromQuickEdit()) {
                StoryAnalytics.logQuickEditTemplate(getLaunchInfo().getFrameCount(), templateId, "\u5185\u8d2d\u8fdb\u5165");
            }
            FeatureConfig.getInstance().showPurchasePage(this, group, getLaunchInfo().toBuilder().setTemplateId(templateId).build());
            return;
        }

        // The second gate passes setVip(true) in the launch info, which the group gate leaves out.
        if (!TextUtils.isEmpty(templateId) && ConfigManager.getInstance().getTemplateInfo(templateId).isVip && (!VipManager.getInstance().isVip())) {
            AnalyticsTracker.logCompositeEvent("\u5185\u8d2d\u9875\u9762", "\u6a21\u677f", templateId);
            if (getLaunchInfo().isFromGroup()) {
                StoryAnalytics.logGroupAction(group, "\u5185\u8d2d\u8fdb\u5165");
            }
            StoryAnalytics.logTemplateAction(group, templateId, "\u5185\u8d2d\u8fdb\u5165");
            FeatureConfig.getInstance().showPurchasePage(this, group, getLaunchInfo()
                    .toBuilder()
                    .setTemplateId(templateId)
                    .setVip(true)
                    .build());
            return;
        }

        // Looks the group up again by name to read its template3d flag, which decides the editor
        // path.
        TemplateGroup selectedGroup = ConfigManager.getInstance().findTemplateGroup(group);
        if (selectedGroup != null && selectedGroup.template3d) {
            openTemplate(ConfigManager.getInstance().getTemplateInfo(templateId));
            return;
        }
        Project project = ConfigManager.getInstance().getProject(templateId);
        ProjectDownloader.create(this, project).setCallback(new ProjectDownloader.ProjectDownloadCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess() {
                        openEditor(group, project.templateId);
                    }
                })
                .run();
        AnalyticsTracker.logCompositeEvent("\u6a21\u677f\u5c55\u793a\u60c5\u51b5", group + "_" + templateId + "_\u70b9\u51fb", "");
        AnalyticsTracker.logCompositeEvent("\u6a21\u677f\u5c55\u793a\u60c5\u51b5", group + "_" + templateId + "_\u7f16\u8f91", "");
    }

    private void updateFrameCountText() {
        // Non-positive counts, including the -1 used for All, show empty text.
        tvSelectNum.setText(selectedFrameCount > 0 ? "" + selectedFrameCount : "");
    }

    @OnClick(R.id.btn_back)
    void onBack() {
        finish();
    }

    /**
     * Toggles the filter panel between GONE and VISIBLE. INVISIBLE, set when a launch frame count
     * exists, matches neither branch, so the panel then stays closed.
     */
    @OnClick(R.id.ll_select)
    void onClickFrame() {
        if (llScreen != null && llScreen.getVisibility() == View.GONE) {
            llScreen.setVisibility(View.VISIBLE);
        } else if (llScreen != null && llScreen.getVisibility() == View.VISIBLE) {
            llScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Setup runs in a fixed order: initGroups fills templateGroups and currentGroup before the
     * group strip and pager read them. The empty-state check then reads index 0. The activity
     * subscribes to EventBus last, after pagerAdapter exists for onVipStateChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates);
        unbinder = ButterKnife.bind(this);

        defaultGroupName = getIntent().getStringExtra(KEY_DEFAULT_GROUP_NAME);
        // A missing or empty group name shows all groups; the negated flag reaches the
        // ConfigManager and PreviewManager filters.
        if (TextUtils.isEmpty(defaultGroupName)) {
            showAllGroups = true;
        }
        selectedFrameCount = getLaunchInfo().getFrameCount();
        updateFrameCountText();
        PreviewManager.getInstance().attach(this);
        initGroups();
        initGroupRecycler();
        initViewPager();
        initFrameFilter();
        initBanner();
        // The empty-state text appears only when the all-templates group at index 0 has no
        // templates after filtering.
        tvEmpty.setVisibility(templateGroups.get(0).templateIds.size() > 0 ? View.INVISIBLE : View.VISIBLE);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes and detaches from PreviewManager before teardown, and stops the banner
        // timer so no tick fires on destroyed views.
        EventBus.getDefault().unregister(this);
        PreviewManager.getInstance().detach(this);
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Back while a filter other than All is active resets the filter to All and returns without
     * calling super, so the key does not reach the default handling. Otherwise the key is handled
     * normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectedFrameFilter > 0) {
                selectFrameCount(0);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the tracked filter labels are handled here, and their Integer tag is the
        // frame-count option.
        if (v instanceof TextView && frameFilterViews != null && frameFilterViews.contains(v)) {
            TextView textView = frameFilterViews.get(frameFilterViews.indexOf(v));
            Object tag = textView.getTag();
            if (tag instanceof Integer) {
                selectFrameCount((Integer) tag);
            }
        }
    }

    /**
     * Shows a folder tip 250 ms after a project is updated, naming the folder that holds the
     * event's file, or passing null when none is found. The activity is checked again because it
     * may be closing by the time the delayed task runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWorkUpdateEvent(ProjectUpdateEvent event) {
        ThreadUtils.postDelayed(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            WorkFolder workFolder = WorkFolderManager.getInstance().findFolderByFileName(event.fileName);
            if (workFolder == null) {
                FolderUtils.showFolderTip(this, null);
            } else {
                FolderUtils.showFolderTip(this, workFolder.folderName);
            }
        }, 250);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad area is hidden for users with any purchase, and this is re-checked on every
        // resume.
        if (adLayout != null) {
            if (VipManager.getInstance().hasAnyPurchase()) {
                adLayout.setVisibility(View.GONE);
            } else {
                adLayout.setVisibility(View.VISIBLE);
            }
        }

        // Restarts the preview for the visible page whenever the screen returns to the foreground.
        if (viewPager != null) {
            int currentIndex = viewPager.getCurrentItem();
            PreviewManager.getInstance().startPreview(currentIndex,
                    (RecyclerView) viewPager.findViewById(currentIndex));
        }
    }

    /**
     * Refreshes the page adapters after a VIP change, then restarts the current page's preview in
     * a post, so it runs after the refreshed pages have been laid out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateChanged(VipStateChangeEvent event) {
        pagerAdapter.refreshAdapters();
        viewPager.post(() -> PreviewManager.getInstance().startPreview(viewPager.getCurrentItem(), (RecyclerView) viewPager.findViewById(viewPager.getCurrentItem())));
    }
}
