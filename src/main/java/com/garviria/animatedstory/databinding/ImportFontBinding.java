/*
 * Binds the font import layout: a FrameLayout root that holds a RecyclerView and an add row made
 * of a layout, an icon and a label. inflate builds the view tree and passes it to bind. bind looks
 * up four children by id and throws on the first one it cannot find.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ImportFontBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout addLayout;

  @NonNull
  public final TextView addText;

  private ImportFontBinding(@NonNull FrameLayout root, @NonNull ImageView addIcon,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout addLayout, @NonNull TextView addText) {
    this.root = root;
    this.addIcon = addIcon;
    this.recyclerView = recyclerView;
    this.addLayout = addLayout;
    this.addText = addText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImportFontBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root element's layout size attributes are not turned into layout
    // parameters, which matters when the view is added somewhere later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImportFontBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so layout parameters can be created. Attaching is done separately
    // below, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.textedit_import_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImportFontBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its id.
    int id;
    // The order matters only for which error is reported. If rl_add is missing, iv_add and
    // recycler_view have already been found, id stays R.id.rl_add, and tv_add is never searched.
    missingId: {
      id = R.id.iv_add;
      ImageView addIcon = rootView.findViewById(id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rl_add;
      RelativeLayout addLayout = rootView.findViewById(id);
      if (addLayout == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView addText = rootView.findViewById(id);
      if (addText == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout; otherwise a
      // ClassCastException is thrown instead of the missing-view exception.
      return new ImportFontBinding((FrameLayout) rootView, addIcon, recyclerView, addLayout,
          addText);
    }
    // This line is reached only by a break, so id names exactly the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
