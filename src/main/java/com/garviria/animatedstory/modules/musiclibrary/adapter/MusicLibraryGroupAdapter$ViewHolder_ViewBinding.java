/*
 * Wires the three views of a music-category card into a MusicLibraryGroupAdapter.ViewHolder and
 * later clears them. The constructor looks up each view by id under the card's root view and
 * stores it on the holder. unbind nulls the same fields and drops the holder reference, so it
 * works once per binding.
 */
package com.garviria.animatedstory.modules.musiclibrary.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class MusicLibraryGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MusicLibraryGroupAdapter.ViewHolder target;

    @UiThread
    public MusicLibraryGroupAdapter$ViewHolder_ViewBinding(MusicLibraryGroupAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has another type, and the quoted
        // field name appears in the message.
        target.ivContent = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'ivContent'", ImageView.class);
        target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicLibraryGroupAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second unbind call hits the check above and fails at
        // once.
        this.target = null;

        target.ivContent = null;
        target.ivSelect = null;
        target.tvTitle = null;
    }
}
