package com.garviria.animatedstory.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.TemplateInfo;
import com.garviria.animatedstory.bean.VideoConfig;
import com.garviria.animatedstory.bean.event.VideoDownloadEvent;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.download.DownloadState;
import com.sprylab.android.widget.TextureVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The groups and the video preview of the see-all screen (TemplatesActivity). Page 0 is every
 * template, the other pages one group each, all filtered by photo count (0 or less = all counts). On a
 * page, the first visible template whose preview video is downloaded plays, looped, in its item's
 * video container; otherwise the first visible one's video is downloaded and plays when ready.
 */
public class PreviewManager {
    private static volatile PreviewManager instance;

    private WeakReference<Context> contextRef;
    private TemplateGroup allGroup;
    private final List<TemplateGroup> pages = new ArrayList<>();

    private int currentPage = -1;
    private RecyclerView recyclerView;
    private String pendingTemplateId;
    private TextureVideoView videoView;

    private PreviewManager() {
        EventBus.getDefault().register(this);
    }

    public static PreviewManager getInstance() {
        if (instance == null) {
            synchronized (PreviewManager.class) {
                if (instance == null) {
                    instance = new PreviewManager();
                }
            }
        }
        return instance;
    }

    public void attach(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void detach(Context context) {
        if (contextRef != null && contextRef.get() == context) {
            stopPreview();
            contextRef = null;
            videoView = null;
            recyclerView = null;
            pages.clear();
        }
    }

    public void setAllGroup(TemplateGroup group) {
        allGroup = group;
    }

    /** Keeps only the templates with frameCount photos; 0 or less (the "All" chip) keeps all. */
    public void filterGroupByFrameCount(TemplateGroup group, int frameCount) {
        if (frameCount <= 0 || group == null) {
            return;
        }
        Iterator<String> it = group.templateIds.iterator();
        while (it.hasNext()) {
            TemplateInfo info = ConfigManager.getInstance().getTemplateInfo(it.next());
            if (info == null || info.mediaCount != frameCount) {
                it.remove();
            }
        }
    }

    /**
     * The groups filtered by frameCount, leaving out 3D groups unless includeTemplate3d; groups
     * left empty by the filter are dropped.
     */
    public List<TemplateGroup> getFilteredGroups(int frameCount, boolean includeTemplate3d) {
        List<TemplateGroup> result = new ArrayList<>();
        for (TemplateGroup g : ConfigManager.getInstance().getTemplateGroups()) {
            if (!includeTemplate3d && g.template3d) {
                continue;
            }
            TemplateGroup copy = g.clone();
            filterGroupByFrameCount(copy, frameCount);
            if (copy.templateIds.size() > 0) {
                result.add(copy);
            }
        }
        pages.clear();
        if (allGroup != null) {
            TemplateGroup all = allGroup.clone();
            filterGroupByFrameCount(all, frameCount);
            pages.add(all);
        }
        pages.addAll(result);
        return result;
    }

    public void startPreview(int page, RecyclerView list) {
        stopPreview();
        if (contextRef == null || contextRef.get() == null || list == null || page < 0 || page >= pages.size()) {
            return;
        }
        currentPage = page;
        recyclerView = list;
        List<String> ids = pages.get(page).templateIds;
        String firstVisible = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getChildAdapterPosition(child);
            if (position < 0 || position >= ids.size() || child.getTop() < 0 || child.getBottom() > list.getHeight()) {
                continue;
            }
            String id = ids.get(position);
            if (firstVisible == null) {
                firstVisible = id;
            }
            String file = VideoConfig.getFileName(id);
            if (ResourceDownloader.getInstance().getVideoState(file) == DownloadState.SUCCESS) {
                play(child, ResourceDownloader.getInstance().getVideoFile(file).getPath());
                return;
            }
        }
        if (firstVisible != null) {
            pendingTemplateId = firstVisible;
            ResourceDownloader.getInstance().downloadVideo(new VideoConfig(firstVisible));
        }
    }

    public void stopPreview() {
        pendingTemplateId = null;
        if (videoView != null) {
            videoView.stopPlayback();
            if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
        }
    }

    private void play(View itemView, String path) {
        FrameLayout container = itemView.findViewById(R.id.fl_video_container);
        if (container == null) {
            return;
        }
        if (videoView == null) {
            videoView = new TextureVideoView(contextRef.get());
            videoView.setShouldRequestAudioFocus(false);
            videoView.setOnErrorListener((mp, what, extra) -> {
                videoView.stopPlayback();
                return true;
            });
            videoView.setOnCompletionListener(mp -> mp.start());
        }
        container.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setVideoPath(path);
        videoView.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownload(VideoDownloadEvent event) {
        VideoConfig config = (VideoConfig) event.target;
        if (contextRef != null && config.downloadState == DownloadState.SUCCESS && config.templateId.equals(pendingTemplateId)) {
            startPreview(currentPage, recyclerView);
        }
    }
}
