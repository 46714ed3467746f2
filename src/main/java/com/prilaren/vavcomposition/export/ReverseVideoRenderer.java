/*
 * Plays a clip's video backwards by mapping each requested time t to durationUs − t before the
 * base renderer looks up frames. For example, in a 10 s clip, 2 s shows source 8 s.
 */
package com.prilaren.vavcomposition.export;

import com.prilaren.vavcomposition.util.media.ClipInfo;

public class ReverseVideoRenderer extends VideoFrameRenderer {

    private final long durationUs;

    ReverseVideoRenderer(ClipInfo source) {
        super(source);
        durationUs = source.durationUs;
    }

    @Override
    protected long mapTime(long srcTimeUs) {
        return durationUs - srcTimeUs;
    }
}
