/*
 * Plain JUnit test that parses a small template JSON with JsonUtil. It checks that each resource's
 * and layer's "className" picks both its class and its enum, that the canvas size and the 3D
 * layer's texture map are kept, and that the position keyframes interpolate correctly at half a
 * second.
 */
package com.prilaren.libtemplate.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.bean.layer.ModelClipLayerBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.res.TextClipResBean;
import com.prilaren.libtemplate.math.KeyFrameInterpolator;
import com.prilaren.libtemplate.model.LayerClassName;
import com.prilaren.libtemplate.model.ResourceType;
import com.prilaren.utils.JsonUtil;

import org.junit.Test;

/**
 * A template JSON read the way EditTemplateActivity reads it picks the layer and resource
 * classes from "className" and keeps the keyframes that the scene interpolates.
 */
public class TemplateBeanJsonTest {

    /**
     * The text resource and the 3D layer test the choice of subclass, while the image resource and
     * the drawable layer are the plain case. The drawable layer carries two position keys, at
     * frames 0 and 30.
     */
    private static final String JSON = "{"
            + "\"canvaSize\":[1080,1920],"
            + "\"canvasColor\":[0,0,0,1],"
            + "\"userInputIDs\":[\"r1\"],"
            + "\"resources\":["
            + "  {\"className\":\"MNTPTextResource\",\"resID\":\"t1\",\"text\":\"Hello\",\"fontSize\":48,\"textColor\":\"FF0000\"},"
            + "  {\"className\":\"MNTPImageResource\",\"resID\":\"r1\",\"startFrame\":0,\"endFrame\":90}"
            + "],"
            + "\"layers\":["
            + "  {\"className\":\"MNTPDrawableLayer\",\"resID\":\"r1\",\"layerId\":\"l1\",\"startFrame\":0,\"endFrame\":90,"
            + "   \"transform\":{\"globalSize\":[1080,1920],\"position\":["
            + "     {\"frame\":0,\"value\":[0,0,0]},{\"frame\":30,\"value\":[100,200,0]}]}},"
            + "  {\"className\":\"MNTP3DAssetDisplayLayer\",\"resID\":\"m1\",\"layerId\":\"l2\",\"layerTexMap\":{\"mat\":\"l1\"}}"
            + "]}";

    @Test
    public void readsSubclassesAndKeyframes() {
        TemplateBean bean = JsonUtil.fromJson(JSON, TemplateBean.class);
        assertNotNull(bean);
        // canvaSize is [1080,1920], so index 1 is the height.
        assertEquals(1920, bean.getCanvaSize()[1]);

        // The list order follows the JSON arrays, so index 0 is the text resource.
        ClipResBean text = bean.getResources().get(0);
        assertTrue(text instanceof TextClipResBean);
        assertEquals(ResourceType.MNTPTextResource, text.getClassName());
        assertEquals("Hello", ((TextClipResBean) text).getText());
        assertEquals(ResourceType.MNTPImageResource, bean.getResources().get(1).getClassName());

        ClipLayerBean layer = bean.getLayers().get(0);
        assertEquals(LayerClassName.MNTPDrawableLayer, layer.getClassName());
        ClipLayerBean model = bean.getLayers().get(1);
        assertTrue(model instanceof ModelClipLayerBean);
        // layerTexMap maps "mat" to "l1", the id of the drawable layer.
        assertEquals("l1", ((ModelClipLayerBean) model).getLayerTexMap().get("mat"));

        // Half a second is frame 15 of 30: half way from (0, 0) to (100, 200).
        float[] out = new float[3];
        // 500_000 is taken as microseconds: 0.5 s at 30 fps is frame 15, giving t = 15 / 30 = 0.5.
        // So x = 0.5 * 100 = 50 and y = 0.5 * 200 = 100. The transform's own curFrameIndexes array
        // serves as the cursor.
        KeyFrameInterpolator.interpolateArray(out, layer.getTransform().curFrameIndexes, 500_000,
                layer.getTransform().getPosition(), 1);
        assertEquals(50f, out[0], 0.01f);
        assertEquals(100f, out[1], 0.01f);
    }
}
