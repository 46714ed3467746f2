/*
 * Resource holder that also exposes its 3D model, which may be null.
 */
package com.prilaren.libtemplate.holder;

import androidx.annotation.Nullable;

import com.prilaren.libtemplate.model2.Model;

public interface ModelHolder extends ResHolder {

    @Nullable
    Model getModel();
}
