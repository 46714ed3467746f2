package com.garviria.animatedstory.common;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one span of an audio file with the platform MediaPlayer. While playing it reports the
 * position (microseconds) to its listener about every 50 ms; at the end of the span it pauses
 * and tells the listener, which may start it again to loop.
 */
public class SoundPlayer {
    private static final long PROGRESS_INTERVAL_MS = 50;

    public interface PlayerListener {
        void onPlaybackLoop();

        void onPlaybackProgress(long currentUs);
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerListener listener;
    private long endUs;
    private boolean prepared;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!prepared || !mediaPlayer.isPlaying()) {
                return;
            }
            long currentUs = mediaPlayer.getCurrentPosition() * 1000L;
            if (currentUs >= endUs) {
                mediaPlayer.pause();
                if (listener != null) {
                    listener.onPlaybackLoop();
                }
                return;
            }
            if (listener != null) {
                listener.onPlaybackProgress(currentUs);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public void setDataSource(String path) {
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            prepared = true;
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            prepared = false;
        }
    }

    public void setOnCompleteListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setSpeed(float speed) {
        if (prepared && Build.VERSION.SDK_INT >= 23) {
            boolean wasPlaying = mediaPlayer.isPlaying();
            PlaybackParams params = mediaPlayer.getPlaybackParams().setSpeed(speed);
            mediaPlayer.setPlaybackParams(params);
            // Setting params starts a paused player, so a paused one is paused again.
            if (!wasPlaying) {
                mediaPlayer.pause();
            }
        }
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    /** Plays from startSec to endSec (seconds in the file). */
    public void play(double startSec, double endSec) {
        if (!prepared) {
            return;
        }
        endUs = (long) (endSec * 1_000_000);
        mediaPlayer.seekTo((int) (startSec * 1000));
        mediaPlayer.start();
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void pause() {
        handler.removeCallbacks(progressTask);
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        prepared = false;
        mediaPlayer.release();
    }
}
