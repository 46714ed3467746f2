/*
 * Draws a tiled sample of an input texture. The vertex stage maps a quad by uVertexMatrix and its
 * texture coordinates by uTextureMatrix. The fragment shader, loaded from an asset, receives
 * opacity, sizes, a tile mode and two 4x4 matrices. Callers store parameters with setOpacity,
 * setTileParams, setTileLayout, setTileMode and setViewport, and onPrepare turns them into
 * uniforms, so values set after onPrepare reach the shader only on the next prepare. The first
 * matrix maps viewport coordinates into the rotated and shifted tile area; the second maps
 * tile-area coordinates through the tile's scale, rotation and offset into texture space.
 */
package com.prilaren.vavcomposition.filter2;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl2.GlMatrix;
import com.prilaren.vavcomposition.utils.file.FileUtils;

public class GlFilterProgram extends GlFilter {

    /**
     * Passes the transformed texture coordinate to the fragment stage as textureCoordinate; this
     * class never sets uVertexMatrix or uTextureMatrix itself.
     */
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "\n"
            + "uniform mat4 uVertexMatrix;\n"
            + "uniform mat4 uTextureMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "\n"
            + "void main(){\n"
            + "    gl_Position = uVertexMatrix*position;\n"
            + "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n"
            + "}";

    /**
     * Defaults to fully opaque; every other float here stays at zero until a setter runs, and
     * tileMode starts at TILE_MODE_0.
     */
    private float opacity = 1f;
    private float texWidth;
    private float texHeight;

    private float tileTranslateX;
    private float tileTranslateY;
    private float tileWidth;
    private float tileHeight;
    private float tileAnchorX;
    private float tileAnchorY;
    private float tileAngle;
    private int tileMode;

    /**
     * The viewport size comes from setViewport, and the origin and tile-area fields come from
     * setTileParams.
     */
    private float viewportWidth;
    private float viewportHeight;
    private float originX;
    private float originY;
    private float tileAreaWidth;
    private float tileAreaHeight;
    private float tileAreaAngle;
    private float tileAreaAnchorX;
    private float tileAreaAnchorY;

    /**
     * These are scratch matrices kept as fields and rebuilt from reset in every onPrepare;
     * matTileTransform holds two different transforms in turn.
     */
    private final GlMatrix matViewToTileArea = new GlMatrix();
    private final GlMatrix matTileAreaToTex = new GlMatrix();
    private final GlMatrix matTileTransform = new GlMatrix();
    private final GlMatrix matTileScale = new GlMatrix();

    public GlFilterProgram() {
        // The fragment shader is read from the asset when the object is constructed, so the asset
        // has to be readable at that point.
        super(VERTEX_SHADER, FileUtils.readAssetString("shader/tile_sample/tile_sample_fs.glsl"));
    }

    /**
     * setTileMode passes these values to the tileMode uniform, but it stores any int without
     * checking it against them.
     */
    public static final int TILE_MODE_0 = 0;
    public static final int TILE_MODE_1 = 1;

    @Override
    protected void onRelease() {
        super.onRelease();
    }

    @Override
    protected void onPrepare() {
        // Runs the base preparation before uploading this filter's own uniforms.
        super.onPrepare();
        setUniform1f("opacity", opacity);

        setUniform2f("vpSize", viewportWidth, viewportHeight);
        setUniform2f("tileOriginAreaSize", tileAreaWidth, tileAreaHeight);
        setUniform2f("texSize", texWidth, texHeight);

        setUniform1i("tileMode", tileMode);

        // Builds the tile area's placement as a rotation about its anchor followed by the shift to
        // originX, originY, then inverts it so the shader can carry viewport positions into
        // tile-area coordinates.
        matTileTransform.reset();
        matTileTransform.rotateAroundZ(tileAreaAnchorX, tileAreaAnchorY, tileAreaAngle);
        matTileTransform.translate(originX, originY, 0f);
        // Inverting into a separate matrix keeps the result after matTileTransform is reset and
        // reused below.
        GlMatrix.invertInto(matTileTransform, matViewToTileArea);
        setUniformMatrix4fv("matVPCSYS2TileOriginAreaCSYS", 1, matViewToTileArea.getBuffer());

        matTileScale.reset();
        // The scale is the tile size relative to the tile area: a width of 200 over an area of
        // 400 gives 0.5. A zero area size yields Infinity or NaN rather than an exception, since
        // this is float division.
        matTileScale.scaleAroundPoint(tileWidth / tileAreaWidth, tileHeight / tileAreaHeight, 1, 0f, 0f, 0f);

        // The same matrix now holds the tile's own rotation about tileAnchorX, tileAnchorY and its
        // shift by tileTranslateX, tileTranslateY.
        matTileTransform.reset();
        matTileTransform.rotateAroundZ(tileAnchorX, tileAnchorY, tileAngle);
        matTileTransform.translate(tileTranslateX, tileTranslateY, 0f);

        // Starts from reset, then multiplies in the scale and then the tile transform; swapping
        // the two calls would change the combined matrix because matrix products do not commute.
        matTileAreaToTex.reset();
        matTileAreaToTex.multiplyBy(matTileScale);
        matTileAreaToTex.multiplyBy(matTileTransform);
        setUniformMatrix4fv("matTileOriginAreaCSYS2TexCSYS", 1, matTileAreaToTex.getBuffer());
    }

    // shader setup methods
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setTileParams(float originX, float originY,
                              float tileAreaWidth, float tileAreaHeight,
                              float tileAreaAngle, float tileAreaAnchorX, float tileAreaAnchorY) {
        this.originX = originX;
        this.originY = originY;
        this.tileAreaWidth = tileAreaWidth;
        this.tileAreaHeight = tileAreaHeight;
        this.tileAreaAngle = tileAreaAngle;
        this.tileAreaAnchorX = tileAreaAnchorX;
        this.tileAreaAnchorY = tileAreaAnchorY;
    }

    public void setTileLayout(float texWidth, float texHeight,
                              float tileTranslateX, float tileTranslateY,
                              float tileWidth, float tileHeight,
                              float tileAnchorX, float tileAnchorY,
                              float tileAngle) {
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        this.tileTranslateX = tileTranslateX;
        this.tileTranslateY = tileTranslateY;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.tileAnchorX = tileAnchorX;
        this.tileAnchorY = tileAnchorY;
        this.tileAngle = tileAngle;
    }

    public void setTileMode(int tileMode) {
        this.tileMode = tileMode;
    }

    @Override
    public void setViewport(int x, int y, int width, int height) {
        super.setViewport(x, y, width, height);
        // Keeps the width and height as floats for the vpSize uniform; x and y go only to the base
        // class.
        this.viewportWidth = width;
        this.viewportHeight = height;
    }

    @NonNull
    @Override
    protected String getProgramName() {
        // Returns the name of the vertex shader's position attribute.
        return "position";
    }

    @NonNull
    @Override
    public String getSamplerName() {
        // This name must match the sampler declared in the asset fragment shader, because the
        // vertex shader declares none.
        return "inputImageTexture";
    }

    @NonNull
    @Override
    protected String getTextureCoordName() {
        // Matches the texture coordinate attribute declared in VERTEX_SHADER.
        return "inputTextureCoordinate";
    }
}
