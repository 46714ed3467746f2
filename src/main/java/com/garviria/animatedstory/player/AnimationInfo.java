package com.garviria.animatedstory.player;

/**
 * One entry of AnimationAdapter's item list. The adapter keeps the list but reads no fields from
 * its entries; it binds by template id.
 */
public class AnimationInfo {
}
