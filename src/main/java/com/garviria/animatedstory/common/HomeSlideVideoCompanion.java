/*
 * Keeps one looping preview video playing inside whichever FrameLayout the caller passes, and
 * downloads the video files it needs one at a time. A single instance, registered with EventBus
 * when it is created, holds a weak reference to the attached Context and lazily builds one
 * TextureVideoView per context, which it moves into the current container. setTemplate queues the
 * shown template first and its backup ids after it. Playback starts only once the current
 * template's file is downloaded. Each successful download event removes that id from the queue,
 * starts the next download and retries playback. setTemplate ignores calls while no context is
 * attached.
 */
package com.garviria.animatedstory.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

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

public class HomeSlideVideoCompanion {
    private static final String TAG = "HomeSlideVideoCompanion";
    private static volatile HomeSlideVideoCompanion instance;

    private WeakReference<Context> contextRef;
    /**
     * Order matters: the current template comes first, then the backups, so its file is downloaded
     * before any other.
     */
    private List<String> pendingTemplateIds = new ArrayList<>();
    private String currentTemplateId;
    private FrameLayout container;
    private TextureVideoView videoView;
    private boolean videoStarted;

    private String getVideoFileName(String id) {
        return VideoConfig.getFileName(id);
    }

    private HomeSlideVideoCompanion() {
        EventBus.getDefault().register(this);
    }

    public static HomeSlideVideoCompanion getInstance() {
        if (instance == null) {
            synchronized (HomeSlideVideoCompanion.class) {
                if (instance == null) {
                    instance = new HomeSlideVideoCompanion();
                }
            }
        }
        return instance;
    }

    /**
     * Starts at most one download per call. It skips ids whose file is already downloaded or
     * downloading and stops at the first one it starts, so further files are fetched one by one as
     * success events arrive.
     */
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

    private void tryPlayCurrentVideo() {
        if (TextUtils.isEmpty(currentTemplateId) || container == null) {
            return;
        }
        if (getVideoView() == null) {
            return;
        }
        String file = getVideoFileName(currentTemplateId);
        // videoStarted is cleared so that a later successful download event makes onVideoDownload
        // try again.
        if (ResourceDownloader.getInstance().getVideoState(file) != DownloadState.SUCCESS){
            videoStarted = false;
            return;
        }
        // A View can have only one parent, so it must be detached from the previous container
        // before addView, or addView throws.
        if (getVideoView().getParent() != null) {
            ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
        }
        container.addView(getVideoView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getVideoView().setVideoPath(ResourceDownloader.getInstance().getVideoFile(file).getPath());
        getVideoView().start();
        videoStarted = true;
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

        // Restarting the player on completion makes the preview loop. The error listener stops
        // playback and returns true, marking the error as handled.
        videoView.setOnCompletionListener(mp -> {
            if (contextRef == null) {
                return;
            }
                if (mp != null) {
                    mp.start();
                }
        });

        videoView.setVisibility(View.VISIBLE);
        videoView.start();
        return videoView;
    }

    /**
     * Clears any previous context's state first, so a new screen never reuses a view built for the
     * old one.
     */
    public void attachContext(Context context) {
        if (contextRef != null) {
            detachContext(contextRef.get());
        }
        contextRef = new WeakReference<>(context);
    }

    public void setTemplate(String templateId, FrameLayout container, List<String> backupTemplateIds) {
        if (contextRef == null || templateId == null || container == null) {
            return;
        }
        // The same template in the same container only resumes playback, which avoids reloading
        // and restarting the video.
        if (templateId.equals(currentTemplateId) && container.equals(this.container)) {
            resume();
            return;
        }
        currentTemplateId = templateId;
        this.container = container;
        pendingTemplateIds.clear();
        pendingTemplateIds.add(templateId);
        if (backupTemplateIds != null) {
            pendingTemplateIds.addAll(backupTemplateIds);
        }
        tryPlayCurrentVideo();
        tryDownloadNextVideo();
    }

    public void detachContext(Context context) {
        // Only the context that is currently attached can clear the state, so a late detach from
        // an older screen has no effect after a newer attach.
        if (contextRef != null && context == contextRef.get()) {
            contextRef = null;
            pendingTemplateIds.clear();
            videoView = null;
            videoStarted = false;
        }
    }

    public void resume() {
        if (videoStarted && getVideoView() != null) {
            getVideoView().start();
        }
    }

    public void pause() {
        if (videoStarted && getVideoView() != null) {
            getVideoView().pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownload(VideoDownloadEvent event) {
        if (contextRef == null) {
            return;
        }

        VideoConfig config = (VideoConfig) event.target;
        // Only successful downloads of queued ids count. Because the id is removed before
        // tryDownloadNextVideo runs, the queue moves on to the next file that is not yet
        // downloaded.
        if (config.downloadState == DownloadState.SUCCESS && pendingTemplateIds.contains(config.templateId)) {
            pendingTemplateIds.remove(config.templateId);

            tryDownloadNextVideo();
            if (!videoStarted) {
                tryPlayCurrentVideo();
            }
        }
    }
}
