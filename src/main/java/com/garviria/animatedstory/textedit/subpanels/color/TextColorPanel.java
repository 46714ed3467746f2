/*
 * Lets the user pick a text color and a background color, each from its own ColorPicker filled
 * with the preset colors from ConfigManager. The text list starts with a custom item; the
 * background list starts with a transparent item and then a custom item. Picking a preset selects
 * it and reports its color through TextColorCallback. Picking the custom item opens a ColorPalette
 * dialog that reports each change as it happens and restores the earlier color on cancel. The
 * owner pushes in the current colors through setCurrentTextColor and setCurrentBgColor, which
 * select the matching item or fall back to the custom item.
 */
package com.garviria.animatedstory.textedit.subpanels.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.hgy.util.DensityUtil;
import com.garviria.animatedstory.panels.color.ColorPalette;

import java.util.ArrayList;
import java.util.List;

public class TextColorPanel extends LinearLayout {
    private static final String TAG = "TextColorPanel";

    @BindView(R.id.color_picker_text)
    ColorPicker textColorPicker;
    @BindView(R.id.color_picker_background)
    ColorPicker bgColorPicker;

    /**
     * The custom items; their color field is overwritten to hold the current color when no preset
     * matches and while the palette is open.
     */
    private ColorItem defaultTextColor;
    private ColorItem defaultBgColor;

    /**
     * Last color pushed in or reported; the palette opens on it and restores it on cancel.
     */
    private int textColor;
    private int bgColor;

    /**
     * Set at the first preset match; after that, a match is selected without moving it.
     */
    private boolean textDefaultSelected = false;
    private boolean bgDefaultSelected = false;

    private TextColorCallback callback;

    private List<ColorItem> textColors;
    private List<ColorItem> bgColors;

    public TextColorPanel(Context context) {
        super(context);
        initViews();
    }

    public TextColorPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setCallback(TextColorCallback callback) {
        this.callback = callback;
    }

    public void setCurrentTextColor(int color) {
        textColor = color;

        ColorItem selectedItem = null;

        // Scans in list order and stops at the first item with an equal color.
        for (ColorItem item : textColors) {
            int itemColor = item.color;
            if (itemColor == color) {
                // on the first match, move the matched preset next to the custom item
                if(! textDefaultSelected){
                    textDefaultSelected = true;
                    int index = textColors.indexOf(item);
                    // With [custom, A, B, C] and color C, C moves from index 3 to index 1, giving
                    // [custom, C, A, B]; because the picker holds this same list, its next rebind
                    // shows the new order.
                    if(index > 1){
                        textColors.remove(item);
                        textColors.add(1, item);
                    }
                }
                selectedItem = item;
                break;
            }
        }
        // No item matched: the custom item takes the color and is selected.
        if (selectedItem == null) {
            defaultTextColor.color = color;
            selectedItem = defaultTextColor;
        }
        textColorPicker.setSelectedItem(selectedItem);
    }

