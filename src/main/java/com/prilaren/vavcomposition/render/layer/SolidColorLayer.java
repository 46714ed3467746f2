/*
 * Fills the output either with one flat colour or with a two-colour gradient drawn by a
 * GradientColorFilter. Mode 0 uses a plain glClear. Any other mode clears to transparent and draws
 * the gradient, creating the filter on first use and destroying it in onRelease. Each setter
 * ignores unchanged values and otherwise invalidates the scene node so the layer is redrawn.
 */
package com.prilaren.vavcomposition.render.layer;

import android.graphics.Color;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.filter2.GradientColorFilter;
import com.prilaren.vavcomposition.pool.FboPool;

import java.util.Arrays;

public class SolidColorLayer extends ReadableEffect {

    private GradientColorFilter shader;
    private int color;
    private float alpha = 1;

    /**
     * The two entries are passed to the shader as gradient colour 1 and 2; offsets supplies the
     * gradient progress, and scale supplies the filter's progress value.
     */
    private final int[] sizes = new int[2];
    private final float[] offsets = new float[2];
    private float scale;
    private int mode;

    public SolidColorLayer(int color, float alpha) {
        this.color = color;
        this.alpha = alpha;
    }

    @Override
    public void onSeek(int level) {

    }

    @Override
    public void onRelease(@NonNull FboPool resourcePool) {
        if (shader != null) {
            shader.destroy();
            shader = null;
        }
    }

    @Override
    public void onRender(@NonNull FboPool fboPool, @NonNull Bindable output, boolean flipHorizontal, boolean flipVertical, float parentOpacity) {
        if (mode == 0) {
            output.begin();
            // RGB comes from color and alpha from the alpha field, so the colour's own alpha byte
            // is ignored. For 0xFFFF8000, red is 255/255=1.0, green 128/255≈0.502 and blue 0.
            GLES20.glClearColor(
                    Color.red(color) / 255f,
                    Color.green(color) / 255f,
                    Color.blue(color) / 255f,
                    alpha
            );
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            output.end();
        } else {
            output.begin();
            // The gradient is drawn over a target first cleared to transparent.
            GlUtil.clearColor(0);
            output.end();

            if (shader == null) {
                shader = new GradientColorFilter();
            }
            shader.reset();
            shader.use();

            shader.setViewport(0, 0, output.getWidth(), output.getHeight());

            shader.setGradientColor1(sizes[0]);
            shader.setGradientColor2(sizes[1]);
            shader.setGradientProgress(offsets);
            shader.setProgress(scale);
            shader.setOpacity(alpha);
            shader.draw(output);

            shader.unuse();
        }
    }

    public void setColor(int color) {
        if (this.color == color) {
            return;
        }
        this.color = color;
        getLayer().invalidate();
    }

    public void setMode(int mode) {
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        getLayer().invalidate();
    }

    public void setSizes(int[] sizes) {
        if (Arrays.equals(sizes, this.sizes)) {
            return;
        }
        // Copies exactly two entries, so the argument must be non-null with at least two elements,
        // and extra elements are ignored. An argument whose length is not two never compares
        // equal, so it always invalidates.
        System.arraycopy(sizes, 0, this.sizes, 0, this.sizes.length);
        getLayer().invalidate();
    }

    public void setScale(float scale) {
        if (this.scale == scale) {
            return;
        }
        this.scale = scale;
        getLayer().invalidate();
    }

    public void setOffsets(float[] offsets) {
        if (Arrays.equals(offsets, this.offsets)) {
            return;
        }
        // Same two-entry copy as setSizes: a shorter or null array throws, and a longer one always
        // invalidates.
        System.arraycopy(offsets, 0, this.offsets, 0, this.offsets.length);
        getLayer().invalidate();
    }

    public void setAlpha(float alpha) {
        if (this.alpha == alpha) {
            return;
        }
        this.alpha = alpha;
        getLayer().invalidate();
    }

}
