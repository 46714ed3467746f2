/*
 * Edits one template clip in a bottom panel with two actions, trim/crop and replace photo. The
 * constructor snapshots the clip's path, crop region and media type, and the actions write
 * straight into clip.resInfo. Each change goes through loadClipAndRun, which reloads the clip in
 * the player, waits briefly for the prepared callback on a background thread, seeks, and runs a
 * follow-up task on the UI thread. Cancel restores the snapshot if anything differs and done keeps
 * the edits; both end in detachActivity, which releases the latch and drops the panel's
 * references.
 */
package com.garviria.animatedstory.template3d.editpanel.clip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.databinding.ThreedimenPanelClipEditBinding;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.garviria.animatedstory.template3d.TrimCropActivity;
import com.garviria.animatedstory.template3d.clipedit.ImageTextAdapter;
import com.garviria.animatedstory.template3d.data.TemplateData;
import com.garviria.animatedstory.template3d.editpanel.EditPanel;
import com.garviria.animatedstory.template3d.editpanel.panels.VolumeEditPanel;
import com.garviria.animatedstory.template3d.media.MediaMimeType;
import com.garviria.animatedstory.util.GlideEngine;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.model.MediaType;
import com.prilaren.libtemplate.paging.ReadyListener;
import com.prilaren.vavcomposition.util.DisplayUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ClipEditPanel extends EditPanel {
    //功能ID
    private static final int ACTION_TRIM = 0;
    private static final int ACTION_REPLACE = 1;
    //资源ID
    private static final int[] ICON_IDS = {
            R.drawable.icon_clip_crop, R.drawable.icon_clip_replace
    };
    private static final String TAG = "ClipEditPanel";
    /**
     * Request code for the gallery picker; openMediaPicker passes the literal 2, which matches
     * this value, and onActivityResult filters on it.
     */
    public static final int REQUEST_PICK_MEDIA = 2;
    private ClipResBean clip;
    private int index;
    private String resPath;         //替换路径后记录，取消编辑则不替换
    /**
     * Copied into its own array in the constructor, so writes to the clip's array during editing
     * do not reach the snapshot that applyCrop compares against.
     */
    private float[] cropRegion = new float[4];     //替换区域后记录，取消编辑则不替换
    private MediaType clipMediaType;
    private OnIndexChangedListener listener;
    private ThreedimenPanelClipEditBinding binding;
    private ImageTextAdapter adapter;
    /**
     * Set by loadClipAndRun when it must wait for the player's prepared callback; counted down by
     * newLatchCallback or detachActivity, and nulled once the wait ends.
     */
    private CountDownLatch latch;

    public ClipEditPanel(@NonNull EditTemplateActivity activity, ClipResBean clip, int index) {
        super(activity);
        this.clip = clip;
        // Assumes resInfo.cropRegion holds at least four values; a shorter array makes arraycopy
        // throw.
        System.arraycopy(clip.resInfo.cropRegion, 0, this.cropRegion, 0, 4);
        this.resPath = clip.resInfo.resPath;
        this.clipMediaType = clip.resInfo.clipMediaType;
        this.index = index;
    }

    //面板底部的取消按钮点击之后
    private void applyCrop() {
        // Detects edits made while the panel was open: resPath and cropRegion here still hold the
        // constructor snapshot, while clip.resInfo holds whatever replace or trim/crop wrote. For
        // example, after a photo is replaced the paths differ, so the snapshot is written back and
        // the clip is reloaded at its start time before the panel closes.
        if (!resPath.equalsIgnoreCase(clip.resInfo.resPath) || !cropRegionEquals(clip.resInfo.cropRegion, cropRegion)) {
            clip.resInfo.setCropRegion(cropRegion);
            clip.resInfo.resPath = resPath;
            clip.resInfo.clipMediaType = clipMediaType;
            // applyChanges runs only after the reload finishes, so the panel stays open with
            // loading shown until the player has the restored media.
            loadClipAndRun(clip, clip.getStartTime(), this::applyChanges, true);
        } else {
            applyChanges();
        }
    }

    //面板底部完成按钮点击之后
    private void finishEditing() {
        // Unlike applyChanges, this path does not call the index listener; replaceMedia already
        // notifies it when the media changes.
        notifyActivityChanged();
        hideAnimated();
        if (activity != null) {
            if (activity.player != null) {
                // Passing null clears the playback range that onViewAttached limited to this clip.
                activity.player.setPlayRangeFromClip(null);
            }
            activity.setTopButtonsVisible(true);
        }
        // Comes last because it drops the panel's references, which the calls above still use.
        detachActivity();
    }

    private void replaceMedia(String resPath, MediaType clipMediaType) {
        if (this.clip == null) {
            return;
        }

        // Writes into the live clip rather than the snapshot fields, so applyCrop sees the
        // difference if the user cancels afterwards.
        this.clip.resInfo.resPath = resPath;
        this.clip.resInfo.clipMediaType = clipMediaType;
        if (listener != null) {
            listener.onIndexChanged(index);
        }
        // Reloads at the clip's first visual time so the preview shows the new media;
        // setActionIcons re-sets the action list once loading ends.
        loadClipAndRun(this.clip, this.clip.getFirstVisualTime(), this::setActionIcons, true);
    }

    private void refreshTimeline() {
        if (activity != null) {
            activity.startPlayer();
        }
    }

    //点击横向按钮替换素材
    private void openMediaPicker() {
        AnalyticsTracker.logEvent("Music_Video_EditClip_替换照片_点击");
        // Opens a single-image gallery with camera; free-style crop is enabled only for users with
        // any purchase. The result arrives in onActivityResult.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new GlideEngine())
                .theme(R.style.picture_default_style)
                .imageSpanCount(4)
                .maxSelectNum(1)
                .minSelectNum(1)
                .isCamera(true)
                .hideBottomControls(true)
                .freeStyleCropEnabled(VipManager.getInstance().hasAnyPurchase())
                .forResult(2);
    }

    private void onActionSelected(int action) {
        if (activity == null || clip == null) {
            return;
        }
        notifyActivityChanged();

        // action is the tapped adapter position, so 0 selects trim/crop and 1 selects replace;
        // other values do nothing.
        switch (action) {
            case ACTION_TRIM:
                startTrimCrop();
                break;
            case ACTION_REPLACE:
                openMediaPicker();
                break;
        }
    }

    /**
     * Close path used by cancel: reports this clip's index so the owner refreshes its tab, then
     * hides the panel, restores the full playback range and top buttons, and detaches.
     */
    private void applyChanges() {
        if (listener != null) {
            listener.onIndexChanged(index);
        }

        notifyActivityChanged();
        hideAnimated();
        if (activity != null) {
            if (activity.player != null) {
                activity.player.setPlayRangeFromClip(null);
            }
            activity.setTopButtonsVisible(true);
        }

        detachActivity();
    }

    private void startTrimCrop() {
        boolean isImage = clip.resInfo.clipMediaType == MediaType.IMAGE;
        //统计裁剪照片点击
        AnalyticsTracker.logEvent("Music_Video_EditClip_裁剪照片_点击");
        Intent intent = new Intent(activity, TrimCropActivity.class);
        int[] size = clip.getDisplaySize();
        // Passes the display aspect ratio as width over height; for example, a 1080 x 1920 display
        // size gives 0.5625.
        intent.putExtra("EXTRA_SIZE", size[0] * 1.0f / size[1]);
        intent.putExtra("EXTRA_INFO", clip.resInfo);
        // A launcher is registered under the key "trim_crop" on each call and launched at once;
        // its callback reads the trim start and crop array from the result.
        ActivityResultLauncher<Intent> resultLauncher = activity.getActivityResultRegistry().register("trim_crop",
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Intent data = result.getData();
                    // -1 is Activity.RESULT_OK; clip is checked because the panel may have been
                    // detached while TrimCropActivity was open.
                    if (result.getResultCode() == -1 && data != null && clip != null) {
                        long trimStart = data.getLongExtra("EXTRA_TRIM", 0);
                        float[] crop = data.getFloatArrayExtra("EXTRA_CROP");
                        clip.resInfo.setLocalStartTime(trimStart);
                        // The local end is set from clip.getDuration(); the reload then shows the
                        // trimmed, cropped clip at its start time and restarts the player via
                        // refreshTimeline.
                        clip.resInfo.setLocalEndTime(clip.getDuration());
                        clip.resInfo.setCropRegion(crop);
                        loadClipAndRun(clip, clip.getStartTime(), this::refreshTimeline, true);
                        //统计裁剪照片完成
                        AnalyticsTracker.logEvent("Music_Video_EditClip_裁剪照片_完成");
                    }
                });
        resultLauncher.launch(intent);
    }

    private void showVolumeDialog() {
        // Opens a separate VolumeEditPanel seeded with the clip's current volume; each value it
        // reports is saved and the clip is reloaded without waiting on a latch.
        VolumeEditPanel panel = new VolumeEditPanel(activity, this.clip.resInfo.getVolume());
        panel.setListener(res -> {
            if (clip == null) {
                return;
            }
            clip.resInfo.setVolume(res);
            loadClipAndRun(clip, clip.getStartTime(), this::refreshTimeline, false);
        });
        activity.bindPanel(panel);
    }

    private void setActionIcons() {
        if (adapter == null || clip == null) {
            return;
        }

        // Runs at attach and after a replace reload; the null checks make it a no-op once
        // detachActivity has run.
        adapter.setImages(ICON_IDS);
    }

    private ReadyListener newLatchCallback() {
        // Installed as the player's prepared listener; it releases whichever latch is current when
        // the player becomes ready, which wakes the background wait in loadClipAndRun.
        return () -> {
            if (latch != null) {
                latch.countDown();
            }
        };
    }


    private boolean cropRegionEquals(float[] f1, float[] f2) {
        // Compares only up to the shorter array's length, so arrays that match on that prefix
        // count as equal; floats are compared exactly, so any small change counts as a difference.
        for (int i = 0; i < f1.length && i < f2.length; i++) {
            if (f1[i] != f2[i]) {
                return false;
            }
        }
        return true;
    }


    /**
     * ====================================================
     * public functions
     * ====================================================
     */

    public void setListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Without an activity or player nothing runs, including task. With latchNeeded, a new latch is
     * installed and the player's prepared listener counts it down; the background thread waits at
     * most 500 ms, so a player that never reports ready still continues. The seek and task run
     * only if the activity is still attached afterwards.
     */
    public void loadClipAndRun(@NonNull ClipResBean clip, long time, Runnable task, boolean latchNeeded) {
        if (activity == null || activity.player == null) {
            return;
        }

        if (latchNeeded) {
            latch = new CountDownLatch(1);
            activity.player.setPreparedListener(newLatchCallback());
        }
        // Captured locally so the background wait uses this call's latch even if another reload
        // replaces the field in the meantime.
        final CountDownLatch waitLatch = latch;
        activity.showLoading(true);
        activity.updateProgress(time);
        // The reload callback moves to a background thread because await blocks; UI work is posted
        // back with runOnUiThread.
        activity.player.reloadClip(clip.getResID(), () -> ThreadUtils2.runInBackground(() -> {
            if (latchNeeded) {
                try {
                    // A timeout or interrupt just ends the wait; the seek and task still follow.
                    waitLatch.await(500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                } finally {
                    // The latch is cleared unless a newer reload has replaced it, so a later
                    // prepared callback or detachActivity finds nothing left to count down.
                    if (latch == waitLatch) {
                        latch = null;
                    }
                }
            }

            // Checked again because detachActivity may have run during the wait.
            if (activity != null && activity.player != null) {
                activity.player.seekToAsync(time);
                activity.runOnUiThread(() -> {
                    if (activity == null) {
                        return;
                    }
                    activity.showLoading(false);
                    if (task != null) {
                        task.run();
                    }
                });
            }
        }));
    }
    //创建面板视图并绑定操作按钮
    @Override
    public void onViewAttached(@Nullable ViewGroup group) {
        if (activity == null || group == null) {
            return;
        }
        // Inflated without attaching to group; showAnimated(group) at the end presents it.
        binding = ThreedimenPanelClipEditBinding.inflate(activity.getLayoutInflater(), group, false);
        binding.cancelButton.setOnClickListener(v -> applyCrop());
        binding.doneButton.setOnClickListener(v -> finishEditing());
        adapter = new ImageTextAdapter();
        setActionIcons();
        // The listener delivers the item position, cast to int, which onActionSelected treats as
        // an action ID.
        adapter.setOnItemClickListener(l -> onActionSelected((int) l));
        binding.editTabRecycler.setAdapter(adapter);
        binding.editTabRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Hides the activity's top buttons and limits playback to this clip while editing; both
        // are undone on cancel or done.
        activity.setTopButtonsVisible(false);
        if (activity.player != null) {
            activity.player.setPlayRangeFromClip(clip);
        }
        showAnimated(group);
    }
    //从外部Activity接收返回的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_MEDIA && resultCode == Activity.RESULT_OK && data != null) {
            // Unchecked casts: the picker is expected to return a list of LocalMedia and an
            // optional path map. Missing extras become empty collections, so only the isEmpty
            // check decides whether anything is replaced.
            List<LocalMedia> media = (List<LocalMedia>) data.getSerializableExtra("extra_result_media");
            if (media == null) {
                media = new ArrayList<>();
            }
            Map<String, String> mediaPaths = (Map<String, String>) data.getSerializableExtra("OPTIMIZE");
            if (mediaPaths == null) {
                mediaPaths = new HashMap<>();
            }
            if (!media.isEmpty()) {
                LocalMedia m = media.get(0);
                // The "OPTIMIZE" map may hold a substitute path keyed by the picked file's path;
                // when there is none, the picked file's own path is used (getPath is a content://
                // uri on Android 10+, which the clip cannot load).
                String resPath = mediaPaths.get(m.getPath());
                if (TextUtils.isEmpty(resPath)) {
                    resPath = m.getRealPath();
                }
                // The MIME type is classified by MediaMimeType and mapped to the template's
                // MediaType before the clip is replaced.
                replaceMedia(resPath, TemplateData.getClipMediaType(MediaMimeType.isMediaType(m.getMimeType())));
            }
        }
    }

    @Override
    public void detachActivity() {
        super.detachActivity();
        // Releases a pending wait in loadClipAndRun at once instead of letting it run the full 500
        // ms.
        if (latch != null) {
            latch.countDown();
        }

        // After this, the panel's methods return early on their null checks; index resets to 0.
        clip = null;
        index = 0;
        binding = null;
        listener = null;
        adapter = null;
    }


    @Override
    public int getPanelHeight() {
        // Converts 170 dp to pixels for the screen density; needs an attached view, because
        // getPanelView returns null before attach and after detach.
        return DisplayUtil.dpToPx(getPanelView().getContext(), 170.0f);
    }

    @Override
    public View getPanelView() {
        // null until onViewAttached inflates the layout, and null again after detachActivity.
        return binding == null ? null : binding.getRoot();
    }

    /**
     * Called with the edited clip's position after a replace and when the panel closes via cancel;
     * ClipShowPanel uses it to redraw that tab.
     */
    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }
}
