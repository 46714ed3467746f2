/*
 * Groups three int constants numbering the modes zero to two.
 */
package com.garviria.animatedstory.template3d;

public @interface ClipMode {
    int MODE_FIRST = 0;
    int MODE_SECOND = 1;
    int MODE_THIRD = 2;
}
