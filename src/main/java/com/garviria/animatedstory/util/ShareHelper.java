/*
 * Builds ACTION_SEND intents for images, videos and text and starts each through a chooser from
 * the given activity. File paths become content URIs through FileProvider on API 24 and above and
 * file URIs below that, except in shareVideoPath, which looks up or creates a MediaStore entry
 * instead. Each image or video share stores its URI in shareUri, and shareText attaches that URI,
 * so media shared earlier on the same instance travels with later text. The targeted methods map
 * an index or ShareTarget to a package name, scan the installed packages for it, and show a toast
 * instead of sharing when it is absent.
 */
package com.garviria.animatedstory.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;

import java.io.File;
import java.util.List;

public class ShareHelper {
    final Activity activity;
    /**
     * Null until an image or video share sets it; after that it holds the URI of the most recent
     * one, even if that share never started.
     */
    Uri shareUri;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void shareImage(String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // From API 24, passing a file URI to another app throws FileUriExposedException, so a
        // FileProvider content URI is used instead; getUriForFile throws IllegalArgumentException
        // when the path lies outside the provider's configured directories.
        if (Build.VERSION.SDK_INT >= 24) {
            shareUri = FileProvider.getUriForFile(activity, "com.garviria.animatedstorymaker.fileprovider", new File(path));
        } else {
            shareUri = Uri.fromFile(new File(path));
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // The same flag is set in every method here, so the chooser's target starts in a new task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(Intent.createChooser(shareIntent, "share"));
    }

    /**
     * Index 1 picks Snapchat; 0 and every other value, negatives included, pick Instagram. Returns
     * true only when the package was found and the chooser was started. Any exception, including a
     * failure in getUriForFile, returns false without a toast.
     */
    public boolean shareImageToApp(String path, int appIndex) {

        try {
            String packageName;

            switch (appIndex) {
                case 1:
                    packageName = "com.snapchat.android";
                    break;
                case 0:
                default:
                    packageName = "com.instagram.android";
                    break;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            if (Build.VERSION.SDK_INT >= 24) {
                shareUri = FileProvider.getUriForFile(activity, "com.garviria.animatedstorymaker.fileprovider", new File(path));
            } else {
                shareUri = Uri.fromFile(new File(path));
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With a package set, the chooser lists only that app's activities that accept the
            // intent.
            shareIntent.setPackage(packageName);
            boolean hasApp = false;
            List<PackageInfo> list = activity.getPackageManager().getInstalledPackages(0);

            for (int i = 0; i < list.size(); i++) {
                // The comparison ignores case. hasApp is set before startActivity, so if starting
                // fails the catch returns false and no toast is shown.
                if (list.get(i).packageName.equalsIgnoreCase(packageName)) {
                    hasApp = true;
                    activity.startActivity(Intent.createChooser(shareIntent, "share"));
                    break;
                }
            }
            if (!hasApp) {
                ToastUtil.showShortToastNow(activity.getString(R.string.unable_find_app));
            }
            return hasApp;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The MIME type stays text/plain even when shareUri from an earlier image or video share is
     * attached. Null or empty text is left out, so with no earlier share and empty text the intent
     * carries no extras.
     */
    public void shareText(String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        if (shareUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        }
        if (text != null && !"".equals(text)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(Intent.createChooser(shareIntent, "share"));
    }


    /**
     * WHATAPP maps to the com.whatsapp package in both switch methods below.
     */
    public enum ShareTarget {
        INSTAGRAM, FACEBOOK, SNAPCHAT, WHATAPP
    }

    // Looks up the media store entry for the file, inserting one if it is missing
    private static Uri getVideoUri(Context context, File file) {
        String filePath = file.getAbsolutePath();

        Uri uri = null;
        // Matches rows whose DATA column equals the file's absolute path exactly; a path that
        // differs only in form, such as a relative or non-canonical one, finds nothing.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.Media._ID }, MediaStore.Video.Media.DATA + "=? ", new String[] { filePath }, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
            }
            cursor.close();
        }

        // Reached both when no row matched and when the query returned a null cursor. The new row
        // carries only the path, and insert can return null, in which case null is returned.
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        return uri;
    }

    /**
     * A null URI returns without sharing and leaves shareUri unchanged.
     */
    public void shareVideo(Uri uri) {
        if (uri == null) {
            return;
        }
        shareUri = uri;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(Intent.createChooser(shareIntent, "share"));
    }


    public void shareVideoTo(Uri uri, ShareTarget shareTarget) {
        String packageName = null;
        // Switching on a null shareTarget throws NullPointerException. The four constants all have
        // cases, so the default branch is never taken and packageName is never null here.
        switch (shareTarget) {
            case INSTAGRAM:
                packageName = "com.instagram.android";
                break;
            case FACEBOOK:
                packageName = "com.facebook.katana";
                break;
            case WHATAPP:
                packageName = "com.whatsapp";
                break;
            case SNAPCHAT:
                packageName = "com.snapchat.android";
                break;
            default:
                break;
        }
        shareVideoToPackage(uri, packageName);
    }

    /**
     * On API 24 and above the URI comes from the MediaStore lookup in getVideoUri, not from
     * FileProvider; if that returns null, the intent is still sent with a null EXTRA_STREAM.
     */
    public void shareVideoPath(String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");

        if (Build.VERSION.SDK_INT >= 24) {
            shareUri = ShareHelper.getVideoUri(activity,new File(path));
        } else {
            shareUri = Uri.fromFile(new File(path));
        }

        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(Intent.createChooser(shareIntent, "share"));
    }

    /**
     * Same enum-to-package mapping as shareVideoTo, but the path is turned into a FileProvider URI
     * in shareVideoFileToPackage instead of taking a ready URI.
     */
    public void shareVideoFileTo(String path, ShareTarget shareTarget) {
        String packageName = null;
        switch (shareTarget) {
            case INSTAGRAM:
                packageName = "com.instagram.android";
                break;
            case FACEBOOK:
                packageName = "com.facebook.katana";
                break;
            case WHATAPP:
                packageName = "com.whatsapp";
                break;
            case SNAPCHAT:
                packageName = "com.snapchat.android";
                break;
            default:
                break;
        }
        shareVideoFileToPackage(path, packageName);
    }

    /**
     * Index 1 picks Snapchat and every other value picks Instagram. getUriForFile runs before the
     * try, so its exception reaches the caller. A failure in the package scan or startActivity is
     * only printed, and because hasApp is set after startActivity, that failure shows the toast
     * and returns false.
     */
    public boolean shareVideoToApp(String path, int appIndex) {
        String packageName;

        switch (appIndex) {
            case 1:
                packageName = "com.snapchat.android";
                break;
            case 0:
            default:
                packageName = "com.instagram.android";
                break;
        }

        //Create a new Intent with action SEND
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        //Set the MIME type
        shareIntent.setType("video/*");
        //Add the URI

        if (Build.VERSION.SDK_INT >= 24) {
            shareUri = FileProvider.getUriForFile(activity, "com.garviria.animatedstorymaker.fileprovider", new File(path));
        } else {
            shareUri = Uri.fromFile(new File(path));
        }

        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setPackage(packageName);
        boolean hasApp = false;

        try {
            List<PackageInfo> list = activity.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < list.size(); i++) {
                PackageInfo packageInfo = list.get(i);
                if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                    activity.startActivity(Intent.createChooser(shareIntent, "share"));
                    hasApp = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!hasApp) {
            ToastUtil.showShortToastNow(activity.getString(R.string.unable_find_app));
        }

        return hasApp;
    }

    /**
     * Works like shareVideoToApp but takes a ready URI, and returns nothing, so callers cannot
     * tell whether the app was found.
     */
    private void shareVideoToPackage(Uri uri, String packageName) {
        //Create a new Intent with action SEND
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        //Set the MIME type
        shareIntent.setType("video/*");
        //Add the URI
        shareUri = uri;
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setPackage(packageName);
        boolean hasApp = false;
        // hasApp is set only after startActivity returns, so an exception while starting leaves it
        // false and the toast below is shown.
        try {
            List<PackageInfo> list = activity.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < list.size(); i++) {
                PackageInfo packageInfo = list.get(i);
                if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                    activity.startActivity(Intent.createChooser(shareIntent, "share"));
                    hasApp = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!hasApp) {
            ToastUtil.showShortToastNow(activity.getString(R.string.unable_find_app));
        }
    }


    /**
     * Same lookup-and-toast flow as shareVideoToPackage, with the URI built here from the path. An
     * IllegalArgumentException from getUriForFile is not caught, because it runs before the try.
     */
    private void shareVideoFileToPackage(String path, String packageName) {
        //Create a new Intent with action SEND
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        //Set the MIME type
        shareIntent.setType("video/*");
        //Add the URI
        if (Build.VERSION.SDK_INT >= 24) {
            // Uses the application context rather than the activity to build the URI, which works
            // because FileProvider resolves the authority from the package's manifest either way.
            shareUri = FileProvider.getUriForFile(MyApplication.appContext
                    , "com.garviria.animatedstorymaker.fileprovider", new File(path));
        } else {
            shareUri = Uri.fromFile(new File(path));
        }

        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);

        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setPackage(packageName);
        boolean hasApp = false;
        try {
            List<PackageInfo> list = activity.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < list.size(); i++) {
                PackageInfo packageInfo = list.get(i);
                if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                    activity.startActivity(Intent.createChooser(shareIntent, "share"));
                    hasApp = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!hasApp) {
            ToastUtil.showShortToastNow(activity.getString(R.string.unable_find_app));
        }
    }
}
