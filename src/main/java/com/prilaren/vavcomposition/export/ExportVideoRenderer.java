/*
 * Builds an export renderer for one clip by passing setInputs a reverse-time video renderer and a
 * PCM audio input, both made from the same source.
 */
package com.prilaren.vavcomposition.export;

import com.prilaren.vavcomposition.util.media.ClipInfo;

public class ExportVideoRenderer extends ErrorUtils {

    public ExportVideoRenderer(ClipInfo source) {
        setInputs(new ReverseVideoRenderer(source),
                new VideoAudioPCMInput(source));
    }
}
