/*
 * Shows the user's saved projects on two swipeable pages, a draft list and a folder list, kept in
 * step with a title tab, and lets the user open, select and batch-manage them. Taps from both
 * pages come back through listener callbacks. Outside edit mode, a draft is checked for purchase
 * or VIP access, its resources are downloaded and an editor starts; a folder opens its detail
 * screen. In edit mode the same taps toggle entries in one shared selection list, which drives the
 * Select All label, the count text and the action bar, and which delete, duplicate and
 * add-to-folder hand to WorkFolderManager. List scrolling slides the host MainActivity's bottom
 * bar in and out, and a storage tip banner appears only on newer Android versions when content
 * exists and edit mode is off.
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
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.EditActivity;
import com.garviria.animatedstory.activity.MainActivity;
import com.garviria.animatedstory.activity.SettingsActivity;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.billing.ConfigManager;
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
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.util.ThreadUtils;
import app.analytics.AnalyticsTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkFragment extends Fragment {
    private static final String TAG = "WorkFragment";

    @BindView(R.id.main_view)
    ViewGroup mainView;

    @BindView(R.id.title_switch_tab)
    TitleSwitchTab titleTab;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private Unbinder unbinder;

    private Context context;

    @BindView(R.id.rl_sdk30_file_tip)
    RelativeLayout rlSDK30FileTip;

    @BindView(R.id.tv_sdk30_file_tip_message)
    TextView tvSDK30FileTipMessage;

    //多选模式 全选
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;

    @BindView(R.id.edit_bar)
    ViewGroup editBar;

    @BindView(R.id.nav)
    ViewGroup navigationBar;

    @BindView(R.id.tv_select_count)
    TextView tvSelectCount;

    @BindView(R.id.bottom_bar)
    ViewGroup bottomBar;

    @BindView(R.id.bottom_bar_shadow)
    View bottomBarShadow;

    /**
     * Pages in pager order: the draft list at index 0 and the folder list at index 1, the same
     * indexes the title tab uses. Both views are built once and reused by the adapter.
     */
    private List<View> pages;
    private WorkDraftView draftView;
    private WorkFolderView folderView;

    /**
     * True only between enterEditMode and exitEditMode; every tap handler and the select-all logic
     * branch on it.
     */
    private boolean isEditMode;
    /**
     * Holds WorkFile and WorkFolder objects from both pages at once. It is a fresh empty list on
     * entering edit mode and null outside it, which is why the action buttons check for null
     * before use.
     */
    private List<Object> selectedItems;
    /**
     * Cached result of the last updateSelectAll for the visible page; onClickSelectAll reads it to
     * decide whether to select or clear that page.
     */
    private boolean allSelected = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 5558 && !EditTemplateActivity.skipResult && WorkFragment.this.getActivity() instanceof MainActivity) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_story2, container, false);
        // Binding has to happen before setupViews, which reads the bound pager, tab, bars and tip
        // views.
        unbinder = ButterKnife.bind(this, root);
        // The inflated root's context is reused for the page views and every dialog this fragment
        // opens.
        context = root.getContext();
        setupViews();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    //加载两个子页面列表
    private void setupViews() {
        //子页面 草稿视图和文件夹视图
        draftView = new WorkDraftView(context);
        // Scrolls from both pages feed the same onListScrolled, so they share one accumulated
        // scroll distance; a data change rechecks whether the storage tip should show.
        draftView.setCallback(new WorkDraftView.DraftListener() {

            @Override
            public void onDraftListScrolled(RecyclerView recyclerView, int dx, int dy) {
                onListScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onDataChanged() {
                updateSdk30Tip();
            }

            @Override
            public void onDraftClicked(WorkFile file) {
                onFileClicked(file);
            }
        });
        folderView = new WorkFolderView(context);
        folderView.setCallback(new WorkFolderView.FolderListener() {
            @Override
            public void onFolderClicked(WorkFolder folder) {
                WorkFragment.this.onFolderClicked(folder);
            }

            @Override
            public void onFolderListScrolled(RecyclerView recyclerView, int dx, int dy) {
                onListScrolled(recyclerView, dx, dy);
            }
        });

        // Order matters: index 0 is drafts and 1 is folders, matching setSelectedIndex(0) below
        // and the indexes the pager reports to the tab.
        pages = new ArrayList<>();
        pages.add(draftView);
        pages.add(folderView);
        /*
        草稿
        文件夹
        * */
        //页面适配器
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
        // Tab taps go through selectTab, and pager swipes call back into the tab, so both stay in
        // sync whichever one the user touches.
        titleTab.setCallback(WorkFragment.this::selectTab);
        titleTab.setSelectedIndex(0);

        // The action bar stays hidden until updateSelectCount sees at least one selected item.
        bottomBar.setVisibility(View.GONE);
        bottomBarShadow.setVisibility(View.GONE);
        //SDK30+用户提醒 弹窗
        SpannableString spannableString = new SpannableString("Due to Android's latest policy, projects may be removed totally if you uninstall the app(but original media files won't be deleted).");
        ClickableSpan arrowSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //弹窗 ‘找不到图片或视频？’
                new TipDialog(context, "Can't find the picture or video you want?", "Hello, due to the privacy protection requirements of Google Play, we have modified the way of reading and writing files starting from version V2.9.9.\n\nIf your phone is using Android version above Android 11, once you uninstall the App, the projects you create,the fonts, musics and stickers you imported, will be removed totally.", "")
                        .show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#999999"));
            }
        };
        // Only characters 17 up to 30, the words "latest policy", are clickable and drawn
        // underlined in grey; changing the sentence means recomputing these indexes.
        // LinkMovementMethod is what lets the span receive taps.
        spannableString.setSpan(arrowSpan, 17, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSDK30FileTipMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvSDK30FileTipMessage.setText(spannableString);
    }

    //切换到指定子页面
    private void selectTab(int page) {
        // Animated jump; the pager's page listener then updates the tab selection and the
        // select-all label.
        viewPager.setCurrentItem(page, true);

    }

    private int scrollDistance = 0; //累计滚动距离，用于显示或隐藏底栏

    /**
     * Drives the host's bottom bar from list scrolling, only when hosted by MainActivity. At the
     * top of the list the bar slides in and the sum resets. Otherwise downward dy is summed and
     * the bar slides out once the sum exceeds 100dp, while upward dy is subtracted and the bar
     * returns once it drops below -50dp. Example at 3px per dp: downward steps of 120, 120 and 80
     * reach 320, above 300, so the bar hides and the sum resets to 0. The sum is not reset when
     * direction changes, so upward scrolling first cancels earlier downward movement.
     */
    private void onListScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            if (!recyclerView.canScrollVertically(-1)) {
                ((MainActivity) activity).slideBottomBarIn();
                scrollDistance = 0;
            } else {
                if (dy > 0) {
                    scrollDistance += dy;
                    if (scrollDistance > DisplayUtils.dpToPx(100)) {
                        ((MainActivity) activity).slideBottomBarOut();
                        scrollDistance = 0;
                    }
                } else if (dy < 0) {
                    scrollDistance += dy;
                    if (scrollDistance < -DisplayUtils.dpToPx(50)) {
                        ((MainActivity) activity).slideBottomBarIn();
                        scrollDistance = 0;
                    }
                }
            }
        }
    }

    //子页面翻页Adapter 添加/移除子页面
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The key returned by instantiateItem is the page view itself, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Detaching is required so the same view object can be added again when the pager
            // recreates this position, since a view can have only one parent.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }
    };

    //设置子页面切换监听器
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position plus fraction gives a continuous indicator position; for example, halfway
            // from drafts to folders is 0 + 0.5 = 0.5.
            titleTab.setIndicatorOffset(position + positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            String title = "onPageSelected: " + position;
            titleTab.setSelectedIndex(position);
            // The select-all label reflects only the visible page, so it must be recomputed after
            // each page change.
            updateSelectAll();
            //文件夹视图卡片
            if (position == pages.indexOf(folderView)) {
                AnalyticsTracker.logEvent("工程文件编辑_管理_文件夹");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    //======================MultiSelect============================
    //多选模式  点击Select Project
    @OnClick(R.id.iv_mul_choice)
    void onClickMulChoice() {
        AnalyticsTracker.logEvent("工程文件编辑_管理");

        enterEditMode();
    }

    /**
     * Sets allSelected when the selection contains every item of the visible page. An empty page
     * counts as fully selected, because containsAll of an empty list is true, so the label then
     * reads Deselect All. Returns early outside edit mode, where selectedItems is null.
     */
    private void updateSelectAll() {
        if (!isEditMode) {
            return;
        }
        //是草稿视图(true) 还是 文件夹视图(false)
        boolean currentDraft = pages.get(viewPager.getCurrentItem()) == draftView;

        if (currentDraft) {
            allSelected = selectedItems.containsAll(draftView.files);
        } else {
            allSelected = selectedItems.containsAll(folderView.folders);
        }

        tvSelectAll.setText(allSelected ? "Deselect All" : "Select All");
        tvSelectAll.setTextColor(allSelected ? -38551 : Color.BLACK);
    }

    @OnClick(R.id.tv_select_all)
    void onClickSelectAll() {
        if (!isEditMode) {
            return;
        }
        boolean currentDraft = pages.get(viewPager.getCurrentItem()) == draftView;
        if (currentDraft) {
            // Removing this page's items first avoids duplicates and keeps selections from the
            // other page. They are re-added only when the page was not fully selected, so repeated
            // taps toggle this page between all and none.
            selectedItems.removeAll(draftView.files);
            if (!allSelected) {
                selectedItems.addAll(draftView.files);
            }
            draftView.setSelectedFiles(selectedItems);
        } else {
            selectedItems.removeAll(folderView.folders);
            if (!allSelected) {
                selectedItems.addAll(folderView.folders);
            }
            folderView.setSelectedFiles(selectedItems);
        }
        //更新 Select All 文字
        updateSelectAll();

        updateSelectCount();
    }

    //设置按钮 跳转到设置界面
    @OnClick(R.id.iv_settings)
    void onClickSetting() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    private void updateSelectCount() {
        // A null selection outside edit mode counts as zero, which hides the action bar; the
        // shadow then copies the bar's visibility.
        int count = selectedItems == null ? 0 : selectedItems.size();
        bottomBar.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        bottomBarShadow.setVisibility(bottomBar.getVisibility());
        // Zero shows a prompt, one uses the singular, anything else the plural; for example, 3
        // gives "3 Projects Selected".
        if (count == 0) {
            tvSelectCount.setText("Click To Select");
        } else if (count == 1) {
            tvSelectCount.setText("1 Project Selected");
        } else {
            tvSelectCount.setText(count + " Projects Selected");
        }
    }

    //==============================Edit Mode============================
    @OnClick(R.id.tv_cancel)
    void onClickCancelSelect() {
        exitEditMode();
    }


    /**
     * The cast means the host must be MainActivity. Hides the host bar and the navigation bar,
     * shows the edit bar and starts an empty selection. The refreshes must come after isEditMode
     * and selectedItems are set, because updateSelectAll returns early otherwise and the tip is
     * hidden in edit mode.
     */
    private void enterEditMode() {                      //更改UI
        ((MainActivity) requireActivity()).hideBottomBarImmediately();
        navigationBar.setVisibility(View.INVISIBLE);
        editBar.setVisibility(View.VISIBLE);
        isEditMode = true;
        selectedItems = new ArrayList<>();
        updateSelectAll();
        updateSelectCount();
        updateSdk30Tip();
    }

    /**
     * Reverses enterEditMode: both page views get null to clear their highlighting, and
     * updateSdk30Tip runs after isEditMode is false so the tip can reappear.
     */
    private void exitEditMode() {
        ((MainActivity) requireActivity()).showBottomBarImmediately();
        navigationBar.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.INVISIBLE);
        isEditMode = false;
        selectedItems = null;
        draftView.setSelectedFiles(null);
        folderView.setSelectedFiles(null);
        updateSelectCount();
        updateSdk30Tip();
    }


    //工程选择处理
    private void onFileClicked(WorkFile file) {
        if (!isEditMode) {
            //防止连续快速点击
            if (System.currentTimeMillis() - lastClickTime < 300) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            File projectFile = ProjectFileManager.getInstance().getFile(file.fileName);
            Project project = ProjectFileManager.getInstance().loadProjectFromFile(projectFile);
            // A missing file or a null loaded project shows a toast and stops here.
            if (!projectFile.exists() || project == null) {
                ToastUtil.showShortToastNow(getString(R.string.work_not_exist_hint));
                return;
            }
            AnalyticsTracker.logEvent("工程文件编辑_单击进入");

            //权限判断
            boolean needPurchase = false;
            String category = null, tId = "";
            // Two access gates run in order. A project whose group is a known category needs that
            // category unlocked, otherwise the purchase page opens for that category and template.
            // Then a VIP template requires a VIP user.
            if (ConfigManager.getInstance().getCategoryNames().contains(project.group)) {
                if (!VipManager.getInstance().isGoodsIdUnlocked(project.group)) {
                    needPurchase = true;
                    category = project.group;
                    tId = project.templateId;
                }
            }
            if (needPurchase) {
                FeatureConfig.getInstance().showPurchasePage(getActivity(), category, tId);           //工程是否是收费的
                return;
            }
            if (ConfigManager.getInstance().getTemplateInfo(project.templateId).isVip) {
                if (!VipManager.getInstance().isVip()) {
                    FeatureConfig.getInstance().showPurchasePage(getActivity(), project.group, project.templateId);            //工程是收费的话弹窗
                    return;
                }
            }

            // Template-based projects take a separate path: the zip named templateId + ".zip" is
            // downloaded, then EditTemplateActivity opens with request code 5558, the code
            // onActivityResult compares against. A failed download does nothing.
            if (project.templateBean!=null){//模板类型
                TemplateZipDownloader.create(getActivity(), project.templateId + ".zip").setCallback(new TemplateZipDownloader.ZipDownloadCallback() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(WorkFragment.this.getActivity(), EditTemplateActivity.class);
                        intent.putExtra("CATE", "reels");
                        intent.putExtra("ID", project.templateId);
                        intent.putExtra("PATH", file.fileName);
                        WorkFragment.this.startActivityForResult(intent, 5558);
                    }

                    @Override
                    public void onFailure() {

                    }
                }).run();

                return;
            }
            // Other projects go through ProjectDataFixer and have their resources downloaded
            // before the editor opens.
            ProjectDataFixer.getInstance().fixProject(project);

            ProjectDownloader.create(getContext(), project)
                    .setCallback(new ProjectDownloader.ProjectDownloadCallback() {
                        @Override
                        public void onSuccess() {
                            // Makes the loaded project current and calls deleteEditingProject
                            // before EditActivity starts with the formWork flag; the file is
                            // touched one second later on the main thread.
                            ProjectFileManager.getInstance().setCurrentProject(project);
                            ProjectFileManager.getInstance().deleteEditingProject();

                            Intent intent = new Intent(getActivity(), EditActivity.class);
                            intent.putExtra("formWork", true);
                            startActivity(intent);
                            ThreadUtils.runOnMainThreadDelayed(() -> WorkFolderManager.getInstance().touchFile(file, null), 1000);
                        }

                        @Override
                        public void onFailure() {
                        }
                    }).run();
        } else {
            // In edit mode a tap toggles membership. Only the draft view is refreshed, since files
            // are shown there, followed by the label and count.
            if (!selectedItems.contains(file)) {
                selectedItems.add(file);
            } else {
                selectedItems.remove(file);
            }
            draftView.setSelectedFiles(selectedItems);
            updateSelectAll();
            updateSelectCount();
        }
    }

    /**
     * Time of the last accepted tap that went on to the project checks, used by the 300ms guard.
     */
    private long lastClickTime = 0;

    /**
     * Mirrors onFileClicked for folders, without the tap guard or access checks.
     */
    private void onFolderClicked(WorkFolder folder) {
        if (!isEditMode) {
            openFolder(folder);
        } else {
            if (!selectedItems.contains(folder)) {
                selectedItems.add(folder);
            } else {
                selectedItems.remove(folder);
            }
            folderView.setSelectedFiles(selectedItems);
            updateSelectAll();
            updateSelectCount();
        }
    }

    //进入文件夹视图的 click
    private void openFolder(WorkFolder folder) {
        // Returns if detached or given no folder. Otherwise it stores the folder in
        // WorkFolderManager's shared currentFolder field before starting FolderDetailActivity.
        if (getActivity() == null) return;
        if (folder == null) return;
        WorkFolderManager.getInstance().currentFolder = folder;
        startActivity(new Intent(getActivity(), FolderDetailActivity.class));
    }

    //================================Action===========================
    public void deleteSelected() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showLoading(true);
        }
        WorkFolderManager.getInstance().deleteFromRoot(selectedItems, () -> {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showLoading(false);
            }
        });
        exitEditMode();
    }

    /**
     * Same flow as deleteSelected, using copyToRoot instead.
     */
    public void duplicateSelected() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showLoading(true);
        }
        WorkFolderManager.getInstance().copyToRoot(selectedItems, () -> {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showLoading(false);
            }
        });
        exitEditMode();
    }

    @OnClick(R.id.btn_addto)
    void onClickAddToBtn() {
        // The event is logged even when nothing is selected, because it comes before the guard.
        AnalyticsTracker.logEvent("工程文件编辑_管理_添加文件夹");
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        // Order inside the callback matters: addFilesToFolder reads selectedItems before
        // exitEditMode sets it to null. Then the pager moves to the folders page and the chosen
        // folder opens.
        new FolderPickerDialog(context, selectedItems, null, folder -> {
            WorkFolderManager.getInstance().addFilesToFolder(selectedItems, folder);
            //选择页面
            viewPager.setCurrentItem(pages.indexOf(folderView), true);
            exitEditMode();
            openFolder(folder);
        }).show();
    }

    @OnClick(R.id.btn_duplicate)
    void onClickDuplicateBtn() {
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        // For example, 3 selected items give "Are you sure to duplicate 3 projects?"; the confirm
        // listener receives this fragment.
        String message = selectedItems.size() == 1 ? "Are you sure to duplicate 1 project?" : "Are you sure to duplicate " + selectedItems.size() + " projects?";
        ConfirmDialog.create(context, message, "Duplicate", "Cancel", new WorkFragmentRefreshListener(this)).show();
    }

    @OnClick(R.id.btn_delete)
    void onClickDeleteBtn() {
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        // Same wording rule as duplicate; for example, 1 item gives "Are you sure to delete 1
        // project?".
        String message = selectedItems.size() == 1 ? "Are you sure to delete 1 project?" : "Are you sure to delete " + selectedItems.size() + " projects?";
        ConfirmDialog.create(context, message, "Delete", "Cancel", new WorkFragmentDoneListener(this)).show();
    }


    /**
     * The tip is visible only when not in edit mode, on an API level above 29, and with at least
     * one draft or folder in the manager's copies. Otherwise it is INVISIBLE, which keeps its
     * layout space.
     */
    private void updateSdk30Tip() {
        if (!isEditMode) {
            if (Build.VERSION.SDK_INT > 29) {
                if (rlSDK30FileTip != null) {
                    List<WorkFile> workFiles = WorkFolderManager.getInstance().getDraftsCopy();
                    List<WorkFolder> workFolders = WorkFolderManager.getInstance().getFoldersCopy();
                    if (workFiles.size() > 0 || workFolders.size() > 0) {
                        //显示说明
                        rlSDK30FileTip.setVisibility(View.VISIBLE);
                    } else {
                        rlSDK30FileTip.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                rlSDK30FileTip.setVisibility(View.INVISIBLE);
            }
        } else {
            rlSDK30FileTip.setVisibility(View.INVISIBLE);
        }
    }

    public void showSdk30Tip() {
        if (rlSDK30FileTip == null) {
            return;
        }
        // Slides the banner from 0 to 75dp down over 300ms. Each frame sets its height to 110dp
        // minus the current offset, so it shrinks from 110dp to 35dp, and the check keeps the
        // height from going negative.
        ObjectAnimator oa = ObjectAnimator.ofFloat(rlSDK30FileTip, View.TRANSLATION_Y, DisplayUtils.dpToPx(0f), DisplayUtils.dpToPx(75f));//dp转换px
        oa.setDuration(300);
        oa.addUpdateListener(animation -> {
            // Frames are skipped once the bound view reference is null.
            if (rlSDK30FileTip == null) {
                return;
            }
            float changeValue = (float) animation.getAnimatedValue();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rlSDK30FileTip.getLayoutParams();
            if (DisplayUtils.dpToPx(110f) - changeValue >= 0) {
                layoutParams.height = (int) (DisplayUtils.dpToPx(110f) - changeValue);
                rlSDK30FileTip.setLayoutParams(layoutParams);
            }
        });
        oa.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });
        if (rlSDK30FileTip == null) {
            return;
        }
        oa.start();

    }

    public void hideSdk30Tip() {
        if (rlSDK30FileTip == null) {
            return;
        }
        // Reverse of showSdk30Tip: the offset runs from 75dp back to 0 while the height grows from
        // 35dp to 110dp over the same 300ms.
        ObjectAnimator oa = ObjectAnimator.ofFloat(rlSDK30FileTip, View.TRANSLATION_Y, DisplayUtils.dpToPx(75f), DisplayUtils.dpToPx(0f));
        oa.setDuration(300);
        oa.addUpdateListener(animation -> {
            if (rlSDK30FileTip == null) {
                return;
            }
            float changeValue = (float) animation.getAnimatedValue();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rlSDK30FileTip.getLayoutParams();
            if (DisplayUtils.dpToPx(110f) - changeValue >= 0) {
                layoutParams.height = (int) (DisplayUtils.dpToPx(110f) - changeValue);
                rlSDK30FileTip.setLayoutParams(layoutParams);
            }
        });
        oa.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });
        oa.start();

    }

}
