/*
 * Fills the four vertices of the clip-space square from (-1,-1) to (1,1), each with z 0 and w 1.
 * The order is bottom-left, top-left, bottom-right, top-right, so a triangle strip over them
 * covers the whole viewport.
 */
package com.prilaren.vavcomposition.gl.shape;

public class FullScreenQuad extends Points4D {

    private FullScreenQuad() {
        super(4);
    }

    public static FullScreenQuad create() {
        FullScreenQuad quad = new FullScreenQuad();
        quad.setFullScreen();
        return quad;
    }

    public FullScreenQuad setFullScreen() {
        data[0] = -1f;
        data[1] = -1f;
        data[2] = 0f;
        data[3] = 1f;
        data[4] = -1f;
        data[5] = 1f;
        data[6] = 0f;
        data[7] = 1f;
        data[8] = 1f;
        data[9] = -1f;
        data[10] = 0f;
        data[11] = 1f;
        data[12] = 1f;
        data[13] = 1f;
        data[14] = 0f;
        data[15] = 1f;
        buffer.put(data).position(0);
        return this;
    }
}
