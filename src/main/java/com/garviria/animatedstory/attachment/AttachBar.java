/*
 * Keeps an ordered list of Attachment entities and a SparseArray of AttachBubbleHolder objects
 * keyed by attachment id, and each holder inflates its own bubble into this bar. init must run
 * before any attachment is added, because it creates the list and stores the timeline controller
 * that holders use to turn times into pixels. Every selection change goes through selectHolder.
 * That method toggles the selected state of the bubbles and shows one shared AttachViewHolder
 * detail view, which is inflated lazily into bubbleContainer and hidden when nothing is selected.
 * Ids are claimed through Attachment.occupyId on add or replace and returned through recycleId on
 * delete.
 */
package com.garviria.animatedstory.attachment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.attachment.entity.Attachment;
import com.garviria.animatedstory.util.TimelineController;
import com.garviria.animatedstory.view.CustomHScrollView;

import java.util.ArrayList;
import java.util.List;

public class AttachBar extends FrameLayout implements AttachBubbleHolder.AttachBubbleClickListener {

    /**
     * Receives the single detail view; it is a separate container, not this bar.
     */
    private FrameLayout bubbleContainer;
    private TimelineController timelineHelper;
    private List<Attachment> attachments;
    private SparseArray<AttachBubbleHolder> holders = new SparseArray<>();
    /**
     * The currently selected bubble, or null; only selectHolder and deleteAttachment change it.
     */
    private AttachBubbleHolder curBubbleHolder;
    /**
     * One detail view shared by all attachments and rebound on each selection; null until the
     * first non-null selection.
     */
    private AttachViewHolder onlyAttachHolder;
    private AttachBarCallback callback;

    public AttachBar(@NonNull Context context) {
        super(context);
    }

    public AttachBar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the collaborators and starts with an empty list; clipping is disabled so bubbles
     * shifted half a bubble-area width left of their span can still draw outside this bar.
     */
    public void init(AttachBarCallback callback, TimelineController timelineController, FrameLayout bubbleContainer) {
        this.callback = callback;
        this.timelineHelper = timelineController;
        this.bubbleContainer = bubbleContainer;

        attachments = new ArrayList<>();

        setClipChildren(false);
    }

    @Override
    public void onBubbleClick(AttachBubbleHolder attachBubbleHolder) {
        // A tap on another bubble selects it. A tap on the selected bubble cycles to an
        // overlapping one: it goes behind the others and the neighbour found by getNearestView is
        // selected. If no bubble overlaps, the tap does nothing.
        if (attachBubbleHolder != curBubbleHolder) {
            selectHolder(attachBubbleHolder);
        } else {
            View nearestView = attachBubbleHolder.getNearestView();
            if (nearestView != null) {
                attachBubbleHolder.sendToBack();
                AttachBubbleHolder nearestHolder = (AttachBubbleHolder) nearestView.getTag();
                selectHolder(nearestHolder);
            }
        }
    }

    /**
     * Variant without cycling: tapping the already selected bubble changes nothing.
     */
    public void onBubbleClick1(AttachBubbleHolder attachBubbleHolder) {
        if (attachBubbleHolder != curBubbleHolder) {
            selectHolder(attachBubbleHolder);
        }
    }

    /**
     * When the holder is already current, it still re-applies the selected state and rebinds the
     * detail view, so callers can pass curBubbleHolder to refresh after dimensions or views
     * change. A null holder clears the selection and hides the detail view.
     */
    private void selectHolder(AttachBubbleHolder attachBubbleHolder) {
        if (this.curBubbleHolder == attachBubbleHolder) {
            if (attachBubbleHolder != null) {
                attachBubbleHolder.setSelected(true);
            }
            resetAttachHolder(attachBubbleHolder != null ? attachBubbleHolder.attachment : null);
            return;
        }
        if (this.curBubbleHolder != null) {
            this.curBubbleHolder.setSelected(false);
        }
        if (attachBubbleHolder != null) {
            attachBubbleHolder.setSelected(true);
        }
        this.curBubbleHolder = attachBubbleHolder;
        resetAttachHolder(attachBubbleHolder != null ? attachBubbleHolder.attachment : null);
    }

