/*
 * Gives typed access to the panel_container FrameLayout and the TabBar of the textedit_text_panel
 * layout, whose outer view is a LinearLayout. inflate produces the root and passes it to bind,
 * which finds panel_container first and tabBar second and throws a NullPointerException naming
 * whichever is missing first.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.person.hgylib.view.TabBar;

public final class TextEditTextPanelBinding implements ViewBinding {
/**
 * Returned by getRoot; bind casts the supplied root to LinearLayout, so the layout's outer view
 * must be one.
 */
@androidx.annotation.NonNull private final LinearLayout rootView;

  @androidx.annotation.NonNull public final FrameLayout panelContainer;

  @androidx.annotation.NonNull public final TabBar tabBar;

  private TextEditTextPanelBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull FrameLayout panelContainer, @androidx.annotation.NonNull TabBar tabBar) {
    this.rootView = rootView;
    this.panelContainer = panelContainer;
    this.tabBar = tabBar;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static TextEditTextPanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static TextEditTextPanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind always receives this layout's own root; the parent is attached to
    // by hand if asked.
    View root = inflater.inflate(R.layout.textedit_text_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static TextEditTextPanelBinding bind(@androidx.annotation.NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // A missing lookup breaks out with id still set, so the thrown message names the absent view.
    missingId: {
      id = R.id.panel_container;
      FrameLayout panelContainer = rootView.findViewById(id);
      if (panelContainer == null) {
        break missingId;
      }

      // The id keeps the layout's camel-case spelling tabBar, unlike the snake_case
      // panel_container above.
      id = R.id.tabBar;
      TabBar tabBar = rootView.findViewById(id);
      if (tabBar == null) {
        break missingId;
      }

      // Reached only when both views were found; the TabBar comes from the hgylib library imported
      // above.
      return new TextEditTextPanelBinding((LinearLayout) rootView, panelContainer, tabBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
