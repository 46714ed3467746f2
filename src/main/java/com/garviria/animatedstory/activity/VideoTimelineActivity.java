/*
 * Hosts the timeline screen where the user stretches or shrinks a project's total length and
 * retimes its stickers and sound against a scrolling ruler, with a video preview above. The
 * horizontal scroll offset is the playhead: scroll position in pixels maps to microseconds through
 * PIXELS_PER_SECOND, and scrolling seeks the player while playback scrolls the view back. Dragging
 * the right cursor goes through moveCursor, which sets the project duration and pulls attachment
 * end times along. Attachment times and duration are recorded when the screen opens, restored on
 * close, and pushed to EditUndoManager as a before/after record on done.
 */
package com.garviria.animatedstory.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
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

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.attachment.AttachBar;
import com.garviria.animatedstory.attachment.AttachBarCallback;
import com.garviria.animatedstory.attachment.AttachViewHolder;
import com.garviria.animatedstory.attachment.entity.Attachment;
import com.garviria.animatedstory.attachment.entity.AttachmentType;
import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.attachment.entity.StickerAttachment;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.billing.EditUndoManager;
import com.garviria.animatedstory.billing.EditorState;
import com.garviria.animatedstory.common.VideoTextureView;
import com.garviria.animatedstory.dialog.CommonRemindDialog;
import com.garviria.animatedstory.player.VideoPlayer2;
import com.garviria.animatedstory.util.AnimationAssist;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.TimeFormatUtils;
import com.garviria.animatedstory.util.TimelineController;
import com.garviria.animatedstory.view.CustomHScrollView;
import com.garviria.animatedstory.view.MusicCropEditPanel;
import com.garviria.animatedstory.view.ScaleTextView;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.util.ThreadUtils;
import com.strange.androidlib.base.BaseActivity;
import com.strange.androidlib.util.AppContextHolder;

import app.analytics.AnalyticsTracker;

import java.lang.ref.WeakReference;

/**
 * Acts as the TimelineController for the attachment bar, listens to its own scroll view and to the
 * player's progress, and receives the music crop panel's hide callback.
 */
