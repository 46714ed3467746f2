/*
 * Reports whether the app may draw overlay windows, using a different check for each band of
 * Android versions, and forwards runtime permission requests to ActivityCompat. Below 4.4 it
 * assumes permission, and from 4.4 up to 6.0 it queries AppOpsManager through reflection. From 6.0
 * it uses Settings.canDrawOverlays, and from 8.0 it also accepts an app-op mode of allowed or
 * ignored.
 */
package com.prilaren.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OverlayPermissionUtil {

    /**
     * 检查悬浮窗权限有效性
     *
     * @param context 上下文
     * @return 有效返回 {@code true}, 无效返回 {@code false}
     */
    @SuppressWarnings("JavaReflectionMemberAccess")
    public static boolean canDrawOverlays(Context context) {
        // SDK 在 4.4 以下的版本默认通过
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return true;

        // SDK < 23 时通过反射查询 AppOpsManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Reads the app-ops service name and MODE_ALLOWED by reflection and calls checkOp(int,
            // int, String); any failed lookup or call, or any result other than MODE_ALLOWED,
            // counts as denied.
            try {
                Class<?> cxtCls = Class.forName("android.content.Context");
                Field fld = cxtCls.getDeclaredField("APP_OPS_SERVICE");
                fld.setAccessible(true);
                Object obj = fld.get(cxtCls);
                if (!(obj instanceof String)) return false;
                String srv = (String) obj;
                Object mgr = cxtCls.getMethod("getSystemService", String.class).invoke(context, srv);
                Class<?> mgrCls = Class.forName("android.app.AppOpsManager");
                fld = mgrCls.getDeclaredField("MODE_ALLOWED");
                fld.setAccessible(true);
                Method mth = mgrCls.getMethod("checkOp", int.class, int.class, String.class);
                // Outside an incoming binder call, Binder.getCallingUid returns this process's own
                // uid.
                obj = mth.invoke(mgr, 24, Binder.getCallingUid(), context.getPackageName());
                int allow = fld.getInt(mgrCls);
                if ((int) obj != allow) return false;
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        // SDK ≥ 26 时同时检查 AppOpsManager 的模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A missing AppOpsManager service is treated as denied.
            AppOpsManager mgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (mgr == null) return false;
            int mode = mgr.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), context.getPackageName());
            // Denies only when all three checks fail; for example, canDrawOverlays false with mode
            // MODE_IGNORED still returns true.
            if (!Settings.canDrawOverlays(context) && mode != AppOpsManager.MODE_ALLOWED && mode != AppOpsManager.MODE_IGNORED) {
                return false;
            }
        } else {
            // 调用内建方法检测权限
            if (!Settings.canDrawOverlays(context)) return false;
        }

        return true;
    }

    /**
     * 申请权限
     *
     * @param activity Activity 实例
     * @param permission 权限项
     * @param requestCode 请求代码
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Returns without requesting while AppHolder.context is null, even though an activity is
        // passed in; the result arrives in that activity's onRequestPermissionsResult under
        // requestCode.
        if (AppHolder.context == null) return;
        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{permission},requestCode);
    }
}
