/*
 * Records audio through RecordingService and lists the saved recordings. One button alternates
 * between starting and stopping the service and drives a chronometer alongside it. Stopping
 * reloads the list from the SoundRecorder folder on external storage. Volume levels arrive through
 * a broadcast receiver registered in onResume, or through the handler, and set the level of two
 * image drawables so they follow loudness. Recording needs storage-write and microphone permission
 * and listing needs storage-read permission; when these are missing they are only requested.
 */
package com.alvobex.cloudphone.Activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Service.RecordingService;
import com.alvobex.cloudphone.adaper.RecordListAdapter;
import com.alvobex.cloudphone.entity.AudioData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordAudioActivity extends BaseActivity {

    private TextView back;
    private TextView title;
    /**
     * True means the next tap starts recording. It is flipped after each tap that reaches
     * onRecord, so those taps alternate between start and stop.
     */
    private boolean mStartRecording = true;
    private final boolean mPauseRecording = true;
    private Button recordBtn;


    private Drawable drawable;
    private Drawable drawableVolume;

    private Chronometer mChronometerTime;
    long timeWhenPaused = 0;


    private RecordListAdapter mRecordListAdapter;
    private ListView mRecordListView;

    /**
     * Message what 1 sets both drawables to the level in arg1, and what 2 resets both to 0. Any
     * other what value is ignored.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Log.v("volume", message.arg1 + "");
            switch (message.what) {
                case 1:
                    drawable.setLevel(message.arg1);
                    drawableVolume.setLevel(message.arg1);
                    break;
                case 2:
                    drawable.setLevel(0);
                    drawableVolume.setLevel(0);
                default:
                    break;
            }
            return true;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initView();
    }

    File file = null;

    private void initView() {


        // Kept so volume updates can call setLevel on them directly. Both must be set before any
        // volume message or broadcast arrives.
        drawable = ((ImageView) findViewById(R.id.img)).getDrawable();
        drawableVolume = ((ImageView) findViewById(R.id.volume)).getDrawable();

        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.NewRecording);


        mChronometerTime = (Chronometer) findViewById(R.id.record_audio_chronometer_time);
        recordBtn = (Button) findViewById(R.id.button);
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If either permission is missing, this tap only requests both (request code 1).
                // It neither records nor flips mStartRecording.
                if (ContextCompat.checkSelfPermission(RecordAudioActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(RecordAudioActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RecordAudioActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    onRecord(mStartRecording);
                    mStartRecording = !mStartRecording;
                }
            }
        });

        mRecordListAdapter = new RecordListAdapter(this);
        mRecordListView = (ListView) findViewById(R.id.record_list_view);
        mRecordListView.setAdapter(mRecordListAdapter);

        // The list is loaded here only when read permission is already granted; otherwise only the
        // request is made.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            getfiles();
        }






    }

    private void getfiles() {

        // Builds the list from every entry in SoundRecorder in the reverse of the order listFiles
        // returns, so entries [a, b, c] become [c, b, a]. If the folder is absent it is created
        // and the adapter is left unchanged.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "SoundRecorder");
        if (file.exists()) {
            File[] files = file.listFiles();
            File[] files1 = new File[files.length];
            for (int i = 0; i < files.length; i++) {
                Log.v("files", files[i].getName());
                files1[files.length - i - 1] = files[i];
            }
            List<AudioData> audioDatas = new ArrayList<>();
            for (File f : files1) {
                AudioData data = new AudioData();
                data.setName(f.getName());
                data.setPath(f.getAbsolutePath());
                audioDatas.add(data);
            }
            mRecordListAdapter.setRecordList(audioDatas);
        } else {
            file.mkdir();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered only in onDestroy.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * With start true, resets the chronometer base to now so it counts from zero, makes sure the
     * folder exists and starts the service. With false, stops both, clears keep-screen-on and
     * reloads the list so the new file appears.
     */
    public void onRecord(boolean start) {

        Intent mIntentService = new Intent(this, RecordingService.class);
        if (start) {
            // start recording
            recordBtn.setText(R.string.stop);

            mChronometerTime.setBase(SystemClock.elapsedRealtime());
            Toast.makeText(this, R.string.start, Toast.LENGTH_SHORT).show();

            File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
            if (!folder.exists()) {
                //folder /SoundRecorder doesn't exist, create the folder
                folder.mkdir();
            }
            //start Chronometer
            mChronometerTime.start();


            startService(mIntentService);
        } else {
            //stop recording
            recordBtn.setText(R.string.start);

            mChronometerTime.stop();

            Toast.makeText(this, R.string.stop, Toast.LENGTH_SHORT).show();

            stopService(mIntentService);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getfiles();
        }
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Listens only for the custom volume action that carries the VOICEVOLUME extra.
        intentFilter.addAction("com.zhanghao.msg");
        registerReceiver(mReceiver, intentFilter);

    }

    /**
     * the method to receive the volume broadcast
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mcontext, Intent intent) {
            String action = intent.getAction();
            Log.v("action", action);
            if (action.equals("com.zhanghao.msg")) {
                // A missing extra gives 0, which puts both drawables at their lowest level.
                int volum = intent.getIntExtra("VOICEVOLUME", 0);
                Log.v("action", volum + "");
                drawable.setLevel(volum);
                drawableVolume.setLevel(volum);
            }

        }
    };


}
