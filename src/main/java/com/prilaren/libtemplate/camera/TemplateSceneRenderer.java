/*
 * Renders a template's scene into an output framebuffer, one frame per drawFrame call.
 * prepareScene turns the scene description into camera tracks and light animations, and always
 * leaves at least one camera track. bindLayers turns each layer description into a clip model
 * bound to its resource holder. drawFrame then syncs every layer, clears to the canvas color,
 * picks the camera track covering the time, applies active lights and draws the layers in list
 * order. prepareScene must run before drawFrame, getCurrentCameraTrack or computeLayerMatrix,
 * because those read cameraTracks at cameraIndex.
 */
package com.prilaren.libtemplate.camera;

import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.bean.layer.ModelClipLayerBean;
import com.prilaren.libtemplate.bean.scene.CameraBean;
import com.prilaren.libtemplate.bean.scene.LightBean;
import com.prilaren.libtemplate.bean.scene.SceneBean;
import com.prilaren.libtemplate.clip.model.BaseLayerModel;
import com.prilaren.libtemplate.clip.model.BaseTextureModel;
import com.prilaren.libtemplate.clip.model.ClipModel;
import com.prilaren.libtemplate.clip.model.MaskModel;
import com.prilaren.libtemplate.clip.model.MultiTextureModel;
import com.prilaren.libtemplate.holder.BaseTextureHolder;
import com.prilaren.libtemplate.holder.ResHolder;
import com.prilaren.libtemplate.light.LightAnimation;
import com.prilaren.libtemplate.light.LightKeyFrameAnimation;
import com.prilaren.libtemplate.model.LayerClassName;
import com.prilaren.libtemplate.gl.render.DrawContext;
import com.prilaren.libtemplate.gl.render.OffscreenRenderer;
import com.prilaren.libtemplate.texture.FrameBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public final class TemplateSceneRenderer {
    private final static String TAG = "TemplateScene";

    /**
     * Width at index 0 and height at index 1, copied from the template once; every viewport and
     * framebuffer bind below uses them.
     */
    private final int[] canvasSize;
    private final TemplateBean template;

    /**
     * findCameraTrack walks this list forward and back from cameraIndex by comparing end and start
     * times.
     */
    private final List<CameraElement> cameraTracks;
    private final List<LightAnimation> lights;

    private final ArrayList<ClipModel> layerModels;
    /**
     * Holds only layers with a non-null id; a later layer with the same id replaces the earlier
     * one.
     */
    private final Map<String, ClipModel> layersById;

    private DrawContext renderContext;
    private FrameBuffer outputBuffer;

    private OffscreenRenderer offscreenRenderer;
    private FrameBuffer offscreenBuffer;

    /**
     * Index of the track found last; the next lookup starts from here, and getCurrentCameraTrack
     * and computeLayerMatrix read it as the current camera.
     */
    private int cameraIndex;
    private long duration;
    /**
     * Set to 1 when at least one light was active in the last drawFrame, otherwise 0.
     */
    private int activeLightFlag;

    /**
     * Scratch copy for combineMatrices, shared by every call on this instance.
     */
    private final float[] tempMatrix = new float[16];

    // 绘制同步用的信号量
    private final Semaphore frameSemaphore;

    public TemplateSceneRenderer(@NonNull TemplateBean template) {
        this.template = template;
        this.canvasSize = new int[]{
                template.getCanvaSize()[0],
                template.getCanvaSize()[1]
        };
        this.cameraTracks = new ArrayList<>();
        this.lights = new ArrayList<>();
        this.renderContext = new DrawContext();
        this.outputBuffer = new FrameBuffer();
        this.layerModels = new ArrayList<>();
        this.layersById = new HashMap<>();

        // One permit; drawFrame hands it to layers only in async mode, and release returns it if
        // it is held.
        this.frameSemaphore = new Semaphore(1);
    }

    private void addDefaultCamera(long duration) {
        // Null bean with the canvas size; the track ends at the scene duration.
        CameraElement camera = new CameraElement(null, canvasSize);
        camera.setEndTime(duration);
        cameraTracks.add(camera);
    }

    @NonNull
    private MultiTextureModel createModelLayer(ModelClipLayerBean layer,
                                               @NonNull Map<String, ResHolder> resMap) {
        MultiTextureModel model = new MultiTextureModel(layer, this);
        ResHolder res = resMap.get(layer.getResID());
        // A resource id absent from resMap binds null.
        model.bindTexHolder(res);
        return model;
    }

    @NonNull
    private BaseTextureModel createClipLayer(ClipLayerBean layer,
                                             @NonNull Map<String, ResHolder> resMap) {
        BaseTextureModel model = new BaseTextureModel(layer, this);
        ResHolder res = resMap.get(layer.getResID());
        model.bindTexHolder(res);

        if (res instanceof BaseTextureHolder) {
            BaseTextureHolder holder = (BaseTextureHolder) res;
            // The holder gets the model's matrix and offsets; computeLayerMatrix later reads them
            // back as the quad's transform and half extents.
            holder.setTransformMatrix(model.getMatrix());
            holder.setHalfWidth(model.getOffsetX());
            holder.setHalfHeight(model.getOffsetY());
        }

        // 处理遮罩layer
        ClipLayerBean maskLayer = layer.getMaskLayer();
        if (maskLayer != null) {
            MaskModel mask = new MaskModel(maskLayer, this);
            ResHolder maskHolder = resMap.get(maskLayer.getResID());
            mask.bindTexHolder(maskHolder);
            if (maskHolder instanceof BaseTextureHolder) {
                BaseTextureHolder holder = (BaseTextureHolder) maskHolder;
                holder.setTransformMatrix(mask.getMatrix());
                holder.setHalfWidth(mask.getOffsetX());
                holder.setHalfHeight(mask.getOffsetY());
            }
            model.attachMask(mask);
        }

        return model;
    }

    // 与变换矩阵混合, 结果存放在 modifier 中
    private void combineMatrices(@NonNull float[] matrix, @NonNull float[] modifier) {
        System.arraycopy(modifier, 0, tempMatrix, 0, 16);
        Matrix.multiplyMM(modifier, 0, matrix, 0, tempMatrix, 0);
    }

    private void releaseOffscreen() {
        // Both objects are created together in renderOffscreen, so checking the renderer also
        // covers the buffer.
        if (offscreenRenderer != null) {
            offscreenRenderer.release();
            offscreenRenderer = null;

            offscreenBuffer.release();
            offscreenBuffer = null;
        }
    }

    /**
     * Start time is inclusive and end time exclusive. Example: tracks [0,100) and [100,200) with
     * cameraIndex 0; at time 150 the first loop moves to index 1 and stops since 150 < 200. A time
     * past the last end clamps to the last track, and one before the first start clamps to index
     * 0.
     */
    private CameraElement findCameraTrack(long time) {
        CameraElement track = cameraTracks.get(cameraIndex);
        while (time >= track.getEndTime()) {
            cameraIndex++;
            if (cameraIndex >= cameraTracks.size()) {
                cameraIndex = cameraTracks.size() - 1;
                break;
            }
            track = cameraTracks.get(cameraIndex);
        }
        while (time < track.getStartTime()) {
            cameraIndex--;
            if (cameraIndex < 0) {
                cameraIndex = 0;
                break;
            }
            track = cameraTracks.get(cameraIndex);
        }
        return track;
    }

    public void prepareScene(long duration) {
        this.duration = duration;
        // defaultProjection is static, so this sets the viewport for every renderer in the
        // process.
        CameraElement.defaultProjection.setViewport(canvasSize[0], canvasSize[1]);
        CameraElement.defaultProjection.updateMatrix();

        SceneBean sceneBean = template.getScene();
        if (sceneBean == null) {
            addDefaultCamera(duration);
            return;
        }

        List<CameraBean> cameras = sceneBean.getCameras();
        // A scene with a camera list that is present but empty also gets a default camera, so
        // cameraTracks is never empty.
        if (cameras != null && !cameras.isEmpty()) {
            for (CameraBean cam : cameras) {
                int[] camCanvas = cam.getCameraSceneSize();
                CameraElement camera = new CameraElement(cam, camCanvas != null ? camCanvas : canvasSize);
                cameraTracks.add(camera);
            }
        } else {
            addDefaultCamera(duration);
        }

        List<LightBean> sceneLights = sceneBean.getLights();
        if (sceneLights != null) {
            for (LightBean light : sceneLights) {
                int[] lightSize = light.getGlobalSize();
                // A light without its own size uses the canvas size.
                lights.add(new LightKeyFrameAnimation(light, lightSize != null ? lightSize : canvasSize));
            }
        }
    }

    /**
     * Two passes: the first builds every model and fills layersById, and the second lets
     * multi-texture models look up other layers by id. The map must be complete first, because a
     * referenced layer can come later in the list.
     */
    public void bindLayers(@NonNull Map<String, ResHolder> resMap) {
        List<ClipLayerBean> layers = template.getLayers();
        if (layers != null) {
            for (ClipLayerBean layer : layers) {
                BaseLayerModel model;
                if (layer.getClassName() == LayerClassName.MNTP3DAssetDisplayLayer) {
                    // The cast relies on layers of this class name being ModelClipLayerBean
                    // instances.
                    model = createModelLayer((ModelClipLayerBean) layer, resMap);
                } else {
                    model = createClipLayer(layer, resMap);
                }
                if (layer.getLayerId() != null) {
                    layersById.put(layer.getLayerId(), model);
                }
                layerModels.add(model);
            }
        }

        for (ClipModel layerModel : layerModels) {
            if (layerModel instanceof MultiTextureModel) {
                ((MultiTextureModel) layerModel).bindLayerTextures(layersById);
            }
        }
    }

    public void clearFrame(@NonNull FrameBuffer frame) {
        // Binds the given frame at canvas size and clears color and depth to transparent black.
        frame.bind(canvasSize[0], canvasSize[1], true);
        GLES20.glViewport(0, 0, canvasSize[0], canvasSize[1]);

        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public void restoreOutputViewport() {
        // Does nothing once release has nulled outputBuffer.
        if (outputBuffer != null) {
            outputBuffer.bind(canvasSize[0], canvasSize[1], true);
            GLES20.glViewport(0, 0, canvasSize[0], canvasSize[1]);
        }
    }

    /**
     * @param time  时间
     * @param async 是否异步
     * @return outputBuffer 不为空时返回 texId, 否则 -1
     */
    public int drawFrame(long time, boolean async) {
        // Returns -1 after release, or for a time outside [0, duration].
        if (renderContext == null || time < 0 || time > duration) {
            return -1;
        }

        // 更新layer
        Semaphore semaphore = async ? frameSemaphore : null;
        // Every layer is synced before the output is bound and cleared, so the draw pass below
        // only renders.
        for (ClipModel model : layerModels) {
            model.sync(time, semaphore);
        }

        restoreOutputViewport();

        float[] canvasColor = template.getCanvasColor();
        // The canvas color is read as four components: red, green, blue, alpha.
        GLES20.glClearColor(canvasColor[0], canvasColor[1], canvasColor[2], canvasColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        renderContext.useProgram();

        renderContext.setViewportSize(canvasSize[0], canvasSize[1]);

        CameraElement cameraTrack = findCameraTrack(time);
        // The track is updated to this time before its eye position is read.
        cameraTrack.update(time);
        renderContext.setViewPos(cameraTrack.getCamera().getEye());

        // The flag is reset each frame. Every active light is updated and applied to the same
        // context, in list order.
        activeLightFlag = 0;
        for (LightAnimation light : lights) {
            if (light.isActive(time)) {
                activeLightFlag = 1;
                light.update(time);
                light.apply(renderContext);
            }
        }

        for (ClipModel model : layerModels) {
            model.draw(renderContext, time, semaphore);
        }

        renderContext.unuseProgram();

        // Unbinds the output so its texture can be read or drawn elsewhere.
        flushOutput();

        return outputBuffer != null ? outputBuffer.getTextureId() : -1;
    }

    public int getActiveLightFlag() {
        return activeLightFlag;
    }

    public CameraElement getCurrentCameraTrack() {
        // Returns the track chosen by the last lookup, without searching again.
        return cameraTracks.get(cameraIndex);
    }

    @Nullable
    public ClipModel getLayerById(String layerId) {
        return layersById.get(layerId);
    }

    public int getOffscreenTextureId() {
        // Returns -1 until renderOffscreen first runs, and again after release.
        return offscreenBuffer == null ? -1 : offscreenBuffer.getTextureId();
    }

    public float[] computeLayerMatrix(BaseTextureHolder holder) {
        float w = holder.getHalfWidth();
        float h = holder.getHalfHeight();

        // Four quad corners centred on the origin, each a homogeneous point (x, y, 0, 1). In
        // column-major order, each group of four floats is one column.
        float[] outMatrix = new float[]{
                -w, -h, 0, 1,
                w, -h, 0, 1,
                w, h, 0, 1,
                -w, h, 0, 1
        };
        // mv ends up as projection × view × layer transform, built by three left-multiplications
        // of an identity matrix.
        float[] mvMatrix = new float[16];
        Matrix.setIdentityM(mvMatrix, 0);
        combineMatrices(holder.getTransformMatrix(), mvMatrix);
        combineMatrices(cameraTracks.get(cameraIndex).getCamera().getViewMatrix(), mvMatrix);
        combineMatrices(cameraTracks.get(cameraIndex).getProjection().getMatrix(), mvMatrix);

        // compute output matrix
        combineMatrices(mvMatrix, outMatrix);

        // This is to normalize
        for (int i = 0; i < 16; i++) {
            // Divides each corner column by its own w. For example, (4, 2, 0, 2) becomes (2, 1, 0,
            // 1), which gives normalized device coordinates.
            float ow = outMatrix[(i / 4) * 4 + 3];
            outMatrix[i] /= ow;
        }
        return outMatrix;
    }

    public void release() {
        // Returns a permit held by an in-progress async frame, so a thread blocked on it is not
        // left waiting.
        if (frameSemaphore.availablePermits() == 0) {
            frameSemaphore.release();
        }

        if (renderContext != null) {
            renderContext.release();
            renderContext = null;
        }
        if (outputBuffer != null) {
            outputBuffer.release();
            outputBuffer = null;
        }

        // Models are released before the lists are cleared; linked layers are released here
        // through this list, not by the models that point to them.
        for (ClipModel layerModel : layerModels) {
            layerModel.release();
        }
        layerModels.clear();
        layersById.clear();
        releaseOffscreen();
    }

    public void flushOutput() {
        if (outputBuffer != null) {
            outputBuffer.unbind();
        }
    }

    /**
     * On the first call, lazily creates the offscreen renderer and buffer, then draws the output
     * texture into offscreenBuffer at canvas size through renderIdentity.
     */
    public void renderOffscreen() {
        if (outputBuffer == null) {
            return;
        }
        if (offscreenRenderer == null) {
            offscreenRenderer = new OffscreenRenderer();
            offscreenBuffer = new FrameBuffer();
        }
        offscreenRenderer.renderIdentity(offscreenBuffer, outputBuffer.getTextureId(), canvasSize[0], canvasSize[1]);
    }

}
