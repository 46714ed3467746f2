/*
 * Wraps Play Asset Delivery for one named asset pack. The constructor asynchronously queries the
 * pack's state and records in downloadStatus whether that query succeeded. requestDownload returns
 * true when the pack already has an on-disk location. Otherwise it registers packStateListener and
 * starts a fetch, and the listener forwards progress, completion and failure to the
 * DownloadCallback. After onInstalled, getAbsoluteAssetPath gives the pack's assets folder.
 */
package com.garviria.animatedstory.billing;

import android.content.Context;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.RuntimeExecutionException;
import com.google.android.play.core.tasks.Task;

import java.util.Collections;

public class ModelAssetDownloader {
    private static final String TAG = "DynamicAssetsManager";

    public static final String MODEL_PACK_NAME = "model_asset_delivery";

    private String packName;
    private Context context;
    private DownloadCallback callback;
    private AssetPackManager assetPackManager;
    /**
     * 0 until the state query completes, 1 when its result was read, and 2 when getResult threw
     * RuntimeExecutionException. It is set from the task's completion callback.
     */
    private int downloadStatus = 0;


    public ModelAssetDownloader(Context context, String packName, DownloadCallback callback) {
        this.context = context;
        this.packName = packName;
        this.callback = callback;
        assetPackManager = AssetPackManagerFactory.getInstance(context.getApplicationContext());

        // Only queries state; no download starts until requestDownload is called.
        queryPackState(packName);
    }

    private void queryPackState(final String assetPackName) {
        Task<AssetPackStates> task = assetPackManager.getPackStates(Collections.singletonList(assetPackName));
        task.addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
            @Override
            public void onComplete(Task<AssetPackStates> task) {
                try {
                    // packStates is keyed by pack name, so the state is looked up with the same
                    // name that was queried.
                    AssetPackState assetPackState = task.getResult().packStates().get(assetPackName);
                    String logMessage = "onComplete: " +
                            assetPackState.status() +
                            ", name: " + assetPackState.name() +
                            ", errorCode: " + assetPackState.errorCode() +
                            ", bytesDownloaded: " + assetPackState.bytesDownloaded() +
                            ", totalBytesToDownload: " + assetPackState.totalBytesToDownload() +
                            ", transferProgressPercentage: " + assetPackState.transferProgressPercentage();
                    downloadStatus = 1;
                } catch (RuntimeExecutionException e) {
                    String logMessage = "onComplete: " + e.getMessage();
                    downloadStatus = 2;
                }
            }
        });
    }

     /**
      * Registered only by requestDownload. Statuses other than DOWNLOADING, COMPLETED and FAILED
      * fall through the switch with no callback.
      */
     AssetPackStateUpdateListener packStateListener = assetPackState -> {
        if (assetPackState == null) {
            return;
        }
        switch (assetPackState.status()) {
            case AssetPackStatus.DOWNLOADING:
                long downloaded = assetPackState.bytesDownloaded();
                long totalSize = assetPackState.totalBytesToDownload();
                // The value is on a 0–100 scale, not 0–1. For example, 25 of 100 bytes gives 25.0.
                float downloadProgress = downloaded * 100.0F / totalSize;
                String progressMessage = "下载进度：" + assetPackState.name() + " --" + "Percent：" + String.format("%.2f", downloadProgress);
                if (callback != null) {
                    callback.onProgress(downloadProgress);
                }
                break;

            case AssetPackStatus.COMPLETED:
                /*
                  Asset pack is ready to use.
                 */
                notifyInstalled();
                break;

            // onFailed carries no error code, so callbacks cannot tell failure causes apart.
            case AssetPackStatus.FAILED:
                // Request failed. Notify user.
                String.valueOf(assetPackState.errorCode());
                if (callback != null) {
                    callback.onFailed();
                }
                break;
        }
    };

    private void notifyInstalled() {
        if (callback != null) {
            callback.onInstalled();
        }
    }

    /**
     * Cancels the pack named by the argument, which need not be the pack this instance was built
     * for.
     */
    public void cancelDownload(String packName) {
        String logMessage = "取消下载：" + packName;
        assetPackManager.cancel(Collections.singletonList(packName));
    }

    /**
     * Returns null when the pack has no location, meaning it is not installed. Otherwise it
     * returns the assets folder inside the pack.
     */
    public String getAbsoluteAssetPath(String assetPack) {

        AssetPackLocation assetPackPath = assetPackManager.getPackLocation(assetPack);
        String logMessage = "getAbsoluteAssetPath: assetPack " + assetPackPath;

        if (assetPackPath == null) {
            return null;
        }
        String assetsFolderPath = assetPackPath.assetsPath();
        String pathMessage = "getAbsoluteAssetPath: " + assetsFolderPath;
        return assetsFolderPath;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public boolean isPackDownloaded(String packName) {
        return assetPackManager.getPackLocation(packName) != null;
    }

    /**
     * 请求下载
     */
    public boolean requestDownload() {
        // When it returns false, completion arrives later through onInstalled or onFailed. Callers
        // should wait for onInstalled before asking for the asset path.
        if (!isPackDownloaded(packName)) {
            assetPackManager.registerListener(packStateListener);
            assetPackManager.fetch(Collections.singletonList(packName));
            return false;
        }
        return true;
    }

    /**
     * Callbacks are invoked from packStateListener; onProgress receives the 0–100 percentage.
     */
    public interface DownloadCallback {
        void onProgress(float percentage);

        void onInstalled();

        void onFailed();
    }

}
