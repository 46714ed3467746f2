/*
 * Base for light animations: hands the layer array to the timed-element parent and copies the
 * light's start and end times into the inherited timing fields.
 */
package com.prilaren.libtemplate.light;

import androidx.annotation.NonNull;

import com.prilaren.libtemplate.bean.scene.LightBean;
import com.prilaren.libtemplate.camera.AbstractTimedElement;

public abstract class LightAnimation extends AbstractTimedElement {

    protected final LightBean light;

    public LightAnimation(@NonNull LightBean lightBean, @NonNull int[] layerView) {
        super(layerView);
        light = lightBean;
        startTime = light.getStartTime();
        endTime = light.getEndTime();
    }
}
