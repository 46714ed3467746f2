/*
 * Runs a photo picker that fills a fixed number of slots (picCount from the launching intent) with
 * images from the device's albums, then hands them to EditTemplateActivity. selectedMediaList
 * holds one entry per slot, with null meaning empty. currentSlotIndex marks the slot the next grid
 * tap fills, and the grid adapter, the horizontal slot strip and the counter text are refreshed
 * from that list after each change. A MediaStore content observer reloads the albums and
 * re-matches the selection when images change. On Next, empty slots are filled by repeating chosen
 * images, oversized images are downscaled on a background thread, and the editor is started with
 * the resulting list.
 */
package com.garviria.animatedstory.media_picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.event.ProjectUpdateEvent;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.dialog.FolderUtils;
import com.garviria.animatedstory.dialog.CommonSelectDialog;
import com.garviria.animatedstory.dialog.CreateVideoDialog;
import com.garviria.animatedstory.modules.mywork.model.WorkFolder;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderManager;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.util.RecyclerUtils;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.prilaren.vavcomposition.util.bitmap.BitmapRecycler;
import com.luck.picture.lib.entity.LocalMedia;
import com.garviria.animatedstory.util.ThreadUtils;
import com.strange.androidlib.base.BaseActivity;

import app.analytics.AnalyticsTracker;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoPickerActivityV2 extends BaseActivity {

    /**
     * Pixel-area limit (width times height); an image whose area exceeds it is decoded scaled with
     * this limit and saved as a JPEG copy before being handed to the editor.
     */
    public final static int MAX_PIXEL_COUNT = 2073600;

    @BindView(R.id.btn_album)
    TextView albumBtn;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.album_folder_view)
    AlbumFolderView folderView;
    @BindView(R.id.album_folder_view_black_mask)
    View folderMaskView;

    @BindView(R.id.tv_select_message)
    TextView tvSelectMessage;
    @BindView(R.id.recycler_view_pic_select)
    RecyclerView recyclerViewPicSelect;
    @BindView(R.id.tv_btn_next)
    TextView tvBtnNext;

    private Animation showFolderAnim;
    private Animation hideFolderAnim;

    /**
     * One entry per slot, null for an empty slot; every change in this class keeps its size equal
     * to picCount, either by replacing a slot with remove-then-add at the same index or by
     * refilling the list to the same length.
     */
    private ArrayList<PhoneMedia> selectedMediaList=new ArrayList<>();
    private SelectedMediaAdapter selectedAdapter;

    private List<AlbumFolder> albumList;
    private AlbumFolder currentAlbum;
    private PhotoGridAdapter photoGridAdapter;

    private PhotoContentObserver mediaObserver;

    private int picCount = 0; // 图片数量
    /**
     * Set to -1 when no empty slot is left after a pick, in which case the next grid tap only
     * shows a toast; onImageClick and onCancel set it to the tapped slot.
     */
    private int currentSlotIndex=0; // 当前选中的位置

    /**
     * Set by the progress dialog's cancel listener and polled by the background import loop before
     * each image; reset to false at the start of every import.
     */
    private boolean importCancelled;
    /**
     * Passed unchanged to the editor as the "ID" extra.
     */
    private String templateId;

    /**
     * Time of the last click accepted by isDoubleClick, in milliseconds.
     */
    private long lastClickTime;
    /**
     * Rejects a click within 500 ms of the last accepted one; a rejected click doesn't move
     * lastClickTime, so the window is measured from the accepted click. Example: taps at 0, 300
     * and 600 ms give false, true, false.
     */
    public boolean isDoubleClick() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime < 500) {
            return true;
        }else {
            lastClickTime = System.currentTimeMillis();
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker_v2);
        unbinder = ButterKnife.bind(this);

        // The first folder returned becomes the starting album, so the loader is expected to
        // return at least one folder.
        albumList = PhoneMediaLoader.getInstance().loadImageFolders(true);
        currentAlbum = albumList.get(0);

        // Defaults to one slot when the intent carries no count, as with createIntent.
        picCount = getIntent().getIntExtra("picCount", 1);
        templateId = getIntent().getStringExtra("templateId");

        // Creates the adapters and the picCount empty slots; the folder callback and
        // registerMediaObserver's listener both use the grid adapter built here.
        setupRecyclerViews();
        setupAlbumFolder();
        updateAlbumTitle();
        setupBottomBar();
        // Starts the dismiss animation unless the folder panel is already invisible, so the picker
        // opens on the grid.
        hideAlbumFolder();
        registerMediaObserver();

        folderMaskView.setOnClickListener(v -> hideAlbumFolder());

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        unregisterMediaObserver();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; after a further 250 ms it re-checks that the activity is still
     * alive, then shows the folder tip with the name of the work folder holding event.fileName, or
     * null when none is found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWorkUpdateEvent(ProjectUpdateEvent event) {
        ThreadUtils.runOnMainThreadDelayed(()->{
            if (isFinishing() || isDestroyed()) {
                return;
            }
            WorkFolder findWorkFolder = WorkFolderManager.getInstance().findFolderByFileName(event.fileName);
            if (findWorkFolder == null) {
                FolderUtils.showFolderTip(this, null);
            } else {
                FolderUtils.showFolderTip(this, findWorkFolder.folderName);
            }
        }, 250);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes ad visibility from the current VIP state whenever the screen returns to the
        // foreground.
        setAdVisible2(VipManager.getInstance().isVip());
    }

    /**
     * Puts newMedia into the current slot, then moves currentSlotIndex to the next empty slot,
     * searching forward from the filled slot and wrapping to the start. Example with three slots
     * [A, null, null] and current 1: picking B gives [A, B, null] and current 2, then picking C
     * gives [A, B, C] and current -1, so a further pick shows the toast and changes nothing.
     */
    private void replaceMediaAtSlot(PhoneMedia newMedia){
        int oldIndex = currentSlotIndex;
        if(oldIndex==-1){
            ToastUtil.showToastSafe("You can choose at most  " + picCount +"  pictures.");
            return;
        }
        selectedMediaList.remove(oldIndex);
        selectedMediaList.add(oldIndex,newMedia);
        updateSelectionInfo();

        // The forward search keeps filling in slot order; the second loop wraps around to catch
        // empty slots left before oldIndex.
        int index=-1;
        for(int i=oldIndex+1;i<selectedMediaList.size();i++){
            if(selectedMediaList.get(i)==null){
                index=i;
                break;
            }
        }
        if(index==-1){
            for(int i=0;i<selectedMediaList.size();i++){
                if(selectedMediaList.get(i)==null){
                    index=i;
                    break;
                }
            }
        }
        currentSlotIndex=index;
        if(selectedAdapter!=null&&recyclerView!=null){
            selectedAdapter.updateMediaList(selectedMediaList,currentSlotIndex,oldIndex,true);
            RecyclerUtils.forEachViewHolder(recyclerView, selectedAdapter, holder -> {
                if (holder instanceof SelectedMediaAdapter.SelectedMediaViewHolder) {
                    ((SelectedMediaAdapter.SelectedMediaViewHolder) holder).updateSelectedState();
                }
            });
        }
        if(photoGridAdapter!=null){
            photoGridAdapter.setSelectedMedia(selectedMediaList);
            onSelectionUpdated();
        }
        // Scrolls the strip to the slot that will be filled next; skipped when every slot is full.
        if(recyclerViewPicSelect!=null&&currentSlotIndex!=-1){
            recyclerViewPicSelect.smoothScrollToPosition(currentSlotIndex);
        }
    }

    private void onSelectionUpdated() {
    }

    /**
     * Does nothing inside the double-click window or while no slot is filled. A partly filled
     * selection asks whether to repeat images, and a full one goes straight to import. Example:
     * with 4 slots and 2 filled, the dialog is shown.
     */
    private void onNextClicked() {
        if (isDoubleClick()){
            return;
        }
        int selectCnt = 0;
        for (PhoneMedia media : selectedMediaList) {
            if(media!=null){
                selectCnt ++;
            }
        }
        if (selectCnt == 0) {
            return;
        }
        if (selectCnt < selectedMediaList.size()) {
            showNotEnoughClipsDialog();
        } else {
            List<LocalMedia> mediaList = collectSelectedMedia();
            processAndOpenEditor(mediaList);
        }
    }

    private void registerMediaObserver(){
        // 注册媒体库变更监听
        Handler handler = new Handler();
        // The Handler is created on the main thread in onCreate, so it uses the main looper.
        mediaObserver = new PhotoContentObserver(handler);
        // Passed as notifyForDescendants: on Android Q and later, changes to URIs below the images
        // collection are reported too, while earlier versions watch only the exact URI.
        boolean quertActiveVolume = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                quertActiveVolume, mediaObserver);
        // Reloads all folders and keeps the current album by name: the last folder with a matching
        // name wins, else the first folder. It then rebuilds the slot list against the first
        // folder's media by path. A slot whose image is still present gets the reloaded
        // PhoneMedia, anything else becomes null, and the slot count stays the same. Example: [A,
        // B, null] becomes [A, null, null] after B is deleted.
        mediaObserver.setOnChangeListener(() -> {
            String logMessage = "registerContentObserver: "+Thread.currentThread().getName();
            albumList = PhoneMediaLoader.getInstance().loadImageFolders(true);
            AlbumFolder findCurrentAlbumValue = albumList.get(0);
            for (AlbumFolder al : albumList) {
                if (al.name.equals(currentAlbum.name)) {
                    findCurrentAlbumValue = al;
                }
            }
            currentAlbum = findCurrentAlbumValue;

            photoGridAdapter.setAlbum(findCurrentAlbumValue);
            folderView.setAlbums(albumList);

            List<PhoneMedia> medias = albumList.get(0).medias;
            List<PhoneMedia> tmp = new ArrayList<>();
            for (PhoneMedia media : selectedMediaList) {
                boolean find = false;
                for (PhoneMedia m : medias) {
                    if (media!=null&&m!=null&&media.path.equals(m.path)) {
                        tmp.add(m);
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    tmp.add(null);
                }
            }
            selectedMediaList.clear();
            selectedMediaList.addAll(tmp);
            photoGridAdapter.setSelectedMedia(selectedMediaList);
            photoGridAdapter.notifyDataSetChanged();
            updateSelectionInfo();
        });
    }

    /**
     * Stops change callbacks and drops the listener, whose lambda refers to this activity, before
     * the activity is destroyed.
     */
    private void unregisterMediaObserver() {

        if (mediaObserver != null) {
            getContentResolver().unregisterContentObserver(mediaObserver);
            mediaObserver.setOnChangeListener(null);
            mediaObserver = null;
        }
    }

    private void setupAlbumFolder() {
        folderView.setAlbums(albumList);
        // Choosing a folder only swaps what the grid shows; the slot selection carries over
        // between albums.
        folderView.setCallback(folder -> {
            currentAlbum = folder;
            photoGridAdapter.setAlbum(folder);
            updateAlbumTitle();
            hideAlbumFolder();
        });
    }

    private void setupRecyclerViews() {
        // Every slot starts null and currentSlotIndex starts at 0, so the first pick fills the
        // first slot.
        for (int i = 0; i < picCount; i++) {
            selectedMediaList.add(null);
        }
        photoGridAdapter = new PhotoGridAdapter();
        photoGridAdapter.setListener(media -> {
            replaceMediaAtSlot(media);
        });
        photoGridAdapter.setAlbum(currentAlbum);
        recyclerView.setAdapter(photoGridAdapter);
        recyclerView.setLayoutManager(photoGridAdapter.createLayoutManager(this));
        int[] padding = photoGridAdapter.getPadding();
        // getPadding's four values are applied in setPadding's order: left, top, right, bottom.
        recyclerView.setPadding(padding[0], padding[1], padding[2], padding[3]);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including the start of a drag, closes the folder panel.
                hideAlbumFolder();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        selectedAdapter = new SelectedMediaAdapter(this, picCount);
        selectedAdapter.setListener(new SelectedMediaAdapter.SelectedMediaListener() {
            @Override
            public void onCancel(int index) {
                if (index < selectedMediaList.size() && index >= 0) {
                    currentSlotIndex = index;
                    // remove
                    selectedMediaList.remove(index);
                    selectedMediaList.add(index, null);
                    if (selectedAdapter != null) {
                        selectedAdapter.updateMediaList(selectedMediaList, index, index, true);
                        RecyclerUtils.forEachViewHolder(recyclerViewPicSelect, selectedAdapter, holder -> {
                            if (holder instanceof SelectedMediaAdapter.SelectedMediaViewHolder) {
                                ((SelectedMediaAdapter.SelectedMediaViewHolder) holder).updateSelectedState();
                            }
                        });
                    }
                    if (photoGridAdapter != null) {
                        photoGridAdapter.setSelectedMedia(selectedMediaList);
                        onSelectionUpdated();
                    }
                    updateSelectionInfo();
                }
            }

            @Override
            public void onImageClick(int index) {
                currentSlotIndex = index;
                if (selectedAdapter != null) {
                    selectedAdapter.updateMediaList(selectedMediaList, index, index, false);
                    RecyclerUtils.forEachViewHolder(recyclerViewPicSelect, selectedAdapter, holder -> {
                        if (holder instanceof SelectedMediaAdapter.SelectedMediaViewHolder) {
                            ((SelectedMediaAdapter.SelectedMediaViewHolder) holder).updateSelectedState();
                        }
                    });
                }
                if (photoGridAdapter != null) {
                    photoGridAdapter.setSelectedMedia(selectedMediaList);
                }
            }

        });
        recyclerViewPicSelect.setAdapter(selectedAdapter);
        recyclerViewPicSelect.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

    }

    private void showAlbumFolder() {
        // Shows only when not already visible; the show animation is loaded once and reused.
        if (folderView.getVisibility() != View.VISIBLE) {
            folderView.setVisibility(View.VISIBLE);
            folderMaskView.setVisibility(View.VISIBLE);
            if (showFolderAnim == null) {
                showFolderAnim = AnimationUtils.loadAnimation(this, R.anim.photo_album_show);
            }
            folderView.startAnimation(showFolderAnim);
        }
    }

    /**
     * Visibility becomes INVISIBLE only when the dismiss animation ends, so the panel still
     * reports VISIBLE while it runs. A call during that animation is skipped rather than
     * restarting it, so repeated scroll events and taps don't interrupt the dismissal.
     */
    private void hideAlbumFolder() {
        if (folderView != null && folderView.getVisibility() != View.INVISIBLE) {
            if (hideFolderAnim == null) {
                hideFolderAnim = AnimationUtils.loadAnimation(this, R.anim.photo_album_dismiss);
            }

            if (!hideFolderAnim.hasStarted() || hideFolderAnim.hasEnded()) {
                folderView.startAnimation(hideFolderAnim);
                hideFolderAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        folderView.setVisibility(View.INVISIBLE);
                        folderMaskView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    @OnClick(R.id.btn_album)
    void onClickAlbumBtn() {
        // Toggles the panel; a tap during the dismiss animation reaches hideAlbumFolder, which
        // ignores it.
        if (folderView.getVisibility() != View.VISIBLE) {
            showAlbumFolder();
        } else {
            hideAlbumFolder();
        }
    }

    @OnClick(R.id.btn_back)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.btn_clear)
    void onClickClear() {
        // Resets every slot to empty and returns the selection cursor to the first slot.
        if (isDoubleClick()){
            return;
        }
        selectedMediaList.clear();
        for (int i = 0; i < picCount; i++) {
            selectedMediaList.add(null);
        }
        currentSlotIndex = 0;
        selectedAdapter.setMediaList(selectedMediaList, 0);
        photoGridAdapter.setSelectedMedia(selectedMediaList);
        updateSelectionInfo();
    }

    @SuppressLint("SetTextI18n")
    private void updateSelectionInfo() {
        int selectCnt = 0;
        for (PhoneMedia media : selectedMediaList) {
            if(media!=null){
                selectCnt ++;
            }
        }
        // Example: with 3 slots and 1 filled the text reads "Select 3 Clips      (1/3)"; Next
        // stays hidden until at least one slot is filled.
        String info = "Select " + picCount + " Clips      (" + selectCnt + "/" + picCount + ")";
        tvSelectMessage.setText(info);
        if (selectCnt == 0) {
            tvBtnNext.setVisibility(View.INVISIBLE);
        } else {
            tvBtnNext.setVisibility(View.VISIBLE);
        }
    }

    private void updateAlbumTitle() {
        albumBtn.setText(currentAlbum.name);
        updateSelectionInfo();
    }

    private void setupBottomBar() {
        updateSelectionInfo();

        tvBtnNext.setOnClickListener(v -> onNextClicked());
    }

    /**
     * Builds one LocalMedia per slot and fills empty slots by cycling through the chosen images in
     * slot order. It also rewrites selectedMediaList with those repeats so the strip shows them.
     * Example: [A, null, B, null, null] becomes [A, A, B, B, A]. It needs at least one filled
     * slot, which both callers ensure because Next returns early when none is filled.
     */
    private List<LocalMedia> collectSelectedMedia() {
        List<PhoneMedia> medias = new ArrayList<>();
        List<PhoneMedia> selectMedias = new ArrayList<>();
        for (PhoneMedia media : selectedMediaList) {
            if (media != null) {
                medias.add(media);
                selectMedias.add(media);
            }else{
                medias.add(null);
            }
        }
        List<LocalMedia> selectItems = new ArrayList<>();
        selectedMediaList.clear();
        int temIndex = 0;
        for (int i = 0; i < medias.size(); i++) {
            PhoneMedia media = medias.get(i);
            if(media==null){
                // Wraps back to the first chosen image once each one has been used for filling.
                if(temIndex>=selectMedias.size()){
                    temIndex = 0;
                }
                media = selectMedias.get(temIndex);
                // A separate LocalMedia per slot, so a later per-item change such as the
                // compressed path applies to each slot on its own.
                LocalMedia item = new LocalMedia();
                item.setPath(media.path);
                item.setDuration(media.duration);
                item.setMimeType(media.mimeType);
                item.setNum(1);
                selectItems.add(item);
                selectedMediaList.add(media);
                temIndex ++;
            }else {
                LocalMedia item = new LocalMedia();
                item.setPath(media.path);
                item.setDuration(media.duration);
                item.setMimeType(media.mimeType);
                item.setNum(1);
                selectItems.add(item);
                selectedMediaList.add(media);
            }

        }
        selectedAdapter.setMediaList(selectedMediaList, currentSlotIndex);
        updateSelectionInfo();
        return selectItems;
    }

    private void showNotEnoughClipsDialog() {
        // The second button repeats chosen images to fill empty slots and continues to the editor;
        // the first button's handler does nothing.
        AnalyticsTracker.logEvent("Music_Video_NotEnoughClips_弹出");
        CommonSelectDialog dialog = new CommonSelectDialog(this,
                getString(R.string.dialog_tip_not_enough_clips_title),
                getString(R.string.dialog_tip_not_enough_clips_message),
                getString(R.string.dialog_tip_not_enough_clips_btn1),
                getString(R.string.dialog_tip_not_enough_clips_btn2),
                new CommonSelectDialog.SelectListener() {
                    @Override
                    public void onFirstClick() {

                    }

                    @Override
                    public void onSecondClick() {
                        AnalyticsTracker.logEvent("Music_Video_NotEnoughClips_复制照片");
                        List<LocalMedia> mediaList = collectSelectedMedia();
                        processAndOpenEditor(mediaList);
                    }
                });
        dialog.show();
    }

    /**
     * Downscales images larger than MAX_PIXEL_COUNT on a background thread and reports progress on
     * the main thread. It then opens EditTemplateActivity with the list as the
     * "extra_result_media" extra. If the user cancels, the loop returns before the next image and
     * the editor is not started.
     */
    private void processAndOpenEditor(List<LocalMedia> mediaList) {
        CreateVideoDialog dialog = new CreateVideoDialog(this);
        dialog.setListener(() -> importCancelled = true);
        dialog.show();
        importCancelled = false;
        ThreadUtils.runInBackground(() -> {
            int index = 0;
            // Maps an original path to its compressed copy, so a path repeated by slot filling is
            // compressed only once per import.
            Map<String, String> compressCache=new HashMap<>();
            for (LocalMedia localMedia : mediaList) {
                if (importCancelled) {
                    return;
                }
                try {
                    int[] size = BitmapRecycler.getImageSize(localMedia.getPath());
                    if (size[0] * size[1] > MAX_PIXEL_COUNT) {
                        if(compressCache.containsKey(localMedia.getPath())){
                            localMedia.setAndroidQToPath(compressCache.get(localMedia.getPath()));
                        }else{
                            FileUtils.createDir(FileUtils.compressDir);
                            // Decoded with MAX_PIXEL_COUNT as the scaling limit and saved under a
                            // millisecond timestamp name; the item then points at the copy through
                            // setAndroidQToPath while keeping its original path.
                            Bitmap bitmap = BitmapUtils3.decodeFileScaled(localMedia.getPath(), MAX_PIXEL_COUNT);
                            String path = FileUtils.compressDir + System.currentTimeMillis() + ".jpg";
                            com.prilaren.utils.FileUtil.saveBitmap(bitmap, path);
                            compressCache.put(localMedia.getPath(),path);
                            localMedia.setAndroidQToPath(path);
                            bitmap.recycle();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Progress is a truncated percentage: after 1 of 3 images it is 33, after 2 of 5
                // it is 40.
                final int cur= ++index;
                final int total= mediaList.size();

                ThreadUtils.runOnMainThread(() -> {
                    dialog.updateProgress((int) ((((float) cur)/ ((float) total)) * 100f));
                });
            }
            ThreadUtils.runOnMainThread(() -> {
                dialog.dismiss();
                Intent intent = new Intent(this, EditTemplateActivity.class);
                intent.putExtra("CATE", "reels");
                intent.putExtra("ID", templateId);
                // The list comes from collectSelectedMedia and is cast to Serializable for the
                // intent, carrying any compressed paths set above.
                intent.putExtra("extra_result_media", (Serializable) mediaList);
                startActivity(intent);
            });
        });
    }

    /**
     * Carries no extras, so the picker opens with one slot and a null template ID.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PhotoPickerActivityV2.class);
    }
}
