package com.garviria.animatedstory.util;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.a0;

public class RecyclerUtils {

    public interface ViewHolderCallback {

        void onViewHolder(RecyclerView.ViewHolder holder);
    }

    public static void disableItemAnimations(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getItemAnimator() == null) {
            return;
        }
        // Sets all four durations to zero; the cast below requires the animator to be of type a0.
        recyclerView.getItemAnimator().y(0);
        recyclerView.getItemAnimator().z(0);
        recyclerView.getItemAnimator().B(0);
        recyclerView.getItemAnimator().C(0);
        ((a0) recyclerView.getItemAnimator()).Y(false);
    }

    public static void enableItemAnimations(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getItemAnimator() == null) {
            return;
        }
        recyclerView.getItemAnimator().y(120);
        recyclerView.getItemAnimator().z(250);
        recyclerView.getItemAnimator().B(250);
        recyclerView.getItemAnimator().C(120);
        ((a0) recyclerView.getItemAnimator()).Y(true);
    }

    /**
     * Holders for positions that are not bound or not on screen come back null, so the callback
     * must handle null.
     */
    public static void forEachViewHolder(RecyclerView recyclerView, RecyclerView.g_2 adapter, ViewHolderCallback callback) {
        if (recyclerView == null || callback == null || adapter == null) {
            return;
        }
        int n = adapter.getItemCount();
        for (int i = 0; i < n; i++) {
            callback.onViewHolder(recyclerView.findViewHolderForAdapterPosition(i));
        }
    }

}
