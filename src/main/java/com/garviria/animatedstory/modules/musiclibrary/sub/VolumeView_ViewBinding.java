/*
 * Binds VolumeView's seek bar by id and routes icon clicks to onClickVolumeIcon through a
 * debouncing listener. unbind removes that listener, nulls the fields and throws if called again.
 */
package com.garviria.animatedstory.modules.musiclibrary.sub;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class VolumeView_ViewBinding implements Unbinder {
    private VolumeView target;

    /**
     * Kept so that unbind can detach the click listener it installed.
     */
    private View volumeIconView;

    @UiThread
    public VolumeView_ViewBinding(VolumeView target) {
        this(target, target);
    }

    @UiThread
    public VolumeView_ViewBinding(VolumeView target, View source) {
        this.target = target;

        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
        volumeIconView = Utils.findRequiredView(source, R.id.iv_volume1, "method 'onClickVolumeIcon'");
        // The debouncing listener drops rapid repeat clicks before they reach the view.
        volumeIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickVolumeIcon();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VolumeView target = this.target;
        // Guards against a second unbind, after target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.seekBar = null;

        volumeIconView.setOnClickListener(null);
        volumeIconView = null;
    }
}
