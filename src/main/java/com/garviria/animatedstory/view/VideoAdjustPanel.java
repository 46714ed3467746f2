/*
 * A bottom panel for retiming attachments (text stickers and sounds) on a horizontally scrolling
 * timeline, and for stretching or shrinking the total animation duration. Time and pixels are
 * linked at UNITWIDTH pixels per second, and the time under the screen centre is read from the
 * scroll offset. Showing the panel snapshots each attachment's begin and end time. Close restores
 * that snapshot, while done reports the current time to the callback. Dragging the right cursor
 * rewrites the duration in AnimationAssist and clips attachments, with a Handler auto-scrolling
 * near the screen edges. setPreviewAnimationPanel must be called before showing, playing or
 * scrolling, because those paths call the preview panel directly.
 */
package com.garviria.animatedstory.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.EditActivity;
import com.garviria.animatedstory.attachment.AttachBar;
import com.garviria.animatedstory.attachment.AttachBarCallback;
import com.garviria.animatedstory.attachment.AttachBubbleHolder;
import com.garviria.animatedstory.attachment.AttachViewHolder;
import com.garviria.animatedstory.attachment.entity.Attachment;
import com.garviria.animatedstory.attachment.entity.AttachmentType;
import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.dialog.CommonRemindDialog;
import com.garviria.animatedstory.player.VideoPlayer2;
import com.garviria.animatedstory.util.AnimationAssist;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.TimeFormatUtils;
import com.garviria.animatedstory.util.TimelineController;
import com.strange.androidlib.util.AppContextHolder;

import java.lang.ref.WeakReference;

/**
 * Acts as the scroll listener, the time-to-pixel converter for the AttachBar, the AttachBar's
 * event sink and the player's progress listener, so all four roles read the same scroll offset and
 * duration.
 */
public class VideoAdjustPanel implements CustomHScrollView.OnScrollChangeListener , TimelineController, AttachBarCallback, VideoPlayer2.PlayListener {
    public static final String TAG = "VideoAdjustPanel";
    /**
     * Pixels per second of timeline; every time-to-width conversion in this class multiplies or
     * divides by this.
     */
    public static final int UNITWIDTH = AppContextHolder.dp2px(51);
    /**
     * Narrowest total-bar width, set in initVideoTotal from the starting duration truncated to
     * whole seconds; the cursor drag cannot make the bar narrower than this.
     */
    public int MIN_WIDTH;
    /**
     * Widest total-bar width, thirty seconds' worth of UNITWIDTH, matching the 31 scale labels 0
     * to 30.
     */
    public int MAX_WIDTH;
    /**
     * Gap between the right cursor's left margin and the right end of the total bar; the bar width
     * is always the cursor margin plus this value.
     */
    public static final int OFFSETWIDTH = AppContextHolder.dp2px(20);

