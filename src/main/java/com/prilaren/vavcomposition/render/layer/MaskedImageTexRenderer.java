/*
 * Still image layer with a mask clip: it keeps ImageTexRenderer's area handling and builds a
 * MaskedBitmapTexRenderer from source and maskSource instead.
 */
package com.prilaren.vavcomposition.render.layer;

import com.prilaren.vavcomposition.layer.text.CallbackHandler;
import com.prilaren.vavcomposition.util.media.ClipInfo;

public class MaskedImageTexRenderer extends ImageTexRenderer {

    protected final ClipInfo maskSource;

    public MaskedImageTexRenderer(CallbackHandler handler, int seekArea, ClipInfo source, ClipInfo maskSource) {
        // maskSource is assigned after super returns, so it is still null during the superclass
        // constructor's onSeek.
        super(handler, seekArea, source);
        this.maskSource = maskSource;
    }

    @Override
    protected AsyncImageTextureRenderer createRenderer() {
        return new MaskedBitmapTexRenderer(this.imageSource, pendingArea, source, maskSource);
    }

    public ClipInfo getMaskSource() {
        return maskSource;
    }
}
