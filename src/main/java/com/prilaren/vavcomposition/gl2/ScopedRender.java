/*
 * Applies a program's viewport between the bindable's begin and end calls; a null bindable skips
 * binding.
 */
package com.prilaren.vavcomposition.gl2;

public final class ScopedRender {

    public static void runWithScope(GlProgram program, Bindable bindable) {
        if (bindable != null) {
            bindable.begin();
        }
        program.applyViewport();
        if (bindable != null) {
            bindable.end();
        }
    }
}
