/*
 * Each holder inflates one bubble view into the shared parent and tags the container with itself.
 * AttachBar, adjustHeight and getNearestView use that tag to map views back to holders, so every
 * child of the parent is expected to be such a container. resetDimension places the container from
 * the attachment's begin time and duration through the timeline controller. It then slides the
 * icon and the tappable area so they stay at least MIN_MARGIN_SCRRNE from the screen's left edge.
 * resetViews styles the bubble by attachment type, and setSelected restacks it on top and
 * recomputes the heights of bubbles overlapping it.
 */
package com.garviria.animatedstory.attachment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.attachment.entity.Attachment;
import com.garviria.animatedstory.attachment.entity.AttachmentType;
import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.util.TimelineController;
import com.garviria.animatedstory.view.BuddleLineView;
import com.prilaren.utils.AppHolder;
import com.strange.androidlib.util.AppContextHolder;

public class AttachBubbleHolder {

    public FrameLayout parent;
    public FrameLayout container;
    public Attachment attachment;

    /**
     * Pixel step added to the height of each further bubble stacked at the same x.
     */
    public static final int overlayUpOffset = 15;
    private TimelineController timelineHelper;
    private float preScrollx;
    private float prex;

    public ImageView ivBubbleDuration;
    public FrameLayout rlBuddle;
    public BuddleLineView buddleLineView;
    public TextView bubbleArea;


