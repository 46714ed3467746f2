/*
 * Stores an attribute location for subclasses, which upload their data in bindData. enableAttrib
 * and disableAttrib act on the id passed in, not on the stored location.
 */
package com.prilaren.vavcomposition.gl2;

import android.opengl.GLES20;

public abstract class VertexAttribute {
    protected final int location;

    protected VertexAttribute(int location) {
        this.location = location;
    }

    public abstract void bindData(int id);

    public final void disableAttrib(int id) {
        GLES20.glDisableVertexAttribArray(id);
    }

    public final void enableAttrib(int id) {
        GLES20.glEnableVertexAttribArray(id);
    }

    public final int getLocation() {
        return location;
    }

}
