/*
 * Binds the threedimen_panel_clip_edit layout: a FrameLayout root with two ImageViews, a
 * RecyclerView and a TextView located by id. inflate creates the tree and defers to bind, bind
 * checks the four children in order and stores them in final fields, and the result gives typed
 * access without further lookups.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ThreedimenPanelClipEditBinding
    implements ViewBinding
{

    /**
     * Same object as the view passed to bind; returned by getRoot typed as FrameLayout.
     */
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final ImageView cancelButton;
    @NonNull
    public final ImageView doneButton;
    @NonNull
    public final RecyclerView editTabRecycler;
    @NonNull
    public final TextView cancelText;

    private ThreedimenPanelClipEditBinding(@NonNull FrameLayout rootLayout, @NonNull ImageView cancelButton, @NonNull ImageView doneButton, @NonNull RecyclerView editTabRecycler, @NonNull TextView cancelText)
    {
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.doneButton = doneButton;
        this.editTabRecycler = editTabRecycler;
        this.cancelText = cancelText;
    }

    /**
     * Checks run in the order cancel image, done image, tab list, cancel text; id always names the
     * view just requested, so whichever lookup first returns null is the one reported.
     */
    @NonNull
    public static ThreedimenPanelClipEditBinding bind(@NonNull View view)
    {
        // Holds the id being looked up so a missing view can be reported
        int id = R.id.iv_cancel_btn_clip_edit;
        ImageView cancelButton = (ImageView)view.findViewById(R.id.iv_cancel_btn_clip_edit);
        if (cancelButton != null)
        {
            id = R.id.iv_done_btn_clip_edit;
            ImageView doneButton = (ImageView)view.findViewById(R.id.iv_done_btn_clip_edit);
            if (doneButton != null)
            {
                id = R.id.rv_edit_tab;
                // If the layout declares a view other than a RecyclerView under rv_edit_tab, this
                // cast throws ClassCastException rather than the missing-view error.
                RecyclerView editTabRecycler = (RecyclerView)view.findViewById(R.id.rv_edit_tab);
                if (editTabRecycler != null)
                {
                    id = R.id.tv_cancel_clip_edit;
                    TextView cancelText = (TextView)view.findViewById(R.id.tv_cancel_clip_edit);
                    if (cancelText != null)
                    {
                        return new ThreedimenPanelClipEditBinding((FrameLayout)view, cancelButton, doneButton, editTabRecycler, cancelText);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ThreedimenPanelClipEditBinding inflate(@NonNull LayoutInflater layoutinflater)
    {
        return inflate(layoutinflater, null, false);
    }

    @NonNull
    public static ThreedimenPanelClipEditBinding inflate(@NonNull LayoutInflater layoutinflater, @Nullable ViewGroup viewgroup, boolean flag)
    {
        // The inflated root is detached at this point whatever flag says, which is why addView is
        // done separately below.
        View view = layoutinflater.inflate(R.layout.threedimen_panel_clip_edit, viewgroup, false);
        if (flag)
        {
            viewgroup.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public FrameLayout getRoot()
    {
        return rootLayout;
    }
}
