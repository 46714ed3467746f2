/*
 * Binds the single selection-mark ImageView of the no-music row into
 * MusicLibraryItemAdapter.NoMusicViewHolder by id. unbind clears that field and the holder
 * reference, and a second unbind call throws because the reference is already null.
 */
package com.garviria.animatedstory.modules.musiclibrary.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class MusicLibraryItemAdapter$NoMusicViewHolder_ViewBinding implements Unbinder {
    private MusicLibraryItemAdapter.NoMusicViewHolder target;

    @UiThread
    public MusicLibraryItemAdapter$NoMusicViewHolder_ViewBinding(MusicLibraryItemAdapter.NoMusicViewHolder target, View source) {
        this.target = target;

        // Uses iv_nomusic_select, an id separate from the music row's iv_select.
        target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_nomusic_select, "field 'ivSelect'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicLibraryItemAdapter.NoMusicViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivSelect = null;
    }
}
