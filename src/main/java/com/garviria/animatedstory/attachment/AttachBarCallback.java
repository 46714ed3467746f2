package com.garviria.animatedstory.attachment;

import android.view.View;

import com.garviria.animatedstory.attachment.entity.Attachment;

/**
 * What the attachment bar reports to its host while an attachment is clicked or its time dragged.
 */
public interface AttachBarCallback {
    void onAttachmentClick(Attachment attachment);

    /**
     * Changing passes the bubble view and its margin while the drag is in progress; Changed
     * reports the resulting time.
     */
    void onAttachmentTimeChanging(Attachment attachment, View bubbleView, int margin);

    void onAttachmentTimeChanged(Attachment attachment);
}
