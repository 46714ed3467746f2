/*
 * A full-screen file browser that lists font files under external storage and lets the user tick
 * several of them before confirming. The directory on screen is the last entry of a path stack.
 * Tapping a folder pushes it, the parent row pops it, and every change re-runs a background
 * listing whose result is applied on the main thread. Ticked files stay in one list across folder
 * changes and go to the listener when Done is pressed. A listing that ends while the dialog is
 * hidden is replayed from show, which covers the one started in the constructor before the first
 * show.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.font;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.prilaren.libtemplate.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontFileSelectionDialog extends Dialog {

    @BindView(R.id.fl_parent)
    FrameLayout flParent;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.loading_view)
    RelativeLayout loadingView;

    private FontFileAdapter adapter;

    /**
     * Suffixes handed to FileUtils.listFilesFiltered together with the path of the current
     * directory.
     */
    private String[] extensions = new String[]{".ttf", ".otf", ".ttc"};

    /**
     * Absolute paths from the storage root down to the directory on screen; the last entry is the
     * one listed, and the root entry at index 0 is never popped.
     */
    private List<String> pathStack;

    private OnFilesSelectedListener listener;

    /**
     * Files ticked so far, kept across folder changes and passed as this same list, not a copy, to
     * the listener on Done.
     */
    private List<File> selectedFiles = new ArrayList<>();

    /**
     * Set when a listing finished while the dialog was not showing; show clears it and lists
     * again.
     */
    private boolean reloadOnShow;

    public FontFileSelectionDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.dialog_font_file_select);
        ButterKnife.bind(this);

        pathStack = new ArrayList<>();
        pathStack.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        // At the root there is no parent to return to, so the parent row starts hidden; loadFiles
        // shows it once the stack holds more than one entry.
        flParent.setVisibility(View.GONE);

        // swallow clicks while loading
        loadingView.setOnClickListener(v -> {
        });

        setupRecyclerView();
        loadFiles();
    }

    /**
     * Applies a fixed set of system UI visibility flags to the decor view; show calls it after
     * super.show has given the window its decor view.
     */
    private void hideSystemUi(View rootView) {
        rootView.setSystemUiVisibility(5894);
    }

    private void setupRecyclerView() {
        // A folder tap descends into it. A file tap toggles the file in selectedFiles, which
        // matches by File.equals (path comparison), so tapping the same file twice removes it
        // again.
        adapter = new FontFileAdapter(file -> {
            if (file.isDirectory()) {
                pathStack.add(file.getAbsolutePath());
                loadFiles();
            } else {
                if (selectedFiles.contains(file)) {
                    selectedFiles.remove(file);
                } else {
                    selectedFiles.add(file);
                }
                adapter.setSelectedFiles(selectedFiles);
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Lists the directory on top of pathStack off the main thread and applies the result on the
     * main thread. The loading overlay stays visible and swallows taps until a result is applied.
     * For example, after descending into one folder the stack has two entries, so the parent row
     * becomes visible when that listing arrives.
     */
    private void loadFiles() {
        loadingView.setVisibility(View.VISIBLE);
        ThreadUtils2.runInBackground(() -> {
            List<File> files = FileUtils.listFilesFiltered(pathStack.get(pathStack.size() - 1), extensions);
            ThreadUtils2.runOnMainThread(() -> {
                // A listing that finishes while the dialog is not showing is dropped without
                // touching the views, and the directory is listed again on show.
                if (!isShowing()) {
                    reloadOnShow = true;
                    return;
                }
                // If views or state were cleared before the result arrived, the result is dropped
                // and the overlay is left as it is.
                if (adapter == null || pathStack == null || loadingView == null) {
                    return;
                }
                adapter.setFiles(files);
                if (pathStack.size() > 1) {
                    flParent.setVisibility(View.VISIBLE);
                } else {
                    flParent.setVisibility(View.GONE);
                }
                // INVISIBLE keeps the overlay's space in the layout while no longer catching taps
                // meant for the list.
                loadingView.setVisibility(View.INVISIBLE);
            });
        });
    }

    public void setListener(OnFilesSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Pops one directory and lists again; at the root, with one entry, the tap does nothing.
     */
    @OnClick(R.id.fl_parent)
    void onBackParent() {
        if (pathStack.size() > 1) {
            pathStack.remove(pathStack.size() - 1);
            loadFiles();
        }
    }

    @OnClick(R.id.cancel_btn)
    void onCancel() {
        dismiss();
    }

    /**
     * Reports the ticked files even when the list is empty, then closes; without a listener it
     * only closes.
     */
    @OnClick(R.id.done_btn)
    void onDone() {
        if (listener != null) {
            listener.onFilesSelected(selectedFiles);
        }
        dismiss();
    }

    @Override
    public void show() {
        // The window is marked non-focusable while it is shown and the UI flags are applied, then
        // made focusable again. If any of these steps throws, the dialog is shown with a plain
        // super.show. A pending reload runs after either path, so a listing that ended before the
        // first show is fetched again here.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            hideSystemUi(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            super.show();
        }
        if (reloadOnShow) {
            reloadOnShow = false;
            loadFiles();
        }
    }

    /**
     * Receives the dialog's own selection list when Done is tapped.
     */
    public interface OnFilesSelectedListener {
        void onFilesSelected(List<File> fileList);
    }
}
