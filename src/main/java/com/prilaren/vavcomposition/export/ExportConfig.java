/*
 * Builds video export settings from a resolution level and an aspect ratio. ExportConfigFactory
 * maps each level to a short side, a cap on the long side and a bits-per-pixel factor.
 * computeVideoSize scales the frame to the ratio and aligns it to the first AVC encoder's size
 * alignment. The bitrate is factor × width × height × frame rate. The private constructor
 * validates every numeric value and, unless skipPathCheck is set, the destination path, so configs
 * come only from the factory methods. Each config can also estimate its output size from its
 * bitrates and duration.
 */
package com.prilaren.vavcomposition.export;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import androidx.annotation.NonNull;

import android.util.Rational;
import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.util.media.ClipInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class ExportConfig {
    public static final String VIDEO_AVC_MIME = "video/avc";

    private static final String TAG = "ExportConfig";

    /**
     * Must exist when the config is built unless skipPathCheck is true.
     */
    public final String destPath;
    public final boolean skipPathCheck;
    public final String encoderName;
    /**
     * The only non-final field, so it can be reassigned after construction.
     */
    public String tempPath;

    public final long durationUs;
    public final int videoWidth;
    public final int videoHeight;
    public final float videoFrameRate;
    /**
     * The size estimates divide this and audioBitRate by 8 to get bytes per second, so both are in
     * bits per second; the factory methods always set audio to 192000.
     */
    public final int videoBitRate;
    public final int videoIFrameInterval;
    public final boolean hasAudio;
    public final int audioBitRate;

    /**
     * Uses fractional seconds: 10.5 s at 15,552,000 + 192,000 bps gives 10.5 × 15,744,000 / 8,
     * about 20,664,000 bytes.
     */
    public final long estimateSizeByDuration() {
        return (long) (durationUs / 1000_000f * (videoBitRate + audioBitRate) / 8f);
    }

    /**
     * Truncates the duration to whole seconds first, so 10.9 s counts as 10 and the result is at
     * most estimateSizeByDuration's; anything under one second gives 0.
     */
    public long estimateSizeBySeconds() {
        return (long) ((videoBitRate + audioBitRate) / 8.0 * TimeUnit.MICROSECONDS.toSeconds(durationUs));
    }

    /**
     * Pixels per second times the bits-per-pixel factor, truncated to int: 0.25 × 1920 × 1080 × 30
     * gives 15,552,000. The cast clamps any product above Integer.MAX_VALUE to that value.
     */
    public static int calcBitrate(float bppFactor, float frameRate, int width, int height) {
        return (int) (bppFactor * width * height * frameRate);
    }

    @Override
    public String toString() {
        return "ExportConfig{" +
                "destPath='" + destPath + '\'' +
                ", durationUs=" + durationUs +
                ", vWidth=" + videoWidth +
                ", vHeight=" + videoHeight +
                ", vFrameRate=" + videoFrameRate +
                ", vBitRate=" + videoBitRate +
                ", vIFrameInterval=" + videoIFrameInterval +
                ", hasAudio=" + hasAudio +
                ", aBitRate=" + audioBitRate +
                '}';
    }

    private ExportConfig(String destPath,
                         boolean skipPathCheck,
                         String encoderName,
                         String tempPath,
                         long durationUs,
                         int width, int height, float frameRate, int bitRate, int iFrameInterval,
                         boolean hasAudio, int aBitRate) {
        // Every numeric setting must be positive and both dimensions even. The audio bitrate must
        // be positive even when hasAudio is false. Any violation throws IllegalArgumentException
        // with no message.
        boolean invalid = durationUs <= 0
                || width <= 0
                || height <= 0
                || frameRate <= 0
                || bitRate <= 0
                || iFrameInterval <= 0
                || width % 2 != 0
                || height % 2 != 0
                || aBitRate <= 0;

        if (invalid) {
            String description = "ExportConfig() called with: destPath = [" + destPath + "], durationUs = [" + durationUs + "], width = [" + width + "], height = [" + height + "], frameRate = [" + frameRate + "], bitRate = [" + bitRate + "], iFrameInterval = [" + iFrameInterval + "], hasAudio = [" + hasAudio + "], aBitRate = [" + aBitRate + "]";
            throw new IllegalArgumentException();
        }

        // With skipPathCheck false, destPath must already exist as a file or directory at
        // construction time.
        if (!skipPathCheck && !new File(destPath).exists()) {
            throw new IllegalArgumentException("destPath->" + destPath + " not exists.");
        }

        this.destPath = destPath;
        this.skipPathCheck = skipPathCheck;
        this.encoderName = encoderName;
        this.tempPath = tempPath;

        this.durationUs = durationUs;
        this.videoWidth = width;
        this.videoHeight = height;
        this.videoFrameRate = frameRate;
        this.videoBitRate = bitRate;
        this.videoIFrameInterval = iFrameInterval;

        this.hasAudio = hasAudio;
        this.audioBitRate = aBitRate;
    }

    /**
     * Levels come in six groups of three: the members of a group share one short side and one
     * long-side cap. Inside a group, the first, second and third levels take the low, mid and high
     * bitrate factor, so level 10 is 1080p low and level 12 is 1080p high.
     */
    public static final class ExportConfigFactory {
        public static final float BITRATE_FACTOR_LOW = 0.25f;
        public static final float BITRATE_FACTOR_MID = 0.38f;
        public static final float BITRATE_FACTOR_HIGH = 0.5f;
        private static final Rational SQUARE_RATIO = new Rational(1, 1);

        /**
         * Only groups the level constants and marks int parameters. Other ints still compile: they
         * give 0 from getShortSide and getMaxDimension and an exception from calcBitrateForLevel.
         */
        public @interface ResolutionLevel {
            int LEVEL_1 = 1;
            int LEVEL_2 = 2;
            int LEVEL_3 = 3;
            int LEVEL_4 = 4;
            int LEVEL_5 = 5;
            int LEVEL_6 = 6;
            int LEVEL_7 = 7;
            int LEVEL_8 = 8;
            int LEVEL_9 = 9;
            int LEVEL_10 = 10;
            int LEVEL_11 = 11;
            int LEVEL_12 = 12;
            int LEVEL_13 = 13;
            int LEVEL_14 = 14;
            int LEVEL_15 = 15;
            int LEVEL_16 = 16;
            int LEVEL_17 = 17;
            int LEVEL_18 = 18;

        }

        /**
         * Returns {width, height}, with ratio taken as width / height. The short side comes from
         * the level and the long side is scaled by the ratio. If either side then exceeds the
         * level's cap, the long side is set to the cap and the short side is recomputed. At level
         * 10, ratio 2.0 first gives 2160×1080; that is over the 1920 cap, so the result becomes
         * 1920×960. Ratio 0.5625 gives 1080×1920, which is within the cap.
         */
        public static int[] computeVideoSize(@ResolutionLevel int level, float ratio) {
            int[] sizes = new int[2];
            int shortSideCap = getShortSide(level);

            // Ratios that MathUtil.Precision.greaterFloat does not judge greater than 1, squares
            // included, take the else branch, where width is the short side.
            if (MathUtil.Precision.greaterFloat(ratio, SQUARE_RATIO.floatValue())) {
                sizes[1] = shortSideCap;
                sizes[0] = Math.round(sizes[1] * ratio);
            } else {
                sizes[0] = shortSideCap;
                sizes[1] = Math.round(sizes[0] / ratio);
            }

            int resCap = ExportConfigFactory.getMaxDimension(level);
            if (sizes[0] > resCap || sizes[1] > resCap) {
                if (MathUtil.Precision.greaterFloat(ratio, SQUARE_RATIO.floatValue())) {
                    sizes[0] = resCap;
                    sizes[1] = Math.round(sizes[0] / ratio);
                } else {
                    sizes[1] = resCap;
                    sizes[0] = Math.round(sizes[1] * ratio);
                }
            }

            // Set once an encoder's alignment is applied; it stops the outer loop and skips the
            // default alignment below.
            boolean isQ = false;

            // align to the first AVC encoder's size alignment, else to multiples of 8
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only the first encoder in MediaCodecList order that lists video/avc and returns
                // non-null capabilities is used.
                int codecCount = MediaCodecList.getCodecCount();
                for (int i = 0; i < codecCount; i++) {
                    if (isQ) {
                        break;
                    }
                    MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                    if (codecInfo.isEncoder()) {
                        for (String type : codecInfo.getSupportedTypes()) {
                            if (VIDEO_AVC_MIME.equals(type)) {
                                MediaCodecInfo.CodecCapabilities codecCapabilities
                                        = codecInfo.getCapabilitiesForType(VIDEO_AVC_MIME);
                                if (codecCapabilities != null) {
                                    MediaCodecInfo.VideoCapabilities videoCaps = codecCapabilities.getVideoCapabilities();
                                    int widthAlignment = videoCaps.getWidthAlignment();
                                    int heightAlignment = videoCaps.getHeightAlignment();
                                    // Truncates down to a multiple of the alignment, so with an
                                    // alignment of 16 a width of 1080 becomes 1072.
                                    sizes[0] = (int) (sizes[0] * 1.0f / widthAlignment) * widthAlignment;
                                    sizes[1] = (int) (sizes[1] * 1.0f / heightAlignment) * heightAlignment;
                                    isQ = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Fallback below Lollipop, or when no AVC encoder qualifies: rounds each side to the
            // nearest multiple of 8, so 1080 stays 1080 and 1366 becomes 1368.
            if (!isQ) {
                int defaultAlignment = 8;
                sizes[0] = Math.round(sizes[0] / (float) defaultAlignment) * defaultAlignment;
                sizes[1] = Math.round(sizes[1] / (float) defaultAlignment) * defaultAlignment;
            }

            return sizes;
        }

        /**
         * Derives the size and the level-based bitrate, then fixes the I-frame interval at 10 and
         * the audio bitrate at 192000 whatever hasAudio says.
         */
        public static ExportConfig createConfig(@ExportConfigFactory.ResolutionLevel int level, float ratio,
                                                @NonNull String destPath,
                                                boolean skipPathCheck,
                                                String encoderName,
                                                String tempPath,
                                                @NonNull long durationUs,
                                                float frameRate, boolean hasAudio) {

            int[] size = computeVideoSize(level, ratio);
            int width = size[0];
            int height = size[1];

            int bitrate = calcBitrateForLevel(level, frameRate, width, height);

            return new ExportConfig(destPath, skipPathCheck, encoderName, tempPath, durationUs,
                    width, height,
                    frameRate, bitrate, 10, hasAudio, 192_000);
        }

        /**
         * Same as createConfig, except that the video bitrate comes from the caller rather than
         * from the level's factor.
         */
        @SuppressWarnings("WeakerAccess")
        public static ExportConfig createConfigWithBitrate(@ExportConfigFactory.ResolutionLevel int level, float ratio,
                                                           @NonNull String destPath,
                                                           boolean skipPathCheck,
                                                           String encoderName,
                                                           String tempPath,
                                                           @NonNull long durationUs,
                                                           float frameRate, int bitRate, boolean hasAudio) {

            int[] size = computeVideoSize(level, ratio);
            int width = size[0];
            int height = size[1];
            return new ExportConfig(destPath, skipPathCheck, encoderName, tempPath, durationUs,
                    width, height,
                    frameRate, bitRate, 10, hasAudio, 192_000);
        }

        public static ExportConfig createConfigFromProfile(@ExportConfigFactory.ResolutionLevel int level,
                                                           @NonNull String destPath,
                                                           boolean skipPathCheck,
                                                           String encoderName,
                                                           String tempPath,
                                                           @NonNull ClipInfo clipInfo) {
            // Takes the aspect ratio, duration, frame rate and audio presence from the clip, so
            // the output keeps the source's shape while the level sets its size.
            return createConfig(level, (float) clipInfo.aspect(),
                    destPath,
                    skipPathCheck,
                    encoderName,
                    tempPath,
                    clipInfo.durationUs,
                    (float) clipInfo.frameRate,
                    clipInfo.hasAudio);
        }

        public static ExportConfig createConfigByShortEdge(@NonNull String destPath,
                                                           boolean skipPathCheck,
                                                           String encoderName,
                                                           String tempPath,
                                                           @NonNull ClipInfo clipInfo) {
            // For short edges up to 1440, picks the group whose short side is the smallest at or
            // above the clip's. Larger clips map to level 16, whose short side is 2160. Up to 720
            // the mid factor is used, from 1080 up the low factor. A 1280×720 clip maps to level 8
            // (720 short side, 1280 cap); a 3000×1600 clip maps to level 16.
            int shortEdge = Math.min(clipInfo.width, clipInfo.height);
            int level;
            if (shortEdge <= 360) {
                level = 2;
            } else if (shortEdge <= 480) {
                level = 5;
            } else if (shortEdge <= 720) {
                level = 8;
            } else if (shortEdge <= 1080) {
                level = 10;
            } else if (shortEdge <= 1440) {
                level = 13;
            } else {
                level = 16;
            }
            return createConfigFromProfile(level, destPath, skipPathCheck, encoderName, tempPath, clipInfo);
        }

        /**
         * Video-only estimate from the level's computed size and factor bitrate; unlike
         * estimateSizeByDuration it leaves out audio. At level 10, ratio 16:9, 30 fps and 10 s:
         * 15,552,000 / 8 × 10 = 19,440,000 bytes if alignment keeps 1920×1080. Each call queries
         * MediaCodecList again through computeVideoSize.
         */
        public static long estimateSizeBytes(@ResolutionLevel int level, float ratio, float frameRate, long durationUs) {
            int[] computeVideoSize = computeVideoSize(level, ratio);

            double videoMbps = ExportConfigFactory.calcBitrateForLevel(
                    level,
                    frameRate,
                    computeVideoSize[0], computeVideoSize[1]);

            return (long) (videoMbps / 8.0f * (durationUs / 1000_000d));
        }

        public static int calcBitrateForLevel(@ResolutionLevel int level, float frameRate, int width, int height) {
            float bppFactor;
            switch (level) {
                case ResolutionLevel.LEVEL_1:
                case ResolutionLevel.LEVEL_4:
                case ResolutionLevel.LEVEL_7:
                case ResolutionLevel.LEVEL_10:
                case ResolutionLevel.LEVEL_13:
                case ResolutionLevel.LEVEL_16:
                    bppFactor = BITRATE_FACTOR_LOW;
                    break;
                case ResolutionLevel.LEVEL_2:
                case ResolutionLevel.LEVEL_5:
                case ResolutionLevel.LEVEL_8:
                case ResolutionLevel.LEVEL_11:
                case ResolutionLevel.LEVEL_14:
                case ResolutionLevel.LEVEL_17:
                    bppFactor = BITRATE_FACTOR_MID;
                    break;
                case ResolutionLevel.LEVEL_3:
                case ResolutionLevel.LEVEL_6:
                case ResolutionLevel.LEVEL_9:
                case ResolutionLevel.LEVEL_12:
                case ResolutionLevel.LEVEL_15:
                case ResolutionLevel.LEVEL_18:
                    bppFactor = BITRATE_FACTOR_HIGH;
                    break;
                default:
                    // Unknown levels fail here, unlike getMaxDimension and getShortSide, which
                    // return 0.
                    throw new RuntimeException("Unknown???");
            }
            return calcBitrate(bppFactor, frameRate, width, height);
        }

        /**
         * Long-side cap for each group. A level outside 1–18 gets 0 here and from getShortSide, so
         * computeVideoSize yields 0×0, which the constructor rejects.
         */
        public static int getMaxDimension(@ResolutionLevel int level) {
            int cap = 0;
            switch (level) {
                case ResolutionLevel.LEVEL_1:
                case ResolutionLevel.LEVEL_2:
                case ResolutionLevel.LEVEL_3:
                    cap = 640;
                    break;
                case ResolutionLevel.LEVEL_4:
                case ResolutionLevel.LEVEL_5:
                case ResolutionLevel.LEVEL_6:
                    cap = 854;
                    break;
                case ResolutionLevel.LEVEL_7:
                case ResolutionLevel.LEVEL_8:
                case ResolutionLevel.LEVEL_9:
                    cap = 1280;
                    break;
                case ResolutionLevel.LEVEL_10:
                case ResolutionLevel.LEVEL_11:
                case ResolutionLevel.LEVEL_12:
                    cap = 1920;
                    break;
                case ResolutionLevel.LEVEL_13:
                case ResolutionLevel.LEVEL_14:
                case ResolutionLevel.LEVEL_15:
                    cap = 2560;
                    break;
                case ResolutionLevel.LEVEL_16:
                case ResolutionLevel.LEVEL_17:
                case ResolutionLevel.LEVEL_18:
                    cap = 3840;
                    break;
            }
            return cap;
        }

        /**
         * Target short side for each group, from 360 to 2160; computeVideoSize derives the long
         * side from it.
         */
        public static int getShortSide(@ResolutionLevel int level) {
            int shortSide = 0;
            switch (level) {
                case ResolutionLevel.LEVEL_1:
                case ResolutionLevel.LEVEL_2:
                case ResolutionLevel.LEVEL_3:
                    shortSide = 360;
                    break;
                case ResolutionLevel.LEVEL_4:
                case ResolutionLevel.LEVEL_5:
                case ResolutionLevel.LEVEL_6:
                    shortSide = 480;
                    break;
                case ResolutionLevel.LEVEL_7:
                case ResolutionLevel.LEVEL_8:
                case ResolutionLevel.LEVEL_9:
                    shortSide = 720;
                    break;
                case ResolutionLevel.LEVEL_10:
                case ResolutionLevel.LEVEL_11:
                case ResolutionLevel.LEVEL_12:
                    shortSide = 1080;
                    break;
                case ResolutionLevel.LEVEL_13:
                case ResolutionLevel.LEVEL_14:
                case ResolutionLevel.LEVEL_15:
                    shortSide = 1440;
                    break;
                case ResolutionLevel.LEVEL_16:
                case ResolutionLevel.LEVEL_17:
                case ResolutionLevel.LEVEL_18:
                    shortSide = 2160;
                    break;
            }
            return shortSide;
        }

        public static boolean is2KLevel(@ResolutionLevel int level) {
            // The three levels that share the 1440 short side and the 2560 cap.
            return ResolutionLevel.LEVEL_15 == level || ResolutionLevel.LEVEL_14 == level || ResolutionLevel.LEVEL_13 == level;
        }

        public static boolean is4KLevel(@ResolutionLevel int level) {
            // The three levels that share the 2160 short side and the 3840 cap.
            return ResolutionLevel.LEVEL_18 == level || ResolutionLevel.LEVEL_17 == level || ResolutionLevel.LEVEL_16 == level;
        }

    }
}
