/*
 * Holds typed references to the views of the dialog_color_hex_input layout, whose root is a
 * FrameLayout. inflate builds the layout and hands its root to bind. bind looks up each of the 24
 * required IDs in turn and either constructs the instance or throws, naming the first absent ID.
 * All public fields are final and non-null on any returned instance, and the class keeps no other
 * state.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

/**
 * Implements ViewBinding so generic code can get the FrameLayout root through getRoot.
 */
public final class DialogColorHexInputBinding implements ViewBinding {
    /**
     * Private root, exposed through getRoot. It is cast to FrameLayout in bind only after every
     * lookup has succeeded.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View blankSpace;
    @NonNull
    public final ImageView btDye;
    /**
     * The only EditText here. Every other field is a plain View, ImageView, RelativeLayout or
     * TextView.
     */
    @NonNull
    public final EditText colorMessage;
    @NonNull
    public final View colorView;
    @NonNull
    public final RelativeLayout rlAbcdrf;
    @NonNull
    public final TextView tv0;
    @NonNull
    public final TextView tv1;
    @NonNull
    public final TextView tv2;
    @NonNull
    public final TextView tv3;
    @NonNull
    public final TextView tv4;
    @NonNull
    public final TextView tv5;
    @NonNull
    public final TextView tv6;
    @NonNull
    public final TextView tv7;
    @NonNull
    public final TextView tv8;
    @NonNull
    public final TextView tv9;
    @NonNull
    public final TextView tvA;
    @NonNull
    public final TextView tvB;
    @NonNull
    public final TextView tvC;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvD;
    @NonNull
    public final TextView tvDelete;
    /**
     * Typed as ImageView even though its name shares the tv prefix of the TextView fields. The
     * lookup in bind assigns it to ImageView, so the layout's view under tvDone must be one.
     */
    @NonNull
    public final ImageView tvDone;
    @NonNull
    public final TextView tvE;
    @NonNull
    public final TextView tvF;

