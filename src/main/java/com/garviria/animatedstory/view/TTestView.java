/*
 * Shows a 200x200 yellow TextView in a FrameLayout and refits it on each touch. The touch point's
 * x and y become the text box's width and height. The text size then grows from 1 until the
 * wrapped text no longer fits that height. Returning true keeps the touch stream coming, so the
 * box follows the finger.
 */
package com.garviria.animatedstory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TTestView extends FrameLayout {
    private TextView textView;

    public TTestView(@NonNull Context context) {
        this(context, null);
    }


    public TTestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setText("lksdjldDSJ\nSLJDLFJ");
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15);
        textView.setBackgroundColor(Color.YELLOW);

        LayoutParams textLayoutParams = new LayoutParams(200, 200);

        addView(textView, textLayoutParams);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int targetWidth = (int) (motionEvent.getX());
        int targetHeight = (int) (motionEvent.getY());
        String touchMessage = "onTouchEvent: " + targetWidth + " " + targetHeight;
        // AT_MOST makes the text wrap at the touched x, while UNSPECIFIED lets the measured height
        // be the text's natural height for comparison.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.AT_MOST);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.UNSPECIFIED);
        int size = 1;
        // grow the text size until the measured height exceeds the touched height
        while (true) {
            textView.setTextSize(size);
            textView.measure(widthMeasureSpec, heightMeasureSpec);
            if (textView.getMeasuredHeight() <= targetHeight) {
                textView.getMeasuredHeight();
                size++;
                String sizeMessage = "onTouchEvent:size:" + size + " mm " + textView.getMeasuredWidth() + " " + textView.getMeasuredHeight();
            } else {
                break;
            }
        }
        textView.setTextSize(size - 1);
        // The cast holds because the TextView was added with FrameLayout params in the
        // constructor.
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.width = targetWidth;
        layoutParams.height = targetHeight;
        textView.setLayoutParams(layoutParams);
        return true;
    }

}
