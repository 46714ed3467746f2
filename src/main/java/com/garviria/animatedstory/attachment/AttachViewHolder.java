/*
 * Binds one attachment, a text sticker or a sound, to a bar on a horizontal timeline and lets the
 * user move the bar or trim either edge by dragging. Time and pixels are converted through the
 * TimelineController: the bar's left margin is the begin time's width, and its width is the
 * duration's width plus MARGIN on each side. Three touch listeners (whole bar, left button, right
 * button) set bounds on ACTION_DOWN in the shared MIN_LEFT/MAX_LEFT/MIN_WIDTH/MAX_WIDTH fields. On
 * ACTION_MOVE they update the layout and the attachment, snapping to other attachments in
 * bubbleParent, and on release they commit through AttachBarCallback. When the finger sits near a
 * screen edge, one shared ValueAnimator ticks each frame to scroll scrollView and carry the bar
 * along. The listeners find the attachment in the view tags set by resetWithAttachment, and
 * setScrollView must be called before an edge scroll starts.
 */
package com.garviria.animatedstory.attachment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.attachment.entity.Attachment;
import com.garviria.animatedstory.attachment.entity.AttachmentType;
import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.util.TimelineController;
import com.garviria.animatedstory.view.AttachPcmView;
import com.garviria.animatedstory.view.CustomHScrollView;
import com.strange.androidlib.util.AppContextHolder;

/**
 * Holds one timeline bar. The three touch listeners and their scroll listeners are inner members,
 * so they share the holder's bounds fields and its single animator.
 */
public class AttachViewHolder extends RecyclerView.ViewHolder {

    public static final String TAG = "AttachViewHolder";

    private final ImageView leftButton;
    private final ImageView rightButton;
    private ImageView iconView;
    private final TextView titleLabel;
    private AttachPcmView pcmView;
    private View frameView;

