package com.garviria.animatedstory.view.diysticker;

/**
 * The four corner buttons of DiyTopControlView.
 */
public interface DiyTopControlViewCallBack {
    void onClickLeftTopBtn();

    void onClickRightTopBtn();

    void onClickLeftBottomBtn();

    void onClickRightBottomBtn();
}
