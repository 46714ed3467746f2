/*
 * Wraps the view tree of the item_attach_view layout and keeps typed references to its root
 * RelativeLayout and six required children. inflate builds the tree and passes its root to bind,
 * which finds every child by id, fails with a named NullPointerException on the first one missing,
 * and otherwise builds the instance. Because the fields are final and filled once, a holder can
 * keep one instance per inflated tree and reach func_button1, pcm_view and the others directly.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.AttachPcmView;

public final class ItemAttachViewBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootLayout;
    /**
     * Typed as plain View, so any view class under the frame id satisfies the lookup.
     */
    @androidx.annotation.NonNull
    public final View frame;
    @androidx.annotation.NonNull
    public final ImageView funcButton1;
    @androidx.annotation.NonNull
    public final ImageView funcButton2;
    @androidx.annotation.NonNull
    public final ImageView icon;
    @androidx.annotation.NonNull
    public final AttachPcmView pcmView;
    @androidx.annotation.NonNull
    public final TextView titleLabel;

    /**
     * Arguments follow the lookup order in bind. funcButton1, funcButton2 and icon share the
     * ImageView type, so swapping two of them still compiles but stores the wrong view in a field.
     */
    private ItemAttachViewBinding(@androidx.annotation.NonNull RelativeLayout rootLayout,
            @androidx.annotation.NonNull View frame, @androidx.annotation.NonNull ImageView funcButton1,
            @androidx.annotation.NonNull ImageView funcButton2, @androidx.annotation.NonNull ImageView icon,
            @androidx.annotation.NonNull AttachPcmView pcmView, @androidx.annotation.NonNull TextView titleLabel) {
        this.rootLayout = rootLayout;
        this.frame = frame;
        this.funcButton1 = funcButton1;
        this.funcButton2 = funcButton2;
        this.icon = icon;
        this.pcmView = pcmView;
        this.titleLabel = titleLabel;
    }

    @Override
    @androidx.annotation.NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static ItemAttachViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates without a parent and attaches nothing; the caller adds getRoot() to a container
        // later.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemAttachViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout parameters that suit it, while
        // attachToRoot false keeps the returned view as the layout root. A true attachToParent
        // with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_attach_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemAttachViewBinding bind(@androidx.annotation.NonNull View rootView) {
        // Look up every required child; the first one missing is reported by its resource name.
        int id;
        // Checks run in the order frame, func_button1, func_button2, icon, pcm_view, title_label,
        // and only the first missing id is reported. If icon and title_label are both absent, the
        // message names icon alone.
        missingId: {
            id = R.id.frame;
            View frame = rootView.findViewById(R.id.frame);
            if (frame == null) {
                break missingId;
            }

            id = R.id.func_button1;
            ImageView funcButton1 = rootView.findViewById(R.id.func_button1);
            if (funcButton1 == null) {
                break missingId;
            }

            id = R.id.func_button2;
            ImageView funcButton2 = rootView.findViewById(R.id.func_button2);
            if (funcButton2 == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = rootView.findViewById(R.id.icon);
            if (icon == null) {
                break missingId;
            }

            id = R.id.pcm_view;
            // findViewById returns a generic type that is cast to AttachPcmView here, so a view of
            // another class under pcm_view throws ClassCastException rather than reaching the null
            // check.
            AttachPcmView pcmView = rootView.findViewById(R.id.pcm_view);
            if (pcmView == null) {
                break missingId;
            }

            id = R.id.title_label;
            TextView titleLabel = rootView.findViewById(R.id.title_label);
            if (titleLabel == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout; any other root type throws
            // ClassCastException.
            return new ItemAttachViewBinding((RelativeLayout) rootView, frame, funcButton1,
                    funcButton2, icon, pcmView, titleLabel);
        }
        // getResourceName turns the integer id into its package-qualified name, such as one ending
        // in id/pcm_view, so the message shows which child the tree lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
