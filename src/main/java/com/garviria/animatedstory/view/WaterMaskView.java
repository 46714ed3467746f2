/*
 * Overlay holding a watermark image, a frame and a cancel button, inflated from view_watermask
 * into this RelativeLayout. Taps on the cancel button go to the registered callback. inCancelBtn()
 * lets a caller test whether a point in this view's coordinates falls on that button. showBoard()
 * shows or hides the frame and the cancel button together.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.ViewPointMapper;

public class WaterMaskView extends RelativeLayout {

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

    public WaterMaskView(@NonNull Context context) {
        this(context, null);
    }

    public WaterMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views here and returns this view, so
        // the lookups search its children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_watermask, this);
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
        // Maps the point from this view's coordinates into the cancel button's with
        // ViewPointMapper, then tests it against the button's bounds.
        PointF pointF = new PointF();
        pointF.set(x, y);
        ViewPointMapper.mapPointBetweenViews(pointF, this, imageViewCancel);
        return ViewPointMapper.isPointInView(imageViewCancel, pointF.x, pointF.y);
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
