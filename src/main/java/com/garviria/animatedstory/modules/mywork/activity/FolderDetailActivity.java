/*
 * Shows the works of the folder that WorkFolderManager holds as current and keeps the adapter in
 * step with that folder. Select mode swaps the top and bottom bars and collects clicked works into
 * selectedItems. Delete, duplicate and move act on a copy of that selection and then leave select
 * mode. Delete and duplicate are asynchronous: they show a loading view and refresh through
 * onItemsChanged. Outside select mode a click opens the work after access checks and a resource
 * download.
 */
package com.garviria.animatedstory.modules.mywork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.EditActivity;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.databinding.WorkFolderDetailBinding;
import com.garviria.animatedstory.download2.ProjectDataFixer;
import com.garviria.animatedstory.download2.ProjectDownloader;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.garviria.animatedstory.download2.TemplateZipDownloader;
import com.garviria.animatedstory.modules.mywork.model.WorkFile;
import com.garviria.animatedstory.modules.mywork.model.WorkFolder;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderManager;
import com.garviria.animatedstory.modules.mywork.view.FolderPickerDialog;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.garviria.animatedstory.util.ThreadUtils;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.work.adapter.WorkDraftAdapter;
import com.strange.androidlib.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The works inside one folder (WorkFolderManager.currentFolder, set by the caller): open a work,
 * rename the folder, and in select mode delete, duplicate or move the chosen works.
 */
