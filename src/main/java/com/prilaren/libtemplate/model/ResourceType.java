package com.prilaren.libtemplate.model;

/**
 * Resource kinds of a template, as named by the "className" property of its resources.
 */
public enum ResourceType {
    /**
     * Must match the className text exactly, spelled as it is.
     */
    MNTPTextResource, MNTPAudioResource, MNTPDrawableResource, MNTPImageResource, MNTPVideoResource,
    MNTPShapeResource, MNTP3DAssetResource
}
