/*
 * Source-only int constants for horizontal (0) and vertical (1) direction.
 */
package com.prilaren.vavcomposition.layout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Orientation {
    int HORIZONTAL = 0;
    int VERTICAL = 1;
}