public class FolderDetailActivity extends BaseActivity {
    private WorkFolderDetailBinding binding;
    private WorkFolder folder;
    private WorkDraftAdapter adapter;
    private boolean isSelectMode;
    /**
     * Holds WorkFile objects from the folder; setSelectMode and select-all assign a new list
     * rather than emptying this one.
     */
    private List<Object> selectedItems = new ArrayList<>();
    /**
     * Time of the last accepted open, in milliseconds, used to drop a second open within 300 ms.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folder = WorkFolderManager.getInstance().currentFolder;
        // Without a current folder the activity closes before the binding is inflated, so no
        // listener or view is ever set up.
        if (folder == null) {
            finish();
            return;
        }
        binding = WorkFolderDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.ivBack.setOnClickListener(v -> finish());
        binding.etTitle.setText(folder.folderName);
        binding.ivTitleEdit.setOnClickListener(v -> binding.etTitle.requestFocus());
        // The folder is renamed only on the keyboard's Done action; returning true consumes it,
        // and any other action falls through.
        binding.etTitle.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                WorkFolderManager.getInstance().renameFolder(folder, binding.etTitle.getText().toString());
                binding.etTitle.clearFocus();
                return true;
            }
            return false;
        });

        adapter = new WorkDraftAdapter();
        adapter.setListener(this::onFileClicked);
        binding.recyclerView.setLayoutManager(adapter.createLayoutManager());
        int[] padding = adapter.getPadding();
        // The adapter supplies padding in setPadding's order: left, top, right, bottom.
        binding.recyclerView.setPadding(padding[0], padding[1], padding[2], padding[3]);
        binding.recyclerView.setAdapter(adapter);
        adapter.setFiles(folder.getWorkFiles());

        binding.ivMulChoice.setOnClickListener(v -> setSelectMode(true));
        binding.tvCancel.setOnClickListener(v -> setSelectMode(false));
        binding.tvSelectAll.setOnClickListener(v -> {
            // Toggle: with 5 works and 5 selected the selection empties; with 3 selected it
            // becomes all 5.
            if (selectedItems.size() == folder.getWorkFiles().size()) {
                selectedItems.clear();
            } else {
                selectedItems = new ArrayList<>(folder.getWorkFiles());
            }
            updateSelection();
        });
        binding.btnDelete.setOnClickListener(v -> {
            if (selectedItems.isEmpty()) return;
            // The loading view stays up until onItemsChanged hides it when the manager reports
            // back.
            binding.loading.show();
            WorkFolderManager.getInstance().deleteFromFolder(new ArrayList<>(selectedItems), folder, this::onItemsChanged);
            setSelectMode(false);
        });
        binding.btnDuplicate.setOnClickListener(v -> {
            if (selectedItems.isEmpty()) return;
            binding.loading.show();
            WorkFolderManager.getInstance().copyFilesToFolder(new ArrayList<>(selectedItems), folder, this::onItemsChanged);
            setSelectMode(false);
        });
        binding.btnAddto.setOnClickListener(v -> {
            if (selectedItems.isEmpty()) return;
            // The selection is copied before the dialog opens, because the callback runs only
            // after the user picks a destination.
            List<Object> moved = new ArrayList<>(selectedItems);
            new FolderPickerDialog(this, moved, folder, dest -> {
                WorkFolderManager.getInstance().moveToFolder(moved, folder, dest);
                setSelectMode(false);
                // The move has no completion callback, so the list is reloaded right after the
                // call.
                adapter.setFiles(folder.getWorkFiles());
            }).show();
        });
        // Puts the bars into their normal-mode state and hands the adapter no selection on first
        // show.
        setSelectMode(false);
    }

    private void onItemsChanged() {
        // The callback may arrive off the UI thread, and the activity may already be gone, so the
        // update is posted and skipped after destruction.
        runOnUiThread(() -> {
            if (isDestroyed()) return;
            binding.loading.hide();
            adapter.setFiles(folder.getWorkFiles());
        });
    }

    private void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        // A new list, so the list given earlier to the adapter or the manager is left untouched.
        selectedItems = new ArrayList<>();
        binding.editBar.setVisibility(selectMode ? View.VISIBLE : View.INVISIBLE);
        binding.nav.setVisibility(selectMode ? View.INVISIBLE : View.VISIBLE);
        // The edit bar becomes INVISIBLE and still takes space, while the bottom bar and its
        // shadow become GONE.
        binding.bottomBar.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        binding.bottomBarShadow.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        updateSelection();
    }

    private void updateSelection() {
        // Passing null outside select mode means the adapter is given no selection to show.
        adapter.setSelectedItems(isSelectMode ? selectedItems : null);
        binding.tvSelectCount.setText(String.valueOf(selectedItems.size()));
    }

    /**
     * Opens a work the way the works tab does: the category and VIP checks first, then the
     * template zip (3D works) or the project's resources.
     */
    private void onFileClicked(WorkFile file) {
        if (isSelectMode) {
            // In select mode a click toggles the work in or out of the selection and opens
            // nothing.
            if (!selectedItems.contains(file)) {
                selectedItems.add(file);
            } else {
                selectedItems.remove(file);
            }
            updateSelection();
            return;
        }
        // A click at 1200 ms after one accepted at 1000 ms is ignored; only a click 300 ms or more
        // later opens a work.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        File projectFile = ProjectFileManager.getInstance().getFile(file.fileName);
        Project project = ProjectFileManager.getInstance().loadProjectFromFile(projectFile);
        // A missing file or a project that fails to load ends here with a hint instead of opening.
        if (!projectFile.exists() || project == null) {
            ToastUtil.showShortToastNow(getString(R.string.work_not_exist_hint));
            return;
        }
        // A project whose group is a category name needs that group unlocked; otherwise the
        // purchase page opens.
        if (ConfigManager.getInstance().getCategoryNames().contains(project.group)
                && !VipManager.getInstance().isGoodsIdUnlocked(project.group)) {
            FeatureConfig.getInstance().showPurchasePage(this, project.group, project.templateId);
            return;
        }
        // A VIP template needs an active VIP before it can be opened.
        if (ConfigManager.getInstance().getTemplateInfo(project.templateId).isVip && !VipManager.getInstance().isVip()) {
            FeatureConfig.getInstance().showPurchasePage(this, project.group, project.templateId);
            return;
        }
        // Projects with templateBean go through the template zip and the template editor; the path
        // below is not reached for them.
        if (project.templateBean != null) {
            TemplateZipDownloader.create(this, project.templateId + ".zip").setCallback(new TemplateZipDownloader.ZipDownloadCallback() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(FolderDetailActivity.this, EditTemplateActivity.class);
                    intent.putExtra("CATE", "reels");
                    intent.putExtra("ID", project.templateId);
                    intent.putExtra("PATH", file.fileName);
                    startActivityForResult(intent, EditTemplateActivity.REQUEST_CODE_EXPORT);
                }

                @Override
                public void onFailure() {
                }
            }).run();
            return;
        }
        // The project is fixed before its resources are downloaded, so the download works on the
        // fixed data.
        ProjectDataFixer.getInstance().fixProject(project);
        ProjectDownloader.create(this, project)
                .setCallback(new ProjectDownloader.ProjectDownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // The loaded project becomes the current one and the editing project is
                        // deleted before the editor starts.
                        ProjectFileManager.getInstance().setCurrentProject(project);
                        ProjectFileManager.getInstance().deleteEditingProject();
                        Intent intent = new Intent(FolderDetailActivity.this, EditActivity.class);
                        intent.putExtra("formWork", true);
                        startActivity(intent);
                        // The folder's entry for this work is updated a second later through
                        // touchFile, once the editor has been launched.
                        ThreadUtils.runOnMainThreadDelayed(() -> WorkFolderManager.getInstance().touchFile(file, folder), 1000);
                    }

                    @Override
                    public void onFailure() {
                    }
                }).run();
    }
}
