/*
 * Three media kinds, with mappings from resource types and to and from the integer code used in
 * ResInfo's parcel.
 */
package com.prilaren.libtemplate.model;

public enum MediaType {
    AUDIO, IMAGE, VIDEO;

    public static MediaType getMediaTypeByResType(ResourceType type) {
        // Resource types other than audio, image and video, such as text or shape, map to null.
        if (type == null) return null;
        switch (type) {
            case MNTPAudioResource:
                return AUDIO;
            case MNTPImageResource:
                return IMAGE;
            case MNTPVideoResource:
                return VIDEO;
        }
        return null;
    }

    public static MediaType integerToMediaType(int i) {
        // Codes: 1 is VIDEO, 2 is AUDIO, anything else is IMAGE.
        switch (i) {
            case 1:
                return VIDEO;
            case 2:
                return AUDIO;
        }
        return IMAGE;
    }

    public static int mediaTypeToInteger(MediaType mediaType) {
        if (mediaType == null) return 0;
        switch (mediaType) {
            case AUDIO:
                return 2;
            case VIDEO:
                return 1;
        }
        return 0;
    }
}
