/*
 * Composite layer holding four white text strips, each a text effect wrapped in its own group
 * layer and added as a child. setSize divides the layer into bands one sixth of its height: one at
 * the top, one at the bottom, and two meeting at the vertical middle. setTexts fills all four
 * strips in one call.
 */
package com.prilaren.vavcomposition.layer.text;

import android.graphics.Color;
import android.text.Layout;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.layer.CompositeLayer;
import com.prilaren.vavcomposition.layer.GroupLayer;
import com.prilaren.vavcomposition.render.layer.TextEffect;
import com.prilaren.vavcomposition.scene.NodeUtils;

public class QuadTextLayer extends CompositeLayer {


    private final TextEffect topText;
    private final GroupLayer topLayer;

    private final TextEffect secondText;
    private final GroupLayer secondLayer;

    private final TextEffect thirdText;
    private final GroupLayer thirdLayer;


    private final TextEffect bottomText;
    private final GroupLayer bottomLayer;

    public QuadTextLayer(@NonNull FboPool fboPool) {
        super(fboPool);

        // The first two strips use normal alignment and the last two are centred.
        topText = new TextEffect();
        topText.setAlignment(Layout.Alignment.ALIGN_NORMAL);
        topText.setTextColor(Color.WHITE);
        topLayer = new GroupLayer(fboPool, topText);
        addChild(topLayer);


        secondText = new TextEffect();
        secondText.setAlignment(Layout.Alignment.ALIGN_NORMAL);
        secondText.setTextColor(Color.WHITE);
        secondLayer = new GroupLayer(fboPool, secondText);
        addChild(secondLayer);

        thirdText = new TextEffect();
        thirdText.setAlignment(Layout.Alignment.ALIGN_CENTER);
        thirdText.setTextColor(Color.WHITE);
        thirdLayer = new GroupLayer(fboPool, thirdText);
        addChild(thirdLayer);

        bottomText = new TextEffect();
        bottomText.setAlignment(Layout.Alignment.ALIGN_CENTER);
        bottomText.setTextColor(Color.WHITE);
        bottomLayer = new GroupLayer(fboPool, bottomText);
        addChild(bottomLayer);

    }

    @Override
    public void setSize(float w, float h) {
        // The exact float comparison skips re-layout when the size is unchanged.
        if (getWidth() == w && getHeight() == h) return;

        // Sets this node's own size before its children are laid out.
        NodeUtils.setSize(this, w, h);

        // Each strip is one sixth of the height: for h = 600 the strips are 100 tall and placed at
        // y 0, 500, 200 and 300.
        float height = h / 6;
        topLayer.setSize(w, height);
        topLayer.setPosition(0, 0);

        secondLayer.setSize(w, height);
        // The second strip sits against the bottom edge.
        secondLayer.setPosition(0, h - height);

        thirdLayer.setSize(w, height);
        // The third and bottom strips meet at h / 2, the third just above the middle and the
        // bottom just below it.
        thirdLayer.setPosition(0, h / 2 - height);

        bottomLayer.setSize(w, height);
        bottomLayer.setPosition(0, h / 2);
    }

    /**
     * Arguments map to strips in order: top, second at the bottom edge, third above the middle,
     * and bottom below the middle.
     */
    public void setTexts(String topText, String secondText, String thirdText, String bottomText) {

        this.topText.setText(topText);
        this.secondText.setText(secondText);
        this.thirdText.setText(thirdText);
        this.bottomText.setText(bottomText);
    }
}
