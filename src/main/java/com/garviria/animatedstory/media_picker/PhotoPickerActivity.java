/*
 * Runs the photo picker screen: it loads image folders, shows the selected folder's media through
 * MediaAdapter, lets the user select up to nine items and sends them on to TemplatesActivity.
 * albums, selectedAlbum and selectedMedia are the shared state, and each change is pushed into
 * mediaAdapter or folderView by hand. A folder panel slides over the list behind a mask and closes
 * on a folder choice, a mask tap, a scroll or a media tap. A content observer reloads the folders
 * when MediaStore images change and rebuilds the selection from the new objects by path.
 */
package com.garviria.animatedstory.media_picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.analytics.AnalyticsTracker;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.TemplatesActivity;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.util.ToastUtil;
import com.strange.androidlib.base.ActivityParams;
import com.strange.androidlib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends BaseActivity {
    @BindView(R.id.album_folder_view)
    AlbumFolderView folderView;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.album_folder_view_black_mask)
    View folderMaskView;

    @BindView(R.id.tv_tip)
    TextView tipView;

    @BindView(R.id.btn_edit_container)
    FrameLayout editBtnContainer;

    @BindView(R.id.btn_album)
    TextView albumBtn;

    private PhotoContentObserver contentObserver;

    /**
     * An ordered selection, capped at 9 by toggleMediaSelection; this same list instance is handed
     * to the adapter after every change.
     */
    private ArrayList<PhoneMedia> selectedMedia = new ArrayList<>();
    private List<AlbumFolder> albums;
    private AlbumFolder selectedAlbum;
    private MediaAdapter mediaAdapter;
    private Animation showAnimation;
    private Animation dismissAnimation;

    public static Intent createIntent(Context context) {
        return new Intent(context, PhotoPickerActivity.class);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_picker);
        unbinder = ButterKnife.bind(this);

        // get(0) assumes the loader returns at least one folder, and that first folder is the
        // initial choice.
        albums = PhoneMediaLoader.getInstance().loadImageFolders(true);
        selectedAlbum = albums.get(0);

        // Order matters here: the media list needs selectedAlbum, and the observer registered
        // below touches mediaAdapter and folderView, so both must exist first.
        setupMediaList();
        setupAlbumFolder();
        updateAlbumTitle();

        updateEditVisibility();
        hideAlbumFolder();

        registerMediaObserver();

        // Consuming touches keeps taps on the tip and on the edit bar from reaching the list
        // underneath.
        tipView.setOnTouchListener((v, event) -> true);
        editBtnContainer.setOnTouchListener((v, event) -> true);

        folderMaskView.setOnClickListener(v -> hideAlbumFolder());
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops reloads from touching the views of a finished
        // activity.
        unregisterMediaObserver();
        super.onDestroy();
    }

    private void hideAlbumFolder() {
        // Nothing to do when the panel is already hidden or the views are not bound yet; only
        // INVISIBLE counts as hidden here.
        if (folderView == null || folderView.getVisibility() == View.INVISIBLE) {
            return;
        }
        if (dismissAnimation == null) {
            dismissAnimation = AnimationUtils.loadAnimation(this, R.anim.photo_album_dismiss);
        }
        // While a dismiss is running, a second call is ignored instead of restarting it.
        if (dismissAnimation.hasStarted() && !dismissAnimation.hasEnded()) {
            return;
        }
        folderView.startAnimation(dismissAnimation);
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility drops only after the animation ends, so the panel stays drawn while
                // it slides out.
                folderView.setVisibility(View.INVISIBLE);
                folderMaskView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void toggleMediaSelection(PhoneMedia media) {
        // contains and remove compare by identity because PhoneMedia does not override equals, so
        // after a reload the observer must swap in the new objects for selections to keep
        // matching.
        if (selectedMedia.contains(media)) {
            selectedMedia.remove(media);
            mediaAdapter.setSelectedMedia(selectedMedia);
        } else {
            // With 9 already selected, a tenth tap shows a toast and leaves the selection
            // unchanged; tapping a selected item always removes it.
            if (selectedMedia.size() < 9) {
                selectedMedia.add(media);
                mediaAdapter.setSelectedMedia(selectedMedia);
            } else {
                ToastUtil.showShortToastNow("Max photos limit reached.");
            }
        }

        updateEditVisibility();
        hideAlbumFolder();
    }

    private void registerMediaObserver() {
        // Created on the thread running onCreate, so it posts to that thread's looper.
        Handler handler = new Handler();
        contentObserver = new PhotoContentObserver(handler);
        // With notifyForDescendants false, changes reported only on a child item URI do not reach
        // this observer.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false, contentObserver);

        contentObserver.setOnChangeListener(() -> {
            String message = "registerContentObserver: " + Thread.currentThread().getName();
            albums = PhoneMediaLoader.getInstance().loadImageFolders(true);

            // Re-finds the selected folder by name in the fresh list and falls back to the first;
            // if several folders match, the last one wins.
            AlbumFolder currentSelectedAlbum = albums.get(0);
            for (AlbumFolder album : albums) {
                if (album.name.equals(selectedAlbum.name)) {
                    currentSelectedAlbum = album;
                }
            }
            selectedAlbum = currentSelectedAlbum;

            mediaAdapter.setAlbum(selectedAlbum);
            folderView.setAlbums(albums);

            {
                // keep selected status
                List<PhoneMedia> medias = albums.get(0).medias;
                List<PhoneMedia> currentSelectedMedia = new ArrayList<>();
                for (PhoneMedia m1 : selectedMedia) {
                    for (PhoneMedia m2 : medias) {
                        if (m1.path.equals(m2.path)) {
                            currentSelectedMedia.add(m2);
                            break;
                        }
                    }
                }
                selectedMedia.clear();
                selectedMedia.addAll(currentSelectedMedia);
                mediaAdapter.setSelectedMedia(selectedMedia);
            }
        });
    }

    private void setupAlbumFolder() {
        folderView.setAlbums(albums);
        // Switching folders keeps selectedMedia, so picks from several folders can be combined.
        folderView.setCallback(album -> {
            selectedAlbum = album;
            mediaAdapter.setAlbum(album);
            updateAlbumTitle();

            hideAlbumFolder();
        });
    }

    private void setupMediaList() {
        mediaAdapter = new MediaAdapter();
        mediaAdapter.setListener(this::toggleMediaSelection);
        mediaAdapter.setAlbum(selectedAlbum);
        recyclerView.setAdapter(mediaAdapter);
        RecyclerView.LayoutManager layoutManager = mediaAdapter.createLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The indices follow setPadding: left, top, right, bottom.
        int[] paddings = mediaAdapter.getPadding();
        recyclerView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, the start of a drag included, closes the folder panel.
                hideAlbumFolder();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void showAlbumFolder() {
        if (folderView.getVisibility() != View.VISIBLE) {
            // The panel is made visible before the animation starts so the slide-in is drawn; the
            // animation is loaded once and then reused.
            folderView.setVisibility(View.VISIBLE);
            folderMaskView.setVisibility(View.VISIBLE);
            if (showAnimation == null) {
                showAnimation = AnimationUtils.loadAnimation(this, R.anim.photo_album_show);
            }
            folderView.startAnimation(showAnimation);
        }
    }

    private void unregisterMediaObserver() {
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver.setOnChangeListener(null);
            contentObserver = null;
        }
    }

    private void updateEditVisibility() {
        if (selectedMedia.size() > 0) {
            editBtnContainer.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.INVISIBLE);
        } else {
            editBtnContainer.setVisibility(View.INVISIBLE);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    private void updateAlbumTitle() {
        albumBtn.setText(selectedAlbum.name);
    }


    @OnClick(R.id.btn_back)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.btn_clear)
    void onClickClear() {
        selectedMedia.clear();
        mediaAdapter.setSelectedMedia(selectedMedia);

        updateEditVisibility();
    }

    @OnClick(R.id.btn_edit)
    void onClickEdit() {
        if (selectedMedia.size() <= 0) {
            return;
        }
        Intent intent = TemplatesActivity.createIntentWithMedia(this, null, selectedMedia);
        // Forwards this screen's launch info, rebuilt with mediaCount set to the size of the
        // selection.
        intent.putExtra(ActivityParams.extrasKey, getLaunchInfo().toBuilder().setMediaCount(selectedMedia.size()).build());
        startActivity(intent);
        // Only launches from quick edit are logged, as two events, the second suffixed with the
        // count, e.g. _3 for three items.
        if (getLaunchInfo().isFromQuickEdit()) {
            AnalyticsTracker.logEvent("快速编辑_单击加号_edit");
            AnalyticsTracker.logEvent("快速编辑_单击加号_edit_" + selectedMedia.size());
        }
    }

    @OnClick(R.id.btn_album)
    void onClickAlbumBtn() {
        if (folderView.getVisibility() != View.VISIBLE) {
            showAlbumFolder();
        } else {
            hideAlbumFolder();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Rechecked on every resume, so a VIP change made on another screen applies when the user
        // returns.
        setAdVisible2(VipManager.getInstance().isVip());
    }
}
