package com.prilaren.vavcomposition.render.layer;

import com.prilaren.vavcomposition.layout.RotatedRect;

/**
 * A layer drawn through a mask: the rotated rectangle of the layer that is shown.
 */
public interface Layer {
    RotatedRect getMask();

    void setMask(RotatedRect mask);
}