    private AttachBarCallback callback;
    private TimelineController timelineHelper;
    /**
     * Shortest duration a trim may leave, in the TimelineController's time units (1,000,000 of
     * them). A sound whose source is shorter than this may go below it, through the Math.min in
     * both edge handlers.
     */
    private static long MIN_DURATION = 1 * 1000 * 1000;
    /**
     * Horizontal padding in px on each side of the bar. Every width is widthForTime(duration) + 2
     * * MARGIN, and every duration is read back from width - 2 * MARGIN.
     */
    public static int MARGIN = AppContextHolder.dp2px(10.0f);
    private static int STICK_RANGE = AppContextHolder.dp2px(8.0f);
    public static int LOOP_SCROLL = AppContextHolder.dp2px(50.0f);
    /**
     * Pixels the edge auto-scroll moves per animation frame, before the step is trimmed to the
     * current bounds.
     */
    private static final int SCROLL_SPEED = AppContextHolder.dp2px(10.0f);
    /**
     * Snap threshold in time units. An edge within 100,000 of another attachment's begin or end is
     * pulled onto it, and because each match lowers the threshold, the nearest candidate wins.
     */
    private static final long MIN_CORRECTION = 100 * 1000;
    /**
     * Drag bounds in px. They are written on ACTION_DOWN by the edge handlers (MAX_LEFT also by
     * the bar handler) and read by the scroll listeners for the rest of that gesture.
     */
    public int MAX_LEFT, MIN_LEFT, MIN_WIDTH, MAX_WIDTH;
    private Attachment attachment;
    private ViewGroup bubbleParent;
    /**
     * Raw screen X (event.getRawX) below which a leftward move starts auto-scroll. It can be
     * changed with setSCROLL_LIMIT_L.
     */
    private int SCROLL_LIMIT_L = AppContextHolder.dp2px(30.0f);
    /**
     * Raw screen X above which a rightward move starts auto-scroll, 30dp in from the right screen
     * edge.
     */
    private int SCROLL_LIMIT_R = AppContextHolder.getScreenWidth() - AppContextHolder.dp2px(30.0f);
    /**
     * System touch slop in px. Only the whole-bar drag uses it to tell a drag from a tap.
     */
    private int touchSlop;
    private CustomHScrollView scrollView;
    /**
     * Looks up the child views once. The whole-bar touch listener is attached here, while the
     * button listeners are attached on each bind in initViews.
     */
    public AttachViewHolder(View itemView, TimelineController helper, AttachBarCallback callback) {
        super(itemView);
        this.timelineHelper = helper;
        this.callback = callback;

        leftButton = itemView.findViewById(R.id.func_button1);
        rightButton = itemView.findViewById(R.id.func_button2);
        iconView = itemView.findViewById(R.id.icon);
        titleLabel = itemView.findViewById(R.id.title_label);
        pcmView = itemView.findViewById(R.id.pcm_view);
        frameView = itemView.findViewById(R.id.frame);

        itemView.setOnTouchListener(onAttachViewTouch);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(itemView.getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    /**
     * Stops edge auto-scroll and clears the field, so the next startAnimator call creates a fresh
     * animator.
     */
    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Styles the bar for its attachment type. Stickers show their text with no icon and unselected
     * buttons. Sounds show the icon, name, selected buttons and waveform lines, with a waveform as
     * wide as the whole source. Any other type gets the default colour and a MATCH_PARENT waveform
     * with no lines, and its title text and icon visibility stay as they were.
     */
    private void initViews(Attachment attachment) {
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setSelected(true);

        leftButton.setOnTouchListener(onAttachLeftTouch);
        rightButton.setOnTouchListener(onAttachRightTouch);
        leftButton.setOnClickListener(onAttachViewClick);
        rightButton.setOnClickListener(onAttachViewClick);

        int textColorId = R.color.attach_text;
        float[] line = null;
        // The waveform width is reset to MATCH_PARENT on every bind, so a recycled holder does not
        // keep a previous sound's width.
        ViewGroup.MarginLayoutParams plPcm = (ViewGroup.MarginLayoutParams) pcmView.getLayoutParams();
        plPcm.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.MarginLayoutParams plTitle = (ViewGroup.MarginLayoutParams) titleLabel.getLayoutParams();
        if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
            TextSticker textSticker = (TextSticker) attachment;
            titleLabel.setText(textSticker.text);
            iconView.setVisibility(View.GONE);
            plTitle.leftMargin = AppContextHolder.dp2px(25.0f);
            leftButton.setSelected(false);
            rightButton.setSelected(false);
        } else if (attachment.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
            iconView.setVisibility(View.VISIBLE);
            textColorId = R.color.attach_sound;
            SoundAttachment soundAttachment = (SoundAttachment) attachment;
            titleLabel.setText(soundAttachment.soundName);
            leftButton.setSelected(true);
            rightButton.setSelected(true);
            line = soundAttachment.lines;
            plTitle.leftMargin = AppContextHolder.dp2px(5.0f);

            // The waveform spans the full source (totalDuration), and the left padding shifts it
            // left by the trimmed-off head so the bar shows the sound from srcBeginTime on.
            // Example: with MARGIN 30px and srcBeginTime mapping to 80px, the padding is -50px.
            int pcmViewWidthTarget = timelineHelper.widthForTime(soundAttachment.totalDuration) + MARGIN * 2;
            plPcm.width = pcmViewWidthTarget;
            pcmView.setPadding(MARGIN - timelineHelper.widthForTime(soundAttachment.srcBeginTime), 0, 0, 0);
        }
        // The params were edited in place above; setting them back requests a layout with the new
        // margin and width.
        titleLabel.setLayoutParams(plTitle);
        pcmView.setLayoutParams(plPcm);
        pcmView.setLines(line);

        itemView.setOnClickListener(onAttachViewClick);
        pcmView.setBackgroundColor(itemView.getResources().getColor(textColorId));
    }

    /**
     * Sizes the bar from time, changing the params object in place. Example: if widthForTime gives
     * 100px for the begin and 150px for the duration, and MARGIN is 30px, then leftMargin is 100
     * and width is 210.
     */
    public void initDimension(Attachment attachment) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        lp.width = timelineHelper.widthForTime(attachment.getDuration());
        lp.leftMargin = timelineHelper.widthForTime(attachment.getBeginTime());
        lp.width += MARGIN * 2;
    }

    /**
     * Binds the bar. The tags set here are what every touch and click listener reads to find the
     * attachment; a view with no tag ignores touches.
     */
    public void resetWithAttachment(Attachment attachment) {
        this.attachment = attachment;
        itemView.setTag(attachment);
        leftButton.setTag(attachment);
        rightButton.setTag(attachment);

        initDimension(attachment);
        initViews(attachment);
    }

    /**
     * The one edge auto-scroll animator, shared by all three listeners; at most one runs at a
     * time.
     */
    private ValueAnimator animator;

