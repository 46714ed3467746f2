/*
 * Binds TextColorPanel's two ColorPicker fields to the views with the picker ids, looked up in a
 * source view that defaults to the panel itself; ButterKnife.bind in the panel reaches this class.
 * unbind clears both fields and throws if it is called a second time.
 */
package com.garviria.animatedstory.textedit.subpanels.color;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class TextColorPanel_ViewBinding implements Unbinder {
    private TextColorPanel target;

    @UiThread
    public TextColorPanel_ViewBinding(TextColorPanel target) {
        this(target, target);
    }

    @UiThread
    public TextColorPanel_ViewBinding(TextColorPanel target, View source) {
        this.target = target;

        // Throws if a view is missing or has the wrong type, so the layout must contain both
        // pickers.
        target.textColorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker_text, "field 'textColorPicker'", ColorPicker.class);
        target.bgColorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker_background, "field 'bgColorPicker'", ColorPicker.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TextColorPanel target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind hits the check above.
        this.target = null;

        target.textColorPicker = null;
        target.bgColorPicker = null;
    }
}
