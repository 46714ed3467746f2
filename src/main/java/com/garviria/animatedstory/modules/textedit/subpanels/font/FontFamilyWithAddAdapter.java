/*
 * Shows font families in the same screen-wide grid as the download adapter, followed by one extra
 * cell that asks the callback to add a font. Families come in through setFamilies, and each row
 * shows a thumbnail read only from the downloaded font image file. A tap on a family goes straight
 * to FontAdapterCallback without any download step. The add cell is a plain ImageView built in
 * code, so updateItemSize creates layout params for it. updateSelectedFont marks the family
 * holding the current font and redraws only the rows whose mark changes.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TextFamily;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.person.hgylib.util.DisplayUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.List;

public class FontFamilyWithAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types are layout resource ids here, so the add cell uses its own constant, which
     * onCreateViewHolder checks for.
     */
    private static int addViewType = 10001;

    private static final String TAG = "FontAdapter";

    private static final int screenWidth = DisplayUtils.getScreenWidth();
    private static final int spanCount = screenWidth / DisplayUtils.dpToPx(80);
    private static final int horizontalPadding = DisplayUtils.dpToPx(10);
    private static final int topMargin = DisplayUtils.dpToPx(6);
    private static final int bottomMargin = DisplayUtils.dpToPx(12);
    private static final int itemGap = DisplayUtils.dpToPx(14);
    private static final int itemWidth = (DisplayUtils.getScreenWidth() - horizontalPadding * 2 - itemGap * spanCount) / spanCount;
    private static final int itemHeight = (int) (itemWidth / 83f * 50f);


    /**
     * Stays null until setFamilies is called, so families must be set before the list asks for its
     * item count.
     */
    private List<TextFamily> families;
    private FontAdapterCallback listener;
    private Context context;
    private String currentFont;




    public FontFamilyWithAddAdapter(@NonNull Context context) {
        this.context = context;
    }


    public GridLayoutManager createLayoutManager() {
        return new GridLayoutManager(context, spanCount);
    }

    public int[] getPadding() {
        return new int[]{horizontalPadding, 0, horizontalPadding, 0};
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last item is the add-font button
        if (position == families.size()) {
            // Position families.size() is one past the last family, which is the add cell; with 5
            // families it sits at position 5.
            return addViewType;
        }
        return R.layout.textedit_item_font;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        updateItemSize(holder, position);

        // The add cell's holder is not a FontItemHolder, so that cell only gets sizing.
        if (holder instanceof FontItemHolder) {
            FontItemHolder imageHolder = (FontItemHolder)holder;
            TextFamily family = families.get(position);
            imageHolder.bind(family);
            imageHolder.setSelectVisible(family.contain(currentFont));
        }
    }

    void onItemClicked(FontItemHolder holder) {
        int position = holder.getAdapterPosition();
        // The upper bound also rejects the add cell's position, which is handled by onAddClicked
        // instead.
        if (position < 0 || position >= families.size()) {
            return;
        }

        TextFamily family = families.get(position);
        if (listener != null) {
            listener.onFontSelected(family);
        }
    }

    void onAddClicked() {
        if (listener != null) {
            listener.onAddFont();
        }
    }

    @Override
    public int getItemCount() {
        // Counts one more than the families for the add cell, so that cell also counts toward the
        // last row in updateItemSize.
        return families.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == addViewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setImageResource(R.drawable.btn_add_font);
            image.setOnClickListener(v -> onAddClicked());
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


            // Uses an anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(image) {};
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final FontItemHolder holder = new FontItemHolder(itemView);
        itemView.setOnClickListener(v -> onItemClicked(holder));
        return holder;
    }

    public void setListener(FontAdapterCallback listener) {
        this.listener = listener;
    }

    /**
     * Uses the same search as the download grid: it finds the rows holding the old and new font
     * and redraws them. It then stores the new name, which the rebinds read on the next layout
     * pass.
     */
    public void updateSelectedFont(String fontName) {
        TextFamily oldSelectedFont = null;
        TextFamily newSelectedFont = null;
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
        currentFont = fontName;
    }

    public void setFamilies(List<TextFamily> families) {
        this.families = families;
        notifyDataSetChanged();
    }

    void updateItemSize(RecyclerView.ViewHolder holder, int position) {
        int rowIndex = position / spanCount;

        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // The add cell's ImageView is created without a parent, so it has no layout params on its
        // first bind.
        if (params == null) {
            params = new GridLayoutManager.LayoutParams(itemWidth, itemHeight);
            holder.itemView.setLayoutParams(params);
        }
        params.width = itemWidth;
        params.height = itemHeight;
        params.topMargin = rowIndex == 0 ? topMargin : itemGap;
        // With 5 families the item count is 6, so on 4 columns the last row is 5 / 4 = 1.
        // Positions 4 and 5, the add cell included, get the bottom margin.
        params.bottomMargin = rowIndex == (getItemCount() - 1) / spanCount ? bottomMargin : 0;
        params.leftMargin = itemGap / 2;
        params.rightMargin = itemGap / 2;

    }

    public interface FontAdapterCallback {
        void onFontSelected(TextFamily fontStr);
        void onAddFont();
    }

    static class FontItemHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;
        ImageView downloadView;
        ImageView selectView;
        TextFamily family;

        AVLoadingIndicatorView loadingView;

        public FontItemHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image_view);
            selectView = itemView.findViewById(R.id.iv_select);
            downloadView = itemView.findViewById(R.id.iv_download);
            loadingView = itemView.findViewById(R.id.avi);

            // These rows never show download progress, so the spinner and download icon are hidden
            // once and left that way.
            loadingView.hide();
            downloadView.setVisibility(View.INVISIBLE);
        }

        public void setSelectVisible(Boolean visible) {
            selectView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void bind(TextFamily family) {
            // Loads the thumbnail only when the family changes, so a rebind for a selection change
            // keeps the image.
            if (this.family != family) {
                this.family = family;


                // Uses only the downloaded image file, with no asset or URL fallback.
                File thumbFile = ResourceDownloader.getInstance().getFontImageFile(family.getThumb());
                String thumbPath = thumbFile.getAbsolutePath();


                com.bumptech.glide.Glide.with(thumbView.getContext())
                        .load(thumbPath)
                        .into(thumbView);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }
}
