/*
 * A FrameLayout that hosts edit panels and can be told to take every touch away from its children;
 * EditPanel turns this on while a panel slides in or out.
 */
package com.garviria.animatedstory.template3d.editpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * 弹出面板的容器控件
 */
public class ContainerView extends FrameLayout {
    private boolean intercepting;
    public ContainerView(Context context) {
        super(context);
    }
    
    public ContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set, returning true intercepts the gesture so taps never reach the
        // panel content mid-animation; otherwise FrameLayout decides as usual.
        return intercepting || super.onInterceptTouchEvent(ev);
    }
    
    public void setIntercept(boolean intercept) {
        this.intercepting = intercept;
    }
}
