/*
 * Draws a layer's source texture onto the output target, placed by the layer's size, position and
 * the angle read from getDepth(), and scaled from the parent container to the canvas. With no
 * tilt, render draws straight into the target. Otherwise it first draws the tilted content into
 * the middle of a double-size pooled buffer, then draws that buffer out, either whole or blended
 * by the layer mode. drawQuad performs every draw: it sets quad corners, source crop and a
 * perspective vertex matrix on program. For a non-zero layer mode it renders into a pooled buffer
 * that blendProgram then composites onto the target.
 */
package com.prilaren.vavcomposition.effect.screen;

import android.opengl.Matrix;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlMatrix;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.filter2.GlFilterProgram;
import com.prilaren.vavcomposition.filter2.Texture2DFilter;
import com.prilaren.vavcomposition.gl.shape.Points4D;
import com.prilaren.vavcomposition.scene.SceneNode;
import com.prilaren.vavcomposition.scene.TextureSizes;
import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.layout.Area2;
import com.prilaren.vavcomposition.layout.FloatSize;

public class TransformScreenEffect extends ScreenEffectBase {

    private final Texture2DFilter program = new Texture2DFilter();
    /**
     * Used only by drawQuad's blend step, for layer modes 1 and 2.
     */
    private final GlFilterProgram blendProgram = new GlFilterProgram();

    /**
     * Reused as a scratch size holder for the temporary buffer in render.
     */
    private final FloatSize origin = new FloatSize(0,0);
    private final Area2 transform = new Area2();

