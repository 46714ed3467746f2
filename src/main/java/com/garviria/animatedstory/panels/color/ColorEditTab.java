/*
 * Shows a panel for editing a palette: one cell per color string, a picker row with a custom entry
 * followed by preset colors, and cancel and done buttons. Selecting a cell moves the picker to
 * that cell's color. Choosing a color writes its hex string into the colors list at the selected
 * index, repaints the cell and reports the change to the callback. The colors and visibilities
 * lists are held by reference, so edits land in the caller's lists. Setup selects the first cell
 * before setCallback can run, so that first selection is never reported.
 */
package com.garviria.animatedstory.panels.color;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.panels.color.color_picker.ColorItem;
import com.garviria.animatedstory.panels.color.color_picker.ColorPicker;
import com.garviria.animatedstory.panels.components.color_palette.ColorPalette;
import com.person.hgylib.util.ColorUtils;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.hgy.view.CornerView;
import com.garviria.animatedstory.hgy.view.StrokeView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ColorEditTab extends FrameLayout {

    /**
     * Color strings for Color.parseColor, one per cell and index-aligned with cells. applyColor
     * rewrites entries in place, so the list must be modifiable.
     */
    private List<String> colors;
    /**
     * Optional. When non-null it is read at the same index as colors, so it must be at least as
     * long; a false entry hides that cell.
     */
    private List<Boolean> visibilities;
    private List<ColorCell> cells;
    private ColorEditCallback callback;
    /**
     * Index into both colors and cells of the cell being edited; it is set only by selectCell.
     */
    private int selectedIndex;

    @BindView(R.id.content_view)
    FrameLayout contentView;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.color_picker)
    ColorPicker colorPicker;
    /**
     * Leading picker entry for a custom color. Its color is overwritten by the palette dialog, and
     * by selectCell when a cell's color matches nothing else in the picker.
     */
    private ColorItem customItem;

    /**
     * colors must be non-empty, because setup selects cells.get(0).
     */
    public ColorEditTab(Context context, List<String> colors, List<Boolean> visibilities) {
        super(context);
        this.colors = colors;
        this.visibilities = visibilities;
        setup();
    }

    public interface ColorEditCallback extends ColorPalette.BitmapProvider {

        void onColorChanged(String hexColor, int index);

        void onCellSelected(int index);

        void onDone();

        void onCancel();

    }

    /**
     * The order matters: binding must run before setupCells, because llContainer comes from
     * binding. setupColorPicker must run before selectCell, which searches the picker items.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setup() {
        LayoutInflater.from(getContext()).inflate(R.layout.panel_color_edit, this);
        ButterKnife.bind(this);
        // Returning true consumes every touch on the panel itself, so touches do not reach views
        // behind it.
        setOnTouchListener((v, event) -> true);
        setupCells();
        setupColorPicker();
        selectCell(cells.get(0));
    }

    private void setupColorPicker() {
        customItem = new ColorItem(0, true);
        List<ColorItem> items = new ArrayList<>();
        items.add(customItem);
        // Presets come after customItem, so the custom entry is always first in the picker.
        for (String str : ConfigManager.getInstance().getColors()) {
            items.add(new ColorItem(Color.parseColor(str)));
        }
        colorPicker.setItems(items);
        colorPicker.setCallback(item -> {
            // The chosen entry opens a dialog seeded with the current cell's color. Each change is
            // applied live and stored in customItem. Done only marks the entry selected, and
            // cancel dismisses the dialog without undoing changes already applied.
            if (item.chosen) {
                int intColor = Color.parseColor(currentColor());
                ColorPalette paletteDialog = new ColorPalette(getContext(), DisplayUtils.dpToPx(276));
                paletteDialog.setColorAndPreview(intColor);
                paletteDialog.show();
                paletteDialog.setColorListener(new ColorPalette.ColorPaletteListener() {

                    @Override
                    public void onColorChanged(int colorInt, boolean callback) {
                        customItem.color = colorInt;
                        applyColor(colorInt);
                    }

                    @Override
                    public void onCancel() {
                        paletteDialog.dismiss();
                    }

                    @Override
                    public void onDone() {
                        colorPicker.setSelectedItem(item);
                        paletteDialog.dismiss();
                    }

                });
                // The callback is read when the dialog opens, so it is null if setCallback has not
                // yet been called.
                paletteDialog.setBitmapProvider(callback);
            } else {
                colorPicker.setSelectedItem(item);
                applyColor(item.color);
            }
        });
    }

    /**
     * Replaces one entry with remove then add at the same index, so the list size is unchanged.
     * For example, with selectedIndex 2, colors[2] becomes ColorUtils.toHexString(colorInt), and
     * cell 2 is repainted with colorInt.
     */
    final void applyColor(int colorInt) {
        String hexColor = ColorUtils.toHexString(colorInt);
        colors.remove(selectedIndex);
        colors.add(selectedIndex, hexColor);
        cells.get(selectedIndex).setBackgroundColor(colorInt);
        if (callback != null) {
            callback.onColorChanged(hexColor, selectedIndex);
        }
    }

    private void setupCells() {
        cells = new ArrayList<>();

        // The row gets 22dp of side padding. Each cell has a width of 0, weight 1 and 5dp margins,
        // so visible cells share the width equally and hidden GONE cells take no space.
        int margin = DisplayUtils.dpToPx(22);
        llContainer.setPadding(margin, 0, margin, 0);
        int i = 0;
        for (String color : colors) {
            ColorCell cell = new ColorCell(getContext());
            cell.setBackgroundColor(Color.parseColor(color));
            cell.setOnClickListener(v -> selectCell((ColorCell) v));
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            ll.leftMargin = DisplayUtils.dpToPx(5);
            ll.rightMargin = DisplayUtils.dpToPx(5);
            ll.weight = 1;
            llContainer.addView(cell, ll);
            cells.add(cell);
            if (visibilities != null) {
                if (!visibilities.get(i)) {
                    cell.setVisibility(View.GONE);
                }
            }
            i++;
        }
    }

    /**
     * Clears all selections, marks this cell and stores its position. It then picks the first
     * picker item whose int color equals the cell's color. customItem is also scanned, so a
     * previous custom color can match it. If nothing matches, customItem adopts the color and is
     * selected.
     */
    private void selectCell(ColorCell cell) {
        for (ColorCell c : cells) {
            c.setSelected(false);
        }
        cell.setSelected(true);
        // indexOf finds the cell by View identity, since ColorCell does not override equals.
        selectedIndex = cells.indexOf(cell);

        if (callback != null) {
            callback.onCellSelected(selectedIndex);
        }

        ColorItem selectedItem = null;
        // Matching compares ARGB ints, so "#FF0000" and "#FFFF0000" both parse to 0xFFFF0000 and
        // select the same item.
        int selectedColor = Color.parseColor(currentColor());
        for (ColorItem item : colorPicker.getItems()) {
            if (item.color == selectedColor) {
                selectedItem = item;
                break;
            }
        }
        if (selectedItem == null) {
            selectedItem = customItem;
            customItem.color = selectedColor;
        }
        colorPicker.setSelectedItem(selectedItem);
    }

    private String currentColor() {
        return colors.get(selectedIndex);
    }

    /**
     * Slides the content from its current translation down by its own height over 190 ms, then
     * detaches the whole tab. The animation does not move the view permanently, so removal is what
     * hides it.
     */
    public void slideOut() {
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                contentView.getTranslationY(), contentView.getHeight());
        animation.setDuration(190);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeFromParent();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(animation);
    }

    /**
     * Does nothing when the tab is not attached to a ViewGroup.
     */
    public void removeFromParent() {
        if (getParent() != null) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }

    /**
     * The content is made invisible first so it does not flash at its final place. The animation
     * is posted so that getHeight returns a laid-out height when the slide from one height below
     * up to 0 starts.
     */
    public void slideIn() {
        contentView.setVisibility(View.INVISIBLE);
        post(() -> {
            TranslateAnimation animation = new TranslateAnimation(0, 0,
                    contentView.getHeight(), 0);
            animation.setDuration(190);
            contentView.startAnimation(animation);
            contentView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Only forwards to the callback. The tab neither removes itself nor restores colors here.
     */
    @OnClick(R.id.iv_cancel)
    void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Only forwards to the callback; nothing happens without one.
     */
    @OnClick(R.id.iv_done)
    void onDone() {
        if (callback != null) {
            callback.onDone();
        }
    }

    public void setCallback(ColorEditCallback callback) {
        this.callback = callback;
    }

    /**
     * A cell is three stacked layers. At the bottom is a rounded color swatch inset by 2.5dp.
     * Above it is a light grey 1dp outline at the same inset. On top is a black 1dp ring at full
     * size, shown only while the cell is selected.
     */
    private static class ColorCell extends FrameLayout {

        private CornerView cornerView;
        private StrokeView borderView;
        private StrokeView selectionBorder;

        public ColorCell(@NonNull Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            // The super call keeps the cell's own background transparent. The override below sends
            // colors to cornerView, which does not exist yet at this point.
            super.setBackgroundColor(Color.TRANSPARENT);

            cornerView = new CornerView(getContext());
            cornerView.setRadius(DisplayUtils.dpToPx(4));
            LayoutParams colorLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            int margin = DisplayUtils.dpToPx(2.5f);
            colorLp.setMargins(margin,
                    margin,
                    margin,
                    margin);
            addView(cornerView, colorLp);

            borderView = new StrokeView(getContext());
            borderView.setRadius(DisplayUtils.dpToPx(3));
            borderView.setStrokeWidth(DisplayUtils.dpToPx(1));
            borderView.setStrokeColor(0xFFE2E2E2);
            borderView.setDashPathInterval(null);
            LayoutParams borderLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            int borderMargin = DisplayUtils.dpToPx(2.5f);
            borderLp.setMargins(borderMargin,
                    borderMargin,
                    borderMargin,
                    borderMargin);
            addView(borderView, borderLp);

            // The ring starts visible, and the selectCell call in setup hides it on every cell
            // except the selected one.
            selectionBorder = new StrokeView(getContext());
            selectionBorder.setRadius(DisplayUtils.dpToPx(6));
            selectionBorder.setStrokeWidth(DisplayUtils.dpToPx(1));
            selectionBorder.setStrokeColor(0xFF000000);
            selectionBorder.setDashPathInterval(null);
            LayoutParams selLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(selectionBorder, selLp);
        }

        /**
         * Paints only the inner swatch, so the outlines stay uncovered.
         */
        @Override
        public void setBackgroundColor(int color) {
            cornerView.setBackgroundColor(color);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            // INVISIBLE rather than GONE keeps the ring in the layout.
            selectionBorder.setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }
}
