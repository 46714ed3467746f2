/*
 * Draws a regular 2D texture onto the GlFilter quad, multiplying every output channel by an
 * opacity and, when enabled, fading it to transparent near the edges. It keeps no size of its own:
 * texSize is read from the inherited viewport each time onPrepare runs. The other constructors let
 * callers supply their own fragment shader, or both shaders, while keeping the GlFilter matrix and
 * attribute setup.
 */
package com.prilaren.vavcomposition.filter2;

import androidx.annotation.NonNull;

public class Texture2DFilter extends GlFilter {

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
     * antiAliasing2D multiplies four smoothstep ramps, one per edge and each 5/parent wide in
     * texture space, and mixes the sample toward transparent black by that product; with parent.y
     * = 200 the ramp spans 0.025, so a point 0.0125 from the y = 0 edge and far from the others
     * keeps half its color. main passes pos as (0, 0, 1, 1), and only its x and y shape the ramps.
     */
    private static final String FRAGMENT_SHADER =
                    "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform float opacity;\n" +
                    "uniform vec2 texSize;\n" +
                    "uniform int antiAliasingEnabled;" +
                    "vec4 antiAliasing2D(sampler2D tex, vec2 uv, vec2 parent, vec4 pos) {\n" +
                    "    float pct = smoothstep(pos.x, pos.x + 5.0/parent.x, uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, uv.y) * smoothstep(pos.x, pos.x + 5.0/parent.x, 1.0 - uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, 1.0 - uv.y);\n" +
                    "//    pct *= (smoothstep(0.0, 3.0/parent.x, pos.x) * smoothstep(0.0, 3.0/parent.y, pos.y) * smoothstep(0.0, 3.0/parent.x, 1.0 - pos.x) * smoothstep(0.0, 3.0/parent.y, 1.0 - pos.y));\n" +
                    "    return mix(vec4(0.0), texture2D(tex, uv), pct);\n" +
                    "}" +
                    "void main() {\n" +
                    "     vec4 color;\n" +
                    "     if (antiAliasingEnabled == 1) {" +
                    "         color = antiAliasing2D( inputImageTexture, textureCoordinate, texSize, vec4(0.0, 0.0, 1.0, 1.0));\n" +
                    "     } else {\n" +
                    "         color = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "     }" +
                    "     gl_FragColor = color * opacity;\n" +
                    "}";

    private float opacity = 1f;
    private boolean antiAliasingEnabled = false;

    public Texture2DFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public Texture2DFilter(String vertShader, String fragShader) {
        super(vertShader, fragShader);
    }

    public Texture2DFilter(String fragShader) {
        super(VERTEX_SHADER, fragShader);
    }

    @Override
    protected void onRelease() {
        super.onRelease();
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        setUniform1f("opacity", opacity);
        setUniform1i("antiAliasingEnabled", antiAliasingEnabled ? 1 : 0);
        // The viewport size is read at draw time, so a viewport change is picked up on the next
        // draw without overriding setViewport.
        setUniform2f("texSize", viewport.width, viewport.height);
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
