/*
 * RecyclerView adapter that draws each palette, a list of color strings, as a fixed-size cell of
 * stacked color bands with a border, a selection overlay and a favorite badge. setItems supplies
 * the palettes. onBindViewHolder sizes the cell, keeps only the colors whose index is enabled,
 * marks the cell at selectedPosition, and shows the badge when the kept colors equal one of
 * colorGroups. Clicks and long clicks are range-checked and then passed to the ColorSelectListener
 * by adapter position. setItems and setColorGroups must both be called before any bind, because
 * items and colorGroups are read without a null check.
 */
package com.garviria.animatedstory.panels.color;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.ColorUtils;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.util.ListUtils;
import com.garviria.animatedstory.hgy.view.StrokeView;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.PaletteViewHolder> {

    /**
     * One palette per cell; every string must be accepted by Color.parseColor.
     */
    private List<List<String>> items;

    /**
     * Favorite palettes, compared against each cell's kept colors to decide whether its badge is
     * shown.
     */
    private List<List<String>> colorGroups;

    /**
     * Per-index switches applied to every palette; null keeps all colors, otherwise it needs an
     * entry for each index of the longest palette.
     */
    private List<Boolean> enabledFlags;

    private ColorSelectListener listener;

    /**
     * -1 matches no adapter position, so no cell is marked.
     */
    private int selectedPosition = -1;

    /**
     * Picks the drawable for the selection overlay; the setter does not refresh, so a change shows
     * on the next bind.
     */
    private boolean maskSelected;

    /**
     * Sizes and margins are converted from dp to pixels once, in the constructor.
     */
    private final int topMargin;

    private final int itemSpacing;

    private final int itemWidth;

    private final int itemHeight;

    public ColorPaletteAdapter() {
        this.topMargin = DisplayUtils.dpToPx(18.5f);
        this.itemSpacing = DisplayUtils.dpToPx(17.5f);
        this.itemWidth = DisplayUtils.dpToPx(50f);
        this.itemHeight = DisplayUtils.dpToPx(65f);
        maskSelected = false;
    }

    /**
     * The position is read when the click happens, so a holder whose position is pending reports
     * -1 (NO_POSITION), and the range check drops that click instead of sending a stale index.
     */
    private void onItemClick(final PaletteViewHolder holder) {
        final int position = holder.getAdapterPosition();
        if (position < 0 || position >= items.size()) {
            return;
        }
        String message = "onClickItem: " + position;
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    /**
     * Same range check as a click, so the listener only ever gets an index inside items.
     */
    private void onItemLongClick(final PaletteViewHolder holder) {
        final int position = holder.getAdapterPosition();
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (listener != null) {
            listener.onItemLongClick(position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Order matters: bindColors stores the kept colors that updateFavoriteIcon compares. For
     * example, palette [A,B,C] with flags [true,false,true] shows [A,C], and the badge appears
     * only if a favorite equals [A,C].
     */
    @Override
    public void onBindViewHolder(@NonNull PaletteViewHolder holder, final int position) {
        applyLayoutParams(holder, position);
        // only the colors whose flag is enabled are shown
        holder.bindColors(ListUtils.filter(items.get(position),
                (color, index) -> enabledFlags == null || enabledFlags.get(index)));
        holder.updateSelected(selectedPosition == position, maskSelected);
        holder.updateFavoriteIcon(colorGroups);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public PaletteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Listeners are attached once per holder and read the position on each click, so a
        // recycled holder needs no new listeners.
        final PaletteViewHolder holder = PaletteViewHolder.create(parent.getContext());
        holder.rootView.setOnClickListener(v -> onItemClick(holder));
        // Returning true consumes the long press, so the click listener is not also called.
        holder.rootView.setOnLongClickListener(v -> { onItemLongClick(holder); return true; });
        return holder;
    }

    /**
     * No refresh here; new flags take effect on the next bind.
     */
    public void setEnabledFlags(List<Boolean> enabledFlags) {
        this.enabledFlags = enabledFlags;
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<List<String>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setMaskSelected(boolean maskSelected) {
        this.maskSelected = maskSelected;
    }

    public void setColorGroups(List<List<String>> colorGroups) {
        this.colorGroups = colorGroups;
        notifyDataSetChanged();
    }

    /**
     * A full refresh redraws both the old and the new selected cell.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    /**
     * Outer edges get a full itemSpacing and inner sides get half, so neighbours end up one
     * itemSpacing apart. With 3 items: position 0 gets full/half, position 1 half/half, position 2
     * half/full; a single item gets full on both sides.
     */
    void applyLayoutParams(final @NotNull PaletteViewHolder holder, int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        // A new holder view has no params before its first attach, so a set is created here.
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        }

        lp.width = itemWidth;
        lp.height = itemHeight;
        lp.topMargin = topMargin;
        lp.leftMargin = position != 0 ? itemSpacing / 2 : itemSpacing;
        lp.rightMargin = position != items.size() - 1 ? itemSpacing / 2 : itemSpacing;

        holder.rootView.setLayoutParams(lp);
    }

    /**
     * Children are added bottom to top: the swatch column, then the border, the selection overlay
     * and the favorite badge, so later layers draw over the colors.
     */
    public static class PaletteViewHolder extends RecyclerView.ViewHolder {

        FrameLayout rootView;

        LinearLayout swatchContainer;

        ImageView selectedIcon;

        ImageView favoriteIcon;

        /**
         * Reused across binds and kept in the same order as swatchContainer's children.
         */
        List<ColorSwatchView> swatchViews = new ArrayList<>();

        /**
         * Copy of the last bound colors, used for the favorite match; null until bindColors first
         * runs.
         */
        List<String> lastColors;

        private PaletteViewHolder(@NonNull FrameLayout itemView) {
            super(itemView);

            this.rootView = itemView;

            LinearLayout root = new LinearLayout(itemView.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            // swatches
            itemView.addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.swatchContainer = root;

            // border
            StrokeView border = new StrokeView(itemView.getContext());
            border.setStrokeColor(0xFF000000);
            border.setStrokeWidth(2);
            border.setDashPathInterval(null);
            itemView.addView(border, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // selected mask
            ImageView selectedIcon = new ImageView(itemView.getContext());
            selectedIcon.setImageResource(R.drawable.icon_palette_selected);
            selectedIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemView.addView(selectedIcon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.selectedIcon = selectedIcon;

            // favorite mask
            ImageView fav = new ImageView(itemView.getContext());
            fav.setImageResource(R.drawable.icon_palette_favorite);
            fav.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(17), DisplayUtils.dpToPx(17));
            lp.gravity = Gravity.BOTTOM | Gravity.END;
            lp.setMarginEnd(DisplayUtils.dpToPx(2));
            lp.bottomMargin = DisplayUtils.dpToPx(2);
            itemView.addView(fav, lp);
            // Stays hidden until updateFavoriteIcon finds a matching favorite.
            fav.setVisibility(View.INVISIBLE);
            this.favoriteIcon = fav;
        }

        @Contract("_ -> new")
        public static @NotNull PaletteViewHolder create(Context context) {
            FrameLayout itemView = new FrameLayout(context);
            return new PaletteViewHolder(itemView);
        }

        /**
         * Reuses existing swatch views, trimming or adding only the difference; every swatch has
         * the same height and weight, so the bands share the column equally.
         */
        public void bindColors(@NotNull List<String> colors) {
            // match the swatch view count to the color count
            while (this.swatchViews.size() > colors.size()) {
                ColorSwatchView view = this.swatchViews.get(this.swatchViews.size() - 1);
                this.swatchContainer.removeView(view);
                this.swatchViews.remove(this.swatchViews.size() - 1);
            }
            while (this.swatchViews.size() < colors.size()) {
                ColorSwatchView view = new ColorSwatchView(rootView.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
                lp.weight = 1f;
                this.swatchContainer.addView(view, lp);

                this.swatchViews.add(view);
            }
            // bind color
            String lastColor = null;
            for (int i = 0; i < colors.size(); ++i) {
                String colorString = colors.get(i);
                ColorSwatchView swatch = this.swatchViews.get(i);
                // Color.parseColor throws IllegalArgumentException for a string it cannot read.
                swatch.setBackgroundColor(Color.parseColor(colorString));

                // The thin top line shows only when a band repeats the previous color, so equal
                // neighbours stay visibly apart. For [red, red, green], only the second band shows
                // it.
                if (lastColor != null && ColorUtils.sameColor(lastColor, colorString)) {
                    swatch.colorView.setVisibility(View.VISIBLE);
                } else {
                    swatch.colorView.setVisibility(View.INVISIBLE);
                }

                lastColor = colorString;
            }
            // A separate copy, so later changes to the passed list do not affect the favorite
            // check.
            this.lastColors = new ArrayList<>(colors);
        }

        /**
         * Returns early before the first bind. Otherwise it hides the badge and then shows it if
         * any non-null group matches lastColors. favColorGroups itself must be non-null.
         */
        public void updateFavoriteIcon(List<List<String>> favColorGroups) {
            if (this.lastColors == null) {
                return;
            }
            boolean find = false;
            this.favoriteIcon.setVisibility(View.INVISIBLE);
            for (int i = 0; i < favColorGroups.size(); ++i) {
                if (favColorGroups.get(i) != null && ListUtils.isSameList(this.lastColors, favColorGroups.get(i))) {
                    find = true;
                    break;
                }
            }
            if (find) {
                this.favoriteIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The image is reset on every call, so a recycled holder never keeps the other drawable.
         */
        public void updateSelected(boolean select, boolean maskSelected) {
            this.selectedIcon.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
            if (maskSelected) {
                selectedIcon.setImageResource(R.drawable.filter_selected_mask);
            } else {
                selectedIcon.setImageResource(R.drawable.icon_palette_selected);
            }
        }

        /**
         * One color band: its background is the color, and colorView is a 2-pixel light gray line
         * at the top, used as a divider.
         */
        static class ColorSwatchView extends FrameLayout {

            private View colorView;

            public ColorSwatchView(@NonNull Context context) {
                super(context);

                colorView = new View(context);
                colorView.setBackgroundColor(0xffe2e2e2);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 2);
                lp.gravity = Gravity.TOP;
                addView(colorView, lp);
            }
        }
    }

    /**
     * Positions passed here are adapter positions already checked against items.
     */
    public interface ColorSelectListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
}
