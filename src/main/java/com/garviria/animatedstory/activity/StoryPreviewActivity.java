/*
 * Shows the templates of one group as swipeable video previews, kept in step with a horizontal
 * thumbnail strip, a row of group tabs and a grid of media-count filters. On launch, init resolves
 * groupName from the intent. loadTemplateIds then copies the group's ids into templateIds and
 * filters them into templateIdList, which the pager adapter and the thumbnail adapter both read;
 * currentPosition is the shared index into that list. Page selection, resume, filter changes and
 * regained network each show the current video if it is downloaded, or start its download;
 * EventBus progress events update the page only while the activity is resumed. Tapping edit goes
 * through gotoEdit, which either opens a purchase page or downloads the project or zip before
 * opening the editor or the photo picker.
 */
package com.garviria.animatedstory.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.adapter.CenterLayoutManager;
import com.garviria.animatedstory.adapter.ZoomPageTransformer;
import com.garviria.animatedstory.adapter.StoryPageTransformer;
import com.garviria.animatedstory.adapter.PreviewTemplateAdapter;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.TemplateInfo;
import com.garviria.animatedstory.bean.VideoConfig;
import com.garviria.animatedstory.bean.event.ProjectUpdateEvent;
import com.garviria.animatedstory.bean.event.VideoDownloadEvent;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.dialog.DownloadFailDialog;
import com.garviria.animatedstory.dialog.FolderUtils;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.download2.TemplateZipDownloader;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.media_picker.PhotoPickerActivityV2;
import com.garviria.animatedstory.modules.mywork.model.WorkFolder;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderManager;
import com.garviria.animatedstory.download2.ProjectDownloader;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.storage.StoryAnalytics;
import com.garviria.animatedstory.util.ThreadUtils;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.util.analysislog.Ext;
import com.garviria.animatedstory.util.analysislog.PostMan;
import com.garviria.animatedstory.util.analysislog.ReportBugRequest;
import com.garviria.animatedstory.view.MoTextView;
import com.garviria.animatedstory.view.TemplateView;
import com.prilaren.utils.JsonUtil;
import com.person.hgylib.util.DisplayUtils;
import com.strange.androidlib.base.BaseActivity;
import com.strange.androidlib.base.ActivityParams;
import com.sunchen.netbus.NetBus;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.NetType;

import app.analytics.AnalyticsTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the back button, the filter button and every filter cell. It also
 * serves as the TemplateView callback that receives edit taps, and as the thumbnail adapter's
 * item-click listener.
 */
public class StoryPreviewActivity extends BaseActivity implements View.OnClickListener, TemplateView.TemplateCallback, PreviewTemplateAdapter.OnItemClickListener {

