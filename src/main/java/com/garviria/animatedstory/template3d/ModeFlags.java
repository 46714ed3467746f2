/*
 * Annotation type with no elements that only holds three int mode constants.
 */
package com.garviria.animatedstory.template3d;

public @interface ModeFlags {

    /**
     * Fields here are implicitly public static final.
     */
    int MODE_NONE = 0;
    int MODE_SINGLE = 1;
    int MODE_MULTI = 2;


}
