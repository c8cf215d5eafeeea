// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): plays one address on the system's
// MediaPlayer and tells its player how it goes.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import android.view.Surface;

/**
 * Here playback runs on the system MediaPlayer and the manager is made with new; GSYVideoPlayer's
 * manager is a singleton from instance(), defaults to an IJK-based player and reports more events
 * than these three.
 */
public class GSYVideoManager {
    public interface Listener {
        void onPrepared();

        void onAutoCompletion();

        void onError(int what, int extra);
    }

    private MediaPlayer mediaPlayer;
    private Surface surface;
    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean listenerIs(Listener listener) {
        return this.listener == listener;
    }

    public void prepare(String url, boolean looping) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(looping);
        if (surface != null) mediaPlayer.setSurface(surface);
        mediaPlayer.setOnPreparedListener(mp -> {
            if (listener != null) listener.onPrepared();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (listener != null) listener.onAutoCompletion();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onError(what, extra);
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (listener != null) listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    public void start() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public void seekTo(long time) {
        if (mediaPlayer != null) mediaPlayer.seekTo((int) time);
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void release() {
        if (mediaPlayer == null) return;
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
