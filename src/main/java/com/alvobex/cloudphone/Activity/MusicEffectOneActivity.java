/*
 * Drives a connected light's colour from sound, with two tabs: live microphone input and music
 * playback. On the live tab, this activity runs as a background thread that reads 16-bit PCM from
 * an AudioRecord into the AudioView, while a MediaRecorder's peak amplitude is polled to fill a
 * progress bar. On the music tab, the shared MyMediaPlayer plays tracks from the list AudioUtil
 * stores under the device uuid, and a Visualizer on its audio session passes FFT bytes to the same
 * AudioView. The view reports a level through showHColor, which becomes an HSV preview colour and
 * is written into the static InstructData.Hsi1 or Hsi2 arrays before ThingUtil.publishDpsDevice
 * sends them. The intensity and saturation controls send those same shared arrays.
 */
package com.alvobex.cloudphone.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Service.RecordingService;
import com.alvobex.cloudphone.Util.AudioUtil;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.JumpActivityUtils;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.View.AudioView;
import com.alvobex.cloudphone.View.RangeSeekBar;
import com.alvobex.cloudphone.entity.AudioData;
import com.alvobex.cloudphone.player.AudioVisualConverter;
import com.alvobex.cloudphone.player.MyMediaPlayer;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements Runnable so the activity itself is the body of the live-capture thread; run() keeps
 * looping only while isAlive is true and the thread field still points at the running thread.
 */
public class MusicEffectOneActivity extends BaseActivity implements Runnable {
    private static final String TAG = "MusicEffectActivity";
    /**
     * 1000 * 60 * 10 = 600000 ms, which is ten minutes; startRecord passes it to
     * MediaRecorder.setMaxDuration.
     */
    public static final int MAX_LENGTH = 1000 * 60 * 10;// 最大录音时长1000*60*10;
    /**
     * The four play-mode constants are cycled 0 → 1 → 2 → 3 → 0 by the play-mode icon. The
     * STATE_IDLE branch in play() reads them to choose the next track.
     */
    private final int ORDER_PLAY_MODE = 0; // 顺序播放

    private final int RANDOM_PLAY_MODE = 1; // 随机播放

    private final int LIST_PLAY_MODE = 2; // 列表播放

    private final int SINGLE_PLAY_MODE = 3; // 单曲播放

    /**
     * Starts in ORDER_PLAY_MODE; setPlayOrderState maps each value to its icon.
     */
    private int playMode = 0;

    private TextView sattext;
    private TextView ltext;
    private SeekBar seekbar;
    private SeekBar seekbar3;
    private ImageView minus;
    private ImageView add;
    private ImageView minus3;
    private ImageView add3;
    private MyMediaPlayer mediaPlayer;
    private TextView mBack, mTitle;
    private ImageView mSwitchDevice;
    private Switch mPower;
    private LinearLayout liveLv, musicLv;
    private RadioGroup tabGroup;
    private RadioButton tabRadioBtn1, tabRadioBtn2;
    private AudioView mAudioView;
    private ImageView addVideo;
    private View colorView;
    private SeekBar mTimeSeekbar;
    private TextView musicTotal;
    private TextView musicTime;
    private ImageView play;
    private TextView nusicNameText;
    /**
     * Assigned by run() to the capture it opens; run() itself stops and releases that same capture
     * when its loop ends.
     */
    AudioRecord audioRecord;
    /**
     * 8000 Hz mono 16-bit PCM gives two bytes per sample, which is how run() walks its buffer in
     * steps of two.
     */
    private final static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private final static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private final static int sampleRateInHz = 8000;
    /**
     * Static, so every instance shares it. The play-state listener writes it, and mRunnable
     * refreshes the seek bar and times only while it equals STATE_PLAYING.
     */
    private static MyMediaPlayer.PlayState state = MyMediaPlayer.PlayState.STATE_IDLE;
    private AudioVisualConverter audioVisualConverter;
    private static final String[] PERMISSIONS = {
            "android.permission.RECORD_AUDIO",
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
    };

    /**
     * True until the music tab is first selected; that first switch flips it and calls
     * onRecord(false), so RecordingService is stopped only on that first visit.
     */
    private boolean mStartRecording = true;

    private ImageView playLive;
    private ImageView playModeImg;

    String uuid="";
    /**
     * Makes initVisualizer run once per track. play() resets it to false, initVisualizer sets it
     * to true, and a failure resets it so the next STATE_PLAYING report retries.
     */
    private boolean isInit = false;
    /**
     * isAlive and thread are volatile because the UI thread writes them and the capture thread
     * reads them on every pass of its loop.
     */
    private volatile boolean isAlive = true;
    volatile Thread thread = null;
    private ProgressBar progressBar4;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread. updateMicStatus sends it messages whose what field is the progress value.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                progressBar4.setProgress(msg.what);
            }
        }
    };

    private RadioGroup tabGroupType;
    private RadioButton tab1RadioType;
    private RadioButton tab2RadioType;
    private LinearLayout singleSeekbarLv;
    private LinearLayout doubleSeekbarLv;
    private RangeSeekBar singleSeekbar;
    private RangeSeekBar doubleSeekbar;
    private LinearLayout intLv;
