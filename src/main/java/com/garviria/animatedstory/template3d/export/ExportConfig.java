/*
 * Describes one video export: destination, duration, encoded frame size, frame rate, video and
 * audio bit rates and key-frame interval, plus size estimates derived from them. The private
 * constructor rejects invalid values, so instances come only from the nested factory. The factory
 * maps a resolution level and an aspect ratio to an encoder-friendly frame size and a bit rate.
 * Frame sizing fits the ratio inside the level's short and long sides, then snaps both sides to
 * the alignment of the first AVC encoder the device lists, or to multiples of 8. The bit rate is
 * pixels per second times a low, mid or high factor chosen by the level.
 */
package com.garviria.animatedstory.template3d.export;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.util.MathUtil;
import android.util.Rational;
import com.prilaren.vavcomposition.util.media.ClipInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class ExportConfig {

    public final String destPath;
    /**
     * When true, the destination is not required to exist on disk; otherwise the constructor
     * checks destPath.
     */
    public final boolean streamOutput;
    public final String label;
    public final String note;
    /**
     * 输出video时长
     */
    public final long durationUs;
    /**
     * 输出video宽
     */
    public final int width;
    /**
     * 输出video高
     */
    public final int height;
    /**
     * 输出video帧率
     */
    public final float frameRate;
    /**
     * 输出video码率
     */
    public final int videoBitRate;
    /**
     * 编码视频 I帧间隔
     */
    public final int iFrameInterval;
    /**
     * 是否有音频
     */
    public final boolean hasAudio;
    //音频编码码率
    public final int audioBitRate;

    static final String MIME_AVC = "video/avc";

    private static final String TAG = "ExportConfig";


    /**
     * Uses floating-point math on the exact duration, so partial seconds count. For example, 10 s
     * at 6,912,000 + 192,000 bits/s gives 7,104,000 / 8 × 10 = 8,880,000 bytes.
     */
    public final long estimateSizeBytes() {
        // Size = durationUs / 1e6 * (VBitrate + ABitrate) / 8
        return (long) (durationUs / 1E06F * (videoBitRate + audioBitRate) / 8.0F);
    }

    /**
     * Same formula as estimateSizeBytes, but the duration is truncated to whole seconds first, so
     * 2,500,000 µs counts as 2 s.
     */
    public long estimateSizeBytesLong() {
        double byteRate = (videoBitRate + audioBitRate) / 8.0;
        long seconds = TimeUnit.MICROSECONDS.toSeconds(durationUs);
        return (long) (byteRate * seconds);
    }

    @Override
    public String toString() {
        return "ExportConfig{" +
                "destPath='" + destPath + '\'' +
                ", durationUs=" + durationUs +
                ", vWidth=" + width +
                ", vHeight=" + height +
                ", vFrameRate=" + frameRate +
                ", vBitRate=" + videoBitRate +
                ", vIFrameInterval=" + iFrameInterval +
                ", hasAudio=" + hasAudio +
                ", aBitRate=" + audioBitRate +
                '}';
    }

    private ExportConfig(String destPath, boolean streamOutput, String label, String note, long durationUs, int width, int height, float frameRate, int bitRate, int iFrameInterval, boolean hasAudio, int audioBitRate) {
        // Every numeric value must be positive, and the frame size must be even in both
        // dimensions. The audio bit rate is checked even when hasAudio is false.
        if (durationUs <= 0 || width <= 0 || height <= 0 || frameRate <= 0 || bitRate <= 0 || iFrameInterval <= 0 || width % 2 != 0 || height % 2 != 0 || audioBitRate <= 0) {
            String params = "ExportConfig() called with: destPath = [" + destPath + "]," +
                    " durationUs = [" + durationUs + "]," +
                    " width = [" + width + "]," +
                    " height = [" + height + "]," +
                    " frameRate = [" + frameRate + "]," +
                    " bitRate = [" + bitRate + "]," +
                    " iFrameInterval = [" + iFrameInterval + "], hasAudio = [" + hasAudio + "], aBitRate = [" + audioBitRate + "]";
            throw new IllegalArgumentException();
        }
        // For file output the destination path must already exist, so the caller creates it before
        // building the config.
        if (!streamOutput) {
            File destFile = new File(destPath);
            if (!destFile.exists()) {
                throw new IllegalArgumentException("destPath->" + destPath + " not exists.");
            }
        }
        this.destPath = destPath;
        this.streamOutput = streamOutput;
        this.label = label;
        this.note = note;
        this.durationUs = durationUs;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.videoBitRate = bitRate;
        this.iFrameInterval = iFrameInterval;
        this.hasAudio = hasAudio;
        this.audioBitRate = audioBitRate;
    }

    public static final class ExportConfigFactory {

        /**
         * Levels come in groups of three that share one frame size. Within a group, the first,
         * second and third level choose the low, mid and high bit-rate factor.
         */
        public @interface ResolutionLevel {
            int LEVEL_1 = 1;    //360P
            int LEVEL_2 = 2;    //360P
            int LEVEL_3 = 3;    //360P

            int LEVEL_4 = 4;    //480P
            int LEVEL_5 = 5;    //480P
            int LEVEL_6 = 6;    //480P

            int LEVEL_7 = 7;    //720P
            int LEVEL_8 = 8;    //720P
            int LEVEL_9 = 9;    //720P

            int LEVEL_10 = 10;  //1080P
            int LEVEL_11 = 11;  //1080P
            int LEVEL_12 = 12;  //1080P

            int LEVEL_13 = 13;  //1440P
            int LEVEL_14 = 14;  //1440P
            int LEVEL_15 = 15;  //1440P

            int LEVEL_16 = 16;  //2160P
            int LEVEL_17 = 17;  //2160P
            int LEVEL_18 = 18;  //2160P
        }

        /**
         * Aspect ratios above 1, that is wider than tall, are treated as landscape by
         * computeEncodeSize.
         */
        private static final Rational SQUARE_RATIO = new Rational(1, 1);

        /**
         * Returns the long side for the level, which computeEncodeSize uses as the cap for either
         * dimension. Unknown levels give 0.
         */
        public static int getResolutionWidth(@ResolutionLevel int levelConfig) {
            switch (levelConfig) {
                case ResolutionLevel.LEVEL_1:
                case ResolutionLevel.LEVEL_2:
                case ResolutionLevel.LEVEL_3:
                    return 640;
                case ResolutionLevel.LEVEL_4:
                case ResolutionLevel.LEVEL_5:
                case ResolutionLevel.LEVEL_6:
                    return 854;
                case ResolutionLevel.LEVEL_7:
                case ResolutionLevel.LEVEL_8:
                case ResolutionLevel.LEVEL_9:
                    return 1280;
                case ResolutionLevel.LEVEL_10:
                case ResolutionLevel.LEVEL_11:
                case ResolutionLevel.LEVEL_12:
                    return 1920;
                case ResolutionLevel.LEVEL_13:
                case ResolutionLevel.LEVEL_14:
                case ResolutionLevel.LEVEL_15:
                    return 2560;
                case ResolutionLevel.LEVEL_16:
                case ResolutionLevel.LEVEL_17:
                case ResolutionLevel.LEVEL_18:
                    return 3840;
            }
            return 0;
        }

        /**
         * Returns the short side for the level; unknown levels give 0.
         */
        public static int getResolutionHeight(@ResolutionLevel int levelConfig) {
            switch (levelConfig) {
                case ResolutionLevel.LEVEL_1:
                case ResolutionLevel.LEVEL_2:
                case ResolutionLevel.LEVEL_3:
                    return 360;
                case ResolutionLevel.LEVEL_4:
                case ResolutionLevel.LEVEL_5:
                case ResolutionLevel.LEVEL_6:
                    return 480;
                case ResolutionLevel.LEVEL_7:
                case ResolutionLevel.LEVEL_8:
                case ResolutionLevel.LEVEL_9:
                    return 720;
                case ResolutionLevel.LEVEL_10:
                case ResolutionLevel.LEVEL_11:
                case ResolutionLevel.LEVEL_12:
                    return 1080;
                case ResolutionLevel.LEVEL_13:
                case ResolutionLevel.LEVEL_14:
                case ResolutionLevel.LEVEL_15:
                    return 1440;
                case ResolutionLevel.LEVEL_16:
                case ResolutionLevel.LEVEL_17:
                case ResolutionLevel.LEVEL_18:
                    return 2160;
            }
            return 0;
        }

        public static boolean is1440pLevel(@ResolutionLevel int levelConfig) {
            return levelConfig == ResolutionLevel.LEVEL_15
                    || levelConfig == ResolutionLevel.LEVEL_14
                    || levelConfig == ResolutionLevel.LEVEL_13;
        }

        public static boolean is4kLevel(@ResolutionLevel int levelConfig) {
            return levelConfig == ResolutionLevel.LEVEL_18
                    || levelConfig == ResolutionLevel.LEVEL_17
                    || levelConfig == ResolutionLevel.LEVEL_16;
        }

        public static int[] computeEncodeSize(@ResolutionLevel int levelConfig, float projectRatio) {
            int[] size = new int[2];

            // The level's height is applied to the short side: to the height for landscape, to the
            // width otherwise.
            int designHeight = getResolutionHeight(levelConfig);
            if (MathUtil.Precision.greaterFloat(projectRatio, SQUARE_RATIO.floatValue())) {
                size[1] = designHeight;
                // For level 8 (720 and 1280) and a ratio of 16:9 ≈ 1.778, the height is 720 and
                // the width is round(720 × 1.778) = 1280.
                size[0] = Math.round(size[1] * projectRatio);
            } else {
                size[0] = designHeight;
                size[1] = Math.round(size[0] / projectRatio);
            }

            // If the long side overshoots the level's width, it is clamped there and the short
            // side is recomputed. For example, ratio 0.5 at level 8 first gives 720 × 1440, then
            // 640 × 1280.
            int maxSize = getResolutionWidth(levelConfig);
            if (size[0] > maxSize || size[1] > maxSize) {
                if (MathUtil.Precision.greaterFloat(projectRatio, SQUARE_RATIO.floatValue())) {
                    size[0] = maxSize;
                    size[1] = Math.round(size[0] / projectRatio);
                } else {
                    size[1] = maxSize;
                    size[0] = Math.round(size[1] * projectRatio);
                }
            }

            // Only the first encoder that lists video/avc and returns capabilities is consulted.
            // Its alignment floors each side, so 1278 with an alignment of 16 becomes 1264.
            boolean suitableEncoderFound = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int codecCount = MediaCodecList.getCodecCount();
                for (int i = 0; i < codecCount && !suitableEncoderFound; i++) {
                    MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                    if (codecInfo.isEncoder()) {
                        String[] types = codecInfo.getSupportedTypes();
                        for (String type : types) {
                            if (MIME_AVC.equals(type)) {
                                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MIME_AVC);
                                if (capabilities != null) {
                                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                                    int wa = videoCapabilities.getWidthAlignment();
                                    int ha = videoCapabilities.getHeightAlignment();
                                    size[0] = (int) (1.0f * size[0] / wa) * wa;
                                    size[1] = (int) (1.0f * size[1] / ha) * ha;
                                    suitableEncoderFound = true;
                                    // Leaves the type loop; the outer loop also stops because
                                    // suitableEncoderFound is now true.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Without a usable encoder, or below Lollipop, each side is rounded to the nearest
            // multiple of 8. For example, 854 becomes 856 and 1278 becomes 1280.
            if (!suitableEncoderFound) {
                size[0] = Math.round(size[0] / 8f) * 8;
                size[1] = Math.round(size[1] / 8f) * 8;
            }

            return size;
        }

        /**
         * Picks the factor from the level's place in its group of three. Any level outside 1 to 18
         * throws.
         */
        public static int computeVideoBitRate(@ResolutionLevel int levelConfig, float encodeFrameRate, int encodeWidth, int encoderHeight) {
            float baseBitrateRatio;
            switch (levelConfig) {
                case ResolutionLevel.LEVEL_1:
                case ResolutionLevel.LEVEL_4:
                case ResolutionLevel.LEVEL_7:
                case ResolutionLevel.LEVEL_10:
                case ResolutionLevel.LEVEL_13:
                case ResolutionLevel.LEVEL_16:
                    baseBitrateRatio = FACTOR_LOW;
                    break;
                case ResolutionLevel.LEVEL_2:
                case ResolutionLevel.LEVEL_5:
                case ResolutionLevel.LEVEL_8:
                case ResolutionLevel.LEVEL_11:
                case ResolutionLevel.LEVEL_14:
                case ResolutionLevel.LEVEL_17:
                    baseBitrateRatio = FACTOR_MID;
                    break;
                case ResolutionLevel.LEVEL_3:
                case ResolutionLevel.LEVEL_6:
                case ResolutionLevel.LEVEL_9:
                case ResolutionLevel.LEVEL_12:
                case ResolutionLevel.LEVEL_15:
                case ResolutionLevel.LEVEL_18:
                    baseBitrateRatio = FACTOR_HIGH;
                    break;
                default:
                    throw new RuntimeException("Unknown???");
            }

            return computeBitRate(baseBitrateRatio, encodeFrameRate, encodeWidth, encoderHeight);
        }

        /**
         * Bits per pixel per frame; computeBitRate multiplies it by pixel count and frame rate.
         */
        public static final float FACTOR_LOW = 0.25f;

        public static final float FACTOR_MID = 0.38f;

        public static final float FACTOR_HIGH = 0.5f;

        /**
         * Builds a config with the level-derived bit rate, a key-frame interval of 10 and an audio
         * bit rate of 192,000. The constructor may still throw, for example on a non-positive
         * duration or frame rate, or a missing destination for file output.
         */
        public static ExportConfig createConfig(@ResolutionLevel int levelConfig, float projectRatio, @NonNull String destPath, boolean streamOutput, String label, String note,
                                                @NonNull long durationUs,
                                                float vFrameRate, boolean hasAudio) {
            int[] encodeSize = computeEncodeSize(levelConfig, projectRatio);
            int bitRate = computeVideoBitRate(levelConfig, vFrameRate, encodeSize[0], encodeSize[1]);
            return new ExportConfig(destPath, streamOutput,
                    label, note,
                    durationUs,
                    encodeSize[0], encodeSize[1],
                    vFrameRate, bitRate,
                    10,
                    hasAudio, 192000);
        }

        /**
         * Same as createConfig, but uses the caller's video bit rate, which must be positive to
         * pass the constructor's checks.
         */
        public static ExportConfig createConfigWithBitRate(@ResolutionLevel int levelConfig, float projectRatio,
                                                           @NonNull String destPath, boolean streamOutput, String label, String note, @NonNull long durationUs,
                                                           float vFrameRate,int videoBitRate, boolean hasAudio) {
            int[] encodeSize = computeEncodeSize(levelConfig, projectRatio);
            return new ExportConfig(destPath, streamOutput,
                    label, note,
                    durationUs,
                    encodeSize[0], encodeSize[1],
                    vFrameRate, videoBitRate,
                    10,
                    hasAudio, 192000);
        }

        /**
         * Takes the aspect ratio, duration, frame rate and audio flag from the clip info.
         */
        public static ExportConfig createConfigFromProject(@ResolutionLevel int levelConfig,
                                                           @NonNull String destPath, boolean streamOutput, String label, String note, @NonNull ClipInfo extParams) {
            return createConfig(levelConfig, (float) extParams.aspect(),
                    destPath, streamOutput,
                    label, note,
                    extParams.durationUs,
                    (float) extParams.frameRate, extParams.hasAudio);
        }

        public static ExportConfig createConfigForSize(@NonNull String destPath, boolean streamOutput, String label, String note, @NonNull ClipInfo extParams) {
            @ResolutionLevel int targetLevel;
            // The shorter side of the source picks the level, so a 1920 × 1080 source gives 1080
            // and level 10. Up to 720 the group's mid-factor level is used; above that, the
            // low-factor level is used.
            int widthHeight = Math.min(extParams.width, extParams.height);
            if (widthHeight <= 360) {
                targetLevel = ResolutionLevel.LEVEL_2;
            } else if (widthHeight <= 480) {
                targetLevel = ResolutionLevel.LEVEL_5;
            } else if (widthHeight <= 720) {
                targetLevel = ResolutionLevel.LEVEL_8;
            } else if (widthHeight <= 1080) {
                targetLevel = ResolutionLevel.LEVEL_10;
            } else if (widthHeight <= 1440) {
                targetLevel = ResolutionLevel.LEVEL_13;
            } else {
                targetLevel = ResolutionLevel.LEVEL_16;
            }
            return createConfigFromProject(
                    targetLevel, destPath, streamOutput,
                    label, note, extParams);

        }


        /**
         * Video-only estimate: no audio bit rate is added, and the duration keeps its fraction of
         * a second.
         */
        public static long estimateFileSize(@ResolutionLevel int levelConfig, float projectRatio, float encodeFrameRate, long encodeRangeUs) {
            int[] encodeSize = computeEncodeSize(levelConfig, projectRatio);
            int videoBitRate = computeVideoBitRate(levelConfig, encodeFrameRate, encodeSize[0], encodeSize[1]);
            double byteRate = videoBitRate / 8.0;
            double seconds = encodeRangeUs / 1000000.0;
            return (long) (byteRate * seconds);
        }


    }

    /**
     * Bits per second = width × factor × height × frame rate, truncated to int. For example, 1280
     * × 0.25 × 720 × 30 = 6,912,000.
     */
    public static int computeBitRate(float baseBitrateRatio, float encodeFrameRate, int encodeWidth, int encoderHeight) {
        return (int) (encodeWidth * baseBitrateRatio * encoderHeight * encodeFrameRate);
    }

}
