package com.garviria.animatedstory.jni;

import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.prilaren.vavcomposition.audio.AudioFormat;

/**
 * Mixes the sounds of a project into one 16-bit stereo PCM stream at 44100 Hz. Each sound has an
 * id, a source file, a start inside the file, a start on the timeline, a length (all in
 * microseconds), a volume, a speed and fade in/out flags. The work is done by the native peer.
 */
public class AudioMixer extends NativeObject {
    /**
     * 2 channels of 16 bits make 4 bytes per frame, so one second of mix is 176,400 bytes.
     */
    public static final AudioFormat DEFAULT_AUDIO_FORMAT = new AudioFormat(44100, 2, android.media.AudioFormat.ENCODING_PCM_16BIT);

    /** Adds a sound; returns its id, or a negative value when the file cannot be read. */
    public int addSound(int id, String path, long srcBeginUs, long beginUs, long durationUs,
                        float volume, float speed, boolean fadeIn, boolean fadeOut) {
        // Only here is a path given; updateSound keeps the file the sound was added with.
        return nativeAddSound(handle, id, resolvePath(path), srcBeginUs, beginUs, durationUs, volume, speed, fadeIn, fadeOut);
    }

    /**
     * The source start comes from a field, while the timeline start and the length come from
     * getters.
     */
    public int addSound(SoundAttachment sound) {
        return addSound(sound.soundId, sound.filepath, sound.srcBeginTime, sound.getBeginTime(), sound.getDuration(),
                sound.volume, sound.speed, sound.fadeIn, sound.fadeOut);
    }

    /**
     * Same as addSound, with the returned id dropped.
     */
    public void addSoundAttachment(SoundAttachment sound) {
        addSound(sound);
    }

    /**
     * The id picks the sound to change; the source file stays as added.
     */
    public int updateSound(int id, long srcBeginUs, long beginUs, long durationUs,
                           float volume, float speed, boolean fadeIn, boolean fadeOut) {
        return nativeUpdateSound(handle, id, srcBeginUs, beginUs, durationUs, volume, speed, fadeIn, fadeOut);
    }

    public int updateSound(SoundAttachment sound) {
        return updateSound(sound.soundId, sound.srcBeginTime, sound.getBeginTime(), sound.getDuration(),
                sound.volume, sound.speed, sound.fadeIn, sound.fadeOut);
    }

    /**
     * Gives no result, so a missing id cannot be told apart here.
     */
    public void deleteSound(int id) {
        nativeDeleteSound(handle, id);
    }

    public int getSoundCount() {
        return nativeGetSoundCount(handle);
    }

    /**
     * Same as getSoundCount.
     */
    public int getAudioCount() {
        return getSoundCount();
    }

    /** Caps the number of sounds mixed at once. */
    public void setTrackCount(int count) {
        nativeSetTrackCount(handle, count);
    }

    /** Moves the read position to the given timeline time. */
    public void seek(long timeUs) {
        nativeSeek(handle, timeUs);
    }

    /**
     * Same as seek.
     */
    public void seekTo(long timeUs) {
        seek(timeUs);
    }

    /**
     * Only seeks; nothing else is prepared here.
     */
    public void prepare(long timeUs) {
        seek(timeUs);
    }

    /** The next block of mixed PCM at the given timeline time, or null when none is left. */
    public byte[] readFrame(long timeUs) {
        return nativeReadFrame(handle, timeUs);
    }

    /**
     * Same as readFrame.
     */
    public byte[] readPcm(long timeUs) {
        return readFrame(timeUs);
    }

    public void release() {
        destroy();
    }

    @Override
    public native long nativeInit();

    @Override
    public native void nativeDestroy(long nativeHandle);

    private native int nativeAddSound(long handle, int id, String path, long srcBeginUs, long beginUs, long durationUs,
                                      float volume, float speed, boolean fadeIn, boolean fadeOut);

    private native int nativeUpdateSound(long handle, int id, long srcBeginUs, long beginUs, long durationUs,
                                         float volume, float speed, boolean fadeIn, boolean fadeOut);

    private native void nativeDeleteSound(long handle, int id);

    private native int nativeGetSoundCount(long handle);

    private native void nativeSetTrackCount(long handle, int count);

    private native void nativeSeek(long handle, long timeUs);

    private native byte[] nativeReadFrame(long handle, long timeUs);
}
