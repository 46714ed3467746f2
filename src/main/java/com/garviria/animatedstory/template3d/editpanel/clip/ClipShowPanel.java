/*
 * Shows the template's clips as a horizontal tab strip and routes taps. A plain tap seeks the
 * player to the clip. An edit tap opens a ClipEditPanel, or opens the gallery when the clip's
 * source file no longer exists. Picked media is written into pendingClip and reloaded through
 * loadClipAndRun, which waits briefly for the player's prepared callback before seeking.
 * selectClipAtTime keeps the highlighted tab in step with a playback time by walking clip start
 * times from the current selection, and refreshItem and refreshAdapter redraw tabs after edits.
 */
package com.garviria.animatedstory.template3d.editpanel.clip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.databinding.ThreedimenPanelClipShowBinding;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.garviria.animatedstory.template3d.clipedit.ClipTabAdapter;
import com.garviria.animatedstory.template3d.data.TemplateData;
import com.garviria.animatedstory.template3d.editpanel.EditPanel;
import com.garviria.animatedstory.template3d.media.MediaMimeType;
import com.garviria.animatedstory.util.ClickDebouncer;
import com.garviria.animatedstory.util.GlideEngine;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.model.MediaType;
import com.prilaren.libtemplate.paging.ReadyListener;
import com.prilaren.vavcomposition.util.DisplayUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

//主要作用如下
//1.创建 ClipTabAdapter 适配器来管理模板片段的显示和交互。
//2.处理素材选择和替换的逻辑，通过 Intent 启动相册选择器，并根据选择结果更新模板片段的媒体资源。
//3.提供了一些方法来选择片段、刷新适配器和更新单个片段，以便在模板片段发生变化时更新面板的显示。
//4.重写了 EditPanel 类中的一些方法来实现具体的视图绑定、结果接收和资源释放等操作。
// 这个面板类在编辑模板中起着展示和交互模板片段的作用，用户可以在这个面板上选择和编辑片段。
public class ClipShowPanel extends EditPanel {
    private static final String TAG = "ClipShowPanel";
    /**
     * Differs from ClipEditPanel's code 2, so each panel's onActivityResult handles only its own
     * picker result.
     */
    public static final int REQUEST_PICK_MEDIA = 22;
    /**
     * The same list is given to the adapter; tab positions and selectClipAtTime index into it, and
     * selectClipAtTime assumes the clips are ordered by start time.
     */
    private final List<ClipResBean> clips;
    private ClipTabAdapter adapter;
    /**
     * Set just before the picker opens for a clip whose file is missing; replaceMedia writes the
     * chosen media into it.
     */
    private ClipResBean pendingClip;    //待替换资源
    /**
     * Created for each latched reload and released by the player's prepared callback from
     * newLatchCallback.
     */
    private CountDownLatch latch;

    private ThreedimenPanelClipShowBinding binding;

    public ClipShowPanel(@NonNull EditTemplateActivity activity, @NonNull List<ClipResBean> clips) {
        super(activity);
        this.clips = clips;
    }

    private void onItemAction(int position, boolean fromEdit) {
        // Positions at or beyond the end of the list are ignored.
        if (position >= clips.size() || activity == null) {
            return;
        }
        notifyActivityChanged();

        ClipResBean clip = clips.get(position);
        if (fromEdit) {
            // Checks the clip's source on disk before editing; a missing file sends the user to
            // the picker instead of the edit panel.
            File sourceFile = new File(clip.resInfo.resPath);
            if (!sourceFile.exists()) {
                //source file of the clip no longer exists
                pendingClip = clip;
                openMediaPicker();
            } else {
                ClipEditPanel panel = new ClipEditPanel(activity, clip, position);
                // refreshItem redraws this clip's tab whenever the edit panel reports its index.
                panel.setListener(this::refreshItem);
                activity.bindPanel(panel); //绑定到 Activity 中的面板
            }
        } else {
            // A plain tap only moves the player to where the clip first shows.
            activity.seekPlayer(clip.getFirstVisualTime()); //跳转到特定的时间位置
        }
    }

    private ReadyListener newLatchCallback() {
        return () -> {
            if (latch != null) {
                latch.countDown();
            }
        };
    }

