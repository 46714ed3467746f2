/*
 * Wraps the activity_select_mode layout: inflate builds the view tree from that layout and passes
 * its root to bind. bind looks up five required child views by id and stores them, with the
 * RelativeLayout root, in final fields. Once a binding exists every field is non-null, because
 * bind throws instead of returning when any lookup fails. Callers read the views through the
 * public fields and hand getRoot() to whatever displays the layout.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.sprylab.android.widget.TextureVideoView;

public final class ActivitySelectModeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final RelativeLayout rlContain;

    @NonNull
    public final TextView tvBtnBusiness;

    @NonNull
    public final TextView tvBtnPersonal;

    @NonNull
    public final TextView tvSkipBtn;

    @NonNull
    public final TextureVideoView viewVideo;

    private ActivitySelectModeBinding(@NonNull RelativeLayout rootLayout, @NonNull RelativeLayout rlContain,
            @NonNull TextView tvBtnBusiness, @NonNull TextView tvBtnPersonal, @NonNull TextView tvSkipBtn,
            @NonNull TextureVideoView viewVideo) {
        // References are stored unchanged; rootLayout is the very object bind received, only cast.
        this.rootLayout = rootLayout;
        this.rlContain = rlContain;
        this.tvBtnBusiness = tvBtnBusiness;
        this.tvBtnPersonal = tvBtnPersonal;
        this.tvSkipBtn = tvSkipBtn;
        this.viewVideo = viewVideo;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivitySelectModeBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root gets no parent layout params and stays detached until the
        // caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectModeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root; false
        // keeps it detached, and attaching is done by hand below, so bind always receives the
        // layout's own root. When attachToParent is true, parent must be non-null because addView
        // is called on it.
        View root = inflater.inflate(R.layout.activity_select_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectModeBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so on failure it names the first
        // missing view. For example, with rl_contain present but tv_btn_business absent, the chain
        // stops there, later ids are never searched, and the message names tv_btn_business.
        int id;
        id = R.id.rl_contain;
        RelativeLayout rlContain = rootView.findViewById(R.id.rl_contain);
        if (rlContain != null) {
            id = R.id.tv_btn_business;
            TextView tvBtnBusiness = rootView.findViewById(R.id.tv_btn_business);
            if (tvBtnBusiness != null) {
                id = R.id.tv_btn_personal;
                TextView tvBtnPersonal = rootView.findViewById(R.id.tv_btn_personal);
                if (tvBtnPersonal != null) {
                    id = R.id.tv_skip_btn;
                    TextView tvSkipBtn = rootView.findViewById(R.id.tv_skip_btn);
                    if (tvSkipBtn != null) {
                        id = R.id.view_video;
                        // Assigned to a TextureVideoView variable, so a view of another class at
                        // view_video fails with a ClassCastException rather than the missing-view
                        // exception.
                        TextureVideoView viewVideo = rootView.findViewById(R.id.view_video);
                        if (viewVideo != null) {
                            // The root cast requires the layout's top view to be a RelativeLayout.
                            return new ActivitySelectModeBinding((RelativeLayout) rootView, rlContain,
                                    tvBtnBusiness, tvBtnPersonal, tvSkipBtn, viewVideo);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
