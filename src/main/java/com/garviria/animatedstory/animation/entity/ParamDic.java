/*
 * A plain data holder from the config; sizes are ConstraintsUnit values, a percentage plus a
 * constant, and the nested BgConstraints places the background by centre and size.
 */
package com.garviria.animatedstory.animation.entity;

/**
 * Background parameters of a text animation (its paramDic in the config).
 */
public class ParamDic {
    public String type;
    public String imageName;
    public String imageColor;
    public boolean hideImage;
    public float[] ninePatch;
    public float borderWidth;
    public float rotation;
    public int notText;
    public ConstraintsUnit cornerRadius;
    public BgConstraints bgConstraints;

    public static class BgConstraints {
        public ConstraintsUnit centerX;
        public ConstraintsUnit centerY;
        public ConstraintsUnit width;
        public ConstraintsUnit height;
    }
}
