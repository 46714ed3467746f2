/*
 * Builds an OBJ model named by the resource from the storage directory, scaled by the resource's
 * vertex scale, with load running before build. It runs in the constructor and on the worker
 * thread for reloads.
 */
package com.prilaren.libtemplate.holder;

import androidx.annotation.NonNull;

import com.prilaren.libtemplate.bean.res.ModelClipResBean;
import com.prilaren.libtemplate.model2.ObjModel;
import com.prilaren.libtemplate.util.StoragePaths;

public class ObjModelHolder extends BaseModel3DHolder {

    public ObjModelHolder(@NonNull ModelClipResBean resBean) {
        super(resBean);
    }

    @Override
    public void buildModel(@NonNull ModelClipResBean resBean) {
        model = new ObjModel(resBean.getResName(), StoragePaths.uncompressDir + StoragePaths.subDirectory, resBean.getVertexScale());
        model.load();
        model.build();
    }
}