    /**
     * Starts a frame ticker: an int animation lasting Integer.MAX_VALUE ms whose value is ignored,
     * so only the update callbacks matter. If one is already running, the new listener is dropped,
     * so repeated moves at the edge do not stack scrolls.
     */
    private void startAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, Integer.MAX_VALUE);
            animator.setDuration(Integer.MAX_VALUE);
            animator.addUpdateListener(listener);
            animator.start();
        }
    }

    // snaps the begin time to the nearest edge of another attachment
    private int resolveLeftMargin(int leftTarget) {
        // Used by the left-edge drag. The target begin time is compared with each other
        // attachment's begin and end, and after a snap, later comparisons use the snapped time as
        // the target. Example: a target of 5,050,000 against another attachment at 5,000,000 to
        // 8,000,000 is 50,000 away, under 100,000, so the result is widthForTime(5,000,000).
        long beginTarget = timelineHelper.timeForWidth(leftTarget);

        long beginNew = beginTarget;
        long dis = MIN_CORRECTION;
        // With no bubble row, or an empty one, the target comes back unchanged apart from the
        // px-to-time-to-px round trip.
        if (bubbleParent == null || bubbleParent.getChildCount() == 0) {
            //direct change time
        } else {
            long disTmp;

            for (int i = 0; i < bubbleParent.getChildCount(); i++) {
                View child = bubbleParent.getChildAt(i);
                // Each child's tag must be an AttachBubbleHolder or null. Null tags are skipped by
                // the instanceof check, and the bar's own attachment is skipped by id.
                AttachBubbleHolder bubbleHolder = (AttachBubbleHolder) child.getTag();
                if (bubbleHolder instanceof AttachBubbleHolder) {
                    if (bubbleHolder.attachment != null && !bubbleHolder.attachment.id.equals(attachment.id)) {
                        Attachment a = bubbleHolder.attachment;
                        long beginTime = a.getBeginTime();
                        long endTime = a.getEndTime();

                        disTmp = Math.abs(beginTime - beginTarget);
                        if (disTmp < dis) {
                            beginTarget = beginNew = beginTime;
                            dis = disTmp;
                        }
                        disTmp = Math.abs(endTime - beginTarget);
                        if (disTmp < dis) {
                            dis = disTmp;
                            beginTarget = beginNew = endTime;
                        }
                    }
                }
            }
        }
        leftTarget = timelineHelper.widthForTime(beginNew);
        return leftTarget;
    }

    /**
     * Snaps a whole-bar move while keeping the duration. Either the begin or the end (begin plus
     * duration) may snap to another attachment's begin or end. Example: begin 2,000,000 and
     * duration 1,000,000 give end 3,000,000. Another attachment beginning at 3,040,000 is 40,000
     * away, so the begin becomes 2,040,000. The result can fall outside the caller's bounds.
     */
    public int resolveLeftMargin(int leftTarget, int width) {
        long beginTarget = timelineHelper.timeForWidth(leftTarget);
        // The width includes both margins, so they are removed before it is converted to a
        // duration.
        long duration = timelineHelper.timeForWidth(width - MARGIN * 2);
        long endTarget = beginTarget + duration;

        long beginNew = beginTarget;
        long dis = MIN_CORRECTION;
        if (bubbleParent == null || bubbleParent.getChildCount() == 0) {
            //direct change time
        } else {
            long disTmp;

            for (int i = 0; i < bubbleParent.getChildCount(); i++) {
                View child = bubbleParent.getChildAt(i);
                AttachBubbleHolder bubbleHolder = (AttachBubbleHolder) child.getTag();
                if (bubbleHolder instanceof AttachBubbleHolder) {
                    if (bubbleHolder.attachment != null && !bubbleHolder.attachment.id.equals(attachment.id)) {
                        Attachment a = bubbleHolder.attachment;
                        long beginTime = a.getBeginTime();
                        long endTime = a.getEndTime();

                        disTmp = Math.abs(beginTime - beginTarget);
                        if (disTmp < dis) {
                            beginTarget = beginNew = beginTime;
                            dis = disTmp;
                        }
                        disTmp = Math.abs(endTime - beginTarget);
                        if (disTmp < dis) {
                            beginTarget = beginNew = endTime;
                            dis = disTmp;
                        }
                        // An end snap shifts the begin by the same amount. Later checks then
                        // compare against the shifted begin but still against the original
                        // endTarget.
                        disTmp = Math.abs(beginTime - endTarget);
                        if (disTmp < dis) {
                            beginNew = beginTarget = beginTime - duration;
                            dis = disTmp;
                        }
                        disTmp = Math.abs(endTime - endTarget);
                        if (disTmp < dis) {
                            dis = disTmp;
                            beginNew = beginTarget = endTime - duration;
                        }
                    }
                }
            }
        }
        leftTarget = timelineHelper.widthForTime(beginNew);
        return leftTarget;
    }

    /**
     * Snaps the right edge while the begin stays fixed. The end is compared with each other
     * attachment's begin and end, and a match changes only the duration. The returned width
     * includes both margins. Example: begin 1,000,000 and duration 2,000,000 give end 3,000,000.
     * Another attachment ending at 2,930,000 is 70,000 away, so the duration becomes 1,930,000.
     */
    public int resolveWidth(int leftTarget, int width) {
        long beginTarget = timelineHelper.timeForWidth(leftTarget);
        long duration = timelineHelper.timeForWidth(width - MARGIN * 2);
        long endTarget = beginTarget + duration;

        long durationNew = duration;
        long dis = MIN_CORRECTION;
        long disTmp = dis;
        if (bubbleParent == null || bubbleParent.getChildCount() == 0) {
            //direct change time
        } else {
            long durationTmp;
            for (int i = 0; i < bubbleParent.getChildCount(); i++) {
                View child = bubbleParent.getChildAt(i);
                AttachBubbleHolder bubbleHolder = (AttachBubbleHolder) child.getTag();
                if (bubbleHolder instanceof AttachBubbleHolder) {
                    if (bubbleHolder.attachment != null && !bubbleHolder.attachment.id.equals(attachment.id)) {
                        Attachment a = bubbleHolder.attachment;
                        long beginTime = a.getBeginTime();
                        long endTime = a.getEndTime();

                        disTmp = Math.abs(beginTime - endTarget);
                        if (disTmp < dis) {
                            durationTmp = beginTime - beginTarget;

                            dis = disTmp;
                            durationNew = durationTmp;
                        }
                        disTmp = Math.abs(endTime - endTarget);
                        if (disTmp < dis) {
                            durationTmp = endTime - beginTarget;

                            dis = disTmp;
                            durationNew = durationTmp;
                        }
                    }
                }
            }
        }
        // The snapped width is not clamped again; the caller assigns it directly.
        width = timelineHelper.widthForTime(durationNew) + MARGIN * 2;
        return width;
    }

    /**
     * Moves the whole bar. The begin time follows the finger, the duration is unchanged, and
     * updates are reported with mode 1.
     */
    private final View.OnTouchListener onAttachViewTouch = new View.OnTouchListener() {
        private int beginMarginLeft;
        private float beginTouchX;
        private float prevTouchX;
        private int beginLeft;

        // This MIN_LEFT shadows the holder field, so inside this listener the left bound is always
        // 0, while MAX_LEFT is the holder field set on ACTION_DOWN.
        private int MIN_LEFT = 0;
        private int MAX_WIDTH;
        private long touchDownTime;
        private boolean hasMoved;

        private float touchX;

        // Per-frame step for dragging past a screen edge. It moves the scroll view and the bar by
        // the same px, so the bar stays under the finger, and it updates the begin time.
        private ValueAnimator.AnimatorUpdateListener createScrollListener(View targetView, Attachment targetAttach, boolean left) {
            return new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
                    // Stops once the bar reaches a bound, so a bar starting exactly at margin 0
                    // cannot auto-scroll left.
                    if (lp.leftMargin <= MIN_LEFT || lp.leftMargin >= MAX_LEFT) {
                        cancelAnimator();
                        return;
                    }

                    // The step is trimmed so the margin lands exactly on the bound. Example: at
                    // margin 6px, a left step of -30px becomes -6px and reaches 0; the next frame
                    // then cancels.
                    int speed = SCROLL_SPEED;
                    if (left) {
                        speed *= -1;
                        if (lp.leftMargin + speed < MIN_LEFT) {
                            speed = MIN_LEFT - lp.leftMargin;
                        }
                    } else {
                        if (lp.leftMargin + speed > MAX_LEFT) {
                            speed = MAX_LEFT - lp.leftMargin;
                        }
                    }

                    scrollView.setScrollX(scrollView.getScrollX() + speed);
                    lp.leftMargin += speed;
                    targetView.setLayoutParams(lp);

                    targetAttach.setBeginTime(timelineHelper.timeForWidth(lp.leftMargin));
                    callback.onAttachmentTimeChanging(targetAttach, targetView, 1);

                    // Rebases the drag start on the current finger and margin. The next
                    // ACTION_MOVE then measures from here instead of pulling the bar back to where
                    // the press began.
                    beginTouchX = touchX;
                    beginLeft = lp.leftMargin;
                }
            };
        }

        // Returns true through the gesture so later events keep arriving. On release it returns
        // true only when the touch becomes a click.
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Attachment attach = (Attachment) view.getTag();
            if (attach == null) return false;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            touchX = event.getRawX();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    beginTouchX = prevTouchX = touchX;
                    beginLeft = lp.leftMargin;
                    // Largest left margin that keeps the bar's right edge at the timeline end.
                    // Example: maxWidth 1000px, MARGIN 30px and width 260px give 1000 + 60 - 260 =
                    // 800.
                    MAX_LEFT = timelineHelper.maxWidth() + MARGIN * 2 - lp.width;
                    hasMoved = false;
                    touchDownTime = System.currentTimeMillis();
                    // Keeps the parent scroll containers from taking over the gesture.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Until the finger leaves the slop, the event is consumed without moving
                    // anything. When it does leave, the start is rebased so the bar does not jump
                    // by the slop distance.
                    if (!hasMoved && Math.abs(touchX - beginTouchX) >= touchSlop) {
                        hasMoved = true;
                        beginTouchX = touchX;
                    }
                    if (!hasMoved) {
                        return true;
                    }

                    float deltaX = touchX - prevTouchX;
                    prevTouchX = touchX;

                    // In an edge zone the bar is not moved directly. Moving toward the edge starts
                    // auto-scroll, and moving back while still in the zone leaves a running scroll
                    // going.
                    if (touchX < SCROLL_LIMIT_L) {
                        if (deltaX < 0) startAnimator(createScrollListener(view, attach, true));
                        return true;
                    }
                    if (touchX > SCROLL_LIMIT_R) {
                        if (deltaX > 0) startAnimator(createScrollListener(view, attach, false));
                        return true;
                    }
                    // Back in the middle of the screen, auto-scroll stops and the finger drives
                    // the margin again.
                    cancelAnimator();

                    // Clamp, snap, then clamp again, because a snap can push the margin past
                    // either bound.
                    int leftTarget = beginLeft + (int) (touchX - beginTouchX);
                    leftTarget = Math.max(MIN_LEFT, Math.min(MAX_LEFT, leftTarget));
                    leftTarget = resolveLeftMargin(leftTarget, lp.width);
                    lp.leftMargin = Math.max(MIN_LEFT, Math.min(MAX_LEFT, leftTarget));
                    view.setLayoutParams(lp);

                    view.getParent().requestDisallowInterceptTouchEvent(true);

                    // The begin time is updated on every move and reported through
                    // onAttachmentTimeChanging; onAttachmentTimeChanged is sent only on release.
                    attach.setBeginTime(timelineHelper.timeForWidth(lp.leftMargin));
                    callback.onAttachmentTimeChanging(attach, view, 1);
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    cancelAnimator();
                    // Only a real drag commits; a tap leaves the time as it was.
                    if (hasMoved) {
                        attach.setBeginTime(timelineHelper.timeForWidth(lp.leftMargin));
                        callback.onAttachmentTimeChanged(attach);
                    }

                    // A press shorter than 600 ms without a drag counts as a tap and is forwarded
                    // as a click to onAttachViewClick.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && !hasMoved && (System.currentTimeMillis() - touchDownTime < 600)) {
                        view.performClick();
                        return true;
                    }
                    return false;
                }
            }

            return true;
        }
    };

    /**
     * Disables the clicked view for 100 ms so a fast second tap is dropped, then reports the
     * attachment in the view's tag.
     */
    private View.OnClickListener onAttachViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.setEnabled(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, 100);

            Attachment attachment = (Attachment) view.getTag();
            if (callback != null) {
                callback.onAttachmentClick(attachment);
            }
        }
    };

    /**
     * Trims the left edge. The right edge (BEGIN_RIGHT) is held fixed, so moving the margin
     * changes both the begin time and the duration, reported with mode 0. For sounds, srcBeginTime
     * is re-derived from the source end measured before the duration changes.
     */
    private View.OnTouchListener onAttachLeftTouch = new View.OnTouchListener() {
        private int beginLeft;
        private float beginTouchX;
        private int beginWidth;
        // Right edge in px at press time; the width is always BEGIN_RIGHT minus the current
        // margin.
        private int BEGIN_RIGHT;
        private float prevTouchX;
        private long touchDownTime;
        private boolean hasMoved;

        private float touchX;

        private ValueAnimator.AnimatorUpdateListener createScrollListener(View targetView, Attachment targetAttach, boolean left) {
            return new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
                    if (lp.leftMargin <= MIN_LEFT || lp.leftMargin >= MAX_LEFT) {
                        cancelAnimator();
                        return;
                    }

                    int speed = SCROLL_SPEED;
                    if (left) {
                        speed *= -1;
                        if (lp.leftMargin + speed < MIN_LEFT) {
                            speed = MIN_LEFT - lp.leftMargin;
                        }
                    } else {
                        if (lp.leftMargin + speed > MAX_LEFT) {
                            speed = MAX_LEFT - lp.leftMargin;
                        }
                    }

                    scrollView.setScrollX(scrollView.getScrollX() + speed);
                    lp.leftMargin += speed;
                    // With BEGIN_RIGHT fixed, the scroll grows or shrinks the bar from the left
                    // side only.
                    lp.width = BEGIN_RIGHT - lp.leftMargin;
                    targetView.setLayoutParams(lp);

                    targetAttach.setBeginTime(timelineHelper.timeForWidth(lp.leftMargin));
                    if (targetAttach.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
                        SoundAttachment soundAttachment = (SoundAttachment) targetAttach;
                        // The source end is read before setDuration. srcBeginTime is then set to
                        // that end minus the srcDuration read afterwards, clamped at 0, and the
                        // waveform is re-padded to match the new start.
                        long att_end_time = soundAttachment.srcBeginTime + soundAttachment.srcDuration;
                        soundAttachment.setDuration(timelineHelper.timeForWidth(lp.width - MARGIN * 2));
                        soundAttachment.srcBeginTime = Math.max(0, att_end_time - soundAttachment.srcDuration);
                        ViewGroup.MarginLayoutParams plPcm = (ViewGroup.MarginLayoutParams) pcmView.getLayoutParams();
                        int pcmViewWidthTarget = timelineHelper.widthForTime(soundAttachment.totalDuration) + MARGIN * 2;
                        plPcm.width = pcmViewWidthTarget;
                        pcmView.setPadding(MARGIN - timelineHelper.widthForTime(soundAttachment.srcBeginTime), 0, 0, 0);
                        pcmView.setLayoutParams(plPcm);
                    } else {
                        targetAttach.setDuration(timelineHelper.timeForWidth(lp.width - MARGIN * 2));
                    }
                    callback.onAttachmentTimeChanging(targetAttach, targetView, 0);

                    beginTouchX = touchX;
                    beginLeft = lp.leftMargin;
                }
            };
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View btn, MotionEvent event) {
            Attachment attach = (Attachment) btn.getTag();
            if (attach == null) return false;
            View view = (View)btn.getParent();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            touchX = event.getRawX();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    beginTouchX = touchX;
                    beginLeft = lp.leftMargin;
                    BEGIN_RIGHT = beginLeft + lp.width;

                    MIN_LEFT = 0;
                    // The lowest margin is 0, and the highest leaves at least MIN_DURATION of bar.
                    // Example: BEGIN_RIGHT 500px, widthForTime(MIN_DURATION) 50px and MARGIN 30px
                    // give MAX_LEFT 390.
                    MAX_LEFT = BEGIN_RIGHT - timelineHelper.widthForTime(MIN_DURATION) - MARGIN * 2;
                    if (attach.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
                        SoundAttachment soundAttachment = (SoundAttachment) attach;
                        // A sound cannot be longer than its source played at its speed. Example:
                        // totalDuration 4,000,000 at speed 2 gives 2,000,000, and MIN_LEFT is
                        // raised so the bar never exceeds that. A source shorter than MIN_DURATION
                        // lowers the minimum to the source length.
                        final long maxDuration = (long) (soundAttachment.totalDuration / soundAttachment.speed);
                        MIN_LEFT = Math.max(MIN_LEFT, BEGIN_RIGHT - timelineHelper.widthForTime(maxDuration) - MARGIN * 2);
                        MAX_LEFT = BEGIN_RIGHT - timelineHelper.widthForTime(Math.min(maxDuration, MIN_DURATION)) - MARGIN * 2;
                    }

                    hasMoved = false;
                    touchDownTime = System.currentTimeMillis();
                    btn.getParent().requestDisallowInterceptTouchEvent(true);

                    // A changing event with mode 0 is sent on the press, before any move.
                    callback.onAttachmentTimeChanging(attach, view, 0);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Unlike the bar drag, the slop here is a fixed 5dp and does not rebase the
                    // start, and the edge follows the finger from the first move.
                    if (Math.abs(touchX - beginTouchX) > AppContextHolder.dp2px(5.0f)) {
                        hasMoved = true;
                    }

                    float deltaX = touchX - prevTouchX;
                    prevTouchX = touchX;

                    if (touchX < SCROLL_LIMIT_L) {
                        if (deltaX < 0) startAnimator(createScrollListener(view, attach, true));
                        return true;
                    }
                    if (touchX > SCROLL_LIMIT_R) {
                        if (deltaX > 0) startAnimator(createScrollListener(view, attach, false));
                        return true;
                    }
                    cancelAnimator();

                    int leftTarget = beginLeft + (int) (touchX - beginTouchX);
                    leftTarget = Math.max(MIN_LEFT, Math.min(MAX_LEFT, leftTarget));
                    // Only the begin snaps, and the right edge stays at BEGIN_RIGHT. The snapped
                    // margin is not clamped again.
                    leftTarget = resolveLeftMargin(leftTarget);
                    lp.leftMargin = leftTarget;
                    lp.width = BEGIN_RIGHT - lp.leftMargin;
                    view.setLayoutParams(lp);

                    btn.getParent().requestDisallowInterceptTouchEvent(true);

                    attach.setBeginTime(timelineHelper.timeForWidth(lp.leftMargin));

                    if (attach.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
                        SoundAttachment soundAttachment = (SoundAttachment) attach;
                        long att_end_time = soundAttachment.srcBeginTime + soundAttachment.srcDuration;
                        soundAttachment.setDuration(timelineHelper.timeForWidth(lp.width - MARGIN * 2));
                        soundAttachment.srcBeginTime = Math.max(0, att_end_time - soundAttachment.srcDuration);
                        ViewGroup.MarginLayoutParams plPcm = (ViewGroup.MarginLayoutParams) pcmView.getLayoutParams();
                        int pcmViewWidthTarget = timelineHelper.widthForTime(soundAttachment.totalDuration) + MARGIN * 2;
                        plPcm.width = pcmViewWidthTarget;
                        pcmView.setPadding(MARGIN - timelineHelper.widthForTime(soundAttachment.srcBeginTime), 0, 0, 0);
                        pcmView.setLayoutParams(plPcm);
                    } else {
                        attach.setDuration(timelineHelper.timeForWidth(lp.width - MARGIN * 2));
                    }
                    callback.onAttachmentTimeChanging(attach, view, 0);
                }
                break;
                // Any other action, including ACTION_UP and ACTION_CANCEL, stops auto-scroll and
                // commits the current margin and width, even after a tap.
                default: {
                    cancelAnimator();
                    attach.setBeginTime(timelineHelper.timeForWidth(lp.leftMargin));
                    if (attach.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
                        SoundAttachment soundAttachment = (SoundAttachment) attach;
                        long att_end_time = soundAttachment.srcBeginTime + soundAttachment.srcDuration;
                        soundAttachment.setDuration(timelineHelper.timeForWidth(lp.width - MARGIN * 2));
                        soundAttachment.srcBeginTime = Math.max(0, att_end_time - soundAttachment.srcDuration);
                        ViewGroup.MarginLayoutParams plPcm = (ViewGroup.MarginLayoutParams) pcmView.getLayoutParams();
                        int pcmViewWidthTarget = timelineHelper.widthForTime(soundAttachment.totalDuration) + MARGIN * 2;
                        plPcm.width = pcmViewWidthTarget;
                        pcmView.setPadding(MARGIN - timelineHelper.widthForTime(soundAttachment.srcBeginTime), 0, 0, 0);
                        pcmView.setLayoutParams(plPcm);
                    } else {
                        attach.setDuration(timelineHelper.timeForWidth(lp.width - MARGIN * 2));
                    }
                    callback.onAttachmentTimeChanged(attach);

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!hasMoved && (System.currentTimeMillis() - touchDownTime < 600)) {
                            // On a quick tap, bars narrower than 35dp pass the click to the parent
                            // bar, and wider ones to this button.
                            if (view.getWidth() < AppContextHolder.dp2px(35.0f)) {
                                view.performClick();
                            } else {
                                btn.performClick();
                            }
                            return true;
                        }
                    }
                    return false;
                }
            }

            return true;
        }
    };

    /**
     * Trims the right edge. The left margin stays, the width follows the finger, and only the
     * duration changes, reported with mode 2.
     */
    private View.OnTouchListener onAttachRightTouch = new View.OnTouchListener() {
        private int beginWidth;
        private float beginTouchX;
        private int beginLeft;
        private float prevTouchX;
        private long touchDownTime;
        private boolean hasMoved;

        private float touchX;

        private ValueAnimator.AnimatorUpdateListener createScrollListener(View targetView, Attachment targetAttach, boolean left) {
            return new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Same step as the other scroll listeners, but applied to the width and
                    // bounded by MIN_WIDTH and MAX_WIDTH.
                    ViewGroup.LayoutParams lp = targetView.getLayoutParams();
                    if (lp.width <= MIN_WIDTH || lp.width >= MAX_WIDTH) {
                        cancelAnimator();
                        return;
                    }

                    int speed = SCROLL_SPEED;
                    if (left) {
                        speed *= -1;
                        if (lp.width + speed < MIN_WIDTH) {
                            speed = MIN_WIDTH - lp.width;
                        }
                    } else {
                        if (lp.width + speed > MAX_WIDTH) {
                            speed = MAX_WIDTH - lp.width;
                        }
                    }

                    scrollView.setScrollX(scrollView.getScrollX() + speed);
                    lp.width += speed;
                    targetView.setLayoutParams(lp);

                    targetAttach.setDuration(timelineHelper.timeForWidth(lp.width - MARGIN * 2));
                    callback.onAttachmentTimeChanging(targetAttach, targetView, 2);

                    // Rebases on the current finger and width so the next move continues from the
                    // scrolled size.
                    beginTouchX = touchX;
                    beginWidth = lp.width;
                }
            };
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View btn, MotionEvent event) {
            Attachment attach = (Attachment) btn.getTag();
            if (attach == null) return false;
            View view = (View)btn.getParent();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            touchX = event.getRawX();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    beginTouchX = touchX;
                    beginWidth = lp.width;
                    // The minimum keeps MIN_DURATION, and the maximum keeps the right edge at the
                    // timeline end. Example: maxWidth 1000px, MARGIN 30px and leftMargin 200px
                    // give MAX_WIDTH 860.
                    MIN_WIDTH = timelineHelper.widthForTime(MIN_DURATION) + MARGIN * 2;
                    MAX_WIDTH =timelineHelper.maxWidth() + MARGIN * 2 - lp.leftMargin;

                    if (attach.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
                        SoundAttachment soundAttachment = (SoundAttachment) attach;
                        // For sounds, the duration is limited to the source left after
                        // srcBeginTime, divided by the speed. Example: totalDuration 6,000,000,
                        // srcBeginTime 2,000,000 and speed 2 give 2,000,000.
                        final long maxDuration = (long) ((soundAttachment.totalDuration - soundAttachment.srcBeginTime) / soundAttachment.speed);
                        MIN_WIDTH = timelineHelper.widthForTime(Math.min(maxDuration, MIN_DURATION)) + MARGIN * 2;
                        MAX_WIDTH = Math.min(MAX_WIDTH, timelineHelper.widthForTime(maxDuration) + MARGIN * 2);
                    }

                    hasMoved = false;
                    touchDownTime = System.currentTimeMillis();
                    btn.getParent().requestDisallowInterceptTouchEvent(true);

                    callback.onAttachmentTimeChanging(attach, view, 2);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if (Math.abs(touchX - beginTouchX) > AppContextHolder.dp2px(5.0f)) {
                        hasMoved = true;
                    }

                    float deltaX = touchX - prevTouchX;
                    prevTouchX = touchX;

                    if (touchX < SCROLL_LIMIT_L) {
                        if (deltaX < 0) startAnimator(createScrollListener(view, attach, true));
                        return true;
                    }
                    if (touchX > SCROLL_LIMIT_R) {
                        if (deltaX > 0) startAnimator(createScrollListener(view, attach, false));
                        return true;
                    }
                    cancelAnimator();

                    int widthTarget = beginWidth + (int) (touchX - beginTouchX);
                    widthTarget = Math.max(MIN_WIDTH, Math.min(MAX_WIDTH, widthTarget));
                    // Snaps only the end; the left margin passed in stays fixed.
                    lp.width = resolveWidth(lp.leftMargin, widthTarget);
                    view.setLayoutParams(lp);

                    btn.getParent().requestDisallowInterceptTouchEvent(true);

                    attach.setDuration(timelineHelper.timeForWidth(lp.width - MARGIN * 2));
                    callback.onAttachmentTimeChanging(attach, view, 2);
                }
                break;
                // Release or cancel commits the current width as the duration, even after a tap. A
                // quick tap is then routed by bar width, as in the left handler.
                default: {
                    cancelAnimator();
                    attach.setDuration(timelineHelper.timeForWidth(lp.width - MARGIN * 2));
                    callback.onAttachmentTimeChanged(attach);

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!hasMoved && (System.currentTimeMillis() - touchDownTime < 600)) {
                            if (view.getWidth() < AppContextHolder.dp2px(35.0f)) {
                                view.performClick();
                            } else {
                                btn.performClick();
                            }
                            return true;
                        }
                    }
                    return false;
                }
            }

            return true;
        }
    };

    /**
     * Row of views tagged with AttachBubbleHolder whose attachments are the snap targets; null
     * turns snapping off.
     */
    public void setBubbleParent(ViewGroup bubbleParent) {
        this.bubbleParent = bubbleParent;
    }

    public void setSCROLL_LIMIT_L(int SCROLL_LIMIT_L) {
        this.SCROLL_LIMIT_L = SCROLL_LIMIT_L;
    }

    /**
     * Scrolled during edge auto-scroll, so it must be set before a drag reaches a screen edge.
     */
    public void setScrollView(CustomHScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
