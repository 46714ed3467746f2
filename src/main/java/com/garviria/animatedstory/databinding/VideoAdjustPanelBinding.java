/*
 * Binds the panel_video_adjust layout and exposes 18 views as typed fields. Among them are an
 * AttachBar, a CustomHScrollView, paired left and right time indicators and labels, and several
 * text views. Instances come only through inflate or bind: inflate creates the view tree and
 * passes its root to bind, and bind resolves each view by ID in a fixed order. The first ID with
 * no matching view ends the lookup and its resource name goes into a NullPointerException;
 * otherwise the private constructor stores every view.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.attachment.AttachBar;
import com.garviria.animatedstory.view.CustomHScrollView;

public final class VideoAdjustPanelBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final ImageView btnClose;
    @NonNull
    public final ImageView btnDone;
    @NonNull
    public final ImageView btnPlay;
    /**
     * Found by R.id.ll_scale.
     */
    @NonNull
    public final LinearLayout scaleLayout;
    /**
     * attachBar, bubbleContainer and thumbBar are found by the IDs main_attachBar,
     * main_bubbleContainer and main_thumbBar.
     */
    @NonNull
    public final AttachBar attachBar;
    @NonNull
    public final FrameLayout bubbleContainer;
    @NonNull
    public final RelativeLayout thumbBar;
    @NonNull
    public final CustomHScrollView scrollView;
    /**
     * Typed as a plain View, like timeIndicatorRight and totalView, so bind accepts any view class
     * under their IDs.
     */
    @NonNull
    public final View timeIndicatorLeft;
    @NonNull
    public final View timeIndicatorRight;
    @NonNull
    public final TextView timeLabelLeft;
    @NonNull
    public final TextView timeLabelRight;
    @NonNull
    public final TextView autoText;
    /**
     * Found by R.id.tv_currentTime.
     */
    @NonNull
    public final TextView currentTimeText;
    @NonNull
    public final TextView manualText;
    @NonNull
    public final TextView totalText;
    /**
     * Found by R.id.video_right_cursor.
     */
    @NonNull
    public final ImageView rightCursor;
    /**
     * Found by R.id.video_total_view.
     */
    @NonNull
    public final View totalView;

    /**
     * The parameters are positional and many share a type, so bind's call has to keep this exact
     * order. Swapping two Views or TextViews would compile yet cross the fields.
     */
    private VideoAdjustPanelBinding(@NonNull RelativeLayout root, @NonNull ImageView btnClose, 
            @NonNull ImageView btnDone, @NonNull ImageView btnPlay, @NonNull LinearLayout scaleLayout, 
            @NonNull AttachBar attachBar, @NonNull FrameLayout bubbleContainer, @NonNull RelativeLayout thumbBar, 
            @NonNull CustomHScrollView scrollView, @NonNull View timeIndicatorLeft, @NonNull View timeIndicatorRight, 
            @NonNull TextView timeLabelLeft, @NonNull TextView timeLabelRight, @NonNull TextView autoText, 
            @NonNull TextView currentTimeText, @NonNull TextView manualText, @NonNull TextView totalText, 
            @NonNull ImageView rightCursor, @NonNull View totalView) {
        this.root = root;
        this.btnClose = btnClose;
        this.btnDone = btnDone;
        this.btnPlay = btnPlay;
        this.scaleLayout = scaleLayout;
        this.attachBar = attachBar;
        this.bubbleContainer = bubbleContainer;
        this.thumbBar = thumbBar;
        this.scrollView = scrollView;
        this.timeIndicatorLeft = timeIndicatorLeft;
        this.timeIndicatorRight = timeIndicatorRight;
        this.timeLabelLeft = timeLabelLeft;
        this.timeLabelRight = timeLabelRight;
        this.autoText = autoText;
        this.currentTimeText = currentTimeText;
        this.manualText = manualText;
        this.totalText = totalText;
        this.rightCursor = rightCursor;
        this.totalView = totalView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static VideoAdjustPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoAdjustPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the panel's own root, which bind
        // needs. The parent only supplies layout parameters, and addView then attaches the root
        // when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.panel_video_adjust, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoAdjustPanelBinding bind(@NonNull View rootView) {
        int id;
        // All 18 lookups sit inside this labeled block. A null result breaks out past the return,
        // so the statement after the block sees id set to the ID of the failed lookup.
        missingId: {
            id = R.id.btn_close;
            ImageView btnClose = rootView.findViewById(id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_done;
            ImageView btnDone = rootView.findViewById(id);
            if (btnDone == null) {
                break missingId;
            }

            id = R.id.btn_play;
            ImageView btnPlay = rootView.findViewById(id);
            if (btnPlay == null) {
                break missingId;
            }

            id = R.id.ll_scale;
            LinearLayout scaleLayout = rootView.findViewById(id);
            if (scaleLayout == null) {
                break missingId;
            }

            id = R.id.main_attachBar;
            // The declared type AttachBar fixes the cast that findViewById performs, so a
            // different view class under main_attachBar fails with ClassCastException before the
            // null check.
            AttachBar attachBar = rootView.findViewById(id);
            if (attachBar == null) {
                break missingId;
            }

            id = R.id.main_bubbleContainer;
            FrameLayout bubbleContainer = rootView.findViewById(id);
            if (bubbleContainer == null) {
                break missingId;
            }

            id = R.id.main_thumbBar;
            RelativeLayout thumbBar = rootView.findViewById(id);
            if (thumbBar == null) {
                break missingId;
            }

            id = R.id.scrollView;
            CustomHScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.time_indicator_left;
            View timeIndicatorLeft = rootView.findViewById(id);
            if (timeIndicatorLeft == null) {
                break missingId;
            }

            id = R.id.time_indicator_right;
            View timeIndicatorRight = rootView.findViewById(id);
            if (timeIndicatorRight == null) {
                break missingId;
            }

            id = R.id.time_label_left;
            TextView timeLabelLeft = rootView.findViewById(id);
            if (timeLabelLeft == null) {
                break missingId;
            }

            id = R.id.time_label_right;
            TextView timeLabelRight = rootView.findViewById(id);
            if (timeLabelRight == null) {
                break missingId;
            }

            id = R.id.tv_auto;
            TextView autoText = rootView.findViewById(id);
            if (autoText == null) {
                break missingId;
            }

            id = R.id.tv_currentTime;
            TextView currentTimeText = rootView.findViewById(id);
            if (currentTimeText == null) {
                break missingId;
            }

            id = R.id.tv_manual;
            TextView manualText = rootView.findViewById(id);
            if (manualText == null) {
                break missingId;
            }

            id = R.id.tv_total;
            TextView totalText = rootView.findViewById(id);
            if (totalText == null) {
                break missingId;
            }

            id = R.id.video_right_cursor;
            ImageView rightCursor = rootView.findViewById(id);
            if (rightCursor == null) {
                break missingId;
            }

            id = R.id.video_total_view;
            View totalView = rootView.findViewById(id);
            if (totalView == null) {
                break missingId;
            }

            // Casts the root to RelativeLayout, so this binding works only for trees whose root
            // element is a RelativeLayout.
            return new VideoAdjustPanelBinding((RelativeLayout) rootView, btnClose, btnDone,
                    btnPlay, scaleLayout, attachBar, bubbleContainer, thumbBar, scrollView,
                    timeIndicatorLeft, timeIndicatorRight, timeLabelLeft, timeLabelRight, autoText,
                    currentTimeText, manualText, totalText, rightCursor, totalView);
        }
        // Reached only after a break. For example, if tv_total is absent but every earlier view is
        // present, the message names tv_total, and later views such as video_right_cursor are
        // never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