    public AttachBubbleHolder getCurBubbleHolder() {
        return this.curBubbleHolder;
    }

    public void addAttachment(Attachment attachment) {
        addAttachment(-1, attachment);
    }

    /**
     * A negative index appends; otherwise List.add inserts and shifts later entries, throwing for
     * an index past the end. Creating the holder adds its bubble view to this bar.
     */
    public void addAttachment(int index, Attachment attachment) {
        Attachment.occupyId(attachment.id);
        if (index < 0) {
            attachments.add(attachment);
        } else {
            attachments.add(index, attachment);
        }
        AttachBubbleHolder aBubbleHolder = new AttachBubbleHolder(
                AttachBar.this, attachment, timelineHelper, this);

        holders.put(attachment.id, aBubbleHolder);
    }

    /**
     * Negative ids return null with no effect. An id that is not in the list is still handed to
     * recycleId.
     */
    public Attachment deleteAttachment(int id) {
        if (id < 0) return null;
        Attachment attachment = getAttachment(id);
        if (attachment != null) {
            deleteAttachment(attachment);
        } else {
            Attachment.recycleId(id);
        }
        return attachment;
    }

    /**
     * Returns the attachment's former list index, or -1 when it was not listed or was null. The
     * trailing selectHolder hides the detail view if the deleted bubble was selected; otherwise it
     * refreshes the current selection.
     */
    public int deleteAttachment(Attachment attachment) {
        if (attachment == null) return -1;
        Attachment.recycleId(attachment.id);
        int ind = attachments.indexOf(attachment);
        if (ind > -1) {
            attachments.remove(ind);
        }

        AttachBubbleHolder bubbleHolder = holders.get(attachment.id);
        holders.remove(attachment.id);
        if (bubbleHolder != null) {
            removeView(bubbleHolder.container);
            if (curBubbleHolder == bubbleHolder) {
                curBubbleHolder = null;
            }
        }
        selectHolder(curBubbleHolder);
        return ind;
    }

    public void replaceAttachment(Attachment newAtt) {
        Attachment.occupyId(newAtt.id);
        Attachment attachment = getAttachment(newAtt.id);
        // An unknown id is appended at the end with a new holder.
        if (attachment == null) {
            //出入新的添加处理
            attachments.add(newAtt);
            AttachBubbleHolder bubbleHolder = new AttachBubbleHolder(
                    AttachBar.this, newAtt, timelineHelper, this);
            holders.put((int) newAtt.id, bubbleHolder);
            bubbleHolder.adjustHeight(false);
        } else {
            //修改
            if (attachment != newAtt) {
                int ind = attachments.indexOf(attachment);
                attachments.remove(attachment);
                attachments.add(ind, newAtt);
            }
            AttachBubbleHolder bubbleHolder = holders.get((int) newAtt.id);
            bubbleHolder.resetWithAttachment(newAtt);
            bubbleHolder.adjustHeight(false);
        }
        selectAttachment(newAtt);
    }

    /**
     * A null attachment or an id without a holder clears the selection.
     */
    public void selectAttachment(Attachment attachment) {
        AttachBubbleHolder bubbleHolder = attachment == null ? null : holders.get((int) attachment.id);
        selectHolder(bubbleHolder);
    }

    public void updateAttachmentsDimension() {
        for (int i = 0; i < holders.size(); i++) {
            AttachBubbleHolder bubbleHolder = holders.valueAt(i);
            bubbleHolder.resetDimension();
        }
        selectHolder(curBubbleHolder);
    }

