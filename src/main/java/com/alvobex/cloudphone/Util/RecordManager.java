package com.alvobex.cloudphone.Util;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * 录音管理：把麦克风录成 AAC (.mp4) 到构造时给定的文件。
 */
public class RecordManager {

    private static final String TAG = "RecordManager";
    /** 最长录音 10 分钟，到时自动停止并保存文件 */
    private static final int MAX_LENGTH = 1000 * 60 * 10;

    private final String mOutPath;
    private MediaRecorder mMediaRecorder;

    public RecordManager(String outPath) {
        this.mOutPath = outPath;
    }

    /**
     * Starts recording into the path given to the constructor (its folder is created). A
     * recording still running is stopped first and the file is written again. Recording ends
     * after MAX_LENGTH.
     */
    public void startRecord() {
        stopRecord();
        File parent = new File(mOutPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mOutPath);
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecord();
                    }
                }
            });
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            Log.v(TAG, "startRecord:" + mOutPath);
        } catch (Exception e) {
            Log.e(TAG, "startRecord failed:" + e.getMessage());
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void stopRecord() {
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
    }
}
