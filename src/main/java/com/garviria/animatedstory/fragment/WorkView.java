/*
 * Hosts the my-work screen as a two-page pager of drafts and folders, with a title tab kept in
 * step with the pager, a multi-select edit mode and a tip banner about file storage. Clicks from
 * the draft and folder pages come back through listener callbacks into onWorkClick and
 * onFolderClick. Each click either toggles membership in the shared selectedItems list or opens
 * the work or folder. Opening a draft goes through a gate that may ask for a rewarded ad or a
 * purchase before the project is downloaded and the editor started. selectedItems, isSelectMode
 * and the bar visibilities change together in enterSelectMode and exitSelectMode, and list
 * scrolling is summed to slide the host activity's bottom bar in and out.
 */
package com.garviria.animatedstory.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ads.AppSettings;
import ads.reward.RewardCallback;
import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.EditActivity;
import com.garviria.animatedstory.activity.MainActivity;
import com.garviria.animatedstory.activity.SettingsActivity;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.billing.AdStrategyManager;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.dialog.TipDialog;
import com.garviria.animatedstory.dialog2.ConfirmDialog;
import com.garviria.animatedstory.download2.ProjectDataFixer;
import com.garviria.animatedstory.download2.ProjectDownloader;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.garviria.animatedstory.download2.TemplateZipDownloader;
import com.garviria.animatedstory.modules.mywork.activity.FolderDetailActivity;
import com.garviria.animatedstory.modules.mywork.model.WorkFile;
import com.garviria.animatedstory.modules.mywork.model.WorkFolder;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderManager;
import com.garviria.animatedstory.modules.mywork.view.FolderPickerDialog;
import com.garviria.animatedstory.modules.mywork.view.TitleSwitchTab;
import com.garviria.animatedstory.modules.mywork.view.WorkDraftView;
import com.garviria.animatedstory.modules.mywork.view.WorkFolderView;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.garviria.animatedstory.util.ToastUtil;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkView extends ConstraintLayout {
    private static final String TAG = "WorkFragment";
    @BindView(R.id.bottom_bar)ViewGroup bottomBar;
    @BindView(R.id.bottom_bar_shadow)View bottomBarShadow;
    @BindView(R.id.edit_bar)ViewGroup editBar;
    @BindView(R.id.nav)ViewGroup navigationBar;
    @BindView(R.id.rl_sdk30_file_tip)RelativeLayout rlSDK30FileTip;
    @BindView(R.id.tv_select_all)TextView tvSelectAll;
    @BindView(R.id.tv_select_count)TextView tvSelectCount;
    @BindView(R.id.title_switch_tab)TitleSwitchTab titleTab;
    @BindView(R.id.view_pager)ViewPager viewPager;
    @BindView(R.id.tv_sdk30_file_tip_message)TextView tvSDK30FileTipMessage;
    View rootView;
    private Context context;
    private Unbinder unbinder;
    /**
     * True only between enterSelectMode and exitSelectMode. While it is true selectedItems is a
     * non-null list, and while it is false the list is null, which is why updateSelectCount checks
     * for null.
     */
    private boolean isSelectMode;
    /**
     * Holds WorkFile and WorkFolder objects mixed together and is shared by both pages; each page
     * is given the whole list and picks out its own selection from it.
     */
    private List<Object>selectedItems;
    /**
     * Cached result of updateSelectAllButton for the page currently shown; onClickSelectAll reads
     * it to decide whether to select or clear that page.
     */
    private boolean isAllSelected = false;
    private WorkDraftView draftView;
    private WorkFolderView folderView;
    /**
     * Order fixed in initPages: index 0 is the draft page and index 1 the folder page, matching
     * the title tab indices.
     */
    private List<View>pageViews;
    /**
     * Reset before each rewarded ad and set by the reward callback, so closing the ad opens the
     * work only if a reward arrived in between.
     */
    private boolean adWatched = false;
    /**
     * Set together with pendingTemplateId when a purchase flow is launched from onWorkClick;
     * clearPendingTemplateId resets only the template id.
     */
    private String pendingGroup;
    private String pendingTemplateId;
    /**
     * Signed running total of vertical scroll in pixels since the bottom bar last moved or the
     * list reached its top; see onListScrolled.
     */
    private int scrollAccumulator = 0;

    /**
     * Serves the two prebuilt views from pageViews rather than creating pages, so the object
     * returned for a position is the view itself and isViewFromObject is an identity test.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            container.removeView((View) object);
        }
        @Override public int getCount(){ return pageViews.size(); }
        @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position){
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }
        @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object){
            return view == object;
        }
    };
    /**
     * Keeps the title tab, the select-all label and analytics in line with whichever page is
     * visible.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
            // Feeds a fractional page position so the tab indicator tracks the finger, e.g.
            // halfway from page 0 to page 1 gives 0.5.
            titleTab.setIndicatorOffset(position + positionOffset);
        }
        @Override public void onPageSelected(int position){
            titleTab.setSelectedIndex(position);
            // The select-all state depends on the visible page, so it is recomputed whenever the
            // page changes.
            updateSelectAllButton();
            // Logs an analytics event only when the folder page becomes the visible one.
            if(position == pageViews.indexOf(folderView)){
                AnalyticsTracker.logEvent("\u5de5\u7a0b\u6587\u4ef6\u7f16\u8f91_\u7ba1\u7406_\u6587\u4ef6\u5939");
            }
        }
        @Override public void onPageScrollStateChanged(int state){}
    };
    /**
     * Time of the last tap that passed the double-tap check in onWorkClick.
     */
    private long lastClickTime = 0;

    /**
     * Acts only when hosted in a MainActivity, because it hides that activity's bottom bar;
     * otherwise the view stays out of select mode. It starts with an empty selection, so the count
     * shows the prompt and the tip banner is hidden.
     */
    private void enterSelectMode(){
        if(context instanceof MainActivity){
            ((MainActivity)context).hideBottomBarImmediately();
            navigationBar.setVisibility(INVISIBLE);
            editBar.setVisibility(VISIBLE);
            isSelectMode=true;
            selectedItems = new ArrayList<>();
            updateSelectAllButton();
            updateSelectCount();
            updateTipVisibility();
        }
    }
    /**
     * Plain open with no rewarded ad watched, used when no lock applies.
     */
    private void openWork(WorkFile file, Project project){
        openWorkWithAdOption(file, project, false);
    }

    /**
     * Takes one of two paths by project type. A project with templateBean set needs its template
     * zip, named templateId plus ".zip", downloaded before EditTemplateActivity starts for a
     * result with the file name and watchAd flag. Any other project is passed through
     * ProjectDataFixer, downloaded, made the current project and opened in EditActivity. Download
     * failures are ignored and nothing opens.
     */
    private void openWorkWithAdOption(WorkFile file, Project project, boolean watchAd){
        if(project.templateBean != null){ // 3d
            if(context == null){
                return;
            }
            TemplateZipDownloader.create(context, project.templateId + ".zip")
                .setCallback(new TemplateZipDownloader.ZipDownloadCallback() {
                    @Override public void onSuccess() {
                        // The callback can run after the view is torn down, so context is checked
                        // again before starting an activity.
                        if(context == null){
                            return;
                        }
                        Intent intent = new Intent(context, EditTemplateActivity.class);
                        intent.putExtra("CATE", "reels");
                        intent.putExtra("ID", project.templateId);
                        intent.putExtra("PATH", file.fileName);
                        intent.putExtra("watchAd", watchAd);
                        ((Activity)context).startActivityForResult(intent, 5558);
                    }
                    @Override public void onFailure(){
                    }
                }).run();
            return;
        }
        ProjectDataFixer.getInstance().fixProject(project);
        ProjectDownloader.create(getContext(), project)
            .setCallback(new ProjectDownloader.ProjectDownloadCallback() {
                @Override public void onSuccess() {
                    if(context == null){
                        return;
                    }
                    // The current project is set before the editing copy is deleted and before
                    // EditActivity starts, so the editor opens on this project.
                    ProjectFileManager.getInstance().setCurrentProject(project);
                    ProjectFileManager.getInstance().deleteEditingProject();

                    Intent intent = new Intent(context, EditActivity.class);
                    intent.putExtra("formWork", true);
                    intent.putExtra("watchAd", watchAd);
                    context.startActivity(intent);
                    // Marks the file as touched a second after the editor is launched rather than
                    // on the launch path.
                    ThreadUtils.runOnMainThreadDelayed(() -> {
                        WorkFolderManager.getInstance().touchFile(file, null);
                    }, 1000);
                }
                @Override public void onFailure(){}
            }).run();
    }
    /**
     * Mirror of enterSelectMode, also guarded on MainActivity. It drops the selection from both
     * pages and nulls selectedItems, then refreshes the count and banner, which therefore must
     * cope with a null list.
     */
    private void exitSelectMode(){
        if(context instanceof MainActivity){
            ((MainActivity)context).showBottomBarImmediately();
            navigationBar.setVisibility(VISIBLE);
            editBar.setVisibility(INVISIBLE);
            isSelectMode=false;
            selectedItems=null;
            draftView.setSelectedFiles(null);
            folderView.setSelectedFiles(null);
            updateSelectCount();
            updateTipVisibility();
        }
    }
    /**
     * Builds both pages and wires their callbacks back into this view, attaches them to the pager
     * and syncs the title tab at index 0. It needs the bound views, so it runs after
     * ButterKnife.bind in initView. The edit action bar starts gone until a selection exists.
     */
    private void initPages(){
        draftView = new WorkDraftView(context);
        draftView.setCallback(new WorkDraftView.DraftListener() {
            @Override public void onDraftClicked(WorkFile file){
                onWorkClick(file);
            }
            // A change in draft data can change whether any drafts exist, which decides the
            // banner's visibility.
            @Override public void onDataChanged(){
                updateTipVisibility();
            }
            @Override public void onDraftListScrolled(RecyclerView recyclerView, int dx, int dy){
                WorkView.this.onListScrolled(recyclerView, dx, dy);
            }
        });
        folderView = new WorkFolderView(context);
        folderView.setCallback(new WorkFolderView.FolderListener() {
            @Override public void onFolderClicked(WorkFolder folder){
                onFolderClick(folder);
            }
            @Override public void onFolderListScrolled(RecyclerView recyclerView, int dx, int dy){
                WorkView.this.onListScrolled(recyclerView, dx, dy);
            }
        });
        pageViews = new ArrayList<>();
        pageViews.add(draftView);
        pageViews.add(folderView);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);

        // Tab taps drive the pager, and the pager listener drives the tab back, so both stay on
        // the same index.
        titleTab.setCallback(index -> onTabSelected(index));
        titleTab.setSelectedIndex(0);

        bottomBar.setVisibility(GONE);
        bottomBarShadow.setVisibility(GONE);

        SpannableString loginTip = new SpannableString("Due to Android's latest policy, projects may be removed totally if you uninstall the app(but original media files won't be deleted).");
        // The span covers offsets 17 to 30 of the message, the words "latest policy", which become
        // underlined grey link text that opens a TipDialog with a longer explanation.
        loginTip.setSpan(new ClickableSpan() {
            @Override public void onClick(@NonNull View widget){
                TipDialog tipDialog = new TipDialog(context,"Can't find the picture or video you want?","Hello, due to the privacy protection requirements of Google Play, we have modified the way of reading and writing files starting from version V2.9.9.\n\nIf your phone is using Android version above Android 11, once you uninstall the App, the projects you create,the fonts, musics and stickers you imported, will be removed totally.","");
                tipDialog.show();
            }

            @Override public void updateDrawState(@NonNull TextPaint ds){
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#999999"));
            }
        }, 17, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tvSDK30FileTipMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvSDK30FileTipMessage.setText(loginTip);

        updateTipVisibility();
    }
    /**
     * In select mode a click toggles the file in selectedItems and refreshes the labels; otherwise
     * it runs the unlock gate below and opens the draft.
     */
    private void onWorkClick(WorkFile file){
        if(isSelectMode){
            if(!selectedItems.contains(file)){
                selectedItems.add(file);
            }else{
                selectedItems.remove(file);
            }
            draftView.setSelectedFiles(selectedItems);
            updateSelectAllButton();
            updateSelectCount();
        }else{
            // A tap within 300 ms of the last one that passed this check is dropped, e.g. taps at
            // 1000 ms and 1200 ms see a 200 ms gap, so only the first goes on.
            long curTime = System.currentTimeMillis();
            if(curTime - lastClickTime < 300){
                return;
            }
            lastClickTime = curTime;
            File projectFile = ProjectFileManager.getInstance().getFile(file.fileName);
            Project project = ProjectFileManager.getInstance().loadProjectFromFile(projectFile);
            // A missing file, or one that fails to load into a Project, shows a toast instead of
            // opening.
            if(!projectFile.exists() || project == null){
                if(context == null){
                    return;
                }
                ToastUtil.showShortToastNow(context.getString(R.string.work_not_exist_hint));
                return;
            }
            AnalyticsTracker.logEvent("\u5de5\u7a0b\u6587\u4ef6\u7f16\u8f91_\u5355\u51fb\u8fdb\u5165");

            // state becomes 1 only when the project's group is a configured category that is
            // neither unlocked nor ad-free for this template. Otherwise group stays null and
            // templateId empty, and the lock query below is made with those values.
            int state = 0;
            String templateId = "";
            String group = null;
            if(ConfigManager.getInstance().getCategoryNames().contains(project.group)
                && !VipManager.getInstance().isGoodsIdUnlocked(project.group)
                && !VipManager.getInstance().isTemplateAdFree(project.templateId)){ // 检测合集是否需要订阅
                state = 1;
                group = project.group;
                templateId = project.templateId;
            }
            // 2: 需看激励广告解锁
            if(AdStrategyManager.getInstance().getTemplateLockStateByGroupId(group, templateId) == 2){
                // Cleared here so a reward from an earlier ad cannot open this work.
                adWatched = false;
                // The work opens with watchAd true only when the ad closes after a reward was
                // earned; closing without a reward, or a failure after this call returned true,
                // leaves it unopened.
                boolean displayVideoAd = AppSettings.getInstance().showRewardedAd(this, new RewardCallback() {
                    @Override public void onRewardEarned(String type, int amount){
                        adWatched = true;
                    }
                    @Override public void onRewardedAdClosed(){
                        if(adWatched){
                            openWorkWithAdOption(file, project, true);
                        }
                    }
                    @Override public void onRewardedAdFailedToShow(int code){}
                    @Override public void onRewardedAdOpened(){}
                });

                if(!displayVideoAd){ // 广告无法展示时直接进入
                    openWorkWithAdOption(file, project,false);
                }
            }else if(state != 0){ // 合集独享订阅合集
                // Launches the purchase for the category and remembers which group and template it
                // was for.
                FeatureConfig.getInstance().launchPurchase((Activity)this.context, group, templateId);
                pendingGroup = group;
                pendingTemplateId = templateId;
            }else if(ConfigManager.getInstance().getTemplateInfo(project.templateId).isVip
                && !VipManager.getInstance().isVip()
                && !VipManager.getInstance().isTemplateAdFree(project.templateId)){ // 需要订阅
                // Reached when the template itself is VIP and the user has neither VIP nor ad-free
                // access; the purchase uses the project's own group and template id.
                FeatureConfig.getInstance().launchPurchase((Activity)this.context, project.group, project.templateId);
                pendingGroup = group;
                pendingTemplateId = templateId;
            }else{// 直接进入
                openWork(file, project);
            }
        }
    }
    /**
     * Folder clicks toggle selection in select mode, as for drafts, and open the folder otherwise;
     * this path has no double-tap check.
     */
    private void onFolderClick(WorkFolder folder){
        if(isSelectMode){
            if(!selectedItems.contains(folder)){
                selectedItems.add(folder);
            }else{
                selectedItems.remove(folder);
            }
            folderView.setSelectedFiles(selectedItems);
            updateSelectAllButton();
            updateSelectCount();
        }else{
            openFolder(folder);
        }
    }
    private void onTabSelected(int index){
        viewPager.setCurrentItem(index, true);
    }

    /**
     * At the top of the list the bar slides in and the total resets. Away from the top, downward
     * scrolls add up until they pass DisplayUtils.dpToPx(100) and upward ones until they fall
     * below minus DisplayUtils.dpToPx(50), each sliding the bar and resetting. The total is not
     * reset on a change of direction: if those thresholds were 300 and 150 px, after 200 px down
     * the bar returns only after 350 px up.
     */
    private void onListScrolled(@NonNull RecyclerView recyclerView, int dx, int dy){
        if(context instanceof MainActivity){
            if(!recyclerView.canScrollVertically(-1)){
                ((MainActivity)context).slideBottomBarIn();
                scrollAccumulator = 0;
            }else{
                if(dy > 0){
                    scrollAccumulator += dy;
                    if(scrollAccumulator > DisplayUtils.dpToPx(100)){
                        ((MainActivity)context).slideBottomBarOut();
                        scrollAccumulator = 0;
                    }
                }else if(dy < 0){
                    scrollAccumulator += dy;
                    if(scrollAccumulator < -DisplayUtils.dpToPx(50)){
                        ((MainActivity)context).slideBottomBarIn();
                        scrollAccumulator = 0;
                    }
                }
            }
        }
    }

    /**
     * Hands the folder over through WorkFolderManager.currentFolder, since FolderDetailActivity is
     * started with no extras, so the field must be set first.
     */
    private void openFolder(WorkFolder folder){
        if(context == null || folder == null){
            return;
        }
        WorkFolderManager.getInstance().currentFolder = folder;
        Intent intent = new Intent(context, FolderDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * The banner shows only outside select mode, on API levels above 29, and only when at least
     * one draft or folder exists.
     */
    private void updateTipVisibility(){
        if(isSelectMode){
            rlSDK30FileTip.setVisibility(INVISIBLE);
        }else{
            if(android.os.Build.VERSION.SDK_INT > 29){
                if(rlSDK30FileTip != null){
                    int draftCount = WorkFolderManager.getInstance().getDraftsCopy().size();
                    rlSDK30FileTip.setVisibility((draftCount > 0 || WorkFolderManager.getInstance().getFoldersCopy().size() > 0) ? VISIBLE : INVISIBLE);
                }
            }else{
                rlSDK30FileTip.setVisibility(INVISIBLE);
            }
        }
    }
    /**
     * isAllSelected is true when every item on the visible page is in selectedItems, so an empty
     * page counts as all selected. It returns early outside select mode, so the null list is never
     * read.
     */
    private void updateSelectAllButton(){
        if(!isSelectMode){
            return;
        }
        boolean isDraftPage = (pageViews.get(viewPager.getCurrentItem()) == draftView);
        if(isDraftPage){
            isAllSelected = selectedItems.containsAll(draftView.files);
        }else{
            isAllSelected = selectedItems.containsAll(folderView.folders);
        }
        tvSelectAll.setText(isAllSelected ? "Deselect All" : "Select All");
        tvSelectAll.setTextColor(isAllSelected ? 0xFFFF6969 : 0xFF000000);
    }

    /**
     * Zero selections hide the action bar and its shadow and show a prompt; otherwise the text
     * switches between singular and plural, e.g. 3 gives "3 Projects Selected".
     */
    private void updateSelectCount(){
        int length = selectedItems==null ? 0 : selectedItems.size();
        bottomBar.setVisibility(length > 0 ? VISIBLE : GONE);
        bottomBarShadow.setVisibility(bottomBar.getVisibility());

        if(length==0){
            tvSelectCount.setText("Click To Select");
        }else if(length == 1){
            tvSelectCount.setText("1 Project Selected");
        }else{
            tvSelectCount.setText(length+ " Projects Selected");
        }
    }
    /**
     * Slides the banner up by animating translationY from 75 dp to 0 over 300 ms. On each frame
     * its height is set to 110 dp minus the current translation, so it grows from 35 dp to 110 dp.
     */
    public void showSdk30Tip() {
        if(rlSDK30FileTip == null){
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
            rlSDK30FileTip,
            View.TRANSLATION_Y,
            DisplayUtils.dpToPx(75), DisplayUtils.dpToPx(0));
        objectAnimator.setDuration(300);
        objectAnimator.addUpdateListener(animation -> {
            if(rlSDK30FileTip == null){
                return;
            }
            float value = (float) animation.getAnimatedValue();
            ViewGroup.MarginLayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) rlSDK30FileTip.getLayoutParams();
            // Keeps the computed height from going negative.
            if((DisplayUtils.dpToPx(110) - value) >= 0){
                marginLayoutParams.height = (int) (DisplayUtils.dpToPx(110) - value);
                rlSDK30FileTip.setLayoutParams(marginLayoutParams);
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation){
                super.onAnimationEnd(animation);
            }
        });
        objectAnimator.start();
    }
    /**
     * Shows the loading state, starts deleting selectedItems through WorkFolderManager and leaves
     * select mode at once; the spinner is hidden in the completion callback. exitSelectMode only
     * drops this view's reference and does not empty the list object already handed to the
     * manager.
     */
    public void deleteSelected(){
        if(context != null){
            ((MainActivity)context).showLoading(true);
        }
        WorkFolderManager.getInstance().deleteFromRoot(selectedItems, () -> {
            if(context != null){
                ((MainActivity)context).showLoading(false);
            }
        });
        exitSelectMode();
    }
    /**
     * Same flow as deleteSelected, but copies the selection to the root instead.
     */
    public void duplicateSelected(){
        if(context != null){
            ((MainActivity)context).showLoading(true);
        }
        WorkFolderManager.getInstance().copyToRoot(selectedItems, () -> {
            if(context != null){
                ((MainActivity)context).showLoading(false);
            }
        });
        exitSelectMode();
    }
    @OnClick(R.id.btn_settings) void onClickSetting(){
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }
    @OnClick(R.id.btn_mul_choice) void onClickMulChoice(){
        AnalyticsTracker.logEvent("\u5de5\u7a0b\u6587\u4ef6\u7f16\u8f91_\u7ba1\u7406");
        enterSelectMode();
    }
    /**
     * Toggles the whole visible page. Its items are first removed so none are added twice, then
     * all are re-added unless the page was already fully selected. Selections on the other page
     * are left as they are.
     */
    @OnClick(R.id.tv_select_all) void onClickSelectAll(){
        if(!isSelectMode){
            return;
        }
        boolean isDraftPage = (pageViews.get(viewPager.getCurrentItem()) == draftView);
        if(isDraftPage){
            selectedItems.removeAll(draftView.files);
            if(!isAllSelected){
                selectedItems.addAll(draftView.files);
            }
            draftView.setSelectedFiles(selectedItems);
        }else{
            selectedItems.removeAll(folderView.folders);
            if(!isAllSelected){
                selectedItems.addAll(folderView.folders);
            }
            folderView.setSelectedFiles(selectedItems);
        }
        updateSelectAllButton();
        updateSelectCount();
    }
    /**
     * Asks for confirmation with a count-aware message and hands the outcome to a
     * WorkViewDoneListener built on this view; it does nothing when the selection is empty.
     */
    @OnClick(R.id.btn_delete) void onClickDeleteBtn(){
        if(context == null){
            return;
        }
        if(selectedItems == null || selectedItems.size() == 0){
            return;
        }
        String hint = selectedItems.size() == 1 ?
            "Are you sure to delete 1 project?" :
            "Are you sure to delete "+selectedItems.size()+" projects?";
        ConfirmDialog.create(
            context,
            hint,"Delete",
            "Cancel",
            new WorkViewDoneListener(this)
        ).show();
    }
    @OnClick(R.id.btn_cancel) void onClickCancelSelect(){
        exitSelectMode();
    }
    /**
     * Same confirmation flow as delete, with the outcome handed to a WorkViewFinishListener built
     * on this view.
     */
    @OnClick(R.id.btn_duplicate) void onClickDuplicateBtn(){
        if(context == null){
            return;
        }
        if(selectedItems == null || selectedItems.size() == 0){
            return;
        }
        String hint = selectedItems.size() == 1 ?
                "Are you sure to duplicate 1 project?" :
                "Are you sure to duplicate "+selectedItems.size()+" projects?";
        ConfirmDialog.create(
                context,
                hint,"Duplicate",
                "Cancel",
                new WorkViewFinishListener(this)
        ).show();
    }

    @OnClick(R.id.btn_add_to) void onClickAddToBtn(){
        if(context == null){
            return;
        }
        AnalyticsTracker.logEvent("\u5de5\u7a0b\u6587\u4ef6\u7f16\u8f91_\u7ba1\u7406_\u6dfb\u52a0\u6587\u4ef6\u5939");

        if(selectedItems == null || selectedItems.size() == 0){
            return;
        }
        // In the picker callback the files are added to the folder before exitSelectMode nulls
        // selectedItems; the pager then moves to the folder page and the chosen folder opens.
        new FolderPickerDialog(context, selectedItems, null, folder -> {
            WorkFolderManager.getInstance().addFilesToFolder(selectedItems, folder);
            viewPager.setCurrentItem(pageViews.indexOf(folderView), true);
            exitSelectMode();
            openFolder(folder);
        }).show();
    }


    /**
     * Only this constructor stores the context and inflates the layout; the attribute-set
     * constructors do neither.
     */
    public WorkView(@NonNull Context context){
        super(context);
        this.context = context;
        initView();
    }
    public WorkView(@NonNull Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
    }
    public WorkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }
    /**
     * Inflates into this view as root, binds the annotated fields and click handlers, then builds
     * the pages. Binding must come first because initPages uses the bound views.
     */
    public void initView(){
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_my_story2, this);
        unbinder = ButterKnife.bind(this, rootView);
        initPages();
    }

    /**
     * Only a non-empty id is reset, to an empty string; a null id stays null.
     */
    public void clearPendingTemplateId(){
        if(!TextUtils.isEmpty(pendingTemplateId)){
            pendingTemplateId = "";
        }
    }

    /**
     * Reverse of showSdk30Tip: the translation goes from 0 to 75 dp and the height shrinks from
     * 110 dp to 35 dp over 300 ms.
     */
    public void hideSdk30Tip(){
        if(rlSDK30FileTip == null){
            return;
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
            rlSDK30FileTip,
            View.TRANSLATION_Y,
            DisplayUtils.dpToPx(0), DisplayUtils.dpToPx(75));
        objectAnimator.setDuration(300);
        objectAnimator.addUpdateListener(animation -> {
            if(rlSDK30FileTip == null){
                return;
            }
            float value = (float) animation.getAnimatedValue();
            ViewGroup.MarginLayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) rlSDK30FileTip.getLayoutParams();
            if((DisplayUtils.dpToPx(110) - value) >= 0){
                marginLayoutParams.height = (int) (DisplayUtils.dpToPx(110) - value);
                rlSDK30FileTip.setLayoutParams(marginLayoutParams);
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation){
                super.onAnimationEnd(animation);
            }
        });
        if(rlSDK30FileTip != null){
            objectAnimator.start();
        }
    }
}
