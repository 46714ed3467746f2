/*
 * Looks up the eleven child views of a music row by id and assigns them to the matching fields of
 * MusicLibraryItemAdapter.ViewHolder, then nulls them all in unbind. This binding must run before
 * the holder uses any of these fields. The holder's constructor adds the copy-button click
 * listener right after binding, so it depends on tvBtnCopy being assigned here.
 */
package com.garviria.animatedstory.modules.musiclibrary.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class MusicLibraryItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MusicLibraryItemAdapter.ViewHolder target;

    @UiThread
    public MusicLibraryItemAdapter$ViewHolder_ViewBinding(MusicLibraryItemAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws when its id is missing from the row or the view has a different type,
        // so a layout edit that drops one of these ids breaks row creation at once rather than
        // later.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'ivLock'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        target.ivDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'ivDownload'", ImageView.class);
        target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.rlCopyrightMessage = Utils.findRequiredViewAsType(source, R.id.rl_copyright_message, "field 'rlCopyrightMessage'", RelativeLayout.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.rlCopyCopyright = Utils.findRequiredViewAsType(source, R.id.rl_copy_copyright, "field 'rlCopyCopyright'", RelativeLayout.class);
        target.tvBtnCopy = Utils.findRequiredViewAsType(source, R.id.tv_btn_copy, "field 'tvBtnCopy'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicLibraryItemAdapter.ViewHolder target = this.target;
        // Only the first unbind passes this check, because target is cleared before the fields are
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.ivLock = null;
        target.tvTitle = null;
        target.tvDuration = null;
        target.ivDownload = null;
        target.ivSelect = null;
        target.tvProgress = null;
        target.rlCopyrightMessage = null;
        target.tvMessage = null;
        target.rlCopyCopyright = null;
        target.tvBtnCopy = null;
    }
}
