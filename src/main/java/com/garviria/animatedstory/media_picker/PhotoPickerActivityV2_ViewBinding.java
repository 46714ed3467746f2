/*
 * Connects PhotoPickerActivityV2's views and click handlers through ButterKnife. The constructor
 * looks up each required view under a root (by default the window's decor view), stores it in the
 * activity's fields and wires the album, clear and back buttons to their methods; unbind reverses
 * that. The Next button is not wired here, because the activity sets its listener in
 * setupBottomBar.
 */
package com.garviria.animatedstory.media_picker;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class PhotoPickerActivityV2_ViewBinding implements Unbinder {
    private PhotoPickerActivityV2 target;

    /**
     * Clickable views are kept here so unbind can remove their listeners after the activity's
     * fields are cleared.
     */
    private View albumBtnView;

    private View clearBtnView;

    private View backBtnView;

    @UiThread
    public PhotoPickerActivityV2_ViewBinding(PhotoPickerActivityV2 target) {
        // Searches the whole window, so the content view must already be set, as onCreate does
        // before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhotoPickerActivityV2_ViewBinding(final PhotoPickerActivityV2 target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, using the description string in its error
        // message.
        view = Utils.findRequiredView(source, R.id.btn_album, "field 'albumBtn' and method 'onClickAlbumBtn'");
        target.albumBtn = Utils.castView(view, R.id.btn_album, "field 'albumBtn'", TextView.class);
        albumBtnView = view;
        // Clicks pass through ButterKnife's debouncing listener, which drops rapid repeat clicks;
        // clear also checks isDoubleClick on top of that.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAlbumBtn();
            }
        });
        // Typed lookups also check the view's class and throw on a mismatch.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.folderView = Utils.findRequiredViewAsType(source, R.id.album_folder_view, "field 'folderView'", AlbumFolderView.class);
        target.folderMaskView = Utils.findRequiredView(source, R.id.album_folder_view_black_mask, "field 'folderMaskView'");
        target.tvSelectMessage=Utils.findRequiredViewAsType(source, R.id.tv_select_message, "field 'tvSelectMessage'", TextView.class);
        target.recyclerViewPicSelect=Utils.findRequiredViewAsType(source, R.id.recycler_view_pic_select, "field 'recyclerViewPicSelect'", RecyclerView.class);
        target.tvBtnNext=Utils.findRequiredViewAsType(source, R.id.tv_btn_next, "field 'tvBtnNext'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_clear, "method 'onClickClear'");
        clearBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClear();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PhotoPickerActivityV2 target = this.target;
        // A second unbind is an error rather than a no-op.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields leaves the activity with no references to the views after unbinding.
        target.albumBtn = null;
        target.recyclerView = null;
        target.folderView = null;
        target.folderMaskView = null;
        target.tvSelectMessage=null;
        target.recyclerViewPicSelect=null;
        target.tvBtnNext=null;

        albumBtnView.setOnClickListener(null);
        albumBtnView = null;

        clearBtnView.setOnClickListener(null);
        clearBtnView = null;

        backBtnView.setOnClickListener(null);
        backBtnView = null;
    }
}