/**
 * Both effects are attached to the player's audio session in initVisualizer and released in
 * onDestroy or before being rebuilt.
 */
private Visualizer visualizer;
private Equalizer mEqualizer;

    /**
     * Both callbacks post to mAudioView, so setWaveData runs on the view's UI thread and not on
     * the thread that delivers the capture.
     */
    private final Visualizer.OnDataCaptureListener dataCaptureListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                          int samplingRate) {
            // The waveform callback posts a runnable that does nothing; only the FFT path below
            // updates the view.
            mAudioView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
                                     int samplingRate) {
            mAudioView.post(new Runnable() {
                @Override
                public void run() {

                    Log.v("分贝1",samplingRate+"");
                    // A frame is dropped whenever ThingUtil.isFastDoubleClick returns true, so
                    // that check limits how often FFT frames reach the view.
                    if (!ThingUtil.isFastDoubleClick()){
                        mAudioView.setWaveData(bytes);
                    }

                }
            });
        }
    };
    /**
     * Handler bound to the main thread; it only runs mRunnable.
     */
    Handler handler = new Handler();
    /**
     * A self-repeating one-second UI timer. initView posts it first and onDestroy removes it. For
     * example, at 125000 ms into a 3725000 ms track it shows "02:05" of "1:02:05".
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Outside STATE_PLAYING it skips the update but still re-posts itself, so the timer
            // never stops by itself.
            if (state == MyMediaPlayer.PlayState.STATE_PLAYING) {
                try {
                    int currentPosition = mediaPlayer.getCurrentPosition();//目前的进度
                    int duration = mediaPlayer.getDuration();//总时间

                    mTimeSeekbar.setProgress(currentPosition);//设置当前进度
                    mTimeSeekbar.setMax(duration);//设置最大长度
                    musicTime.setText(parseTime(currentPosition));//播放中的时间
                    musicTotal.setText(parseTime(duration));//播放总时间
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //handler.postDelayed()这里面传的逻辑其实相当于递归调用，执行完
            //1秒后再次触发，等同于执行了handler.postDelay(this, 1000);然后继续执行
            //run()方法里的内容，依次循环。
            handler.postDelayed(mRunnable, 1000);
        }


    };

    //格式化时间
    private String parseTime(int duration) {
        // Formats milliseconds as minutes and seconds, with hours in front from one hour on. For
        // example, 125000 gives "02:05" and 3725000 gives "1:02:05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // UTC keeps Date(duration) as plain elapsed time; in a local zone with a half-hour offset,
        // the minute field would shift by 30.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(duration);
        // The mm field wraps at 60 minutes, so whole hours come from integer division and are
        // prefixed without zero padding.
        return (duration >= 3600000 ? duration / 3600000 + ":" : "") + simpleDateFormat.format(date);
    }

    /**
     * uuid is read before anything else because getFiles and onActivityResult use it as the key of
     * the stored track list. The add dialog is built once here and reused by showAddVideoDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_effect);
        uuid = DataUtil.getUuId(this);
        initView();
        initAddVideoDialog();
    }
/**
 * The track list is reloaded from AudioUtil on every resume and before each press of play, so
 * tracks added on other screens appear. currentPosition is an index into this list.
 */
