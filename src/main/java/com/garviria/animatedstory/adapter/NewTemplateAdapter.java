/*
 * Shows a collection of new templates as rows with a preview image and a looping video. A full
 * bind stores the template id on the row for clicks, loads or downloads the preview, and
 * configures the video view. Playback starts only when RecyclerView attaches the row, and
 * detaching stops it and hides the video. Image downloads are followed through EventBus while the
 * row is attached, whereas a missing video is only requested, so it plays on a later attach once
 * its download has succeeded.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import com.person.hgylib.util.AssetUtils;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.HomeImageConfig;
import com.garviria.animatedstory.bean.NewTemplateCollection;
import com.garviria.animatedstory.bean.VideoConfig;
import com.garviria.animatedstory.bean.event.HomeImageDownloadEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.prilaren.utils.AppHolder;
import com.sprylab.android.widget.TextureVideoView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewTemplateAdapter extends RecyclerView.Adapter<NewTemplateAdapter.NewTemplateViewHolder> implements View.OnClickListener {
    private static final String TAG = "NewTemplateAdapter";

    private Context context;
    private OnNewTemplateClickListener listener;
    private NewTemplateCollection collection;

    public NewTemplateAdapter(NewTemplateCollection collection, Context context, OnNewTemplateClickListener listener) {
        this.context = context;
        this.collection = collection;
        this.listener = listener;
    }


    // view -> data
    @Override
    public void onBindViewHolder(NewTemplateViewHolder holder, int pos) {
        String templateId = collection.getTemplateIds().get(pos);
        holder.itemView.setTag(templateId);                                     // record templateId for itemView to process click event
        holder.bind(templateId, pos);                          // handle data binding
    }

    // view -> data
    @Override
    public void onBindViewHolder(NewTemplateViewHolder holder, int pos, List<Object> payloads) {
        // Non-empty payloads are accepted but change nothing in the row.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, pos);
            return;
        }
    }

    @Override
    public NewTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context; the view type is the layout id from
        // getItemViewType.
        View itemView = LayoutInflater.from(context).inflate(viewType, parent, false);
        itemView.setOnClickListener(this);                              // register itemView click listener

        // data -> view
        return new NewTemplateViewHolder(itemView);
    }

    @Override
    public void onViewAttachedToWindow(NewTemplateViewHolder holder) {
        // RecyclerView calls this after binding, so setupVideo has already set the listeners
        // before playback starts.
        holder.playVideo();
    }

    @Override
    public void onViewDetachedFromWindow(NewTemplateViewHolder holder) {
        // Each row scrolled out of view stops and hides its video; playVideo shows it again.
        holder.stopVideo();
    }

    @Override
    public int getItemCount() {
        // A null id list counts as empty.
        return collection.getTemplateIds() == null ? 0 : collection.getTemplateIds().size();
    }


    @Override
    public void onClick(View v) {
        // The tag holds the template id, not the position, so the callback gets the id directly.
        String templateId = (String) v.getTag();                                    // get templateId

        if (listener != null) {
            // The click is dropped when no listener is set.
            listener.onNewTemplateClick(templateId);                      // execute callback
        }
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_new_template;
    }

    public interface OnNewTemplateClickListener {
        void onNewTemplateClick(String templateId);
    }

    public static class NewTemplateViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public for callers outside the adapter; set by bind and null until then, which the
         * attach listener checks.
         */
        public String templateId;
        private ImageView contentImage;
        public TextureVideoView videoView;

        public NewTemplateViewHolder(View itemView) {
            super(itemView);
            contentImage = itemView.findViewById(R.id.iv_content);
            videoView = itemView.findViewById(R.id.videoView);

            // callback on main thread automatically; subscribed only while the row is attached
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The isRegistered check keeps EventBus from rejecting a second registration
                    // of the same subscriber.
                    if (!EventBus.getDefault().isRegistered(NewTemplateViewHolder.this)) {
                        EventBus.getDefault().register(NewTemplateViewHolder.this);
                    }
                    // A download may have finished while the row was detached.
                    if (templateId != null) {
                        loadImage();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Unregistering on detach stops off-screen rows from handling preview events.
                    EventBus.getDefault().unregister(NewTemplateViewHolder.this);
                }
            });
        }

        /**
         * The video is hidden here and shown again only by playVideo on a SUCCESS state.
         */
        private void stopVideo() {
            // 释放视频资源
            videoView.stopPlayback();

            // 隐藏videoView
            videoView.setVisibility(View.GONE);
        }

        private void setupVideo() {
            // Marked non-opaque so the texture view does not cover what lies beneath it with an
            // opaque surface.
            videoView.setOpaque(false);

            // The output audio should mix with other audio.
            videoView.setShouldRequestAudioFocus(false);

            // 播放视频出错
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    videoView.stopPlayback();
                    return true;
                }
            });

            // 循环播放
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (player != null)
                        player.start();
                }
            });
        }

        private void playVideo() {
            // Reads templateId, so bind must have run first.
            String fileName = VideoConfig.getFileName(templateId);
            DownloadState state = ResourceDownloader.getInstance().getVideoState(fileName);

            // In any state other than SUCCESS and FAIL, nothing is changed here.
            if (state == DownloadState.SUCCESS) {
                // 显示videoView
                videoView.setVisibility(View.VISIBLE);

                // 播放视频
                videoView.setVideoPath(ResourceDownloader.getInstance().getVideoFile(fileName).getPath());
                videoView.start();
                String asdxc = "showVideo: SUCCESS:  " + templateId;
            } else if(state == DownloadState.FAIL) {
                // 尝试下载
                ResourceDownloader.getInstance().downloadVideo(new VideoConfig(templateId));
                String asdxc = "showVideo: " + templateId;
            }
        }

        private void loadImage() {
            // Unlike the video, a missing preview is requested and then picked up by
            // onHomeImageDownloaded.
            String fileName = HomeImageConfig.getFileName(templateId);
            DownloadState state = ResourceDownloader.getInstance().getHomeState(fileName);

            if(state == DownloadState.SUCCESS) {
                // 先取预览图的本地文件
                String path = AssetUtils.getAssetPath(fileName, "home");
                // A copy bundled in the home assets wins over the downloaded file.
                if(path == null)
                    path = ResourceDownloader.getInstance().getHomeFile(fileName).getPath();
                // Loaded through the application, so the request is tied to the app rather than to
                // an activity lifecycle.
                com.bumptech.glide.Glide.with(AppHolder.app).load(path).into(contentImage);
            } else if(state == DownloadState.ING) {
                // still downloading, nothing to do
            } else {
                // 未成功下载 DownloadState.FAIL
                ResourceDownloader.getInstance().downloadHomeImage(new HomeImageConfig(templateId));
            }
        }

        /**
         * Loads the preview and sets up the video listeners; playback itself waits for the attach
         * callback.
         */
        public void bind(String templateId, int pos) {
            this.templateId = templateId;
            loadImage();

            setupVideo();
        }

        // 收到图片下载完成的事件后，更新加载图片
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onHomeImageDownloaded(HomeImageDownloadEvent event) {
            // Every attached holder gets every preview event; the cast assumes the target is a
            // HomeImageConfig.
            HomeImageConfig target = (HomeImageConfig) event.target;
            if(target.downloadState != DownloadState.SUCCESS) {
                return;
            }
            String templateId = target.templateId;
            // Only a successful download of this row's own template triggers a reload.
            if (templateId == null || this.templateId == null || !templateId.equals(this.templateId)) {
                return;
            }

            // 加载图
            loadImage();
        }
    }
}
