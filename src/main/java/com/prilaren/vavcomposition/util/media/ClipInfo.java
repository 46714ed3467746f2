package com.prilaren.vavcomposition.util.media;

import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.prilaren.vavcomposition.AppContextHolder;
import com.prilaren.vavcomposition.export.AssetUtil;

import java.io.InputStream;

/**
 * A media clip and what its file says about it, read when the clip is made: the stored size
 * (srcWidth/srcHeight), the size as shown after rotation (width/height), rotation, duration,
 * frame rate and whether it has an audio track. sourceType (also fileFrom) is 1 for an asset,
 * 0 for a file path or content uri and 2 for a GIF file. filePath is the file used for key-frame look-ups and audio;
 * it may be null. A file that cannot be read leaves the size 0, so isValid is false.
 */
public class ClipInfo {
    /**
     * Pixel count of a 1280x720 frame, 921600. needsScaling compares the stored, unrotated pixel
     * count against it.
     */
    private static final int MAX_UNSCALED_PIXELS = 1280 * 720;

    public final MediaType type;
    public final MediaType mediaType;
    public final String path;
    public final String filePath;
    public final int sourceType;
    public final int fileFrom;

    public int srcWidth;
    public int srcHeight;
    public int sourceWidth;
    public int sourceHeight;
    public int width;
    public int height;
    public int rotation;
    // Both in microseconds.
    public long durationUs;
    public long duration;
    public long srcDuration;
    public double frameRate = 30;
    // Length of one frame in microseconds.
    public long frameDuration;
    public boolean hasAudio;
    public float progress;

    public ClipInfo(MediaType type, String path, String filePath, int sourceType) {
        this.type = type;
        this.mediaType = type;
        this.path = path;
        this.filePath = filePath;
        this.sourceType = sourceType;
        this.fileFrom = sourceType;
        // A null path skips all reading, so the sizes and durations stay 0 and frameRate keeps its
        // default of 30.
        if (path != null) {
            if (type == MediaType.STATIC_IMAGE) {
                readImage();
            } else {
                readMedia();
            }
        }
        sourceWidth = srcWidth;
        sourceHeight = srcHeight;
        // A quarter turn swaps the stored sides to give the shown size: a 1920x1080 video with
        // rotation 90 is shown as 1080x1920. Rotations 0 and 180 keep the sides as stored. Since
        // -90 % 180 is -90, which is nonzero, negative quarter turns also swap.
        boolean swap = rotation % 180 != 0;
        width = swap ? srcHeight : srcWidth;
        height = swap ? srcWidth : srcHeight;
        duration = durationUs;
        srcDuration = durationUs;
        // frameRate is a double, so the division is done in floating point and then truncated. At
        // the default 30 fps, 1_000_000 / 30.0 = 33333.33, which becomes 33333 us; at 25 fps the
        // result is 40000.
        frameDuration = (long) (1_000_000 / frameRate);
    }

    private void readImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so outWidth and outHeight are filled without allocating any
        // pixels.
        options.inJustDecodeBounds = true;
        if (sourceType == 1 || isContentUri()) {
            try (InputStream in = sourceType == 1 ? AppContextHolder.context.getAssets().open(path)
                    : AppContextHolder.context.getContentResolver().openInputStream(Uri.parse(path))) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                // A failed open or decode returns before the sizes are set, leaving them at 0.
                return;
            }
        } else {
            BitmapFactory.decodeFile(path, options);
        }
        // BitmapFactory leaves the outer sizes at -1 when it cannot decode. Clamping to 0
        // therefore makes an unreadable image invalid rather than negative.
        srcWidth = Math.max(options.outWidth, 0);
        srcHeight = Math.max(options.outHeight, 0);
    }

    private void readMedia() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (sourceType == 1) {
                try (AssetFileDescriptor afd = AssetUtil.INSTANCE.openFd(path)) {
                    retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            } else if (isContentUri()) {
                retriever.setDataSource(AppContextHolder.context, Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }
            // The retriever reports duration in milliseconds, so "12345" becomes 12345000 us. A
            // missing or malformed value parses to 0.
            durationUs = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            if (type == MediaType.VIDEO) {
                srcWidth = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                srcHeight = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                rotation = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
                readFrameRate();
            } else {
                // A clip that is neither a still image nor a video is assumed to carry audio,
                // without any track check.
                hasAudio = true;
            }
        } catch (Exception e) {
            // An unreadable file keeps the zero size and duration.
        } finally {
            try {
                // Release sits in finally, so the native retriever is freed even when
                // setDataSource throws. A failure inside release itself is swallowed.
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    private void readFrameRate() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (sourceType == 1) {
                try (AssetFileDescriptor afd = AssetUtil.INSTANCE.openFd(path)) {
                    extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            } else if (isContentUri()) {
                extractor.setDataSource(AppContextHolder.context, Uri.parse(path), null);
            } else {
                extractor.setDataSource(path);
            }
            // Uses the first video track that declares a frame rate and stops there. A missing or
            // non-positive rate leaves the default of 30.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    int rate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    if (rate > 0) {
                        frameRate = rate;
                    }
                    break;
                }
            }
        } catch (Exception ignore) {
        } finally {
            extractor.release();
        }
    }

    private boolean isContentUri() {
        // Only reached with a non-null path, because the constructor reads nothing when path is
        // null.
        return path.startsWith("content://");
    }

    /**
     * Returns 0 for null or non-numeric text, so a missing metadata key never throws. Surrounding
     * whitespace is trimmed before parsing.
     */
    private static long parseLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isValid() {
        return width > 0 && height > 0;
    }

    /**
     * Shown width over height; 1 when the size is unknown.
     */
    public double getAspectRatio() {
        // The height check guards against division by zero. For example, a shown size of 1080x1920
        // gives 0.5625.
        return height == 0 ? 1.0 : width / (double) height;
    }

    public double getAspect() {
        return getAspectRatio();
    }

    public double aspect() {
        return getAspectRatio();
    }

    /**
     * True when the stored frame has more pixels than 1280x720.
     */
    public boolean needsScaling() {
        // Multiplies in long so that large sides cannot overflow int. It uses the stored size, so
        // rotation does not matter: 1920x1080 = 2073600 gives true, while 1280x720 gives false.
        return (long) sourceWidth * sourceHeight > MAX_UNSCALED_PIXELS;
    }
}
