/*
 * Binds the panel_color_palette layout, rooted at a FrameLayout, to typed references: four
 * ImageButtons, an HSVLayer, an HSVSeekBar, a CornerView, a LinearLayout, a RelativeLayout and a
 * TextView. The root is also exposed as the frameLayout field. The inflate overloads build the
 * tree and pass it to bind. bind resolves all ten children before calling the private constructor,
 * so a returned binding has every field set. Otherwise bind throws a NullPointerException naming
 * the first missing ID.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.panels.components.color_palette.HSVLayer;
import com.garviria.animatedstory.panels.components.color_palette.HSVSeekBar;
import com.garviria.animatedstory.hgy.view.CornerView;

public final class PanelColorPaletteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ImageButton btnDone;

  /**
   * A separate button from btnDone, filled from its own done_btn2 ID. Both must exist in the
   * layout, or bind fails.
   */
  @NonNull
  public final ImageButton btnDone2;

  @NonNull
  public final ImageButton btnFetch;

  /**
   * hsvLayer and hsvSeekBar are assigned from findViewById's generic return, so the views at
   * hsv_layer and hsv_seek_bar must be those classes, or the assignment throws ClassCastException.
   */
  @NonNull
  public final HSVLayer hsvLayer;

  @NonNull
  public final HSVSeekBar hsvSeekBar;

  @NonNull
  public final CornerView itemPreview;

  @NonNull
  public final LinearLayout llPanel;

  /**
   * Refers to the same object as rootView, because bind passes its cast root for both constructor
   * arguments.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RelativeLayout navigation;

  @NonNull
  public final TextView tvInputText;

  private PanelColorPaletteBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnCancel,
      @NonNull ImageButton btnDone, @NonNull ImageButton btnDone2,
      @NonNull ImageButton btnFetch, @NonNull HSVLayer hsvLayer,
      @NonNull HSVSeekBar hsvSeekBar, @NonNull CornerView itemPreview,
      @NonNull LinearLayout llPanel, @NonNull FrameLayout frameLayout,
      @NonNull RelativeLayout navigation, @NonNull TextView tvInputText) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.btnDone2 = btnDone2;
    this.btnFetch = btnFetch;
    this.hsvLayer = hsvLayer;
    this.hsvSeekBar = hsvSeekBar;
    this.itemPreview = itemPreview;
    this.llPanel = llPanel;
    this.frameLayout = frameLayout;
    this.navigation = navigation;
    this.tvInputText = tvInputText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelColorPaletteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelColorPaletteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the panel's FrameLayout root. The
    // optional addView then attaches it explicitly.
    View root = inflater.inflate(R.layout.panel_color_palette, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelColorPaletteBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, and id keeps that ID for the message after the block.
    missingId: {
      id = R.id.cancel_btn;
      ImageButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.done_btn;
      ImageButton btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.done_btn2;
      ImageButton btnDone2 = rootView.findViewById(id);
      if (btnDone2 == null) {
        break missingId;
      }

      id = R.id.fetch_btn;
      ImageButton btnFetch = rootView.findViewById(id);
      if (btnFetch == null) {
        break missingId;
      }

      id = R.id.hsv_layer;
      HSVLayer hsvLayer = rootView.findViewById(id);
      if (hsvLayer == null) {
        break missingId;
      }

      id = R.id.hsv_seek_bar;
      HSVSeekBar hsvSeekBar = rootView.findViewById(id);
      if (hsvSeekBar == null) {
        break missingId;
      }

      id = R.id.item_preview;
      CornerView itemPreview = rootView.findViewById(id);
      if (itemPreview == null) {
        break missingId;
      }

      id = R.id.ll_panel;
      LinearLayout llPanel = rootView.findViewById(id);
      if (llPanel == null) {
        break missingId;
      }

      // The root is cast here, after the first eight lookups, so a root that is not a FrameLayout
      // throws ClassCastException only once those children have been found.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.navigation;
      RelativeLayout navigation = rootView.findViewById(id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.tv_input_text;
      TextView tvInputText = rootView.findViewById(id);
      if (tvInputText == null) {
        break missingId;
      }

      // frameLayout fills both the private root and the public frameLayout field, so getRoot() and
      // frameLayout return the same view.
      return new PanelColorPaletteBinding(frameLayout, btnCancel, btnDone, btnDone2,
          btnFetch, hsvLayer, hsvSeekBar, itemPreview, llPanel, frameLayout, navigation,
          tvInputText);
    }
    // The failing ID is shown by full resource name, for example
    // com.garviria.animatedstory:id/fetch_btn if that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
