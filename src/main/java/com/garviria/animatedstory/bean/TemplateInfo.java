/*
 * Size, duration and media counts for one template, plus file names for its thumbnails and preview
 * video that default from the template id when unset.
 */
package com.garviria.animatedstory.bean;

import androidx.annotation.Nullable;

public class TemplateInfo {

    @Nullable
    private String thumb_230;

    @Nullable
    private String thumb_90;

    @Nullable
    private String thumb_seeall_230;

    @Nullable
    private String video_720;

    public String templateId;
    public int height;
    public int width;
    public int time;
    public int cutoutCount;
    public int mediaCount;

    public boolean isVip = false;

    /**
     * Width over height in float, so 1080 by 1920 gives 0.5625; a zero height yields infinity or
     * NaN.
     */
    public float getAspectRatio() {
        return width * 1f / height;
    }

    @Nullable
    public String getThumb_230() {
        // Filled on the first call with templateId plus .webp and then kept, so the getter returns
        // non-null despite the annotation.
        if (thumb_230 == null) {
            thumb_230 = templateId + ".webp";
        }
        return thumb_230;
    }

    @Nullable
    public String getThumb_90() {
        if (thumb_90 == null) {
            thumb_90 = templateId + ".webp";
        }
        return thumb_90;
    }

    @Nullable
    public String getThumb_seeall_230() {
        if (thumb_seeall_230 == null) {
            thumb_seeall_230 = templateId + ".webp";
        }
        return thumb_seeall_230;
    }

    @Nullable
    public String getVideo_720() {
        if (video_720 == null) {
            video_720 = "animated_story_video_" + templateId + ".mp4";
        }
        return video_720;
    }
}