    @BindView(R.id.bt_back)
    ImageView btBcak;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.ll_template_group)
    LinearLayout linearLayoutTemplateGroup;
    @BindView(R.id.ll_template_group_message)
    LinearLayout linearLayoutTemplateGroupMessage;
    @BindView(R.id.scroll_view_template_group)
    HorizontalScrollView scrollViewTemplateGroup;

    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.tv_clip_message)
    TextView textViewClipMessage;
    @BindView(R.id.tv_time_message)
    TextView textViewTimeMessage;

    @BindView(R.id.bt_screen_select)
    ImageView btScreenSelect;
    @BindView(R.id.ll_screen)
    LinearLayout llScreen;
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;
    @BindView(R.id.template_recycle)
    RecyclerView templateRecycle;
    @BindView(R.id.ad_layout)
    RelativeLayout adLayout;
    /**
     * Holds the clickable filter cells in the same order as mediaCountFilters, so index i in both
     * lists refers to the same filter. Blank padding cells are never added here, which keeps the
     * two lists aligned for selectMediaCountFilter.
     */
    private ArrayList<TextView> screenFilterViews;

    /**
     * Holds the key of the current group. It may be remapped from the intent through the group
     * keymap, and selectGroupTab replaces it when the user switches tabs.
     */
    private String groupName;
    /**
     * Template id requested by the intent; onCreate uses it to pick the starting page.
     */
    private String storyName;
    /**
     * The pager's measured height from the first layout. Group switches reuse it because the
     * pager's own height has by then been overwritten with the fitted height.
     */
    private int viewPagerHeight;
    private PagerAdapter pageAdapter;
    private List<RelativeLayout> groupLayouts;
    private ObjectAnimator scrollXAnimator;
    private ObjectAnimator scrollYAnimator;
    /**
     * All template ids of the current group, unfiltered. It is created lazily in loadTemplateIds
     * and refilled in place by switchTemplateGroup.
     */
    private List<String> templateIds;
    /**
     * The filtered ids that are actually shown. The same list instance is handed to
     * PreviewTemplateAdapter and read by the pager adapter, so it is only ever cleared and
     * refilled, never replaced.
     */
    List<String> templateIdList = new ArrayList<>();
    /**
     * Index into templateIdList of the selected page. previousPosition keeps the page that was
     * selected before it.
     */
    int currentPosition;
    private int previousPosition;
    private PreviewTemplateAdapter templateAdapter;
    private TemplateGroup templateGroup;
    /**
     * The active filter: 0 means all, 1 to 9 match an exact media count, and 10 matches any count
     * above 9. switchTemplateGroup sets it to -1 so the next filter call is not skipped as a
     * repeat.
     */
    private int selectedMediaCount;
    /**
     * Static, so it is shared by every instance of this activity. It holds at most one id, the
     * last template recorded as shown.
     */
    private static List<String> lastShownTemplate;

    /**
     * Download events are ignored unless this is true; onResume sets it and onPause clears it.
     */
    private boolean resumed = false;
    /**
     * Becomes false when the network is lost, so only the first connection afterwards triggers
     * refreshCurrentVideo.
     */
    private boolean autoDownloadEnabled = true;
    /**
     * Time of the last accepted edit tap; gotoEdit uses it to drop taps that come within 500 ms.
     */
    private long lastGotoEditTime = 0;
    /**
     * Sorted distinct filter values with 0 for All, rebuilt by buildScreenFilters.
     */
    private List<Integer> mediaCountFilters = new ArrayList<>();

    /**
     * Rebuilds the filter grid for the current templateIdList. Both lists must be emptied first
     * because buildScreenFilters only appends to them.
     */
    private void resetScreenFilters() {
        mediaCountFilters.clear();
        if (screenFilterViews != null) {
            screenFilterViews.clear();
        }
        llScreen.removeAllViews();
        buildScreenFilters();
    }

    /**
     * Example: a count of 12 shows ">9" with a 4dp right margin, 3 shows "3" with an 8dp margin,
     * and 0 leaves the badge empty. The wider text gets the smaller margin.
     */
    private void updateSelectNumText() {
        // 防止超过两位数，这里限制最大数字为>9
        if (selectedMediaCount >= 10) {
            tvSelectNum.setText(">9");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvSelectNum.getLayoutParams();
            layoutParams.rightMargin = DisplayUtils.dp2px(4f);
            tvSelectNum.setLayoutParams(layoutParams);
        } else {
            // A value of 0 (All) or -1 shows no number.
            tvSelectNum.setText(selectedMediaCount > 0 ? selectedMediaCount + "" : "");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvSelectNum.getLayoutParams();
            layoutParams.rightMargin = DisplayUtils.dp2px(8f);
            tvSelectNum.setLayoutParams(layoutParams);
        }
    }

    /**
     * Logs a show event only when the current template differs from the last one recorded, then
     * keeps just that id. Example: swiping A, B, A logs A, B, A, while repeated calls on the same
     * page log once.
     */
    private void recordShownTemplate() {
        if (viewPager == null || pageAdapter == null) {
            return;
        }
        int position = viewPager.getCurrentItem();
        // Assumes the pager's current item is a valid index into templateIdList.
        String templateId = templateIdList.get(position);
        if (lastShownTemplate == null) {
            lastShownTemplate = new ArrayList<>();
        }
        if (!lastShownTemplate.contains(templateId)) {
            StoryAnalytics.logTemplateEvent(groupName, templateId, "展示");
        }
        lastShownTemplate.clear();
        lastShownTemplate.add(templateId);
    }


    /**
     * On the storyart launch path, returns through the stored callback if there is one and
     * otherwise opens the other app for this group. The activity finishes in either case.
     */
    private void finishWithVipCheck() {
        if (FeatureConfig.getInstance().fromStoryArt) {
            if (!TextUtils.isEmpty(FeatureConfig.getInstance().storyArtCallback)) {
                FeatureConfig.getInstance().backToStoryArt(this, groupName);
            } else {
                FeatureConfig.getInstance().openStoryArt(this, groupName);
            }

        }
        finish();
    }

    /**
     * Reads currentPosition when the posted runnable runs, not when it is posted. An already
     * downloaded video is shown at once; otherwise the download is started through
     * ThreadUtils.execute with a fresh VideoConfig.
     */
    private void refreshCurrentVideo() {
        ThreadUtils.post(() -> {
            DownloadState state = ResourceDownloader.getInstance().getVideoState(VideoConfig.getFileName(templateIdList.get(currentPosition)));
            if (viewPager != null) {
                TemplateView currentView = (TemplateView) viewPager.findViewWithTag(currentPosition);
                if (currentView != null) {
                    if (state == DownloadState.SUCCESS) {
                        currentView.showVideo();
                        currentView.hideProgress();
                    } else {
                        ThreadUtils.execute(() -> ResourceDownloader.getInstance().downloadVideo(new VideoConfig(templateIdList.get(currentPosition))));
                    }
                }
            }
        });
    }

    /**
     * Downloads "<templateId>.zip" first. Only on success does it open the photo picker, passing
     * the template's media count and id; a failed download does nothing here.
     */
    private void openPhotoPicker(final TemplateInfo templateInfo) {
        TemplateZipDownloader.create(this, templateInfo.templateId + ".zip").setCallback(new TemplateZipDownloader.ZipDownloadCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess() {
                Intent intent = PhotoPickerActivityV2.createIntent(StoryPreviewActivity.this);
                intent.putExtra("picCount", templateInfo.mediaCount);
                intent.putExtra("templateId", templateInfo.templateId);
                startActivity(intent);
            }
        }).run();
    }

    /**
     * Collects the distinct media counts of the shown templates, clamping anything above 9 to 10,
     * and lays them out four to a row. Example: counts 1, 3, 3 and 12 give the filters [0, 1, 3,
     * 10] in one row; five filters give two rows, the second with one cell and three blank ones.
     */
    private void buildScreenFilters() {
        // 0 stands for All and is always present; sorting places it before any positive count.
        mediaCountFilters.add(0);
        for (String templateId : templateIdList) {
            int mediaCount = ConfigManager.getInstance().getTemplateInfo(templateId).mediaCount;
            if (mediaCount > 9) {
                mediaCount = 10;
            }
            if (!mediaCountFilters.contains(mediaCount)) {
                mediaCountFilters.add(mediaCount);
            }
        }
        Collections.sort(mediaCountFilters);

        int mediaCountFiltersSize = mediaCountFilters.size();
        screenFilterViews = new ArrayList<>();
        // Ceiling division: 5 filters give 5 / 4 = 1, plus 1 for the remainder, so 2 rows.
        int rowCount = mediaCountFiltersSize / 4;
        if (mediaCountFiltersSize % 4 > 0) {
            rowCount += 1;
        }
        for (int i = 0; i < rowCount; i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(33f)));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 4; j++) {
                int index = i * 4 + j;
                int mediaCount;
                if (index < mediaCountFilters.size()) {
                    mediaCount = mediaCountFilters.get(index);
                } else {
                    // -1 marks a padding cell beyond the last filter.
                    mediaCount = -1;
                }
                TextView textView = new TextView(this);
                // Width 0 with weight 1 gives every cell in a row, blank ones included, the same
                // width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtils.dp2px(33f));
                params.weight = 1;
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(params);
                textView.setTextColor(Color.parseColor("#cccccc"));
                textView.setTextSize(14f);
                // All is styled as selected at build time, which matches the initial
                // selectedMediaCount of 0.
                if (mediaCount == 0) {
                    textView.setTextColor(Color.BLACK);
                    textView.setText(getResources().getString(R.string.All));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setTag(mediaCount);
                    textView.setOnClickListener(this);
                    screenFilterViews.add(textView);
                    linearLayout.addView(textView);
                    continue;
                }

                // Every clamped count shares the tag 10, the value loadTemplateIds treats as "more
                // than 9".
                if (mediaCount >= 10) {
                    textView.setText(">9 " + getResources().getString(R.string.Frames));
                    textView.setTag(10);
                    textView.setOnClickListener(this);
                    screenFilterViews.add(textView);
                    linearLayout.addView(textView);
                    continue;
                }
                // Uses the singular label for exactly one media item.
                if (mediaCount == 1) {
                    textView.setText(mediaCount + " " + getResources().getString(R.string.Frame));
                    textView.setTag(mediaCount);
                    textView.setOnClickListener(this);
                    screenFilterViews.add(textView);
                    linearLayout.addView(textView);
                }
                // 如果是在数据之内,那么继续添加
                else if (index < mediaCountFilters.size()) {
                    textView.setText(mediaCount + " " + getResources().getString(R.string.Frames));
                    textView.setTag(mediaCount);
                    textView.setOnClickListener(this);
                    screenFilterViews.add(textView);
                    linearLayout.addView(textView);
                }
                // 如果超出数据范围，设置空白的view
                else {
                    // The blank cell only fills space: it gets no tag, no listener and is not
                    // added to screenFilterViews.
                    linearLayout.addView(textView);
                }
            }
            llScreen.addView(linearLayout);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llScreen.getLayoutParams();
        // 33dp per row plus 30dp; for example, two rows give 96dp.
        layoutParams.height = DisplayUtils.dp2px(rowCount * 33 + 30);
    }


    /**
     * Builds one tab per configured group. Each tab is a RelativeLayout tagged with the group key,
     * with the label as child 0 and the underline as child 1; selectGroupTab depends on that child
     * order.
     */
    private void buildTemplateGroupTabs() {
        List<TemplateGroup> templateGroups = ConfigManager.getInstance().getTemplateGroups();
        if (templateGroups == null) {
            return;
        }

        // 动态添加切换动画组的groupItem
        for (TemplateGroup group : templateGroups) {
            // 布局
            RelativeLayout relativeLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = DisplayUtils.dp2px(10f);
            params.rightMargin = DisplayUtils.dp2px(10f);
            relativeLayout.setLayoutParams(params);
            relativeLayout.setTag(group.group);

            // 文字
            MoTextView textView = new MoTextView(this);
            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textView.setLayoutParams(textViewParams);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTextSize(16f);
            textView.setGravity(Gravity.CENTER);
            // Only the visible label drops " Animation"; the tags keep the full group key used for
            // matching.
            textView.setText(group.group.replace(" Animation", ""));
            textView.setTag(group.group);
            textView.setOnClickListener(v -> selectGroupTab((String) v.getTag()));
            relativeLayout.addView(textView);

            // 下划线
            View lineView = new View(this);
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(2f));
            lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lineParams.bottomMargin = DisplayUtils.dp2px(10f);
            lineView.setLayoutParams(lineParams);
            lineView.setBackgroundResource(R.drawable.shade_bg_00000_1dp);
            // The underline stays hidden until its tab is selected, at which point selectGroupTab
            // sets its width to the label's width.
            lineView.setVisibility(View.INVISIBLE);
            relativeLayout.addView(lineView);

            linearLayoutTemplateGroup.addView(relativeLayout);
            groupLayouts.add(relativeLayout);
        }


        // Defers the first selection until after layout, so the labels and tabs have measured
        // widths for the underline and for centering the strip.
        btBcak.post(() -> {
            if (isDestroyed()) {
                return;
            }
            selectGroupTab(groupName);
        });
    }

    private void initTemplateRecycle() {
        // The thumbnail adapter receives the shared templateIdList, so filtering and group
        // switches only need a notify to refresh it.
        templateAdapter = new PreviewTemplateAdapter(this, templateIdList, this);
        templateRecycle.setAdapter(templateAdapter);
        templateRecycle.setLayoutManager(new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Left padding is half of the screen width minus 69dp. Example: a 1080px screen at density
        // 3 gives (1080 - 207) / 2 = 436px.
        templateRecycle.setPadding((com.garviria.animatedstory.util.ScreenUtils.getScreenWidth() - com.garviria.animatedstory.util.ScreenUtils.dpToPx(3 * 23)) / 2, 0, 0, 0);
    }

    private void initViewPager() {
        // Runs after layout so getHeight returns the real height. The pager is fitted to the first
        // template's aspect ratio inside a box of screen width minus 94dp by pager height minus
        // 58dp; the 14dp padding and the 58dp text height are then added back.
        btBcak.post(() -> {
            if (viewPager == null) {
                return;
            }

            int padding = DisplayUtils.dp2px(14);
            int textHeight = DisplayUtils.dp2px(58);
            int textWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(16 + 64);

            viewPagerHeight = viewPager.getHeight();
            RectF rectF = new RectF(0, 0, textWidth - padding, viewPagerHeight - textHeight);
            TemplateInfo templateInfo = ConfigManager.getInstance().getTemplateInfo(templateIdList.get(0));
            DisplayUtils.fitRect(rectF, templateInfo.width, templateInfo.height);
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.width = (int) (rectF.width() + padding);
            params.height = (int) (rectF.height() + textHeight);
            viewPager.setLayoutParams(params);
        });

        // An empty list ends the activity before any adapter is created.
        if (templateIdList == null || templateIdList.size() <= 0) {
            ToastUtil.showShortToastNow("配置加载失败，请重试！！！");
            finish();
            return;
        }

        pageAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return templateIdList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            // POSITION_NONE makes notifyDataSetChanged recreate every page. This is needed because
            // filtering, group switches and VIP changes all alter what each position shows.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                String templateId = templateIdList.get(position);
                VideoConfig config = new VideoConfig(templateId);
                TemplateView view = new TemplateView(StoryPreviewActivity.this, config, groupName, templateId, StoryPreviewActivity.this);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                ViewGroup.LayoutParams.MATCH_PARENT));
                // The Integer position tag is how findViewWithTag locates a page throughout this
                // class.
                view.setTag(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((TemplateView) object);
            }
        };

        viewPager.setAdapter(pageAdapter);
        viewPager.setPageMargin(com.garviria.animatedstory.util.ScreenUtils.dpToPx(20));
        // Keeps up to three pages alive on each side, so the neighbouring views can be found by
        // tag for prefetching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Early return when the position equals currentPosition. Any code that sets
                // currentPosition before moving the pager must therefore show the page itself.
                if (position == currentPosition) {
                    return;
                }
                previousPosition = currentPosition;
                currentPosition = position;
                // Stops and hides the video on the page being left.
                TemplateView previousView = (TemplateView) viewPager.findViewWithTag(previousPosition);
                if (previousView != null) {
                    previousView.videoView.stopPlayback();
                    previousView.hideVideo();
                }

                // A downloaded video is shown, a download in progress shows its current percent,
                // and anything else starts a download with the page's config.
                TemplateView currentView = (TemplateView) viewPager.findViewWithTag(currentPosition);
                if (currentView != null) {
                    String fileName = VideoConfig.getFileName(templateIdList.get(position));
                    DownloadState state = ResourceDownloader.getInstance().getVideoState(fileName);
                    if (state == DownloadState.SUCCESS) {
                        currentView.showVideo();
                        currentView.hideProgress();
                    } else if (state == DownloadState.ING) {
                        currentView.showProgress();
                        currentView.updateProgress(currentView.config.getPercent());
                    } else {
                        currentView.showProgress();
                        ResourceDownloader.getInstance().downloadVideo(currentView.config);
                    }
                }

                // Prefetches the neighbouring videos that are neither downloaded nor downloading.
                // This happens only when the neighbour's view exists.
                if (position > 0) {
                    DownloadState state = ResourceDownloader.getInstance().getVideoState(VideoConfig.getFileName(templateIdList.get(position - 1)));
                    if (state != DownloadState.SUCCESS && state != DownloadState.ING) {
                        TemplateView preView = (TemplateView) viewPager.findViewWithTag(position - 1);
                        if (preView != null) {
                            ResourceDownloader.getInstance().downloadVideo(preView.config);
                        }
                    }
                }
                if (position < templateIdList.size() - 1) {
                    DownloadState state = ResourceDownloader.getInstance().getVideoState(VideoConfig.getFileName(templateIdList.get(position + 1)));
                    if (state != DownloadState.SUCCESS && state != DownloadState.ING) {
                        TemplateView preView = (TemplateView) viewPager.findViewWithTag(position + 1);
                        if (preView != null) {
                            ResourceDownloader.getInstance().downloadVideo(preView.config);
                        }
                    }
                }

                // Scrolls the thumbnail strip to the new page and marks it selected.
                if (templateAdapter != null) {
                    templateRecycle.getLayoutManager().smoothScrollToPosition(templateRecycle, new RecyclerView.State(), position);
                    templateAdapter.setSelectedPosition(currentPosition);
                }

                updateClipMessage();
                recordShownTemplate();
            }
        });
        // Picks the page transformer by API level; both are drawn without a hardware layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPager.setPageTransformer(false, new StoryPageTransformer(), View.LAYER_TYPE_NONE);
        } else {
            viewPager.setPageTransformer(false, new ZoomPageTransformer(), View.LAYER_TYPE_NONE);
        }

        // The delayed call records the first page shown, which onPageSelected never reports
        // because of its early return.
        ThreadUtils.postDelayed(() -> {
            recordShownTemplate();
        }, 200);
    }

    private void init() {
        Intent intent = getIntent();

        // Decrypts the "mostoryCode" extra; the result is checked only on the storyart path below.
        String code = com.prilaren.feedback.crypto.DesCipher.decrypt(intent.getStringExtra("mostoryCode"));
        storyName = intent.getStringExtra("storyName");
        groupName = intent.getStringExtra("group");
        // Group names found in the keymap are replaced by their mapped key before any lookup.
        if (groupName != null && ConfigManager.getInstance().getGroupKeymap().containsKey(groupName)) {
            groupName = ConfigManager.getInstance().getGroupKeymap().get(groupName);
        }

        boolean storyArt = intent.getBooleanExtra("storyart", false);
        if (storyArt) {
            // A storyart launch without the expected code finishes at once; onCreate checks
            // isFinishing right after init and stops there.
            if (!"wow,so` great.`.`".equals(code)) {
                finish();
                return;
            }
            storyName = storyName.replace("story", "");
            AnalyticsTracker.logCompositeEvent("模板展示情况", "StoryArt联动", groupName + "_" + storyName);
            AnalyticsTracker.logCompositeEvent("动态模板联动","编辑完成率", "进入模板预览页");
            // Stores the VIP end time and the return callback. The end time is persisted only when
            // it is nonzero.
            FeatureConfig.getInstance().vipEndTime = intent.getLongExtra("vipEndTime", 0);
            FeatureConfig.getInstance().storyArtCallback = intent.getStringExtra("activity");
            if (FeatureConfig.getInstance().vipEndTime != 0) {
                PreferenceHelper.putLong("vipEndTime", FeatureConfig.getInstance().vipEndTime);
            }
            String purchaseGroup = intent.getStringExtra("purchaseGroup");
            // An empty purchaseGroup leaves the unlocked groups unchanged.
            if (!TextUtils.isEmpty(purchaseGroup)) {
                VipManager.getInstance().setUnlockedArtStoryGroups(purchaseGroup);
            }

            // A failed report must not stop the activity from starting, so the exception is only
            // printed.
            try {
                reportBug();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Assigned on every launch so that a value left over from an earlier launch is
        // overwritten.
        FeatureConfig.getInstance().fromStoryArt = storyArt;
        tvGroup.setVisibility(View.INVISIBLE);

        // Null when no group matches; updateClipMessage then returns without changing anything.
        templateGroup = ConfigManager.getInstance().findTemplateGroup(groupName);

        // Must exist before buildTemplateGroupTabs adds tabs to it.
        groupLayouts = new ArrayList<>();
    }

    /**
     * Centers tab number position in the screen. Example: a tab left of 400, a strip margin of 20,
     * a tab width of 100 and a 1080px screen give 400 + 20 + 50 - 540 = -70.
     */
    private void scrollGroupTabTo(int position, boolean animate) {
        if (linearLayoutTemplateGroup == null || scrollViewTemplateGroup == null) {
            return;
        }

        int count = linearLayoutTemplateGroup.getChildCount();
        if (position < 0 || position >= count) {
            return;
        }
        View child = linearLayoutTemplateGroup.getChildAt(position);
        int leftMargin = ((RelativeLayout.LayoutParams) scrollViewTemplateGroup.getLayoutParams()).leftMargin;
        int scrollX = child.getLeft() + leftMargin + child.getMeasuredWidth() / 2 - DisplayUtils.getScreenWidth() / 2;
        if (animate) {
            animateScrollTo(scrollX, 0);
        } else {
            // Without animation, scrolls by the difference between the target and the current
            // scroll, which lands on scrollX.
            scrollViewTemplateGroup.scrollBy(scrollX - scrollViewTemplateGroup.getScrollX(), 0);
        }
    }

    private void selectMediaCountFilter(int mediaCount) {
        // Selecting the active filter again does nothing; callers that need a reload set
        // selectedMediaCount to -1 first.
        if (selectedMediaCount == mediaCount) {
            return;
        }

        // Stops the video on the page at previousPosition before the pages are rebuilt.
        TemplateView current = (TemplateView) viewPager.findViewWithTag(previousPosition);
        if (current != null) {
            current.videoView.stopPlayback();
            current.hideVideo();
        }

        // Restyles the cells by index, relying on screenFilterViews being aligned with
        // mediaCountFilters.
        for (int i = 0; i < screenFilterViews.size(); i++) {
            if (i < mediaCountFilters.size()) {
                if (mediaCount == mediaCountFilters.get(i)) {
                    screenFilterViews.get(i).setTextColor(Color.BLACK);
                    screenFilterViews.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    screenFilterViews.get(i).setTextColor(Color.parseColor("#cccccc"));
                    screenFilterViews.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }

        selectedMediaCount = mediaCount;
        // Refilters templateIdList in place for the new count.
        loadTemplateIds();

        if (templateAdapter != null && pageAdapter != null) {

            // Resetting the adapter and notifying both adapters rebuilds every page from the
            // refiltered list.
            viewPager.setAdapter(pageAdapter);
            templateAdapter.notifyDataSetChanged();
            pageAdapter.notifyDataSetChanged();
            // After 30ms, once the rebuilt pages exist, jumps to the first page. Because
            // currentPosition is already 0, onPageSelected returns early, so this block shows that
            // page's video and message itself.
            ThreadUtils.postDelayed(() -> {
                if (viewPager == null || templateRecycle == null || templateRecycle.getLayoutManager() == null) {
                    return;
                }
                currentPosition = 0;
                previousPosition = 0;
                viewPager.setCurrentItem(0);
                templateRecycle.getLayoutManager().smoothScrollToPosition(templateRecycle, new RecyclerView.State(), 0);
                templateAdapter.setSelectedPosition(currentPosition);

                // 手动触发第一个view的显示
                TemplateView currentView = (TemplateView) viewPager.findViewWithTag(currentPosition);
                if (currentView != null) {
                    DownloadState state = ResourceDownloader.getInstance().getVideoState(VideoConfig.getFileName(templateIdList.get(currentPosition)));
                    if (state == DownloadState.SUCCESS) {
                        currentView.showVideo();
                        currentView.hideProgress();
                    } else if (state == DownloadState.ING) {
                        currentView.showProgress();
                        currentView.updateProgress(currentView.config.getPercent());
                    } else {
                        currentView.showProgress();
                        ResourceDownloader.getInstance().downloadVideo(currentView.config);
                    }
                }

                updateClipMessage();
            }, 30);
        }

        // Hides the filter grid after every choice and refreshes the badge.
        if (llScreen != null) {
            llScreen.setVisibility(View.GONE);
        }
        updateSelectNumText();
    }

    /**
     * Records the tap and opens EditActivity for the current template. The launch info is copied
     * with the template id and a preview flag added.
     */
    private void gotoEditor() {
        String templateId = templateIdList.get(currentPosition);
        AnalyticsTracker.logCompositeEvent("模板使用情况", "点击编辑", templateId);
        if (FeatureConfig.getInstance().fromStoryArt) {
            AnalyticsTracker.logCompositeEvent("动态模板联动", "编辑完成率", "进入模板编辑页");
        }
        // The group completion event is logged only when the launch info is enabled.
        if (getLaunchInfo().isEnabled()) {
            StoryAnalytics.logGroupEvent(groupName, "完成");
        }
        StoryAnalytics.logTemplateEvent(groupName, templateId, "点击");
        Intent intent = new Intent(StoryPreviewActivity.this, EditActivity.class);
        intent.putExtra("storyName", templateId);
        intent.putExtra("group", groupName);
        intent.putExtra("formWork", false);
        intent.putExtra(ActivityParams.extrasKey, getLaunchInfo().toBuilder().setTemplateId(templateId).setFromPreview(true).build());
        startActivity(intent);

    }

    /**
     * Replaces templateIds in place with the new group's ids. Setting selectedMediaCount to -1
     * forces selectMediaCountFilter(0) to run, which reloads the full list and restarts from the
     * first page.
     */
    private void switchTemplateGroup(String target) {
        TemplateGroup newGroup = ConfigManager.getInstance().findTemplateGroup(target);
        if (newGroup == null) {
            return;
        }
        groupName = newGroup.group;
        templateGroup = newGroup;
        templateIds.clear();
        templateIds.addAll(templateGroup.templateIds);
        selectedMediaCount = -1;
        currentPosition = 0;
        selectMediaCountFilter(0);
        updateClipMessage();
    }

    /**
     * Highlights the tab whose tag matches ignoring case and scrolls it to the center. If no tab
     * matches, pos stays 0 and nothing else happens. If the group is already current, only the
     * highlight and scroll occur, as in the first posted call from buildTemplateGroupTabs.
     */
    private void selectGroupTab(String group) {
        String target = null;
        int pos = 0;
        int count = 0;
        for (RelativeLayout layout : groupLayouts) {
            if (((String) layout.getTag()).equalsIgnoreCase(group)) {
                ((TextView) layout.getChildAt(0)).setTextColor(Color.parseColor("#000000"));
                layout.getChildAt(1).setVisibility(View.VISIBLE);
                // The underline is sized to the label's measured width, which is why the first
                // selection is posted until after layout.
                layout.getChildAt(1).getLayoutParams().width = ((TextView)layout.getChildAt(0)).getWidth();
                layout.getChildAt(1).setLayoutParams(layout.getChildAt(1).getLayoutParams());
                target = group;
                pos = count;
            } else {
                ((TextView) layout.getChildAt(0)).setTextColor(Color.parseColor("#999999"));
                layout.getChildAt(1).setVisibility(View.INVISIBLE);
            }
            count++;
        }

        scrollGroupTabTo(pos, true);

        if (TextUtils.isEmpty(target) || target.equalsIgnoreCase(groupName)) {
            return;
        }


        switchTemplateGroup(target);

        // The filter grid is rebuilt because templateIdList now holds a different group.
        resetScreenFilters();

        // Refits the pager to the new group's first template using the stored viewPagerHeight,
        // since the pager's current height is the previously fitted one.
        btBcak.post(() -> {
            if (viewPager == null) {
                return;
            }

            int padding = DisplayUtils.dp2px(14);
            int textHeight = DisplayUtils.dp2px(58);
            int textWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(16 + 64);

            RectF rectF = new RectF(0, 0, textWidth - padding, viewPagerHeight - textHeight);
            TemplateInfo templateInfo = ConfigManager.getInstance().getTemplateInfo(templateIdList.get(0));
            DisplayUtils.fitRect(rectF, templateInfo.width, templateInfo.height);
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.width = (int) (rectF.width() + padding);
            params.height = (int) (rectF.height() + textHeight);
            viewPager.setLayoutParams(params);
        });
    }

    /**
     * Loads templateIds from the group once; if it is still empty, templateIdList is left as it
     * was. Otherwise the list is refilled: 0 keeps every id, and 10 keeps every template with more
     * than 9 items. Example: with filter 10, counts 12 and 15 are both kept; with filter 3 only
     * templates with exactly 3 are kept.
     */
    private void loadTemplateIds() {
        if (templateIds == null) {
            templateIds = new ArrayList<>();
            TemplateGroup group = ConfigManager.getInstance().findTemplateGroup(groupName);
            if (group != null) {
                templateIds.clear();
                templateIds.addAll(group.templateIds);
            }
        }
        if (templateIds == null || templateIds.size() == 0) {
            return;
        }
        if (templateIdList == null) {
            templateIdList = new ArrayList<>();
        }
        // Cleared and refilled in place so both adapters see the change through the same list.
        templateIdList.clear();
        if (selectedMediaCount == 0) {
            templateIdList.addAll(templateIds);
        } else {
            for (String templateId : templateIds) {
                // Null ids are skipped only when a filter is active; the All branch copies them as
                // they are.
                if (templateId == null) {
                    continue;
                }
                int mediaCount = ConfigManager.getInstance().getTemplateInfo(templateId).mediaCount;
                if (mediaCount == selectedMediaCount) {
                    templateIdList.add(templateId);
                } else if (selectedMediaCount > 9 && mediaCount > 9) {
                    templateIdList.add(templateId);
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateClipMessage() {
        if (templateGroup == null) {
            return;
        }
        if (templateGroup.template3d) {
            linearLayoutTemplateGroupMessage.setVisibility(View.VISIBLE);
            // Stops on an out-of-range position after the message row has already been made
            // visible.
            if (currentPosition >= templateIdList.size()) {
                return;
            }
            String currentTemplateId = templateIdList.get(currentPosition);
            for (TemplateInfo templateInfo : templateGroup.getTemplateInfos()) {
                if (templateInfo.templateId.equals(currentTemplateId)) {
                    if (templateInfo.mediaCount > 1) {
                        textViewClipMessage.setText(templateInfo.mediaCount + " clips");
                    } else {
                        textViewClipMessage.setText(templateInfo.mediaCount + " clip");
                    }
                    if (templateInfo.time < 10) {
                        textViewTimeMessage.setText("00:0" + templateInfo.time);
                    } else {
                        textViewTimeMessage.setText("00:" + templateInfo.time);
                    }

                }
            }
        } else {
            linearLayoutTemplateGroupMessage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void gotoEdit(String templateId) {
        if (System.currentTimeMillis() - lastGotoEditTime < 500) {
            return;
        }
        lastGotoEditTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(groupName) && ConfigManager.getInstance().getCategoryNames().contains(groupName) && !VipManager.getInstance().isGroupUnlocked(groupName)) {
            AnalyticsTracker.logCompositeEvent("内购页面", "模板", templateId);
            if (getLaunchInfo().isEnabled()) {
                StoryAnalytics.logGroupEvent(groupName, "内购进入");
            }
            StoryAnalytics.logTemplateEvent(groupName, templateId, "内购进入");
            FeatureConfig.getInstance().showPurchasePage(
                    this,
                    groupName,
                    getLaunchInfo().toBuilder().setTemplateId(templateId).setFromPreview(true).build()
            );
        } else if (!TextUtils.isEmpty(templateId) && ConfigManager.getInstance().getTemplateInfo(templateId).isVip && !VipManager.getInstance().isVip()) {
            AnalyticsTracker.logCompositeEvent("内购页面", "模板", templateId);
            if (getLaunchInfo().isEnabled()) {
                StoryAnalytics.logGroupEvent(groupName, "内购进入");
            }
            StoryAnalytics.logTemplateEvent(groupName, templateId, "内购进入");
            FeatureConfig.getInstance().showPurchasePage(
                    this,
                    groupName,
                    getLaunchInfo().toBuilder().setTemplateId(templateId).setFromPreview(true).build()
            );
        } else {
            TemplateGroup group = ConfigManager.getInstance().findTemplateGroup(groupName);
            if (group != null && group.template3d) {
                openPhotoPicker(ConfigManager.getInstance().getTemplateInfo(templateId));
                return;
            }

            // run only starts the download: the editor opens in onSuccess, and a failure does
            // nothing here.
            ProjectDownloader.create(this, ConfigManager.getInstance().getProject(templateId))
                    .setCallback(new ProjectDownloader.ProjectDownloadCallback() {
                        @Override
                        public void onSuccess() {
                            gotoEditor();
                        }

                        @Override
                        public void onFailure() {
                        }
                    }).run();

            // 点击模板上的编辑时 统计
            AnalyticsTracker.logCompositeEvent("模板展示情况", groupName + "_" + templateId + "_点击", "");
            AnalyticsTracker.logCompositeEvent("模板展示情况", groupName + "_" + templateId + "_编辑", "");
        }
    }

    @Override
    public void onItemClick(int position) {
        viewPager.setCurrentItem(position);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Same exit path as the back button.
        finishWithVipCheck();
    }

    @Override
    public void onClick(View v) {
        // 如果点击的是筛选内容
        if (v instanceof TextView) {
            if (screenFilterViews != null && screenFilterViews.contains(v)) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    selectMediaCountFilter((int) tag);
                }
            }
        }
        switch (v.getId()) {
            case R.id.bt_back:
                finishWithVipCheck();
                break;
            case R.id.bt_screen_select:
                // Toggles the filter grid between shown and gone.
                if (llScreen != null && llScreen.getVisibility() == View.GONE) {
                    llScreen.setVisibility(View.VISIBLE);
                } else if (llScreen != null && llScreen.getVisibility() == View.VISIBLE) {
                    llScreen.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_story_preview);
        com.garviria.animatedstory.util.ScreenUtils.initScreenMetrics(this);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        try {
            NetBus.getInstance().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Users with any purchase see no ads.
        boolean adFree = VipManager.getInstance().hasAnyPurchase();
        if (adFree) {
            this.setAdEnabled(false);
        }
        btBcak.setOnClickListener(this);
        btScreenSelect.setOnClickListener(this);

        // init fields
        init();
        if (isFinishing()) {
            return;
        }
        loadTemplateIds();
        if (templateIdList == null || templateIdList.size() == 0) {
            finish();
            return;
        }
        // 选中指定的模板
        currentPosition = templateIdList.indexOf(storyName);
        if (currentPosition < 0){
            currentPosition = 0;
        }
        initViewPager();
        initTemplateRecycle();
        buildScreenFilters();
        buildTemplateGroupTabs();
        updateSelectNumText();
        updateClipMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both buses that onCreate registered.
        NetBus.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While a filter is active, back resets it to All and returns false without calling the
        // superclass, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectedMediaCount > 0) {
                selectMediaCountFilter(0);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed makes onReceiveDownloadEvent ignore progress until the next resume.
        resumed = false;
        TemplateView currentView = (TemplateView) viewPager.findViewWithTag(currentPosition);
        if (currentView == null) {
            return;
        }
        if (currentView.videoView.isPlaying()) {
            currentView.videoView.pause();
        }
        currentView.videoView.stopPlayback();
        currentView.hideVideo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDownloadEvent(VideoDownloadEvent event) {
        if (!resumed) {
            return;
        }

        VideoConfig config = (VideoConfig) event.target;
        if (config == null) {
            return;
        }
        TemplateView currentView = (TemplateView) viewPager.findViewWithTag(currentPosition);
        if (currentView == null || currentView.config == null || !currentView.config.templateId.equals(config.templateId)) {
            return;
        }
        currentView.updateProgress(config.getPercent());
        if (config.downloadState == DownloadState.SUCCESS || config.getPercent() == 100) {
            if (config.downloaded) {
                return;
            }
            config.downloaded = true;
            currentView.showVideo();
            currentView.hideProgress();
        } else if (config.downloadState == DownloadState.ING) {
            currentView.showProgress();
        } else if (config.downloadState == DownloadState.FAIL) {
            new DownloadFailDialog(this).show();
            currentView.hideProgress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWorkUpdateEvent(ProjectUpdateEvent event) {
        ThreadUtils.postDelayed(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            WorkFolder folder = WorkFolderManager.getInstance().findFolderByFileName(event.fileName);
            if (folder == null) {
                FolderUtils.showFolderTip(this, null);
            } else {
                FolderUtils.showFolderTip(this, folder.folderName);
            }
        }, 250);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadUi(VipStateChangeEvent event) {

        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        AnalyticsTracker.trackResume(this);
        AnalyticsTracker.logCompositeEvent("制作完成率", "进入预览", "进入预览");

        if (currentPosition < templateIdList.size() && currentPosition >= 0) {
            templateAdapter.setSelectedPosition(currentPosition);
            templateRecycle.getLayoutManager().smoothScrollToPosition(templateRecycle, new RecyclerView.State(), currentPosition);

            // Posted runnables run after setCurrentItem below, so the page lookup sees the pager
            // at the restored position.
            viewPager.post(() -> {
                if (viewPager == null) {
                    return;
                }

                TemplateView currentView = (TemplateView) viewPager.findViewWithTag(currentPosition);
                if (currentView != null) {
                    DownloadState state = ResourceDownloader.getInstance().getVideoState(VideoConfig.getFileName(templateIdList.get(currentPosition)));
                    if (state == DownloadState.SUCCESS) {
                        currentView.showVideo();
                        currentView.hideProgress();
                    } else if (state == DownloadState.ING) {
                        currentView.showProgress();
                        currentView.updateProgress(currentView.config.getPercent());
                    } else {
                        currentView.showProgress();
                        ResourceDownloader.getInstance().downloadVideo(new VideoConfig(templateIdList.get(currentPosition)));
                    }
                }

                updateClipMessage();
            });
            // When this equals currentPosition, onPageSelected returns early, which is why the
            // posted block shows the video itself.
            viewPager.setCurrentItem(currentPosition);

            viewPager.post(() -> {
                if (adLayout != null) {
                    // Any purchase collapses the ad area to zero height; otherwise it wraps its
                    // content.
                    if (VipManager.getInstance().hasAnyPurchase()) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
                        params.height = 0;
                        adLayout.setLayoutParams(params);
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        adLayout.setLayoutParams(params);
                    }
                }
            });
            return;
        }
        currentPosition = 0;
    }

    @NetSubscribe(mode = NetType.NONE)
    public void onNetworkLost() {
        autoDownloadEnabled = false;
    }

    @NetSubscribe(mode = NetType.MOBILE_CONNECT)
    public void onMobileConnected() {
        if (!autoDownloadEnabled) {
            autoDownloadEnabled = true;
            refreshCurrentVideo();
        }
    }

    @NetSubscribe(mode = NetType.WIFI_CONNECT)
    public void onWifiConnected() {
        if (!autoDownloadEnabled) {
            autoDownloadEnabled = true;
            refreshCurrentVideo();
        }
    }

    /**
     * Cancels any running scroll animation, then animates the tab strip's scroll position.
     * Example: scrollX 120 gives 100, under 150, so 150ms; 600 gives 500, so 300ms; a negative
     * target also gets 150ms.
     */
    public void animateScrollTo(int scrollX, int scrollY) {
        if (scrollViewTemplateGroup == null) {
            return;
        }
        if (scrollXAnimator != null && scrollXAnimator.isRunning()) {
            scrollXAnimator.cancel();
        }
        if (scrollYAnimator != null && scrollYAnimator.isRunning()) {
            scrollYAnimator.cancel();
        }
        scrollXAnimator = ObjectAnimator.ofInt(scrollViewTemplateGroup, "scrollX", scrollX);
        scrollYAnimator = ObjectAnimator.ofInt(scrollViewTemplateGroup, "scrollY", scrollY);
        AnimatorSet animatorSet = new AnimatorSet();
        if (scrollX / 1.2 < 150) {
            animatorSet.setDuration(150);
        } else {
            animatorSet.setDuration(300);
        }
        animatorSet.playTogether(scrollXAnimator, scrollYAnimator);
        animatorSet.start();
    }

    /**
     * Builds a report with the device maker, model and SDK level. The device code, story name and
     * VIP end time are added as a JSON ext. It is posted asynchronously: a failure is only printed
     * and the response is ignored.
     */
    public void reportBug() {
        ReportBugRequest request = new ReportBugRequest();
        request.appName = "Mostory Android StoryArt Vip";
        request.appVersion = "2.3.5";
        request.deviceBrand = Build.MANUFACTURER;
        request.deviceVersion = Build.MODEL;
        request.os = "" + Build.VERSION.SDK_INT;

        Ext ext = new Ext();
        ext.deviceCode = AnalyticsTracker.getDeviceCode();
        ext.storyName = storyName;
        ext.vipEndTime = FeatureConfig.getInstance().vipEndTime;

        request.ext = JsonUtil.toJson(ext);

        PostMan.getInstance().postBug("report", request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        });
    }

}