    public void setCurrentBgColor(int color) {
        bgColor = color;

        ColorItem selectedItem = null;
        // A color of 0 matches the transparent item at index 0 before anything else.
        for (ColorItem item : bgColors) {
            int itemColor = item.color;
            if (itemColor == color) {
                // on the first match, move the matched preset next to the "none" and custom items
                if(! bgDefaultSelected){
                    bgDefaultSelected = true;
                    int index = bgColors.indexOf(item);
                    // Index 2 keeps the transparent item at 0 and the custom item at 1 in front;
                    // with [none, custom, A, B] and color B, the list becomes [none, custom, B,
                    // A].
                    if(index > 2){
                        bgColors.remove(item);
                        bgColors.add(2, item);
                    }
                }
                selectedItem = item;
                break;
            }
        }
        if (selectedItem == null) {
            defaultBgColor.color = color;
            selectedItem = defaultBgColor;
        }
        bgColorPicker.setSelectedItem(selectedItem);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.textedit_text_color_panel, this);
        ButterKnife.bind(this);
        setupTextPicker();
        setupBgPicker();
    }

    private void setupTextPicker() {
        defaultTextColor = new ColorItem(0, true);
        List<ColorItem> colorItems = new ArrayList<>();
        colorItems.add(defaultTextColor);
        for (String color : ConfigManager.getInstance().getColors()) {
            colorItems.add(new ColorItem(Color.parseColor(color)));
        }
        textColors = colorItems;
        textColorPicker.setItems(colorItems);
        textColorPicker.setCallback(this::onTextItemSelected);
    }

    private void onTextItemSelected(ColorItem colorItem) {
        if (colorItem.isCustom) {
            // Captured before the dialog opens, because live changes overwrite textColor and
            // onCancel must restore the earlier value.
            int currentColor = textColor;
            ColorPalette paletteDialog = new ColorPalette(getContext(), getHeight() + DensityUtil.dp2px(57) + 2);
            paletteDialog.setCurrentColor(currentColor);
            paletteDialog.show();
            paletteDialog.setPaletteListener(new ColorPalette.ColorPaletteListener() {
                @Override
                public void onCancel() {
                    // Writes the old color back to the item and to the callback, undoing the live
                    // preview.
                    colorItem.color = currentColor;
                    notifyTextColor(currentColor);
                    paletteDialog.dismiss();
                }

                @Override
                public void onDone() {
                    // Keeps the last live color and marks the custom item as selected.
                    paletteDialog.dismiss();
                    textColorPicker.setSelectedItem(colorItem);
                }

                @Override
                public void onColorChanged(int color, boolean isDragging) {
                    // Every change, dragging or not, updates the item and the callback for a live
                    // preview.
                    colorItem.color = color;
                    notifyTextColor(color);
                }
            });
            // The same callback object also supplies the palette's bitmap.
            paletteDialog.setBitmapProvider(callback);
        } else {
            // Preset tap: select the item, then report its color.
            textColorPicker.setSelectedItem(colorItem);
            notifyTextColor(colorItem.color);
        }
    }

    private void setupBgPicker() {
        defaultBgColor = new ColorItem(0, true);
        List<ColorItem> colorItems = new ArrayList<>();
        colorItems.add(new ColorItem(0));
        colorItems.add(defaultBgColor);
        for (String color : ConfigManager.getInstance().getColors()) {
            colorItems.add(new ColorItem(Color.parseColor(color)));
        }
        bgColors = colorItems;
        bgColorPicker.setItems(colorItems);
        bgColorPicker.setCallback(this::onBgItemSelected);
    }

    private void onBgItemSelected(ColorItem colorItem) {
        if (colorItem.isCustom) {
            // Same flow as the text handler, applied to the background picker and bgColor.
            int currentColor = bgColor;
            ColorPalette paletteDialog = new ColorPalette(getContext(), getHeight() + DensityUtil.dp2px(57) + 2);
            paletteDialog.setCurrentColor(currentColor);
            paletteDialog.show();
            paletteDialog.setPaletteListener(new ColorPalette.ColorPaletteListener() {
                @Override
                public void onCancel() {
                    colorItem.color = currentColor;
                    notifyBgColor(currentColor);
                    paletteDialog.dismiss();
                }

                @Override
                public void onDone() {
                    paletteDialog.dismiss();
                    bgColorPicker.setSelectedItem(colorItem);
                }

                @Override
                public void onColorChanged(int color, boolean isDragging) {
                    colorItem.color = color;
                    notifyBgColor(color);
                }
            });
            paletteDialog.setBitmapProvider(callback);
        } else {
            bgColorPicker.setSelectedItem(colorItem);
            notifyBgColor(colorItem.color);
        }
    }

    private void notifyTextColor(int color) {
        // Keeps textColor equal to the last reported value, so the next palette opens on it.
        textColor = color;
        if (callback != null) {
            callback.onTextColorChanged(color);
        }
    }

    private void notifyBgColor(int color) {
        bgColor = color;
        if (callback != null) {
            callback.onBgColorChanged(color);
        }
    }

    /**
     * The owner must also act as the palette's BitmapProvider, because the same object is passed
     * to the dialog.
     */
    public interface TextColorCallback extends ColorPalette.BitmapProvider {
        void onTextColorChanged(int textColor);
        void onBgColorChanged(int bgColor);
    }
}
