/*
 * Binds the views of the dialog_common_remind layout: two text views named for yes and no, an
 * image, a linear layout and a label. Inflating goes through bind, which finds each child by id in
 * turn and builds the binding only when all five exist. Otherwise it throws with the name of the
 * first missing view. Callers reach the root through getRoot.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogCommonRemindBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView btNo;
    @NonNull
    public final TextView btYes;
    @NonNull
    public final ImageView ivRemind;
    @NonNull
    public final LinearLayout llRemind;
    @NonNull
    public final TextView tvLabel;

    /**
     * Private, so every instance comes from bind with all five children already found non-null.
     */
    private DialogCommonRemindBinding(@NonNull RelativeLayout rootView, @NonNull TextView btNo,
                                      @NonNull TextView btYes, @NonNull ImageView ivRemind,
                                      @NonNull LinearLayout llRemind, @NonNull TextView tvLabel) {
        this.rootView = rootView;
        this.btNo = btNo;
        this.btYes = btYes;
        this.ivRemind = ivRemind;
        this.llRemind = llRemind;
        this.tvLabel = tvLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCommonRemindBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated against parent for its layout params, but the inflater is told not to
     * attach it, so the root itself is what gets bound. With attachToParent true, parent must be
     * non-null for the addView call.
     */
    @NonNull
    public static DialogCommonRemindBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_common_remind, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches bt_no, bt_yes, iv_remind, ll_remind and tv_label in that order and stops at the
     * first null. If iv_remind is absent, for instance, id holds R.id.iv_remind at the throw, and
     * ll_remind and tv_label are never searched.
     */
    @NonNull
    public static DialogCommonRemindBinding bind(@NonNull View rootView) {
        // Id of the view currently looked up, reported if it is missing.
        int id;
        id = R.id.bt_no;
        TextView btNo = rootView.findViewById(R.id.bt_no);
        if (btNo!=null){
            id = R.id.bt_yes;
            TextView btYes = rootView.findViewById(R.id.bt_yes);
            if (btYes!=null){
                id = R.id.iv_remind;
                ImageView ivRemind = rootView.findViewById(R.id.iv_remind);
                if (ivRemind!=null){
                    id = R.id.ll_remind;
                    LinearLayout llRemind = rootView.findViewById(R.id.ll_remind);
                    if (llRemind!=null){
                        id = R.id.tv_label;
                        TextView tvLabel = rootView.findViewById(R.id.tv_label);
                        if (tvLabel!=null){
                            // The root must be a RelativeLayout, and the cast is checked only once
                            // all five children are found.
                            return new DialogCommonRemindBinding((RelativeLayout) rootView, btNo,
                                    btYes, ivRemind, llRemind, tvLabel);
                        }
                    }
                }
            }
        }
        // Converts the id of the missing view into its resource name for the exception message.
        String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
