/*
 * A full-screen dialog where the user chooses a target folder for a given mix of work files and
 * folders, or creates a new folder. The constructor stores the items and the current folder, sets
 * immersive flags and builds the views. The chooser lists every folder from the folder manager
 * except those in the items and the current folder. The header shows a thumbnail and a count
 * summary, and non-VIP users get a banner ad. Picking a listed folder or confirming a new name
 * notifies the listener and then calls dismiss, which slides the main view down and closes the
 * dialog only when that animation ends.
 */
package com.garviria.animatedstory.modules.mywork.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Stream;
import app.analytics.AnalyticsTracker;
import ads.AppSettings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.work.adapter.FolderListAdapter;
import com.garviria.animatedstory.dialog2.InputDialog;
import com.garviria.animatedstory.dialog2.InputDialogListenerHelper;
import com.garviria.animatedstory.modules.mywork.model.WorkFile;
import com.garviria.animatedstory.modules.mywork.model.WorkFolder;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderManager;
import com.garviria.animatedstory.view.SimpleBannerAdView;
import com.person.hgylib.util.DisplayUtils;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class FolderPickerDialog extends Dialog {

    /**
     * Filled by ButterKnife.bind in setupViews and null before that call, so nothing may touch
     * these views until the layout has been set and bound.
     */
    @BindView(R.id.main_view)
    ViewGroup mainView;

    @BindView(R.id.iv_icon)
    ImageView ivIcon;

    @BindView(R.id.tv_story_num)
    TextView tvStoryNum;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.rlBanner)
    RelativeLayout rlBanner;

    /**
     * A mixed list: WorkFile and WorkFolder entries are counted and used for the preview, folders
     * in it are left out of the chooser, and any other type is ignored.
     */
    private List<Object> items;
    /**
     * May be null; when set it is removed from the folders offered.
     */
    private WorkFolder currentFolder;
    /**
     * May be null; every call site checks before notifying.
     */
    private final OnFolderPickedListener pickerListener;
    /**
     * Created only for non-VIP users, so it stays null for VIP users.
     */
    private SimpleBannerAdView adView;

    public interface OnFolderPickedListener {
        void onFolderPicked(WorkFolder wf);
    }

    /**
     * The order matters: the window flags need the dialog's window, and setupViews binds the views
     * here so show() can animate mainView straight away.
     */
    public FolderPickerDialog(@NonNull Context context, List<Object> items, WorkFolder currentFolder, OnFolderPickedListener onFolderPickedListener) {
        super(context, R.style.Dialog_Fullscreen);
        this.items = items;
        this.currentFolder = currentFolder;
        this.pickerListener = onFolderPickedListener;
        setFullscreenFlags();
        setupViews();
    }

    /**
     * The singular form is used only for exactly 1, so 0 gives "0 Folders" and 3 gives "3
     * Folders".
     */
    private String formatFolderCount(int count) {
        if (count == 1) {
            return "1 Folder";
        }
        return count + " Folders";
    }

    /**
     * Same rule as the folder count: 1 gives "1 Story" and 0 or 2 give "0 Stories" and "2
     * Stories".
     */
    private String formatStoryCount(int count) {
        if (count == 1) {
            return "1 Story";
        }
        return count + " Stories";
    }

    /**
     * requireNonNull throws if the dialog has no window. With sticky immersive mode, the bars
     * reappear briefly on an edge swipe and then hide again.
     */
    private void setFullscreenFlags() {
        // Flag for navigation bar hiding
        Objects.requireNonNull(getWindow()).getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void setupViews() {
        setContentView(R.layout.dialog_work_folder_picker);
        // Binding must follow setContentView because the views are looked up in the window's decor
        // view.
        ButterKnife.bind(this);

        // The list comes from a copy of the manager's folders, without those the items contain (by
        // equals). For example, folders A, B and C with items holding B and a file give A and C,
        // and a current folder A leaves only C.
        List<WorkFolder> filter = Stream.of(WorkFolderManager.getInstance().getFoldersCopy()).filter(wf -> !items.contains(wf)).toList();
        if (currentFolder != null) {
            // If the current folder was already filtered out because it is among the items, this
            // finds nothing to remove.
            filter.remove(currentFolder);
        }

        // The add tile opens the name prompt, and a folder tile goes through onFolderSelected.
        FolderListAdapter adapter = new FolderListAdapter(filter, new FolderListAdapter.FolderListAdapterListener() {
            @Override
            public void onAddClicked() {
                showCreateFolderDialog();
            }

            @Override
            public void onFolderClicked(WorkFolder workFolder) {
                onFolderSelected(workFolder);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(adapter.createLayoutManager(getContext()));

        // The adapter supplies padding as left, top, right and bottom, matching setPadding's
        // order.
        int[] p = adapter.getPadding();
        recyclerView.setPadding(p[0], p[1], p[2], p[3]);
        // This runs after binding because it writes to ivIcon and tvStoryNum.
        updateHeader();

        // The banner fills rlBanner's width and wraps its height.
        if (!VipManager.getInstance().isVip()) {
            adView = new SimpleBannerAdView(getContext());
            adView.setAdmobBannerId(AppSettings.getInstance().getConfig().getBannerAdUnitId());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlBanner.addView(adView, layoutParams);
        }
    }

    /**
     * Calls Dialog.dismiss directly and skips the animated override. The animation end uses it,
     * because calling dismiss() there would start another slide-out instead of closing.
     */
    private void finishDismiss() {
        super.dismiss();
    }

    /**
     * On confirm, the entered text names a new folder created through the manager. That folder
     * goes to the listener as the pick and this picker closes, so the new folder is always the
     * target.
     */
    private void showCreateFolderDialog() {
        InputDialog dialog = new InputDialog(getContext());
        dialog.setCallback(new InputDialog.InputListener() {
            @Override
            public void onConfirm(String content) {
                // logger
                AnalyticsTracker.logEvent("工程文件编辑_管理_创建文件夹");

                WorkFolder wf = WorkFolderManager.getInstance().createFolder(content);
                if (pickerListener != null) {
                    pickerListener.onFolderPicked(wf);
                }
                dismiss();
            }

            @Override
            public void onCancel() {
                InputDialogListenerHelper.bindCallback(this);
            }
        });
        dialog.show();
    }

    /**
     * The binding class wires the cancel icon to this method through a debouncing click listener.
     */
    @OnClick(R.id.iv_cancel)
    void onClickCancel() {
        dismiss();
    }

    @Override
    public void show() {
        // super.show comes first so the layout is attached before the animation starts.
        super.show();
        // Slides mainView up from one screen height below to its resting place over 250 ms.
        TranslateAnimation ta = new TranslateAnimation(0, 0, DisplayUtils.getScreenHeight(), 0);
        ta.setDuration(250);
        mainView.startAnimation(ta);
    }

    @Override
    public void dismiss() {
        // The reverse of show: the slide runs from the resting place to one screen height down
        // over 250 ms.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, DisplayUtils.getScreenHeight());
        ta.setDuration(250);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog closes only here, so the view stays on screen until the slide
                // finishes.
                finishDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mainView.startAnimation(ta);
    }

    /**
     * The preview is taken from the first item in list order that yields a thumbnail: a WorkFile's
     * own thumbnail, or the first file of a non-empty folder. For [empty folder, folder with X and
     * Y, file Z] the preview is X's thumbnail. With no match, ivIcon keeps its layout image.
     */
    public void updateHeader() {
        // Image preview
        File preview = null;
        for (Object o : items) {
            if (o instanceof WorkFile) {
                WorkFile wf = (WorkFile) o;
                preview = wf.getThumbFile();
                break;
            } else if (o instanceof WorkFolder) {
                WorkFolder wf = (WorkFolder) o;
                if (wf.getWorkFiles().size() > 0) {
                    preview = wf.getWorkFiles().get(0).getThumbFile();
                    break;
                }
            }
        }
        if (preview != null) {
            // Both caches are skipped so the thumbnail file is read fresh each time, and it is
            // decoded at 160×160.
            Glide
                    .with(getContext())
                    .load(preview)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(160, 160)
                    .into(ivIcon);
        }

        // Story num
        int fileCount = 0;
        // The counts decide the summary. Two files and one folder give "2 Stories, 1 Folder". With
        // no folders only the story count shows, so an empty list gives "0 Stories".
        int folderCount = 0;
        for (Object o : items) {
            if (o instanceof WorkFile) {
                fileCount++;
            } else if (o instanceof WorkFolder) {
                folderCount++;
            }
        }
        String summary;
        if (folderCount == 0) {
            summary = formatStoryCount(fileCount);
        } else if (fileCount == 0) {
            summary = formatFolderCount(folderCount);
        } else {
            summary = formatStoryCount(fileCount) + ", " + formatFolderCount(folderCount);
        }
        tvStoryNum.setText(summary);
    }

    /**
     * Package-private and used by the adapter callback. It notifies the listener first, then
     * starts the animated close.
     */
    void onFolderSelected(WorkFolder workFolder) {
        if (pickerListener != null) {
            pickerListener.onFolderPicked(workFolder);
        }
        dismiss();
    }
}
