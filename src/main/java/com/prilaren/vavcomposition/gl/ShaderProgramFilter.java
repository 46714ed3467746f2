package com.prilaren.vavcomposition.gl;

import android.os.Bundle;

import com.prilaren.vavcomposition.filter.FilterChainNode;
import com.prilaren.vavcomposition.filter.NodeOutput;
import com.prilaren.vavcomposition.gl.shape.QuadRenderPass;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.pool.FboPool;

/**
 * A filter-chain node that draws one shader pass: inputMap names each sampler of the program
 * and the node input that feeds it.
 */
public class ShaderProgramFilter<P extends QuadRenderPass> extends FilterChainNode {

    private final P program;
    private final Bundle inputMap;

    public ShaderProgramFilter(FboPool pool, P program, Bundle inputMap) {
        super(pool);
        this.program = program;
        this.inputMap = inputMap;
    }

    public P getProgram() {
        return program;
    }

    @Override
    public int getInputCount() {
        return inputMap.size();
    }

    @Override
    public void render(Bindable rt) {
        if (!program.ensureReady()) {
            return;
        }
        program.use();
        program.setViewport(0, 0, rt.getWidth(), rt.getHeight());
        for (String sampler : inputMap.keySet()) {
            NodeOutput input = inputs.get(inputMap.getInt(sampler));
            if (input != null) {
                program.bindTexture(sampler, input.textureSetter.get());
            }
        }
        program.draw(rt);
        program.unuse();
    }

    @Override
    public void release() {
        super.release();
        program.destroy();
    }
}
