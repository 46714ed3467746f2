/*
 * A panel that lists album folders in a vertical RecyclerView and reports a tapped folder to an
 * optional listener. Construction inflates the layout into this view, binds recyclerView and
 * builds the adapter, so setAlbums and setCallback work at any time afterwards. The panel itself
 * swallows all touches.
 */
package com.garviria.animatedstory.media_picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garviria.animatedstory.R;

import java.util.List;

public class AlbumFolderView extends RelativeLayout {
    public interface FolderSelectListener {
        void onFolderSelected(AlbumFolder folder);

    }

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private FolderAdapter adapter;
    private FolderSelectListener callback;
    private List<AlbumFolder> albums;

    public AlbumFolderView(@NonNull Context context) {
        // Delegates to the two-argument constructor with no attributes, so both paths run
        // setupViews.
        this(context, null);
    }

    public AlbumFolderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_album_folder, this);
        // Binding must come before setupRecyclerView, which dereferences recyclerView.
        ButterKnife.bind(this);

        // prevent click through
        setOnTouchListener((view, motionEvent) -> true);

        setupRecyclerView();
    }

    /**
     * Adapter clicks land here; without a listener the tap is ignored.
     */
    private void dispatchFolderSelected(AlbumFolder album) {
        if (callback != null) {
            callback.onFolderSelected(album);
        }
    }

    private void setupRecyclerView() {
        adapter = new FolderAdapter();
        adapter.setOnAlbumClickListener(this::dispatchFolderSelected);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Passes the list straight to the adapter, which is assigned once during construction and
     * never replaced.
     */
    public void setAlbums(List<AlbumFolder> albums) {
        this.albums = albums;
        adapter.setAlbums(albums);
    }

    public void setCallback(FolderSelectListener callback) {
        this.callback = callback;
    }
}
