/*
 * Records audio with a single toggle button and shows the input level on two images. A click first
 * checks the record-audio permission and then external storage. It requests the first one missing
 * and stops there, and once both are held it starts or stops the AudioRecorder singleton. The
 * Handler passed to AudioRecorder.start applies message 1's arg1 as the level of both drawables
 * and resets them to zero on message 2. The recording flag tracks the toggle state, and onDestroy
 * stops a recording still in progress. A naming dialog for saving is also built here.
 */
package com.alvobex.cloudphone.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.AudioRecorder;
import com.alvobex.cloudphone.adaper.RecordListAdapter;

public class RecordActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    private Button button;
    private  Drawable drawable;
    /**
     * Flipped after every start and stop. The click chooses between start and stop by it, and
     * onDestroy stops the recorder only while it is true.
     */
    private boolean recording = false;

    private TextView back,title;
    //记录
    private ListView mRecordListView;
    private RecordListAdapter mRecordListAdapter;
    private Dialog saveRecordDialog;
    EditText groupNameEdit;
    private  Drawable drawableVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initView();
        initSaveRecordDialog();

        button = (Button) findViewById(R.id.button);
        ImageView imageview = (ImageView)findViewById(R.id.img);
        drawable = imageview.getDrawable();

        ImageView imageviewVolume = (ImageView)findViewById(R.id.volume);
        drawableVolume = imageviewVolume.getDrawable();

        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e(TAG, "onLongClick: long clicking");
                // Returning false leaves the long press unconsumed, so releasing it still fires
                // the click listener and toggles recording.
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 录音权限
                int hasPermission = ContextCompat.checkSelfPermission(RecordActivity.this, Manifest.permission.RECORD_AUDIO);
                // 0 equals PackageManager.PERMISSION_GRANTED, so any other value means the
                // permission is not held.
                if (hasPermission != 0) {
                    // Request code 1 is the code matched in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(RecordActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    return;
                }

                // 存储权限
                hasPermission = ContextCompat.checkSelfPermission(RecordActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasPermission != 0) {
                    ActivityCompat.requestPermissions(RecordActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return;
                }

                if (!recording) {
                    startRecorder();
                } else {
                    stopRecorder();
                }

            }
        });
    }

    public void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = findViewById(R.id.title);
        title.setText("新建录音");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permission requests use code 1; a grant goes through the button's checks again, so
        // recording starts only once both are granted.
        if(requestCode == 1) {
            // Only the first result is read, since each request asks for a single permission. An
            // empty result array, as from a cancelled request, starts nothing. A denial also
            // starts nothing. For example, once audio is granted, performClick runs the button's
            // checks again and asks for storage, and granting storage then starts the recording.
            if (grantResults.length > 0) {
                int result = grantResults[0];
                if (result != PackageManager.PERMISSION_DENIED) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        button.performClick();
                    }
                    return;
                }
            }
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so messages are handled
     * on the UI thread, where the drawables may be changed.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.v("volume", msg.arg1 + "");
            switch (msg.what){
                case 1:
                    // arg1 is used directly as the drawable level, which Android keeps within 0 to
                    // 10000.
                    drawable.setLevel(msg.arg1);
                    drawableVolume.setLevel(msg.arg1);
                    break;
                case 2:
                    drawable.setLevel(0);
                    drawableVolume.setLevel(0);
                    break;
                default:
                    break;
            }

            return true;
        }
    });

    private void startRecorder() {
        Toast.makeText(RecordActivity.this, "正在录音", Toast.LENGTH_SHORT).show();
        button.setText("停止录音");
        AudioRecorder.getInstance().start(handler);
        // The flag is flipped only after start() is called, so a start that throws leaves it
        // false.
        recording = !recording;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen while recording stops the recorder, which is a singleton and would
        // otherwise keep running.
        if (recording) {
            AudioRecorder.getInstance().stop();
        }
    }

    private void stopRecorder() {
        Toast.makeText(RecordActivity.this, "已停止录音?", Toast.LENGTH_SHORT).show();
        button.setText("开始录音");
        AudioRecorder.getInstance().stop();
        recording = !recording;
    }


    //初始化保存录音弹框
    private void  initSaveRecordDialog(){
        // Built once in onCreate and reused each time it is shown; the group-name field is read
        // when OK is tapped.
        saveRecordDialog = new Dialog(this, R.style.my_dialog);//取名字
        saveRecordDialog.setContentView(R.layout.save_record_dialog);
        groupNameEdit = (EditText) saveRecordDialog.findViewById(R.id.group_name);
        TextView cancelView = (TextView) saveRecordDialog.findViewById(R.id.cancel);
        TextView okView = (TextView) saveRecordDialog.findViewById(R.id.ok);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecordDialog.dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecordDialog.dismiss();
                String groupName = groupNameEdit.getText().toString().trim();
                if (groupName != null && !"".equals(groupName)) {
                    saveRecordDialog.show();
                }
            }
        });

        saveRecordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });
    }

    private void showSaveRecordDialog() {

        saveRecordDialog.show();
        // Sized after show() to 3/5 of the display width and 1/5 of its height; a 1080x1920
        // display gives 648x384.
        saveRecordDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth()*3/5,
                getWindowManager().getDefaultDisplay().getHeight()/5);

    }
}
