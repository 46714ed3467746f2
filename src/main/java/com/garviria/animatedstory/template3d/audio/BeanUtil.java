/*
 * Copies a MusicInfo selection onto a ClipResBean as an audio clip, including file path, name,
 * source duration, trimmed start and end, and fade flags. One overload builds a new bean and the
 * other overwrites an existing one.
 */
package com.garviria.animatedstory.template3d.audio;

import com.garviria.animatedstory.modules.musiclibrary.model.MusicInfo;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.model.MediaType;

public class BeanUtil {
    /**
     * Returns null for a null input. The end time is start plus duration, in MusicInfo's units:
     * start 2000 with duration 5000 gives end 7000.
     */
    public static ClipResBean musicInfoTurnClipResBean(MusicInfo musicInfo) {
        if (musicInfo != null) {
            ClipResBean clipResBean = new ClipResBean();
            clipResBean.resInfo.clipMediaType = MediaType.AUDIO;
            clipResBean.resInfo.resPath = musicInfo.getFilePath2();
            // musicInfo.getSoundConfig() must be non-null here, because its name field is read
            // directly.
            clipResBean.setResName(musicInfo.getSoundConfig().name);
            clipResBean.resInfo.srcDuration = musicInfo.getSourceDuration();
            // The start time goes through setLocalStartTime here, while the in-place overload uses
            // setLocalStarTimeNoJuice.
            clipResBean.resInfo.setLocalStartTime(musicInfo.getSourceStart());
            clipResBean.resInfo.setLocalEndTimeNoJuice(musicInfo.getSourceStart() + musicInfo.getSourceDuration());
            clipResBean.resInfo.setFadeIn(musicInfo.isFadeIn());
            clipResBean.resInfo.setFadeOut(musicInfo.isFadeOut());
            return clipResBean;
        }
        return null;
    }

    /**
     * Does nothing if either argument is null; otherwise it overwrites the bean's audio fields in
     * place.
     */
    public static void musicInfoTurnClipResBean(ClipResBean clipResBean, MusicInfo musicInfo) {
        if (musicInfo != null && clipResBean != null) {
            clipResBean.resInfo.clipMediaType = MediaType.AUDIO;
            clipResBean.resInfo.resPath = musicInfo.getFilePath2();
            clipResBean.setResName(musicInfo.getSoundConfig().name);
            clipResBean.resInfo.srcDuration = musicInfo.getSourceDuration();
            clipResBean.resInfo.setLocalStarTimeNoJuice(musicInfo.getSourceStart());
            clipResBean.resInfo.setLocalEndTimeNoJuice(musicInfo.getSourceStart() + musicInfo.getSourceDuration());
            clipResBean.resInfo.setFadeIn(musicInfo.isFadeIn());
            clipResBean.resInfo.setFadeOut(musicInfo.isFadeOut());
        }
    }
}
