/*
 * Runs the home screen: a two-page pager of templates and works, kept in step with two bottom
 * buttons, and a bottom bar that slides in and out or is shown or hidden at once. onCreate binds
 * views, may open a mode picker, builds the pager, offers to resume an unfinished edit and, on a
 * worker thread, may show a new-template dialog. Opening a saved work or the demo story downloads
 * the project through ProjectDownloader before starting EditActivity. Between onCreate and
 * onDestroy it listens on EventBus for work updates, and it can overlay a holiday discount view
 * that starts billing flows.
 */
package com.garviria.animatedstory.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.bean.NewTemplateCollection;
import com.garviria.animatedstory.bean.event.ProjectUpdateEvent;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.NewArrivalPrefs;
import com.garviria.animatedstory.fragment.HomeFragment;
import com.garviria.animatedstory.fragment.WorkFragment;
import com.garviria.animatedstory.dialog.FolderUtils;
import com.garviria.animatedstory.ui.WorkOptionsDialog;
import com.garviria.animatedstory.media_picker.PhoneMedia;
import com.garviria.animatedstory.media_picker.PhotoPickerActivity;
import com.garviria.animatedstory.modules.mywork.model.WorkFolder;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderManager;
import com.garviria.animatedstory.download2.ProjectDownloader;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.garviria.animatedstory.download2.ProjectDataFixer;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.util.ThreadUtils;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.view.NoScrollViewPager;
import com.garviria.animatedstory.view.dialog.NewTemplateDialog;
import com.garviria.animatedstory.util.billing.BillingUtil;
import com.garviria.animatedstory.xmas.ChristmasGiftView;
import com.garviria.animatedstory.xmas.XmasDiscountView;
import com.person.hgylib.util.ViewPointMapper;
import com.prilaren.utils.AppHolder;
import com.person.hgylib.util.DisplayUtils;
import com.strange.androidlib.base.BaseActivity;
import com.strange.androidlib.base.ActivityParams;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    public static final int REQUEST_CODE = 100;
    private static final int PERMISSION_REQUEST_CODE = 101;

    @BindView(R.id.main_view)
    ViewGroup mainView;

    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    @BindView(R.id.btn_templates)
    TextView btnTemplates;
    @BindView(R.id.btn_works)
    TextView btnWorks;
    @BindView(R.id.ll_bottom)
    ViewGroup llBottom;
    @BindView(R.id.loading)
    AVLoadingIndicatorView avi;

    /**
     * Holds two pages, index 0 templates and index 1 works; the adapter returns these same
     * instances, so the list must be filled before setAdapter.
     */
    private List<Fragment> fragments;

    /**
     * Set from outside while the activity is away; onResume clears it and refreshes the pages
     * once.
     */
    public boolean needsRefresh = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new WorkFragment());

        // A limit of 2 covers both pages, so neither fragment is torn down while off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the bottom buttons in step; with two pages only positions 0 and 1
                // occur.
                switch (position) {
                    case 0:
                        selectTemplatesTab();
                        break;
                    case 1:
                        selectWorksTab();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Kept so onDestroy can dismiss a dialog that is still showing.
     */
    private NewTemplateDialog newTemplateDialog;
    /**
     * Counts app opens on a worker thread and, on the 2nd open and every third open after it,
     * shows a dialog for the first new template collection whose name has no flag yet.
     */
    private void checkNewTemplates() {
        ThreadUtils.execute(() -> {
            if (MyApplication.appContext == null) {
                return;
            }
            int count = NewArrivalPrefs.getInstance().getAppOpenCount() + 1;
            NewArrivalPrefs.getInstance().setAppOpenCount(count);
            // Example: counts 2, 4, 7 and 10 pass, since (4-1)%3, (7-1)%3 and (10-1)%3 are 0;
            // counts 1, 3, 5 and 6 do not.
            if (count == 2 || (count > 2 && (count - 1) % 3 == 0)) {
                List<NewTemplateCollection> newTemplateCollections = ConfigManager.getInstance().getNewTemplateCollections();
                if (newTemplateCollections != null && newTemplateCollections.size() > 0) {
                    for (final NewTemplateCollection newTemplateCollection : newTemplateCollections) {
                        // The flag is set before the dialog is posted, so each collection name is
                        // shown at most once, and the break limits each open to one dialog.
                        if (!NewArrivalPrefs.getInstance().isFlagSet(newTemplateCollection.getName())) {
                            NewArrivalPrefs.getInstance().setFlag(newTemplateCollection.getName());
                            ThreadUtils.post(() -> {
                                // This runs after the check above, so the activity may have closed
                                // in between.
                                if (isFinishing() || isDestroyed())
                                    return;
                                newTemplateDialog = new NewTemplateDialog(MainActivity.this,
                                        newTemplateCollection);
                                newTemplateDialog.show();
                            });
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Offers to continue or discard an editing file left from an earlier session; an error while
     * looking it up, or a missing file, skips the prompt.
     */
    private void checkUnfinishedWork() {
        File workFile;
        try{
            workFile = ProjectFileManager.getInstance().getEditingFile();
        }catch (Exception e){
            return;
        }
        if (workFile == null || !workFile.exists()) {
            return;
        }
        WorkOptionsDialog workOptionsDialog = new WorkOptionsDialog(this);
        workOptionsDialog.setOnContinueListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWork(workFile);
            }
        }).setOnDiscardListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discard runs commitEditingProject on a worker thread, keeping the file work off
                // the main thread.
                ThreadUtils.execute(() -> ProjectFileManager.getInstance().commitEditingProject());

            }
        }).show();
    }

    /**
     * Both tab methods mark one button selected and try to slide the bar in; slideBottomBarIn
     * returns at once unless the bar was slid out.
     */
    private void selectTemplatesTab() {
        btnTemplates.setSelected(true);
        btnWorks.setSelected(false);
        slideBottomBarIn();
    }

    private void selectWorksTab() {
        btnTemplates.setSelected(false);
        btnWorks.setSelected(true);
        slideBottomBarIn();
    }

    @OnClick(R.id.btn_add)
    public void onAddClick() {
        toPicker();
        AnalyticsTracker.logEvent("快速编辑_单击加号");
    }

    /**
     * EasyPermissions calls this method again once the permissions requested with
     * PERMISSION_REQUEST_CODE are granted, which is why it takes no arguments.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    private void toPicker() {
        Intent startIntent = PhotoPickerActivity.createIntent(this);
        Intent intent = startIntent;
        // The picker gets a copy of this activity's launch info with multi-select switched on.
        intent.putExtra(ActivityParams.extrasKey,
                getLaunchInfo().toBuilder()
                        .setMultiSelect(true)
                        .build()
        );
        startActivity(intent);
    }

    // 0: showed, 1: hidden, 2: processing
    private int bottomBarState;

    @OnClick(R.id.btn_templates)
    public void onTemplatesClick() {
        // Returning when the tab is already selected avoids a needless switch; setCurrentItem also
        // fires onPageSelected, which selects the tab as well.
        if (btnTemplates.isSelected()) {
            return;
        }
        viewPager.setCurrentItem(0);
        selectTemplatesTab();
    }

    @OnClick(R.id.btn_works)
    public void onWorksClick() {
        if (btnWorks.isSelected()) {
            return;
        }
        viewPager.setCurrentItem(1);
        selectWorksTab();
    }

    /**
     * True between onResume and onPause; work update tips are dropped while it is false.
     */
    private boolean isVisible;

    /**
     * Moves the bar up from 75dp below its rest position and grows its height from 0 to 75dp, only
     * when the bar is visible and in the hidden state.
     */
    public void slideBottomBarIn() {
        if (llBottom == null || llBottom.getVisibility() != View.VISIBLE || bottomBarState != 1) {
            return;
        }
        // State 2 blocks both slides while an animation runs; bottomBarState starts at 0, so this
        // method returns until slideBottomBarOut has finished once.
        bottomBarState = 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                llBottom, View.TRANSLATION_Y, DisplayUtils.dpToPx(75), DisplayUtils.dpToPx(0)
        );
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            if (llBottom == null) {
                return;
            }
            float lastAnimatedValue = (float) animation.getAnimatedValue();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llBottom.getLayoutParams();
            // Height is 75dp minus the current offset: if dpToPx(75) were 150, an offset of 60
            // gives a height of 90, reaching 150 at the end; a negative result is skipped.
            if (DisplayUtils.dpToPx(75) - lastAnimatedValue >= 0) {
                layoutParams.height = (int) (DisplayUtils.dpToPx(75) - lastAnimatedValue);
                llBottom.setLayoutParams(layoutParams);
            }

        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Marks the bar shown so a later slideBottomBarOut may run.
                bottomBarState = 0;
            }
        });
        animator.start();
    }

    /**
     * Mirror of slideBottomBarIn: moves the bar down by 75dp and shrinks its height to 0, only
     * from the shown state.
     */
    public void slideBottomBarOut() {
        if (llBottom == null || llBottom.getVisibility() != View.VISIBLE || bottomBarState != 0) {
            return;
        }
        bottomBarState = 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                llBottom, View.TRANSLATION_Y, DisplayUtils.dpToPx(0), DisplayUtils.dpToPx(75)
        );
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            if (llBottom == null) {
                return;
            }
            float lastAnimatedValue = (float) animation.getAnimatedValue();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llBottom.getLayoutParams();
            if (DisplayUtils.dpToPx(75) - lastAnimatedValue >= 0) {
                layoutParams.height = (int) (DisplayUtils.dpToPx(75) - lastAnimatedValue);
                llBottom.setLayoutParams(layoutParams);
            }
        });

        animator.start();
        // Sets state 1 when the 300 ms animation ends, after which slideBottomBarIn may run.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomBarState = 1;
            }
        });
    }

    /**
     * Redraws the tab pages after the template groups changed; with showTemplates the templates
     * tab is selected too.
     */
    public void refresh(boolean showTemplates) {
        // The null check keeps refresh harmless if no adapter is set yet.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        if (showTemplates) {
            // Does nothing when the templates tab is already selected.
            onTemplatesClick();
        }
    }

    /**
     * Showing the bar also re-enables swiping; hideBottomBarImmediately disables it, and a GONE
     * bar makes both slide methods return early.
     */
    public void showBottomBarImmediately() {
        llBottom.setVisibility(View.VISIBLE);
        viewPager.setNoScroll(false);
    }

    public void hideBottomBarImmediately() {
        llBottom.setVisibility(View.GONE);
        viewPager.setNoScroll(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Binding must come before initViewPager and selectTemplatesTab, which use the bound
        // views.
        unbinder = ButterKnife.bind(this);

        com.strange.androidlib.helper.ActivityHelper.setup(this);

        // Opens SelectModeActivity when the stored openAppTime is exactly 1 and the
        // enter_select_mode_activity flag is not set; the home screen is still built behind it.
        if (KvStore.getInstance(this).getInteger(KvStore.openAppTime, 0) == 1 && !KvStore.getInstance(this).getBool("enter_select_mode_activity")) {
            startActivity(new Intent(this, SelectModeActivity.class));
        }

        initViewPager();
        selectTemplatesTab();
        checkUnfinishedWork();
        checkNewTemplates();

        FeatureConfig.getInstance().load();

        // Paired with unregister in onDestroy; onReceiveWorkUpdateEvent gets events only while
        // registered.
        EventBus.getDefault().register(this);//注册eventBus
    }

    /**
     * Both loading methods skip a null indicator, which is what the field holds after the bindings
     * are cleared.
     */
    public void showLoading() {
        if(avi != null)
            avi.show();
    }

    public void hideLoading() {
        if(avi != null)
            avi.hide();
    }

    /**
     * Holds the open overlay; onDismiss removes it and sets this back to null.
     */
    private XmasDiscountView discountView;

    /**
     * Opens the holiday discount overlay over the main view from the centre of the gift view; its
     * types are 0 = monthly, 1 = yearly, 2 = holiday one-time, bought through BillingUtil.
     */
    public void showXmasDiscountView(ChristmasGiftView giftView) {
        discountView = new XmasDiscountView(this);
        // Centre of the gift view in its own coordinates, then mapped into mainView coordinates:
        // an 80 by 40 gift gives (40, 20) before mapping.
        PointF point = new PointF(giftView.getWidth() / 2.0f, giftView.getHeight() / 2.0f);
        ViewPointMapper.mapPointBetweenViews(point, giftView, mainView);
        discountView.setStartPosition(point.x, point.y);
        discountView.setMaxHeight(mainView.getHeight());
        discountView.setCallBack(new XmasDiscountView.DiscountListener() {
            @Override
            public void onPurchase(int type) {
                // Any exception from starting a billing flow is shown as a toast with the
                // unconnectToGooglePlay string instead of crashing.
                try {
                    if (type == XmasDiscountView.TYPE_MONTH) {
                        BillingUtil.subscribe(MainActivity.this, "com.garviria.animatedstorymaker.monthly20210705");
                    } else if (type == XmasDiscountView.TYPE_YEAR) {
                        BillingUtil.subscribe(MainActivity.this, "com.garviria.animatedstorymaker.yearly20210705");
                    } else if (type == XmasDiscountView.TYPE_PRO) {
                        BillingUtil.purchaseInApp(MainActivity.this, "com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale");
                    }
                } catch (Exception e) {
                    ToastUtil.showShortToastNow(getString(R.string.unconnectToGooglePlay));
                }
            }

            @Override
            public void onDismiss() {
                // Only a view that is still attached is released and removed, so a second dismiss
                // does nothing.
                if (discountView != null && discountView.getParent() instanceof ViewGroup) {
                    discountView.release();
                    ((ViewGroup) discountView.getParent()).removeView(discountView);
                    discountView = null;
                }
            }
        });
        mainView.addView(discountView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The view is added full size to mainView first, so expand runs while it is attached.
        discountView.expand();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // After a 1000 ms delay, stores mainView's height in AppHolder.contentHeight; skipped if
        // the activity was destroyed meanwhile.
        ThreadUtils.postDelayed(() -> {
            if (isDestroyed())
                return;
            if (mainView != null) {
                AppHolder.contentHeight = mainView.getHeight();
                String message = "onResume: " + AppHolder.contentHeight;
            }
        }, 1000);


        // The flag is cleared before refreshing, so one request gives one refresh without
        // switching tabs.
        if (needsRefresh) {
            needsRefresh = false;
            refresh(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissing here keeps a dialog posted by checkNewTemplates from outliving the activity.
        if (newTemplateDialog != null) {
            newTemplateDialog.dismiss();
        }
    }

    /**
     * Downloads the project with id 10067 from ConfigManager and, once it is ready, opens
     * EditActivity with formWork false and a fixed list of five media paths.
     */
    public void openDemoStory() {
        ProjectDownloader
                .create(MainActivity.this, ConfigManager.getInstance().getProject("10067"))
                .setCallback(new ProjectDownloader.ProjectDownloadCallback() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(MainActivity.this, EditActivity.class);
                        intent.putExtra("storyName", "10067");//demo  story name
                        intent.putExtra("formWork", false);
                        String[] sss = new String[]{"/storage/emulated/0/PictureSelector/CameraImage/PictureSelector_20210206_144334.JPEG",
                                "/storage/emulated/0/DCIM/Camera/IMG_20210206_161124.jpg",
                                "/storage/emulated/0/PictureSelector/CameraImage/PictureSelector_20210204_141938.JPEG",
                                "/storage/emulated/0/MoStory/Temp/1612359720768.jpg",
                                "/storage/emulated/0/MoStory/Temp/1612408029972.jpg"};
                        List<PhoneMedia> mediaData = new ArrayList<>();
                        // Each path is wrapped in a PhoneMedia; the ArrayList is passed as a
                        // Serializable extra, so its elements must be serializable too.
                        for (String s :
                                sss) {
                            PhoneMedia phoneMedia = new PhoneMedia();
                            phoneMedia.path = s;
                            mediaData.add(phoneMedia);
                        }
                        intent.putExtra("mediaData", (Serializable) mediaData);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure() {

                    }
                })
                .run();

    }

    /**
     * Loads the saved project from file, shows a toast if it cannot be read, fixes its data, then
     * downloads what it needs before editing.
     */
    public void openWork(File file) {
        Project project = ProjectFileManager.getInstance().loadProjectFromFile(file);
        if (project == null) {
            ToastUtil.showShortToastNow(getString(R.string.work_not_exist_hint));
            return;
        }

        // Fixing comes before the download, so ProjectDownloader works on the corrected project.
        ProjectDataFixer.getInstance().fixProject(project);

        ProjectDownloader
                .create(MainActivity.this, project)
                .setCallback(new ProjectDownloader.ProjectDownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // The current project is set and the editing project deleted before
                        // EditActivity starts with formWork true.
                        ProjectFileManager.getInstance().setCurrentProject(project);
                        ProjectFileManager.getInstance().deleteEditingProject();

                        Intent intent = new Intent(MainActivity.this, EditActivity.class);
                        intent.putExtra("formWork", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure() {

                    }
                })
                .run();

    }

    /**
     * Delivered on the main thread, then delayed 250 ms (500 / 2); the tip is skipped if the
     * activity is closing, destroyed or not resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWorkUpdateEvent(ProjectUpdateEvent e) {
        ThreadUtils.postDelayed(() -> {
            if (isFinishing() || isDestroyed() || !isVisible)
                return;
            WorkFolder workFolder = WorkFolderManager.getInstance().findFolderByFileName(e.fileName);
            // A file not found in any folder shows the tip with a null folder name.
            if (workFolder == null) {
                FolderUtils.showFolderTip(this, null);
            } else {
                FolderUtils.showFolderTip(this, workFolder.folderName);
            }
        }, 500 / 2);//延迟刷新我的作品列表
    }
}
