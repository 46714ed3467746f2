/*
 * Turns a RecyclerView's item animations off by zeroing the animator's durations, and back on with
 * fixed durations. It also walks adapter positions and passes each view holder to a callback. A
 * null view or missing animator makes both toggles do nothing.
 */
package com.garviria.animatedstory.util;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class RecyclerUtils {

    public interface ViewHolderCallback {

        void onViewHolder(RecyclerView.ViewHolder holder);
    }

    public static void disableItemAnimations(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getItemAnimator() == null) {
            return;
        }
        // Sets all four durations to zero; the cast below requires the animator to be a SimpleItemAnimator.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public static void enableItemAnimations(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getItemAnimator() == null) {
            return;
        }
        // Add and remove take 120 ms and move and change 250 ms, the same as
        // RecyclerView.ItemAnimator's defaults. The cast below fails if the animator is not a
        // SimpleItemAnimator.
        recyclerView.getItemAnimator().setAddDuration(120);
        recyclerView.getItemAnimator().setChangeDuration(250);
        recyclerView.getItemAnimator().setMoveDuration(250);
        recyclerView.getItemAnimator().setRemoveDuration(120);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
    }

    public static void forEachViewHolder(RecyclerView recyclerView, RecyclerView.Adapter adapter, ViewHolderCallback callback) {
        if (recyclerView == null || callback == null || adapter == null) {
            return;
        }
        int n = adapter.getItemCount();
        for (int i = 0; i < n; i++) {
            // Positions with no bound view, such as those scrolled off screen, pass null to the
            // callback. The count comes from the adapter given, not from the view's own adapter.
            callback.onViewHolder(recyclerView.findViewHolderForAdapterPosition(i));
        }
    }

}
