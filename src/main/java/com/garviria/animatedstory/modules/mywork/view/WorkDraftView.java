/*
 * Shows the draft work files held by WorkFolderManager in a RecyclerView, or a centred hint when
 * there are none. refresh takes a fresh copy of the drafts, gives it to the adapter, switches
 * between list and hint, and calls the listener's onDataChanged. A WorkFolderUpdateEvent delivered
 * through EventBus on the main thread triggers refresh again. Draft taps and list scrolling are
 * passed on to the DraftListener.
 */
package com.garviria.animatedstory.modules.mywork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.work.adapter.WorkDraftAdapter;
import com.garviria.animatedstory.modules.mywork.model.WorkFile;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderManager;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderUpdateEvent;
import com.luck.picture.lib.dialog.PictureLoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkDraftView extends RelativeLayout {

    private static final String TAG = "WorkDraftView";

    private RecyclerView recyclerView;

    private WorkDraftAdapter adapter;

    private TextView emptyView;

    /**
     * Replaced with a new copy on each refresh, so it always holds the last list loaded.
     */
    public List<WorkFile> files;

    public interface DraftListener {
        default void onDraftListScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        void onDataChanged();

        void onDraftClicked(WorkFile wf);
    }

    /**
     * Null until setCallback. The refresh in the constructor runs before any listener is set, so
     * the first load sends no onDataChanged.
     */
    private DraftListener listener;

    public WorkDraftView(@NonNull Context context) {
        this(context, null);
    }

    public WorkDraftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void showList() {
        // The empty view is created lazily on the first empty refresh, so it may not exist yet.
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * setupRecyclerView must come before refresh, because refresh uses the adapter and the
     * RecyclerView. The view registers with EventBus in its constructor, unregisters when detached
     * from the window and registers again when re-attached.
     */
    private void initView() {
        // RecyclerView
        setupRecyclerView();
        // refresh
        refresh();
        // register event bus event
        EventBus.getDefault().register(this);
    }

    /**
     * The RecyclerView fills this layout. The adapter supplies its layout manager and its padding
     * as left, top, right and bottom.
     */
    private void setupRecyclerView() {
        RecyclerView rv = new RecyclerView(getContext());
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rv, lp);

        WorkDraftAdapter adapter = new WorkDraftAdapter();
        rv.setAdapter(adapter);
        rv.setLayoutManager(adapter.createLayoutManager());

        int[] p = adapter.getPadding();
        rv.setPadding(p[0], p[1], p[2], p[3]);

        adapter.setListener(workFile -> onDraftClicked(workFile));

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });

        // Every scroll is passed on. The interface's default method does nothing if the listener
        // does not override it.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (listener != null) {
                    listener.onDraftListScrolled(recyclerView, dx, dy);
                }
            }
        });

        // These are assigned last, and refresh relies on both being set.
        this.adapter = adapter;
        this.recyclerView = rv;
    }

    /**
     * Passes the tapped draft to the listener, if one is set.
     */
    private void onDraftClicked(WorkFile workFile) {
        if (listener != null) {
            listener.onDraftClicked(workFile);
        }
        String message = "onClickDraft: " + workFile.fileName;
    }

    private void showLoadingDialog() {
        PictureLoadingDialog dialog = new PictureLoadingDialog(getContext());
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The hint is built only once. It is inserted at index 0 so it draws beneath the RecyclerView
     * and is centred in the parent.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            // create empty view
            TextView tv = new TextView(getContext());
            tv.setTextSize(12);
            tv.setTextColor(0xFF333333);
            tv.setGravity(Gravity.CENTER);
            tv.setText("Tap '+' to make your first story.");
            tv.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(tv, 0, lp);
            emptyView = tv;
        }
        // update visibility
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Zero drafts show the hint and hide the list, and one or more show the list.
     */
    public void refresh() {
        this.files = WorkFolderManager.getInstance().getDraftsCopy();
        adapter.setFiles(files);

        if (files.size() > 0) {
            showList();
        } else {
            showEmptyView();
        }

        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Delivered on the main thread, so refresh can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkFolderUpdate(WorkFolderUpdateEvent e) {
        refresh();
    }

    /**
     * The constructor has already registered, so the check avoids a second registration. After a
     * detach this registers again and refreshes to pick up changes missed while detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here stops events from reaching a view that is off screen.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void setCallback(DraftListener callback) {
        this.listener = callback;
    }

    /**
     * Passes the mixed file and folder selection straight to the adapter.
     */
    public void setSelectedFiles(List<Object> items) {
        adapter.setSelectedItems(items);
    }
}
