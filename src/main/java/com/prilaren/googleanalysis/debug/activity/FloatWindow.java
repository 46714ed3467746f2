/*
 * Shows a small draggable "Data" square over other apps through the WindowManager, on behalf of a
 * service. Dragging moves the window and a plain tap opens EventBrowseActivity. The touch listener
 * keeps the last raw pointer position and a moved flag across the events of one gesture. show sets
 * up the window manager and view that dragView and hide use, so it must be called first.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilaren.common.R;
import com.prilaren.utils.AppHolder;

public class FloatWindow {

    private Service service;
    private WindowManager windowManager;
    private TextView floatView;
    private WindowManager.LayoutParams layoutParams;
    private int lastX, lastY;
    private boolean moved;//任何移动动作，包括微小移动

    /**
     * DOWN records the start point and clears moved. UP opens the browser only if no MOVE came in
     * between, which is how a tap is told apart from a drag.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragView(event);
                    moved = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        openEventBrowse();
                    }
                    break;
            }
            // Returning false leaves each event unconsumed.
            return false;
        }
    };

    private void openEventBrowse() {
        // Nothing is opened if show was never called with a service.
        if (service == null) {
            return;
        }
        Intent intent = new Intent(service, EventBrowseActivity.class);
        // The activity is started from a service context rather than an activity, which requires a
        // new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

    /**
     * Moves the window by the change since the last event. For example, a pointer going from x 100
     * to 130 shifts layoutParams.x by 30, and 130 becomes the new reference.
     */
    private void dragView(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        int dx = rawX - lastX;
        int dy = rawY - lastY;
        lastX = rawX;
        lastY = rawY;
        layoutParams.x += dx;
        layoutParams.y += dy;
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    public void show(Service service) {
        // Without the application context nothing is created, and later hide calls do nothing.
        if (AppHolder.context == null) {
            return;
        }
        this.service = service;
        windowManager = (WindowManager) AppHolder.context.getSystemService(Context.WINDOW_SERVICE);
        floatView = new TextView(AppHolder.context);
        floatView.setText("Data");
        floatView.setBackground(AppHolder.context.getResources().getDrawable(R.drawable.shape_event_float_bg));
        floatView.setTextColor(0xff000000);
        floatView.setGravity(Gravity.CENTER);

        layoutParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows, while
        // older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = 200;
        layoutParams.height = 200;
        layoutParams.x = 10;
        layoutParams.y = 700;
        // With centre gravity, x and y are offsets from the screen centre, so the square starts 10
        // pixels right of centre and 700 below it.
        layoutParams.gravity = Gravity.CENTER;
        // A non-focusable window lets key input keep going to the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        windowManager.addView(floatView, layoutParams);

        floatView.setOnTouchListener(touchListener);
    }

    public void hide() {
        // Removal happens only when show got as far as creating both objects.
        if (windowManager != null && floatView != null) {
            windowManager.removeView(floatView);
        }
    }
}
