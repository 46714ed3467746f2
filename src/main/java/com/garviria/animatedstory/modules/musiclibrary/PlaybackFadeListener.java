package com.garviria.animatedstory.modules.musiclibrary;

import com.garviria.animatedstory.common.SoundPlayer;

/**
 * Restarts looped playback at the clip's begin time and applies fade volume ramps of 1 second.
 */
class PlaybackFadeListener implements SoundPlayer.PlayerListener {
    final MusicLibraryView view;

    PlaybackFadeListener(MusicLibraryView view) {
        this.view = view;
    }

    @Override
    public void onPlaybackLoop() {
        view.startPlayer();
    }

    @Override
    public void onPlaybackProgress(long currentUs) {
        if (view.player == null) {
            return;
        }
        // Fades are measured from getBeginTime and from getEndTime. For example, 500_000 µs after
        // the begin time with fade-in on and volume 0.8, the output volume is 0.4.
        if (view.musicClip.isFadeIn() && currentUs - view.musicClip.getBeginTime() < 1_000_000) {
            view.player.setVolume(((currentUs - view.musicClip.getBeginTime()) * 1.0f / 1_000_000) * view.musicClip.getVolume());
        } else if (view.musicClip.isFadeOut() && currentUs > view.musicClip.getEndTime() - 1_000_000) {
            view.player.setVolume(((view.musicClip.getEndTime() - currentUs) * 1.0f / 1_000_000) * view.musicClip.getVolume());
        } else {
            // With neither ramp active, the volume goes back to the clip's current volume, so
            // panel volume changes apply during playback.
            view.player.setVolume(view.musicClip.getVolume());
        }
    }
}
