package com.prilaren.libtemplate.model;

/**
 * Layer kinds of a template, as named by the "className" property of its layers.
 */
public enum LayerClassName {
    /**
     * Must match the className text exactly, spelled as it is.
     */
    MNTPDrawableLayer, MNTP3DAssetDisplayLayer
}
