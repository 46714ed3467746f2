/*
 * A JSON-mapped layer of a template timeline. Jackson picks the concrete class from the
 * "className" property: "MNTPDrawableLayer" maps to ClipLayerBean and "MNTP3DAssetDisplayLayer"
 * maps to ModelClipLayerBean. Besides plain properties, the class derives start and end times in
 * microseconds from frame numbers. The texture offset and scale getters fill in defaults on first
 * read.
 */
package com.prilaren.libtemplate.bean.layer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import com.prilaren.libtemplate.bean.effect.ChromaBean;
import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.libtemplate.model.LayerClassName;
import com.prilaren.libtemplate.util.TimeUtils;

import java.util.List;

/**
 * Because visible is true, the className value both selects the subtype and is also set into the
 * className field.
 */
@JsonSubTypes({@JsonSubTypes.Type(name = "MNTPDrawableLayer", value = ClipLayerBean.class),
        @JsonSubTypes.Type(name = "MNTP3DAssetDisplayLayer", value = ModelClipLayerBean.class)})
@JsonTypeInfo(property = "className", use = JsonTypeInfo.Id.NAME, visible = true)
public class ClipLayerBean {

    // Sentinels for "no mask" and "no blend", but the fields default to 0 when JSON omits them,
    // not to these values.
    public static final int NO_MASK_MODE = -1;
    public static final int NO_BLEND_MODE = -1;
    private static final float DEFAULT_TEX_SCALE = 1.0f;
    private static final float DEFAULT_TEX_OFFSET = 0.0f;

    private ChromaBean chroma;
    private int endFrame;
    // Defaults to true when the JSON has no "expose" value.
    private boolean expose = true;
    private List<EffectBean> effects;
    private int startFrame;
    private String moveLinkLayerId;
    private TransformBean globalTransform;
    private String resID;
    private String label;
    private String layerId;
    private int maskMode;
    private int blendMode;
    private float[] texOffset;
    private TransformBean transform;
    private float[] texScale;
    private int texWrapMode;
    private LayerClassName className;
    private boolean enable3D;
    // Typed as ClipLayerBean, so a nested mask is also resolved by its own className and may be a
    // ModelClipLayerBean.
    private ClipLayerBean maskLayer;

    public int getBlendMode() {
        return blendMode;
    }

    public ChromaBean getChroma() {
        return chroma;
    }

    public LayerClassName getClassName() {
        return className;
    }

    public List<EffectBean> getEffects() {
        return effects;
    }

    public int getEndFrame() {
        return endFrame;
    }

    // Ignored by Jackson so this derived value is neither written out nor expected as input.
    @JsonIgnore
    public long getEndTime() {
        // Converts the frame number with TimeUtils.framesToMicros, so the time follows endFrame.
        return TimeUtils.framesToMicros(getEndFrame());
    }

    public TransformBean getGlobalTransform() {
        return globalTransform;
    }

    public String getLabel() {
        return label;
    }

    public String getLayerId() {
        return layerId;
    }

    public ClipLayerBean getMaskLayer() {
        return maskLayer;
    }

    public int getMaskMode() {
        return maskMode;
    }

    public String getMoveLinkLayerId() {
        return moveLinkLayerId;
    }

    public String getResID() {
        return resID;
    }

    public int getStartFrame() {
        return startFrame;
    }

    @JsonIgnore
    public long getStartTime() {
        return TimeUtils.framesToMicros(getStartFrame());
    }

    public float[] getTexOffset() {
        // Stores the {0, 0} default in the field, so later calls return the same array and changes
        // to it persist.
        if (null == texOffset) {
            texOffset = new float[]{0.0f, 0.0f};
        }
        return texOffset;
    }

    public float[] getTexScale() {
        // Lazy default of {1, 1}, cached in the field like the texOffset default.
        if (null == texScale) {
            texScale = new float[]{1.0f, 1.0f};
        }
        return texScale;
    }

    public int getTexWrapMode() {
        return texWrapMode;
    }

    public TransformBean getTransform() {
        return transform;
    }

    public boolean isEnable3D() {
        return enable3D;
    }

    public boolean isExpose() {
        return expose;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void setChroma(ChromaBean chroma) {
        this.chroma = chroma;
    }

    public void setClassName(LayerClassName className) {
        this.className = className;
    }

    public void setEffects(List<EffectBean> effects) {
        this.effects = effects;
    }

    public void setEnable3D(boolean enable3D) {
        this.enable3D = enable3D;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setExpose(boolean expose) {
        this.expose = expose;
    }

    public void setGlobalTransform(TransformBean globalTransform) {
        this.globalTransform = globalTransform;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public void setMaskLayer(ClipLayerBean maskLayer) {
        this.maskLayer = maskLayer;
    }

    public void setMaskMode(int maskMode) {
        this.maskMode = maskMode;
    }

    public void setMoveLinkLayerId(String moveLinkLayerId) {
        this.moveLinkLayerId = moveLinkLayerId;
    }

    public void setResID(String resID) {
        this.resID = resID;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setTexOffset(float[] texOffset) {
        // Stores the caller's array as is, so later changes to it show through getTexOffset.
        this.texOffset = texOffset;
    }

    public void setTexScale(float[] texScale) {
        // Also stores the reference as given; passing null brings back the {1, 1} default on the
        // next get.
        this.texScale = texScale;
    }

    public void setTexWrapMode(int texWrapMode) {
        this.texWrapMode = texWrapMode;
    }

    public void setTransform(TransformBean transform) {
        this.transform = transform;
    }
}
