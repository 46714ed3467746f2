/*
 * Gives Java access to a native media extractor through a context value that nativeSetup returns
 * in the constructor and that every later call passes back. A caller first sets a source by path,
 * URI, file descriptor, or path with headers, then reads metadata, duration, sample aspect ratio
 * or frames. Frame methods receive encoded bytes from native code and decode them with
 * BitmapFactory, returning null when no bytes come back; onFrameGot does the same for the
 * registered ThumbnailListener. The four OPTION_ constants, 0 to 3, select how a frame is sought,
 * and two of the public frame methods check that range.
 */
package com.prilaren.vavcomposition.videoextractor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VideoExtractor {
    /**
     * Metadata key names; extractMetadataValue passes its key unchanged to the native lookup.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_TRACK = "track";
    public static final String KEY_BITRATE = "bitrate";
    @Deprecated
    public static final String KEY_DURATION = "duration";
    public static final String KEY_AUDIO_CODEC = "audio_codec";
    public static final String KEY_VIDEO_CODEC = "video_codec";
    public static final String KEY_ROTATE = "rotate";
    public static final String KEY_ICY_METADATA = "icy_metadata";
    public static final String KEY_FRAMERATE = "framerate";
    public static final String KEY_CHAPTER_START_TIME = "chapter_start_time";
    public static final String KEY_CHAPTER_END_TIME = "chapter_end_time";
    public static final String KEY_CHAPTER_COUNT = "chapter_count";
    public static final String KEY_FILESIZE = "filesize";
    public static final String KEY_VIDEO_WIDTH = "video_width";
    public static final String KEY_VIDEO_HEIGHT = "video_height";
    public static final String KEY_DAR = "dar";
    public static Bitmap.Config bitmapConfig;
    /**
     * Seek modes passed as the option argument; the option-taking methods reject values outside 0
     * to 3.
     */
    public static final int OPTION_PREVIOUS_SYNC = 0;
    public static final int OPTION_NEXT_SYNC = 1;
    public static final int OPTION_CLOSEST_SYNC = 2;
    public static final int OPTION_CLOSEST = 3;

    public static final String KEY_ALBUM = "album";
    public static final String KEY_ALBUM_ARTIST = "album_artist";
    public static final String KEY_ARTIST = "artist";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_COMPOSER = "composer";
    public static final String KEY_COPYRIGHT = "copyright";
    public static final String KEY_CREATION_TIME = "creation_time";
    public static final String KEY_DATE = "date";
    public static final String KEY_DISC = "disc";
    public static final String KEY_ENCODER = "encoder";
    public static final String KEY_ENCODED_BY = "encoded_by";
    public static final String KEY_FILENAME = "filename";
    public static final String KEY_GENRE = "genre";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_PERFORMER = "performer";
    public static final String KEY_PUBLISHER = "publisher";
    public static final String KEY_SERVICE_NAME = "service_name";
    public static final String KEY_SERVICE_PROVIDER = "service_provider";
    private long nativeHandle;
    /**
     * Created by nativeSetup in the constructor and passed to every native call to identify this
     * extractor.
     */
    private long nativeContext;
    private VideoExtractor.ThumbnailListener thumbnailListener;

    public VideoExtractor() {
        this.nativeContext = this.nativeSetup();
    }

    private native long nativeSetup();

    public native void setSurface(long nativeContext, Object surface);

    /**
     * Decodes nothing when no listener is set. Otherwise the listener receives the decoded bitmap,
     * or null when the buffer is null or BitmapFactory cannot decode it.
     */
    private void onFrameGot(byte[] buff) {
        if (thumbnailListener != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inDither = false;
            Bitmap bitmap = null;
            if (buff != null) {
                bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length, opt);
            }
            thumbnailListener.onThumbnail(bitmap);
        }
    }

    public String extractMetadataValue(String key) {
        return this.extractMetadata(this.nativeContext, key);
    }

    public long getVideoDuration() {
        return getDuration(this.nativeContext);
    }

    public Bitmap getThumbnail() {
        // Uses OPTION_CLOSEST_SYNC (2) with a time of -1 and goes through the option check in
        // getFrameAtTimeWithOption.
        return this.getFrameAtTimeWithOption(-1L, 2);
    }

    /**
     * Always uses OPTION_CLOSEST_SYNC and skips the option range check.
     */
    public Bitmap getFrameAtTime(long timeUs) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        byte[] buff = this._getFrameAtTime(this.nativeContext, timeUs, 2);
        return buff != null ? BitmapFactory.decodeByteArray(buff, 0, buff.length, opt) : null;
    }

    public Bitmap getFrameAtTimeWithOption(long timeUs, int option) {
        // Accepts OPTION_PREVIOUS_SYNC through OPTION_CLOSEST; an option of 4 or -1 throws
        // IllegalArgumentException before any native call.
        if (option >= 0 && option <= 3) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inDither = false;
            byte[] buff = this._getFrameAtTime(this.nativeContext, timeUs, option);
            return buff != null ? BitmapFactory.decodeByteArray(buff, 0, buff.length, opt) : null;
        } else {
            throw new IllegalArgumentException("Unsupported option: " + option);
        }
    }

    /**
     * Returns nothing; it only forwards the time range, step and size to native code.
     */
    public void getFramesInRange(long startTimeUs, long endTimeUs, long stepTimeUs, int width, int height) {
        this.getFramesForSomeTime(this.nativeContext, startTimeUs, endTimeUs, stepTimeUs, width, height);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public HashMap<String, String> getAllMetadata() {
        // Both flags are false and no reply map is given; the native result, possibly null, is
        // returned as is.
        HashMap<String, String> map = this.native_getMetadata(this.nativeContext, false, false, null);
        return map == null ? null : map;
    }

    public int[] getSampleAspectRatio() {
        return this.native_getSampleAspectRatio(this.nativeContext);
    }

    /**
     * Fixed to OPTION_CLOSEST_SYNC, with the target size passed to native code before the bytes
     * are decoded.
     */
    public Bitmap getScaledThumbnail(long timeUs, int targetWidth, int targetHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        byte[] buff = this._getScaledFrameAtTime(this.nativeContext, timeUs, 2, targetWidth, targetHeight);
        return buff != null ? BitmapFactory.decodeByteArray(buff, 0, buff.length, opt) : null;
    }

    public Bitmap getScaledFrameAtTime(long timeUs, int option, int targetWidth, int targetHeight) {
        if (option >= 0 && option <= 3) {
            Bitmap bitmap = null;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inDither = false;
            byte[] buff = this._getScaledFrameAtTime(this.nativeContext, timeUs, option, targetWidth, targetHeight);
            if (buff != null) {
                long time1 = System.currentTimeMillis();
                bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length, opt);
                String time2 = (System.currentTimeMillis() - time1) + "";
            }

            return bitmap;
        } else {
            throw new IllegalArgumentException("Unsupported option: " + option);
        }
    }

    public void releaseResources() {
        this.release(this.nativeContext);
    }

    public void setDataSourcePath(String path) {
        this.setDataSource(this.nativeContext, path);
    }

    /**
     * A null URI throws IllegalArgumentException before anything is opened.
     */
    public void setDataSourceUri(Context context, Uri uri) throws IllegalArgumentException, SecurityException {
        if (uri == null) {
            throw new IllegalArgumentException();
        } else {
            String scheme = uri.getScheme();
            // A URI with the scheme "content" takes the descriptor branch; one with no scheme or
            // "file" passes getPath() as a plain path.
            if (scheme != null && !scheme.equals("file")) {
                AssetFileDescriptor fd = null;

                try {
                    ContentResolver resolver = context.getContentResolver();

                    try {
                        fd = resolver.openAssetFileDescriptor(uri, "r");
                    } catch (FileNotFoundException e) {
                        throw new IllegalArgumentException();
                    }

                    if (fd == null) {
                        throw new IllegalArgumentException();
                    }

                    FileDescriptor descriptor = fd.getFileDescriptor();
                    if (!descriptor.valid()) {
                        throw new IllegalArgumentException();
                    }

                    // A negative declared length, which AssetFileDescriptor reports when the
                    // length is unknown, sends offset zero and a fixed length. Otherwise the
                    // asset's own offset and length are used.
                    if (fd.getDeclaredLength() < 0L) {
                        this.setDataSourceFd2(descriptor);
                    } else {
                        this.setDataSourceFd(this.nativeContext, descriptor, fd.getStartOffset(), fd.getDeclaredLength());
                    }

                    // Returning here still runs the finally block, so the descriptor is closed
                    // after the native call returns.
                    return;
                } catch (SecurityException e) {
                    ;
                } finally {
                    if (fd != null) {
                        try {
                            fd.close();
                        } catch (IOException e) {
                            ;
                        }
                    }

                }

                this.setDataSource(this.nativeContext, uri.toString());
            } else {
                this.setDataSource(this.nativeContext, uri.getPath());
            }
        }
    }

    public void setDataSourceFd2(FileDescriptor fd) throws IllegalArgumentException {
        // Passes offset zero and a fixed length constant.
        this.setDataSourceFd(this.nativeContext, fd, 0L, 576460752303423487L);
    }

    public void setDataSourceWithHeaders(String path, Map<String, String> headers) throws IllegalArgumentException {
        // Splits the map into parallel arrays in iteration order, so keys[i] pairs with values[i].
        // A null map throws NullPointerException, and an empty one sends two empty arrays.
        String[] keys = new String[headers.size()];
        String[] values = new String[headers.size()];
        int i = 0;

        for (Iterator rs = headers.entrySet().iterator(); rs.hasNext(); ++i) {
            Map.Entry entry = (Map.Entry) rs.next();
            keys[i] = (String) entry.getKey();
            values[i] = (String) entry.getValue();
        }

        this.setDataSourceDetail(this.nativeContext, path, keys, values);
    }

    public void setGetThumbnailListener(VideoExtractor.ThumbnailListener listener) {
        this.thumbnailListener = listener;
    }

    private native byte[] getEmbeddedPicture(long nativeContext);

    private native byte[] _getFrameAtTime(long nativeContext, long timeUs, int option);

    private native byte[] _getScaledFrameAtTime(long nativeContext, long timeUs, int option, int targetWidth, int targetHeight);

    private native void getFramesForSomeTime(long nativeContext, long startTimeUs, long endTimeUs, long stepTimeUs, int width, int height);

    private native String extractMetadata(long nativeContext, String key);

    private native String extractMetadataFromChapter(long nativeContext, String key, int index);

    private final native void native_finalize(long nativeContext);

    private final native HashMap<String, String> native_getMetadata(long nativeContext, boolean update_only, boolean apply_filter, HashMap<String, String> reply);

    private native int[] native_getSampleAspectRatio(long nativeContext);

    private native void release(long nativeContext);

    private native void setDataSource(long nativeContext, String path) throws IllegalArgumentException;

    private native void setDataSourceFd(long nativeContext, FileDescriptor fd, long offset, long length) throws IllegalArgumentException;

    private native void setDataSourceDetail(long nativeContext, String path, String[] keys, String[] values) throws IllegalArgumentException;

    private native long getDuration(long nativeContext);

    /**
     * Receives each bitmap decoded in onFrameGot, or null when there were no bytes or decoding
     * failed.
     */
    public interface ThumbnailListener {
        void onThumbnail(Bitmap bitmap);
    }
}