    /**
     * Adds the bubble to parent immediately and lays it out and styles it before returning; clicks
     * on the bubble area are reported to the listener.
     */
    public AttachBubbleHolder(final FrameLayout parent, Attachment attachment, TimelineController timelineHelper, final AttachBubbleClickListener bubbleClickListener) {
        this.parent = parent;
        this.attachment = attachment;
        this.timelineHelper = timelineHelper;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        FrameLayout vContainer = (FrameLayout) inflater.inflate(R.layout.attach_bubble, null);
        container = vContainer;
        vContainer.setTag(this);
        parent.addView(vContainer);

        ivBubbleDuration = vContainer.findViewById(R.id.iv_bubble_duration);
        rlBuddle = vContainer.findViewById(R.id.rl_buddle);
        buddleLineView = vContainer.findViewById(R.id.buddle_line);
        bubbleArea = vContainer.findViewById(R.id.bubble_area);
        bubbleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bubbleClickListener != null) {
                    bubbleClickListener.onBubbleClick(AttachBubbleHolder.this);
                }
            }
        });

        resetDimension();
        resetViews();
    }

    /**
     * Minimum distance, in pixels, between the bubble icon and the left screen edge; 60 dp
     * converted once when the class loads.
     */
    public static final int MIN_MARGIN_SCRRNE = AppContextHolder.dpToPx(60.0F);

    public void resetDimension() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.container.getLayoutParams();
        params.leftMargin = timelineHelper.widthForTime(attachment.getBeginTime());
        params.width = timelineHelper.widthForTime(attachment.getDuration());

        int bubbleAreaWidth = parent.getResources().getDimensionPixelSize(R.dimen.bubble_area_width);

        // Bubble width bubbleAreaWidth is split around the span: start moves left by bubbleAreaWidth/2 and width grows by
        // bubbleAreaWidth. With bubbleAreaWidth = 40 and a 100 px span at 200 px, margin 180, width 140.
        params.leftMargin -= bubbleAreaWidth / 2;
        params.width += bubbleAreaWidth / 2;
        params.width += bubbleAreaWidth / 2;

        container.setLayoutParams(params);

        // Screen x of the bubble's padded start, with the current time centred on screen. With MIN
        // = 150 and margin = 100, iconX = 50. It is then limited to the width minus the padding,
        // and the integer division drops an odd pixel, so 41 gives 40.
        int margin = timelineHelper.widthForTime(attachment.getBeginTime() - timelineHelper.getCurrentTime()) + AppContextHolder.screenWidth() / 2 - bubbleAreaWidth / 2;
        float iconX = margin < MIN_MARGIN_SCRRNE ? MIN_MARGIN_SCRRNE - margin : 0;
        iconX = Math.min(iconX, (float) params.width - bubbleAreaWidth / 2 * 2.0f);
        iconX = Math.max(0, iconX);
        ivBubbleDuration.setX(iconX);
        bubbleArea.setX(iconX);
        String msg = "resetDimension: " + iconX;
    }

    /**
     * Same icon sliding as resetDimension, but currentTime is subtracted as pixels. The upper
     * limit is the unpadded duration width.
     */
    public void resetIvBuddleDimension(float currentTime) {
        float currTime = timelineHelper.getCurrentTime();
        int ivBubbleWidth = timelineHelper.widthForTime(attachment.getDuration());

        int bubbleAreaWidth = parent.getResources().getDimensionPixelSize(R.dimen.bubble_area_width);
        float beginX = timelineHelper.widthForTime(attachment.getBeginTime());
        float margin = beginX - currentTime + AppContextHolder.screenWidth() / 2 - bubbleAreaWidth / 2;
        float iconX = margin < MIN_MARGIN_SCRRNE ? MIN_MARGIN_SCRRNE - margin : 0;
        iconX = Math.min(iconX, (float) ivBubbleWidth);
        iconX = Math.max(0, iconX);
        ivBubbleDuration.setX(iconX);
        bubbleArea.setX(iconX);
    }

    public void resetViews() {
        // Stickers show their first non-space character. Text made only of spaces shows a single
        // space, and empty text leaves the previous label. Types other than sticker and sound
        // change nothing.
        if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
            container.setVisibility(View.VISIBLE);

            ivBubbleDuration.setImageResource(R.drawable.selector_animation__text_icon);
            buddleLineView.setColor(ContextCompat.getColor(AppHolder.context, R.color.attach_text));
            TextSticker textSticker = (TextSticker) attachment;
            if (!TextUtils.isEmpty(textSticker.text)) {
                char[] chars = textSticker.text.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    char ch = chars[i];
                    if (ch != ' ') {
                        bubbleArea.setText(ch + "");
                        break;
                    } else {
                        if (i == chars.length - 1) {
                            bubbleArea.setText(ch + "");
                        }
                    }
                }
            }
        } else if (attachment.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
            // Sound bubbles without a file path are hidden but keep their holder.
            if (TextUtils.isEmpty(((SoundAttachment) attachment).filepath)) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
            }
            ivBubbleDuration.setImageResource(R.drawable.selector_animation__music_icon);
            buddleLineView.setColor(ContextCompat.getColor(AppHolder.context, R.color.attach_sound));
            bubbleArea.setText(null);
        }
    }

    public void setSelected(boolean selected) {
        if (selected) {
            // Restacks only when the bubble is not already the last child, which avoids a needless
            // relayout.
            if (parent.indexOfChild(container) < parent.getChildCount() - 1) {
                container.bringToFront();
            }
            ivBubbleDuration.setSelected(true);
            if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
                bubbleArea.setTextColor(Color.parseColor("#f9f9f9"));
            }
            adjustHeight(false);
        } else {
            ivBubbleDuration.setSelected(false);
            if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
                bubbleArea.setTextColor(Color.parseColor("#8740D8"));
            }
        }
    }

    public void sendToBack() {
        int childCount = parent.getChildCount();
        // Children are copied first because bringToFront reorders the parent during the loop.
        // Raising every other child in order leaves this container at index 0 and keeps the
        // relative order of the rest.
        View[] views = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            views[i] = parent.getChildAt(i);
        }
        for (View view : views) {
            if (view != container) {
                view.bringToFront();
            }
        }
    }

    public void adjustHeight(boolean isMinimal) {
        int width = parent.getResources().getDimensionPixelSize(R.dimen.bubble_area_width) / 2;

        float x = container.getX();
        float curRight = x + width;

        int containerMinHeight = parent.getResources().getDimensionPixelSize(R.dimen.min_bubble_height);
        int height = containerMinHeight;
        int childCount = parent.getChildCount();
        // Walks from the topmost child down. Each bubble whose x is within half a bubble-area
        // width of this one, including this one, gets the next height. With a minimum of 100 that
        // gives 100, 115, 130; a fourth stays at 130 or, when isMinimal is set, wraps back to 100.
        for (int i = childCount - 1; i > -1; i--) {
            View childAt = parent.getChildAt(i);
            if (Math.abs(childAt.getX() + width - curRight) < width * 1.0) {
                AttachBubbleHolder tag = (AttachBubbleHolder) childAt.getTag();
                ViewGroup.LayoutParams lp = tag.rlBuddle.getLayoutParams();
                lp.height = height;
                tag.rlBuddle.setLayoutParams(lp);
                height += overlayUpOffset;

                if (height > containerMinHeight + overlayUpOffset * 2) {
                    if (isMinimal) {
                        height = containerMinHeight;
                    } else {
                        height = containerMinHeight + overlayUpOffset * 2;
                    }
                }
            }
        }
    }

    public View getNearestView() {
        View nearestView = null;
        int width = parent.getResources().getDimensionPixelSize(R.dimen.bubble_area_width) / 2;
        int[] curLocation = new int[2];
        // Screen coordinates are used so bubbles are compared where they actually appear after
        // their icon sliding.
        bubbleArea.getLocationOnScreen(curLocation);
        float curRight = curLocation[0] + width;


        int childCount = parent.getChildCount();
        // Searches from the topmost child down and returns the first other bubble whose area is
        // within half a bubble-area width of this one, or null.
        for (int i = childCount - 1; i > -1; i--) {
            View childAt = parent.getChildAt(i);
            int[] local = new int[2];
            View bubbleArea = childAt.findViewById(R.id.bubble_area);
            bubbleArea.getLocationOnScreen(local);
            if (childAt != container && Math.abs(local[0] + width - curRight) < width * 1.0) {
                nearestView = childAt;
                break;
            }
        }
        return nearestView;
    }

    public interface AttachBubbleClickListener {
        void onBubbleClick(AttachBubbleHolder attachBubbleHolder);
    }

    /**
     * Replaces the attachment, then recomputes position before styling.
     */
    public void resetWithAttachment(Attachment attachment) {
        this.attachment = attachment;
        resetDimension();
        resetViews();
    }
}
