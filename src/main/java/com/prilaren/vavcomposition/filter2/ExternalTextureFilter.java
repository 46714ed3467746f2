/*
 * Draws an OES external texture (the GL_OES_EGL_image_external kind) onto the quad set up by
 * GlFilter, multiplying every output channel by an opacity and, when enabled, fading the picture
 * to transparent within about five pixels of each edge. The viewport size given to setViewport is
 * kept and sent as texSize, which the edge fade uses to turn pixels into texture units. Opacity
 * and the fade flag are plain fields read in onPrepare, so a change takes effect on the next draw,
 * after GlFilter has sent its matrices and texture coordinates.
 */
package com.prilaren.vavcomposition.filter2;

import androidx.annotation.NonNull;

public class ExternalTextureFilter extends GlFilter {

    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "\n" +
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "void main(){\n" +
            "    gl_Position = uVertexMatrix*position;\n" +
            "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
            "}";

    /**
     * Each of the four smoothstep factors ramps from 0 to 1 over 5/texSize of texture space from
     * one edge, and their product pct mixes the sample toward transparent black; with texSize.x =
     * 500 the ramp spans 0.01, so at x = 0.005 the horizontal factor is 0.5.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "uniform float opacity;\n" +
            "uniform vec2 texSize;\n" +
            "uniform int antiAliasingEnabled;" +
            "void main() {\n" +
            "     vec4 color;\n" +
            "     if (antiAliasingEnabled == 1) {" +
            "         vec4 pos = vec4(0.0, 0.0, 1.0, 1.0);\n" +
            "         float pct = smoothstep(pos.x, pos.x + 5.0/texSize.x, textureCoordinate.x) * smoothstep(pos.y, pos.y + 5.0/texSize.y, textureCoordinate.y) * smoothstep(pos.x, pos.x + 5.0/texSize.x, 1.0 - textureCoordinate.x) * smoothstep(pos.y, pos.y + 5.0/texSize.y, 1.0 - textureCoordinate.y);\n" +
            "         color = mix(vec4(0.0), texture2D(inputImageTexture, textureCoordinate), pct);\n" +
            "     } else {\n" +
            "         color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     }" +
            "     gl_FragColor = color * opacity;\n" +
            "}";

    private float opacity = 1f;
    private boolean antiAliasingEnabled = false;

    /**
     * Last viewport width and height passed to setViewport, in pixels; both stay 0 until it has
     * been called.
     */
    private int texWidth;
    private int texHeight;

    public ExternalTextureFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public ExternalTextureFilter(String vertShader, String fragShader) {
        super(vertShader, fragShader);
    }

    public ExternalTextureFilter(String fragShader) {
        super(VERTEX_SHADER, fragShader);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        setUniform1f("opacity", opacity);
        // The boolean goes out as 1 or 0 because the shader declares antiAliasingEnabled as an int
        // and tests it with == 1.
        setUniform1i("antiAliasingEnabled", antiAliasingEnabled ? 1 : 0);
        setUniform2f("texSize", texWidth, texHeight);
    }

    @Override
    @NonNull
    protected String getProgramName() {
        return "position";
    }

    @Override
    @NonNull
    public String getSamplerName() {
        return "inputImageTexture";
    }

    @Override
    @NonNull
    protected String getTextureCoordName() {
        return "inputTextureCoordinate";
    }

    @Override
    public void setViewport(int x, int y, int width, int height) {
        super.setViewport(x, y, width, height);

        this.texWidth = width;
        this.texHeight = height;
    }

    public boolean isAntiAliasingEnabled() {
        return antiAliasingEnabled;
    }

    public void setAntiAliasingEnabled(boolean antiAliasingEnabled) {
        this.antiAliasingEnabled = antiAliasingEnabled;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
