/*
 * Holds the thirteen named child views of the textedit_text_style_panel layout: five button
 * images, a nested ConstraintLayout, three SeekBars, a separator and three TextViews, under a
 * ConstraintLayout root. Both inflate overloads inflate the layout and end in bind, which looks
 * the views up one at a time in field order. The first lookup that returns null stops the search
 * and throws a NullPointerException naming that id, so an instance exists only when all thirteen
 * are present. Holders read the views straight from the public final fields.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class TextEditTextStylePanelBinding implements ViewBinding {
/**
 * Returned by getRoot; bind casts the supplied root to ConstraintLayout.
 */
@androidx.annotation.NonNull private final ConstraintLayout rootView;

  /**
   * Three alignment button images, looked up first and in the order center, left, right.
   */
  @androidx.annotation.NonNull public final ImageView btnAlignCenter;

  @androidx.annotation.NonNull public final ImageView btnAlignLeft;

  @androidx.annotation.NonNull public final ImageView btnAlignRight;

  /**
   * Bold and italic images, looked up after the alignment buttons.
   */
  @androidx.annotation.NonNull public final ImageView btnFontBold;

  @androidx.annotation.NonNull public final ImageView btnFontItalic;

  /**
   * A ConstraintLayout nested inside the root ConstraintLayout; findViewById searches all
   * descendants, so its depth in the tree does not matter.
   */
  @androidx.annotation.NonNull public final ConstraintLayout clAlign;

  /**
   * Three SeekBars; a view of another class under these ids fails the cast in bind with a
   * ClassCastException rather than being reported as missing.
   */
  @androidx.annotation.NonNull public final SeekBar seekBarLineSpace;

  @androidx.annotation.NonNull public final SeekBar seekBarTextSize;

  @androidx.annotation.NonNull public final SeekBar seekBarWordSpace;

  /**
   * Typed only as View, so any view class under the separator id is accepted.
   */
  @androidx.annotation.NonNull public final View separator;

  /**
   * Three TextViews, the last views bind looks up.
   */
  @androidx.annotation.NonNull public final TextView tvLineSpace;

  @androidx.annotation.NonNull public final TextView tvTextSize;

  @androidx.annotation.NonNull public final TextView tvWordSpace;

  /**
   * Private; its fourteen arguments, the root plus thirteen views, arrive in the order bind looks
   * them up.
   */
  private TextEditTextStylePanelBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ImageView btnAlignCenter,
      @androidx.annotation.NonNull ImageView btnAlignLeft,
      @androidx.annotation.NonNull ImageView btnAlignRight,
      @androidx.annotation.NonNull ImageView btnFontBold, @androidx.annotation.NonNull ImageView btnFontItalic,
      @androidx.annotation.NonNull ConstraintLayout clAlign,
      @androidx.annotation.NonNull SeekBar seekBarLineSpace, @androidx.annotation.NonNull SeekBar seekBarTextSize,
      @androidx.annotation.NonNull SeekBar seekBarWordSpace, @androidx.annotation.NonNull View separator,
      @androidx.annotation.NonNull TextView tvLineSpace, @androidx.annotation.NonNull TextView tvTextSize,
      @androidx.annotation.NonNull TextView tvWordSpace) {
    this.rootView = rootView;
    this.btnAlignCenter = btnAlignCenter;
    this.btnAlignLeft = btnAlignLeft;
    this.btnAlignRight = btnAlignRight;
    this.btnFontBold = btnFontBold;
    this.btnFontItalic = btnFontItalic;
    this.clAlign = clAlign;
    this.seekBarLineSpace = seekBarLineSpace;
    this.seekBarTextSize = seekBarTextSize;
    this.seekBarWordSpace = seekBarWordSpace;
    this.separator = separator;
    this.tvLineSpace = tvLineSpace;
    this.tvTextSize = tvTextSize;
    this.tvWordSpace = tvWordSpace;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static TextEditTextStylePanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static TextEditTextStylePanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind always receives the panel's own root; attachment follows only when
    // asked.
    View root = inflater.inflate(R.layout.textedit_text_style_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static TextEditTextStylePanelBinding bind(@androidx.annotation.NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // For example, if seek_bar_text_size is absent, the seven lookups before it succeed, the break
    // leaves id at R.id.seek_bar_text_size, and the exception names that resource.
    missingId: {
      id = R.id.btn_align_center;
      ImageView btnAlignCenter = rootView.findViewById(id);
      if (btnAlignCenter == null) {
        break missingId;
      }

      id = R.id.btn_align_left;
      ImageView btnAlignLeft = rootView.findViewById(id);
      if (btnAlignLeft == null) {
        break missingId;
      }

      id = R.id.btn_align_right;
      ImageView btnAlignRight = rootView.findViewById(id);
      if (btnAlignRight == null) {
        break missingId;
      }

      id = R.id.btn_font_bold;
      ImageView btnFontBold = rootView.findViewById(id);
      if (btnFontBold == null) {
        break missingId;
      }

      id = R.id.btn_font_italic;
      ImageView btnFontItalic = rootView.findViewById(id);
      if (btnFontItalic == null) {
        break missingId;
      }

      id = R.id.cl_align;
      ConstraintLayout clAlign = rootView.findViewById(id);
      if (clAlign == null) {
        break missingId;
      }

      id = R.id.seek_bar_line_space;
      SeekBar seekBarLineSpace = rootView.findViewById(id);
      if (seekBarLineSpace == null) {
        break missingId;
      }

      id = R.id.seek_bar_text_size;
      SeekBar seekBarTextSize = rootView.findViewById(id);
      if (seekBarTextSize == null) {
        break missingId;
      }

      id = R.id.seek_bar_word_space;
      SeekBar seekBarWordSpace = rootView.findViewById(id);
      if (seekBarWordSpace == null) {
        break missingId;
      }

      // A plain View lookup, so only a null result can fail this step.
      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tv_line_space;
      TextView tvLineSpace = rootView.findViewById(id);
      if (tvLineSpace == null) {
        break missingId;
      }

      id = R.id.tv_text_size;
      TextView tvTextSize = rootView.findViewById(id);
      if (tvTextSize == null) {
        break missingId;
      }

      id = R.id.tv_word_space;
      TextView tvWordSpace = rootView.findViewById(id);
      if (tvWordSpace == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; a root that is not a ConstraintLayout
      // fails the cast here.
      return new TextEditTextStylePanelBinding((ConstraintLayout) rootView, btnAlignCenter,
          btnAlignLeft, btnAlignRight, btnFontBold, btnFontItalic, clAlign, seekBarLineSpace,
          seekBarTextSize, seekBarWordSpace, separator, tvLineSpace, tvTextSize, tvWordSpace);
    }
    // getResourceName gives the readable resource name for the id left set by the failed step.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