public class VideoTimelineActivity extends BaseActivity implements TimelineController, CustomHScrollView.OnScrollChangeListener, AttachBarCallback, VideoPlayer2.PlayListener, MusicCropEditPanel.MusicCropCallback {
    /**
     * Scale shared by every pixel/time conversion here; one second of project time occupies 50dp
     * of timeline width.
     */
    public static final int PIXELS_PER_SECOND = AppContextHolder.dpToPx(50f);
    /**
     * Values of the "mode" intent extra: attached mode loads all stickers into the timeline,
     * standalone mode opens straight into the music crop panel and closes when it hides.
     */
    public static final int MODE_ATTACHED = 1;
    public static final int MODE_STANDALONE = 2;
    /**
     * Width of the right drag cursor; the cursor's left margin is always the timeline width minus
     * this, so its right edge marks the end of the project.
     */
    public static final int CURSOR_WIDTH = AppContextHolder.dpToPx(20f);
    @BindView(R.id.rl_contain)
    RelativeLayout rlContain;
    @BindView(R.id.tv_manual)
    TextView tvManual;
    @BindView(R.id.tv_auto)
    TextView tvAuto;
    @BindView(R.id.scrollView)
    CustomHScrollView scrollView;
    @BindView(R.id.rl_surfaceview)
    RelativeLayout rlSurfaceView;
    private VideoTextureView videoView;
    private AnimationAssist projectManager;
    private VideoPlayer2 playbackController;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.video_right_cursor)
    ImageView videoRightCursor;
    @BindView(R.id.video_total_view)
    View videoTotalView;
    @BindView(R.id.ll_scale)
    LinearLayout llScale;
    /**
     * Pixel bounds for the timeline end: minCursorX is the project's minimum duration in pixels,
     * maxCursorX is a fixed 30 seconds; AutoScrollHandler reads both when it moves the cursor.
     */
    public int minCursorX;
    public int maxCursorX;
    /**
     * True between a play tap and stopPlayback; while true, scroll changes do not seek, so
     * progress-driven scrolling does not fight the player.
     */
    private boolean isPlaying = false;
    @BindView(R.id.tv_currentTime)
    TextView tvCurrentTime;
    @BindView(R.id.main_bubbleContainer)
    FrameLayout bubbleContainer;
    @BindView(R.id.main_attachBar)
    AttachBar attachBar;
    @BindView(R.id.tv_total1)
    TextView tvTotal1;
    @BindView(R.id.btn_play)
    ImageView btnPlay;
    @BindView(R.id.time_indicator_left)
    View timeIndicatorLeft;
    @BindView(R.id.time_indicator_right)
    View timeIndicatorRight;
    @BindView(R.id.time_label_left)
    TextView timeLabelLeft;
    @BindView(R.id.time_label_right)
    TextView timeLabelRight;
    /**
     * Attachments taken from the sticker layer, keyed by attachment id; loaded only in attached
     * mode, so it stays null in standalone mode.
     */
    private SparseArray<Attachment> attachments;
    /**
     * Begin and end times per attachment id as they were when init ran, used to undo edits on
     * close and to detect changes on done.
     */
    private SparseArray<Long> beginTimes;
    private SparseArray<Long> endTimes;
    /**
     * Copies of the attachments and of the global sound taken in init, serving as the "before"
     * half of the undo record.
     */
    private SparseArray<Attachment> snapshotAttachments;
    private SoundAttachment snapshotSound;
    private int editMode = 1;
    /**
     * Project duration in microseconds when the screen opened; restored on close and compared on
     * done to see whether the length changed.
     */
    private long initialDuration;
    private MusicCropEditPanel musicCropPanel;
    /**
     * Set by moveCursor when a cursor drag trims a sound's end; checked on finger up so the sound
     * player is refreshed once per drag instead of on every move.
     */
    private boolean attachmentsChanged = false;

    /**
     * Drives dragging of the right cursor: positions are measured in content coordinates so the
     * cursor follows the finger even while the view auto-scrolls underneath it.
     */
    private View.OnTouchListener cursorTouchListener = new View.OnTouchListener() {

        // touchAnchorX and startMarginLeft capture where the drag began; autoScrollVelocity is the
        // pixels per tick sent to AutoScrollHandler.
        private float touchAnchorX;
        private int startMarginLeft;
        private int autoScrollVelocity = 0;
        private float touchStartOffset;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getRawX();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoRightCursor.getLayoutParams();
            RelativeLayout.LayoutParams timelineLp = (RelativeLayout.LayoutParams) videoTotalView.getLayoutParams();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Removing the scroll cap lets auto-scroll run past the current timeline end while
                // the user lengthens it, and disabling scrolling keeps the drag from also panning
                // the view.
                scrollView.setMaxScrollXSupplier(null);
                scrollView.setCanScroll(false);
                // Converts the raw screen x into a content x: the content is padded by half the
                // screen width, so subtracting that and adding scrollX gives the position on the
                // timeline.
                touchAnchorX = x - AppContextHolder.getScreenWidth() / 2 + scrollView.getScrollX();
                startMarginLeft = lp.leftMargin;
                attachmentsChanged = false;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // New left margin is the start margin plus the finger's travel in content
                // coordinates, clamped so the duration stays between the minimum duration and 30
                // seconds.
                int target = (int) Math.max(minCursorX - CURSOR_WIDTH,
                        Math.min(maxCursorX - CURSOR_WIDTH,
                                startMarginLeft + (x - AppContextHolder.getScreenWidth() / 2 + scrollView.getScrollX() - touchAnchorX)));
                moveCursor(target, lp, timelineLp);
                // Each move cancels any running auto-scroll loop so at most one loop is pending;
                // it is restarted below only if the finger is still near an edge.
                if (autoScrollHandler != null) {
                    autoScrollHandler.removeCallbacksAndMessages(null);
                }
                // Speed grows as the finger nears an edge: if LOOP_SCROLL were 100 and the finger
                // were 40 px from the right edge, the step would be (100 - 40) / 5 = 12 px per
                // tick; near the left edge the step is negative.
                if ((AppContextHolder.getScreenWidth() - x) <= AttachViewHolder.LOOP_SCROLL) {
                    autoScrollVelocity = (int) ((AttachViewHolder.LOOP_SCROLL - (AppContextHolder.getScreenWidth() - x)) / 5.0f);
                } else if (x <= AttachViewHolder.LOOP_SCROLL) {
                    autoScrollVelocity = -(int) ((AttachViewHolder.LOOP_SCROLL - x) / 5.0f);
                } else {
                    autoScrollVelocity = 0;
                }
                String message = "onTouch: " + target + "  " + autoScrollVelocity + "  " + scrollView.getScrollX();
                if (autoScrollVelocity != 0) {
                    if (autoScrollHandler == null) {
                        autoScrollHandler = new AutoScrollHandler(VideoTimelineActivity.this, scrollView);
                    }
                    autoScrollHandler.setScrollStep(autoScrollVelocity);
                    autoScrollHandler.sendEmptyMessage(0);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {

                try {
                    scrollView.setCanScroll(true);
                    if (autoScrollHandler != null) {
                        autoScrollHandler.removeCallbacksAndMessages(null);
                    }
                    // The sound player is rebuilt only when this drag actually trimmed a sound and
                    // the global sound has a file to load.
                    if (attachmentsChanged) {//更新音频设置
                        if (EditorState.getInstance().soundAttachment != null &&
                                EditorState.getInstance().soundAttachment.filepath != null) {
                            projectManager.getSoundPlayer().updateSound(EditorState.getInstance().soundAttachment);
                        }
                    }
                    // Restores the scroll cap at the new timeline width and pulls the view back if
                    // the playhead ended beyond the shortened timeline.
                    scrollView.setMaxScrollXSupplier(() -> videoTotalView.getLayoutParams().width);
                    if (scrollView.getScrollX() > videoTotalView.getLayoutParams().width) {
                        scrollView.scrollTo(videoTotalView.getLayoutParams().width, 0);
                    }
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                }

            }
            return true;
        }
    };

    /**
     * Sound opens the crop panel over the timeline, built once and reused on later taps; any other
     * attachment closes the screen and hands the tapped attachment back through EditorState.
     */
    private void handleAttachmentClick(Attachment attachment) {
        if (attachment.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
            playbackController.stop();
            if (musicCropPanel == null) {
                musicCropPanel = new MusicCropEditPanel(this, rlContain, playbackController, this);
            }
            musicCropPanel.showMusicCropEditPanel(false);
        } else {
            finishEditing(false, attachment);
        }
    }

    /**
     * Resets the play flag and button state along with the player so all three stay in step; used
     * by pause, scroll, drag and end-of-playback paths.
     */
    private void stopPlayback() {
        isPlaying = false;
        btnPlay.setSelected(false);
        playbackController.stop();
    }

    private void selectAutoMode() {
        tvAuto.setSelected(true);
        tvManual.setSelected(false);
    }

    private void selectManualMode() {
        tvAuto.setSelected(false);
        tvManual.setSelected(true);
    }

    /**
     * When the label that scrolls with the timeline has moved to within 8dp of the screen's left
     * edge, a second copy is shown in its place, and the copy's text is refreshed on every call.
     */
    private void updateTotalTimeLabel() {


        int[] location = new int[2];
        tvTotal.getLocationOnScreen(location);
        if (location[0] < AppContextHolder.dpToPx(8f)) {
            tvTotal1.setVisibility(View.VISIBLE);
            tvTotal.setVisibility(View.INVISIBLE);
        } else {
            tvTotal.setVisibility(View.VISIBLE);
            tvTotal1.setVisibility(View.INVISIBLE);
        }
        tvTotal1.setText(tvTotal.getText());
    }

    /**
     * Must run after projectManager and attachments are set; it lays out the ruler and cursor,
     * fills the attachment bar, then records times and snapshots so later comparisons start from
     * this state.
     */
    private void init() {
        // Half-screen padding on both sides puts timeline time zero under the screen's centre line
        // at scroll 0, and lets the end reach the centre at full scroll, so scrollX alone gives
        // the playhead time.
        scrollView.getChildAt(0).setPadding(AppContextHolder.getScreenWidth() / 2 - AppContextHolder.dpToPx(1f),
                0, AppContextHolder.getScreenWidth() / 2, 0);
        scrollView.setOnScrollListener(this);
        selectAutoMode();
        layoutTimeline();
        attachBar.init(this, this, bubbleContainer);
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.valueAt(i);
                if (attachment.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
                    // Sound entries without a file path are left out of the bar; all other
                    // attachments are added.
                    if (!TextUtils.isEmpty(((SoundAttachment) attachment).filepath)) {
                        attachBar.addAttachment(attachment);
                    }
                } else {
                    attachBar.addAttachment(attachment);
                }
            }
        }
        attachBar.adjustAllHeight();
        beginTimes = new SparseArray<>();
        endTimes = new SparseArray<>();
        // beginTimes and endTimes are recreated just before recording, so this method relies on
        // them being non-null.
        recordTimeRanges();
        createSnapshots();
    }

    /**
     * Builds an "after" copy of every sound and sticker attachment and of the global sound, then
     * pushes an undo record holding the snapshots as "before" only if the duration or some
     * attachment's begin or end time differs from what init recorded.
     */
    private void applyTemplateChanges() {
        SparseArray<Attachment> attachmentsTobeApplied = new SparseArray<>();
        if (attachments != null) {
            for (int i = 0; i < attachments.size(); i++) {
                if (attachments.valueAt(i) instanceof SoundAttachment) {
                    SoundAttachment tobeApplied = new SoundAttachment();
                    // Copies both through the SoundAttachment overload and the Attachment overload
                    // of copyValue; stickers use only the Attachment one.
                    tobeApplied.copyValue((SoundAttachment) attachments.valueAt(i));
                    tobeApplied.copyValue(attachments.valueAt(i));
                    attachmentsTobeApplied.put(attachments.keyAt(i), tobeApplied);
                } else if (attachments.valueAt(i) instanceof StickerAttachment) {
                    StickerAttachment tobeApplied = new StickerAttachment();
                    tobeApplied.copyValue(attachments.valueAt(i));
                    attachmentsTobeApplied.put(attachments.keyAt(i), tobeApplied);
                }
            }
        }

        // An empty SoundAttachment is still passed when no global sound exists, so the record
        // always has a sound value.
        SoundAttachment soundAttachmentTobeApplied = new SoundAttachment();
        if (EditorState.getInstance().soundAttachment != null) {
            soundAttachmentTobeApplied.copyValue(EditorState.getInstance().soundAttachment);
            soundAttachmentTobeApplied.copyValue((Attachment) EditorState.getInstance().soundAttachment);
        }

        // A duration change alone is enough; the per-attachment scan runs only when the duration
        // is unchanged.
        boolean haveChanged = (initialDuration != projectManager.getDuration());
        if (attachments != null && beginTimes != null && !haveChanged) {
            // Attachments missing from the recorded maps are skipped, so an attachment added after
            // init never marks a change here; the loop also stops at the shorter of the two sizes.
            for (int i = 0; i < attachments.size() && i < beginTimes.size(); i++) {
                int sid = attachments.keyAt(i);
                Attachment sa = attachments.get(sid);
                if (sa == null) {
                    continue;
                }
                if (beginTimes.get(sid) == null) {
                    continue;
                }
                if (sa.getBeginTime() != beginTimes.get(sid) || sa.getEndTime() != endTimes.get(sid)) {
                    haveChanged = true;
                    break;
                }
            }
        }

        // Changes to fields other than begin and end time, with the duration unchanged, push no
        // record.
        if (haveChanged) {
            EditUndoManager.push(0, EditUndoManager.createAttachmentRecord(
                    snapshotAttachments,
                    attachmentsTobeApplied,
                    snapshotSound,
                    soundAttachmentTobeApplied,
                    initialDuration,
                    projectManager.getDuration()));
        }
    }

    /**
     * Switching to auto recomputes template text timings, which can discard manual edits, so the
     * user is asked first when any template sticker's times differ from its auto timing, unless
     * the remind preference is set.
     */
    @OnClick(R.id.tv_auto)
    public void onAutoClick() {
        if (tvAuto.isSelected()) {
            return;
        }

        boolean haveChanged = false;
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.valueAt(i);
                if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
                    TextSticker ts = ((TextSticker) attachment);
                    if (ts.comesWithTemplate) {
                        // Auto timing: begin = start seconds in microseconds plus the extra length
                        // beyond the minimum times sDelay; with start 1.5, sDelay 0.5, duration 12
                        // s and minimum 10 s, begin = 1,500,000 + 2,000,000 × 0.5 = 2,500,000 µs.
                        long offset = projectManager.getDuration() - projectManager.getMinDuration();
                        long autoBegin = Float.valueOf(ts.textAnimation.autoTime.start * 1000000 + offset * ts.textAnimation.autoTime.sDelay).longValue();
                        long autoEnd = Float.valueOf(ts.textAnimation.autoTime.end * 1000000 + offset * ts.textAnimation.autoTime.eDelay).longValue();
                        if (attachment.getBeginTime() != autoBegin || attachment.getEndTime() != autoEnd) {
                            haveChanged = true;
                            break;
                        }
                    }
                }
            }
        }

        // If nothing differs, or the preference is set, auto timing is applied at once without a
        // dialog.
        if (haveChanged && !PreferenceHelper.getBoolean("never_remind_auto_click")) {
            new CommonRemindDialog(this, "never_remind_auto_click")
                    .setLabel(getString(R.string.auto_title))
                    .setYesClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyAutoTiming();
                        }
                    })
                    .show();
        } else {
            applyAutoTiming();
        }
    }

    /**
     * Same formula as the check in onAutoClick, now written into each template text sticker;
     * non-template stickers and sounds keep their times.
     */
    private void applyAutoTiming() {
        AnalyticsTracker.logEvent("动态模板编辑_timeline_auto");
        selectAutoMode();
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.valueAt(i);
                if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
                    TextSticker ts = ((TextSticker) attachment);
                    if (ts.comesWithTemplate) {
                        long offset = projectManager.getDuration() - projectManager.getMinDuration();
                        long autoBegin = Float.valueOf(ts.textAnimation.autoTime.start * 1000000 + offset * ts.textAnimation.autoTime.sDelay).longValue();
                        long autoEnd = Float.valueOf(ts.textAnimation.autoTime.end * 1000000 + offset * ts.textAnimation.autoTime.eDelay).longValue();
                        attachment.setBeginTime(autoBegin);
                        attachment.setEndTime(autoEnd);
                        // The bar's dimensions are refreshed once per updated sticker inside the
                        // loop.
                        attachBar.updateAttachmentsDimension();
                    }
                }
            }
        }
    }

    /**
     * Only the left indicator's visibility is checked, as the four views are always shown and
     * hidden together.
     */
    private void hideTimeIndicators() {
        if (timeIndicatorLeft.getVisibility() == View.VISIBLE) {
            timeIndicatorLeft.setVisibility(View.INVISIBLE);
            timeLabelLeft.setVisibility(View.INVISIBLE);
            timeIndicatorRight.setVisibility(View.INVISIBLE);
            timeLabelRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keys follow the attachments' ids, so restoring on close can look each attachment up by its
     * own id.
     */
    private void recordTimeRanges() {
        beginTimes.clear();
        endTimes.clear();
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                int sid = attachments.keyAt(i);
                beginTimes.put(sid, attachments.get(sid).getBeginTime());
                endTimes.put(sid, attachments.get(sid).getEndTime());
            }
        }
    }

    private void createSnapshots() {
        snapshotAttachments = new SparseArray<>();
        if (attachments != null) {
            for (int i = 0; i < attachments.size(); i++) {
                if (attachments.valueAt(i) instanceof SoundAttachment) {
                    SoundAttachment tobeApplied = new SoundAttachment();
                    tobeApplied.copyValue((SoundAttachment) attachments.valueAt(i));
                    tobeApplied.copyValue(attachments.valueAt(i));
                    snapshotAttachments.put(attachments.keyAt(i), tobeApplied);
                } else if (attachments.valueAt(i) instanceof StickerAttachment) {
                    StickerAttachment tobeApplied = new StickerAttachment();
                    tobeApplied.copyValue(attachments.valueAt(i));
                    snapshotAttachments.put(attachments.keyAt(i), tobeApplied);
                }
            }
        }

        snapshotSound = new SoundAttachment();
        if (EditorState.getInstance().soundAttachment != null) {
            snapshotSound.copyValue(EditorState.getInstance().soundAttachment);
            snapshotSound.copyValue((Attachment) EditorState.getInstance().soundAttachment);
        }
    }


    /**
     * Builds 31 labels, 0 through 30, one per second up to the 30 second cap; the ruler is 9dp
     * wider than maxCursorX so the last label has room.
     */
    private void buildScaleRuler() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llScale.getLayoutParams();
        lp.width = maxCursorX + AppContextHolder.dpToPx(9f);
        llScale.setLayoutParams(lp);
        for (int i = 0; i < 31; i++) {
            TextView tvScale = new ScaleTextView(this);
            LinearLayout.LayoutParams layoutParams;
            if (i == 0) {
                layoutParams = new LinearLayout.LayoutParams(AppContextHolder.dpToPx(18f), AppContextHolder.dpToPx(16f));
            } else {
                layoutParams = new LinearLayout.LayoutParams(AppContextHolder.dpToPx(18f), AppContextHolder.dpToPx(16f));
                // Each label is 18dp wide, so a left margin of 50dp minus 18dp places consecutive
                // labels exactly one second apart.
                layoutParams.leftMargin = PIXELS_PER_SECOND - AppContextHolder.dpToPx(18f);
            }
            tvScale.setText(i + "");
            llScale.addView(tvScale, layoutParams);
        }
    }

    /**
     * The player is created now, but the texture view is sized and attached in a posted task,
     * after the container has been measured and has a real width and height.
     */
    private void initVideoView() {

        playbackController = new VideoPlayer2(projectManager);
        playbackController.setPlayListener(this);
        videoView = new VideoTextureView(this);
        rlSurfaceView.post(() -> {
            RelativeLayout.LayoutParams textureLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RectF rectF = new RectF(0, 0, rlSurfaceView.getWidth(), rlSurfaceView.getHeight());
            Project project = projectManager.getProject();
            // The container's rect is resized to the project's width and height through
            // DisplayUtils.cropRectFToFill, and the texture is centred at that size.
            DisplayUtils.cropRectFToFill(rectF, project.width, project.height);
            textureLp.width = (int) rectF.width();
            textureLp.height = (int) rectF.height();
            String message = "initVideo: " + textureLp.width + "  " + textureLp.height;
            textureLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(textureLp);
            playbackController.setTextureView(videoView);
            rlSurfaceView.addView(videoView);
        });

    }

    /**
     * Converts durations in microseconds to pixels: with PIXELS_PER_SECOND at 150, an 8,000,000 µs
     * project gives a 1,200 px timeline and a cursor margin of 1,200 minus CURSOR_WIDTH.
     */
    private void layoutTimeline() {
        minCursorX = (int) (projectManager.getMinDuration() / 1000000.0f * PIXELS_PER_SECOND);
        maxCursorX = 30 * PIXELS_PER_SECOND;
        int totalWidth = (int) (projectManager.getDuration() / 1000000.0f * PIXELS_PER_SECOND);
        RelativeLayout.LayoutParams totalLp = (RelativeLayout.LayoutParams) videoTotalView.getLayoutParams();
        totalLp.width = totalWidth;
        videoTotalView.setLayoutParams(totalLp);
        tvTotal.setText(getString(R.string.total) + " " + TimeFormatUtils.formatMicrosAsSeconds(projectManager.getDuration()));
        RelativeLayout.LayoutParams axisLp = (RelativeLayout.LayoutParams) videoRightCursor.getLayoutParams();
        axisLp.leftMargin = totalWidth - CURSOR_WIDTH;
        videoRightCursor.setLayoutParams(axisLp);
        videoRightCursor.setOnTouchListener(cursorTouchListener);
        tvCurrentTime.setText(TimeFormatUtils.formatMicrosAsSeconds(getCurrentTime()));
        buildScaleRuler();
        try {
            // The scroll limit is the initial width captured here; the cursor's finger-up handler
            // later replaces it with the current width.
            scrollView.setMaxScrollXSupplier(() -> totalWidth);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }

    }


    /**
     * Moves the timeline end to a cursor margin and derives the new duration from it, then updates
     * attachments depending on whether the project got longer or shorter, before storing the
     * duration and resizing the cursor, timeline and total label.
     */
    public void moveCursor(int target, RelativeLayout.LayoutParams axisLp, RelativeLayout.LayoutParams timelineLp) {
        axisLp.leftMargin = target;
        // The cursor's right edge is the project end: with PIXELS_PER_SECOND at 150 and
        // CURSOR_WIDTH at 60, a target of 1,440 gives (1,440 + 60) / 150 s = 10,000,000 µs.
        long offset = (long) ((target + CURSOR_WIDTH) * 1.0f / PIXELS_PER_SECOND * 1000000);
        // Lengthening branch: only attachments that currently end at the old project end, compared
        // at the precision of the formatted seconds label, are extended to the new end.
        if (offset > projectManager.getDuration()) {
            if (attachBar.getAttachments() != null && attachBar.getAttachments().size() > 0) {
                for (Attachment attachment : attachBar.getAttachments()) {
                    if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
                        TextSticker ts = ((TextSticker) attachment);
                        // In auto mode a template text sticker is re-timed from the new length
                        // instead of following the end.
                        if (ts.comesWithTemplate && tvAuto.isSelected()) {
                            long extraDuration = offset - projectManager.getMinDuration();
                            long autoBegin = Float.valueOf(ts.textAnimation.autoTime.start * 1000000 + extraDuration * ts.textAnimation.autoTime.sDelay).longValue();
                            long autoEnd = Float.valueOf(ts.textAnimation.autoTime.end * 1000000 + extraDuration * ts.textAnimation.autoTime.eDelay).longValue();
                            attachment.setBeginTime(autoBegin);
                            attachment.setEndTime(autoEnd);
                        } else {
                            if (attachment != null && TimeFormatUtils.formatMicrosAsSeconds(attachment.getEndTime())
                                    .equals(TimeFormatUtils.formatMicrosAsSeconds(projectManager.getDuration()))) {
                                attachment.setEndTime(offset);
                            }
                        }
                    } else {
                        if (attachment.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
                            if (attachment != null && TimeFormatUtils.formatMicrosAsSeconds(attachment.getEndTime())
                                    .equals(TimeFormatUtils.formatMicrosAsSeconds(projectManager.getDuration()))) {
                                // A sound cannot run past its own audio length, so its end stops
                                // at totalDuration even when the project grows further.
                                attachment.setEndTime(Math.min(offset, ((SoundAttachment) attachment).totalDuration));
                                attachmentsChanged = true;
                            }
                        }
                    }

                    attachBar.updateBubbleDimension(attachment);
                }
                // Keeps the detail holder in sync with the selected bubble after the bubbles were
                // resized.
                if (attachBar.getCurBubbleHolder() != null) {
                    attachBar.getOnlyAttachHolder().initDimension(attachBar.getCurBubbleHolder().attachment);
                }
            }

        } else {
            // Shortening branch: any sticker or sound ending after the new end is cut back to it;
            // when offset equals the current duration neither branch touches attachments.
            if (offset < projectManager.getDuration()) {
                if (attachBar.getAttachments() != null && attachBar.getAttachments().size() > 0) {
                    for (Attachment attachment : attachBar.getAttachments()) {
                        if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
                            TextSticker ts = ((TextSticker) attachment);
                            if (ts.comesWithTemplate && tvAuto.isSelected()) {
                                long extraDuration = offset - projectManager.getMinDuration();
                                long autoBegin = Float.valueOf(ts.textAnimation.autoTime.start * 1000000 + extraDuration * ts.textAnimation.autoTime.sDelay).longValue();
                                long autoEnd = Float.valueOf(ts.textAnimation.autoTime.end * 1000000 + extraDuration * ts.textAnimation.autoTime.eDelay).longValue();
                                attachment.setBeginTime(autoBegin);
                                attachment.setEndTime(autoEnd);
                            } else {
                                if (attachment.getEndTime() > offset) {
                                    attachment.setEndTime(offset);
                                }
                            }
                        } else {
                            if (attachment.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
                                if (attachment.getEndTime() > offset) {
                                    attachment.setEndTime(Math.min(offset, ((SoundAttachment) attachment).totalDuration));
                                    attachmentsChanged = true;
                                }
                            }
                        }
                        attachBar.updateBubbleDimension(attachment);
                    }
                    if (attachBar.getCurBubbleHolder() != null) {
                        attachBar.getOnlyAttachHolder().initDimension(attachBar.getCurBubbleHolder().attachment);
                    }
                }

            }
        }
        // Duration is stored after the attachment pass, because both branches compare against the
        // old duration while they run.
        projectManager.setDuration(offset);
        videoRightCursor.setLayoutParams(axisLp);
        // Timeline width is the cursor's right edge, matching the offset computed above in pixels.
        timelineLp.width = target + CURSOR_WIDTH;
        videoTotalView.setLayoutParams(timelineLp);
        tvTotal.setText(getString(R.string.total) + " " + TimeFormatUtils.formatMicrosAsSeconds(offset) + "s");
        updateTotalTimeLabel();
    }

    /**
     * Playback starts off the main thread; progress returns through onPlayProgressChanged.
     */
    public void playRange(final long begin, final long end) {
        ThreadUtils2.runInBackground(() -> playbackController.play(begin, end));
    }

    public void seekTo(long offset) {
        playbackController.seekTo(offset, 0);
    }

    /**
     * Inverse pair of the pixel/time conversions: with PIXELS_PER_SECOND at 150, a width of 300 px
     * is 2,000,000 µs and 2,500,000 µs is 375 px.
     */
    @Override
    public long timeForWidth(int timelineWidth) {
        return (long) (timelineWidth * 1.0f / PIXELS_PER_SECOND * 1000000);
    }

    @Override
    public int widthForTime(long timeUs) {
        return (int) (PIXELS_PER_SECOND * timeUs / 1000000.0f);
    }

    /**
     * Play waits on the audio side, while onCreate waits on isReady before building the timeline.
     */
    public boolean isPlayerReady() {
        return playbackController.isAudioDone();
    }

    /**
     * Stops if playing; otherwise plays from the playhead to the project end, first polling every
     * 10 ms in the background until the audio is ready.
     */
    @OnClick(R.id.btn_play)
    public void onPlayClick() {
        scrollView.clearTouchState();
        if (isPlaying) {
            stopPlayback();
        } else {
            isPlaying = true;
            btnPlay.setSelected(true);
            if (!isPlayerReady()) {
                runAsync(
                        () -> {
                            while (!isPlayerReady()) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        ,
                        () -> playRange(getCurrentTime(), projectManager.getDuration())
                );
            } else {
                playRange(getCurrentTime(), projectManager.getDuration());
            }
        }
    }

    /**
     * Leaving the screen stops the player and resets the play button.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    /**
     * Undoes the show type 2 set on the sticker layer in onCreate, on every way out of this
     * screen.
     */
    @Override
    public void finish() {
        super.finish();
        if (projectManager != null && projectManager.getStickerLayer() != null) {
            projectManager.getStickerLayer().setShowType(0);
        }
    }

    /**
     * The playhead time is simply the scroll offset, because the padding from init puts time zero
     * under the screen centre.
     */
    @Override
    public long getCurrentTime() {
        return timeForWidth(scrollView.getScrollX());
    }

    @Override
    public int maxWidth() {
        return (int) (projectManager.getDuration() / 1000000.0 * PIXELS_PER_SECOND);
    }

    @Override
    public void onAttachmentClick(Attachment attachment) {
        handleAttachmentClick(attachment);
    }

    /**
     * Called when an attachment's time drag ends: a sticker is made visible again and the preview
     * re-seeks; a sound is reloaded into the sound player with its new range.
     */
    @Override
    public void onAttachmentTimeChanged(Attachment attachment) {
        if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
            seekTo(getCurrentTime());
            projectManager.getStickerLayer().getStickerView(attachment.id).hideSelf = false;
        } else if (attachment.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
            projectManager.getSoundPlayer().updateSound((SoundAttachment) attachment);
        }
        hideTimeIndicators();
        seekTo(getCurrentTime());
        if (attachment.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
            AnalyticsTracker.logEvent("动态模板编辑_调整时长_音乐");
        }
    }

    /**
     * Called during an attachment time drag: stops playback, shows the begin/end markers over the
     * dragged view with time labels, and previews the frame at the edge being moved.
     */
    @Override
    public void onAttachmentTimeChanging(Attachment attachment, View view, int holderType) {
        scrollView.clearTouchState();
        stopPlayback();
        // The visible state of the indicators marks an active drag, so their setup and selected
        // style run once per drag; stickers use the unselected style and sounds the selected one.
        if (timeIndicatorLeft.getVisibility() != View.VISIBLE) {
            timeIndicatorLeft.setVisibility(View.VISIBLE);
            timeLabelLeft.setVisibility(View.VISIBLE);
            timeIndicatorRight.setVisibility(View.VISIBLE);
            timeLabelRight.setVisibility(View.VISIBLE);
            if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
                timeIndicatorLeft.setSelected(false);
                timeLabelLeft.setSelected(false);
                timeIndicatorRight.setSelected(false);
                timeLabelRight.setSelected(false);
            } else if (attachment.attachmentType == AttachmentType.ATTACHMENT_SOUND) {
                timeIndicatorLeft.setSelected(true);
                timeLabelLeft.setSelected(true);
                timeIndicatorRight.setSelected(true);
                timeLabelRight.setSelected(true);
            }
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Turns the view's content margin into a screen x by adding the half-screen padding and
        // subtracting the scroll offset; the right marker also drops the holder's margin on both
        // sides.
        int left = AppContextHolder.getScreenWidth() / 2 + lp.leftMargin - scrollView.getScrollX();
        int right = left + lp.width - AttachViewHolder.MARGIN * 2;
        timeIndicatorLeft.setX(left);
        timeLabelLeft.setX(left - timeLabelLeft.getWidth() / 2);
        timeIndicatorRight.setX(right);
        timeLabelRight.setX(right - timeLabelRight.getWidth() / 2);
        timeLabelLeft.setText(TimeFormatUtils.formatMicrosAsSeconds(attachment.getBeginTime()));
        timeLabelRight.setText(TimeFormatUtils.formatMicrosAsSeconds(attachment.getEndTime()));
        attachBar.updateBubbleDimension(attachment);
        // Hand-moving a template text sticker switches the mode to manual, since its times no
        // longer follow the auto formula.
        if (attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER && ((TextSticker) attachment).comesWithTemplate) {
            if (!tvManual.isSelected()) {
                selectManualMode();
            }
        }
        // Holder types 0 and 1 preview the begin time, 2 the end time; any other value leaves the
        // preview where it is.
        switch (holderType) {
            case 0:
            case 1:
                seekTo(attachment.getBeginTime());
                break;
            case 2:
                seekTo(attachment.getEndTime());
                break;
        }

    }

    /**
     * Manual only changes the mode buttons; attachment times are left as they are.
     */
    @OnClick(R.id.tv_manual)
    public void onManualClick() {
        if (tvManual.isSelected()) {
            return;
        }
        selectManualMode();
    }

    /**
     * Logs a length change if the duration differs from the opening value, then closes with isDone
     * true, which also pushes the undo record.
     */
    @OnClick(R.id.iv_done)
    public void onDoneClick() {
        if (initialDuration != projectManager.getDuration()) {
            AnalyticsTracker.logEvent("动态模板编辑_timeline_调整时长");
        }
        finishEditing(true, null);
    }

    /**
     * Puts back every recorded begin and end time and the opening duration before closing with
     * isDone false, so no undo record is pushed; the back key also comes here.
     */
    @OnClick(R.id.iv_close)
    public void onCloseClick() {
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                int sid = attachments.keyAt(i);
                Attachment sa = attachments.get(sid);
                // Relies on every current attachment id having been recorded by init; an id
                // missing from beginTimes would fail when unboxed here.
                sa.setBeginTime(beginTimes.get(sid));
                sa.setEndTime(endTimes.get(sid));
            }
            try {
                projectManager.getStickerLayer().updateStickerShowOnPager();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        projectManager.setDuration(initialDuration);
        finishEditing(false, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_time_line);
        unbinder = ButterKnife.bind(this);
        // The project being edited comes from the shared editor state; without it the screen
        // closes at once.
        projectManager = EditorState.getInstance().currentProject;
        if (projectManager == null) {
            finish();
            return;
        }
        // Mode defaults to MODE_ATTACHED when the caller passes none.
        editMode = getIntent().getIntExtra("mode", 1);
        initialDuration = projectManager.getDuration();
        initVideoView();
        if (projectManager != null && projectManager.getStickerLayer() != null) {
            projectManager.getStickerLayer().setShowType(2);
        }
        // The first block spins in the background until the player reports ready and then waits
        // another 300 ms; the second block then builds the screen on the main thread.
        runAsync(() -> {
                    // spin until the player reports the video side ready
                    while (!playbackController.isReady()) {
                    }
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                },
                () -> ThreadUtils.runOnMainThread(() -> {
                    // The screen may have been closed during the wait, so nothing is built once it
                    // is finishing or destroyed.
                    if (!isDestroyed() && !isFinishing()) {
                        if (editMode == MODE_ATTACHED) {
                            // In attached mode the duration is read again here, after the wait, so
                            // the baseline for close and undo matches what init records.
                            synchronized (projectManager) {
                                if (projectManager != null && projectManager.getStickerLayer() != null) {
                                    attachments = projectManager.getStickerLayer().getStickers();
                                    initialDuration = projectManager.getDuration();
                                    init();
                                } else {
                                    finish();
                                }
                            }

                        } else {
                            musicCropPanel = new MusicCropEditPanel(VideoTimelineActivity.this, rlContain, playbackController, VideoTimelineActivity.this);
                            musicCropPanel.showMusicCropEditPanel(true);
                        }
                    }
                })
        );
    }

    /**
     * Created lazily on the first drag that reaches a screen edge and reused for later drags.
     */
    private AutoScrollHandler autoScrollHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playbackController != null) {
            playbackController.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCloseClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the playhead under the centre line during playback by scrolling to the reported time
     * on the main thread.
     */
    @Override
    public void onPlayProgressChanged(long currentTime) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    String message = "onPlayProgressChanged: " + currentTime + "  " + widthForTime(currentTime);
                    scrollView.scrollTo(widthForTime(currentTime), 0);
                }
            }
        });
    }

    /**
     * On reaching the end the view and player rewind to time zero and the play state is reset.
     */
    @Override
    public void onPlayToEnd() {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
                seekTo(0);
                stopPlayback();
            }
        });
    }

    /**
     * Scrolling is the scrubbing control: a user scroll stops playback, and while not playing
     * every scroll change seeks the preview to the time under the centre line.
     */
    @Override
    public void onScrollChanged(boolean fromUser, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (fromUser && isPlaying) {
            stopPlayback();
        }
        if (!isPlaying) {
            seekTo(getCurrentTime());
        }
        updateTotalTimeLabel();
        // Bubbles are repositioned for the new scroll offset and the current-time label follows
        // the playhead.
        attachBar.updateBuddleDimension(scrollX);
        tvCurrentTime.setText(TimeFormatUtils.formatMicrosAsSeconds(getCurrentTime()));
    }

    /**
     * In standalone mode hiding the crop panel ends the screen with isDone true and no attachment;
     * in attached mode the activity takes back the player's play listener so the timeline follows
     * playback again.
     */
    @Override
    public void onMediaCropHide() {
        if (editMode == MODE_STANDALONE) {
            playbackController.stop();
            if (projectManager != null && projectManager.getStickerLayer() != null) {
                projectManager.getStickerLayer().resetStickerViewAnimation();
                projectManager.getStickerLayer().updateAllStickerShowOnPager();
            }
            EditorState.getInstance().attachment = null;
            Intent data = new Intent();
            data.putExtra("currentTime", getCurrentTime());
            data.putExtra("isDone", true);
            data.putExtra("mode", editMode);
            setResult(RESULT_OK, data);
            finishAfterTransition();
        } else {
            playbackController.setPlayListener(this);
        }
    }

    /**
     * Acts only when the player, project and sticker layer all exist; it stops playback, refreshes
     * the stickers, returns isDone, playhead time and mode as the result, and leaves the tapped
     * attachment, or null, in EditorState.
     */
    public void finishEditing(boolean isDone, Attachment attachment) {
        if (playbackController != null && projectManager != null && projectManager.getStickerLayer() != null) {
            playbackController.stop();
            projectManager.getStickerLayer().resetStickerViewAnimation();
            projectManager.getStickerLayer().updateAllStickerShowOnPager();
            Intent data = new Intent();
            data.putExtra("isDone", isDone);
            data.putExtra("currentTime", getCurrentTime());
            data.putExtra("mode", editMode);
            EditorState.getInstance().attachment = attachment;
            setResult(RESULT_OK, data);
            finishAfterTransition();

            // Only a done result records an undo step; closing or tapping an attachment does not.
            if (isDone) {
                applyTemplateChanges();
            }
        }
    }

    /**
     * Repeats every 20 ms while the finger rests near a screen edge: each tick scrolls by the step
     * and moves the cursor by the same step, so the cursor stays under the finger as the content
     * slides.
     */
    private static class AutoScrollHandler extends Handler {
        private final WeakReference<VideoTimelineActivity> activityRef;
        private CustomHScrollView scrollView;
        private RelativeLayout.LayoutParams cursorParams;
        private RelativeLayout.LayoutParams totalParams;
        /**
         * Pixels per tick, positive toward the right; the touch listener updates it on each move.
         */
        private int scrollStep = 0;

        public AutoScrollHandler(VideoTimelineActivity activity, CustomHScrollView scrollView) {

            this.activityRef = new WeakReference<>(activity);
            this.scrollView = scrollView;
            // Holds the same layout params objects the touch listener edits, so both paths move
            // one cursor.
            this.cursorParams = (RelativeLayout.LayoutParams) activityRef.get().videoRightCursor.getLayoutParams();
            this.totalParams = (RelativeLayout.LayoutParams) activityRef.get().videoTotalView.getLayoutParams();
        }

        public void setScrollStep(int scrollStep) {
            this.scrollStep = scrollStep;
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = activityRef.get();
            super.handleMessage(msg);
            // The loop ends once the activity is gone or finishing; otherwise it runs until the
            // touch listener removes the pending messages.
            if (activity == null || activity.isFinishing()) {
                return;
            } else {
                if (scrollView != null) {
                    scrollView.scrollBy(scrollStep, 0);
                    sendEmptyMessageDelayed(msg.what, 20L);
                }
                // Uses the same clamp as the touch listener, so auto-scroll can never push the
                // duration below the minimum or past 30 seconds.
                int target = Math.max(activityRef.get().minCursorX - CURSOR_WIDTH,
                        Math.min(activityRef.get().maxCursorX - CURSOR_WIDTH, cursorParams.leftMargin + scrollStep));
                activityRef.get().moveCursor(target, cursorParams, totalParams);
            }
        }
    }

    /**
     * Scrolls the timeline right by 2 px every 16 ms for as long as the activity is alive and an
     * attach bar was given.
     */
    private static class ContinuousScrollHandler extends Handler {
        private final WeakReference<VideoTimelineActivity> activityRef;
        private CustomHScrollView scrollView;
        private AttachBar attachBar;

        public ContinuousScrollHandler(VideoTimelineActivity activity, CustomHScrollView scrollView, AttachBar attachBar) {
            this.activityRef = new WeakReference<>(activity);
            this.scrollView = scrollView;
            this.attachBar = attachBar;
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = activityRef.get();
            super.handleMessage(msg);
            if (activity == null || activity.isFinishing()) {
                return;
            } else {
                if (attachBar != null) {
                    scrollView.scrollBy(2, 0);
                    sendEmptyMessageDelayed(msg.what, 16L);
                }
            }
        }
    }

}
