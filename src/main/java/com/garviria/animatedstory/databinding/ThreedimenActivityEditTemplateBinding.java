/*
 * Binds the template editing screen layout, which mixes framework widgets with the app's own view
 * classes, to typed fields. The inflate overloads build the tree from
 * R.layout.threedimen_activity_edit_template and pass the root to bind. bind finds nineteen
 * children in a fixed order, casts the root to RelativeLayout, and returns a binding only when
 * every lookup succeeded. Otherwise it throws with the resource name of the first missing ID. All
 * fields are final and assigned once by the private constructor. The root appears twice, as
 * rootLayout and containerLayout, and both hold the same object.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.template3d.editpanel.ContainerView;
import com.garviria.animatedstory.template3d.view.ExportProgressView;
import com.garviria.animatedstory.template3d.view.UnScrollableViewPager;
import com.garviria.animatedstory.view.VideoPreview;
import com.garviria.animatedstory.view.WaterMaskView2;

public final class ThreedimenActivityEditTemplateBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind passes the cast root both here and to containerLayout.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final ImageButton cancelButton;

    @NonNull
    public final ImageButton doneButton;

    @NonNull
    public final ImageView playButton;

    @NonNull
    public final ImageButton previewButton;

    /**
     * The app's own view class. The object found under R.id.export_progress_view must be an
     * ExportProgressView or a subclass, or bind's implicit cast throws ClassCastException.
     */
    @NonNull
    public final ExportProgressView exportProgressView;

    /**
     * Typed as the app's ContainerView, so the layout must declare that class, or a subclass,
     * under R.id.fl_edit_container.
     */
    @NonNull
    public final ContainerView editContainer;

    /**
     * Held as a plain View, so any widget class is accepted under R.id.preview_mask.
     */
    @NonNull
    public final View previewMask;

    @NonNull
    public final RelativeLayout frameControlLayout;

    /**
     * The root itself, obtained by a cast in bind rather than by a lookup.
     */
    @NonNull
    public final RelativeLayout containerLayout;

    @NonNull
    public final RelativeLayout playInfoLayout;

    @NonNull
    public final RecyclerView editTabRecycler;

    @NonNull
    public final SeekBar playSeekBar;

    /**
     * Bound as a SurfaceView reference only; nothing here registers a surface callback.
     */
    @NonNull
    public final SurfaceView playSurfaceView;

    @NonNull
    public final TextView currentFrameText;

    @NonNull
    public final TextView playTimeText;

    @NonNull
    public final TextView toLastText;

    @NonNull
    public final TextView toNextText;

    @NonNull
    public final VideoPreview videoPreview;

    @NonNull
    public final UnScrollableViewPager editTemplatePager;

    @NonNull
    public final WaterMaskView2 watermarkView;

    /**
     * Private, so instances exist only after bind has confirmed all nineteen children are present.
     */
    private ThreedimenActivityEditTemplateBinding(@NonNull RelativeLayout rootLayout,
                                                  @NonNull ImageButton cancelButton, @NonNull ImageButton doneButton, @NonNull ImageView playButton,
                                                  @NonNull ImageButton previewButton, @NonNull ExportProgressView exportProgressView, @NonNull ContainerView editContainer,
                                                  @NonNull View previewMask, @NonNull RelativeLayout frameControlLayout, @NonNull RelativeLayout containerLayout,
                                                  @NonNull RelativeLayout playInfoLayout, @NonNull RecyclerView editTabRecycler, @NonNull SeekBar playSeekBar,
                                                  @NonNull SurfaceView playSurfaceView, @NonNull TextView currentFrameText, @NonNull TextView playTimeText,
                                                  @NonNull TextView toLastText, @NonNull TextView toNextText, @NonNull VideoPreview videoPreview,
                                                  @NonNull UnScrollableViewPager editTemplatePager, @NonNull WaterMaskView2 watermarkView) {
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.doneButton = doneButton;
        this.playButton = playButton;
        this.previewButton = previewButton;
        this.exportProgressView = exportProgressView;
        this.editContainer = editContainer;
        this.previewMask = previewMask;
        this.frameControlLayout = frameControlLayout;
        this.containerLayout = containerLayout;
        this.playInfoLayout = playInfoLayout;
        this.editTabRecycler = editTabRecycler;
        this.playSeekBar = playSeekBar;
        this.playSurfaceView = playSurfaceView;
        this.currentFrameText = currentFrameText;
        this.playTimeText = playTimeText;
        this.toLastText = toLastText;
        this.toNextText = toNextText;
        this.videoPreview = videoPreview;
        this.editTemplatePager = editTemplatePager;
        this.watermarkView = watermarkView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootLayout;
    }

    /**
     * Inflates without a parent, so the root gets no parent-derived LayoutParams and is returned
     * unattached.
     */
    @NonNull
    public static ThreedimenActivityEditTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is passed with attachToRoot false so that its LayoutParams apply while the inflater
     * still returns the new root, which bind needs. The root is then added manually only when
     * attachToParent is true, in which case parent must not be null.
     */
    @NonNull
    public static ThreedimenActivityEditTemplateBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.threedimen_activity_edit_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Before every findViewById, id is set to the ID being sought. A null result leaves the nested
     * ifs with id naming that view, and execution falls through to the throw. Because the order is
     * fixed, with both btn_done and watermark absent only btn_done is reported. Each result is
     * cast to the local's declared type, so a view of the wrong class, including the custom types,
     * raises ClassCastException instead of the missing-ID error.
     */
    @NonNull
    public static ThreedimenActivityEditTemplateBinding bind(@NonNull View rootView) {


        int id;
        missingId:
        {
            id = R.id.btn_cancel;
            ImageButton cancelButton = rootView.findViewById(id);
            if (cancelButton != null) {
                id = R.id.btn_done;
                ImageButton doneButton = rootView.findViewById(id);
                if (doneButton != null) {
                    id = R.id.btn_play;
                    ImageView playButton = rootView.findViewById(id);
                    if (playButton != null) {
                        id = R.id.btn_preview;
                        ImageButton previewButton = rootView.findViewById(id);
                        if (previewButton != null) {
                            id = R.id.export_progress_view;
                            // The first of the app-defined types in the chain; from here on, a
                            // mismatch between the layout's declared class and these local types
                            // throws at the assignment.
                            ExportProgressView exportProgressView = rootView.findViewById(id);
                            if (exportProgressView != null) {
                                id = R.id.fl_edit_container;
                                ContainerView editContainer = rootView.findViewById(id);
                                if (editContainer != null) {
                                    id = R.id.preview_mask;
                                    View previewMask = rootView.findViewById(id);
                                    if (previewMask != null) {
                                        id = R.id.rl_frame_control;
                                        RelativeLayout frameControlLayout = rootView.findViewById(id);
                                        if (frameControlLayout != null) {
                                            // The cast comes after the first eight lookups. A root
                                            // that is not a RelativeLayout therefore fails only
                                            // once btn_cancel through rl_frame_control have all
                                            // been found.
                                            RelativeLayout containerLayout = (RelativeLayout) rootView;
                                            id = R.id.rl_play_info;
                                            RelativeLayout playInfoLayout = rootView.findViewById(id);
                                            if (playInfoLayout != null) {
                                                id = R.id.rv_edit_tab;
                                                RecyclerView editTabRecycler = rootView.findViewById(id);
                                                if (editTabRecycler != null) {
                                                    id = R.id.sk_play;
                                                    SeekBar playSeekBar = rootView.findViewById(id);
                                                    if (playSeekBar != null) {
                                                        id = R.id.sv_play_template;
                                                        SurfaceView playSurfaceView = rootView.findViewById(id);
                                                        if (playSurfaceView != null) {
                                                            id = R.id.tv_cur_frame;
                                                            TextView currentFrameText = rootView.findViewById(id);
                                                            if (currentFrameText != null) {
                                                                id = R.id.tv_play_time;
                                                                TextView playTimeText = rootView.findViewById(id);
                                                                if (playTimeText != null) {
                                                                    id = R.id.tv_to_last;
                                                                    TextView toLastText = rootView.findViewById(id);
                                                                    if (toLastText != null) {
                                                                        id = R.id.tv_to_next;
                                                                        TextView toNextText = rootView.findViewById(id);
                                                                        if (toNextText != null) {
                                                                            id = R.id.video_preview;
                                                                            VideoPreview videoPreview = rootView.findViewById(id);
                                                                            if (videoPreview != null) {
                                                                                id = R.id.vp_edit_template;
                                                                                UnScrollableViewPager editTemplatePager = rootView.findViewById(id);
                                                                                if (editTemplatePager != null) {
                                                                                    id = R.id.watermark;
                                                                                    // The last required child. Only when WaterMaskView2
                                                                                    // is found under R.id.watermark does control reach
                                                                                    // the return.
                                                                                    WaterMaskView2 watermarkView = rootView.findViewById(id);
                                                                                    if (watermarkView != null) {
                                                                                        // containerLayout appears twice, first as the root
                                                                                        // and again as the containerLayout field, so getRoot
                                                                                        // and containerLayout refer to one object.
                                                                                        return new ThreedimenActivityEditTemplateBinding(containerLayout,
                                                                                                cancelButton, doneButton, playButton, previewButton, exportProgressView, editContainer, previewMask,
                                                                                                frameControlLayout, containerLayout, playInfoLayout, editTabRecycler,
                                                                                                playSeekBar, playSurfaceView, currentFrameText, playTimeText, toLastText,
                                                                                                toNextText, videoPreview, editTemplatePager, watermarkView);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs only after a failed lookup. getResourceName turns the stored integer ID into its
        // package:type/entry name, so a missing vp_edit_template yields a message ending in
        // id/vp_edit_template.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
