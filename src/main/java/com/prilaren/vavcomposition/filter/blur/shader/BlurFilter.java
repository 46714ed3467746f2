/*
 * Separable blur built as a two-node filter chain. Chain input 0 feeds the horizontal pass, whose
 * output feeds input 0 of the vertical pass. The vertical pass is the end node, so its output is
 * the chain's result. Both passes share one stride and follow the chain's size, which is also
 * handed to each shader as its resolution.
 */
package com.prilaren.vavcomposition.filter.blur.shader;

import android.os.Bundle;

import com.prilaren.vavcomposition.gl.ShaderProgramFilter;
import com.prilaren.vavcomposition.filter.FilterChain;
import com.prilaren.vavcomposition.pool.FboPool;

public class BlurFilter extends FilterChain {

    private final ShaderProgramFilter<HorizontalBlurShader> horizontalPass;
    private final ShaderProgramFilter<VerticalBlurShader> verticalPass;

    public BlurFilter(FboPool fboPool) {
        super(fboPool);

        // Both passes share this map, which binds the sampler uniform inputImageTexture to input
        // slot 0.
        Bundle inputMap = new Bundle();
        inputMap.putInt("inputImageTexture", 0);
        HorizontalBlurShader horizontal = new HorizontalBlurShader(1);
        horizontalPass = new ShaderProgramFilter<>(fboPool, horizontal, inputMap);


        VerticalBlurShader vertical = new VerticalBlurShader(1);
        verticalPass = new ShaderProgramFilter<>(fboPool, vertical, inputMap);

        addNode(horizontalPass, true);
        addNode(verticalPass, false);

        horizontalPass.addTarget(verticalPass, 0);
        setEndNode(verticalPass);
        linkInput(horizontalPass, 0, 0);
    }

    /**
     * Sets the same stride on both shaders; it takes effect when each shader next prepares its
     * uniforms.
     */
    public void setBlurRadius(float r) {
        horizontalPass.getProgram().setStride(r);
        verticalPass.getProgram().setStride(r);
    }

    @Override
    public void release() {
        super.release();
        horizontalPass.release();
        verticalPass.release();
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        horizontalPass.setSize(width, height);
        verticalPass.setSize(width, height);
        // Each shader stores the resolution and uploads it as iResolution on its next prepare.
        horizontalPass.getProgram().setResolution(width, height);
        verticalPass.getProgram().setResolution(width, height);
    }
}
