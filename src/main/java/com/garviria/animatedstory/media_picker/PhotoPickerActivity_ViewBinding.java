/*
 * Binds PhotoPickerActivity's views and four click handlers (album, clear, back and edit) with
 * ButterKnife. It looks up each required view under a root view and stores it in the activity's
 * fields. The one-argument constructor uses the window's decor view as that root, and unbind
 * clears the fields and listeners, throwing if it is called twice. Besides the views the V2
 * binding also covers, it binds a tip text, an edit button container and the edit button.
 */
package com.garviria.animatedstory.media_picker;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class PhotoPickerActivity_ViewBinding implements Unbinder {
    private PhotoPickerActivity target;

    private View albumBtnView;

    private View clearBtnView;

    private View backBtnView;

    private View editBtnView;

    @UiThread
    public PhotoPickerActivity_ViewBinding(PhotoPickerActivity target) {
        // Searches the whole window, so the activity's content view must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhotoPickerActivity_ViewBinding(final PhotoPickerActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_album, "field 'albumBtn' and method 'onClickAlbumBtn'");
        // btn_album serves both as the albumBtn field and as a click source, so one lookup feeds
        // both.
        target.albumBtn = Utils.castView(view, R.id.btn_album, "field 'albumBtn'", TextView.class);
        albumBtnView = view;
        // Each click goes through ButterKnife's debouncing listener, which drops rapid repeat
        // clicks before calling the activity method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAlbumBtn();
            }
        });
        // Views without click handlers are fetched with a type check; an absent id or a wrong
        // class throws at bind time.
        target.tipView = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tipView'", TextView.class);
        target.editBtnContainer = Utils.findRequiredViewAsType(source, R.id.btn_edit_container, "field 'editBtnContainer'", FrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.folderView = Utils.findRequiredViewAsType(source, R.id.album_folder_view, "field 'folderView'", AlbumFolderView.class);
        target.folderMaskView = Utils.findRequiredView(source, R.id.album_folder_view_black_mask, "field 'folderMaskView'");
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
        // The edit button is looked up only for its click; the editBtnContainer field holds its
        // container.
        view = Utils.findRequiredView(source, R.id.btn_edit, "method 'onClickEdit'");
        editBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEdit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PhotoPickerActivity target = this.target;
        // A second unbind is an error rather than a no-op.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields leaves the activity with no references to the views after unbinding.
        target.albumBtn = null;
        target.tipView = null;
        target.editBtnContainer = null;
        target.recyclerView = null;
        target.folderView = null;
        target.folderMaskView = null;

        // Removing the listeners from the kept views stops further clicks from reaching the
        // activity once it is unbound.
        albumBtnView.setOnClickListener(null);
        albumBtnView = null;

        clearBtnView.setOnClickListener(null);
        clearBtnView = null;

        backBtnView.setOnClickListener(null);
        backBtnView = null;

        editBtnView.setOnClickListener(null);
        editBtnView = null;
    }
}
