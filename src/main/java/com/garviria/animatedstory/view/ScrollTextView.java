/*
 * A text view that scrolls its own text vertically and decides, on each move of the finger,
 * whether a scrolling parent may take over the gesture. The parent is blocked on touch down and
 * released when the text can't scroll further in the drag direction or when the finger lifts.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class ScrollTextView extends AppCompatTextView {
    public ScrollTextView(Context context) {
        super(context);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * The y position of the last touch down; each move is compared with it to find the drag
     * direction.
     */
    float startY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            // Blocks parent interception at once, so the parent can't claim the gesture before the
            // first move is checked.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: at the bottom, a drag from y 300 to 250 gives -50 with no room to scroll
            // down, so the parent is allowed to scroll instead.
            if (canScrollVertically(1) || event.getY() - startY >= 0) { // not at the bottom, or not dragging upward
                if (canScrollVertically(-1) || event.getY() - startY <= 0) { // not at the top, or not dragging downward
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP){
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event);
    }
}
