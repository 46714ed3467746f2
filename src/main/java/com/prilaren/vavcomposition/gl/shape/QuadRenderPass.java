package com.prilaren.vavcomposition.gl.shape;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.ShaderProgram;

/**
 * Base for passes that draw one full-screen quad; subclasses supply the attribute name and the
 * state to set before and clear after the draw.
 */
public abstract class QuadRenderPass extends ShaderProgram {

    private final FullScreenQuad quad;

    public QuadRenderPass(String vert, String frag) {
        super(vert, frag);
        quad = FullScreenQuad.create();
    }

    @NonNull
    protected abstract String getProgramName();

    protected abstract void onPrepare();

    protected abstract void onRelease();

    @NonNull
    public FullScreenQuad getQuad() {
        return quad;
    }

    /**
     * Draws the pass into target (into whatever is bound when target is null), within the
     * viewport set before.
     */
    public void draw(Bindable target) {
        if (target != null) {
            target.begin();
        }
        applyViewport();
        drawQuad();
        if (target != null) {
            target.end();
        }
    }

    /**
     * Callers bind the program with use(), set textures and uniforms, then draw into the target
     * here.
     */
    @Override
    public void runScoped(Bindable fbo) {
        draw(fbo);
    }

    // binds the program, then draws the full-screen quad through the named attribute
    private void drawQuad() {
        // onPrepare runs before the program is bound and onRelease after the draw, so subclass
        // state brackets the whole pass.
        onPrepare();
        super.use();
        // A name the program lacks gives -1, and Points4D.draw then skips the draw.
        int aPosLoc = getAttribLocation(getProgramName());
        getQuad().draw(aPosLoc);
        onRelease();
    }
}
