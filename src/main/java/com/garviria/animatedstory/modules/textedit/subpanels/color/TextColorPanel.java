/*
 * Holds a text color row and a background color row, each a ColorPicker over a list this panel
 * builds and later reorders. Tapping a swatch selects it and reports the color to
 * TextColorPanelCallback. Tapping the picker entry opens a ColorPalette whose listener edits that
 * entry live. setDefault* insert one extra default entry per row. setCurrent* select the entry
 * matching a color, moving it forward the first time one matches, or put the color on the picker
 * entry. currentTextColor and currentBgColor are the starting color for each new palette.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.color;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.panels.components.color_palette.ColorPalette;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.util.ListUtils;

import app.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class TextColorPanel extends LinearLayout {
    private static final String TAG = "TextColorPanel";
    @BindView(R.id.color_picker_text)
    ColorPicker textColorPicker;
    @BindView(R.id.color_picker_background)
    ColorPicker bgColorPicker;

    private List<ColorItem> textColorItems;
    private List<ColorItem> bgColorItems;
    private ColorItem textPickerItem;
    private ColorItem bgPickerItem;
    /**
     * Package-private so the palette listeners can compare the current selection with them.
     */
    ColorItem defaultTextItem;
    ColorItem defaultBgItem;
    private int currentTextColor;
    private int currentBgColor;
    private String defaultTextColor;
    private String defaultBgColor;
    /**
     * Each flag is set on the first successful match in setCurrent*, so a matched entry is moved
     * forward at most once per row.
     */
    private boolean textDefaultPlaced = false;
    private boolean bgDefaultPlaced = false;

    private TextColorPanelCallback callback;

    public TextColorPanel(Context context) {
        super(context);
        initView();
    }

    public TextColorPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.textedit_text_color_panel, this);
        ButterKnife.bind(this);
        initTextPicker();
        initBgPicker();
    }

    private void initBgPicker() {
        bgPickerItem = new ColorItem(0);
        bgPickerItem.picker = true;
        ArrayList<ColorItem> items = new ArrayList<>();
        // The background row starts with a "none" entry (color 0), then the picker entry, then one
        // entry per configured color string.
        items.add(new ColorItem(0));
        items.add(bgPickerItem);
        for (String color : ConfigManager.getInstance().getColors()) {
            items.add(new ColorItem(Color.parseColor(color)));
        }
        bgColorItems = items;
        bgColorPicker.setItems(items);
        bgColorPicker.setCallback(item -> {
            if (item.picker) {
                int originalColor = currentBgColor;
                // The height value is passed as given; the listener is attached after show, and
                // callback is passed as the palette's bitmap provider.
                ColorPalette colorPalette = new ColorPalette(getContext(), getHeight() + DisplayUtils.dpToPx(57) + 2);
                colorPalette.setColorAndPreview(originalColor);
                colorPalette.show();
                colorPalette.setColorListener(new BgColorPaletteListener(this, item, originalColor, colorPalette));
                colorPalette.setBitmapProvider(callback);
            } else {
                // A usage event is logged when the selection moves away from the default entry,
                // and a different one when it moves back to it. Tapping the item that is already
                // selected logs neither.
                if (bgColorPicker.getSelectedItem() != null && defaultBgItem != null) {
                    if (bgColorPicker.getSelectedItem() == defaultBgItem
                            && item != defaultBgItem) {
                        AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_返回色卡出现");
                    } else if (bgColorPicker.getSelectedItem() != defaultBgItem
                            && item == defaultBgItem) {
                        AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_返回色卡点击");
                    }
                }
                // Selection is updated after the checks above, which rely on the old selection.
                bgColorPicker.setSelectedItem(item);
                notifyBgColor(item.color);
            }
        });
    }

    private void initTextPicker() {
        textPickerItem = new ColorItem(0);
        textPickerItem.picker = true;
        ArrayList<ColorItem> items = new ArrayList<>();
        // Unlike the background row, the text row has no "none" entry; the picker entry is at
        // index 0.
        items.add(textPickerItem);
        for (String color : ConfigManager.getInstance().getColors()) {
            items.add(new ColorItem(Color.parseColor(color)));
        }
        textColorItems = items;
        textColorPicker.setItems(items);
        textColorPicker.setCallback(item -> {
            if (item.picker) {
                int originalColor = currentTextColor;
                ColorPalette colorPalette = new ColorPalette(getContext(), getHeight() + DisplayUtils.dpToPx(57) + 2);
                colorPalette.setColorAndPreview(originalColor);
                colorPalette.show();
                colorPalette.setColorListener(new TextColorPaletteListener(this, item, originalColor, colorPalette));
                colorPalette.setBitmapProvider(callback);
            } else {
                if (textColorPicker.getSelectedItem() != null && defaultTextItem != null) {
                    if (textColorPicker.getSelectedItem() == defaultTextItem
                            && item != defaultTextItem) {
                        AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_返回色卡出现");
                    } else if (textColorPicker.getSelectedItem() != defaultTextItem
                            && item == defaultTextItem) {
                        AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_返回色卡点击");
                    }
                }
                textColorPicker.setSelectedItem(item);
                notifyTextColor(item.color);
            }
        });
    }

    /**
     * Besides notifying the callback, records the color so the next palette opens from it; the
     * palette listeners call this for live and cancelled changes.
     */
    final void notifyTextColor(int color) {
        currentTextColor = color;
        if (callback != null) {
            callback.onTextColorChanged(color);
        }

    }

    final void notifyBgColor(int color) {
        currentBgColor = color;
        if (callback != null) {
            callback.onBgColorChanged(color);
        }
    }

    public void setCallback(TextColorPanelCallback callback) {
        this.callback = callback;
    }

    /**
     * Uses the first entry whose color matches. Color 0 matches the "none" entry at index 0 before
     * the picker entry.
     */
    public void setCurrentBgColor(int color) {
        currentBgColor = color;
        ColorItem item = null;
        for (ColorItem i : bgColorItems) {
            if (i.color == color) {
                if (!bgDefaultPlaced) {
                    bgDefaultPlaced = true;
                    int p = bgColorItems.indexOf(i);
                    // Entries in front of this index stay fixed: none, picker, and the default if
                    // present. Example with a default: [none, picker, default, a, b, c] and color
                    // c at 5; 5 > 2, so c moves to 3, giving [none, picker, default, c, a, b].
                    if (p > (defaultBgItem != null ? 2 : 1)) {
                        bgColorItems.remove(i);
                        bgColorItems.add(defaultBgItem != null ? 3 : 2, i);
                    }
                }
                item = i;
                break;
            }
        }
        // No entry matched, so the color is stored on the picker entry and that entry is selected;
        // the placement flag stays unset.
        if (item == null) {
            item = bgPickerItem;
            item.color = color;
        }
        bgColorPicker.setSelectedItem(item);
    }

    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        ColorItem item = null;
        for (ColorItem i : textColorItems) {
            if (i.color == color) {
                if (!textDefaultPlaced) {
                    textDefaultPlaced = true;
                    int p = textColorItems.indexOf(i);
                    // Text row version: without a default, [picker, a, b] with b at 2 gives 2 > 1,
                    // so b moves to 1; with a default, entries past index 2 move to index 2.
                    if (p > (defaultTextItem != null ? 2 : 1)) {
                        textColorItems.remove(i);
                        textColorItems.add(defaultTextItem != null ? 2 : 1, i);
                    }
                }
                item = i;
                break;
            }
        }
        if (item == null) {
            item = textPickerItem;
            item.color = color;
        }
        textColorPicker.setSelectedItem(item);
    }

    public interface TextColorPanelCallback extends ColorPalette.BitmapProvider {
        void onTextColorChanged(int color);

        void onBgColorChanged(int color);
    }

    /**
     * Works only once, for a non-empty string; Color.parseColor throws IllegalArgumentException
     * for a string it cannot parse.
     */
    public void setDefaultTextColor(String defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
        if (!TextUtils.isEmpty(defaultTextColor) && defaultTextItem == null) {
            int c = Color.parseColor(defaultTextColor);
            // Plain entries with the same color are removed first, so the default is its only
            // swatch in the text row; the picker entry is kept even if its color matches.
            textColorItems.removeAll(ListUtils.filter(textColorItems, i -> !i.picker && i.color == c));
            defaultTextItem = new ColorItem(c);
            defaultTextItem.extra = true;
            // Index 1 is directly after the picker entry.
            textColorItems.add(1, defaultTextItem);
            textColorPicker.setItems(textColorItems);
        }
    }

    public void setDefaultTextBgColor(String defaultBgColor) {
        this.defaultBgColor = defaultBgColor;
        if (!TextUtils.isEmpty(defaultBgColor) && defaultBgItem == null) {
            // Unlike the text row, matching entries are not removed, so the same color can appear
            // twice in the background row.
            defaultBgItem = new ColorItem(Color.parseColor(defaultBgColor));
            defaultBgItem.extra = true;
            // Index 2 is after the "none" and picker entries.
            bgColorItems.add(2, defaultBgItem);
            bgColorPicker.setItems(bgColorItems);
        }
    }
}
