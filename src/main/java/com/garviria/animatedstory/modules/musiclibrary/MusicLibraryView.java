/*
 * A bottom sheet for picking background music and previewing it. The first category comes from
 * MusicLibraryConfig and the rest from ConfigManager. The horizontal category list and the pager
 * of sound lists are kept on the same category. Picking a sound updates the shared MusicInfo,
 * shows the edit panel and rebuilds a SoundPlayer that plays only the clip's begin-to-end range. A
 * PlaybackFadeListener reads the package-private musicClip and player fields to apply fades.
 * setMusicInfo must be called before any sound is picked, because applyMusic and startPlayer read
 * musicClip without a null check. Imports are checked for length and extension before being added
 * to the library.
 */
package com.garviria.animatedstory.modules.musiclibrary;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.common.SoundPlayer;
import com.garviria.animatedstory.jni.AudioCropper;
import com.garviria.animatedstory.modules.musiclibrary.adapter.MusicGroupPagerAdapter;
import com.garviria.animatedstory.modules.musiclibrary.adapter.MusicLibraryGroupAdapter;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicCategory;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicInfo;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicLibraryConfig;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.garviria.animatedstory.view.NoScrollViewPager;
import com.person.hgylib.util.DisplayUtils;
import com.prilaren.vavcomposition.util.MathUtil;
import com.garviria.animatedstory.util.ThreadUtils;
import com.prilaren.feedback.keyboard.UriPathUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicLibraryView extends FrameLayout {
    private static final String TAG = "MusicLibraryView";

    /**
     * Used by both import paths. In the plain-Activity branch the picker result goes to that
     * activity's own result handling, not to a callback here.
     */
    public static final int IMPORT_REQUEST_CODE = 12011;

    @BindView(R.id.group_recycler_view)
    RecyclerView groupRecyclerView;
    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    @BindView(R.id.edit_panel)
    MusicEditPanel editPanel;
    @BindView(R.id.space_panel_top)
    Space panelTopSpace;
    @BindView(R.id.iv_done_lock)
    ImageView ivLock;

    /**
     * Index 0 is always the library category and the configured categories follow it;
     * setupGroupList, setupViewPager and the page listener all rely on list order matching pager
     * order.
     */
    private List<MusicCategory> groups;
    private MusicCategory selectedGroup;

    private MusicLibraryGroupAdapter groupAdapter;

    private ActionListener callback;

    //播放器时间控制相关
    MusicInfo musicClip;
    /**
     * Created on a background thread inside restartPlayer and released from the main thread. Every
     * create and release runs under this view's monitor.
     */
    SoundPlayer player;
    private MusicGroupPagerAdapter pagerAdapter;

    // file extensions accepted for import
    private static Set<String> SUPPORTED_EXTENSIONS = new HashSet<>();

    static {
        // Entries are lowercase because handleImportedAudio lowercases the extension before the
        // lookup.
        SUPPORTED_EXTENSIONS.add("mp3");
        SUPPORTED_EXTENSIONS.add("m4a");
        SUPPORTED_EXTENSIONS.add("ogg");
        SUPPORTED_EXTENSIONS.add("flac");
        SUPPORTED_EXTENSIONS.add("ape");
        SUPPORTED_EXTENSIONS.add("wma");
        SUPPORTED_EXTENSIONS.add("mid");
        SUPPORTED_EXTENSIONS.add("vqf");
        SUPPORTED_EXTENSIONS.add("aac");
    }

    public MusicLibraryView(@NonNull Context context) {
        this(context, null);
    }

    public MusicLibraryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private MusicEditPanel.EditCallback editPanelListener = new MusicEditPanel.EditCallback() {
        @Override
        public void onChangedBeginTime(long beginTime) {
            restartPlayer();
        }

        @Override
        public void onChangedVolume(float volume) {

        }

        @Override
        public void onChangedFadeIn(boolean shouldFadeIn) {

        }

        @Override
        public void onChangedFadeOut(boolean shouldFadeOut) {

        }

        @Override
        public void onReady() {
            restartPlayer();
        }

        @Override
        public void onTogglePlay() {
            if (isPlaying()) {
                pausePlayer();
            } else {
                startPlayer();
            }

            // Read after the toggle so the panel's play icon matches the player's real state. With
            // no player both calls do nothing and the panel shows paused.
            editPanel.setPlaying(isPlaying());
        }
    };

    private void selectGroup(MusicCategory group) {
        // The identity check skips a redundant scroll and page switch when the already selected
        // category is tapped again.
        if (group == selectedGroup) {
            return;
        }

        int groupIndex = groups.indexOf(group);
        String msg = "onClickGroup: " + group.name;
        this.selectedGroup = group;
        groupAdapter.setSelectedItem(group);
        groupRecyclerView.smoothScrollToPosition(groupIndex);
        // Switching the page without animation still fires onPageSelected, but the listener there
        // sees the adapter already updated and does nothing.
        viewPager.setCurrentItem(groupIndex, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.musiclib_view_main, this);
        ButterKnife.bind(this);

        // Consumes every touch that reaches this view, so taps on empty areas of the sheet do not
        // fall through to views behind it.
        setOnTouchListener((v, event) -> true); // block touch event

        // Order matters: the group list and pager both need groups and selectedGroup to exist
        // before their adapters are built.
        loadGroups();
        setupGroupList();
        setupViewPager();
        bindEditPanel();

        // Stays registered until dismiss or unregisterEventBus is called; detaching from the
        // window does not unregister it.
        EventBus.getDefault().register(this);
    }

    private void loadGroups() {
        List<MusicCategory> result = new ArrayList<>();
        result.add(MusicLibraryConfig.getInstance().getCategory());
        result.addAll(ConfigManager.getInstance().getMusicCategories());
        groups = result;

        // Preselects the first configured category, not the library category at index 0. This
        // needs at least one configured category or get(1) throws.
        selectedGroup = groups.get(1);
    }

    private void bindEditPanel() {
        editPanel.setCallback(editPanelListener);
    }

    private void setupGroupList() {
        MusicLibraryGroupAdapter groupAdapter = new MusicLibraryGroupAdapter(groups, this::selectGroup);
        groupRecyclerView.setAdapter(groupAdapter);
        groupRecyclerView.setLayoutManager(groupAdapter.createLayoutManager(getContext()));
        this.groupAdapter = groupAdapter;

        // Marks the default category in the list to match the page that setupViewPager opens.
        groupAdapter.setSelectedItem(selectedGroup);
    }

    private void setupViewPager() {
        MusicGroupPagerAdapter pagerAdapter = new MusicGroupPagerAdapter(groups, new MusicGroupPagerAdapter.GroupPagerActions() {
            @Override
            public void onImportRequested() {
                AnalyticsTracker.logEvent("动态模板编辑_音乐_导入");
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // When the host is EditTemplateActivity, the result is routed through the activity
                // result registry under a fixed key, so the callback below handles it directly.
                if (getContext() instanceof EditTemplateActivity) {
                    ((EditTemplateActivity) getContext())
                            .getActivityResultRegistry().register("music_import", new ActivityResultContracts.StartActivityForResult(), result -> {
                                Intent data = result.getData();
                                if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                                    // The request code is passed twice only to satisfy the
                                    // signature; handleImportedAudio reads just the Intent.
                                    handleImportedAudio(IMPORT_REQUEST_CODE, IMPORT_REQUEST_CODE, data);
                                }
                            })
                            .launch(intent);
                } else if (getContext() instanceof Activity) {
                    // startActivityForResult throws when no app can handle ACTION_GET_CONTENT for
                    // audio; the exception is only logged.
                    try {
                        ((Activity) getContext()).startActivityForResult(intent, IMPORT_REQUEST_CODE);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSoundReady(SoundConfig soundConfig) {
                selectMusic(soundConfig);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Opens the page for the preselected category. With the default at index 1, the pager
        // starts on the second page.
        viewPager.setCurrentItem(groups.indexOf(selectedGroup));
        this.pagerAdapter = pagerAdapter;

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                MusicCategory groupK = groups.get(position);
                // Follows page changes not started by selectGroup. When selectGroup already set
                // the adapter, the identity match makes this a no-op.
                if (groupK != groupAdapter.getSelectedItem()) {
                    MusicLibraryView.this.selectedGroup = groupK;
                    groupAdapter.setSelectedItem(groupK);
                    groupRecyclerView.smoothScrollToPosition(position);
                }
            }
        });
    }

    private void selectMusic(SoundConfig config) {
        applyMusic(config, true);
    }

    private void applyMusic(SoundConfig config, boolean setDefaultThumbs) {
        // Choosing the sound that is already selected does nothing, which also stops the player
        // from being rebuilt.
        if (pagerAdapter.getSelectedConfig() == config) {
            return;
        }

        pagerAdapter.setSelectedConfig(config);

        if (setDefaultThumbs) {
            // New picks start at 0 with the clip's default duration. setMusicInfo passes false so
            // an existing clip keeps its trimmed range.
            musicClip.setBeginTime(0L);
            musicClip.setDuration(musicClip.getDefaultDuration());
        }

        musicClip.setSoundConfig(config);

        // The old player is released before the panel gets new info; playback is started again
        // later through restartPlayer.
        releasePlayer();

        // A null config clears the selection: the panel area collapses and no player is created.
        if (null == config) {
            collapsePanelTop();
        } else {
            editPanel.setMusicInfo(musicClip);
            editPanel.setPlaying(isPlaying());
            expandPanelTop();
        }

        //设置锁标志
        ivLock.setVisibility(INVISIBLE);
        // The lock badge appears only for non-free sounds when the user is not VIP. onDone uses
        // the same rule to open the purchase page.
        if (config != null && !config.free && !VipManager.getInstance().isVip()) {
            ivLock.setVisibility(VISIBLE);
        }
    }

    private void expandPanelTop() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

        ViewGroup.LayoutParams layoutParams = panelTopSpace.getLayoutParams();
        // The start height is captured once, so the animation runs from wherever the space
        // currently is, even mid-collapse, up to 180 dp over 190 ms.
        int from = layoutParams.height;
        animator.addUpdateListener(anim -> {
            float fraction = (float) anim.getAnimatedValue();
            // Example: starting from 0 at fraction 0.5, the height is half of 180 dp in pixels.
            layoutParams.height = (int) MathUtil.lerp(from, DisplayUtils.dpToPx(180.0f), fraction);
            panelTopSpace.setLayoutParams(layoutParams);
        });

        animator.setDuration(190);
        animator.start();
    }

    private void collapsePanelTop() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

        ViewGroup.LayoutParams layoutParams = panelTopSpace.getLayoutParams();
        int from = layoutParams.height;
        animator.addUpdateListener(anim -> {
            float fraction = (float) anim.getAnimatedValue();
            layoutParams.height = (int) MathUtil.lerp(from, DisplayUtils.dpToPx(0.0f), fraction);
            panelTopSpace.setLayoutParams(layoutParams);
        });

        animator.setDuration(190);
        animator.start();
    }

    public void togglePlay() {
        // Public entry point for toggling that goes through the same path as the panel's play
        // button, so the panel icon is updated too.
        if (editPanelListener != null) {
            editPanelListener.onTogglePlay();
        }
    }

    public void pausePlayer() {
        if (null != player) {
            player.pause();
        }
    }

    public void pause() {
        pausePlayer();
    }

    public void startPlayer() {
        if (null == player) {
            return;
        }
        long beginT = musicClip.getBeginTime();
        // Times are stored in microseconds and the player takes seconds. Example: begin 2_000_000
        // with duration 15_000_000 plays from 2.0 to 17.0.
        player.play(beginT / 1_000_000.0, (beginT + musicClip.getDuration()) / 1_000_000.0);

        String msg = "play: " + beginT / 1_000_000.0 + "  " + (beginT + musicClip.getDuration()) / 1_000_000.0;

    }

    /**
     * 释放播放器
     */
    public synchronized void releasePlayer() {
        // Nulling the field lets isPlaying, pausePlayer and startPlayer treat a released player as
        // absent.
        if (null != player) {
            player.release();
            player = null;
        }
    }

    public void release() {
        releasePlayer();
    }

    public void dismiss() {
        unregisterEventBus();
        // Unregisters from EventBus before removal so the detached view no longer gets VIP events.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    //包含释放和初始化
    public void restartPlayer() {
        // Always releases first, so even when the guard below returns, no old player keeps
        // playing.
        releasePlayer();

        // A player is built only when the view is on screen and the selected sound's data has
        // loaded.
        if (!isAttachedToWindow() || musicClip == null || musicClip.getSoundConfig() == null || !musicClip.getSoundConfig().hasLoaded()) {
            return;
        }

        ThreadUtils.runInBackground(() -> {
            try {
                // Holding the view's monitor means a releasePlayer call from the main thread waits
                // until the new player is fully set up, and cannot run between creation and start.
                synchronized (MusicLibraryView.this) {
                    releasePlayer();
                    player = new SoundPlayer();
                    player.setDataSource(musicClip.getFilePath());
                    player.setOnCompleteListener(new PlaybackFadeListener(this));
                    player.setSpeed(1.0f);
                    player.setVolume(musicClip.getVolume());
                    startPlayer();
                }
            } catch (Exception e) {
                e.printStackTrace();
                releasePlayer();
            }
            // Runs after both success and failure, so the panel shows paused when setup threw and
            // the player was released.
            ThreadUtils.runOnMainThread(() -> editPanel.setPlaying(isPlaying()));
        });
    }

    public void animateIn() {
        setVisibility(INVISIBLE);
        post(() -> {
            // Posted so getHeight is measured; the view stays invisible until the slide up from
            // its full height begins, which prevents a one-frame flash.
            TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
            animation.setDuration(380);
            startAnimation(animation);
            setVisibility(VISIBLE);
        });
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public boolean onBackPressed() {
        onCancel();
        return true;
    }

    public void animateOut() {
        // Slides down from the current translation by its height. When the slide ends, dismiss
        // removes the view.
        TranslateAnimation animation = new TranslateAnimation(0, 0, getTranslationY(), getHeight());
        animation.setDuration(380);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    @OnClick(R.id.iv_cancel)
    void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases page adapter registrations and stops audio when the view leaves the window,
        // whether or not dismiss was called.
        pagerAdapter.unregister();
        releasePlayer();
    }

    @OnClick(R.id.iv_done)
    void onDone() {
        if (musicClip != null && musicClip.getSoundConfig() != null && !musicClip.getSoundConfig().free && !VipManager.getInstance().isVip()) {
            // Non-free sounds need VIP; without it the purchase page opens and the callback is not
            // told that the user is done. This assumes the context is an Activity.
            FeatureConfig.getInstance().openPurchasePage((Activity) getContext(), "Music");
            return;
        }
        if (null != callback) {
            callback.onDone();
        }
    }

    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    public void setMusicInfo(MusicInfo musicClip) {
        this.musicClip = musicClip;

        SoundConfig cfg = musicClip.getSoundConfig();
        // The search for the sound's category runs off the main thread. The UI updates run back on
        // the main thread, so they happen after this method returns.
        ThreadUtils.runInBackground(() -> {
            MusicCategory group = null;
            if (cfg != null) {
                for (MusicCategory g : groups) {
                    if (g.sounds.contains(cfg)) {
                        group = g;
                        break;
                    }
                }
            }

            MusicCategory finalGroup = group;
            ThreadUtils.runOnMainThread(() -> {
                // Passes false so the begin time and duration already in the given MusicInfo are
                // kept. If no category holds the sound, the current page stays.
                applyMusic(cfg, false);
                if (finalGroup != null) {
                    this.selectedGroup = finalGroup;
                    groupAdapter.setSelectedItem(finalGroup);
                    groupRecyclerView.smoothScrollToPosition(groups.indexOf(finalGroup));
                    viewPager.setCurrentItem(groups.indexOf(finalGroup), false);
                }
            });
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(VipStateChangeEvent event) {
        if (null != editPanel) {
            editPanel.updateLockState();
        }
        // Refreshes the lock badge with the same rule applyMusic uses, so it disappears right
        // after a purchase.
        if (null != ivLock && null != musicClip && null != musicClip.getSoundConfig()) {
            //设置锁标志
            ivLock.setVisibility(INVISIBLE);
            if (!musicClip.getSoundConfig().free && !VipManager.getInstance().isVip()) {
                ivLock.setVisibility(VISIBLE);
            }
        }
    }

    public interface ActionListener {
        void onCancel();

        void onDone();
    }

    /**
     * 处理导入的音乐
     */
    public void handleImportedAudio(int requestCode, int resultCode, Intent data) {
        // Checks run in order: the result data, path resolution, decoded duration, then extension.
        // The first failure shows a toast and stops.
        if (data == null || data.getData() == null) {
            ToastUtil.showShortToastNow("Invalid file");
            return;
        }

        String path;
        try {
            path = UriPathUtils.getPath(getContext(), data.getData());
        } catch (Exception e) {
            ToastUtil.showShortToastNow("Can't parse file path");
            return;
        }
        if (path == null) {
            ToastUtil.showShortToastNow("Invalid file");
            return;
        }

        //加载音频判断是否合法
        AudioCropper cropper = new AudioCropper(path);
        // The file is decoded only to read its length in seconds; the cropper is released right
        // after.
        double totalSec = cropper.getDuration();
        cropper.release();

        // Example: a 601-second track is rejected for length, and a duration of 0 or less means
        // the file could not be decoded.
        if (totalSec > 600) {
            ToastUtil.showLongToast("You cannot import music longer than 10 minutes!");
            return;
        }

        if (totalSec <= 0) {
            ToastUtil.showShortToastNow("Not supported file");
            return;
        }

        // Example: "/music/Song.MP3" gives "MP3", which lowercases to the accepted "mp3". A path
        // with no dot uses the whole path as the extension and is rejected.
        String ext = path.substring(path.lastIndexOf(".") + 1);
        if (!SUPPORTED_EXTENSIONS.contains(ext.toLowerCase())) {
            ToastUtil.showShortToastNow("Not supported file");
            return;
        }

        // On success the pages refresh so the new entry appears, and then it is selected. A
        // duplicate import is reported instead.
        MusicLibraryConfig.getInstance().importFile(path, (float) totalSec, (added, cfg) -> {
            if (added) {
                pagerAdapter.refreshAdapters();
                selectMusic(cfg);
            } else {
                ToastUtil.showShortToastNow("You have already imported this song, please don't import repeatedly.");
            }
        });
    }

}
