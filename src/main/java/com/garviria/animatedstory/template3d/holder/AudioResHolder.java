/*
 * Keeps one audio clip description in step with the resource bean's path and reports changes
 * through a ResCallback, doing no GL work. The constructor builds the clip at once. refresh
 * compares the stored clip path with the bean's current path. If they match it reports an
 * unchanged load; otherwise reload announces the release, rebuilds the clip with source parameters
 * re-read, and announces the refresh. The time-change, load and async hooks are empty.
 */
package com.garviria.animatedstory.template3d.holder;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.template3d.hostapi.ResCallback;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.holder.BaseResHolder;
import com.prilaren.vavcomposition.util.media.ClipInfo;
import com.prilaren.vavcomposition.util.media.MediaType;

import java.util.concurrent.Semaphore;

public class AudioResHolder extends BaseResHolder {

    private final static String TAG = "AudioResHolder";

    protected ResCallback callback;
    private ClipInfo audioResource;

    public AudioResHolder(ResCallback callback, @NonNull ClipResBean resBean) {
        super(resBean);
        this.callback = callback;
        loadAudio();
    }

    @Override
    public void refresh() {
        // A null clip, which an empty path produces, never matches, so an empty path takes the
        // reload branch on every refresh.
        if (audioResource != null && TextUtils.equals(audioResource.path, resBean.resInfo.resPath)) {
            onNoChange();
        } else {
            reload();
        }
    }

    @Override
    public void refreshSync(@NonNull Semaphore semaphore) {
        // audio holder need not wait
        refresh();
    }

    @Override
    protected void onTimeChange(long localTime, @Nullable Semaphore semaphore) {
    }

    @Override
    protected void onUnload(@Nullable Semaphore semaphore) {
        // Dropping the callback makes later reload and onNoChange calls return early without
        // notifying anyone.
        audioResource = null;
        callback = null;
    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected void onLoad() {
    }

    @Override
    protected void onLoadAsync(@NonNull Semaphore semaphore) {
    }

    @Override
    protected void onNoChange() {
        if (callback == null) return;
        callback.onResLoaded(resBean);
    }

    @Override
    protected void onNoChangeSync(@NonNull Semaphore semaphore) {
        // nothing to do with gl
    }

    @Override
    protected void reload() {
        // release the res bound with old file
        if (callback == null) return;
        callback.onResReleased(resBean);

        // Forces loadAudio to copy duration and timing from the new clip; loadAudio clears the
        // flag again afterwards.
        resBean.resInfo.requestParams = true;
        loadAudio();

        callback.onResRefreshed(resBean);
    }

    @Override
    protected void reloadAsync(@NonNull Semaphore semaphore) {

    }

    private void loadAudio() {
        if (TextUtils.isEmpty(resBean.resInfo.resPath)) {
            audioResource = null;
        } else {
            audioResource = new ClipInfo(MediaType.AUDIO, resBean.resInfo.resPath, null, 0);
        }
        // Parameters are copied only when the bean asks for them, so a bean whose flag is already
        // false keeps its stored duration and timing.
        if (resBean.resInfo.requestParams) {
            applyAudioInfo(audioResource);
            resBean.resInfo.requestParams = false;
        }
    }

    private void applyAudioInfo(@Nullable ClipInfo resource) {
        if (resource != null) {
            resBean.resInfo.srcDuration = resource.srcDuration;
            resBean.resInfo.setLocalStartTime(0);
            // Local end is the holder's own span, starting from local time 0; for example,
            // startTime 2000 and endTime 5000 give 3000.
            resBean.resInfo.setLocalEndTime(endTime - startTime);
            resBean.resInfo.hasAudio = resource.hasAudio;
        } else {
            // With no clip, only hasAudio is cleared; duration and timing keep their earlier
            // values.
            resBean.resInfo.hasAudio = false;
        }
    }
}
