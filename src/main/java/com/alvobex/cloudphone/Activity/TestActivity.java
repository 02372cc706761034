/*
 * Test screen that logs the names of the files in the SoundRecorder folder on external storage,
 * creating the folder when it is absent, and starts a RecordManager recording when the button is
 * tapped. Each permission check asks for the missing permission and returns, so the step it guards
 * runs only on a later attempt. init runs from onCreate, so after the read permission is first
 * granted the listing and the button wiring happen only when the activity is created again.
 */
package com.alvobex.cloudphone.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.RecordManager;

import java.io.File;

public class TestActivity extends Activity {
    private final boolean recording = false;
    private RecordManager mRecordManager;
    private Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        init();

    }

    private void init() {

        // Without read access nothing below runs, so the button is left without a click handler.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
            return;
        }

        File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"SoundRecorder");
        if(file1.exists()){
            File[] files = file1.listFiles();
            for(int i=0;i<files.length;i++){
                Log.v("files" , files[i].getName());
            }
        }else{
            // mkdir creates only the last folder of the path.
            file1.mkdir();
        }


        // The recording path is fixed once per init, from the current time in milliseconds under
        // SoundRecorderO, so every tap in this screen's life records to the same file.
        String mOutName = "test_"+ System.currentTimeMillis()+".mp4";
        String mOutPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SoundRecorderO/" ;

        mRecordManager = new RecordManager(mOutPath+mOutName);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Record and write permissions are checked on every tap, one at a time; a tap that
                // has to ask returns without recording, so recording starts on the first tap after
                // both are granted.
                if (ContextCompat.checkSelfPermission(TestActivity.this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TestActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            1);
                    return;
                }

                if (ContextCompat.checkSelfPermission(TestActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TestActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                    return;
                }
                mRecordManager.startRecord();


            }
        });
    }
}
