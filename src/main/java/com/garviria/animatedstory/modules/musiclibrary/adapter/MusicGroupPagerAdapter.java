/*
 * Fills a ViewPager with one page per MusicCategory, each page a RecyclerView whose
 * MusicLibraryItemAdapter lists that category's sounds; the "My Music" page is wrapped in a
 * RelativeLayout that adds a hint bar at the bottom. The RecyclerViews of pages currently built
 * are tracked, so setSelectedConfig and refreshAdapters can reach each of them. Tapping a loaded
 * sound goes straight to GroupPagerActions.onSoundReady. Tapping one not yet loaded starts its
 * download and stores it in pendingConfig, and onMusicDownloadEvent completes the hand-off when
 * EventBus reports success. The constructor registers with EventBus, so the owner must call
 * unregister() when finished.
 */
package com.garviria.animatedstory.modules.musiclibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.bean.event.SoundDownloadEvent;
import com.garviria.animatedstory.dialog.TipDialog;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicCategory;
import com.person.hgylib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicGroupPagerAdapter extends PagerAdapter {

    /**
     * Callbacks to the screen hosting the pager; onSoundReady receives null when the user picks
     * import or no music.
     */
    public interface GroupPagerActions {
        void onSoundReady(SoundConfig soundConfig);

        void onImportRequested();
    }

    /**
     * The sound whose download was last started from a tap; a later successful download event
     * dispatches only this one, and any dispatch clears it.
     */
    private SoundConfig pendingConfig;
    /**
     * Kept so the next message can cancel the one still showing instead of queuing behind it.
     */
    private Toast toast;

    public List<MusicCategory> categories;
    private GroupPagerActions listener;
    private ArrayList<View> views = new ArrayList<>();
    /**
     * One entry per page built in instantiateItem, removed again in destroyItem; only these
     * receive selection and refresh calls.
     */
    private ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

    /**
     * Pages built later read this in instantiateItem, so they show the current selection.
     */
    private SoundConfig selectedConfig;

    public SoundConfig getSelectedConfig() {
        return selectedConfig;
    }

    public MusicGroupPagerAdapter(List<MusicCategory> categories, GroupPagerActions listener) {
        this.categories = categories;
        this.listener = listener;
        // From here on EventBus delivers download events to this adapter until unregister() is
        // called.
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Asks each built page's item adapter to refresh; pages not built yet are fresh when they are
     * created.
     */
    public void refreshAdapters() {
        for (int i = 0; i < recyclerViews.size(); i++) {
            RecyclerView recyclerView = recyclerViews.get(i);
            if (recyclerView.getAdapter() != null) {
                // The cast holds because every tracked RecyclerView gets a MusicLibraryItemAdapter
                // in instantiateItem.
                MusicLibraryItemAdapter adapter = (MusicLibraryItemAdapter) recyclerView.getAdapter();
                adapter.refresh();
            }
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    /**
     * Stores the selection for future pages, then pushes it into every page that already exists.
     */
    public void setSelectedConfig(SoundConfig selectedSound) {
        selectedConfig = selectedSound;
        for (int i = 0; i < recyclerViews.size(); i++) {
            RecyclerView recyclerView = recyclerViews.get(i);
            if (recyclerView.getAdapter() != null) {
                MusicLibraryItemAdapter adapter = (MusicLibraryItemAdapter) recyclerView.getAdapter();
                adapter.setSelectedSound(selectedSound);
            }
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view==o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();

        MusicCategory category = categories.get(position);
        // Matched case-insensitively; this is the same name MusicLibraryConfig gives its
        // imported-music category.
        if (category.name.equalsIgnoreCase("My Music")) {
            RelativeLayout view = new RelativeLayout(context);
            RecyclerView rvAlbum = new RecyclerView(context);
            MusicLibraryItemAdapter albumAdapter = new MusicLibraryItemAdapter();
            albumAdapter.setAlbum(category);
            albumAdapter.setSelectedSound(selectedConfig);
            albumAdapter.setListener(new MusicLibraryItemAdapter.OnSoundActionListener() {
                @Override
                public void onImportClick() {
                    dispatchSoundReady(null);
                    requestImport();
                }

                @Override
                public void onNoMusicClick() {
                    dispatchSoundReady(null);
                }

                @Override
                public void onSoundClick(SoundConfig soundConfig) {
                    // A tap during a download is ignored, so repeated taps cannot start a second
                    // download.
                    if (soundConfig.isLoading()) {
                        return;
                    }

                    if (!soundConfig.hasLoaded()) {
                        // Remembered so the success event for this sound can finish the selection;
                        // tapping another unloaded sound replaces it.
                        pendingConfig = soundConfig;
                        soundConfig.tryDownload();
                        return;
                    }

                    dispatchSoundReady(soundConfig);
                }
            });
            rvAlbum.setAdapter(albumAdapter);
            rvAlbum.setLayoutManager(albumAdapter.createLayoutManager(context));
            // The list is added first, so it is child 0, which destroyItem relies on; the hint bar
            // added next sits above it.
            view.addView(rvAlbum);

            addHintView(view, context);

            container.addView(view);

            // The inner RecyclerView is tracked for selection and refresh, while the
            // RelativeLayout is what ViewPager receives as the page object.
            recyclerViews.add(rvAlbum);
            views.add(rvAlbum);

            return view;
        } else {
            // Other categories use the RecyclerView itself as the page, with the same click
            // handling as the "My Music" page.
            RecyclerView view = new RecyclerView(context);
            MusicLibraryItemAdapter albumAdapter = new MusicLibraryItemAdapter();
            albumAdapter.setAlbum(category);
            albumAdapter.setSelectedSound(selectedConfig);
            albumAdapter.setListener(new MusicLibraryItemAdapter.OnSoundActionListener() {
                @Override
                public void onImportClick() {
                    dispatchSoundReady(null);
                    requestImport();
                }

                @Override
                public void onNoMusicClick() {
                    dispatchSoundReady(null);
                }

                @Override
                public void onSoundClick(SoundConfig soundConfig) {
                    if (soundConfig.isLoading()) {
                        return;
                    }

                    if (!soundConfig.hasLoaded()) {
                        pendingConfig = soundConfig;
                        soundConfig.tryDownload();
                        return;
                    }

                    dispatchSoundReady(soundConfig);
                }
            });
            view.setAdapter(albumAdapter);
            view.setLayoutManager(albumAdapter.createLayoutManager(context));
            container.addView(view);

            recyclerViews.add(view);
            views.add(view);

            return view;
        }
    }

    /**
     * Builds a 75dp bar pinned to the bottom of the "My Music" page, with a small icon at 18dp
     * from the start and a centred grey notice beside it.
     */
    private void addHintView(RelativeLayout view, Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(75));
        relativeLayoutLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.setLayoutParams(relativeLayoutLayoutParam);
        relativeLayout.setBackgroundResource(R.drawable.music_shade);

        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(11), DisplayUtils.dpToPx(11));
        imageLayoutParam.setMarginStart(DisplayUtils.dpToPx(18));
        imageLayoutParam.topMargin=DisplayUtils.dpToPx(32);
        imageView.setLayoutParams(imageLayoutParam);
        imageView.setImageResource(R.drawable.projectfile_icon_ps);
        relativeLayout.addView(imageView);

        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParam.setMarginStart(DisplayUtils.dpToPx(31));
        textLayoutParam.setMarginEnd(DisplayUtils.dpToPx(16));
        textLayoutParam.topMargin=DisplayUtils.dpToPx(29);
        textView.setLayoutParams(textLayoutParam);
        textView.setGravity(Gravity.CENTER);
        textView.setLineSpacing(10, 1);
        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor("#999999"));

        SpannableString ss = new SpannableString("Due to Android's latest policy,if you uninstall the App,musics imported will not remain in the App.");
        // Offsets 17 to 30 cover the words "latest policy", which are drawn underlined in grey and
        // open a TipDialog explaining the storage change when tapped.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                TipDialog dialog = new TipDialog(context, "Can't find the musics you want?",
                        "Hello, due to the privacy protection requirements of Google Play, we have modified the way of reading and writing files starting from version V2.9.9.\n" +
                                "\n" +
                                "If your phone is using Android version above Android 11, once you uninstall the App, the projects you create,the fonts, musics and stickers you imported, will be removed totally.","");
                dialog.show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#999999"));
            }
        },17,30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ss);

        relativeLayout.addView(textView);

        view.addView(relativeLayout);
    }

    /**
     * Runs on the main thread for every sound download event on the bus, not only for downloads
     * started here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDownloadEvent(SoundDownloadEvent event) {
        SoundConfig config = (SoundConfig) event.target;
        if (config == null) {
            return;
        }
        // Success is forwarded only when it belongs to the pending sound, so a download finishing
        // for some other sound does not change the selection.
        if (config.downloadState == DownloadState.SUCCESS) {
            if (config.equals(pendingConfig)) {
                dispatchSoundReady(pendingConfig);
            }
        }

        // Failure shows the message for any failed sound download, whether or not it is the
        // pending one.
        if(config.downloadState == DownloadState.FAIL){
            showToast("Network connection failed. Please try it later.");
        }
    }

    private void dispatchSoundReady(SoundConfig soundConfig) {
        // Cleared before notifying, so a later success event for the same sound does not dispatch
        // it a second time.
        pendingConfig = null;
        if (listener != null) {
            listener.onSoundReady(soundConfig);
        }
    }

    private void requestImport() {
        if (listener != null) {
            listener.onImportRequested();
        }
    }

    private void showToast(String content){
        // The previous toast is cancelled first, so quick repeated failures replace one message
        // instead of stacking up.
        if (toast != null){
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(MyApplication.appContext,"",Toast.LENGTH_SHORT);
        toast.setText(content);
        try {
            // Showing the toast is wrapped in a catch, so a failure to display it does not
            // propagate out of the event handler.
            toast.show();
        }catch (Exception ignore){}
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager destroy and rebuild every page on notifyDataSetChanged, so
        // changes to categories always show.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Handles both page shapes made in instantiateItem: a bare RecyclerView, or a
        // RelativeLayout whose first child is the list.
        if (object instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) object;
            recyclerViews.remove(recyclerView);
            views.remove(recyclerView);
            container.removeView(recyclerView);
        } else if (object instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) object;
            RecyclerView recyclerView = (RecyclerView) relativeLayout.getChildAt(0);
            recyclerViews.remove(recyclerView);
            views.remove(relativeLayout);
            container.removeView(relativeLayout);
        }

    }
}
