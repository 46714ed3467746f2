/*
 * Shows the folders held by WorkFolderManager in a RecyclerView, or a centred hint when there are
 * none. refresh takes a fresh copy of the folders, gives it to the adapter and switches between
 * list and hint. Unlike the drafts view, it notifies no listener after a refresh. The view is
 * registered with EventBus only while attached to a window. Each WorkFolderUpdateEvent on the main
 * thread runs refresh again. Folder taps and list scrolling are passed on to the FolderListener.
 */
package com.garviria.animatedstory.modules.mywork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.work.adapter.WorkFolderAdapter;
import com.garviria.animatedstory.modules.mywork.model.WorkFolder;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderManager;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderUpdateEvent;
import com.luck.picture.lib.dialog.PictureLoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkFolderView extends FrameLayout {

    private static final String TAG = "WorkFolderView";

    private RecyclerView recyclerView;

    private WorkFolderAdapter adapter;

    private TextView emptyView;

    /**
     * Replaced with a new copy on each refresh, never changed in place here.
     */
    public List<WorkFolder> folders;

    public interface FolderListener {
        default void onFolderListScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        void onFolderClicked(WorkFolder wf);
    }

    /**
     * Null until setCallback. Taps and scrolls are dropped while it is unset.
     */
    private FolderListener listener;

    public WorkFolderView(@NonNull Context context) {
        this(context, null);
    }

    public WorkFolderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void showList() {
        // The empty view exists only after the first empty refresh.
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The order matters: the adapter must exist before refresh. The EventBus registration is
     * held only while the view is attached to a window.
     */
    private void initView() {
        // RecyclerView
        setupRecyclerView();
        // Refresh
        refresh();
    }

    /**
     * The constructor does not register, so the first attach always registers and refreshes. Later
     * attaches after a detach do the same, which catches changes missed while detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            // Register EventBus event
            EventBus.getDefault().register(this);
            refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Registration is held only while attached, so updates stop once the view leaves the
        // window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The adapter supplies the layout manager and the padding as left, top, right and bottom. The
     * RecyclerView fills the frame.
     */
    private void setupRecyclerView() {
        RecyclerView rv = new RecyclerView(getContext());
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        WorkFolderAdapter adapter = new WorkFolderAdapter();
        rv.setLayoutManager(adapter.createLayoutManager(getContext()));
        rv.setAdapter(adapter);
        addView(rv, lp);

        int[] p = adapter.getPadding();
        rv.setPadding(p[0], p[1], p[2], p[3]);

        adapter.setListener(workFolder -> onFolderClicked(workFolder));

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
                    listener.onFolderListScrolled(recyclerView, dx, dy);
                }
            }
        });

        // These are assigned last, and refresh relies on both being set.
        this.adapter = adapter;
        this.recyclerView = rv;
    }

    /**
     * Passes the tapped folder to the listener, if one is set.
     */
    private void onFolderClicked(WorkFolder workFolder) {
        if (listener != null) {
            listener.onFolderClicked(workFolder);
        }
        String message = "onClickFolder: " + workFolder.folderName;
    }

    private void showLoadingDialog() {
        PictureLoadingDialog dialog = new PictureLoadingDialog(getContext());
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The hint is built only once. It is inserted at index 0 so it draws beneath the list and is
     * centred by its gravity.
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
            FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            addView(tv, 0, lp);
            emptyView = tv;
        }
        // update visibility
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Zero folders show the hint, and one or more show the list. No callback is made afterwards.
     */
    public void refresh() {
        this.folders = WorkFolderManager.getInstance().getFoldersCopy();
        adapter.setFolders(folders);

        if (folders.size() > 0) {
            showList();
        } else {
            showEmptyView();
        }
    }

    /**
     * Delivered on the main thread, so refresh can update the adapter and the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkFolderUpdate(WorkFolderUpdateEvent e) {
        refresh();
    }

    public void setCallback(FolderListener callback) {
        this.listener = callback;
    }

    /**
     * Passes the mixed file and folder selection straight to the adapter.
     */
    public void setSelectedFiles(List<Object> items) {
        adapter.setSelectedItems(items);
    }
}
