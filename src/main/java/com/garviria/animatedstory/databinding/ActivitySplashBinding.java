/*
 * Inflates or wraps the splash screen layout and exposes its RelativeLayout root plus the
 * container with id rl_main_contain as typed fields. Both inflate overloads hand the new view tree
 * to bind, the only caller of the private constructor, so every instance holds a container view
 * that was confirmed present.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout mainContainer;

    private ActivitySplashBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout mainContainer) {
        this.rootView = rootView;
        this.mainContainer = mainContainer;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout's own root rather than the parent, so
        // bind receives that root. Attaching it afterwards needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.rl_main_contain;
            RelativeLayout mainContainer = rootView.findViewById(id);
            if (mainContainer != null) {
                return new ActivitySplashBinding((RelativeLayout) rootView, mainContainer);
            }
        }
        // Reached only when rl_main_contain is absent. getResourceName turns the numeric id into
        // its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
