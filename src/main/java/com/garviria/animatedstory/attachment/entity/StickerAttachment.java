/*
 * Timeline attachment with an on-screen placement: a lazily created Constraints box, a page index
 * and a sticker type. It also has helpers that copy placement and timing between stickers.
 */
package com.garviria.animatedstory.attachment.entity;

import com.garviria.animatedstory.bean.element.Constraints;

public class StickerAttachment extends Attachment {

    private Constraints constraints;

    public int belongPager;

    public StickerType stickerType;

    public StickerAttachment() {
        attachmentType = AttachmentType.ATTACHMENT_STICKER;
    }

    /**
     * Both boxes come from getConstraints, so neither is null; values go into this sticker's own
     * box instead of sharing the source object.
     */
    public void copyDimension(StickerAttachment stickerAttachment) {
        Constraints newConstraints = getConstraints();
        Constraints oldConstraints = stickerAttachment.getConstraints();
        newConstraints.x = oldConstraints.x;
        newConstraints.y = oldConstraints.y;
        newConstraints.rotation = oldConstraints.rotation;
        newConstraints.width = oldConstraints.width;
        newConstraints.height = oldConstraints.height;
    }


    /**
     * Copies base id, type and timing plus stickerType; the placement box and belongPager are not
     * touched.
     */
    public void copyValue(StickerAttachment stickerAttachment) {
        super.copyValue(stickerAttachment);
        this.stickerType = stickerAttachment.stickerType;
    }

    public Constraints getConstraints() {
        if (constraints == null) {
            constraints = new Constraints();
        }
        return constraints;
    }

    public StickerAttachment copy() {
        return null;
    }

    public void setConstraints(Constraints constraints) {
        this.constraints = constraints;
    }
}