private List<AudioData> files;
private void getFiles() {
     files= AudioUtil.GetAudioData(uuid, this);
}

    /**
     * Refreshes files each time the screen returns, including after the record, transfer and
     * media-list screens opened from the add dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getFiles();
    }

    /**
     * Shutdown order matters. Stopping the timer and clearing isAlive and thread makes the capture
     * loop exit and release its AudioRecord. stopRecord nulls mMediaRecorder, which ends
     * updateMicStatus's re-posting. The player is paused, stopped and released last, and the field
     * is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (visualizer != null) {
            visualizer.release();
        }
        handler.removeCallbacks(mRunnable);
        isAlive = false;
        thread = null;
        stopRecord();
        if (mEqualizer != null) {
            mEqualizer.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * currentPosition indexes files; type selects the showHColor branch (1 = single hue, 2 = hue
     * range); the remaining fields hold the last hue bar values, with the range starting at 0–360.
     */
    private int currentPosition = 0;
    private int type = 1;
    private int singleProgress = 0;
    private int doubleProgressStart = 0;
    private int doubleProgressEnd = 360;

    /**
     * Wires every control in one pass. Listeners that touch play, playLive or colorView rely on
     * those fields being assigned further down, before any user input can arrive.
     */
    private void initView() {
        sattext = (TextView) findViewById(R.id.sat_text);
        minus3 = (ImageView) findViewById(R.id.minus3);
        add3 = (ImageView) findViewById(R.id.add3);
        seekbar3 = (SeekBar) findViewById(R.id.seekbar3);
        // Saturation is reset to full on every creation, unlike intensity, which keeps whatever
        // InstructData already holds.
        InstructData.saturability = 100;
        seekbar3.setProgress(InstructData.saturability);
        sattext.setText(InstructData.saturability + "");
        // While dragging, each change is sent through the gated hsiTwo. On release, hsiTwo1 sends
        // without the gate, so the final value always goes out even if the last move was dropped.
        seekbar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hsiTwo1();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.v("progress", progress + "");
                InstructData.saturability = progress;
                sattext.setText(InstructData.saturability + "");
                hsiTwo();
            }
        });
        // The minus and plus buttons keep saturation within 0–100. setProgress also fires
        // onProgressChanged and its gated send before the ungated hsiTwo1.
        minus3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InstructData.saturability > 0) {
                    InstructData.saturability--;
                    seekbar3.setProgress(InstructData.saturability);
                    sattext.setText(InstructData.saturability + "");
                    hsiTwo1();
                }
            }
        });
        add3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InstructData.saturability < 100) {
                    InstructData.saturability++;
                    seekbar3.setProgress(InstructData.saturability);
                    sattext.setText(InstructData.saturability + "");
                    hsiTwo1();
                }
            }
        });
        ltext = (TextView) findViewById(R.id.l_text);
        minus = (ImageView) findViewById(R.id.minus);
        add = (ImageView) findViewById(R.id.add);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        // Intensity runs 0–1000 and is shown in tenths of a percent; for example, 537 shows
        // "53.7%".
        ltext.setText(InstructData.intensity / 10f + "%");
        seekbar.setProgress(InstructData.intensity);
        // Same pattern as the saturation bar: a gated send during the drag and an ungated hsiOne1
        // on release.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hsiOne1();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                InstructData.intensity = progress;
                ltext.setText(InstructData.intensity / 10f + "%");
                hsiOne();
            }
        });
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InstructData.intensity > 0) {
                    // setProgress fires onProgressChanged, which sends through the gated hsiOne;
                    // hsiOne1 then sends the final value.
                    InstructData.intensity--;
                    seekbar.setProgress(InstructData.intensity);
                    ltext.setText(InstructData.intensity / 10f + "%");
                    hsiOne1();
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound of 1000 matches the /1000f scaling used for brightness in
                // showHColor type 2.
                if (InstructData.intensity < 1000) {
                    InstructData.intensity++;
                    seekbar.setProgress(InstructData.intensity);
                    ltext.setText(InstructData.intensity / 10f + "%");
                    hsiOne1();
                }
            }
        });
        // A process-wide singleton; onDestroy releases it and clears this reference.
        mediaPlayer = MyMediaPlayer.getInstance();
        doubleSeekbarLv = (LinearLayout) findViewById(R.id.double_Seekbar_lv);
        singleSeekbarLv = (LinearLayout) findViewById(R.id.single_Seekbar_lv);
        singleSeekbar = (RangeSeekBar) findViewById(R.id.single_Seekbar);
        doubleSeekbar = (RangeSeekBar) findViewById(R.id.double_Seekbar);
        //设置监听
        singleSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {


                // In single-hue mode, the bar's upper thumb is the hue. It is stored for
                // showHColor and written at once with saturation into the last three bytes of
                // Hsi2.
                singleProgress = (int) maxValue;
                InstructData.Hsi2[InstructData.Hsi2.length - 1] = (byte) InstructData.saturability;
                // The first two characters of hex10To16Four's text go to length-2 and the last two
                // to length-3; hsiTwo and showHColor type 2 fill Hsi2 the same way.
                InstructData.Hsi2[InstructData.Hsi2.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(singleProgress).substring(0, 2)));
                InstructData.Hsi2[InstructData.Hsi2.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(singleProgress).substring(2, 4)));

                ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi2));

            }
        });
        // The range is only stored here; nothing is sent until showHColor maps a level into it.
        doubleSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {


                doubleProgressStart = (int) minValue;
                doubleProgressEnd = (int) maxValue;
            }
        });
        intLv = (LinearLayout) findViewById(R.id.int_lv);
        tabGroupType = (RadioGroup) findViewById(R.id.tab_group_type);
        tab1RadioType = (RadioButton) findViewById(R.id.tab1_radio_type);
        tab2RadioType = (RadioButton) findViewById(R.id.tab2_radio_type);
        // Type 1 shows the single hue bar and hides the intensity row, because its brightness
        // comes from the audio level. Type 2 shows the range bar and the intensity row, because
        // there intensity sets brightness and the audio level picks the hue.
        tabGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.tab1_radio_type:
                        type = 1;
                        singleSeekbarLv.setVisibility(View.VISIBLE);
                        doubleSeekbarLv.setVisibility(View.GONE);
                        intLv.setVisibility(View.GONE);
                        break;
                    case R.id.tab2_radio_type:
                        type = 2;
                        singleSeekbarLv.setVisibility(View.GONE);
                        doubleSeekbarLv.setVisibility(View.VISIBLE);
                        intLv.setVisibility(View.VISIBLE);

                        break;
                }
            }
        });

        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitle = findViewById(R.id.title);
        mTitle.setText(getString(R.string.Music));
        mSwitchDevice = findViewById(R.id.switch_device);
        mSwitchDevice.setVisibility(View.VISIBLE);
        mPower = findViewById(R.id.power);
        mPower.setVisibility(View.VISIBLE);
        // Both states set InstructData.powerflag before calling ThingUtil.power().
        mPower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    InstructData.powerflag = 1;
                    ThingUtil.power();
                } else {
                    InstructData.powerflag = 0;
                    ThingUtil.power();
                }
            }
        });
        // The listener is already attached, so if this changes the switch's checked state,
        // ThingUtil.power() is called here as well.
        if (InstructData.powerflag == 1) {
            mPower.setChecked(true);
        } else {
            mPower.setChecked(false);
        }
        liveLv = findViewById(R.id.live_lv);
        musicLv = findViewById(R.id.music_lv);
        tabGroup = findViewById(R.id.tab_group);
        tabRadioBtn1 = findViewById(R.id.tab1_radio);
        tabRadioBtn2 = findViewById(R.id.tab2_radio);
        // The first tab is checked before the tab listener is attached, so this initial selection
        // neither pauses the player nor stops RecordingService.
        tabRadioBtn1.setChecked(true);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    // Going to the live tab pauses music and stops live capture if it was running.
                    // Clearing thread makes the capture loop exit on its next check.
                    case R.id.tab1_radio:
                        liveLv.setVisibility(View.VISIBLE);
                        musicLv.setVisibility(View.GONE);
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                        play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_on));
                        if (thread != null) {
                            isAlive = false;
                            thread = null;
                            stopRecord();
                            playLive.setImageDrawable(getResources().getDrawable(R.mipmap.effect_on));
                        }
                        break;
                    // Going to the music tab does not stop a running live-capture thread; it only
                    // stops RecordingService on the first visit.
                    case R.id.tab2_radio:
                        if (mStartRecording) {
                            mStartRecording = false;
                            onRecord(mStartRecording);
                            playLive.setImageDrawable(getResources().getDrawable(R.mipmap.effect_on));
                        }
                        liveLv.setVisibility(View.GONE);
                        musicLv.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        mAudioView = findViewById(R.id.audioView);
        // Height is in raw pixels: screens narrower than 960 px get 380, wider ones 360.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAudioView.getLayoutParams();
        if (screenWidth < 960) {
            layoutParams.height = 380;
        } else {
            layoutParams.height = 360;
        }
        mAudioView.setLayoutParams(layoutParams);
        mAudioView.setStyle(AudioView.ShowStyle.STYLE_HOLLOW_LUMP, AudioView.ShowStyle.STYLE_NOTHING);//设置显示样式

        // Called by AudioView with a level. The integer part is taken by cutting the float's text
        // at the last dot, so 57.3f becomes "57.3" and then 57.
        mAudioView.setOnHsvShowListening(new AudioView.OnHsvShowListening() {
            @Override
            public void showHColor(float showH) {


                String s2 = String.valueOf(showH);
                int num = Integer.valueOf(s2.substring(0, s2.lastIndexOf(".")));
                Log.v("showH", "num:" + num + ",type:" + type);

                switch (type) {
                    case 1:

                        // Type 1: hue comes from the single bar, saturation from 0–100 scaled to
                        // 0–1, and brightness is num/100, so num 57 gives V = 0.57.
                        float hsv1[] = new float[]{0f, 100f, 1.0f};
                        hsv1[0] = singleProgress;
                        hsv1[1] = InstructData.saturability / 100f;
                        hsv1[2] = num / 100f;
                        //得到颜色值
                        int color1 = Color.HSVToColor(hsv1);
                        colorView.setBackgroundColor(color1);
                        // num * 10 puts the level on the 0–1000 intensity scale (57 → 570) and
                        // fills the same two Hsi1 slots as hsiOne1, with the first hex pair last.
                        InstructData.Hsi1[InstructData.Hsi1.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(num * 10).substring(0, 2)));
                        InstructData.Hsi1[InstructData.Hsi1.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(num * 10).substring(2, 4)));

                        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi1));

                        break;
                    // Type 2 maps num linearly into the chosen hue range. With a range of 60–180
                    // and num 90: (180 − 60) * 90 / 360 + 60 = 90. Integer arithmetic truncates
                    // before the hue is stored.
                    case 2:
                        float hsv2[] = new float[]{0f, 100f, 1.0f};
                        int hue0 = (doubleProgressEnd - doubleProgressStart) * num / 360 + doubleProgressStart;
                        hsv2[0] = hue0;
                        hsv2[1] = InstructData.saturability / 100f;
                        // Brightness here is the intensity setting rather than the audio level, so
                        // a level of 537 gives V = 0.537.
                        hsv2[2] = InstructData.intensity / 1000f;
                        Log.v("showHColor", hue0 + "");
                        //得到颜色值
                        int color2 = Color.HSVToColor(hsv2);
                        colorView.setBackgroundColor(color2);
                        // Saturation is sent as a raw 0–100 byte after the two hue bytes, matching
                        // hsiTwo's layout.
                        InstructData.Hsi2[InstructData.Hsi2.length - 1] =(byte) InstructData.saturability;
                        InstructData.Hsi2[InstructData.Hsi2.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(hue0).substring(0, 2)));
                        InstructData.Hsi2[InstructData.Hsi2.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(hue0).substring(2, 4)));

                        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi2));

                        break;

                }
            }
        });
        addVideo = findViewById(R.id.add_video);
        addVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddVideoDialog();
            }
        });
        mTimeSeekbar = (SeekBar) findViewById(R.id.time_seekbar);
        musicTotal = (TextView) findViewById(R.id.music_total);
        musicTime = (TextView) findViewById(R.id.music_time);
        mTimeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking happens only when the thumb is released; intermediate progress changes are
            // ignored.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mediaPlayer.setCurrentPosition(seekBar.getProgress());
            }
        });
        play = (ImageView) findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When not playing, start() runs before the list is reloaded. If the list is
                // empty, no track is loaded and the icon stays as it was.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_on));
                } else {
                    mediaPlayer.start();
                    getFiles();
                    if (files != null && files.size() > 0) {
                        // play() loads the track at currentPosition from the beginning rather than
                        // resuming the previous position.
                        play(Uri.parse(files.get(currentPosition).getPath()));
                        nusicNameText.setText(files.get(currentPosition).getName());
                        play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_off));
                    }

                }
            }
        });
        Intent service = new Intent(this, RecordingService.class);
        progressBar4 = (ProgressBar) findViewById(R.id.progressBar4);
        playLive = (ImageView) findViewById(R.id.play_live);
        // The first tap starts a new capture thread on this activity's run() plus a MediaRecorder
        // for the level bar. The next tap clears thread and isAlive, which ends the loop, and
        // stops the recorder.
        playLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (thread == null) {
                    thread = new Thread(MusicEffectOneActivity.this);
                    isAlive = true;
                    thread.start();

                    startRecord();
                    playLive.setImageDrawable(getResources().getDrawable(R.mipmap.effect_off));
                } else {
                    isAlive = false;
                    thread = null;
                    stopRecord();
                    playLive.setImageDrawable(getResources().getDrawable(R.mipmap.effect_on));
                }


            }
        });
        colorView = findViewById(R.id.color_view);
        nusicNameText = findViewById(R.id.music_name);
        playModeImg = findViewById(R.id.play_mode);
        // Each tap advances the mode one step in the cycle and then refreshes the icon.
        playModeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (playMode) {
                    case ORDER_PLAY_MODE:
                        //顺序切换到随机
                        playMode = RANDOM_PLAY_MODE;
                        break;
                    case RANDOM_PLAY_MODE:
                        //随机切换到列表
                        playMode = LIST_PLAY_MODE;
                        break;
                    case LIST_PLAY_MODE:
                        //列表切换到单曲
                        playMode = SINGLE_PLAY_MODE;
                        break;
                    case SINGLE_PLAY_MODE:
                        //单曲切换到顺序
                        playMode = ORDER_PLAY_MODE;
                        break;
                }

                setPlayOrderState();
            }
        });
        // Starts the one-second progress timer; it keeps re-posting until onDestroy removes it.
        handler.postDelayed(mRunnable, 1000);
    }


    /**
     * 开始或停止录音
     *
     * @param start true 开始，false 停止
     */
    public void onRecord(boolean start) {
        // The same Intent, with a saveFlag extra of "1", is used both to start and to stop
        // RecordingService.
        Intent intent = new Intent(this, RecordingService.class);
        intent.putExtra("saveFlag", "1");
        if (start) {
            // 开始录音
            startService(intent);
        } else {
            // 停止录音
            stopService(intent);
            // Only the stop path clears the keep-screen-on flag; nothing here sets it.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * isInit is reset so the Visualizer and Equalizer are rebuilt for the new track. The state
     * listener is registered again on every call, and it carries the auto-advance logic.
     */
    private void play(Uri path) {
        isInit = false;
        mediaPlayer.play(path);
        mediaPlayer.setPlayStateListener(new MyMediaPlayer.PlayStateListener() {
            @Override
            public void onStateChange(MyMediaPlayer.PlayState playState) {
                Log.v("state", playState + "");
                state = playState;
                // Effects are attached on STATE_PLAYING because they need the player's session id;
                // isInit keeps repeated PLAYING reports from rebuilding them.
                if (playState == MyMediaPlayer.PlayState.STATE_PLAYING) {
                    initVisualizer();
                } else if (playState == MyMediaPlayer.PlayState.STATE_IDLE) {
                    if (files != null) {
                        switch (playMode) {
                            // In order mode, the index stops at the last entry. With 3 tracks at
                            // index 2, it stays at 2 and that track plays again.
                            case ORDER_PLAY_MODE:
                                //顺序播放
                                if (currentPosition < files.size() - 1) {
                                    currentPosition++;
                                }
                                break;
                            // Picks any index from 0 to size − 1, including the current one.
                            case RANDOM_PLAY_MODE:
                                //随机播放

                                currentPosition = (int) ((Math.random() * files.size()));

                                break;
                            // Single mode keeps the index, so the same track repeats.
                            case SINGLE_PLAY_MODE:
                                break;
                            // In list mode, the index wraps. With 3 tracks at index 2, it moves to
                            // 0.
                            case LIST_PLAY_MODE:
                                //列表循环，到末尾后回到第一首
                                if (currentPosition < files.size() - 1) {
                                    currentPosition++;
                                } else {
                                    currentPosition = 0;
                                }

                                break;
                        }

                        play(Uri.parse(files.get(currentPosition).getPath()));
                        nusicNameText.setText(files.get(currentPosition).getName());
                    }


                } else if (playState == MyMediaPlayer.PlayState.STATE_PAUSE) {
                    play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_on));
                }
            }
        });
    }

    /**
     * 设置播放顺序状态
     */
    private void setPlayOrderState() {
        // Maps each play mode to its icon; this runs only after the mode-cycle tap.
        switch (playMode) {
            case ORDER_PLAY_MODE:
                playModeImg.setImageResource(R.drawable.play_three);
                break;
            case RANDOM_PLAY_MODE:
                playModeImg.setImageResource(R.drawable.play_four);
                break;
            case LIST_PLAY_MODE:
                playModeImg.setImageResource(R.drawable.play_two);
                break;
            case SINGLE_PLAY_MODE:
                playModeImg.setImageResource(R.drawable.play_one);
                break;
        }
    }

    /**
     * Attaches an Equalizer and a Visualizer to the player's audio session so FFT frames reach
     * dataCaptureListener. Old instances are released first, so only one of each stays attached.
     */
    private void initVisualizer() {
        Log.v("initVisualizer", isInit + "");

        if (isInit) {
            return;
        }
        isInit = true;

        // A new converter is created for each track.
        audioVisualConverter = new AudioVisualConverter();
        /**
         * 获取频域波形数据和采样率
         * */

        try {
            int mediaPlayerId = MyMediaPlayer.getInstance().getMediaPlayerId();
            if (mEqualizer != null) {
                mEqualizer.release();
            }
            // Priority 0 on the player's session; the Equalizer is enabled with its default band
            // settings.
            mEqualizer = new Equalizer(0, mediaPlayerId);
            mEqualizer.setEnabled(true);
            if (visualizer != null) {
                visualizer.release();
            }
            visualizer = new Visualizer(mediaPlayerId);
            Log.i(TAG, "mediaPlayerId: %s" + mediaPlayerId);
            // Uses the largest capture size the platform allows for the finest FFT resolution.
            int captrueSize = Visualizer.getCaptureSizeRange()[1];
            // getMaxCaptureRate is in millihertz, so this requests one third of the fastest update
            // rate.
            int rate = Visualizer.getMaxCaptureRate() / 3;
            Log.d(TAG, "精度: %s" + captrueSize);
            Log.d(TAG, "刷新频率: %s" + rate);

            visualizer.setCaptureSize(captrueSize);
            // Both waveform and FFT capture are requested, but only the FFT callback feeds the
            // view.
            visualizer.setDataCaptureListener(dataCaptureListener, rate, true, true);
            visualizer.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED);
            visualizer.setEnabled(true);
        } catch (Exception e) {
            // Any failure, such as a missing audio-session permission or an invalid session,
            // clears isInit so the next STATE_PLAYING retries.
            isInit = false;
            Log.v("initVisualizer", e.getMessage() + "");

        }

    }

    private Dialog addVideoDialog;

    /**
     * Builds the add-track sheet once. Its options are the audio picker (after permissions), the
     * transfer screen, the recorder screen, and MediaActivity for request code 1. Each option
     * dismisses the sheet first.
     */
    private void initAddVideoDialog() {
        addVideoDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.add_video_dialog, null);

        addVideoDialog.setContentView(view);
        view.findViewById(R.id.control).setOnClickListener(v -> {
            addVideoDialog.dismiss();
            requestPermission();
        });
        view.findViewById(R.id.manager).setOnClickListener(v -> {

            addVideoDialog.dismiss();
            startActivity(new Intent(this, ComputerTransmissionActivity.class));
        });
        view.findViewById(R.id.record).setOnClickListener(v -> {
            addVideoDialog.dismiss();
            JumpActivityUtils.JumpToActivity(this, RecordAudioActivity.class, false);
        });
        view.findViewById(R.id.dismissGroup).setOnClickListener(v -> {
            addVideoDialog.dismiss();
            Intent intent = new Intent(MusicEffectOneActivity.this, MediaActivity.class);
            // MediaActivity is expected to return result code 3 with an int "result" index, which
            // onActivityResult plays.
            startActivityForResult(intent, 1);
        });


        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> addVideoDialog.dismiss());
    }

    /**
     * Window settings are applied on every show: pinned to the bottom, full width, wrap-content
     * height.
     */
    public void showAddVideoDialog() {
        Window window = addVideoDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//显示在底部
        //设置dialog弹出时的动画效果，从屏幕底部向上弹出
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        addVideoDialog.show();
    }

    /**
     * The permissions requested depend on API level. From API 33 (TIRAMISU) on, it asks for
     * READ_MEDIA_AUDIO and RECORD_AUDIO; below that, external storage read and write. Only a grant
     * opens the picker.
     */
    private void requestPermission() {
        Log.v("version", Build.VERSION.SDK_INT + "");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Acp.getInstance(this).request(new AcpOptions.Builder()
                            //读写跟录音权限
                            .setPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO)
                            .setDeniedMessage(getResources().getString(R.string.DEF_DENIED_MESSAGE))
                            .setDeniedCloseBtn(getResources().getString(R.string.DEF_DENIED_CLOSE_BTN_TEXT))
                            .setDeniedSettingBtn(getResources().getString(R.string.DEF_DENIED_SETTINGS_BTN_TEXT))
                            .setRationalMessage(getResources().getString(R.string.DEF_RATIONAL_MESSAGE))
                            .setRationalBtn(getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT))
                            .build(), new AcpListener() {
                        @Override
                        public void onGranted() {
                            showAlbum();
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            // On API 33 and above, denied permissions are only logged; the user
                            // gets no further prompt from this code.
                            if (permissions != null && permissions.size() > 0) {
                                for (int i = 0; i < permissions.size(); i++) {
                                    Log.v("onDenied", "缺少必要权限" + permissions.get(i) + Build.VERSION.SDK_INT);
                                }

                            }
                        }
                    });
        } else {
            // Below API 33, a denial does nothing at all.
            Acp.getInstance(this).request(new AcpOptions.Builder()
                            //读写权限
                            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .setDeniedMessage(getResources().getString(R.string.DEF_DENIED_MESSAGE))
                            .setDeniedCloseBtn(getResources().getString(R.string.DEF_DENIED_CLOSE_BTN_TEXT))
                            .setDeniedSettingBtn(getResources().getString(R.string.DEF_DENIED_SETTINGS_BTN_TEXT))
                            .setRationalMessage(getResources().getString(R.string.DEF_RATIONAL_MESSAGE))
                            .setRationalBtn(getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT))
                            .build(), new AcpListener() {
                        @Override
                        public void onGranted() {
                            showAlbum();
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                        }
                    });
        }


    }

    private void showAlbum() {
        Log.v("showAlbum", "showAlbum");

        // Audio only, with no camera entry and a single selection; request code 188 is matched in
        // onActivityResult.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofAudio())
                .isDisplayCamera(false)
                .setMaxSelectNum(1)
                .forResult(188);
    }

    /**
     * Handles two requests. Code 188 comes from the picker and adds the chosen file to the stored
     * list before playing it. Code 1 with result 3 comes from MediaActivity and plays the returned
     * index from files, as last loaded by getFiles.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("resultCode", resultCode + "");
        Log.v("requestCode", requestCode + "");
        if (requestCode == 188 && data != null) {
            List<LocalMedia> list = PictureSelector.obtainSelectorList(data);
            if (list != null && list.size() > 0) {

                LocalMedia localMedia = list.get(0);
                if (localMedia != null) {
                    AudioData audioData = new AudioData();
                    audioData.setName(localMedia.getFileName());
                    // The stored entry keeps the real path, while playback below uses getPath; the
                    // two values come from different getters.
                    audioData.setPath(localMedia.getRealPath());
                    AudioUtil.addAudioData(uuid, audioData);
                    // The picked track plays at once, but currentPosition is not moved to it, so
                    // auto-advance continues from the previous index.
                    play(Uri.parse(localMedia.getPath()));
                    nusicNameText.setText(localMedia.getFileName());
                    play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_off));
                }
                Log.v("tag", localMedia.getRealPath());

            }
        }
        if (requestCode == 1 && resultCode == 3) {
            // -1 is the default when the extra is missing and means nothing is played.
            int result=data.getIntExtra("result",-1);
            if (result!=-1){
                currentPosition=result;
                play(Uri.parse(files.get(result).getPath()));
                nusicNameText.setText(files.get(currentPosition).getName());
                play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_off));
            }

        }
    }


    /**
     * 使用扬声器播放录音
     */
    private void setOutSpeark() {
        // Unmutes the microphone, routes hardware volume keys to the music stream, and puts audio
        // in normal mode.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(false);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Capture-thread body. It reads PCM in chunks of the minimum buffer size, builds a 0–64
     * magnitude frame for the AudioView, logs a dB level, and paces itself at about ten frames a
     * second.
     */
    @Override
    public void run() {
        int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        // Without RECORD_AUDIO the thread returns at once. The thread field stays set, so the next
        // playLive tap takes the stop branch.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                sampleRateInHz, channelConfig, audioFormat, bufferSize);
        audioRecord = record;
        record.startRecording();
        // The identity check covers a quick stop and restart: the old thread sees that thread now
        // points at a new Thread and exits, even though isAlive was set back to true.
        while (isAlive && thread == Thread.currentThread()) {
            // A new buffer is allocated on every pass, because the one passed to setWaveData is
            // overwritten in place.
            byte buffer[] = new byte[bufferSize];
            int length = record.read(buffer, 0, buffer.length);
            long v = 0;
            // 将 buffer 内容取出，进行平方和运算
            for (int i = 0; i + 1 < buffer.length; i += 2) {
                // Low byte masked, high byte shifted with its sign. Bytes 0x10, 0xFF give
                // 0xFFFFFF10, which as a short is −240; |−240| >> 9 = 0, while 16000 >> 9 = 31.
                short s = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                // Each 16-bit little-endian sample is squared and summed into a long for the level figure.
                v += (long) s * s;
                // Stores the magnitude scaled to 0–64 for display in both bytes of the sample.
                buffer[i] = (byte) (Math.abs((int) s) >> 9);
                buffer[i + 1] = buffer[i];
            }
            // The frame is handed over before the level is computed; both bytes of each sample
            // hold the same magnitude.
            mAudioView.setWaveData(buffer);
            // 平方和除以采样数，得到音量大小。
            double mean = v / (length / 2.0);
            // The mean square goes to decibels. A mean of 1,000,000 gives 10 * 6 = 60; the log
            // line also shows 50 * 60 + 3000 = 6000.
            double volume = 10 * Math.log10(mean);
            Log.v("vol", volume + "," + ((50 * volume) + 3000));
            try {
                // A 100 ms sleep sets the frame rate, and it is also the longest delay before a
                // cleared isAlive is noticed.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached once isAlive is false or this thread is no longer the current capture thread.
        record.stop();
        record.release();
    }

    /**
     * Ungated send of intensity into the last two bytes of Hsi1, with the first hex pair last.
     * These are the same slots showHColor type 1 fills with num * 10.
     */
    public void hsiOne1() {

        InstructData.Hsi1[InstructData.Hsi1.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0, 2)));
        InstructData.Hsi1[InstructData.Hsi1.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2, 4)));

        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi1));
    }

    /**
     * Same as hsiOne1, but skipped whenever ThingUtil.isFastDoubleClick returns true; the slider
     * drag uses this path and the release uses hsiOne1.
     */
    public void hsiOne() {
        if (!ThingUtil.isFastDoubleClick()) {


            InstructData.Hsi1[InstructData.Hsi1.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0, 2)));
            InstructData.Hsi1[InstructData.Hsi1.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2, 4)));

            ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi1));
        }
    }

    /**
     * Gated send of saturation plus InstructData.hue into Hsi2. The hue comes from
     * InstructData.hue, not from singleProgress or the range bar.
     */
    public void hsiTwo() {
        if (!ThingUtil.isFastDoubleClick()) {

            InstructData.Hsi2[InstructData.Hsi2.length - 1] = (byte) InstructData.saturability;
            InstructData.Hsi2[InstructData.Hsi2.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.hue).substring(0, 2)));
            InstructData.Hsi2[InstructData.Hsi2.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.hue).substring(2, 4)));


            ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi2));
        }
    }

    /**
     * Ungated twin of hsiTwo, used on slider release and by the saturation buttons so the last
     * value always goes out.
     */
    public void hsiTwo1() {
        InstructData.Hsi2[InstructData.Hsi2.length - 1] = (byte) InstructData.saturability;
        InstructData.Hsi2[InstructData.Hsi2.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.hue).substring(0, 2)));
        InstructData.Hsi2[InstructData.Hsi2.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.hue).substring(2, 4)));


        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi2));
    }

    /**
     * One recorder is kept across starts. stopRecord and the failure path in startRecord release
     * it and set it to null.
     */
    private MediaRecorder mMediaRecorder;
    String filePath = Environment.getExternalStorageDirectory() + "/SoundRecorder";// 录音文件保存的路径
    /**
     * Set when recording starts and written to the log.
     */
    private long startTime;//开始录音的时间
    private long endTime;//结束录音的时间

    /**
     * 开始录音
     */

    public void startRecord() {
        //通过时间来命名录音文件
        String name = "test_" + System.currentTimeMillis() + ".mp4";
        // The name ends in ".mp4", but the output format below is AMR_NB; the file goes to the app
        // cache directory.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // The MediaRecorder setup calls must stay in this order: source, format, encoder,
            // file, then prepare and start. Otherwise they throw IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置麦克风
            /* ②设置输出格式 */
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            /* ②设置音频文件的编码：AAC/AMR_NB/AMR_MB/Default */
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            /* ②设置输出文件的路径 */
            mMediaRecorder.setOutputFile(getCacheDir() + "/" + name);

            /*
            设置最大录音的时长
             */
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            /* 准备、开始*/
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            // Starts the amplitude polling loop, which keeps going while mMediaRecorder is not
            // null.
            updateMicStatus();
            Log.i("ACTION_START", "startTime" + startTime);
        } catch (IllegalStateException | IOException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            // On failure, the recorder is released and set to null, so updateMicStatus and
            // stopRecord do nothing until the next start.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * A main-thread handler that re-runs updateMicStatus every SPACE milliseconds.
     */
    private final Handler mmHandler = new Handler();
    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * Converts the peak amplitude since the last call into a rough dB figure for progressBar4. It
     * stops re-posting itself once mMediaRecorder is null.
     */
    private void updateMicStatus() {
        if (mMediaRecorder != null) {

            // Integer division by BASE (600). An amplitude of 6000 gives ratio 10 → 30 * log10(10)
            // = 30 dB → progress 90. A peak of 32767 gives ratio 54 → 51 dB → 153.
            int ratio = mMediaRecorder.getMaxAmplitude() / BASE;
            int db = 0;// 分贝
            // A ratio of 0 or 1 leaves db at 0, which also avoids log10 of zero.
            if (ratio > 1) {
                db = (int) (30 * Math.log10(ratio));
            }
            Log.v(TAG, "分贝值：" + db);
            Message msg = new Message();
            msg.what = db * 3;
            mHandler.sendMessage(msg);
            // Re-posts itself after SPACE ms, giving up to about 100 polls a second.
            mmHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    /**
     * BASE is the amplitude divisor in updateMicStatus; SPACE is the polling delay in
     * milliseconds.
     */
    private final int BASE = 600;
    private final int SPACE = 10;// 间隔取样时间

    /**
     * 停止录音
     */
    public void stopRecord() {

        // The null check lets onDestroy and the tab and button handlers call this when no
        // recording was started.
        if (mMediaRecorder == null)
            return;
        // stop() throws when nothing was captured yet, such as right after start; the exception is
        // logged and cleanup still runs.
        try {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Release and set to null in finally, so a failed stop still frees the recorder and
            // the next startRecord builds a new one.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }


}
