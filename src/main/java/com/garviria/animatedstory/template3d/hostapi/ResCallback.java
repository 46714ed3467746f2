/*
 * Receives load, refresh and release notices for a resource bean, plus changed sound attachment
 * lists; the holders call only the first three, passing their own bean.
 */
package com.garviria.animatedstory.template3d.hostapi;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.util.ArrayList;

public interface ResCallback {

    void onResLoaded(@NonNull ClipResBean resBean);

    void onResRefreshed(@NonNull ClipResBean resBean);

    void onResReleased(@NonNull ClipResBean resBean);

    void onSoundAttachmentsChanged(@NonNull ArrayList<SoundAttachment> soundAttachments);
}
