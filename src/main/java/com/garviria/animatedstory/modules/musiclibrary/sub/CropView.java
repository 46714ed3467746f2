/*
 * Shows a horizontally scrolling waveform of a track and turns the scroll position into a crop
 * start time. setMusicInfo clears the adapter and starts a background task. That task reads the
 * file's length and PCM samples through AudioCropper, clamps the info's begin and end times to
 * that length and keeps one of each sample pair. Back on the main thread it installs the waveform,
 * scrolls to the begin time and marks the wave ready. From then on, each time scrolling comes to
 * rest, the scroll offset is mapped back to a time and sent to both callbacks.
 */
package com.garviria.animatedstory.modules.musiclibrary.sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.jni.AudioCropper;
import com.garviria.animatedstory.modules.musiclibrary.adapter.PcmView;
import com.garviria.animatedstory.modules.musiclibrary.adapter.WaveformAdapter;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicInfo;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.util.ThreadUtils;

public class CropView extends FrameLayout {

    private CropCallback callback;

    private CropCallbackV2 callbackV2;

    //得到音频总宽度
    private static int maxWaveWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(170.0F);
    private MusicInfo musicInfo;
    @BindView(R.id.ll_container)
    FrameLayout llContainer;
    @BindView(R.id.touch_mask)
    View touchMaskView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Running sum of every horizontal dx reported by onScrolled.
     */
    private int scrollOffset;
    /**
     * False while a waveform is loading, so idle scrolls do not convert positions with stale
     * waveWidth and duration values.
     */
    private boolean waveReady;
    private WaveformAdapter adapter;
    /**
     * Total waveform width in pixels; together with duration it maps pixels to time, and both are
     * set at the same moment a waveform is installed.
     */
    private float waveWidth;
    private long duration;

    public CropView(@NonNull Context context) {
        this(context, null);
    }

