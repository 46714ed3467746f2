/*
 * Guide dialog that loops a bundled video and offers download, close and don't-show-again actions,
 * each reported through MostoryDownloadTipCallback. Each time setUiBeforShow runs, it logs an
 * analytics event and increments a persisted show count in KvStore; the don't-show-again link
 * appears only from the second count onward. Any dismissal runs the dismiss listener, which tells
 * the callback the dialog closed and stops video playback.
 */
package com.garviria.animatedstory.view.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.KvStore;
import com.flyco.dialog.widget.base.BaseDialog;

public class StoryArtDownloadDialog extends BaseDialog<StoryArtDownloadDialog> {

    private TextView downloadBtn;
    private ImageView closeBtn;
    private TextView textViewNotAgain;
    private VideoView svVideo;
    private Context context;
    private MostoryDownloadTipCallback callback;

    public StoryArtDownloadDialog(Context context, MostoryDownloadTipCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        // This runs on every dismiss, including the ones the buttons trigger, so playback stops
        // whenever the dialog goes away.
        setOnDismissListener(dialog -> {
            if (callback != null) callback.onClose();
            releasePlayer();
        });
        setCanceledOnTouchOutside(false);
    }

    private void initVideoView() {
        // Builds an android.resource URI from the package name and the raw resource id so that
        // VideoView can play the bundled file.
        String uri = "android.resource://" + context.getPackageName() + "/" + R.raw.story_art_download_video;
        svVideo.setVideoURI(Uri.parse(uri));
        svVideo.start();
        // Restarting on completion makes the clip loop until releasePlayer stops it.
        svVideo.setOnCompletionListener(mediaPlayer -> svVideo.start());
    }

    private void releasePlayer() {
        if (svVideo != null) {
            svVideo.stopPlayback();
        }
    }

    @Override
    public View onCreateView() {
        // Passing mLlControlHeight as the parent with attachToRoot false lets the root's XML
        // layout params apply without attaching the view here.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_storyart_download_guide, mLlControlHeight, false);
        downloadBtn = view.findViewById(R.id.download_btn);
        closeBtn = view.findViewById(R.id.close_btn);
        svVideo = view.findViewById(R.id.svVideo);
        textViewNotAgain = view.findViewById(R.id.not_show_again);
        textViewNotAgain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        textViewNotAgain.getPaint().setAntiAlias(true);//抗锯齿
        initVideoView();
        return view;
    }

    @Override
    public void setUiBeforShow() {
        AnalyticsTracker.logEvent("导量联动_联动弹窗_弹出");
        // Reads the show count with a default of 0 and stores the new value at once, so the first
        // show gives 1 and the second gives 2.
        int n = KvStore.getInstance().getInteger(KvStore.showStoryartDownloadGuideTime,
                0) + 1;
        KvStore.getInstance().putInt(KvStore.showStoryartDownloadGuideTime, n);

        closeBtn.setOnClickListener(view -> {
            dismiss();
            if (callback != null) callback.onClose();
        });
        downloadBtn.setOnClickListener(view -> {
            if (callback != null) callback.onDownload();
            dismiss();
        });
        textViewNotAgain.setOnClickListener(view -> {
            if (callback != null) callback.onNotShowAgain();
            dismiss();
        });

        // n is 1 on the first show, so the link is hidden; from the second show onward it is
        // visible.
        if (n >= 2) {
            textViewNotAgain.setVisibility(View.VISIBLE);
        } else {
            textViewNotAgain.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
    }


    public interface MostoryDownloadTipCallback {
        void onDownload();

        void onNotShowAgain();

        void onClose();
    }

}
