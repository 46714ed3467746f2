/*
 * Drives a directional light from a light bean's target and position keyframe tracks. The
 * constructor copies any track that has exactly one keyframe, and only once. On each frame, update
 * interpolates the tracks that have more keyframes. Apply then hands the target-minus-position
 * vector to the draw context. Both arrays are reused across frames, so apply shows whatever the
 * last update or the constructor left in them.
 */
package com.prilaren.libtemplate.light;

import androidx.annotation.NonNull;

import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.scene.LightBean;
import com.prilaren.libtemplate.math.KeyFrameInterpolator;
import com.prilaren.libtemplate.gl.render.DrawContext;

import java.util.List;

public class LightKeyFrameAnimation extends LightAnimation {

    /**
     * Each array holds three components and starts at zero; a track that is null, empty or has a
     * null value leaves its array at zero.
     */
    private final float[] targetValues = new float[3];
    private final float[] positionValues = new float[3];

    public LightKeyFrameAnimation(@NonNull LightBean lightBean, @NonNull int[] layerView) {
        super(lightBean, layerView);
        loadInitialValues();
    }

    private void loadInitialValues() {
        List<KeyFrameArrayBean> targets = light.getTarget();
        if (targets != null && targets.size() == 1) {
            float[] value = targets.get(0).getValue();
            if (value != null) {
                // Copies exactly three floats, so a keyframe value shorter than three throws here.
                System.arraycopy(value, 0, targetValues, 0, targetValues.length);
                toCenteredCoords(targetValues);
            }
        }
        List<KeyFrameArrayBean> positions = light.getPosition();
        if (positions != null && positions.size() == 1) {
            float[] value = positions.get(0).getValue();
            if (value != null) {
                System.arraycopy(value, 0, positionValues, 0, positionValues.length);
                toCenteredCoords(positionValues);
            }
        }
    }

    @Override
    public void update(long frameTime) {
        List<KeyFrameArrayBean> targets = light.getTarget();
        // Only tracks with two or more keyframes are interpolated; a single keyframe was fixed in
        // the constructor and is not touched again.
        if (targets != null && targets.size() > 1) {
            KeyFrameInterpolator.interpolate(targetValues,
                    light.curFrameIndexes, frameTime, targets, 0
            );
            toCenteredCoords(targetValues);
        }
        List<KeyFrameArrayBean> positions = light.getPosition();
        if (positions != null && positions.size() > 1) {
            KeyFrameInterpolator.interpolate(positionValues,
                    light.curFrameIndexes, frameTime, positions, 1
            );
            toCenteredCoords(positionValues);
        }
    }

    @Override
    public void apply(@NonNull DrawContext drawContext) {
        // Direction points from the light's position to its target: position (0, 0, 5) and target
        // (0, 0, 0) give (0, 0, -5).
        drawContext.setDirLightDirection(
                targetValues[0] - positionValues[0],
                targetValues[1] - positionValues[1],
                targetValues[2] - positionValues[2]
        );
    }
}
