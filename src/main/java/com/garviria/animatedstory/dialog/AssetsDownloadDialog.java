/*
 * While shown, the dialog is registered on the default EventBus and turns each download event
 * whose target is a DownloadTarget into the bar and percent text. The finished flag lets finish
 * run once: a cancel tap, a FAIL state, or SUCCESS at 100 percent, whichever comes first,
 * dismisses the dialog and calls the listener, and any later events are ignored.
 */
package com.garviria.animatedstory.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.event.CancelDownloadEvent;
import com.garviria.animatedstory.bean.event.StoryAssetsDownloadEvent;
import com.garviria.animatedstory.bean.event.TemplateZipResourceDownloadEvent;
import com.garviria.animatedstory.databinding.DialogDownloadAssetsBinding;
import com.garviria.animatedstory.download.DownloadEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.DownloadTarget;
import com.person.hgylib.view.BaseDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the progress of a story's assets or a template zip while ResourceDownloader fetches them,
 * and reports the end: onSuccess when the target reaches SUCCESS, onFail when it fails or the user
 * cancels (which also asks ResourceDownloader to stop).
 */
public class AssetsDownloadDialog extends BaseDialog {

    public interface DownloadListener {
        void onSuccess();

        void onFail();
    }

    private final DownloadListener listener;
    private DialogDownloadAssetsBinding binding;
    private boolean finished;

    public AssetsDownloadDialog(Context context, DownloadListener listener) {
        super(context, R.style.CommonDialog);
        this.listener = listener;
        // Back and outside taps do not close it, so every exit goes through finish and reaches the
        // listener.
        setCancelable(false);
    }

    @Override
    public View createContentView() {
        binding = DialogDownloadAssetsBinding.inflate(LayoutInflater.from(getContext()));
        binding.progressBar.setMax(100);
        showPercent(0);
        binding.btCancel.setOnClickListener(v -> {
            // Posts CancelDownloadEvent for the downloader to stop, then reports the cancel as a
            // failure.
            EventBus.getDefault().post(new CancelDownloadEvent());
            finish(false);
        });
        return binding.getRoot();
    }

    @Override
    public void show() {
        // EventBus refuses to register the same subscriber twice, so a repeated show must check
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoryAssetsDownload(StoryAssetsDownloadEvent event) {
        onDownloadEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemplateZipDownload(TemplateZipResourceDownloadEvent event) {
        onDownloadEvent(event);
    }

    private void onDownloadEvent(DownloadEvent event) {
        if (finished || !(event.target instanceof DownloadTarget)) {
            return;
        }
        DownloadTarget target = (DownloadTarget) event.target;
        showPercent(target.getPercent());
        if (target.downloadState == DownloadState.FAIL) {
            finish(false);
        } else if (target.downloadState == DownloadState.SUCCESS && target.getPercent() >= 100) {
            finish(true);
        }
    }

    private void showPercent(int percent) {
        // Events can arrive before the content view is built.
        if (binding == null) {
            return;
        }
        binding.progressBar.setProgress(percent);
        binding.tvProgress.setText(percent + "%");
    }

    private void finish(boolean success) {
        if (finished) {
            return;
        }
        finished = true;
        // Dismissing first unregisters the dialog before the listener runs.
        dismiss();
        if (listener != null) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
    }
}
