package com.alvobex.cloudphone.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.alvobex.cloudphone.App.MyApp;

/**
 * 音乐播放器单例（封装 android.media.MediaPlayer）。
 * The listener hears STATE_PLAYING when a track starts or resumes, STATE_PAUSE on pause and
 * STATE_IDLE when a track plays to its end (the screens then pick the next track). play()
 * prepares asynchronously, so a listener set right after play() still gets the STATE_PLAYING.
 */
public class MyMediaPlayer {

    private static final String TAG = "MyMediaPlayer";
    private static MyMediaPlayer instance;

    public enum PlayState {
        STATE_IDLE, STATE_PLAYING, STATE_PAUSE
    }

    public interface PlayStateListener {
        void onStateChange(PlayState playState);
    }

    private MediaPlayer mediaPlayer;
    private PlayStateListener playStateListener;
    /** true between onPrepared and stop/reset: position, duration, seek and start are valid */
    private boolean prepared;
    private Uri uri;

    private MyMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                notifyState(PlayState.STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyState(PlayState.STATE_IDLE);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // handled: no completion callback, so a broken file does not start the next track
                Log.e(TAG, "onError what=" + what + " extra=" + extra);
                prepared = false;
                mp.reset();
                return true;
            }
        });
    }

    public static synchronized MyMediaPlayer getInstance() {
        if (instance == null) {
            instance = new MyMediaPlayer();
        }
        return instance;
    }

    private void notifyState(PlayState state) {
        if (playStateListener != null) {
            playStateListener.onStateChange(state);
        }
    }

    public void setPlayStateListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    /**
     * Plays uri (a file path or a content:// uri): the loaded track goes on where it stopped (from
     * the start once it has ended), any other replaces it and plays from the start.
     */
    public void play(Uri uri) {
        if (prepared && uri.equals(this.uri)) {
            start();
            return;
        }
        this.uri = uri;
        prepared = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(MyApp.getContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "play " + uri + " failed: " + e.getMessage());
            mediaPlayer.reset();
        }
    }

    /** Resumes a paused track; does nothing when no track is prepared. */
    public void start() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            notifyState(PlayState.STATE_PLAYING);
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            notifyState(PlayState.STATE_PAUSE);
        }
    }

    /** Stops playback; start() cannot resume it, a new play() is needed. */
    public void stop() {
        if (prepared) {
            prepared = false;
            mediaPlayer.stop();
        }
    }

    /**
     * Frees the MediaPlayer; the next getInstance() makes a new one.
     */
    public void release() {
        prepared = false;
        playStateListener = null;
        mediaPlayer.release();
        synchronized (MyMediaPlayer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /** 当前播放位置 (ms) */
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** 总时长 (ms) */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** 跳到 msec 处播放 */
    public void setCurrentPosition(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    /** audio session id, for Visualizer / Equalizer */
    public int getMediaPlayerId() {
        return mediaPlayer.getAudioSessionId();
    }
}
