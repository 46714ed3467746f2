/*
 * Stands in for a user-supplied media slot by forwarding each lifecycle call to an inner visual
 * holder chosen from the bean's media type: a VideoClipHolder for video, an ImageHolder otherwise.
 * Only this wrapper holds the ResCallback, so release, refresh and load notices come from here.
 * reload replaces the inner holder with a new one built after source parameters are re-read.
 */
package com.garviria.animatedstory.template3d.holder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.template3d.hostapi.RenderHost;
import com.garviria.animatedstory.template3d.hostapi.ResCallback;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.holder.BaseTextureHolder;
import com.prilaren.libtemplate.model.MediaType;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

public class UserInputHolder extends BaseTextureHolder {

    private final static String TAG = "UserInputHolder";

    private final WeakReference<RenderHost> hostRef;
    private ResCallback callback;

    /**
     * Null only after onUnload; each forwarding method checks it.
     */
    private BaseVisualHolder delegate;

    public UserInputHolder(RenderHost render, ResCallback callback, @NonNull ClipResBean resBean) {
        super(resBean);
        this.hostRef = new WeakReference<>(render);
        this.callback = callback;
        createDelegate();
    }

    private void createDelegate() {
        if (resBean.resInfo.clipMediaType == MediaType.VIDEO) {
            // The delegate gets the host as it is at this moment, possibly null, and no callback,
            // so it never notifies by itself.
            delegate = new VideoClipHolder(hostRef.get(), null, resBean);
        } else {
            delegate = new ImageHolder(hostRef.get(), resBean);
        }
    }

    @Override
    protected void onTimeChange(long localTime, @Nullable Semaphore semaphore) {
        if (delegate != null) {
            delegate.onTimeChange(localTime, semaphore);
        }
    }

    @Override
    protected int queryTextureId() {
        return delegate == null ? -1 : delegate.queryTextureId();
    }

    @Override
    public void onDestroy(@Nullable Semaphore semaphore) {
        if (delegate != null) {
            delegate.onDestroy(semaphore);
        }
    }

    @Override
    protected void onUnload(@Nullable Semaphore semaphore) {
        if (delegate != null) {
            // Once the delegate is dropped, all forwarding calls do nothing.
            delegate.unloadSync(semaphore);
            delegate = null;
        }
        hostRef.clear();
        callback = null;
    }

    @Override
    protected void onRelease() {
        // Keeps the delegate, so a later onLoad reuses it.
        if (delegate != null) {
            delegate.release();
        }
    }

    @Override
    protected void onLoad() {
        if (delegate != null) {
            delegate.load();
        }
    }

    @Override
    protected void onLoadAsync(@NonNull Semaphore semaphore) {
        if (delegate != null) {
            delegate.loadSync(semaphore);
        }
    }

    @Override
    protected void onNoChange() {
        // An unchanged resource still has its delegate redrawn (for images, with the crop mask
        // re-applied) before the loaded notice is sent.
        if (delegate != null) {
            delegate.reloadResource();
        }
        if (callback == null) return;
        callback.onResLoaded(resBean);
    }

    @Override
    protected void onNoChangeSync(@NonNull Semaphore semaphore) {
        if (delegate != null) {
            delegate.reloadWithWait(semaphore);
        }
        if (callback == null) return;
        callback.onResLoaded(resBean);
    }

    @Override
    protected void reload() {
        // release the res bound with old file
        if (callback != null) {
            callback.onResReleased(resBean);
        }

        if (delegate != null) {
            // The old delegate is unloaded and requestParams is set before createDelegate, so the
            // new delegate's constructor copies source info from the current file; load then
            // starts its GL work without waiting.
            delegate.unloadSync(null);
        }
        resBean.resInfo.requestParams = true;
        createDelegate();
        if (delegate != null) {
            delegate.load();
        }

        if (callback != null) {
            callback.onResRefreshed(resBean);
        }
    }

    @Override
    protected void reloadAsync(@NonNull Semaphore semaphore) {
        if (callback != null) {
            callback.onResReleased(resBean);
        }

        // The same semaphore is handed to the old delegate's unloadSync and to the new delegate's
        // loadSync.
        if (delegate != null) {
            delegate.unloadSync(semaphore);
        }
        resBean.resInfo.requestParams = true;
        createDelegate();
        if (delegate != null) {
            delegate.loadSync(semaphore);
        }

        if (callback != null) {
            callback.onResRefreshed(resBean);
        }
    }

}
