/*
 * Starts the system picker for images or videos and later turns the returned content URI into a
 * file path. The pick methods launch ACTION_PICK with a MIME filter and the caller's request code.
 * The result arrives in the activity's onActivityResult, whose result code and intent go to the
 * matching get method.
 */
package com.prilaren.vavcomposition.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 简单系统媒体片选择
 */
public class MediaPicker {

    /**
     * 选择图片
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getImagePath(Activity activity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = data.getData();
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                // Asks for the MediaStore DATA column of the picked URI and reads it from the
                // first row.
                Cursor c = activity.getContentResolver().query(uri, filePathColumns, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                String imagePath = c.getString(columnIndex);
                c.close();
                return imagePath;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The empty string covers a cancelled pick and any exception in the lookup, such as a null
        // intent or a null cursor.
        return "";
    }

    /**
     * 选择视频
     */
    public static void pickVideo(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getVideoPath(Activity activity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = data.getData();
                String[] projection = new String[]{MediaStore.Video.Media.DATA};
                Cursor c = activity.getContentResolver().query(uri, projection, null, null, null);
                c.moveToFirst();
                int index = c.getColumnIndex(projection[0]);
                String path = c.getString(index);
                c.close();
                return path;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Same empty-string result as getImagePath for a cancelled pick or a failed lookup.
        return "";
    }
}
