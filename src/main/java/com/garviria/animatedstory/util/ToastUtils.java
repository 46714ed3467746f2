/*
 * Shows one text-centred toast at a time, cancelling the previous toast before creating the next.
 * On API 25 only, reflection swaps the toast's internal handler for a proxy that catches
 * exceptions thrown while it handles messages. The reflected fields are looked up once in the
 * static initializer and stay null if that fails, in which case patching quietly does nothing.
 */
package com.garviria.animatedstory.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtils {

    private static Field toastTnField;
    private static Field toastHandlerField;
    private static Toast currentToast;

    static {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {//7.1.1
            try {
                toastTnField = Toast.class.getDeclaredField("mTN");
                toastTnField.setAccessible(true);

                toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
                toastHandlerField.setAccessible(true);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private static void patchToastHandler(Toast toast) {
        try {
            // The handler already stored is the one wrapped, so messages still reach the original
            // handling code.
            Object tn = toastTnField.get(toast);
            Handler preHandler = (Handler) toastHandlerField.get(tn);
            toastHandlerField.set(tn, new ToastHandlerProxy(preHandler));
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Any exception is swallowed, so a failed show leaves no trace. getView can return null, which
     * the instanceof check skips. Centring applies only to TextViews that are direct children of
     * the toast view.
     */
    public static void showCenteredToast(Context context, CharSequence msg, int duration) {
        try {
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = Toast.makeText(context, msg, duration);
            View v = currentToast.getView();
            if (v instanceof ViewGroup){
                for (int i=0 ; i < ((ViewGroup) v).getChildCount() ; ++i){
                    if (((ViewGroup) v).getChildAt(i) instanceof TextView ){
                        ((TextView)((ViewGroup) v).getChildAt(i)).setGravity(Gravity.CENTER);
                    }
                }
            }
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {//7.1.1
                patchToastHandler(currentToast);
            }

            currentToast.show();
        } catch (Exception e){
        }
    }

    /**
     * Built without a Looper argument, so it binds to the calling thread's Looper. Each message
     * goes to the wrapped handler, and exceptions from it are printed instead of propagating.
     */
    private static class ToastHandlerProxy extends Handler {
        private Handler wrappedHandler;

        public ToastHandlerProxy(Handler handler) {
            wrappedHandler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                wrappedHandler.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
