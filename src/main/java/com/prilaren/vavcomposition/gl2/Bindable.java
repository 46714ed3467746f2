/*
 * Begin and end binding contract for a surface that reports its pixel width and height.
 */
package com.prilaren.vavcomposition.gl2;

public interface Bindable {
    void begin();

    void end();

    int getWidth();

    int getHeight();
}
