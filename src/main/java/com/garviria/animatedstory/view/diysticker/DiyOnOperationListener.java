package com.garviria.animatedstory.view.diysticker;

/**
 * Gestures of a DiyStickerView reported to the page that holds it.
 */
public interface DiyOnOperationListener {
    void diySelect(boolean select);

    void diyMove(DiyStickerView view, float x, float y);

    void diyScale(DiyStickerView view, float scale);

    void diyTouchUp(DiyStickerView view, boolean isSaveModification);

    void diyStickerClick(DiyStickerView view);

    void diyStickerDoubleClick(DiyStickerView view);

    void diyRefreshPosition();
}
