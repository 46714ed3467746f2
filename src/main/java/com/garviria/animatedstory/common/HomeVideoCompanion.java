/*
 * Plays preview videos for the templates visible in a RecyclerView page, one item at a time, using
 * one TextureVideoView that is moved into the item being played. setTemplateGroups supplies the
 * template ids for each page. onEndScroll reads the fully visible positions and calls tryPlay,
 * which rebuilds the download queue and the list of visible positions not yet played, then picks a
 * position whose video is downloaded. When a video completes, the next downloaded one in the range
 * plays. Between onScrollStart and onEndScroll the same video repeats instead. Download events
 * arrive on the main thread, start the next download and restart playback if nothing is playing.
 */
package com.garviria.animatedstory.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.adapter.HomeTemplateAdapter;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.VideoConfig;
import com.garviria.animatedstory.bean.event.VideoDownloadEvent;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.download.DownloadState;
import com.sprylab.android.widget.TextureVideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeVideoCompanion {
    private static final String TAG = "HomeVideoCompanion";
    private static volatile HomeVideoCompanion instance;

    private WeakReference<Context> contextRef;
    private List<TemplateGroup> templateGroups;
    private List<String> pendingTemplateIds = new ArrayList<>();
    /**
     * Positions in the visible range that have not played since they became visible.
     * tryPlayNextVideo picks from these first, so newly shown items play before the range repeats.
     */
    private List<Integer> pendingPositions = new ArrayList<>();
    private int currentPage = -1;
    private int rangeStart = -1;
    private int rangeEnd = -1;
    /**
     * Last position picked for playback; the sequential search in tryPlayNextVideo starts one past
     * it.
     */
    private int currentIndex = -1;

    private RecyclerView recyclerView;
    private TextureVideoView videoView;
    private boolean isScrolling;
    private boolean videoPlaying;

    private String getVideoFileName(String id) {
        return VideoConfig.getFileName(id);
    }

    private HomeVideoCompanion() {
        EventBus.getDefault().register(this);
    }

    public static HomeVideoCompanion getInstance() {
        if (instance == null) {
            synchronized (HomeVideoCompanion.class) {
                if (instance == null) {
                    instance = new HomeVideoCompanion();
                }
            }
        }
        return instance;
    }

    private void updateVideoParent() {
        if (getVideoView() == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // The view is always detached first. If the item at currentIndex is not laid out, it stays
        // detached until the next call.
        if (getVideoView().getParent() != null) {
            ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
        }
        View itemView = layoutManager.findViewByPosition(currentIndex);
        if (itemView != null) {
            HomeTemplateAdapter.TemplateViewHolder viewHolder = (HomeTemplateAdapter.TemplateViewHolder) recyclerView.getChildViewHolder(itemView);
            if (viewHolder != null) {
                viewHolder.container.addView(getVideoView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    private void tryDownloadNextVideo() {
        for (String id : pendingTemplateIds) {
            String file = getVideoFileName(id);
            DownloadState state = ResourceDownloader.getInstance().getVideoState(file);
            if (state == DownloadState.SUCCESS || state == DownloadState.ING) {
                continue;
            }
            ResourceDownloader.getInstance().downloadVideo(new VideoConfig(id));
            break;
        }
    }

    /**
     * Rejects any page or range outside the group, including end < start, before touching any
     * state.
     */
    private void tryPlay(int page, int start, int end) {
        if (templateGroups == null || page < 0 || page >= templateGroups.size()) {
            return;
        }
        TemplateGroup group = templateGroups.get(page);
        if (start < 0 || start >= group.templateIds.size() || end < 0 || end >= group.templateIds.size() || end < start) {
            return;
        }
        pendingTemplateIds.clear();
        for (int i = start; i <= end; i++) {
            String id = group.templateIds.get(i);
            pendingTemplateIds.add(id);
        }

        if (currentPage != page) {
            pendingPositions.clear();
            for (int i = start; i <= end; i++) {
                pendingPositions.add(i);
            }
        } else {
            // On the same page, positions already in the old range stay pending only if they had
            // not played yet, and newly visible ones are added. With old range 2..5 pending {5}
            // and new range 4..7, the result is {5, 6, 7}.
            List<Integer> newPendingPositions = new ArrayList<>();
            for (int i = start; i <= end; i++) {
                if (i >= rangeStart && i <= rangeEnd) {
                    if (pendingPositions.contains(i)) {
                        newPendingPositions.add(i);
                    }
                } else {
                    newPendingPositions.add(i);
                }
            }
            pendingPositions.clear();
            pendingPositions.addAll(newPendingPositions);
        }

        boolean forceToPlay = false;
        // A new page, or a current item that has scrolled out of range, restarts at start − 1 so
        // the increment in tryPlayNextVideo lands on start. A video view that exists but is not
        // playing also forces a new pick.
        if (currentPage != page || currentIndex < start || currentIndex > end) {
            currentIndex = start - 1;
            forceToPlay = true;
        }
        if (videoView != null && !videoView.isPlaying()) {
            forceToPlay = true;
        }

        currentPage = page;
        rangeStart = start;
        rangeEnd = end;

        if (!videoPlaying || forceToPlay) {
            tryPlayNextVideo();
        }
        tryDownloadNextVideo();
    }

    private void tryPlayNextVideo() {
        if (templateGroups == null || currentPage < 0 || currentPage >= templateGroups.size()) {
            return;
        }
        if (getVideoView() == null) {
            return;
        }
        TemplateGroup group = templateGroups.get(currentPage);

        // Play an available downloaded video.
        for (Integer i : pendingPositions) {
            String id = group.templateIds.get(i);
            String file = getVideoFileName(id);
            if (ResourceDownloader.getInstance().getVideoState(file) == DownloadState.SUCCESS) {
                // i is an Integer, so remove(i) removes that value, not the element at index i.
                // Returning straight after the removal keeps the for-each loop from continuing
                // over a modified list, which would throw ConcurrentModificationException.
                pendingPositions.remove(i);
                currentIndex = i;

                updateVideoParent();
                getVideoView().setVideoPath(ResourceDownloader.getInstance().getVideoFile(file).getPath());
                getVideoView().start();
                videoPlaying = true;
                return;
            }
        }

        // Play a downloaded video around the last index.
        currentIndex++;
        for (int offset = 0; offset <= rangeEnd - rangeStart; offset++) {
            // Wraps within rangeStart..rangeEnd. With range 2..5 and currentIndex 6 after the
            // increment, offsets 0 to 3 visit positions 2, 3, 4 and 5; with currentIndex 4, the
            // order is 4, 5, 2, 3.
            int i = (currentIndex + offset - rangeStart) % (rangeEnd - rangeStart + 1) + rangeStart;
            String id = group.templateIds.get(i);
            String file = getVideoFileName(id);
            if (ResourceDownloader.getInstance().getVideoState(file) == DownloadState.SUCCESS) {
                currentIndex = i;

                updateVideoParent();
                getVideoView().setVideoPath(ResourceDownloader.getInstance().getVideoFile(file).getPath());
                getVideoView().start();
                videoPlaying = true;
                return;
            }
        }
        // No downloaded video in range. The flag stays false, so a later download event calls this
        // method again.
        videoPlaying = false;
    }

    public void onEndScroll(int page, RecyclerView recyclerView) {
        if (contextRef == null) {
            return;
        }
        isScrolling = false;

        this.recyclerView = recyclerView;
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int start = layoutManager.findFirstCompletelyVisibleItemPosition();
        int end = layoutManager.findLastCompletelyVisibleItemPosition();
        // Position 0 is never played. When no item is fully visible, both calls return -1, start
        // becomes 1, and tryPlay rejects end = -1.
        start = Math.max(start, 1);

        tryPlay(page, start, end);
    }

    @Nullable
    public TextureVideoView getVideoView() {
        if (contextRef == null || contextRef.get() == null) {
            return null;
        }
        if (videoView != null) {
            return videoView;
        }
        videoView = new TextureVideoView(contextRef.get());
        videoView.setShouldRequestAudioFocus(false);
        videoView.setOnErrorListener((mp, what, extra) -> {
            videoView.stopPlayback();
            return true;
        });

        videoView.setOnCompletionListener(mp -> {
            if (contextRef == null) {
                return;
            }
            // While scrolling, the range may be about to change, so the finished video restarts
            // instead of advancing.
            if (isScrolling) {
                if (mp != null) {
                    mp.start();
                }
            } else {
                tryPlayNextVideo();
            }
        });

        videoView.setVisibility(View.VISIBLE);
        videoView.start();
        return videoView;
    }

    public void attachContext(Context context) {
        if (contextRef != null) {
            detachContext(contextRef.get());
        }
        contextRef = new WeakReference<>(context);
    }

    public void detachContext(Context context) {
        // Resets every field, so the next attach starts as if on a new page with no range.
        if (contextRef != null && context == contextRef.get()) {
            contextRef = null;
            templateGroups = null;
            pendingTemplateIds.clear();
            pendingPositions.clear();

            recyclerView = null;
            videoView = null;
            currentPage = -1;
            rangeStart = -1;
            rangeEnd = -1;
            currentIndex = -1;
            isScrolling = false;
            videoPlaying = false;
        }
    }

    public void setTemplateGroups(List<TemplateGroup> templateGroups) {
        this.templateGroups = templateGroups;
    }

    public void resume() {
        if (videoPlaying && getVideoView() != null) {
            getVideoView().start();
        }
    }

    public void onScrollStart() {
        isScrolling = true;
    }

    public void pause() {
        if (videoPlaying && getVideoView() != null) {
            getVideoView().pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownload(VideoDownloadEvent event) {
        if (contextRef == null) {
            return;
        }

        VideoConfig config = (VideoConfig) event.target;
        if (config.downloadState == DownloadState.SUCCESS && pendingTemplateIds.contains(config.templateId)) {
            pendingTemplateIds.remove(config.templateId);

            tryDownloadNextVideo();
            if (!videoPlaying) {
                tryPlayNextVideo();
            }
        }
    }
}
