/*
 * Handles palette pager events for a color panel. Selecting a palette applies its colors and may
 * show a favorite tip, and favorite toggling passes through to the panel. An edit request opens a
 * color edit tab at the panel's bottom, working on a copy of the current colors.
 */
package com.garviria.animatedstory.panels.color;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.analytics.AnalyticsTracker;

import com.person.hgylib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

class PanelPagerCallback implements ColorPanelViewPager.PaletteCallback {
    final ColorPanel panel;

    PanelPagerCallback(ColorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPaletteSelected(List<String> colors) {
        panel.applyColors(colors);
        if (panel.shouldShowFavoriteTip()) {
            panel.showFavoriteTip();
        }
    }

    @Override
    public void onPaletteFavoriteToggled(List<String> colors) {
        panel.toggleFavorite(colors);
    }

    @Override
    public void onEditRequested() {
        AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_编辑");
        // The original list is kept as it was, while the tab edits a separate copy, so cancel can
        // restore the first.
        List originalColors = panel.currentColors;
        ArrayList editedColors = new ArrayList(panel.currentColors);
        onPaletteSelected(editedColors);
        ColorEditTab tab = new ColorEditTab(panel.getContext(), editedColors, panel.colorFlags);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(150));
        lp.gravity = Gravity.BOTTOM;
        panel.addView(tab, lp);
        tab.show();
        // The callback is set after show(), so events from the tab only reach the panel from this
        // point on.
        tab.setCallback(new EditTabCallback(this, tab, editedColors, originalColors));
    }
}
