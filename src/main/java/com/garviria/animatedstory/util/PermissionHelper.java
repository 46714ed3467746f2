/*
 * Checks and requests the storage and camera runtime permissions for an Activity. A lazily created
 * single instance answers the has-checks against the application context and sends targeted
 * requests. The static requestAllPermissions asks for all three permissions at once. Each request
 * carries its own code, REQUEST_ALL, REQUEST_STORAGE or REQUEST_CAMERA, so the Activity's
 * onRequestPermissionsResult can tell which request an answer belongs to.
 */
package com.garviria.animatedstory.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garviria.animatedstory.MyApplication;

public class PermissionHelper {

    public static final String TYPE_CAMERA = "camera";
    public static final String TYPE_SD_CARD = "sdCard";

    private static String[] ALL_PERMISSIONS = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA
    };

    private static PermissionHelper instance;
    public static final int REQUEST_ALL = 1;
    public static final int REQUEST_STORAGE = 2;
    public static final int REQUEST_CAMERA = 3;

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        if (null == instance) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public static boolean requestAllPermissions(Activity context) {
        try {
            // Stops at the first missing permission, asks for the whole list including those
            // already granted, and returns false; the outcome arrives later in the Activity's
            // result callback. True means all three were already granted. An exception during the
            // checks is printed, and the method then also returns true.
            for (String permission : ALL_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context, ALL_PERMISSIONS, REQUEST_ALL);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean hasCameraPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(MyApplication.appContext,
                android.Manifest.permission.CAMERA);
        // checkSelfPermission returns only GRANTED or DENIED, so this is the same as testing for
        // GRANTED.
        return cameraPermission != PackageManager.PERMISSION_DENIED;
    }

    public boolean hasStoragePermissions() {
        int readPermission = ContextCompat.checkSelfPermission(MyApplication.appContext,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int writePermission = ContextCompat.checkSelfPermission(MyApplication.appContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Both read and write must be granted for this to return true.
        return readPermission != PackageManager.PERMISSION_DENIED
                && writePermission != PackageManager.PERMISSION_DENIED;
    }

    public void requestCameraPermission(Activity activity) {
        String[] permissions = {android.Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CAMERA);
    }

    public void requestStoragePermissions(Activity activity) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE);
    }

}
