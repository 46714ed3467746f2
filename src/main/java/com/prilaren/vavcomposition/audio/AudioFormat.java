package com.prilaren.vavcomposition.audio;

/**
 * A PCM format: sample rate, channel count and sample encoding (an android.media.AudioFormat
 * ENCODING_PCM_* value).
 */
public final class AudioFormat {
    private final int sampleRate;
    private final int channelCount;
    private final int encoding;

    public AudioFormat(int sampleRate, int channelCount, int encoding) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getEncoding() {
        return encoding;
    }

    public int getPcmEncoding() {
        return encoding;
    }

    /**
     * Encodings other than 8-bit and float are sized as 16-bit samples.
     */
    public int getBytesPerSample() {
        switch (encoding) {
            case android.media.AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case android.media.AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            default:
                return 2;
        }
    }

    public int getBytesPerFrame() {
        // One sample for every channel. For example, 16-bit stereo gives 2 * 2 = 4 bytes per
        // frame.
        return getBytesPerSample() * channelCount;
    }

    /**
     * The channel configuration for an AudioTrack (CHANNEL_OUT_*).
     */
    public int getChannelConfig() {
        // Every count other than 1 maps to stereo, counts above 2 included.
        return channelCount == 1 ? android.media.AudioFormat.CHANNEL_OUT_MONO
                : android.media.AudioFormat.CHANNEL_OUT_STEREO;
    }

    /**
     * The channel mask for a MediaFormat (KEY_CHANNEL_MASK).
     */
    public int getChannelMask() {
        return getChannelConfig();
    }

    @Override
    public String toString() {
        return "AudioFormat{" + sampleRate + "Hz, " + channelCount + "ch, encoding=" + encoding + '}';
    }
}
