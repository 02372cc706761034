/*
 * A started service records the microphone. onStartCommand opens one MediaRecorder, and a Handler
 * runnable reads its peak amplitude every SPACE ms and broadcasts it as a level. onDestroy removes
 * the poll, finalises the file, broadcasts 0 and registers the saved file. mRecorder is the shared
 * state: while it is non-null, the service is recording, the poll keeps running and further start
 * commands are ignored.
 */
package com.alvobex.cloudphone.Service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.alvobex.cloudphone.Util.AudioUtil;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.entity.AudioData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录音服务：startService 开始把麦克风录到 /SoundRecorder/record_<时间>.mp4，stopService 停止并保存。
 * 录音时每 100 ms 发送广播 "com.zhanghao.msg"，int extra "VOICEVOLUME" = 音量 0..10000
 * (Drawable 的 level 范围)，停止时发送 0。
 * 保存的录音加入用户的音乐列表 (AudioUtil, key uuId)，音乐界面即可播放。
 * (The callers' extra "saveFlag" only rides on their stop intents, which a service never reads.)
 */
public class RecordingService extends Service {

    private static final String TAG = "RecordingService";
    public static final String ACTION_VOLUME = "com.zhanghao.msg";
    private static final int SPACE = 100;// 间隔取样时间

    private MediaRecorder mRecorder;
    /**
     * Set on each start and read by stopRecording, either to delete the file or to register it.
     */
    private String mFileName;
    private String mFilePath;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, so the
     * poll runs on that thread.
     */
    private final Handler mHandler = new Handler();

    private final Runnable mUpdateMicStatus = new Runnable() {
        @Override
        public void run() {
            if (mRecorder != null) {
                // getMaxAmplitude returns the peak since its previous call, so each broadcast
                // covers roughly the last 100 ms.
                sendVolume(toLevel(mRecorder.getMaxAmplitude()));
                // The runnable reposts itself; the chain ends once mRecorder is null or
                // removeCallbacks drops it.
                mHandler.postDelayed(this, SPACE);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start command while recording does nothing. A failed start leaves mRecorder
        // null, so the next command tries again.
        if (mRecorder == null) {
            startRecording();
        }
        // Not restarted after its process is killed, so an interrupted recording is never resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopRecording();
        super.onDestroy();
    }

    /** amplitude 0..32767 on a log scale to 0..10000, e.g. 1000 gives about 6650 */
    private static int toLevel(int amplitude) {
        // log10 of 0 is negative infinity, so amplitudes of 1 or less map to 0. For example, 100
        // gives 2 / 4.515 * 10000, about 4430.
        if (amplitude <= 1) {
            return 0;
        }
        return (int) Math.min(10000, Math.log10(amplitude) / Math.log10(32767) * 10000);
    }

    private void sendVolume(int volume) {
        Intent intent = new Intent(ACTION_VOLUME);
        intent.putExtra("VOICEVOLUME", volume);
        sendBroadcast(intent);
    }

    private void startRecording() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Locale.US keeps the digits ASCII whatever the device locale.
        mFileName = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        mFilePath = new File(folder, mFileName).getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, format, encoder, output file, prepare,
            // start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioChannels(1);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
            Log.v(TAG, "startRecording:" + mFilePath);
            // The poll starts only after start() succeeds.
            mHandler.post(mUpdateMicStatus);
        } catch (Exception e) {
            Log.e(TAG, "startRecording failed:" + e.getMessage());
            // Released and nulled so the next start command retries and onDestroy skips stopping.
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void stopRecording() {
        // Runs before the null check so a queued poll is dropped in every case.
        mHandler.removeCallbacks(mUpdateMicStatus);
        if (mRecorder == null) {
            return;
        }
        boolean saved = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the file is unusable then
            saved = false;
            new File(mFilePath).delete();
        }
        mRecorder.release();
        mRecorder = null;
        // A final 0 lets listeners reset their volume display.
        sendVolume(0);
        Log.v(TAG, "stopRecording:" + mFilePath + " saved=" + saved);
        if (saved) {
            AudioData data = new AudioData();
            data.setName(mFileName);
            data.setPath(mFilePath);
            // Only a successfully stopped recording is added, under the current user's uuId.
            AudioUtil.addAudioData(DataUtil.getUuId(this), data);
        }
    }
}
