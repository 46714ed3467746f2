/*
 * Same watermark overlay as WaterMaskView, inflated from view_watermask2, that also repositions
 * the frame and cancel button whenever its size changes. The cancel tap, point test and show/hide
 * behave as in WaterMaskView. Positions are set from fractions of the new size after the layout
 * pass, so the frame and button sit near the bottom-right corner at any size.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.ViewPointMapper;

/**
 * Variant of {@link WaterMaskView} that places the board and cancel button at the bottom right.
 */
public class WaterMaskView2 extends RelativeLayout {

    public interface WaterMaskViewCallBack {
        void onClickWaterMaskCancel();
    }

    private static final String TAG = "WaterMaskView";
    // ui
    private ImageView imageViewWaterMask;
    private ImageView imageViewCancel;
    private ImageView imageViewBoard;


    /**
     * Null until setCallBack(); cancel taps do nothing while it is null.
     */
    private WaterMaskViewCallBack callBack;

    public WaterMaskView2(@NonNull Context context) {
        this(context, null);
    }

    public WaterMaskView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterMaskView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_watermask2, this);
        imageViewWaterMask = inflate.findViewById(R.id.ivWaterMask);
        imageViewCancel = inflate.findViewById(R.id.ivBtnCancel);
        imageViewBoard = inflate.findViewById(R.id.ivBoard);


        imageViewCancel.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onClickWaterMaskCancel();
            }
        });
    }

    /**
     * @param x View's x
     * @param y View's y
     * @return inCancelBtn
     */
    public boolean inCancelBtn(float x, float y) {
        // The point is given in this view's coordinates and tested against the cancel button after
        // mapping into its space.
        PointF pointF = new PointF();
        pointF.set(x, y);
        ViewPointMapper.mapPointBetweenViews(pointF, this, imageViewCancel);
        return ViewPointMapper.isPointInView(imageViewCancel, pointF.x, pointF.y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting defers the layout change until after the current layout pass, since
        // onSizeChanged runs during layout. For w = 1000 and h = 2000, the board becomes 270 by
        // 100 at (705, 1858), and the cancel button moves to (948, 1836).
        post(() -> {
            // all to BR
            ViewGroup.LayoutParams layoutParams = imageViewBoard.getLayoutParams();
            layoutParams.width = (int) (0.27f * w);
            layoutParams.height = (int) (0.05f * h);
            imageViewBoard.setLayoutParams(layoutParams);
            // setX and setY set translation so the final position equals the given value, whatever
            // the RelativeLayout rules placed there.
            imageViewBoard.setX(0.705f * w);
            imageViewBoard.setY(0.929f * h);
            imageViewCancel.setX(0.948f * w);
            imageViewCancel.setY(0.918f * h);
        });
    }

    public void setCallBack(WaterMaskViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void showBoard(boolean hasBorder) {
        // INVISIBLE keeps both views' space in the layout while hidden.
        imageViewBoard.setVisibility(hasBorder ? VISIBLE : INVISIBLE);
        imageViewCancel.setVisibility(hasBorder ? VISIBLE : INVISIBLE);
    }
}
