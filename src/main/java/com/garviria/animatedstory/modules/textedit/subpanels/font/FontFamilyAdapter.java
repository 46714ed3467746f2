/*
 * Shows font families as a grid of thumbnails sized to fill the screen width, marks the family
 * that holds the current font, and reports taps through OnFontSelectListener. A tap on a family
 * that is not loaded starts its download and remembers it as pending. When a FontDownloadEvent
 * later reports success for that same family, the adapter selects it then. The adapter and each
 * row holder subscribe to EventBus while their views are attached: the adapter to finish pending
 * selections, the holders to switch between spinner and download icon. updateSelectedFont stores
 * currentFont and redraws only the old and new selected rows.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.font;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TextFamily;
import com.garviria.animatedstory.bean.event.FontDownloadEvent;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.util.GlideImageLoader;
import com.person.hgylib.util.AssetUtils;
import com.person.hgylib.util.DisplayUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FontFamilyAdapter extends RecyclerView.Adapter<FontFamilyAdapter.FontFamilyHolder> {

    private static final String TAG = "FontAdapter";

    private static final int screenWidth = DisplayUtils.getScreenWidth();
    /**
     * Counts how many 80dp cells fit across the screen, rounded down; for example, 1080px at
     * density 3 gives 1080 / 240 = 4 columns.
     */
    private static final int spanCount = screenWidth / DisplayUtils.dpToPx(80);
    private static final int horizontalPadding = DisplayUtils.dpToPx(10);
    private static final int topMargin = DisplayUtils.dpToPx(6);
    private static final int bottomMargin = DisplayUtils.dpToPx(12);
    private static final int itemGap = DisplayUtils.dpToPx(14);
    /**
     * Takes the screen width minus the side padding and one gap per column and splits it evenly.
     * With 1080px, padding 30 and gap 42 this is (1080 - 60 - 168) / 4 = 213. Each cell also gets
     * half a gap of margin on either side, so 4 * (213 + 42) plus 60 of padding fills the 1080px
     * exactly.
     */
    private static final int itemWidth = (DisplayUtils.getScreenWidth() - horizontalPadding * 2 - itemGap * spanCount) / spanCount;
    /**
     * Keeps the 83:50 thumbnail aspect; a width of 213 gives a height of 128 after truncation.
     */
    private static final int itemHeight = (int) (itemWidth / 83f * 50f);


    private List<TextFamily> families;
    private OnFontSelectListener listener;
    private Context context;
    /**
     * Holds the name of the selected font; a row is marked when its family contains this name.
     */
    private String currentFont;
    /**
     * Holds the family tapped before it was loaded. It is cleared when a loaded family is tapped,
     * so a late download cannot override the newer choice.
     */
    private TextFamily pendingFamily;




    public FontFamilyAdapter(@NonNull Context context, @NonNull List< TextFamily > families) {
        this.context = context;
        this.families = families;
        // Registers at once, so download events already reach onDownloadFont before the list is
        // attached.
        EventBus.getDefault().register(this);
    }

    /**
     * The pager removes a page's list without detaching its adapter, so the adapter listens only
     * while its list is attached to the window.
     */
    private final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // EventBus rejects a second register of the same subscriber, and the constructor may
            // already have registered this one.
            if (!EventBus.getDefault().isRegistered(FontFamilyAdapter.this)) {
                EventBus.getDefault().register(FontFamilyAdapter.this);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            EventBus.getDefault().unregister(FontFamilyAdapter.this);
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(attachStateListener);
        // The list may already be on the window when the adapter is set, in which case no attach
        // callback follows, so the callback is run directly.
        attachStateListener.onViewAttachedToWindow(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(attachStateListener);
        EventBus.getDefault().unregister(this);
    }


    public GridLayoutManager createLayoutManager() {
        return new GridLayoutManager(context, spanCount);
    }

    public int[] getPadding() {
        return new int[]{horizontalPadding, 0, horizontalPadding, 0};
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the layout resource id, which onCreateViewHolder inflates directly.
        return R.layout.textedit_item_font;
    }

    @Override
    public void onBindViewHolder(@NonNull FontFamilyHolder holder, int position) {
        // Sizes are set on every bind because the margins depend on the row, and holders are
        // recycled across positions.
        updateItemSize(holder, position);
        TextFamily family = families.get(position);
        holder.bind(family);
        holder.setSelectVisible(family.contain(currentFont));
    }

    void onItemClicked(FontFamilyHolder holder) {
        // getAdapterPosition is -1 while a row has no current position, so the range check drops
        // such clicks.
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= families.size()) {
            return;
        }

        TextFamily family = families.get(position);
        // An unloaded family is downloaded instead of selected, and updateDownloadState shows the
        // spinner at once rather than waiting for the first event.
        if (!family.hasLoaded()) {
            family.tryDownload();
            pendingFamily = family;
            holder.updateDownloadState();
            return;
        }
        pendingFamily = null;
        if (listener != null) {
            listener.onFontSelected(family);
        }
    }

    @Override
    public int getItemCount() {
        return families.size();
    }

    @NonNull
    @Override
    public FontFamilyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final FontFamilyHolder holder = new FontFamilyHolder(itemView);
        itemView.setOnClickListener(v -> onItemClicked(holder));
        return holder;
    }

    public void setListener(OnFontSelectListener listener) {
        this.listener = listener;
    }

    public void updateSelectedFont(String fontName) {
        TextFamily oldSelectedFont = null;
        TextFamily newSelectedFont = null;
        // Finds the family holding the new name and the one holding the old name, stopping once
        // both are found. A single family can be both, in which case one pass sets both variables.
        for (TextFamily family : families) {
            if (family.getValidFonts().contains(fontName)) {
                newSelectedFont = family;
                if (oldSelectedFont != null) {
                    break;
                }
            }
            if (family.getValidFonts().contains(currentFont)){
                oldSelectedFont = family;
                if (newSelectedFont != null) {
                    break;
                }
            }
        }

        int oldSelectedIndex = families.indexOf(oldSelectedFont);
        int newSelectedIndex = families.indexOf(newSelectedFont);

        if (oldSelectedIndex >= 0) {
            notifyItemChanged(oldSelectedIndex);
        }
        if (newSelectedIndex >= 0) {
            notifyItemChanged(newSelectedIndex);
        }
        // notifyItemChanged only schedules a rebind on a later layout pass, so setting currentFont
        // after those calls still lets the rebound rows see the new name.
        currentFont = fontName;
    }


    void updateItemSize(FontFamilyHolder holder, int position) {
        int rowIndex = position / spanCount;


        // The cast relies on the item view having been inflated with the RecyclerView as its
        // parent, which gives it the layout manager's params.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        // The first row sits topMargin below the list top and later rows a full gap below the row
        // above. Only the last row, found from the item count, gets the bottom margin: with 10
        // items and 4 columns the last row is 9 / 4 = 2, so positions 8 and 9 get it.
        params.topMargin = rowIndex == 0 ? topMargin : itemGap;
        params.bottomMargin = rowIndex == (getItemCount() - 1) / spanCount ? bottomMargin : 0;
        params.leftMargin = itemGap / 2;
        params.rightMargin = itemGap / 2;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFont(FontDownloadEvent event) {
        TextFamily family = (TextFamily)event.target;
        if (family == null) {
            return;
        }

        // Only the success of the family that is still pending selects it. A family that was
        // tapped earlier and then superseded by another tap only finishes downloading.
        if (family.downloadState == DownloadState.SUCCESS && pendingFamily == family) {
            pendingFamily = null;
            if (listener != null) {
                listener.onFontSelected(family);
            }
        }
    }

    public interface OnFontSelectListener {
        void onFontSelected(TextFamily textFontFamily);
    }

    static class FontFamilyHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;
        ImageView downloadView;
        ImageView selectView;
        TextFamily family;

        AVLoadingIndicatorView loadingView;

        public FontFamilyHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image_view);
            selectView = itemView.findViewById(R.id.iv_select);
            downloadView = itemView.findViewById(R.id.iv_download);
            loadingView = itemView.findViewById(R.id.avi);
            // Each holder registers itself while its view is attached so it can update its own
            // loading and download icons when its family's download changes.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!EventBus.getDefault().isRegistered(FontFamilyHolder.this)) {
                        EventBus.getDefault().register(FontFamilyHolder.this);
                    }
                    updateDownloadState();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(FontFamilyHolder.this);
                }
            });
        }

        public void setSelectVisible(Boolean visible) {
            selectView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void bind(TextFamily family) {
            // Reloads the thumbnail only when the holder gets a different family, so a rebind for
            // a selection change keeps the loaded image.
            if (this.family != family) {
                this.family = family;
                // Looks for the thumbnail in bundled assets first, then among downloaded files,
                // and loads it from its remote URL only when neither exists.
                String localThumbPath = AssetUtils.getAssetPath(family.getThumb(), "fonts_img");
                if (!TextUtils.isEmpty(localThumbPath)) {
                    com.bumptech.glide.Glide.with(thumbView.getContext())
                            .load(localThumbPath)
                            .into(thumbView);
                }
                else {
                    File thumbFile = ResourceDownloader.getInstance().getFontImageFile(family.getThumb());
                    if (thumbFile.exists()) {
                        com.bumptech.glide.Glide.with(thumbView.getContext())
                                .load(thumbFile.getAbsolutePath())
                                .into(thumbView);
                    }
                    else {
                        String url = ResourceDownloader.getInstance().getFontImageUrl(family.getThumb());
                        GlideImageLoader.with(thumbView.getContext()).load(url).into(thumbView);
                    }
                }



            }
            // Runs on every bind because the download state can change while the family stays the
            // same.
            updateDownloadState();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownloadFont(FontDownloadEvent event) {
            TextFamily family = (TextFamily)event.target;
            if (family == null) {
                return;
            }

            // Matches by object identity, so events for any other family object are ignored.
            if (this.family == family) {
                updateDownloadState();
            }
        }

        private void updateDownloadState() {
            if (family == null) {
                return;
            }

            // Covers three cases: a download in progress shows the spinner, a failed or unloaded
            // family shows the download icon, and a loaded family shows neither.
            if (family.downloadState == DownloadState.ING || family.isLoading()) {
                loadingView.show();
                downloadView.setVisibility(View.INVISIBLE);
            }

            else if (family.downloadState == DownloadState.FAIL || !family.hasLoaded()) {
                loadingView.hide();
                downloadView.setVisibility(View.VISIBLE);
            }

            else {
                loadingView.hide();
                downloadView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