    //调用 PictureSelector 来打开相册，允许用户选择一个图像或视频文件作为素材。
    // 这段代码中使用了PictureSelector库来打开相册。
    // PictureSelector是一个图片和视频选择库，可以方便地在应用程序中使用相册功能。通过上面的代码，
    // 可以打开相册并选择一个图片或视频文件作为素材使用。
    private void openMediaPicker() {
        // Single image only, with camera allowed; the result is handled in onActivityResult under
        // REQUEST_PICK_MEDIA.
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
                .forResult(REQUEST_PICK_MEDIA);
    }

    //根据选择的图像或视频地址，更新待替换模板片段的媒体资源。
    private void replaceMedia(String resPath, MediaType clipMediaType) {
        if (this.pendingClip == null) {
            return;
        }

        this.pendingClip.resInfo.resPath = resPath;
        this.pendingClip.resInfo.clipMediaType = clipMediaType;
        // The adapter is refreshed before the reload so the tab shows the new media at once; the
        // reload passes no task, so afterwards it only seeks and hides loading.
        refreshAdapter();
        loadClipAndRun(this.pendingClip, this.pendingClip.getFirstVisualTime(), null, true);
    }

    /**
     * ====================================================
     * public functions
     * ====================================================
     */

    @Override
    public void onViewAttached(@Nullable ViewGroup group) {
        if (activity == null) {
            return;
        }
        binding = ThreedimenPanelClipShowBinding.inflate(activity.getLayoutInflater(), group, false);
        adapter = new ClipTabAdapter();
        // -1 starts with no tab selected until selectClipAtTime sets a selection.
        adapter.setSelectedPosition(-1);
        adapter.setClips(clips);
        adapter.setOnTabClickListener((position, fromEdit) -> {
            // Rapid repeated taps are dropped, so one gesture does not open two panels or pickers.
            if (ClickDebouncer.isRapidClick()) {
                return;
            }

            //素材的点击处理器，即点击某个素材后会调用这个方法
            //fromEdit 为 true 时打开片段编辑面板（源文件不存在则打开相册重新选择），否则跳转到该片段的时间点。
            onItemAction(position, fromEdit);
        });
        binding.rvClipShow.setAdapter(adapter);
        binding.rvClipShow.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    }

