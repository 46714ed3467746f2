package com.garviria.animatedstory.common;

/**
 * Settings of the 2D story export. bitsPerPixel sets the video bit rate: width x height x frame
 * rate x bitsPerPixel (the editor's debug field can change it).
 */
public class ExportConfig {
    public static float bitsPerPixel = 0.25f;
}
