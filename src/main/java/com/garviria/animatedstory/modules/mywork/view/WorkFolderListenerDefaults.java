/*
 * Holds a static scroll hook for a FolderListener whose body does nothing.
 */
package com.garviria.animatedstory.modules.mywork.view;

import androidx.recyclerview.widget.RecyclerView;

public final class WorkFolderListenerDefaults {
    public static void onScrolled(WorkFolderView.FolderListener l, RecyclerView recyclerView, int dx, int dy) {
    }
}