    /**
     * A holder that still points at a different instance is fully rebound (position and styling);
     * the same instance only gets its position recomputed. Selection is left untouched.
     */
    public void updateBubbleDimension(Attachment attachment) {
        AttachBubbleHolder bubbleHolder = holders.get((int) attachment.id);
        if (bubbleHolder != null) {
            if (bubbleHolder.attachment != attachment) {
                bubbleHolder.resetWithAttachment(attachment);
            } else {
                bubbleHolder.resetDimension();
            }
        }
    }

    public void updateAttachmentsViews() {
        for (int i = 0; i < holders.size(); i++) {
            AttachBubbleHolder bubbleHolder = holders.valueAt(i);
            bubbleHolder.resetViews();
        }
        selectHolder(curBubbleHolder);
    }

    /**
     * Passing true makes stacks deeper than three bubbles wrap back to the minimum height instead
     * of staying capped.
     */
    public void adjustAllHeight() {
        for (int i = 0; i < holders.size(); i++) {
            AttachBubbleHolder aBubbleHolder = holders.valueAt(i);
            aBubbleHolder.adjustHeight(true);
        }
    }

    /**
     * The value is forwarded as-is to each holder, which subtracts it from the bubble's pixel
     * start, so it acts as a pixel scroll offset.
     */
    public void updateBuddleDimension(float currentTime) {
        for (int i = 0; i < holders.size(); i++) {
            AttachBubbleHolder aBubbleHolder = holders.valueAt(i);
            aBubbleHolder.resetIvBuddleDimension(currentTime);
        }
    }

    private void resetAttachHolder(Attachment attachment) {
        if (attachment == null) {
            if (this.onlyAttachHolder != null) {
                ((View) this.onlyAttachHolder.itemView).setVisibility(View.GONE);
            }
            return;
        }
        if (onlyAttachHolder == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_attach_view, null, false);
            this.onlyAttachHolder = new AttachViewHolder(view, timelineHelper, callback);
            // Requires this bar to sit exactly three parent levels inside a CustomHScrollView; any
            // other nesting fails the cast.
            onlyAttachHolder.setScrollView((CustomHScrollView) getParent().getParent().getParent());
            onlyAttachHolder.setBubbleParent(this);
            bubbleContainer.addView(view);
        }
        onlyAttachHolder.resetWithAttachment(attachment);
        ((View) this.onlyAttachHolder.itemView).setVisibility(View.VISIBLE);
    }

    public Attachment getAttachment(Integer id) {
        for (Attachment attachment : attachments) {
            if (attachment.id.equals(id)) {
                return attachment;
            }
        }
        return null;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public SparseArray<AttachBubbleHolder> getHolders() {
        return holders;
    }

    public AttachBubbleHolder getHolder(int id) {
        return holders.get(id);
    }

    public AttachViewHolder getOnlyAttachHolder() {
        return onlyAttachHolder;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each layout pass installs a fresh listener on the parent, which replaces the previous
        // one.
        super.onLayout(changed, left, top, right, bottom);
        ViewGroup parentGroup = (ViewGroup) getParent();
        final int bubbleAreaWidth = getResources().getDimensionPixelSize(R.dimen.bubble_area_width);
        // Forward touches in the bubble strip left of this bar to the bar itself
        parentGroup.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                int left = getLeft();
                int top = getTop();
                int bottom = getBottom();
                // The band of width bubbleAreaWidth just left of this bar is where bubbles overhang after their
                // half-width left shift; touches there are rebased into this bar's coordinates.
                if (y > top && y < bottom && x < left && x > left - bubbleAreaWidth) {
                    // obtain copies the event, so moving it does not change the event the parent
                    // is still handling. With left = 100, a touch at x = 90 becomes x = -10 in
                    // this bar's coordinates, which lands on a bubble's left-shifted area.
                    MotionEvent event = MotionEvent.obtain(motionEvent);
                    event.setLocation(motionEvent.getX() - getLeft(), motionEvent.getY() - getTop());
                    return dispatchTouchEvent(event);
                }
                return false;
            }
        });
    }
}
