package com.garviria.animatedstory.template3d.audio;

import com.garviria.animatedstory.bean.SoundConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudioFactory {
    /**
     * Created lazily by getInstance and then shared by every caller in the process.
     */
    private static AudioFactory instance;

    private Map<String, String> audioCopyrightInfo;
    private SoundConfig soundConfig;
    private SoundConfig musicConfig;
    private List<SoundInfo> recommendSoundList;
    private List<SoundInfo> recommendMusicList;

    private AudioFactory() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static AudioFactory getInstance() {
        if (instance == null) {
            synchronized (AudioFactory.class) {
                if (instance == null) {
                    instance = new AudioFactory();
                }
            }
        }
        return instance;
    }

    /**
     * The only lasting effect is that the two recommended lists are created empty if they are
     * still null; the other getters only read fields.
     */
    public void init() {
        getSoundConfig();
        getMusicConfig();
        getAudioCopyrightInfo();
        getRecommendSoundConfig();
        getRecommendMusicConfig();
    }

    public Map<String, String> getAudioCopyrightInfo() {
        return audioCopyrightInfo;
    }

    /**
     * Sound is tried first, so if an id exists in both configs the sound entry wins.
     */
    public SoundInfo getAudioInfoById(long id) {
        SoundInfo soundInfoById = getSoundInfoById(id);
        if (soundInfoById == null) {
            soundInfoById = getMusicInfoById(id);
        }
        return soundInfoById;
    }

    public SoundConfig getSoundConfig() {
        return soundConfig;
    }

    public SoundConfig getMusicConfig() {
        return musicConfig;
    }

    /**
     * Created empty on first call so callers never get null. The same list is then returned each
     * time, so items one caller adds are seen by later callers.
     */
    public List<SoundInfo> getRecommendSoundConfig() {
        if (recommendSoundList == null) {
            recommendSoundList = new ArrayList<>();
        }

        return recommendSoundList;
    }

    public List<SoundInfo> getRecommendMusicConfig() {
        if (recommendMusicList == null) {
            recommendMusicList = new ArrayList<>();
        }

        return recommendMusicList;
    }

    public SoundInfo getSoundInfoById(long id) {
        if (soundConfig == null) {
            getSoundConfig();
        }
        return null;
    }

    public SoundInfo getMusicInfoById(long id) {
        if (musicConfig == null) {
            getMusicConfig();
        }
        return null;
    }


}