    private RelativeLayout panelView;
    @BindView(R.id.time_indicator_left)
    View timeIndicatorLeft;
    @BindView(R.id.time_indicator_right)
    View timeIndicatorRight;
    @BindView(R.id.time_label_left)
    TextView timeLabelLeft;
    @BindView(R.id.time_label_right)
    TextView timeLabelRight;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    /**
     * Snapshot of begin times keyed like attachments, taken each time the panel is shown and
     * written back on close.
     */
    private SparseArray<Long> beginTimes;
    private SparseArray<Long> endTimes;
    @BindView(R.id.btn_done)
    ImageView btnDone;
    @BindView(R.id.btn_play)
    ImageView btnPlay;
    @BindView(R.id.main_attachBar)
    AttachBar attachBar;
    @BindView(R.id.main_bubbleContainer)
    FrameLayout bubbleContainer;
    @BindView(R.id.video_total_view)
    View videoTotalView;
    @BindView(R.id.video_right_cursor)
    ImageView videoRightCursor;
    @BindView(R.id.ll_scale)
    LinearLayout llScale;
    @BindView(R.id.scrollView)
    CustomHScrollView scrollView;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_currentTime)
    TextView tvCurrentTime;
    @BindView(R.id.tv_auto)
    TextView tvAuto;
    @BindView(R.id.tv_manual)
    TextView tvManual;
    /**
     * True between showVideoAdjustPanel and hideVideoAdjustPanel.
     */
    public boolean isShow = false;
    private Activity context;
    private VideoAdjustCallback callback;
    private RelativeLayout parentView;
    private PreviewAnimationPanel previewAnimationPanel;
    /** 原时间线上贴纸、音乐 */
    private SparseArray<Attachment> attachments;
    private AnimationAssist animationAssist;
    /**
     * Mirrors the play button's selected state; onPlayClick toggles it and pause clears it.
     */
    private boolean isPlaying = false;

    /**
     * attachments is kept by reference, so retiming and the restore on close change the caller's
     * own Attachment objects.
     */
    public VideoAdjustPanel(Activity context, RelativeLayout parentView,
                            SparseArray<Attachment> attachments, VideoAdjustCallback callback,
                            AnimationAssist animationAssist) {
        this.context = context;
        this.callback = callback;
        this.attachments = attachments;
        this.parentView = parentView;
        this.animationAssist = animationAssist;
        // Inflated without a parent and added right after, so addView supplies RelativeLayout
        // params, which the cast below relies on.
        panelView = (RelativeLayout) LayoutInflater.from(MyApplication.appContext).inflate(R.layout.panel_video_adjust, null, false);
        parentView.addView(panelView);
        ButterKnife.bind(this, panelView);

        RelativeLayout.LayoutParams panelViewParams = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
        panelViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        panelViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Height matches the 225dp slide distance used by the show and hide animations.
        panelViewParams.height = AppContextHolder.dp2px(225);
        panelView.setLayoutParams(panelViewParams);
        panelView.setY(0);

        //插入左右padding
        View contentView = scrollView.getChildAt(0);
        // Half-screen padding on both sides lets scroll offset 0 put time 0 under the screen
        // centre, and lets the last second reach the centre too; the left side is 1dp shorter.
        contentView.setPadding(AppContextHolder.getScreenWidth() / 2 - AppContextHolder.dp2px(1), 0,
                AppContextHolder.getScreenWidth() / 2, 0);
        scrollView.setOnScrollListener(this);

        selectAuto();

        initVideoTotal();

        // The panel passes itself as both the time converter and the callback, so bubble drags
        // come back through onAttachmentTimeChanging.
        attachBar.init(this, this, bubbleContainer);

        if(attachments != null && attachments.size()>0) {
            for(int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.valueAt(i);
                attachBar.addAttachment(attachment);
            }
        }
        attachBar.adjustAllHeight();
        // Snapshot arrays start empty; initOldAttachTime fills them on each show.
        beginTimes = new SparseArray<>();
        endTimes = new SparseArray<>();
    }

    @OnClick(R.id.tv_auto)
    public void onAutoClick() {
        // The confirmation dialog appears until it stores the never-remind flag under this key;
        // once the flag is set, switching happens at once.
        if(!PreferenceHelper.getBoolean("never_remind_auto_click")) {
            CommonRemindDialog commonRemindDialog = new CommonRemindDialog(context, "never_remind_auto_click");
            commonRemindDialog.setTitleText(context.getString(R.string.auto_title))
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeToAuto();
                        }
                    }).show();
        } else {
            changeToAuto();
        }
    }

    /**
     * 变成自动时间线
     */
    private void changeToAuto() {
        // Already in automatic mode, so there is nothing to recompute.
        if(tvAuto.isSelected()) {
            return;
        }
        selectAuto();
        if(attachments != null && attachments.size() > 0) {
            for(int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.valueAt(i);
                if(attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
                    TextSticker textSticker = (TextSticker) attachment;
                    if(textSticker.comesWithTemplate) {
                        // Extra time the duration has gained over the original; template stickers
                        // spread into it according to their delay factors.
                        Long beginEndTime = animationAssist.getDuration() - animationAssist.getOriginalDuration();
                        // Begin is start scaled by 1e6 plus the extra time times sDelay. With
                        // start 1.0, sDelay 0.5 and a 10 s duration over an 8 s original,
                        // 1,000,000 + 2,000,000 * 0.5 gives 2,000,000 µs.
                        attachment.setBeginTime(Float.valueOf(textSticker.textAnimation.autoTime.start * 1e6f +
                                beginEndTime * textSticker.textAnimation.autoTime.sDelay).longValue());
                        attachment.setEndTime(Float.valueOf(textSticker.textAnimation.autoTime.end * 1e6f +
                                beginEndTime * textSticker.textAnimation.autoTime.eDelay).longValue());
                        // Redraws the bubbles after each sticker so the bar matches the new times.
                        attachBar.updateAttachmentsDimension();
                    }
                }
            }
        }
    }

    @OnClick(R.id.tv_manual)
    public void onManualClick() {
        // Manual mode changes only the toggle; attachment times stay as they are.
        if (tvManual.isSelected()) {
            return;
        }
        selectManual();
    }

    public void addAttachment(Attachment attachment) {
        attachBar.addAttachment(attachment);
    }

    public void deleteAttachment(Attachment attachment) {
        attachBar.deleteAttachment(attachment);
    }

    @Override
    public void onAttachmentTimeChanging(Attachment attachment, View bubbleView, int margin) {
        // Drops any pending scroll gesture and stops playback before a bubble is resized.
        scrollView.clearTouchState();
        pause();

        // Indicators are set up once per drag; hideCursorView makes them invisible again when the
        // drag ends.
        if(timeIndicatorLeft.getVisibility() != View.VISIBLE) {
            timeIndicatorLeft.setVisibility(View.VISIBLE);
            timeLabelLeft.setVisibility(View.VISIBLE);
            timeIndicatorRight.setVisibility(View.VISIBLE);
            timeLabelRight.setVisibility(View.VISIBLE);
            // The selected state switches the indicator styling: unselected for stickers, selected
            // for sounds.
            if(attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
                timeIndicatorLeft.setSelected(false);
                timeLabelLeft.setSelected(false);
                timeIndicatorRight.setSelected(false);
                timeLabelRight.setSelected(false);
            } else if(attachment.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
                timeIndicatorLeft.setSelected(true);
                timeLabelLeft.setSelected(true);
                timeIndicatorRight.setSelected(true);
                timeLabelRight.setSelected(true);
            }
        }

        ViewGroup.MarginLayoutParams bubbleViewParams = (ViewGroup.MarginLayoutParams) bubbleView.getLayoutParams();

        // Converts the bubble's content-space margin to screen x. Content starts at half the
        // screen width and is shifted back by the scroll offset.
        int x1 = AppContextHolder.getScreenWidth() / 2 + bubbleViewParams.leftMargin - scrollView.getScrollX();
        // The right edge is the bubble width minus the holder margin on both sides.
        int x2 = x1 + bubbleViewParams.width - 2 * AttachViewHolder.MARGIN;
        timeIndicatorLeft.setX(x1);
        // Labels are centred on their indicator lines.
        timeLabelLeft.setX(x1 - timeLabelLeft.getWidth() / 2);
        timeIndicatorRight.setX(x2);
        timeLabelRight.setX(x2 - timeLabelRight.getWidth() / 2);

        timeLabelLeft.setText(TimeFormatUtils.formatMicrosAsSeconds(attachment.getBeginTime()));
        timeLabelRight.setText(TimeFormatUtils.formatMicrosAsSeconds(attachment.getEndTime()));

        attachBar.updateBubbleDimension(attachment);
    }

    @Override
    public void onAttachmentTimeChanged(Attachment attachment) {
        if(attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
            // Lets the sticker be drawn again and reseeks the preview so the new time range shows
            // at once.
            animationAssist.getStickerPager().getStickerView(attachment.id).hideSelf = false;
            previewAnimationPanel.seekTo(getCurrentTime());
        }else if(attachment.attachmentType == AttachmentType.ATTACHMENT_SOUND){
            // Sound timing changes are pushed straight to the sound controller.
            animationAssist.getSoundController().updateSound((SoundAttachment) attachment);
        }
        hideCursorView();
    }

    @Override
    public long timeForWidth(int margin) {
        // Pixels to microseconds: margin / UNITWIDTH gives seconds, times 1e6. At a density where
        // UNITWIDTH is 153 px, 306 px gives 2,000,000 µs.
        return (long) (1.0f * margin / UNITWIDTH * 1e6f);
    }

    @Override
    public int widthForTime(long time) {
        // Inverse of timeForWidth: 2,000,000 µs at 153 px per second gives 306 px.
        return (int) (time * UNITWIDTH / 1e6f);
    }

    @Override
    public int maxWidth() {
        // Full duration in pixels using fractional seconds, so 7.5 s gives 7.5 units, while
        // MIN_WIDTH computed from the same duration gives 7.
        return (int) (animationAssist.getDuration() / 1e6 * UNITWIDTH);
    }

    @Override
    public long getCurrentTime() {
        // Time 0 sits at the screen centre when the scroll offset is 0, so the scroll offset alone
        // gives the playhead time.
        return timeForWidth(scrollView.getScrollX());
    }

    private void initVideoTotal() {
        long duration = animationAssist.getDuration();
        // Integer division truncates to whole seconds: 7,500,000 µs gives 7 * UNITWIDTH.
        MIN_WIDTH = (int) (duration / 1000000 * UNITWIDTH);
        MAX_WIDTH = UNITWIDTH * 30;
        RelativeLayout.LayoutParams videoTotalViewParams = (RelativeLayout.LayoutParams) videoTotalView.getLayoutParams();
        videoTotalViewParams.width = MIN_WIDTH;
        videoTotalView.setLayoutParams(videoTotalViewParams);
        tvTotal.setText(context.getString(R.string.total) + " " + TimeFormatUtils.formatMicrosAsSeconds(animationAssist.getDuration()));

        RelativeLayout.LayoutParams videoRightCursorParams = (RelativeLayout.LayoutParams) videoRightCursor.getLayoutParams();
        // The right cursor sits OFFSETWIDTH left of the bar's end.
        videoRightCursorParams.leftMargin = MIN_WIDTH - OFFSETWIDTH;
        videoRightCursor.setLayoutParams(videoRightCursorParams);
        videoRightCursor.setOnTouchListener(videoTotalTouchListener);

        tvCurrentTime.setText(TimeFormatUtils.formatMicrosAsSeconds(getCurrentTime()));

        initScale();
        // Until the first cursor drag ends, scrolling is capped at MIN_WIDTH; the end of that drag
        // replaces this cap with the live bar width.
        scrollView.setMaxScrollXSupplier(()-> MIN_WIDTH);
    }

    private void initScale() {
        RelativeLayout.LayoutParams videoScaleViewParams = (RelativeLayout.LayoutParams) llScale.getLayoutParams();
        // The extra 9dp leaves room for the last label past the thirtieth second.
        videoScaleViewParams.width = MAX_WIDTH + AppContextHolder.dp2px(9);
        llScale.setLayoutParams(videoScaleViewParams);

        // Each label is 18dp wide plus a 33dp gap, or 51dp per step, the same as UNITWIDTH, so
        // label i lines up with second i.
        for (int i = 0; i < 31; i++) {
            TextView tv = new ScaleTextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppContextHolder.dp2px(18), AppContextHolder.dp2px(16));
            if (i != 0) {
                params.leftMargin = AppContextHolder.dp2px(33);
            }
            tv.setText("" + i);
            llScale.addView(tv, params);
        }
    }

    /**
     * Drag handler for the right cursor, which changes the total duration.
     */
    private View.OnTouchListener videoTotalTouchListener = new View.OnTouchListener() {

        // Cursor margin at the moment the finger went down.
        private int beginMarginLeft;
        private float beginXLeft;
        // Finger position at ACTION_DOWN in timeline content coordinates.
        private float beginTouchX;
        // Auto-scroll step in pixels per tick; a negative value scrolls left.
        private int offsetX = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float moveX = event.getRawX();
            RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams) videoRightCursor.getLayoutParams();
            RelativeLayout.LayoutParams totalParams = (RelativeLayout.LayoutParams) videoTotalView.getLayoutParams();

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The scroll cap is lifted and user scrolling is turned off during the drag, so
                // only auto-scroll moves the content.
                scrollView.setMaxScrollXSupplier(null);
                scrollView.setCanScroll(false);
                // Raw screen x minus half the screen plus the scroll offset gives the content
                // position, so later auto-scroll shifts count as cursor movement.
                beginTouchX = moveX - (AppContextHolder.getScreenWidth() / 2) + scrollView.getScrollX();
                beginMarginLeft = cursorParams.leftMargin;

            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float curX = moveX - (AppContextHolder.getScreenWidth() / 2) + scrollView.getScrollX();
                // Clamped between MIN_WIDTH and MAX_WIDTH, each minus OFFSETWIDTH, so the duration
                // stays between the starting whole seconds and 30 seconds.
                int newMargin = (int) Math.max(MIN_WIDTH - OFFSETWIDTH, Math.min(MAX_WIDTH - OFFSETWIDTH, beginMarginLeft + (curX - beginTouchX)));

                onMoveTotalTime(newMargin, cursorParams, totalParams);

                // Each move stops any running auto-scroll loop; the code below restarts it only
                // while the finger is still near an edge.
                if (totalScrollHandler != null) {
                    totalScrollHandler.removeCallbacksAndMessages(null);
                }

                // auto-scroll when the finger gets close to either screen edge
                if (AppContextHolder.getScreenWidth() - moveX <= AttachViewHolder.LOOP_SCROLL) {
                    // Speed grows with depth into the edge zone: a finger 10 px inside it gives a
                    // step of 2 px per tick.
                    offsetX = (int) ((AttachViewHolder.LOOP_SCROLL - (AppContextHolder.getScreenWidth() - moveX)) / 5);
                } else if (moveX <= AttachViewHolder.LOOP_SCROLL) {
                    offsetX = -(int) ((AttachViewHolder.LOOP_SCROLL - moveX) / 5);
                } else {
                    offsetX = 0;
                }
                if (offsetX != 0) {
                    if (totalScrollHandler == null) {
                        // Created lazily on the first edge scroll, then reused for the rest of the
                        // panel's life.
                        totalScrollHandler = new TotalScrollHandler(context, scrollView, VideoAdjustPanel.this);
                    }
                    totalScrollHandler.setScrollX(offsetX);
                    // Starts the self-repeating loop in TotalScrollHandler.handleMessage.
                    totalScrollHandler.sendEmptyMessage(0);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                scrollView.setCanScroll(true);
                if (totalScrollHandler != null) {
                    totalScrollHandler.removeCallbacksAndMessages(null);
                }
                // Scrolling is capped at the new bar width, and a scroll already past it is pulled
                // back so the playhead stays inside the duration.
                scrollView.setMaxScrollXSupplier(()-> videoTotalView.getLayoutParams().width);
                if (scrollView.getScrollX() > videoTotalView.getLayoutParams().width){
                    scrollView.scrollTo(videoTotalView.getLayoutParams().width,0);
                }
            }
            // Consumes every event so the scroll view never receives the cursor drag.
            return true;
        }
    };

    private TotalScrollHandler totalScrollHandler;

    /**
     * Applies a cursor margin: recomputes the total time, adjusts attachments, stores the duration
     * and resizes the cursor and bar. Both finger moves and each auto-scroll tick call it.
     */
    public void onMoveTotalTime(int newMargin, RelativeLayout.LayoutParams cursorParams, RelativeLayout.LayoutParams totalParams) {

        cursorParams.leftMargin = newMargin;
        // Bar width in pixels to microseconds. With margin 290, OFFSETWIDTH 60 and UNITWIDTH 153,
        // 350 / 153 s gives about 2,287,581 µs.
        long totalTime = (long) ((newMargin + OFFSETWIDTH) * 1f / UNITWIDTH * 1e6f);

        // Growing: only the selected bubble is extended, and only when its end shows the same
        // formatted time as the old duration, meaning it ran to the end.
        if (totalTime > animationAssist.getDuration()) {
            if (attachBar.getCurBubbleHolder() != null && TimeFormatUtils.formatMicrosAsSeconds(attachBar.getCurBubbleHolder().attachment.getEndTime())
                    .equals(TimeFormatUtils.formatMicrosAsSeconds(animationAssist.getDuration()))) {
                if(attachBar.getCurBubbleHolder().attachment.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
                    // A sound cannot end past its own length.
                    attachBar.getCurBubbleHolder().attachment.setEndTime(Math.min(totalTime, ((SoundAttachment)attachBar.getCurBubbleHolder().attachment).totalDuration));
                } else {
                    attachBar.getCurBubbleHolder().attachment.setEndTime(totalTime);
                }
                attachBar.getCurBubbleHolder().resetDimension();
                attachBar.getOnlyAttachHolder().initDimension(attachBar.getCurBubbleHolder().attachment);
            }
        } else if (totalTime < animationAssist.getDuration() && attachBar.getAttachments() != null && attachBar.getAttachments().size() > 0) {
            for (Attachment attachment : attachBar.getAttachments()) {
                if (attachment.getEndTime() > totalTime) {
                    attachment.setEndTime(totalTime);
                }
                AttachBubbleHolder attachViewHolder = attachBar.getHolder(attachment.id);
                attachViewHolder.resetDimension();
                if (attachBar.getCurBubbleHolder() != null && attachBar.getCurBubbleHolder().attachment == attachment) {
                    attachBar.getOnlyAttachHolder().initDimension(attachment);
                }
            }
        }

        // maxWidth, playback and the automatic timing all read this stored duration.
        animationAssist.setDuration(totalTime);
        videoRightCursor.setLayoutParams(cursorParams);

        // Bar width is the margin plus OFFSETWIDTH, the inverse of how the cursor is placed.
        totalParams.width = newMargin + OFFSETWIDTH;
        videoTotalView.setLayoutParams(totalParams);

        tvTotal.setText(context.getString(R.string.total) + " " +
                TimeFormatUtils.formatMicrosAsSeconds(totalTime) + "s"
        );
    }

    /**
     * INVISIBLE rather than GONE keeps the labels' measured widths, which are used to centre them
     * on the next drag.
     */
    private void hideCursorView() {
        if(timeIndicatorLeft.getVisibility() == View.VISIBLE) {
            timeIndicatorLeft.setVisibility(View.INVISIBLE);
            timeLabelLeft.setVisibility(View.INVISIBLE);
            timeIndicatorRight.setVisibility(View.INVISIBLE);
            timeLabelRight.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.btn_close)
    public void onCloseClick() {
        // Restores the times snapshotted on show using the same keys, then refreshes sticker
        // visibility on the pager.
        if(attachments != null && attachments.size() > 0) {
            for(int i = 0; i < attachments.size(); i++) {
                int key = attachments.keyAt(i);
                Attachment attachment = attachments.get(key);
                attachment.setBeginTime(beginTimes.get(key));
                attachment.setEndTime(endTimes.get(key));
            }
            animationAssist.getStickerPager().updateStickerShowOnPager();
        }
        hideVideoAdjustPanel();
    }

    @OnClick(R.id.btn_done)
    public void onDoneClick() {
        if(callback != null) {
            // Reports the playhead time so the host can continue from it.
            callback.onVideoAdjustDoneClcik(getCurrentTime());
        }
        hideVideoAdjustPanel();
    }

    /**
     * Toggles playback. Starting polls every 10 ms until the preview reports its audio stopped,
     * then plays from the playhead to the current duration.
     */
    @OnClick(R.id.btn_play)
    public void onPlayClick() {
        scrollView.clearTouchState();
        if(isPlaying) {
            isPlaying = false;
            btnPlay.setSelected(false);
            previewAnimationPanel.pause();
        } else {
            isPlaying = true;
            btnPlay.setSelected(true);
            ((EditActivity) context).runAsync(
                    () -> {
                        // play is called only after this loop sees the audio stopped, so a new
                        // start never overlaps the previous audio.
                        while(true) {
                            if(!previewAnimationPanel.isAudioStopped()) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                break;
                            }
                        }
                    },
                    () -> {
                        previewAnimationPanel.play(getCurrentTime(), animationAssist.getDuration());
                    }
            );
        }
    }

    /**
     * 切换自动时间线
     */
    private void selectAuto() {
        tvAuto.setSelected(true);
        tvManual.setSelected(false);
    }

    /**
     * 切换手动时间线
     */
    private void selectManual() {
        tvAuto.setSelected(false);
        tvManual.setSelected(true);
    }

    /**
     * 暂停播放
     */
    private void pause() {
        // Shared stop path for bubble drags, user scrolls, the end of playback and hiding.
        isPlaying = false;
        btnPlay.setSelected(false);
        previewAnimationPanel.pause();
    }

    /**
     * 展示
     */
    public void showVideoAdjustPanel() {
        // Slides the panel up by its 225dp height.
        ObjectAnimator animator = ObjectAnimator.ofFloat(panelView,
                View.TRANSLATION_Y, AppContextHolder.dp2px(225), 0);
        animator.setDuration(500);
        animator.start();
        isShow = true;
        // Brought to the front so it draws over its siblings in parentView.
        parentView.bringChildToFront(panelView);
        // Registers for progress so playback moves the scroll view.
        previewAnimationPanel.setPlayCallback(this);
        attachBar.updateAttachmentsViews();
        // The snapshot is retaken on every show, so close undoes only the changes made since then.
        initOldAttachTime();
        attachBar.updateAttachmentsDimension();
    }

    /**
     * 隐藏
     */
    public void hideVideoAdjustPanel() {
        isShow = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(panelView,
                View.TRANSLATION_Y, 0, AppContextHolder.dp2px(225));
        animator.setDuration(500);
        animator.start();
        // Stops playback before the preview panel is hidden.
        pause();

        animationAssist.getStickerPager().updateAllStickerShowOnPager();
        previewAnimationPanel.hidePreviewAnimationPanel();

        if(callback != null) {
            callback.onVideoAdjustHide();
        }
    }

    private void initOldAttachTime() {
        // Cleared first so keys from removed attachments do not linger.
        beginTimes.clear();
        endTimes.clear();
        if(attachments != null && attachments.size() > 0) {
            for(int i = 0; i < attachments.size(); i++) {
                int key = attachments.keyAt(i);
                beginTimes.put(key, attachments.get(key).getBeginTime());
                endTimes.put(key, attachments.get(key).getEndTime());
            }
        }
    }

    @Override
    public void onScrollChanged(boolean fromUser, int l, int t, int oldl, int oldt) {
        // Only user scrolls pause and reseek; scrolls caused by playback progress must not stop
        // playback.
        if(fromUser){
            pause();
            previewAnimationPanel.seekTo(getCurrentTime());
        }
        // The current-time label updates on every scroll, from the user or from code.
        tvCurrentTime.setText(TimeFormatUtils.formatMicrosAsSeconds(getCurrentTime()));
    }

    @Override
    public void onPlayProgressChanged(long time) {
        // The scroll is posted to the main thread through ThreadUtils2, because views must be
        // changed there.
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Keeps the playhead under the screen centre at the playing time.
                scrollView.scrollTo(widthForTime(time), 0);
            }
        });
    }

    @Override
    public void onPlayToEnd() {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // At the end, rewinds the view and the preview to time 0 and resets the play
                // button.
                scrollView.scrollTo(0, 0);
                previewAnimationPanel.seekTo(0L);
                pause();
            }
        });
    }

    /**
     * Auto-scroll loop: each message scrolls by scrollX, moves the cursor by the same amount, then
     * re-sends itself 20 ms later until removeCallbacksAndMessages is called.
     */
    private static class TotalScrollHandler extends Handler {
        private CustomHScrollView scrollView;
        private VideoAdjustPanel videoAdjustPanel;
        private RelativeLayout.LayoutParams cursorParams;
        private RelativeLayout.LayoutParams videoTotalParams;
        private int scrollX = 0;
        /**
         * Held weakly so a pending message does not keep the activity alive; the loop stops once
         * it is gone or finishing.
         */
        private final WeakReference<Activity> mActivty;

        public TotalScrollHandler(Activity activity, CustomHScrollView scrollView, VideoAdjustPanel videoAdjustPanel) {

            mActivty = new WeakReference<Activity>(activity);
            this.scrollView = scrollView;
            this.videoAdjustPanel = videoAdjustPanel;
            // Layout params are captured once and changed in place by onMoveTotalTime.
            cursorParams = (RelativeLayout.LayoutParams) videoAdjustPanel.videoRightCursor.getLayoutParams();
            videoTotalParams = (RelativeLayout.LayoutParams) videoAdjustPanel.videoTotalView.getLayoutParams();
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = mActivty.get();
            super.handleMessage(msg);
            if (activity != null && !activity.isFinishing()) {
                if (scrollView != null) {
                    scrollView.scrollBy(scrollX, 0);
                    // Re-posting here keeps the loop running; removeCallbacksAndMessages in the
                    // touch listener ends it.
                    sendEmptyMessageDelayed(msg.what, 20);
                }
                if (videoAdjustPanel != null) {
                    // Same clamp as a finger move, so auto-scroll cannot push the duration outside
                    // the MIN and MAX range.
                    int newMarginLeft = (int) Math.max(videoAdjustPanel.MIN_WIDTH - OFFSETWIDTH, Math.min(videoAdjustPanel.MAX_WIDTH - OFFSETWIDTH, cursorParams.leftMargin + scrollX));
                    videoAdjustPanel.onMoveTotalTime(newMarginLeft, cursorParams, videoTotalParams);
                }
            }
        }

        public void setScrollX(int scrollX) {
            this.scrollX = scrollX;
        }
    }

    /**
     * Events sent from the panel to its host: attachment taps, done with the playhead time, and
     * hide.
     */
    public interface VideoAdjustCallback {
        void onAttachClick(Attachment attachment);
        void onVideoAdjustDoneClcik(long currentProgress);
        void onVideoAdjustHide();
    }

    /**
     * Forwards bubble taps from the AttachBar to the host.
     */
    @Override
    public void onAttachmentClick(Attachment attachment) {
        if(callback != null) {
            callback.onAttachClick(attachment);
        }
    }

    /**
     * Must be set before showing, playing, scrolling or editing bubbles, since those paths call it
     * with no null check.
     */
    public void setPreviewAnimationPanel(PreviewAnimationPanel previewAnimationPanel) {
        this.previewAnimationPanel = previewAnimationPanel;
    }
}
