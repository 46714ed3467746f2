/*
 * Binds the dialog_remove_watermask_dialog layout: it inflates the layout or accepts an existing
 * view, finds five required children under a RelativeLayout root, and wraps them in a holder whose
 * public final fields callers use directly. bind is the single point where lookups and null checks
 * happen, and both inflate overloads route through it.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogRemoveWatermaskBinding
    implements ViewBinding
{

    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView joinProButton;
    @NonNull
    public final TextView watchAdButton;
    @NonNull
    public final ImageView cancelButton;
    @NonNull
    public final TextView tv1;
    @NonNull
    public final TextView tv2;

    private DialogRemoveWatermaskBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView joinProButton, @NonNull TextView watchAdButton, @NonNull ImageView cancelButton, @NonNull TextView tv1, @NonNull TextView tv2)
    {
        this.rootLayout = rootLayout;
        this.joinProButton = joinProButton;
        this.watchAdButton = watchAdButton;
        this.cancelButton = cancelButton;
        this.tv1 = tv1;
        this.tv2 = tv2;
    }

    /**
     * findViewById searches the view and every descendant, so a matching id at any depth counts.
     * On the first null the nested ifs are left with id still set to that view, so a missing tv1
     * yields a message ending in the resource name of R.id.tv1.
     */
    @NonNull
    public static DialogRemoveWatermaskBinding bind(@NonNull View view)
    {
        // Holds the id being looked up so a missing view can be reported
        int id = R.id.btnJoinPro;
        TextView joinProButton = (TextView)view.findViewById(R.id.btnJoinPro);
        if (joinProButton != null)
        {
            id = R.id.btnWatchAd;
            TextView watchAdButton = (TextView)view.findViewById(R.id.btnWatchAd);
            if (watchAdButton != null)
            {
                id = R.id.ivBtnCancel;
                ImageView cancelButton = (ImageView)view.findViewById(R.id.ivBtnCancel);
                if (cancelButton != null)
                {
                    id = R.id.tv1;
                    TextView tv1 = (TextView)view.findViewById(R.id.tv1);
                    if (tv1 != null)
                    {
                        id = R.id.tv2;
                        TextView tv2 = (TextView)view.findViewById(R.id.tv2);
                        if (tv2 != null)
                        {
                            return new DialogRemoveWatermaskBinding((RelativeLayout)view, joinProButton, watchAdButton, cancelButton, tv1, tv2);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        // Only the first missing view is reported per call; a caller that catches this does not
        // learn about later missing ids.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static DialogRemoveWatermaskBinding inflate(@NonNull LayoutInflater layoutinflater)
    {
        // Same as inflating with no parent and no attachment, so the root gets no layout
        // parameters that depend on a parent.
        return inflate(layoutinflater, null, false);
    }

    @NonNull
    public static DialogRemoveWatermaskBinding inflate(@NonNull LayoutInflater layoutinflater, @Nullable ViewGroup viewgroup, boolean flag)
    {
        // Passing false and adding manually below lets the method return the inflated root itself,
        // since inflate with attachToRoot true returns the parent instead.
        View view = layoutinflater.inflate(R.layout.dialog_remove_watermask_dialog, viewgroup, false);
        if (flag)
        {
            viewgroup.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot()
    {
        return rootLayout;
    }
}
