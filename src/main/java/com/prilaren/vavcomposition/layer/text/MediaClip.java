/*
 * Preview controller for a single media clip. It supplies a frame renderer that draws the clip's
 * video through a group layer into the preview target, and an audio source that decodes the clip's
 * audio. Both are created lazily, the renderer in initRenderer and the decoder on the first
 * getAudioFormat call. Both are dropped on release, and isInitialized reports whether they exist.
 * playFrom plays from a given time to the end of the clip.
 */
package com.prilaren.vavcomposition.layer.text;

import com.prilaren.vavcomposition.audio.AudioDecoder;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.gl.EglCore;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.preview.PreviewController;
import com.prilaren.vavcomposition.layer.GroupLayer;
import com.prilaren.vavcomposition.render.layer.VideoLayer;
import com.prilaren.vavcomposition.util.media.ClipInfo;
import com.prilaren.vavcomposition.layout.Area2;

public class MediaClip extends PreviewController {
    /**
     * Time step used to snap frame times, in the same units as the clip duration.
     */
    public static final long SAMPLE_RATE = 16_000;

    private ClipInfo source;

    public MediaClip(ClipInfo videoInfo) {
        super(new FrameRenderer() {

            private final Area2 area = new Area2();
            private GroupLayer groupLayer;
            private VideoLayer videoLayer;

            @Override
            public long getDuration() {
                return videoInfo.duration;
            }

            // Rounds the time down to a multiple of the step.
            @Override
            public long toFrameTime(long time) {
                // Integer division does the truncation: with the step 16000, a time of 40000
                // becomes 32000.
                return time / SAMPLE_RATE * SAMPLE_RATE;
            }

            // Next step after the time, capped at the duration.
            @Override
            public long mapTime(long time) {
                // A time of 40000 gives 48000, and an exact multiple such as 32000 still advances
                // to 48000; past the last step, the duration is returned instead.
                return Math.min(getDuration(), (time / SAMPLE_RATE + 1) * SAMPLE_RATE);
            }

            @Override
            public void initRenderer(EglCore eglCore, FboPool fboPool) {
                // The second argument is the clip's pixel count, width times height.
                videoLayer = new VideoLayer(videoInfo, videoInfo.getWidth() * videoInfo.getHeight());
                groupLayer = new GroupLayer(fboPool, videoLayer);
                // The group layer is sized to the clip's own dimensions, while drawFrame renders
                // into an area that matches the target's size.
                groupLayer.setSize(getWidth(), getHeight());
            }

            @Override
            public void setStartTime(long startTimeMs) {
                // The start time is sought with the flag true, while drawFrame seeks with false on
                // every frame.
                videoLayer.seekTo(startTimeMs, true);
            }

            @Override
            public void drawFrame(EglCore eglCore, FboPool fboPool, Bindable baseTarget, long time, boolean handlerQueueIsEmpty) {
                // Each frame seeks the video layer to the requested time before the group layer
                // renders into the target.
                videoLayer.seekTo(time, false);
                area.setSize(baseTarget.getWidth(), baseTarget.getHeight());
                groupLayer.render(baseTarget, area);
            }

            @Override
            public void releaseRenderer(EglCore eglCore, FboPool fboPool) {
                // The null check lets release run before init or twice; clearing both layers makes
                // isInitialized return false.
                if (groupLayer != null) {
                    groupLayer.releaseResources();
                    groupLayer = null;
                    videoLayer = null;
                }
            }

            @Override
            public boolean isInitialized() {
                return groupLayer != null;
            }


            @Override
            public float getWidth() {
                return videoInfo.getWidth();
            }

            @Override
            public float getHeight() {
                return videoInfo.getHeight();
            }
        }, new AudioSource() {

            private AudioDecoder audioDecoder;

            @Override
            public AudioFormat getAudioFormat() {
                // The decoder is created here, so getAudioFormat must run before seekAudio or
                // readAudio, which use it without a null check; calling it again replaces the
                // decoder.
                audioDecoder = new AudioDecoder();
                // Opens the clip's path over the range from 0 to the clip duration.
                audioDecoder.init(0, videoInfo.path, 0, 0, videoInfo.duration, 1f, 1f, null, null, true);
                return AudioDecoder.OUTPUT_FORMAT;
            }

            @Override
            public boolean isInitialized() {
                return audioDecoder != null;
            }

            @Override
            public void seekAudio(long time) {
                audioDecoder.seek(time);
            }

            @Override
            public void readAudio(AudioFormat format, byte[][] dest, long readTime) {
                byte[] bytes = audioDecoder.read(readTime);
                // Only the first buffer slot is filled, with whatever the decoder returns for
                // readTime.
                dest[0] = bytes;
            }

            @Override
            public void release() {
                if (audioDecoder != null) {
                    audioDecoder.release();
                    audioDecoder = null;
                }
            }
        });
        // Kept so playFrom can pass the clip duration as the end time.
        source = videoInfo;
    }

    public void playFrom(long time) {
        play(time, source.duration);
    }
}
