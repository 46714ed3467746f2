/*
 * Keeps one shared pool of TpThumbView objects: a free list plus, for each integer key, the views
 * handed out under that key. obtain reuses a free view or makes a new one and files it under its
 * key. recycleByKey detaches, resets and returns every view filed under a key in one step.
 */
package com.garviria.animatedstory.template3d.thumb;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.garviria.animatedstory.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用TpThumbView的对象池
 */
public final class TpThumbViewPool {

    private static TpThumbViewPool instance;
    private final List<TpThumbView> freeViews = new ArrayList<>();
    private final SparseArray<List<TpThumbView>> viewsByKey = new SparseArray<>();

    private TpThumbViewPool() {
    }

    public static TpThumbViewPool getInstance() {
        if (instance == null) {
            synchronized (TpThumbViewPool.class) {
                if (instance == null) {
                    instance = new TpThumbViewPool();
                }
            }
        }
        return instance;
    }

    /**
     * Drops references only; views still attached to a parent stay attached.
     */
    public void clear() {
        freeViews.clear();
        viewsByKey.clear();
    }

    /**
     * Fills the free list with 20 views built on the application context so later obtain calls can
     * skip creation. Calling it twice adds 20 more.
     */
    public void preload() {
        for (int i = 0; i < 20; i++) {
            TpThumbView view = new TpThumbView(MyApplication.appContext);
            freeViews.add(view);
        }
    }

    TpThumbView obtain(Context context, int key, int rotation, boolean addFirst) {
        TpThumbView view;
        if (freeViews.isEmpty()) {
            view = new TpThumbView(context);
        } else {
            // Takes the oldest free view; views returned by recycle go to the end of the list.
            view = freeViews.remove(0);
        }

        view.setRotation(rotation);

        // addFirst puts the view at the front of the key's list; otherwise it goes at the end.
        if (addFirst) {
            getListForKey(key).add(0, view);
        } else {
            getListForKey(key).add(view);
        }

        return view;
    }

    List<TpThumbView> getListForKey(int key) {
        List<TpThumbView> list = viewsByKey.get(key);
        if (list == null) {
            list = new ArrayList<>();
            viewsByKey.put(key, list);
        }
        return list;
    }

    /**
     * recycle leaves the view in any key list it was filed under; recycleByKey removes the whole
     * list after recycling its members.
     */
    void recycle(TpThumbView view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setTag(-1);
        view.setThumb(null);
        freeViews.add(view);
    }

    void recycleByKey(int key) {
        List<TpThumbView> views = viewsByKey.get(key);
        if (views == null) return;

        for (TpThumbView view : views) {
            recycle(view);
        }
        viewsByKey.remove(key);
    }
}
