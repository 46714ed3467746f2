/*
 * Draws the selection frame for a sticker: a border view plus four 25dp corner buttons, with each
 * click passed to the DiyTopControlViewCallBack given at construction. Only that constructor
 * builds the children that setViewSize positions. setViewSize copies another view's size, position
 * and rotation and grows the frame by one icon size, so the buttons straddle the sticker's
 * corners.
 */
package com.garviria.animatedstory.view.diysticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.DisplayUtils;

public class DiyTopControlView extends FrameLayout {

    /**
     * Converted once when the class loads; it sets the button size, the frame's extra size and its
     * offset.
     */
    public static final int ICON_SIZE = DisplayUtils.dpToPx(25);

    private Context context;
    private DiyTopControlViewCallBack callBack;
    private View borderView;
    private ImageView leftTopBtn;
    private ImageView rightTopBtn;
    private ImageView leftBottomIcon;
    private ImageView rightBottomBtn;

    /**
     * Children are built here because only this constructor has the callback the buttons forward
     * to.
     */
    public DiyTopControlView(@NonNull Context context, DiyTopControlViewCallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;

        initViews();
    }

    public DiyTopControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DiyTopControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        borderView = new View(context);
        borderView.setBackground(getResources().getDrawable(R.drawable.sticker_rect_diy));
        addView(borderView);

        leftTopBtn = new ImageView(context);
        rightTopBtn = new ImageView(context);
        leftBottomIcon = new ImageView(context);
        rightBottomBtn = new ImageView(context);

        // One params object is shared by all four buttons; all of them are 25dp squares.
        LayoutParams params = new LayoutParams(ICON_SIZE, ICON_SIZE);
        leftTopBtn.setLayoutParams(params);
        rightTopBtn.setLayoutParams(params);
        leftBottomIcon.setLayoutParams(params);
        rightBottomBtn.setLayoutParams(params);

        leftTopBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rightTopBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        leftBottomIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rightBottomBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);

        rightTopBtn.setImageDrawable(getResources().getDrawable(R.drawable.edit_btn_delete));
        leftBottomIcon.setImageDrawable(getResources().getDrawable(R.drawable.cutout_btn_scissor));
        rightBottomBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_filter));

        addView(leftTopBtn);
        addView(rightTopBtn);
        addView(leftBottomIcon);
        addView(rightBottomBtn);

        // Keeps the buttons drawn above the border view.
        bringChildToFront(leftTopBtn);
        bringChildToFront(rightTopBtn);
        bringChildToFront(leftBottomIcon);
        bringChildToFront(rightBottomBtn);

        leftTopBtn.setOnClickListener(view -> {
            if (callBack != null) {
                callBack.onClickLeftTopBtn();
            }
        });
        rightTopBtn.setOnClickListener(view -> {
            if (callBack != null) {
                callBack.onClickRightTopBtn();
            }
        });
        leftBottomIcon.setOnClickListener(view -> {
            if (callBack != null) {
                callBack.onClickLeftBottomBtn();
            }
        });
        rightBottomBtn.setOnClickListener(view -> {
            if (callBack != null) {
                callBack.onClickRightBottomBtn();
            }
        });
    }

    public void setViewSize(View diyTopControlView) {
        // Reads the layout params rather than the measured size, so a size set but not yet laid
        // out is used.
        setViewSize(diyTopControlView.getLayoutParams().width, diyTopControlView.getLayoutParams().height, diyTopControlView.getX(), diyTopControlView.getY(), diyTopControlView.getRotation());
    }

    public void setViewSize(int width, int height, float x, float y, float rotation) {
        // Example: a 200x100 sticker at (50, 80) with ICON_SIZE 75px gives a 275x175 frame at
        // (12.5, 42.5); the border is 2dp larger on each side.
        int offset = ICON_SIZE;

        LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = width + offset;
        params.height = height + offset;
        setLayoutParams(params);

        LayoutParams borderParams = (LayoutParams) borderView.getLayoutParams();
        borderParams.width = width + DisplayUtils.dpToPx(4);
        borderParams.height = height + DisplayUtils.dpToPx(4);
        borderView.setLayoutParams(borderParams);

        borderView.setX(offset / 2f - DisplayUtils.dpToPx(2));
        borderView.setY(offset / 2f - DisplayUtils.dpToPx(2));

        leftTopBtn.setX(0);
        leftTopBtn.setY(0);
        rightTopBtn.setX(params.width - offset);
        rightTopBtn.setY(0);
        leftBottomIcon.setX(0);
        leftBottomIcon.setY(params.height - offset);
        rightBottomBtn.setX(params.width - offset);
        rightBottomBtn.setY(params.height - offset);
        setX(x - (float) offset / 2);
        setY(y - (float) offset / 2);

        // The frame's center matches the sticker's, so the default center pivot rotates both about
        // the same point.
        setRotation(rotation);
    }
}