    /**
     * Scratch matrices, overwritten on each drawQuad call.
     */
    private final float[] modelMatrix = new float[16];
    private final float[] inverseModelMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];

    private final float[] tempSize = new float[2];

    @Override
    public boolean isDefault() {
        // Always false, so this effect always reports that it changes its input.
        return false;
    }

    @Override
    public void onRelease(@NonNull FboPool fboPool) {
        program.destroy();
        blendProgram.destroy();
    }

    @Override
    public void render(@NonNull FboPool fboPool, @NonNull Bindable target, @NonNull GlTexture src) {
        // If either program cannot be prepared, the target is cleared to color 0 instead of being
        // left with old content.
        if (!program.ensureReady() || !blendProgram.ensureReady()) {
            target.begin();
            GlUtil.clearColor(0);
            target.end();
            return;
        }

        SceneNode layer = getLayer();
        SceneNode parent = layer.getParent();
        float containerWidth = parent.getWidth();
        float containerHeight = parent.getHeight();

        float screenScale;
        {
            // For a landscape canvas the width ratio is used, otherwise the height ratio. For
            // example, a 1920x1080 target over a 960x540 container gives screenScale 2.
            float canvasAspect = target.getWidth() * 1f / target.getHeight();
            screenScale = canvasAspect > 1 // 最终输出画布是横向的
                    // 用画布宽度做缩放换算到容器时屏幕对应的width/originalWidth的比例值
                    ? target.getWidth() * 1f / containerWidth
                    // 以高度
                    : target.getHeight() * 1f / containerHeight;
        }

        transform.setSize(layer.getWidth(), layer.getHeight());
        transform.setPosition(layer.getX(), layer.getY());
        transform.setRotation(layer.getDepth());
        // Scaling around 0,0 converts both position and size from container units to canvas
        // pixels.
        transform.scaleAround(screenScale, screenScale, 0f, 0f);

        // origin position inside the transformed area
        float uw = layer.getOriginX() / layer.getWidth();
        float uh = layer.getOriginY() / layer.getHeight();
        float contentOriginX = transform.getLeft() + transform.getWidth() * uw;
        float contentOriginY = transform.getTop() + transform.getHeight() * uh;

        // getAnchorY() and getRotation() are passed to drawQuad as the x and y tilt angles. When
        // both are zero, a single direct draw is enough.
        if(MathUtil.Precision.equalFloat(layer.getAnchorY(), 0)
                && MathUtil.Precision.equalFloat(layer.getRotation(), 0)) {
            // no 3d rotation: draw directly into the target

            drawQuad(fboPool, target, src,
                    0, 0, src.getWidth(), src.getHeight(),
                    0, // src tilt
                    transform.getLeft(), transform.getTop(), transform.getWidth(), transform.getHeight(),
                    layer.getDepth(),
                    contentOriginX, contentOriginY,
                    layer.getAnchorY(), layer.getRotation(),
                    layer.isHighQualityEnabled(), layer.getLayer());
            return;
        }

        // Passes the area of a buffer twice as wide and twice as tall as the transformed area, so
        // the tilted content, drawn at half size in the middle, has a margin on each side.
        int diam = (int) (transform.getWidth() * 2 * transform.getHeight() * 2);
        int fittedSize = TextureSizes.nearestSize(diam);

        // double-size buffer, the content is drawn in its middle (uv 0.25~0.75)
        MathUtil.setFloatSizeFromArea(origin, fittedSize, transform.getAspect());
        // The size derived from fittedSize and the transform aspect is capped by
        // fitToMaxTextureSize before it is truncated to whole pixels.
        GlUtil.fitToMaxTextureSize(origin, true);

        int outputWidth = (int) origin.getWidth();
        int outputHeight = (int) origin.getHeight();

        RenderTarget tempFB = fboPool.acquireSize(
                1, outputWidth, outputHeight, name + " onRender tempFB");

        // Draws with layer mode 0, straight into tempFB, at offset one quarter and half size, so
        // the content fills uv 0.25 to 0.75, with the tilt applied around the buffer center.
        drawQuad(fboPool, tempFB, src,
                0, 0, src.getWidth(), src.getHeight(),
                0, // src tilt
                outputWidth / 4f, outputHeight / 4f, // 左侧，位于中心点的左侧
                outputWidth / 2f, outputHeight / 2f, // 一半宽高
                0, // 不旋转
                tempFB.getWidth() / 2f, tempFB.getHeight() / 2f, // 中心位置
                layer.getAnchorY(), layer.getRotation(),
                layer.isHighQualityEnabled(), 0);

        GlTexture tempTex = tempFB.getTexture();

        if (layer.getLayer() == 0) {
            // 获取比值
            float canvasScaleX = transform.getWidth() / (outputWidth / 2f);
            float canvasScaleY = transform.getHeight() / (outputHeight / 2f);

            float canvasLeft = transform.getLeft() - (outputWidth / 4f) * canvasScaleX;
            float canvasTop = transform.getTop() - (outputHeight / 4f) * canvasScaleY;
            float canvasWidth = outputWidth * canvasScaleX;
            float canvasHeight = outputHeight * canvasScaleY;

            // draw the whole temp buffer scaled so that its middle covers the transform area
            drawQuad(fboPool, target, tempTex,
                    0, 0, outputWidth, outputHeight,
                    0, // tilt
                    canvasLeft, canvasTop,
                    canvasWidth, canvasHeight,
                    transform.getRotation(),
                    contentOriginX, contentOriginY,
                    0, 0,
                    false,
                    0);
        } else {
            // only the middle of the temp buffer, blended by layer mode
            drawQuad(fboPool, target, tempTex,
                    outputWidth / 4f, outputHeight / 4f, // x y
                    outputWidth / 2f, outputHeight / 2f, // width height
                    0, // source tilt
                    transform.getLeft(), transform.getTop(),
                    transform.getWidth(), transform.getHeight(),
                    transform.getRotation(),
                    contentOriginX, contentOriginY,
                    0, 0,
                    false,
                    layer.getLayer());
        }

        // Recycled only after both draws have read tempTex.
        fboPool.recycle(tempFB);
    }


    // draws src into target; with a layer mode it is rendered into a temporary buffer first and blended by blendProgram
    protected final void drawQuad(
            FboPool fboPool, Bindable target, GlTexture src,
            float qLeft, float qTop, float qWidth, float qHeight, // source quad
            float tempTilt,
            float tLeft, float tTop, float tWidth, float tHeight, // target quad

            float quadRotation,

            float originX, float originY,
            float rotationX, float rotationY,

            boolean enableHighQuality, int layerMode
    ) {

        // Any non-zero mode renders into a pooled buffer first. Only modes 1 and 2 are accepted
        // later; any other non-zero value throws.
        boolean blend = layerMode != 0;

        program.ensureReady();
        program.use();

        program.getTextureMatrix().reset();

        int dstWidth;
        int dstHeight;

        float actualQLeft, actualQTop, actualQWidth, actualQHeight;
        float actualQuadCenterX, actualQuadCenterY;
        float actualTempTilt;

        if (blend) {
            // Tilt angles within 0.01 degrees of zero count as none.
            if (Math.abs(rotationX - 0) < 0.01f && Math.abs(rotationY - 0) < 0.01f) {
                // no 3d rotation: buffer with the target quad's aspect
                int targetSize = TextureSizes.nearestSize(target.getWidth() * target.getHeight());
                MathUtil.fillFloatArrayFromArea(tempSize, targetSize, tWidth / tHeight);
                dstWidth = (int) tempSize[0];
                dstHeight = (int) tempSize[1];
                float canvasWidth = tempSize[0];
                float canvasHeight = tempSize[1];

                actualQuadCenterX = 0f + (canvasWidth / 2);
                actualQuadCenterY = 0f + (canvasHeight / 2);

                actualQLeft = 0f;
                actualQTop = 0f;
                actualQWidth = canvasWidth;
                actualQHeight = canvasHeight;

            } else {
                // 3d rotation: buffer with the target size, quad is half of it
                dstWidth = target.getWidth();
                dstHeight = target.getHeight();
                float canvasWidth = target.getWidth() / 2f;
                float canvasHeight = target.getHeight() / 2f;

                // 居中
                float fullCanvasLeft = (target.getWidth() - canvasWidth) / 2f;
                float fullCanvasTop = (target.getHeight() - canvasHeight) / 2f;
                actualQuadCenterX = fullCanvasLeft + (canvasWidth / 2);
                actualQuadCenterY = fullCanvasTop + (canvasHeight / 2);

                actualQLeft = fullCanvasLeft;
                actualQTop = fullCanvasTop;
                actualQWidth = canvasWidth;
                actualQHeight = canvasHeight;
            }

            actualTempTilt = 0;
        } else {
            // std normal path
            // 最终绘制到目标上的，自然是target的尺寸
            // box预期绘制在canvas上的位置尺寸和中心点
            dstWidth = target.getWidth();
            dstHeight = target.getHeight();
            actualQLeft = tLeft;
            actualQTop = tTop;
            actualQWidth = tWidth;
            actualQHeight = tHeight;
            actualTempTilt = quadRotation;
            actualQuadCenterX = originX;
            actualQuadCenterY = originY;
        }

        Bindable rendTarget;
        if (blend) {
            rendTarget = fboPool.acquireSize(
                    1, dstWidth, dstHeight,
                    name + " renderAtPos");
        } else {
            rendTarget = target;
        }

        Points4D points = program.getQuad();
        // Corners in the order (left, bottom), (left, top), (right, bottom), (right, top), where
        // bottom is top plus height in pixel coordinates.
        points.setAll(actualQLeft, actualQTop + actualQHeight, 0, 1,
                actualQLeft, actualQTop, 0, 1,
                actualQLeft + actualQWidth, actualQTop + actualQHeight, 0, 1,
                actualQLeft + actualQWidth, actualQTop, 0, 1
        );

        // 视频自己的内容的图像变换
        program.getAttribSlots().setTransformedRect(src.getWidth(), src.getHeight(),
                qLeft, qTop, qWidth, qHeight,
                tempTilt,
                qLeft + qWidth / 2, qTop + qHeight / 2
        );


        GlMatrix mat = program.getVertexMatrix();
        mat.reset();

        // move to the center and flip y
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, dstWidth / 2f, dstHeight / 2f, 0);
        Matrix.scaleM(modelMatrix, 0, 1, -1, 1);
        Matrix.invertM(inverseModelMatrix, 0, modelMatrix, 0);
        mat.multiplyMatrix(inverseModelMatrix);

        // The z rotation uses originX and originY even on the blend path, where the quad is placed
        // differently.
        mat.rotateAroundZ(originX, originY, actualTempTilt);

        // 3d rotation around the quad center
        mat.rotateAroundX(actualQTop + actualQHeight / 2f, 0, rotationX);
        mat.rotateAroundY(actualQLeft + actualQWidth / 2f, 0, rotationY);

        // 世界视角的绘制
        float zPlaneDistance = (float) ((dstHeight / 2f) / Math.tan(Math.toRadians(22.5f)));
        float zNear = 0;
        float zFar = zPlaneDistance * 2;
        float fovy = 45;
        float aspect = (dstWidth * 1f / dstHeight);
        Matrix.setLookAtM(viewMatrix, 0,
                // eye
                0, 0, zPlaneDistance,
                // center
                0, 0, -1,
                // up
                0, 1, 0
        );
        mat.multiplyMatrix(viewMatrix);

        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.perspectiveM(projectionMatrix, 0, fovy, aspect, zNear, zFar);
        mat.multiplyMatrix(projectionMatrix);

        // Anti-aliasing is used only for direct draws with high quality enabled and a tilt that is
        // not a multiple of 90; 45 enables it, while 0 and 180 do not.
        program.setAntiAliasingEnabled(!blend && enableHighQuality &&
                Math.abs(actualTempTilt % 90) > 0.01f);

        program.setViewport(0, 0, dstWidth, dstHeight);
        program.bindTexture(program.getSamplerName(), src);
        program.runScoped(rendTarget);
        program.unuse();

        if (blend) {
            RenderTarget blendTarget = (RenderTarget) rendTarget;
            GlTexture blendTex = blendTarget.getTexture();
            int blendTexWidth = blendTex.getWidth();
            int blendTexHeight = blendTex.getHeight();
            int stageWidth = target.getWidth();
            int stageHeight = target.getHeight();

            blendProgram.ensureReady();
            blendProgram.use();
            blendProgram.setViewport(0, 0, stageWidth, stageHeight);
            // Tile params describe where the quad must land on the stage. Tile layout describes
            // where it sits inside the buffer texture.
            blendProgram.setTileParams(
                    tLeft, tTop, tWidth, tHeight,
                    quadRotation,
                    originX, originY
            );
            blendProgram.setTileLayout(blendTexWidth, blendTexHeight,
                    actualQLeft, actualQTop, actualQWidth, actualQHeight,
                    actualQuadCenterX, actualQuadCenterY,
                    actualTempTilt
            );

            if (layerMode == 1) {
                blendProgram.setTileMode(GlFilterProgram.TILE_MODE_0);
            } else if (layerMode == 2) {
                blendProgram.setTileMode(GlFilterProgram.TILE_MODE_1);
            } else {
                // Any other non-zero mode stops here with an exception.
                throw new RuntimeException("??? " + layerMode);
            }

            blendProgram.bindTexture(blendProgram.getSamplerName(), blendTex);
            blendProgram.runScoped(target);
            blendProgram.unuse();

            // Returned to the pool after blendProgram has finished reading its texture.
            fboPool.recycle(blendTarget);
        }
    }
}
