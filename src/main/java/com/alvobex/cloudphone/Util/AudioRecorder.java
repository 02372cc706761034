/*
 * A process-wide singleton records the microphone to a new file named after the millisecond clock.
 * The caller's Handler serves two roles: the amplitude poll runs on it, and it receives what 1
 * level messages. start() always calls stop() first, so the previous handler gets its what 2
 * before being replaced. The file path is only logged and is not kept.
 */
package com.alvobex.cloudphone.Util;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

/**
 * 录音单例：录到 /SoundRecorder，录音时每 100 ms 向 Handler 发送音量
 * (what 1, arg1 = 0..10000，Drawable 的 level 范围)，停止时发送 what 2。
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";
    private static final int SPACE = 100;// 间隔取样时间
    /**
     * Created lazily by the synchronized getInstance, so only one instance exists.
     */
    private static AudioRecorder instance;

    private MediaRecorder mMediaRecorder;
    /**
     * Null when idle; stop() clears it so later stops send nothing.
     */
    private Handler mHandler;

    private final Runnable mUpdateMicStatus = new Runnable() {
        @Override
        public void run() {
            // Both checks end the poll chain once stop() has cleared either field.
            if (mMediaRecorder != null && mHandler != null) {
                Message msg = mHandler.obtainMessage(1, toLevel(mMediaRecorder.getMaxAmplitude()), 0);
                mHandler.sendMessage(msg);
                mHandler.postDelayed(this, SPACE);
            }
        }
    };

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /**
     * Amplitude 0..32767 on a log scale to 0..10000, e.g. 1000 gives about 6650.
     */
    static int toLevel(int amplitude) {
        // For example, amplitude 10 gives 1 / 4.515 * 10000, about 2215. Values above 32767 are
        // capped at 10000.
        if (amplitude <= 1) {
            return 0;
        }
        return (int) Math.min(10000, Math.log10(amplitude) / Math.log10(32767) * 10000);
    }

    /**
     * Starts recording to /SoundRecorder/record_<millis>.mp4 and reports the volume to handler.
     */
    public void start(Handler handler) {
        // This releases any running recorder and sends what 2 to the old handler before the new
        // one is stored.
        stop();
        mHandler = handler;
        File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String path = new File(folder, "record_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(path);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            Log.v(TAG, "start:" + path);
            // If start fails, mHandler stays set, so a later stop() still sends what 2.
            mHandler.post(mUpdateMicStatus);
        } catch (Exception e) {
            Log.e(TAG, "start failed:" + e.getMessage());
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Stops and saves the recording, then sends what 2 so the volume display resets.
     */
    public void stop() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when nothing was recorded yet
                e.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        // This is independent of the recorder block, so what 2 is sent even when recording never
        // started.
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateMicStatus);
            // Sent after every level message already queued, so it is the last message this
            // recording delivers.
            mHandler.sendEmptyMessage(2);
            mHandler = null;
        }
    }
}
