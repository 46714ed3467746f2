/*
 * Queries the shared external MediaStore for images, audio and videos, and groups each result into
 * folders keyed by album name. The album name is taken from the last segment of the file's parent
 * directory when the row gives none. One instance is shared through getInstance. Image and video
 * results are cached in fields and rebuilt only when reload is true, while audio is queried afresh
 * on each call. Each loader walks its cursor row by row, skips rows with no usable path or of
 * unwanted kinds, and adds each kept item both to its album's list and to a catch-all list, always
 * at the front.
 */
package com.garviria.animatedstory.media_picker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.annimon.stream.Stream;

import app.analytics.AnalyticsTracker;

import com.prilaren.utils.AppHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneMediaLoader {
    private static final String TAG = "PhoneMediaLoader";

    private PhoneMediaLoader() {
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the cached folders below.
     */
    private static PhoneMediaLoader INSTANCE = new PhoneMediaLoader();

    public static PhoneMediaLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Filled by loadImageFolders and null until the first load. Each reload assigns a fresh list
     * rather than clearing this one, so lists already handed out keep their old contents.
     */
    private List<AlbumFolder> imageFolders;


    /**
     * Returns the cached folders when present, so the provider is queried only on the first call.
     */
    public List<AlbumFolder> getImageFolders() {
        return loadImageFolders(false);
    }

    /**
     * Builds a synthetic "All" folder at index 0, followed by one folder per album in order of
     * first appearance. The list is assigned to the cache before any row is read, so a failure
     * midway still leaves the partial result cached.
     */
    public List<AlbumFolder> loadImageFolders(boolean reload) {
        if (imageFolders != null && !reload) {
            return imageFolders;
        }
        Cursor cursor = null;
        ContentResolver contentResolver = AppHolder.context.getContentResolver();
        // A failing query is only printed; the cursor stays null and the method returns just the
        // empty All folder.
        try {
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Images.ImageColumns._ID,
                            MediaStore.Images.ImageColumns.TITLE,
                            MediaStore.Images.ImageColumns.DISPLAY_NAME,
                            MediaStore.Images.ImageColumns.MIME_TYPE,
                            MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.ImageColumns.SIZE,
                            MediaStore.Images.ImageColumns.WIDTH,
                            MediaStore.Images.ImageColumns.HEIGHT,
                            MediaStore.Images.ImageColumns.ORIENTATION
                    }
                    , null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        imageFolders = new ArrayList<>();
        AlbumFolder allFolder = new AlbumFolder();
        allFolder.name = "All";
        imageFolders.add(allFolder);
        if (cursor == null) {
            return imageFolders;
        }
        // Maps each album name to its folder so a name gets exactly one folder, kept in step with
        // imageFolders.
        Map<String, AlbumFolder> maps = new HashMap<>();
        try {
            while (cursor.moveToNext()) {
                PhoneMedia image = new PhoneMedia();
                image.mediaType = PhoneMediaType.IMAGE;
                image.displayName = cursor.getString(1);
                image.title = cursor.getString(2);
                image.bucketName = cursor.getString(3);
                image.path = cursor.getString(4);
                if (image.path == null || image.path.length() == 0) {
                    continue;
                }
                // The last three characters, lower-cased, serve as the extension, so "a.GIF"
                // yields "gif" and is skipped. A path shorter than three characters throws here,
                // which ends the whole loop through the catch below.
                String ext = image.path.substring(image.path.length() - 3).toLowerCase();
                if ("gif".equals(ext)) {
                    continue;
                }
                image.dateAdded = cursor.getLong(5);
                image.width = cursor.getInt(6);
                image.height = cursor.getInt(7);
                image.orientation = cursor.getInt(8);
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                image.uri = uri;
                // Falls back to the parent directory's last segment: "/sdcard/DCIM/Camera/a.jpg"
                // has parent "/sdcard/DCIM/Camera" and so gives "Camera". A path with no parent
                // makes getParent return null, the substring call throws, and the row is skipped.
                if (image.mimeType == null || image.mimeType.length() == 0) {
                    image.mimeType = new File(image.path).getParent();
                    try {
                        image.mimeType = image.mimeType.substring(image.mimeType.lastIndexOf('/') + 1);
                    } catch (Exception e) {
                        continue;
                    }
                }
                AlbumFolder album = maps.get(image.mimeType);
                if (album == null) {
                    album = new AlbumFolder();
                    album.name = image.mimeType;
                    maps.put(image.mimeType, album);
                    imageFolders.add(album);
                }
                // Inserting at index 0 leaves each folder, and All, in the reverse of the
                // provider's row order; the query passes no sort order.
                album.medias.add(0, image);
                allFolder.medias.add(0, image);
            }
            cursor.close();
        } catch (Exception e) {
            AnalyticsTracker.logEvent("Dev_load_images_error_" + e.getClass().getName());
        }

        return imageFolders;
    }


    /**
     * Not cached and not wrapped in try/catch, so a failing query or row reaches the caller;
     * returns null when the provider gives no cursor. In the returned map, the "" key holds every
     * kept track and each other key holds one album's tracks.
     */
    public Map<String, List<PhoneMedia>> loadAudioFolders() {

        Cursor cursor = AppHolder.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.SIZE
                },
                null, null, null);

        if (cursor == null) {
            return null;
        }
        Map<String, List<PhoneMedia>> groups = new HashMap<>();
        List<PhoneMedia> medias = new ArrayList<>();
        groups.put("", medias);
        while (cursor.moveToNext()) {
            PhoneMedia audio = new PhoneMedia();
            audio.mediaType = PhoneMediaType.VIDEO;
            audio.mimeType = cursor.getString(1);
            audio.displayName = cursor.getString(2);
            if (audio.displayName == null) {
                continue;
            }
            audio.title = cursor.getString(3);
            audio.bucketName = cursor.getString(4);
            audio.path = cursor.getString(5);
            if (audio.path == null || audio.path.length() == 0) {
                continue;
            }
            if (new File(audio.path).isDirectory()) {
                String log = "directory: " + audio.path;
                continue;
            }
            // Same parent-folder fallback as for images, e.g. "/sdcard/Music/Pop/a.mp3" gives
            // "Pop".
            if (audio.mimeType == null || audio.mimeType.length() == 0) {
                audio.mimeType = new File(audio.path).getParent();
                audio.mimeType = audio.mimeType.substring(audio.mimeType.lastIndexOf('/') + 1);
            }
            audio.duration = cursor.getLong(6);
            audio.dateAdded = cursor.getLong(7);
            List<PhoneMedia> folderMedias = groups.get(audio.mimeType);
            if (folderMedias == null) {
                folderMedias = new ArrayList<>();
                groups.put(audio.mimeType, folderMedias);
            }
            folderMedias.add(0, audio);
            medias.add(0, audio);
        }

        cursor.close();

        return groups;
    }

    /**
     * Cache for loadVideoFolders; its "" key holds every kept video.
     */
    private Map<String, List<PhoneMedia>> videoGroups;

    public Map<String, List<PhoneMedia>> getVideoFolders() {
        return loadVideoFolders(false);
    }

    /**
     * Unlike the image loader, this returns null when the provider gives no cursor and swallows
     * any exception. The cache gets a new map before rows are read, so an exception midway leaves
     * a partial map cached.
     */
    public Map<String, List<PhoneMedia>> loadVideoFolders(boolean reload) {
        if (videoGroups != null && !reload) {
            return videoGroups;
        }
        Cursor cursor = null;
        try {
            cursor = AppHolder.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.TITLE,
                            MediaStore.Video.Media.ALBUM,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.MIME_TYPE,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.VideoColumns.WIDTH,
                            MediaStore.Video.VideoColumns.HEIGHT,
                    },
                    null, null, null);

            if (cursor == null) {
                return null;
            }
            videoGroups = new HashMap<>();
            List<PhoneMedia> medias = new ArrayList<>();
            videoGroups.put("", medias);
            while (cursor.moveToNext()) {
                PhoneMedia video = new PhoneMedia();
                video.path = cursor.getString(5);
                if (video.path == null || video.path.length() == 0) {
                    continue;
                }
                if (new File(video.path).isDirectory()) {
                    continue;
                }
                String ext = video.path.substring(video.path.length() - 3).toLowerCase();
                if ("gif".equals(ext)) {
                    continue;
                }
                // Rows whose duration reads as 0 are dropped, so they never reach the picker.
                video.duration = cursor.getInt(6);
                if (video.duration == 0) {
                    continue;
                }
                video.mediaType = PhoneMediaType.VIDEO;
                video.displayName = cursor.getString(1);
                video.mimeType = cursor.getString(2);
                video.title = cursor.getString(3);
                video.bucketName = cursor.getString(4);
                video.dateAdded = cursor.getLong(7);
                video.width = cursor.getInt(8);
                video.height = cursor.getInt(9);
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
                video.uri = uri;
                // A row is kept only when its bucketName, reduced by PhoneMedia.getFileName,
                // contains one of PhoneMedia.VIDEO_SUBTYPES. A null bucketName is dropped before
                // that call can be made.
                if (video.bucketName == null || !Stream.of(PhoneMedia.VIDEO_SUBTYPES)
                        .anyMatch(PhoneMedia.getFileName(video.bucketName)::contains)) {
                    continue;
                }
                if ((video.height >= 3840 || video.width >= 3840)) {
                }
                if (video.mimeType == null || video.mimeType.length() == 0 || video.mimeType.equals("<unknown>")) {
                    // this field holds the album name; fall back to the parent folder's name
                    video.mimeType = new File(video.path).getParent();
                    try {
                        video.mimeType = video.mimeType.substring(video.mimeType.lastIndexOf('/') + 1);
                    } catch (Exception e) {
                        continue;
                    }
                }
                List<PhoneMedia> folderMedias = videoGroups.get(video.mimeType);
                if (folderMedias == null) {
                    folderMedias = new ArrayList<>();
                    videoGroups.put(video.mimeType, folderMedias);
                }
                folderMedias.add(0, video);
                medias.add(0, video);
            }

        } catch (Exception ignore) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // If the query itself threw, videoGroups may still be null here.
        String log = "loadVideos: " + (videoGroups == null ? 0 : videoGroups.size());
        return videoGroups;
    }
}
