/*
 * Wires the recyclerView field of AlbumFolderView to the R.id.recycler_view view found under a
 * source view, and clears that field again on unbind.
 */
package com.garviria.animatedstory.media_picker;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class AlbumFolderView_ViewBinding implements Unbinder {
  private AlbumFolderView target;

  @UiThread
  public AlbumFolderView_ViewBinding(AlbumFolderView target) {
    // Uses the target view itself as the root searched for the child.
    this(target, target);
  }

  @UiThread
  public AlbumFolderView_ViewBinding(AlbumFolderView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumFolderView target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
