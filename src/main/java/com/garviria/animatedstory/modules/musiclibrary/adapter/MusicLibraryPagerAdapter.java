/*
 * Pages a ViewPager through music categories, building one RecyclerView per category backed by a
 * MusicLibraryItemAdapter and keeping the live pages in a list so selection changes and reloads
 * reach each of them. Item clicks come back through an anonymous listener: a loaded sound is
 * reported to the SelectionListener at once, while an unloaded one is remembered as pending and
 * downloaded. The EventBus download event then completes that selection. The constructor registers
 * on the default EventBus, so unregister is the matching call once the adapter is discarded.
 */
package com.garviria.animatedstory.modules.musiclibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.bean.event.SoundDownloadEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicCategory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicLibraryPagerAdapter extends PagerAdapter {

    /**
     * Only pages that are instantiated and not yet destroyed; instantiateItem adds to it and
     * destroyItem removes from it.
     */
    private ArrayList<RecyclerView> pagerViews = new ArrayList<>();

    public List<MusicCategory> groups;

    private SoundConfig selectedConfig;

    /**
     * Sound whose download a click started; its success event turns it into a selection, and a
     * later click replaces or clears it, so only the latest unloaded click completes.
     */
    private SoundConfig pendingConfig;

    public interface SelectionListener {
        void onImportRequested();
        void onConfigSelected(SoundConfig config);
    }

    private SelectionListener listener;

    private Toast toast;

    public MusicLibraryPagerAdapter(List<MusicCategory> groups, SelectionListener listener) {
        this.groups = groups;
        this.listener = listener;
        EventBus.getDefault().register(this);
    }

    /**
     * Clearing pendingConfig stops an older download that finishes later from overriding this
     * choice. A null config stands for "no music". selectedConfig is left alone, so the highlight
     * changes only through setSelectedConfig.
     */
    private void selectConfig(SoundConfig config) {
        pendingConfig = null;

        if (listener != null) {
            listener.onConfigSelected(config);
        }

    }

    private void notifyImportRequested() {
        if (listener != null) {
            listener.onImportRequested();
        }
    }

    /**
     * Cancelling the previous toast makes repeated messages replace each other instead of queueing
     * up.
     */
    private void showToast(String content) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(MyApplication.appContext, "", Toast.LENGTH_SHORT);
        toast.setText(content);
        toast.show();
    }

    public SoundConfig getSelectedConfig() {
        return selectedConfig;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        RecyclerView pagerView = (RecyclerView) object;
        // Dropping the page from the list stops reloads and selection updates from touching a
        // discarded view.
        pagerViews.remove(pagerView);
        container.removeView(pagerView);
    }


    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void reloadAdapters() {
        // Reaches only pages currently alive; pages created later pick up data when instantiated.
        for (RecyclerView pagerView: pagerViews){
            if (pagerView.getAdapter() != null) {
                ((MusicLibraryItemAdapter) pagerView.getAdapter()).reload();
            }
        }
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    public void setSelectedConfig(SoundConfig selectedConfig) {
        this.selectedConfig = selectedConfig;
        for (RecyclerView pagerView: pagerViews){
            if (pagerView.getAdapter() != null) {
                ((MusicLibraryItemAdapter) pagerView.getAdapter()).setSelectedConfig(selectedConfig);
            }
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        MusicCategory group = groups.get(position);

        RecyclerView pagerView = new RecyclerView(context);
        MusicLibraryItemAdapter itemAdapter = new MusicLibraryItemAdapter();
        itemAdapter.setLibrary(group);
        // A page built after setSelectedConfig missed that broadcast, so it starts from the stored
        // selection.
        itemAdapter.setSelectedConfig(selectedConfig);
        itemAdapter.setListener(new MusicLibraryItemAdapter.ItemActionListener() {
            @Override
            public void onImportClick() {
                selectConfig(null);
                notifyImportRequested();
            }

            @Override
            public void onNoMusicClick() {
                selectConfig(null);
            }

            @Override
            public void onMusicClick(SoundConfig config) {
                // A click on a sound that is still downloading is ignored and leaves pendingConfig
                // unchanged.
                if (config.isLoading()) return;

                if (!config.hasLoaded()) {
                    pendingConfig = config;
                    config.tryDownload();
                    return;
                }

                selectConfig(config);
            }
        });

        pagerView.setAdapter(itemAdapter);
        pagerView.setLayoutManager(itemAdapter.createLayoutManager(context));

        container.addView(pagerView);

        pagerViews.add(pagerView);

        return pagerView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDownloadEvent(SoundDownloadEvent event) {
        SoundConfig target = (SoundConfig) event.target;
        // Success only selects when it matches the pending sound, so other downloads finishing
        // elsewhere do not change the choice.
        if (target != null && target.downloadState == DownloadState.SUCCESS && target.equals(pendingConfig)) {
            selectConfig(pendingConfig);
        }
        // Failure shows a toast for any sound, pending or not, and pendingConfig stays set.
        if (target != null && target.downloadState == DownloadState.FAIL) {
            showToast("Network connection failed. Please try it later.");
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, for
        // example after groups changes.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object returned by instantiateItem is the RecyclerView itself.
        return view == object;
    }

}
