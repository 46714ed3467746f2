/*
 * Two-pass blur chain in which both passes use the same shader class, told apart by its second
 * constructor argument: 0 for the horizontal pass and 1 for the vertical one. Chain input 0 goes
 * to the horizontal pass, its output goes to the vertical pass, and the vertical pass's output is
 * the chain's result.
 */
package com.prilaren.vavcomposition.filter.blur.twopass;

import android.os.Bundle;

import com.prilaren.vavcomposition.gl.ShaderProgramFilter;
import com.prilaren.vavcomposition.filter.FilterChain;
import com.prilaren.vavcomposition.pool.FboPool;

public class TwoPassBlurFilter extends FilterChain {

    private final ShaderProgramFilter<TwoPassBlurShader> horizontalPass;
    private final ShaderProgramFilter<TwoPassBlurShader> verticalPass;

    public TwoPassBlurFilter(FboPool fboPool) {
        super(fboPool);
        Bundle inputMap = new Bundle();
        inputMap.putInt("inputImageTexture", 0);
        TwoPassBlurShader horizontal = new TwoPassBlurShader(1, 0);
        horizontalPass = new ShaderProgramFilter<>(fboPool, horizontal, inputMap);

        TwoPassBlurShader vertical = new TwoPassBlurShader(1, 1);
        verticalPass = new ShaderProgramFilter<>(fboPool, vertical, inputMap);

        addNode(horizontalPass, true);
        addNode(verticalPass, false);

        horizontalPass.addTarget(verticalPass, 0);
        setEndNode(verticalPass);
        linkInput(horizontalPass, 0, 0);
    }


    /**
     * Converts a stride in pixels into texture-coordinate units for each axis. For example, stride
     * 2 on a 400x200 texture gives 0.005 horizontally and 0.01 vertically. The division is done in
     * float, so a zero width or height gives an infinite stride rather than an exception.
     */
    public void setTexelSize(float stride, int texWidth, int texHeight) {
        horizontalPass.getProgram().setStride(stride / texWidth);
        verticalPass.getProgram().setStride(stride / texHeight);
    }

    @Override
    public void release() {
        super.release();
        horizontalPass.release();
        verticalPass.release();
    }

    @Override
    public void setSize(int width, int height) {
        // Unlike the other blur chain, no resolution is passed to the shaders here.
        super.setSize(width, height);
        horizontalPass.setSize(width, height);
        verticalPass.setSize(width, height);
    }
}
