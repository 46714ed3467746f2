package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.template3d.view.MaskView;
import com.garviria.animatedstory.template3d.view.TouchView;

public final class ThreedimenActivityTrimCropBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton cancelButton;

    @NonNull
    public final ImageButton doneButton;

    @NonNull
    public final MaskView cropMask;

    @NonNull
    public final RelativeLayout cropEditLayout;

    @NonNull
    public final SurfaceView cropSurface;

    @NonNull
    public final TextView promptText;

    @NonNull
    public final TouchView touchView;

    private ThreedimenActivityTrimCropBinding(@NonNull FrameLayout rootView, @NonNull ImageButton cancelButton, @NonNull ImageButton doneButton, @NonNull MaskView cropMask, @NonNull RelativeLayout cropEditLayout, @NonNull SurfaceView cropSurface, @NonNull TextView promptText, @NonNull TouchView touchView) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.doneButton = doneButton;
        this.cropMask = cropMask;
        this.cropEditLayout = cropEditLayout;
        this.cropSurface = cropSurface;
        this.promptText = promptText;
        this.touchView = touchView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThreedimenActivityTrimCropBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent and false yields a detached root that the caller must place
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ThreedimenActivityTrimCropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, the inflater returns the layout's own root rather than the parent, and bind
        // needs that root to cast and search. A true attachToParent then relies on a non-null
        // parent for addView.
        View root = inflater.inflate(R.layout.threedimen_activity_trim_crop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThreedimenActivityTrimCropBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so whichever lookup returns null leaves its id here for
        // the message.
        int id;
        missingId:
        {
            id = R.id.btn_trim_crop_cancel;
            ImageButton cancelButton = rootView.findViewById(id);
            if (cancelButton != null) {
                id = R.id.btn_trim_crop_done;
                ImageButton doneButton = rootView.findViewById(id);
                if (doneButton != null) {
                    id = R.id.mv_crop;
                    // MaskView and TouchView are matched by id alone and cast on assignment. A
                    // different class under mv_crop or view_touch raises ClassCastException.
                    MaskView cropMask = rootView.findViewById(id);
                    if (cropMask != null) {
                        id = R.id.rl_trim_crop_edit;
                        RelativeLayout cropEditLayout = rootView.findViewById(id);
                        if (cropEditLayout != null) {
                            id = R.id.sv_crop;
                            SurfaceView cropSurface = rootView.findViewById(id);
                            if (cropSurface != null) {
                                id = R.id.tv_prompt_tc;
                                TextView promptText = rootView.findViewById(id);
                                if (promptText != null) {
                                    id = R.id.view_touch;
                                    TouchView touchView = rootView.findViewById(id);
                                    if (touchView != null) {
                                        return new ThreedimenActivityTrimCropBinding((FrameLayout) rootView, cancelButton, doneButton, cropMask, cropEditLayout, cropSurface, promptText, touchView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Example: the two buttons, mv_crop and rl_trim_crop_edit are found and sv_crop is
        // missing, so the message names sv_crop and tv_prompt_tc and view_touch are skipped.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
