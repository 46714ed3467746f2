/*
 * Turns the extras of a result Intent into an AudioInfo tagged with the function type read from
 * that Intent. Type 10 carries no item. Type 11 looks up a library id through AudioFactory. Types
 * 12 and 13 carry a local file path and URI.
 */
package com.garviria.animatedstory.template3d.audio;

import android.content.Intent;

public class AudioSelector {
    /**
     * Extra keys shared with the code that builds the result Intent; both sides must use the same
     * strings.
     */
    public static final String EXTRA_AUDIO_SELECTION = "extra_audio_selection";
    public static final String EXTRA_LOCAL_PATH = "local_path";
    public static final String EXTRA_LOCAL_URI = "local_uri";
    public static final String EXTRA_FUNC_TYPE = "func_type";

    /**
     * Returns null when data is null or when the function type is not 10 to 13. A missing type
     * defaults to 0, so it also yields null.
     */
    public static AudioInfo obtainMultipleResult(Intent data) {
        AudioInfo audioInfo = null;
        if (data != null) {
            int funcType = data.getIntExtra(AudioSelector.EXTRA_FUNC_TYPE, 0);
            long audio = data.getLongExtra(EXTRA_AUDIO_SELECTION, -1);
            SoundInfo itemEntity = null;
            switch (funcType) {
                case 10:
                    audioInfo = new AudioInfo(10, null);
                    break;
                case 11:
                    // The id defaults to -1 when absent. Only positive ids are looked up, so a
                    // missing id or an id of 0 gives AudioInfo(11, null).
                    if (audio > 0) {
                        itemEntity = AudioFactory.getInstance().getAudioInfoById(audio);
                    }
                    audioInfo = new AudioInfo(11, itemEntity);
                    break;
                case 12:
                    // Cases 12 and 13 build the same SoundInfo from the two local extras and
                    // differ only in the type code.
                    itemEntity = new SoundInfo();
                    itemEntity.localPath = data.getStringExtra(EXTRA_LOCAL_PATH);
                    itemEntity.localUri = data.getStringExtra(EXTRA_LOCAL_URI);
                    audioInfo = new AudioInfo(12, itemEntity);
                    break;
                case 13:
                    itemEntity = new SoundInfo();
                    itemEntity.localPath = data.getStringExtra(EXTRA_LOCAL_PATH);
                    itemEntity.localUri = data.getStringExtra(EXTRA_LOCAL_URI);
                    audioInfo = new AudioInfo(13, itemEntity);
                    break;
            }
        }
        return audioInfo;
    }
}
