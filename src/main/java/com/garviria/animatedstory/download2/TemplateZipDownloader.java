/*
 * Makes sure a template zip's resources are present: it reports success straight away when the
 * unpacked directory exists, or else starts a download behind AssetsDownloadDialog. Callers use
 * create, then setCallback, then run, and outcomes reach the optional callback.
 */
package com.garviria.animatedstory.download2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.bean.TemplateZipResourceDownloadConfig;
import com.garviria.animatedstory.dialog.AssetsDownloadDialog;
import com.garviria.animatedstory.util.ThreadUtils;

import java.io.File;

public class TemplateZipDownloader {
    private Context context;
    private ZipDownloadCallback callback;
    private String zipName;

    public interface ZipDownloadCallback {
        void onSuccess();

        void onFailure();
    }

    private TemplateZipDownloader() {
    }

    /**
     * Requests the zip through ResourceDownloader, then shows the dialog, whose listener forwards
     * its result to the callback; a destroyed or finishing Activity ends in failure with no
     * dialog.
     */
    private void downloadZip(){
        TemplateZipResourceDownloadConfig config = new TemplateZipResourceDownloadConfig(zipName);
        ResourceDownloader.getInstance().downloadTemplateZip(config);
        // 出现弹窗
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
        }
        AssetsDownloadDialog dialog = new AssetsDownloadDialog(context,
                new AssetsDownloadDialog.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
        dialog.show();
    }

    public static TemplateZipDownloader create(Context context, String zipName) {
        TemplateZipDownloader sync = new TemplateZipDownloader();
        sync.context = context;
        sync.zipName = zipName;
        return sync;
    }

    public  TemplateZipDownloader setCallback(ZipDownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public void run() {
        if (!TextUtils.isEmpty(zipName)) {
            // The on-disk name drops .zip, so ocean.zip checks the ocean directory; every
            // occurrence of .zip in the name is removed, not only a trailing one.
            File file = ResourceDownloader.getInstance().getTemplateZipFile(zipName.replace(".zip", ""));
            if (file.exists()&&file.isDirectory()){
                if (callback != null) {
                    callback.onSuccess();
                }
            }else {
                // The download is posted to the main thread because it shows a dialog; the
                // existing-directory case calls back on the caller's thread.
                ThreadUtils.runOnMainThread(()->{
                    downloadZip();
                });
            }
        } else {
            // A null or empty zip name fails at once.
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
