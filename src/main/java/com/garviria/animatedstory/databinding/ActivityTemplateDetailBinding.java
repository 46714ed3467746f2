/*
 * Ties the views of the activity_template_detail layout to typed fields. Either an inflate
 * overload builds the view tree or the caller supplies one, and both paths end in bind, which
 * finds five children by id and calls the private constructor only once all are found, so a
 * returned binding never holds a null field. getRoot hands back the same FrameLayout that bind
 * received.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ActivityTemplateDetailBinding
    implements ViewBinding
{

    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final FrameLayout topLayout;
    @NonNull
    public final RecyclerView homeRecycler;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView groupText;

    private ActivityTemplateDetailBinding(@NonNull FrameLayout rootLayout, @NonNull ImageView backButton, @NonNull FrameLayout topLayout, @NonNull RecyclerView homeRecycler, @NonNull Toolbar toolbar, @NonNull TextView groupText)
    {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.topLayout = topLayout;
        this.homeRecycler = homeRecycler;
        this.toolbar = toolbar;
        this.groupText = groupText;
    }

    /**
     * Each lookup runs only if the previous one found its view, so the first missing id is the one
     * reported; e.g. if fl_top is absent, id was just set to R.id.fl_top, the later lookups are
     * skipped and the exception names that resource.
     */
    @NonNull
    public static ActivityTemplateDetailBinding bind(@NonNull View view)
    {
        // Holds the id being looked up so a missing view can be reported
        int id = R.id.bt_back;
        ImageView backButton = (ImageView)view.findViewById(R.id.bt_back);
        if (backButton != null)
        {
            id = R.id.fl_top;
            FrameLayout topLayout = (FrameLayout)view.findViewById(R.id.fl_top);
            if (topLayout != null)
            {
                id = R.id.home_recycle;
                RecyclerView homeRecycler = (RecyclerView)view.findViewById(R.id.home_recycle);
                if (homeRecycler != null)
                {
                    id = R.id.toolbar;
                    Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
                    if (toolbar != null)
                    {
                        id = R.id.tv_group;
                        TextView groupText = (TextView)view.findViewById(R.id.tv_group);
                        if (groupText != null)
                        {
                            // The root is cast to FrameLayout here, so a tree with another root
                            // type fails with ClassCastException even when all five children
                            // exist.
                            return new ActivityTemplateDetailBinding((FrameLayout)view, backButton, topLayout, homeRecycler, toolbar, groupText);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(resourceName).toString());
    }

    @NonNull
    public static ActivityTemplateDetailBinding inflate(@NonNull LayoutInflater layoutinflater)
    {
        return inflate(layoutinflater, null, false);
    }

    @NonNull
    public static ActivityTemplateDetailBinding inflate(@NonNull LayoutInflater layoutinflater, @Nullable ViewGroup viewgroup, boolean flag)
    {
        // attachToRoot is always false, so inflate returns the layout root itself rather than the
        // parent; attaching is left to the flag below.
        View view = layoutinflater.inflate(R.layout.activity_template_detail, viewgroup, false);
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