    /**
     * Private, so instances come only from bind after all 24 lookups succeed. Parameters follow
     * string order of the field names (tvC, tvCancel, tvD, tvDelete, tvDone), and bind must pass
     * arguments in that same order. Twenty of them are TextViews, so a swapped pair would still
     * compile.
     */
    private DialogColorHexInputBinding(@NonNull FrameLayout rootView, @NonNull View blankSpace,
            @NonNull ImageView btDye, @NonNull EditText colorMessage, @NonNull View colorView,
            @NonNull RelativeLayout rlAbcdrf, @NonNull TextView tv0, @NonNull TextView tv1,
            @NonNull TextView tv2, @NonNull TextView tv3, @NonNull TextView tv4,
            @NonNull TextView tv5, @NonNull TextView tv6, @NonNull TextView tv7,
            @NonNull TextView tv8, @NonNull TextView tv9, @NonNull TextView tvA,
            @NonNull TextView tvB, @NonNull TextView tvC, @NonNull TextView tvCancel,
            @NonNull TextView tvD, @NonNull TextView tvDelete, @NonNull ImageView tvDone,
            @NonNull TextView tvE, @NonNull TextView tvF) {
        this.rootView = rootView;
        this.blankSpace = blankSpace;
        this.btDye = btDye;
        this.colorMessage = colorMessage;
        this.colorView = colorView;
        this.rlAbcdrf = rlAbcdrf;
        this.tv0 = tv0;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.tv4 = tv4;
        this.tv5 = tv5;
        this.tv6 = tv6;
        this.tv7 = tv7;
        this.tv8 = tv8;
        this.tv9 = tv9;
        this.tvA = tvA;
        this.tvB = tvB;
        this.tvC = tvC;
        this.tvCancel = tvCancel;
        this.tvD = tvD;
        this.tvDelete = tvDelete;
        this.tvDone = tvDone;
        this.tvE = tvE;
        this.tvF = tvF;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogColorHexInputBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with a null parent, so the root gets no layout params from a container
        // and the caller must add it to a view tree.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogColorHexInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout's own root, which bind
        // needs. The parent, if any, only supplies layout params.
        View root = inflater.inflate(R.layout.dialog_color_hex_input, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true. The root is added before bind
            // runs, so it stays in parent even if bind then throws.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each ID is stored in id before its lookup. A null result breaks out of the labelled block
     * with id naming the absent view, which skips the return and reaches the throw.
     */
    @NonNull
    public static DialogColorHexInputBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.blank_space;
            View blankSpace = rootView.findViewById(id);
            if (blankSpace == null) {
                break missingId;
            }

            id = R.id.bt_dye;
            ImageView btDye = rootView.findViewById(id);
            if (btDye == null) {
                break missingId;
            }

            id = R.id.color_message;
            EditText colorMessage = rootView.findViewById(id);
            if (colorMessage == null) {
                break missingId;
            }

            id = R.id.color_view;
            View colorView = rootView.findViewById(id);
            if (colorView == null) {
                break missingId;
            }

            id = R.id.rl_abcdrf;
            RelativeLayout rlAbcdrf = rootView.findViewById(id);
            if (rlAbcdrf == null) {
                break missingId;
            }

            id = R.id.tv0;
            // From here on the R.id constant is passed to findViewById directly rather than
            // through id. Because id is assigned the same constant just before, a failure still
            // reports the right name.
            TextView tv0 = rootView.findViewById(R.id.tv0);
            if (tv0 == null) {
                break missingId;
            }

            id = R.id.tv1;
            TextView tv1 = rootView.findViewById(R.id.tv1);
            if (tv1 == null) {
                break missingId;
            }

            id = R.id.tv2;
            TextView tv2 = rootView.findViewById(R.id.tv2);
            if (tv2 == null) {
                break missingId;
            }

            id = R.id.tv3;
            TextView tv3 = rootView.findViewById(R.id.tv3);
            if (tv3 == null) {
                break missingId;
            }

            id = R.id.tv4;
            TextView tv4 = rootView.findViewById(R.id.tv4);
            if (tv4 == null) {
                break missingId;
            }

            id = R.id.tv5;
            TextView tv5 = rootView.findViewById(R.id.tv5);
            if (tv5 == null) {
                break missingId;
            }

            id = R.id.tv6;
            TextView tv6 = rootView.findViewById(R.id.tv6);
            if (tv6 == null) {
                break missingId;
            }

            id = R.id.tv7;
            TextView tv7 = rootView.findViewById(R.id.tv7);
            if (tv7 == null) {
                break missingId;
            }

            id = R.id.tv8;
            TextView tv8 = rootView.findViewById(R.id.tv8);
            if (tv8 == null) {
                break missingId;
            }

            id = R.id.tv9;
            TextView tv9 = rootView.findViewById(R.id.tv9);
            if (tv9 == null) {
                break missingId;
            }

            id = R.id.tvA;
            TextView tvA = rootView.findViewById(R.id.tvA);
            if (tvA == null) {
                break missingId;
            }

            id = R.id.tvB;
            TextView tvB = rootView.findViewById(R.id.tvB);
            if (tvB == null) {
                break missingId;
            }

            id = R.id.tvC;
            TextView tvC = rootView.findViewById(R.id.tvC);
            if (tvC == null) {
                break missingId;
            }

            id = R.id.tvCancel;
            TextView tvCancel = rootView.findViewById(R.id.tvCancel);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tvD;
            TextView tvD = rootView.findViewById(R.id.tvD);
            if (tvD == null) {
                break missingId;
            }

            id = R.id.tvDelete;
            TextView tvDelete = rootView.findViewById(R.id.tvDelete);
            if (tvDelete == null) {
                break missingId;
            }

            id = R.id.tvDone;
            // Assigned to ImageView. A view of another class under this ID fails with
            // ClassCastException rather than the missing-view exception.
            ImageView tvDone = rootView.findViewById(R.id.tvDone);
            if (tvDone == null) {
                break missingId;
            }

            id = R.id.tvE;
            TextView tvE = rootView.findViewById(R.id.tvE);
            if (tvE == null) {
                break missingId;
            }

            id = R.id.tvF;
            TextView tvF = rootView.findViewById(R.id.tvF);
            if (tvF == null) {
                break missingId;
            }

            // Reached only when all 24 lookups succeeded. The FrameLayout cast happens here, so a
            // root of another type fails only after every lookup has passed.
            return new DialogColorHexInputBinding((FrameLayout) rootView, blankSpace, btDye,
                    colorMessage, colorView, rlAbcdrf, tv0, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8,
                    tv9, tvA, tvB, tvC, tvCancel, tvD, tvDelete, tvDone, tvE, tvF);
        }
        // For example, if the tvF lookup fails, id holds R.id.tvF and the message ends with that
        // ID's package:id/tvF resource name. The method never returns null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
