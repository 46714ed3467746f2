package com.garviria.animatedstory.template3d.media;

/**
 * Kind of a picked file from its mime type: 1 for an image, 2 for a video, 0 otherwise
 * (TemplateData.getClipMediaType reads these codes).
 */
public class MediaMimeType {
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;

    public static int isMediaType(String mimeType) {
        if (mimeType == null) {
            return 0;
        }
        if (mimeType.startsWith("image")) {
            return IMAGE;
        }
        if (mimeType.startsWith("video")) {
            return VIDEO;
        }
        return 0;
    }
}
