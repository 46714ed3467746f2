/*
 * Forwards favorite-tip events to a ColorPanel's pager. Hiding closes the tip only when the pager
 * exists. A long press on the tip acts as a long press on the item that owns the stored view.
 */
package com.garviria.animatedstory.panels.color;

import android.view.View;

import com.garviria.animatedstory.view.color_panel_favorite_tip.ColorPanelFavoriteTipView;

class FavoriteTipCallbackImpl implements ColorPanelFavoriteTipView.PictureBoxAnimationTipViewCallback {

    final ColorPanel panel;

    final View view;

    FavoriteTipCallbackImpl(ColorPanel panel, View view) {
        this.panel = panel;
        this.view = view;
    }

    @Override
    public void hideView() {
        if (panel.colorPanelViewPager != null) {
            panel.colorPanelViewPager.hideFavoriteTip();
        }
    }

    @Override
    public void onClickLong() {
        // Finds the item's position from the holder of the stored view.
        int adapterPosition = panel.colorPanelViewPager.findViewHolder(view).getAdapterPosition();
        panel.colorPanelViewPager.onLongClickItem(adapterPosition);
    }
}
