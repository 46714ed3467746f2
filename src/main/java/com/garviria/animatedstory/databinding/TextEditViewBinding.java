/*
 * Binds the textedit_view layout, whose root is a ConstraintLayout, to ten typed child references.
 * inflate builds the tree and delegates to bind, which finds each child by id in a fixed order and
 * constructs the binding only when all ten are present. Besides platform widgets, the references
 * include TextStickView and TextPanel, so the views at text_animation and text_panel must be of
 * those types, or the assignments in bind fail with a ClassCastException.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.modules.textedit.TextPanel;
import com.garviria.animatedstory.view.TextStickView;

public final class TextEditViewBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot(); it is the same object bind received, cast
     * to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ImageButton cancelBtn;

    /**
     * The two Space views draw nothing, yet they are held like any other child and must still
     * exist, since bind fails without them.
     */
    @NonNull
    public final Space cornerBottomRight;

    @NonNull
    public final Space cornerTopLeft;

    @NonNull
    public final ImageButton doneBtn;

    @NonNull
    public final FrameLayout flTextBg;

    @NonNull
    public final ImageView ivVip;

    @NonNull
    public final RelativeLayout navigation;

    @NonNull
    public final TextStickView textAnimation;

    @NonNull
    public final ConstraintLayout textCanvas;

    @NonNull
    public final TextPanel textPanel;

    /**
     * Argument order must match the call at the end of bind; cancelBtn and doneBtn share a type,
     * as do the two Space corners, so a swap would still compile and bind the wrong view.
     */
    private TextEditViewBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageButton cancelBtn,
            @NonNull Space cornerBottomRight, @NonNull Space cornerTopLeft, @NonNull ImageButton doneBtn,
            @NonNull FrameLayout flTextBg, @NonNull ImageView ivVip, @NonNull RelativeLayout navigation,
            @NonNull TextStickView textAnimation, @NonNull ConstraintLayout textCanvas,
            @NonNull TextPanel textPanel) {
        this.rootLayout = rootLayout;
        this.cancelBtn = cancelBtn;
        this.cornerBottomRight = cornerBottomRight;
        this.cornerTopLeft = cornerTopLeft;
        this.doneBtn = doneBtn;
        this.flTextBg = flTextBg;
        this.ivVip = ivVip;
        this.navigation = navigation;
        this.textAnimation = textAnimation;
        this.textCanvas = textCanvas;
        this.textPanel = textPanel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TextEditViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout params and is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextEditViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; a non-null parent only supplies layout params to the root. Passing
        // attachToParent as true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.textedit_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextEditViewBinding bind(@NonNull View rootView) {
        // Tracks the id being searched, so the exception after the chain names exactly the first
        // view that was not found; while an earlier view is missing, a later missing one is never
        // reported.
        int id;
        id = R.id.cancel_btn;
        ImageButton cancelBtn = rootView.findViewById(R.id.cancel_btn);
        if (cancelBtn != null) {
            id = R.id.corner_bottom_right;
            Space cornerBottomRight = rootView.findViewById(R.id.corner_bottom_right);
            if (cornerBottomRight != null) {
                id = R.id.corner_top_left;
                Space cornerTopLeft = rootView.findViewById(R.id.corner_top_left);
                if (cornerTopLeft != null) {
                    id = R.id.done_btn;
                    ImageButton doneBtn = rootView.findViewById(R.id.done_btn);
                    if (doneBtn != null) {
                        id = R.id.fl_text_bg;
                        FrameLayout flTextBg = rootView.findViewById(R.id.fl_text_bg);
                        if (flTextBg != null) {
                            id = R.id.iv_vip;
                            ImageView ivVip = rootView.findViewById(R.id.iv_vip);
                            if (ivVip != null) {
                                id = R.id.navigation;
                                RelativeLayout navigation = rootView.findViewById(R.id.navigation);
                                if (navigation != null) {
                                    id = R.id.text_animation;
                                    TextStickView textAnimation = rootView.findViewById(R.id.text_animation);
                                    if (textAnimation != null) {
                                        id = R.id.text_canvas;
                                        ConstraintLayout textCanvas = rootView.findViewById(R.id.text_canvas);
                                        if (textCanvas != null) {
                                            id = R.id.text_panel;
                                            TextPanel textPanel = rootView.findViewById(R.id.text_panel);
                                            if (textPanel != null) {
                                                // Reached only after all ten lookups succeed; the
                                                // root cast means the layout's top view must be a
                                                // ConstraintLayout.
                                                return new TextEditViewBinding((ConstraintLayout) rootView, cancelBtn,
                                                        cornerBottomRight, cornerTopLeft, doneBtn, flTextBg, ivVip,
                                                        navigation, textAnimation, textCanvas, textPanel);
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
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // carries the resource name rather than a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
