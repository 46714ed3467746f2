package com.garviria.animatedstory.template3d.audio;

/**
 * The group a listed sound belongs to; from tells where the group comes from (1 or 2), which
 * AudioEditPanel turns into the clip's resFrom.
 */
public class SoundGroupConfig {
    public int from;
}
