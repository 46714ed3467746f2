/*
 * Keeps a 3D model for a clip resource: the constructor builds it right away, and later rebuilds
 * run on a worker thread when refresh sees a new resource name. The plain path clears the model
 * and posts the build. The Sync path also holds a permit on the caller's Semaphore until the
 * worker finishes, so the caller can block on it. Subclasses supply buildModel, which must assign
 * the model field.
 */
package com.prilaren.libtemplate.holder;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.res.ModelClipResBean;
import com.prilaren.libtemplate.model2.Model;
import com.prilaren.libtemplate.texture.TextureManager;

import java.util.concurrent.Semaphore;

public abstract class BaseModel3DHolder extends BaseResHolder implements ModelHolder{
    private static final String TAG = "BaseModel3DHolder";
    /**
     * Name last used for a reload; it starts null, so the first refresh with a non-null name
     * rebuilds even though the constructor already built the model.
     */
    private  String resName;

    protected Model model;

    public BaseModel3DHolder(@NonNull ModelClipResBean resBean) {
        super(resBean);
        buildModel(resBean);
    }

    @Override
    public void refresh() {
        if (!TextUtils.equals(resBean.getResName(), resName)) {
            reload();
            resName = resBean.getResName();
        }
    }

    @Override
    public void refreshSync(@NonNull Semaphore semaphore) {
        if (!TextUtils.equals(resBean.getResName(), resName)) {
            reloadAsync(semaphore);
            resName = resBean.getResName();
        }
    }

    @Override
    protected void onNoChange() {
    }

    @Override
    protected void onNoChangeSync(@NonNull Semaphore acquired) {
    }

    @Override
    protected void onTimeChange(long localTime, @Nullable Semaphore semaphore) {
    }

    @Nullable
    @Override
    public Model getModel() {
        return model;
    }

    @Override
    protected void onUnload(@Nullable Semaphore semaphore) {
        model = null;
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void onLoad() {
        TextureManager.getInstance().postToWorker(() -> buildModel((ModelClipResBean) resBean), null);
    }

    @Override
    protected void onLoadAsync(final @NonNull Semaphore acquired) {
        try {
            acquired.acquire();
        } catch (InterruptedException e) {
        }
        // The permit taken above is returned after the build, and the second callback given to
        // postToWorker returns it too.
        TextureManager.getInstance().postToWorker(() -> {
            buildModel((ModelClipResBean) resBean);
            acquired.release();

        }, acquired::release);
    }

    @Override
    protected void reload() {
        model = null;
        onLoad();
    }

    @Override
    protected void reloadAsync(@NonNull Semaphore acquired) {
        model = null;

        onLoadAsync(acquired);
    }

    protected abstract void buildModel(@NonNull ModelClipResBean resBean);
}
