/*
 * Lets the user browse external storage from its root and pick font files. A list of path strings
 * acts as a stack whose last entry is the folder on screen; refreshList scans that folder through
 * FontFileScanner with the .ttf/.otf/.ttc extensions and gives the result to the adapter. Tapping
 * a folder pushes its path, the parent row pops one level, and tapping a file toggles it in a
 * selection that survives folder changes. Done hands the selection to the listener and closes;
 * cancel only closes.
 */
package com.garviria.animatedstory.textedit.subpanels.font;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.hgy.util.FontFileScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog用于选取字体文件
 * @see com.garviria.animatedstory.hgy.util.FontFileScanner
 */
public class FontFileSelectionDialog extends Dialog {
    /**
     * Read only in onDone; if it is still null there, the chosen files are dropped and the dialog
     * simply closes.
     */
    private OnFilesSelectedListener selectionListener;

    public void setSelectionListener(OnFilesSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @BindView(R.id.fl_parent)
    FrameLayout flParent;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Passed to the scanner on every refresh, so changing it changes which files appear in every
     * folder.
     */
    private String [] fontExtensions = new String[] { ".ttf", ".otf", ".ttc" };

    /**
     * Never empty: the root pushed in the constructor stays, because onBackParent pops only while
     * more than one entry remains.
     */
    private List<String> pathStack;//文件夹遍历 路径堆栈
    private FontFileAdapter fileAdapter;
    private List<File> selectedFiles = new ArrayList<>();

    public FontFileSelectionDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);//style Dialog_Fullscreen
        setContentView(R.layout.dialog_font_file_select);
        // Binding has to come before initRecycler and refreshList, which both use the bound
        // recyclerView and flParent.
        ButterKnife.bind(this);
        pathStack = new ArrayList<>();
        pathStack.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        initRecycler();//初始化IO文件的 Recycler
        refreshList();//刷新
    }

    private void initRecycler() {
        fileAdapter = new FontFileAdapter(this::onFileClicked);
        recyclerView.setAdapter(fileAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());//线形由上至下显示列表，默认为垂直显示
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void onFileClicked(File f) {
        if (f.isDirectory()) {
            pathStack.add(f.getAbsolutePath());//深入一层文件夹
            refreshList();
        }
        else {
            // File.equals compares paths, so tapping an already chosen file again deselects it
            // instead of adding a duplicate.
            if (selectedFiles.contains(f)) {
                selectedFiles.remove(f);
            } else {
                selectedFiles.add(f);
            }
            fileAdapter.setSelectedFiles(selectedFiles);
        }
    }

    private void refreshList() {
        String path = pathStack.get(pathStack.size() - 1);
        List<File> files = FontFileScanner.scanFiles(path, fontExtensions);
        fileAdapter.setFiles(files);
        // The parent row appears only below the root, e.g. the stack [root, root/Fonts] has size 2
        // and shows it, while [root] hides it.
        if (pathStack.size() > 1) {
            flParent.setVisibility(View.VISIBLE);
        }
        else {
            flParent.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.fl_parent)
    void onBackParent() {
        if (pathStack.size() > 1) {
            pathStack.remove(pathStack.size() - 1);
            refreshList();
        }
    }

    @OnClick(R.id.cancel_btn)
    void onCancel() {
        dismiss();
    }

    @OnClick(R.id.done_btn)
    void onDone() {
        if (selectionListener != null) {
            selectionListener.onSelect(selectedFiles);
        }
        dismiss();
    }


    public interface OnFilesSelectedListener {
        void onSelect(List<File> files);
    }

}
