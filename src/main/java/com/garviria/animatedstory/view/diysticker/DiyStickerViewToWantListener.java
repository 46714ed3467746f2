package com.garviria.animatedstory.view.diysticker;

/**
 * What a page asks of the editor for its DIY stickers: select one, pick its picture, and open the
 * delete, eraser and filter actions of the top control view.
 */
public interface DiyStickerViewToWantListener {
    void onRecordTouch();

    void onClickSelectDiy(DiyStickerView view);

    void gotoSelectPicForDiy(DiyStickerView view);

    void onClickDelete();

    void onClickEraserActivity();

    void onGotoPhotoFilter();
}
