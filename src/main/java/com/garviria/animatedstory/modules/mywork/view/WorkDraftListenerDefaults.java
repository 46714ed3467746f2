/*
 * Holds a static scroll hook for a DraftListener whose body does nothing.
 */
package com.garviria.animatedstory.modules.mywork.view;

import androidx.recyclerview.widget.RecyclerView;

public final class WorkDraftListenerDefaults {
    public static void onScrolled(WorkDraftView.DraftListener l, RecyclerView recyclerView, int dx, int dy) {
    }
}
