/*
 * Static scroll hook taking a draft listener, a RecyclerView and the dx/dy scroll deltas; its
 * empty body does nothing with them.
 */
package com.garviria.animatedstory.modules.mywork.view;

import androidx.recyclerview.widget.RecyclerView;

public final class WorkDraftScrollDispatch {

    public static void dispatchScroll(WorkDraftView.DraftListener callback,
                                      RecyclerView recyclerView, int dx, int dy) {
    }
}
