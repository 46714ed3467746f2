/*
 * Static scroll hook taking a folder listener, a RecyclerView and the dx/dy scroll deltas; its
 * empty body returns without reading any argument.
 */
package com.garviria.animatedstory.modules.mywork.view;

import androidx.recyclerview.widget.RecyclerView;

public final class WorkFolderScrollDispatch {

    public static void dispatchScroll(WorkFolderView.FolderListener callback,
                                      RecyclerView recyclerView, int dx, int dy) {
    }
}
