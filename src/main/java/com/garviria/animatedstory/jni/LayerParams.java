/*
 * Holds one layer's settings as public mutable fields: type, source path, start and end time and
 * duration in microseconds, scale, visibility and mute. The only constructor assigns every field,
 * so the 1f scale initializers are always overwritten, and no values are checked.
 */
package com.garviria.animatedstory.jni;

public class LayerParams {
    public int type;
    public String path;
    public long startUs;
    public long endUs;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public boolean visible;
    public boolean muted;

    public long durationUs;

    public LayerParams(int type, String path, long startUs, long endUs, float scaleX, float scaleY, boolean visible, boolean muted, long durationUs) {
        this.type = type;
        this.path = path;
        this.startUs = startUs;
        this.endUs = endUs;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.visible = visible;
        this.muted = muted;
        this.durationUs = durationUs;
    }

}