    public CropView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.musiclib_view_crop, this);
        ButterKnife.bind(this);

        // Clips the view to rounded corners with an 8dp radius, recomputed from the current size
        // each time the outline is requested.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, getWidth(), getHeight(), DisplayUtils.dpToPx(8.0F));
            }
        });
        setClipToOutline(true);

        adapter = new WaveformAdapter();
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = adapter.createLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The 45dp side padding with clipToPadding off lets items scroll under the padding, so the
        // left padding edge serves as the reference point for the position math.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(DisplayUtils.dpToPx(45.0F), 0, DisplayUtils.dpToPx(45.0F), 0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Drag start is reported even before the waveform is ready.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && callbackV2 != null) {
                    callbackV2.onScrollStarted();
                }
                if (waveReady) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int pos = layoutManager.findFirstVisibleItemPosition();
                        View vItem = layoutManager.findViewByPosition(pos);
                        if (vItem != null) {
                            // Gets the pixel distance from the waveform start to the left padding
                            // edge. Example: padding 45, item x -55, pos 2, pageWidth 300 gives
                            // offset 100 and fPos 700; with waveWidth 1400 and duration 20,000,000
                            // the position is 10,000,000.
                            float offset = recyclerView.getPaddingLeft() - vItem.getX();
                            float fPos = offset + pos * adapter.pageWidth;
                            long position = (long) (fPos / waveWidth * duration);
                            if (callback != null) {
                                callback.onPositionChanged(position);
                            }
                            if (callbackV2 != null) {
                                callbackV2.onScrollSettled(position);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dx;
            }
        });
    }

    /**
     * Does nothing when the info or its sound config is null, which leaves the current waveform in
     * place.
     */
    private void loadWaveform() {
        if (musicInfo == null || musicInfo.getSoundConfig() == null) {
            return;
        }
        final SoundConfig config = musicInfo.getSoundConfig();
        String filePath = config.getFilePath();
        // Puts in an empty placeholder and resets the scroll and readiness, so no positions are
        // reported while loading.
        adapter.setWaveform(null, 1, DisplayUtils.getScreenWidth());
        recyclerView.scrollToPosition(0);
        waveReady = false;
        ThreadUtils.runInBackground(() -> {
            final AudioCropper audioCropper = new AudioCropper(filePath);
            //得到音频总时长
            long totalDuration = (long) (audioCropper.getDuration() * 1000000.0);
            // Times are adjusted only if no later load has replaced the config. The end is clamped
            // to the track length and the begin keeps the old crop length, floored at 0. Example:
            // total 30M, end 40M, crop 15M gives end 30M and begin 15M.
            if (config == musicInfo.getSoundConfig()) {
                long oldCut = musicInfo.getCropDuration();
                long newEndTime = Math.min(totalDuration, musicInfo.getEndTime());
                long newBeginTime = Math.max(newEndTime - oldCut, 0);
                musicInfo.setBeginTime(newBeginTime);
                musicInfo.setEndTime(newEndTime);
            }
            // A zero-length track stops here, leaving the placeholder and never signalling ready.
            if (totalDuration == 0) {
                return;
            }
            // Scales the width so the crop span fills maxWaveWidth. Example: total 60M, crop 15M
            // and maxWaveWidth 700 give 2800px; the sample count is that width divided by
            // LINE_WIDTH, rounded.
            final float width = totalDuration * 1f / musicInfo.getCropDuration() * maxWaveWidth;
            final short[] waveData =
                    audioCropper.getPcmSamples(0,
                            totalDuration,
                            (int) (width / PcmView.LINE_WIDTH + 0.5));

            audioCropper.destroy();
            // An empty read leaves the placeholder and waveReady stays false.
            if (waveData == null || waveData.length == 0) {
                return;
            }
            //音频分左右两个声道，只取一个声道
            final short[] monoWave = new short[waveData.length / 2];
            // Peak absolute amplitude, passed to the adapter with the samples.
            int maxSample = 0;
            //计算最大声音
            for (int i = 0; i < waveData.length; i += 2) {
                short sh = waveData[i];
                monoWave[i / 2] = sh;
                maxSample = Math.max(maxSample, Math.abs(sh));
            }
            int finalMaxSample = maxSample;
            ThreadUtils.runOnMainThread(() -> {
                // Rechecked on the main thread, because a newer setMusicInfo may have swapped the
                // config while samples were read.
                if (config != musicInfo.getSoundConfig()) {
                    return;
                }
                adapter.setWaveform(monoWave, finalMaxSample, (int) width);
                // Inverse of the idle-scroll mapping, which puts the begin time at the left
                // padding edge.
                recyclerView.scrollBy((int) (musicInfo.getBeginTime() * 1f / totalDuration * width), 0);
                waveReady = true;
                waveWidth = width;
                duration = totalDuration;
                if (callback != null) {
                    callback.onWaveformReady();
                }
            });
        });
    }

    /**
     * Caps the container's constraint max width at its current measured width. It needs a
     * completed layout, and the layout params must be ConstraintLayout ones or the cast throws.
     */
    public void updateContainerWidth() {
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) llContainer.getLayoutParams();
        layoutParams.matchConstraintMaxWidth = llContainer.getWidth();
        llContainer.setLayoutParams(layoutParams);
    }

    /**
     * onWaveformReady fires once a waveform is installed; onPositionChanged fires each time a
     * scroll settles.
     */
    public interface CropCallback {
        void onWaveformReady();

        void onPositionChanged(long position);
    }

    /**
     * onScrollStarted fires when a drag begins; onScrollSettled gets the same position as
     * onPositionChanged.
     */
    public interface CropCallbackV2 {
        void onScrollStarted();

        void onScrollSettled(long position);
    }

    public void setCallback(CropCallback callback) {
        this.callback = callback;
    }

    public void setCallbackV2(CropCallbackV2 callbackV2) {
        this.callbackV2 = callbackV2;
    }

    /**
     * Leaves this view's own clickable flag unchanged; instead it shows the touch mask when true
     * and removes it from layout when false.
     */
    @Override
    public void setClickable(boolean clickable) {
        touchMaskView.setVisibility(clickable ? VISIBLE : GONE);
    }

    /**
     * Each call reloads the waveform, even for the same info.
     */
    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
        loadWaveform();
    }

    /**
     * The listener sits on the touch mask, so it responds only while the mask is visible.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        touchMaskView.setOnClickListener(l);
    }
}