    //从外部Activity接收返回的结果
    //处理 Activity 结果回调，即接收从其他 Activity 返回的数据
    //在方法中，检查请求码是否为 REQUEST_PICK_MEDIA 和结果码是否为 RESULT_OK，以及是否有返回的数据。
    //如果满足条件，则从返回的数据中获取选择的图像列表和图像路径映射，并调用 replaceMedia() 方法替换模板片段的媒体资源。
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_MEDIA && resultCode == Activity.RESULT_OK && data != null) {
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
                // A substitute path from the "OPTIMIZE" map, keyed by the picked path, takes
                // precedence; otherwise the real file path is used.
                String resPath = mediaPaths.get(m.getPath());
                if (TextUtils.isEmpty(resPath)) {
                    resPath = m.getRealPath();
                }
                replaceMedia(resPath, TemplateData.getClipMediaType(MediaMimeType.isMediaType(m.getMimeType())));
            }
        }
    }

    //与 detach 相关的操作，用于在面板与 Activity 分离时释放资源和清空引用。
    @Override
    public void detachActivity() {
        super.detachActivity();

        // Only the view binding is released; clips, adapter and pendingClip stay referenced.
        binding = null;
    }


    @Override
    public int getPanelHeight() {
        // Converts 160 dp to pixels; needs the view, since getPanelView is null before attach and
        // after detach.
        return DisplayUtil.dpToPx(getPanelView().getContext(), 160.0f);
    }

    @Override
    public View getPanelView() {
        return binding == null ? null : binding.getRoot();
    }

    //用于根据时间选择片段，并将其显示在界面上
    public void selectClipAtTime(long time) {
        //其中，clips 是存储片段的列表，adapter 是适配器对象，selectedPosition 是当前选择的片段位置，binding 是绑定对象。

        //如果片段数量小于1或者适配器为空，就直接返回。
        if (clips.size() < 1 || adapter == null) {
            // With no clips, or before the view is attached, there is nothing to select.
            return;
        }

        //如果时间小于等于0且不早于第一个片段的开始时间，则选择第一个片段
        int selectedPosition = adapter.getSelectedPosition();
        // -1 means no tab is selected; it is kept when time is at or below 0 but earlier than the
        // first clip's start.
        int finalTargetPosition = -1;
        if (time <= 0) {
            if (time >= clips.get(0).getStartTime()) {
                finalTargetPosition = 0;  // 选择第一个clip
            }
        } else {
            int targetPosition = selectedPosition;
            // The search starts from the current selection, so small time moves take few steps;
            // with no selection it starts from position -1 and time 0.
            long startTime = selectedPosition < 0 ? 0 : clips.get(selectedPosition).getStartTime();
            long endTime;
        //寻找目标片段
            // 向上查找起始时间范围
            while (time < startTime) {
                // Steps back while the time lies before the candidate's start. Example: with
                // starts 0, 3000 and 7000, selection 2 and time 1000, the start goes 7000, 3000, 0
                // and the search stops at position 0.
                targetPosition--;
                if (targetPosition < 0) {
                    startTime = 0;
                    break;
                }
                startTime = clips.get(targetPosition).getStartTime();
            }

            // 向下查找结束时间范围
            int endTargetPosition = targetPosition + 1;
            // The next clip's start acts as the current clip's end; past the last clip the end is
            // Long.MAX_VALUE, so the last clip covers every later time.
            endTime = endTargetPosition == clips.size() ? Long.MAX_VALUE : clips.get(endTargetPosition).getStartTime();
            // Steps forward while the time reaches the next start. Example: with starts 0, 3000
            // and 7000, selection 0 and time 8000, endTargetPosition goes 1, 2, 3, so the result
            // is 2.
            while (time >= endTime && endTargetPosition < clips.size()) {
                endTargetPosition++;
                endTime = endTargetPosition == clips.size() ? Long.MAX_VALUE : clips.get(endTargetPosition).getStartTime();
            }

            // Picks the clip just before the first start that lies beyond time; the result is -1
            // when time is earlier than the first clip's start.
            finalTargetPosition = endTargetPosition - 1;

        }
        //选中目标片段
        adapter.setSelectedPosition(finalTargetPosition);

        //如果当前选中的位置和目标位置不同，并且绑定对象不为空，则滚动到目标位置
        if (selectedPosition != finalTargetPosition && binding != null) {
            // Scrolls only when the selection changes; -1 is clamped to 0 so the strip scrolls
            // back to its start.
            binding.rvClipShow.scrollToPosition(Math.max(0, finalTargetPosition));
        }

    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshItem(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Same flow as in ClipEditPanel: install a latch that the prepared callback releases, show
     * loading and reload the clip, then on a background thread wait up to 500 ms, seek to time and
     * finish on the UI thread. Nothing runs without an activity and a player.
     */
    public void loadClipAndRun(@NonNull ClipResBean clip, long time, Runnable task, boolean latchNeeded) {
        if (activity == null || activity.player == null) {
            return;
        }

        if (latchNeeded) {
            latch = new CountDownLatch(1);
            activity.player.setPreparedListener(newLatchCallback());
        }
        activity.showLoading(true);
        activity.updateProgress(time);
        activity.player.reloadClip(clip.getResID(), () -> ThreadUtils2.runInBackground(() -> {
                    if (latchNeeded) {
                        try {
                            // Reads the latch field directly; the wait ends on countdown, after
                            // 500 ms or on interrupt.
                            latch.await(500, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                        } finally {
                            latch = null;
                        }
                    }

                    // Checked again because the panel may have detached during the wait.
                    if (activity != null && activity.player != null) {
                        activity.player.seekToAsync(time);
                        activity.runOnUiThread(() -> {
                            if (activity == null) {
                                return;
                            }
                            activity.showLoading(false);
                            if (task != null) {
                                // task may be null, as it is when called from replaceMedia; then
                                // only the loading indicator is hidden.
                                task.run();
                            }
                        });
                    }
                }
        ));
    }


//    使用 PictureSelector.a(activity): 这是 PictureSelector 的使用语法，表示你打开选择器。
//    用户可以在选择器中查看并选择其媒体素材。
}
