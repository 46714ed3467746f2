/*
 * Connects a TextStylePanel to its inflated child views. The constructor looks up each required
 * id, casts the view, stores it in the panel's field and, for the five buttons, installs click
 * listeners that forward to onClickAlignBtn or onClickFontStyleBtn. It keeps its own references to
 * those buttons so that unbind can detach their listeners after clearing the panel's fields.
 * ButterKnife.bind in the panel creates this object, and unbind succeeds only once.
 */
package com.garviria.animatedstory.textedit.subpanels.style;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class TextStylePanel_ViewBinding implements Unbinder {
    /**
     * This is set to null by unbind and serves as the flag that makes a second unbind throw.
     */
    private TextStylePanel target;

    private View alignLeftView;

    private View alignCenterView;

    private View alignRightView;

    private View fontBoldView;

    private View fontItalicView;

    @UiThread
    public TextStylePanel_ViewBinding(TextStylePanel target) {
        // The panel itself is the search root, because the layout was inflated into it.
        this(target, target);
    }

    @UiThread
    public TextStylePanel_ViewBinding(final TextStylePanel target, View source) {
        this.target = target;

        View view;
        // The quoted field and method names appear in the error raised when the id is absent from
        // the layout or the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.btn_align_left, "field 'alignLeftBtn' and method 'onClickAlignBtn'");
        target.alignLeftBtn = Utils.castView(view, R.id.btn_align_left, "field 'alignLeftBtn'", ImageView.class);
        alignLeftView = view;
        // DebouncingOnClickListener ignores clicks that arrive right after another one, so a fast
        // double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickAlignBtn(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_align_center, "field 'alignCenterBtn' and method 'onClickAlignBtn'");
        target.alignCenterBtn = Utils.castView(view, R.id.btn_align_center, "field 'alignCenterBtn'", ImageView.class);
        alignCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickAlignBtn(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_align_right, "field 'alignRightBtn' and method 'onClickAlignBtn'");
        target.alignRightBtn = Utils.castView(view, R.id.btn_align_right, "field 'alignRightBtn'", ImageView.class);
        alignRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickAlignBtn(clickedView);
            }
        });
        // Bold and italic share onClickFontStyleBtn, which tells them apart only by the view it
        // receives.
        view = Utils.findRequiredView(source, R.id.btn_font_bold, "field 'fontBoldBtn' and method 'onClickFontStyleBtn'");
        target.fontBoldBtn = Utils.castView(view, R.id.btn_font_bold, "field 'fontBoldBtn'", ImageView.class);
        fontBoldView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickFontStyleBtn(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_font_italic, "field 'fontItalicBtn' and method 'onClickFontStyleBtn'");
        target.fontItalicBtn = Utils.castView(view, R.id.btn_font_italic, "field 'fontItalicBtn'", ImageView.class);
        fontItalicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickFontStyleBtn(clickedView);
            }
        });
        // No listeners are attached to these views here; the panel attaches its seek bar listener
        // itself in setupSeekBars.
        target.textSizeSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_text_size, "field 'textSizeSeekBar'", SeekBar.class);
        target.wordSpaceSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_word_space, "field 'wordSpaceSeekBar'", SeekBar.class);
        target.lineSpaceSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_line_space, "field 'lineSpaceSeekBar'", SeekBar.class);
        target.textSizeTextView = Utils.findRequiredViewAsType(source, R.id.tv_text_size, "field 'textSizeTextView'", TextView.class);
        target.wordSpaceTextView = Utils.findRequiredViewAsType(source, R.id.tv_word_space, "field 'wordSpaceTextView'", TextView.class);
        target.lineSpaceTextView = Utils.findRequiredViewAsType(source, R.id.tv_line_space, "field 'lineSpaceTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying the target to a local and nulling the field first makes any later call throw
        // IllegalStateException.
        TextStylePanel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.alignLeftBtn = null;
        target.alignCenterBtn = null;
        target.alignRightBtn = null;
        target.fontBoldBtn = null;
        target.fontItalicBtn = null;
        target.textSizeSeekBar = null;
        target.wordSpaceSeekBar = null;
        target.lineSpaceSeekBar = null;
        target.textSizeTextView = null;
        target.wordSpaceTextView = null;
        target.lineSpaceTextView = null;

        // Removing the click listeners drops their references to the panel, so these views stop
        // calling into it.
        alignLeftView.setOnClickListener(null);
        alignLeftView = null;
        alignCenterView.setOnClickListener(null);
        alignCenterView = null;
        alignRightView.setOnClickListener(null);
        alignRightView = null;
        fontBoldView.setOnClickListener(null);
        fontBoldView = null;
        fontItalicView.setOnClickListener(null);
        fontItalicView = null;
    }
}
