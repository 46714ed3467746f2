/*
 * Checks a set of runtime permissions and routes the outcome to one of two stored callbacks. ask
 * either runs the granted callback at once or starts a system request. The Activity must later
 * forward that request's result to onRequestPermissionsResult, which then runs the granted or the
 * denied callback. The callbacks and request code are read during those calls, so set them before
 * calling ask.
 */
package com.prilaren.vavcomposition.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 *
 * 用于简单的权限请求响应
 * 需要activity在onRequestPermissionsResult方法中调用它的同名方法
 */
public class PermissionAsker {
    private static final String TAG = "PermissionAsker";
    private static final Runnable NO_OP = () -> {
    };

    /**
     * Both default to a no-op, so a callback that was never set can still be run without a null
     * check.
     */
    private Runnable deniedAction = NO_OP, grantedAction = NO_OP;
    private int requestCode = 1;

    /**
     * 检测权限是否授予，没授予的话就去系统请求
     */
    public PermissionAsker ask(Activity activity, String... permissions) {
        // Stops at the first denied permission; an empty list leaves this false, so the granted
        // callback runs without any request.
        boolean notGranted = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                notGranted = true;
                break;
            }
        }

        if (!notGranted) {
            grantedAction.run();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

        return this;
    }


    /**
     * 从activity的回调中获得结果 传递并调用相应的方法
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Starts true and ANDs in each result, so one denial makes it false; the length check
        // below keeps an empty array from counting as granted.
        boolean result = true;
        for (int grantResult : grantResults) {
            result &= grantResult == PackageManager.PERMISSION_GRANTED;
        }

        if (grantResults.length > 0 && result) {
            grantedAction.run();
        } else {
            deniedAction.run();
        }
    }

    public void setDeniedAction(Runnable deniedAction) {
        this.deniedAction = deniedAction;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public PermissionAsker() {
    }

    public PermissionAsker(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setGrantedAction(Runnable grantedAction) {
        this.grantedAction = grantedAction;
    }
}
