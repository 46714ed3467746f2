/*
 * Single-method callback carrying an integer position when it changes.
 */
package com.garviria.animatedstory.adapter;

public interface OnPositionChangeListener {
    void onPositionChanged(int position);
}
