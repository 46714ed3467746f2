/*
 * Wraps a fragment shader filter that has a float uniform named mixturePercent. The value lives in
 * a field, and its uniform location is looked up once onInit has built the program. It is then
 * sent with glUniform1f on every set and again before every draw.
 */
package com.prilaren.libtemplate.blend;

import android.opengl.GLES20;
import com.prilaren.libtemplate.opengl.filter.BaseFilter;

public class BlendFilter extends BaseFilter {

    private float mixturePercent;
    private int mixturePercentLocation;

    //可以通过mixturePercent调整滤镜的强度
    public BlendFilter(final String fragmentShader) {
        this(fragmentShader, 1.0f);
    }

    public BlendFilter(final String fragmentShader, float mixturePercent) {
        super(fragmentShader);
        this.mixturePercent = mixturePercent;
    }

    private void uploadMixturePercent() {
        GLES20.glUniform1f(mixturePercentLocation, mixturePercent);
    }

    public void setMixturePercent(float mixturePercent) {
        this.mixturePercent = mixturePercent;
        uploadMixturePercent();
    }

    @Override
    public void onInit() {
        super.onInit();
        // If the shader has no such uniform this is -1, and GL silently ignores uploads to
        // location -1.
        mixturePercentLocation = GLES20.glGetUniformLocation(programId, "mixturePercent");
    }

    @Override
    public void onPreDraw() {
        super.onPreDraw();
        // Uploads after super.onPreDraw so the stored value is the one each frame uses.
        uploadMixturePercent();
    }
}
