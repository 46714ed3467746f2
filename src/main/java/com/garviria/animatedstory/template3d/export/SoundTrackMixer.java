/*
 * Turns the audio-bearing clips of a template into sound attachments for an AudioMixer and reads
 * mixed PCM frames back by timestamp. addSoundsFromTemplate builds the attachments and routes them
 * through onSoundAttachmentsChanged, which adds each one to the mixer. The other resource
 * callbacks do nothing. After release the mixer reference is null, so every later call returns
 * early or yields null.
 */
package com.garviria.animatedstory.template3d.export;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.jni.AudioMixer;
import com.garviria.animatedstory.template3d.hostapi.ResCallback;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.util.ArrayList;
import java.util.List;

public class SoundTrackMixer implements ResCallback {

    /**
     * Set to null by release; every method checks for that before using it.
     */
    private AudioMixer mixer = new AudioMixer();

    @Override
    public void onSoundAttachmentsChanged(@NonNull ArrayList<SoundAttachment> sounds) {
        // An empty list adds nothing. Existing sounds are never removed here, so passing the same
        // clips twice hands them to the mixer twice.
        if (sounds.size() > 0) {
            if (mixer != null) {
                for (SoundAttachment attachment : sounds) {
                    mixer.addSound(attachment);
                }
            }
        }
    }

    @Override
    public void onResLoaded(@NonNull ClipResBean clip) {
    }

    @Override
    public void onResReleased(@NonNull ClipResBean clip) {
    }

    @Override
    public void onResRefreshed(@NonNull ClipResBean clip) {

    }

    public void addSoundsFromTemplate(TemplateBean templateBean) {
        // A missing template or resource list leaves the mixer as it is.
        if (templateBean == null || templateBean.getResources() == null) {
            return;
        }

        List<ClipResBean> clips = templateBean.getResources();
        if (clips != null) {
            ArrayList<SoundAttachment> sounds = new ArrayList<>();
            for (ClipResBean clip : clips) {
                // Only clips whose resource reports audio become attachments. Each takes its clip
                // id, path, local start, timeline start, trimmed duration, volume, speed and fade
                // flags from the clip.
                if (clip.resInfo.hasAudio) {
                    sounds.add(new SoundAttachment(
                            clip.id,
                            clip.resInfo.resPath,
                            clip.resInfo.getLocalStartTime(),
                            clip.getStartTime(),
                            clip.resInfo.getTrimDuration(),
                            clip.resInfo.getVolume(),
                            clip.resInfo.getSpeed(),
                            clip.resInfo.isFadeIn(),
                            clip.resInfo.isFadeOut()
                    ));
                }
            }
            onSoundAttachmentsChanged(sounds);
        }
    }


    /**
     * Returns null once release has run.
     */
    public byte[] readPcmAt(long timestampUs) {
        return mixer == null ? null : mixer.readFrame(timestampUs);
    }

    public void rewind() {
        if (mixer != null) {
            mixer.seekTo(0);
        }
    }

    /**
     * Safe to call repeatedly; only the first call destroys the mixer.
     */
    public void release() {
        if (mixer != null) {
            mixer.destroy();
            mixer = null;
        }
    }

}
