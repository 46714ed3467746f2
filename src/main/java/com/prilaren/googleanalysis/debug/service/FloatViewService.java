/*
 * Shows a floating debug window for as long as this service is alive. Creating the service builds
 * and shows a FloatWindow and registers a receiver for ACTION_FLOAT_SERVICE_OP. Any broadcast with
 * that action stops the service. Destroying it hides the window and unregisters the receiver.
 * Binding is not supported.
 */
package com.prilaren.googleanalysis.debug.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.prilaren.googleanalysis.debug.activity.FloatWindow;

public class FloatViewService extends Service {

    private static final String TAG = FloatViewService.class.getSimpleName();

    /**
     * The broadcast action that stopReceiver listens for; sending it with any extras stops the
     * service.
     */
    public static final String ACTION_FLOAT_SERVICE_OP = "action_float_service_op";

    private FloatWindow floatWindow;

    @Override
    public void onCreate() {
        setupFloatView();
        super.onCreate();
    }

    private void setupFloatView() {
        if (floatWindow == null) {
            floatWindow = new FloatWindow();
        }
        floatWindow.show(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FLOAT_SERVICE_OP);
        // Registered here and unregistered only in onDestroy, so the two calls stay paired; a
        // second unregister would throw IllegalArgumentException.
        registerReceiver(stopReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatWindow != null) {
            floatWindow.hide();
        }

        unregisterReceiver(stopReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means bindService clients never get a connection; the service is meant to
        // be started.
        return null;
    }

    /**
     * Created by the field initializer before onCreate runs, so it is non-null when setupFloatView
     * registers it.
     */
    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; receiving the action is enough to stop the
            // service, which then leads to onDestroy.
            stopSelf();
        }
    };
}
