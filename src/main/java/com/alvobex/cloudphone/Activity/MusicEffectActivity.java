/*
 * Runs a screen that turns sound into byte commands sent through ThingUtil.publishDpsDevice, from
 * either of two sources chosen by a tab. On the music tab MyMediaPlayer plays tracks from the list
 * AudioUtil keeps for this uuid; once playback reaches STATE_PLAYING, a Visualizer on the player's
 * audio session sends FFT frames to mAudioView. On the live tab a background thread reads the
 * microphone into mAudioView, while a MediaRecorder's amplitude is polled to fill progressBar4.
 * mAudioView reports values back through showHColor, which tints colorView and fills the tail of
 * InstructData.Hsi1 or Hsi2 before publishing. The saturation and intensity controls write the
 * same shared InstructData fields and publish on every change.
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
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements Runnable so the activity itself can be the body of the microphone thread started from
 * playLive.
 */
public class MusicEffectActivity extends BaseActivity implements Runnable{

    /**
     * The four play modes step 0, 1, 2, 3 and back to 0 on each tap of playModeImg. The STATE_IDLE
     * branch of the play listener reads the current mode to choose the next track.
     */
    private final int ORDER_PLAY_MODE = 0;
    //随机播放
    private final int RANDOM_PLAY_MODE = 1;
    //列表循环播放
    private final int LIST_PLAY_MODE = 2;
    //单曲播放
    private final int SINGLE_PLAY_MODE = 3;
    //根据模式选择播放
    private int playMode = 0;

    private ImageView playModeImg;

    /**
     * Holds the recorder created by run; the loop and its cleanup use their own local copy of the
     * same object.
     */
    AudioRecord audioRecord;
    private static final String TAG = MusicEffectActivity.class.getSimpleName();
    /**
     * AudioRecord settings for the live thread: 8000 Hz, one channel and 16-bit samples, so each
     * sample takes two bytes of the read buffer.
     */
    private static final int sampleRateInHz = 8000;
    private static final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private LinearLayout liveLv;
    private LinearLayout musicLv;
    private RadioGroup tabGroup;
    private RadioButton tabRadioBtn1;
    private RadioButton tabRadioBtn2;
    private LinearLayout doubleSeekbarLv;
    private LinearLayout singleSeekbarLv;
    private LinearLayout intLv;
    private RangeSeekBar doubleSeekbar;
    private ImageView add;
    private ImageView minus;
    private SeekBar seekbar;
    private SeekBar seekbar3;
    private ImageView add3;
    private ImageView minus3;
    private TextView ltext;
    private TextView sattext;

    private RadioGroup tabGroupType;
    private RadioButton tab1RadioType;
    private RadioButton tab2RadioType;
    /**
     * Receives the Visualizer callbacks set up in initVisualizer; both waveform and FFT capture
     * are switched on there, but only FFT frames are passed to mAudioView.
     */
    private final Visualizer.OnDataCaptureListener dataCaptureListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
            mAudioView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
            // Hands the frame to mAudioView's message queue so the view is changed through its own
            // thread; frames are dropped whenever ThingUtil.isFastDoubleClick() returns true.
            mAudioView.post(new Runnable() {
                @Override
                public void run() {
                    Log.v("分贝1", "" + samplingRate);
                    if (!ThingUtil.isFastDoubleClick()) {
                        mAudioView.setWaveData(fft);
                    }
                }
            });
        }
    };
    /**
     * Created on the player's session in initVisualizer and released there before each new one,
     * and again in onDestroy.
     */
    private Equalizer mEqualizer;
    private AudioVisualConverter audioVisualConverter;
    private ImageView addVideo;
    private MyMediaPlayer mediaPlayer;
    private ImageView play;
    private ImageView playLive;
    private TextView musicTime;
    private TextView musicTotal;
    private SeekBar mTimeSeekbar;
    private TextView nusicNameText;

    /**
     * True until the music tab is first chosen, which then stops RecordingService once; nothing
     * sets it back to true.
     */
    private boolean mStartRecording = true;

    private View colorView;

    /**
     * Runs mRunnable, the once-a-second refresh of the time bar and the two time labels.
     */
    Handler handler = new Handler();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == MyMediaPlayer.PlayState.STATE_PLAYING) {
                try {
                    if (mediaPlayer != null) {
                        int position = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();
                        mTimeSeekbar.setProgress(position);
                        mTimeSeekbar.setMax(duration);
                        musicTime.setText(parseTime(position));
                        musicTotal.setText(parseTime(duration));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Re-posts itself every 1000 ms whatever the state, so polling runs from initView
            // until onDestroy.
            handler.postDelayed(mRunnable, 1000);
        }
    };

    /**
     * Track list for this uuid, reloaded from AudioUtil in onResume, before playing from the play
     * button, and when a picked file is added; currentPosition indexes into it.
     */
    private List<AudioData> audioDatas = new ArrayList<>();

    //当前播放在第几首
    private int currentPosition = 0;
    private AudioView mAudioView;

    /**
     * 1 or 2 as chosen by tabGroupType; showHColor uses it to pick the Hsi1 or Hsi2 command.
     */
    private int type = 1;

    /**
     * Takes milliseconds and prints minutes and seconds, with hours in front from one hour on,
     * e.g. 83000 gives "01:23".
     */
    private String parseTime(int mesc){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // Formatting in UTC keeps the local zone offset out of the minutes; with a +05:30 zone the
        // 30 minutes would otherwise be added to every time shown.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(mesc);
        // The hour is prefixed separately because "mm:ss" wraps at 60 minutes, e.g. 3723000 ms
        // gives "1:" + "02:03" = "1:02:03".
        return (mesc >= 3600000 ? mesc / 3600000 + ":" : "") + simpleDateFormat.format(date);
    }


    String uuid = "";

    private TextView mBack;
    private TextView mTitle;
    private ImageView mSwitchDevice;
    private Switch mPower;

    private Dialog addVideoDialog;
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_effect);
        // Read before initView because getFiles and the add-track path both pass uuid to
        // AudioUtil.
        uuid = DataUtil.getUuId(MusicEffectActivity.this);
        initView();
        initAddVideoDialog();
    }

    /**
     * Replaces the list object rather than filling it, so any index kept from an earlier list is
     * checked again only by size.
     */
    private void getFiles() {
        audioDatas = AudioUtil.GetAudioData(uuid,MusicEffectActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen returns, so tracks added from MediaActivity,
        // RecordAudioActivity or other screens show up.
        getFiles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Steps run in this order: polling stops, then the mic thread is told to leave its loop
        // (it stops and releases its own AudioRecord), then the MediaRecorder stops, and the
        // Visualizer and Equalizer are released before the player they are attached to.
        handler.removeCallbacks(mRunnable);
        isAlive = false;
        thread = null;
        stopRecord();
        if (visualizer != null) {
            visualizer.release();
        }
        if (mEqualizer != null) {
            mEqualizer.release();
        }
        // 停止播放
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private long startTime, endTime;
    /**
     * Ten minutes in milliseconds (1000 * 60 * 10 = 600000), passed to
     * MediaRecorder.setMaxDuration.
     */
    public static final int MAX_LENGTH = 1000 * 60 * 10;
    private ProgressBar progressBar4;

    private void initView() {
        sattext = findViewById(R.id.sat_text);
        minus3 = findViewById(R.id.minus3);
        add3 = findViewById(R.id.add3);
        seekbar3 = findViewById(R.id.seekbar3);
        // Saturation is reset to 100 whenever the screen opens, whatever value InstructData held
        // before.
        InstructData.saturability = 100;
        seekbar3.setProgress(InstructData.saturability);
        sattext.setText(InstructData.saturability + "");
        // While dragging, each step goes through hsiTwo, which can skip a send; the release calls
        // hsiTwo1, which always sends the final value.
        seekbar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.v("progress", "" + progress);
                InstructData.saturability = progress;
                sattext.setText(InstructData.saturability + "");
                hsiTwo();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hsiTwo1();
            }
        });
        minus3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                if (InstructData.saturability < 100) {
                    InstructData.saturability++;
                    seekbar3.setProgress(InstructData.saturability);
                    sattext.setText(InstructData.saturability + "");
                    hsiTwo1();
                }
            }
        });
        ltext = findViewById(R.id.l_text);
        minus = findViewById(R.id.minus);
        add = findViewById(R.id.add);
        seekbar = findViewById(R.id.seekbar);

        // intensity runs 0 to 1000 and is shown in tenths of a percent, e.g. 735 shows "73.5%".
        ltext.setText(InstructData.intensity / 10.0f + "%");
        seekbar.setProgress(InstructData.intensity);
        // Same pattern as the saturation bar: hsiOne may skip sends during the drag, and hsiOne1
        // on release always sends.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                InstructData.intensity = progress;
                ltext.setText(InstructData.intensity / 10.0f + "%");
                hsiOne();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hsiOne1();
            }
        });
        // These buttons call hsiOne1 after setProgress, which also fires the seekbar listener and
        // so hsiOne.
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InstructData.intensity > 0) {
                    InstructData.intensity--;
                    seekbar.setProgress(InstructData.intensity);
                    ltext.setText(InstructData.intensity / 10.0f + "%");
                    hsiOne1();
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons keep intensity within 0 to 1000 and saturability (above) within 0 to
                // 100; the seekbars' own ranges come from the layout.
                if (InstructData.intensity < 1000) {
                    InstructData.intensity++;
                    seekbar.setProgress(InstructData.intensity);
                    ltext.setText(InstructData.intensity / 10.0f + "%");
                    hsiOne1();
                }
            }
        });

        // A shared instance from MyMediaPlayer.getInstance, which is also where initVisualizer
        // gets the session id.
        mediaPlayer = MyMediaPlayer.getInstance();
        doubleSeekbarLv = findViewById(R.id.double_Seekbar_lv);
        singleSeekbarLv = findViewById(R.id.single_Seekbar_lv);
        singleSeekbar = findViewById(R.id.single_Seekbar);
        doubleSeekbar = findViewById(R.id.double_Seekbar);
        // The single bar's top value becomes the hue, and Hsi2 is sent at once, with no
        // isFastDoubleClick check.
        singleSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar rangeSeekBar, Number minValue, Number maxValue) {
                // The cast expects the bar to report Integer values; any other Number type would
                // throw ClassCastException.
                InstructData.hue = singleProgress = (Integer) maxValue;
                // Hsi2 layout as written here and in hsiTwo: last byte is saturability, and the
                // two bytes before it hold the first and last two characters of
                // InstructData.hex10To16Four(hue), each converted by hexadecimal16Conversion.
                InstructData.Hsi2[InstructData.Hsi2.length - 1] = (byte) InstructData.saturability;
                InstructData.Hsi2[InstructData.Hsi2.length - 2] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(singleProgress).substring(0, 2)) + "");
                InstructData.Hsi2[InstructData.Hsi2.length - 3] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(singleProgress).substring(2, 4)) + "");
                ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi2));
            }
        });
        // The double bar only stores its ends; showHColor maps each reported value into that hue
        // range when type is 2.
        doubleSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar rangeSeekBar, Number minValue, Number maxValue) {
                doubleProgressStart = (Integer) minValue;
                doubleProgressEnd = (Integer) maxValue;
            }
        });
        intLv = findViewById(R.id.int_lv);
        tabGroupType = findViewById(R.id.tab_group_type);
        tab1RadioType = findViewById(R.id.tab1_radio_type);
        tab2RadioType = findViewById(R.id.tab2_radio_type);
        // Type 1 shows only the single hue bar; type 2 shows the hue range bar together with the
        // intensity controls.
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
        // Both branches set powerflag and then call ThingUtil.power(), which reads the flag.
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
        // This runs after the listener is attached, and CompoundButton fires only on a change, so
        // a stored flag of 1 turns the switch on and calls ThingUtil.power() once; a flag of 0 on
        // an unchecked switch calls nothing.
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
        // Checked before the group listener is set, so the live tab opens without running its
        // switch branch.
        tabRadioBtn1.setChecked(true);
        // Choosing one tab tears down the other's activity: the live tab pauses the player and
        // ends a running mic thread and recorder, and the music tab stops RecordingService the
        // first time it is chosen.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.tab1_radio:
                        liveLv.setVisibility(View.VISIBLE);
                        musicLv.setVisibility(View.GONE);
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                        play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_on));
                        // A non-null thread means the mic loop is running; clearing isAlive and
                        // thread ends its loop, and stopRecord ends the MediaRecorder.
                        if (thread != null) {
                            isAlive = false;
                            thread = null;
                            stopRecord();
                            playLive.setImageDrawable(getResources().getDrawable(R.mipmap.effect_on));
                        }
                        break;
                    case R.id.tab2_radio:
                        // onRecord(false) stops RecordingService and clears FLAG_KEEP_SCREEN_ON;
                        // the flag makes this happen only on the first switch to the music tab.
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
        DisplayMetrics displayCenter = getResources().getDisplayMetrics();
        int widthPixels = displayCenter.widthPixels;
        LinearLayout.LayoutParams Parames = (LinearLayout.LayoutParams) mAudioView.getLayoutParams();
        // Height is set in raw pixels: 360 for screens at least 960 px wide and 380 for narrower
        // ones.
        if (widthPixels >= 960) {
            Parames.height = 360;
        } else {
            Parames.height = 380;
        }
        mAudioView.setLayoutParams(Parames);
        mAudioView.setStyle(AudioView.ShowStyle.STYLE_HOLLOW_LUMP, AudioView.ShowStyle.STYLE_NOTHING);
        // Called by mAudioView with a level; it tints colorView to match and publishes the command
        // for the current type.
        mAudioView.setOnHsvShowListening(new AudioView.OnHsvShowListening() {
            @Override
            public void showHColor(float value) {
                String skydida = String.valueOf(value);
                // Keeps the text before the last dot to get the integer part, e.g. 57.3f gives
                // "57.3" and then 57.
                String b = skydida.substring(0, skydida.lastIndexOf("."));
                int num = Integer.valueOf(b);
                Log.v("showH", "num:" + num + ",type:" + type);
                switch (type) {
                    case 1:
                        // Type 1: hue from the single bar, saturation as saturability/100, and
                        // brightness as num/100, e.g. num 57 gives 0.57.
                        float[] hsv = new float[]{0.0f, 100.0f, 1.0f};
                        hsv[0] = singleProgress;
                        hsv[1] = InstructData.saturability / 100f;
                        hsv[2] = num / 100f;
                        colorView.setBackgroundColor(Color.HSVToColor(hsv));
                        // Hsi1 gets num * 10 (570 for num 57) in its last two bytes, laid out as
                        // in hsiOne1.
                        InstructData.Hsi1[InstructData.Hsi1.length - 1] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(num * 10).substring(0, 2)) + "");
                        InstructData.Hsi1[InstructData.Hsi1.length - 2] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(num * 10).substring(2, 4)) + "");
                        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi1));
                        break;
                    case 2:
                        float[] hsv1 = new float[]{0.0f, 100.0f, 1.0f};
                        // Linear map of num over the chosen hue range with integer maths, e.g.
                        // start 100, end 300, num 90 gives 100 + 200 * 90 / 360 = 150.
                        int hColor = doubleProgressStart + (doubleProgressEnd - doubleProgressStart) * num / 360;
                        hsv1[0] = hColor;
                        hsv1[1] = InstructData.saturability / 100f;
                        // Brightness here comes from the intensity bar (0 to 1000 scaled to 0 to
                        // 1), not from the sound level.
                        hsv1[2] = InstructData.intensity / 1000f;
                        Log.v("showHColor", "" + hColor);
                        colorView.setBackgroundColor(Color.HSVToColor(hsv1));
                        // Same Hsi2 layout as the single bar's listener, with the mapped hue in
                        // place of singleProgress.
                        InstructData.Hsi2[InstructData.Hsi2.length - 1] = (byte) InstructData.saturability;
                        InstructData.Hsi2[InstructData.Hsi2.length - 2] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(hColor).substring(0, 2)) + "");
                        InstructData.Hsi2[InstructData.Hsi2.length - 3] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(hColor).substring(2, 4)) + "");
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
        mTimeSeekbar = findViewById(R.id.time_seekbar);
        musicTotal = findViewById(R.id.music_total);
        musicTime = findViewById(R.id.music_time);
        // The time bar's maximum is set to the duration by mRunnable, so progress is already in
        // milliseconds when it is passed to setCurrentPosition on release.
        mTimeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mediaPlayer.setCurrentPosition(seekBar.getProgress());
            }
        });
        play = findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only swaps the icon; resuming reloads the list and restarts the track at
                // currentPosition through play(), which also resets the visualizer.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_on));
                } else {
                    mediaPlayer.start();
                    // Reloaded just before indexing; an empty or null list leaves the icon
                    // unchanged.
                    getFiles();
                    if (audioDatas != null && audioDatas.size() > 0) {
                        play(Uri.parse(audioDatas.get(currentPosition).getPath()));
                        nusicNameText.setText(audioDatas.get(currentPosition).getName());
                        play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_off));
                    }
                }
            }
        });

        new Intent(this, RecordingService.class);
        progressBar4 = findViewById(R.id.progressBar4);
        playLive = findViewById(R.id.play_live);
        playLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // thread doubles as the on/off state: null means idle, so a tap starts a new mic
                // thread together with the MediaRecorder level meter.
                if (thread == null) {
                    thread = new Thread(MusicEffectActivity.this);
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
        // Cycles order, random, list, single and back to order, then updates the icon.
        playModeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (playMode) {
                    case ORDER_PLAY_MODE:
                        playMode = RANDOM_PLAY_MODE;
                        break;
                    case RANDOM_PLAY_MODE:
                        playMode = LIST_PLAY_MODE;
                        break;
                    case LIST_PLAY_MODE:
                        playMode = SINGLE_PLAY_MODE;
                        break;
                    case SINGLE_PLAY_MODE:
                        playMode = ORDER_PLAY_MODE;
                        break;
                }
                setPlayOrderState();
            }
        });
        // First post of the refresh loop; mRunnable reposts itself from then on.
        handler.postDelayed(mRunnable, 1000);
    }

    private boolean isInit = false;

    /**
     * Static, so it outlives this activity and a new instance starts with the last state the
     * listener recorded.
     */
    private static MyMediaPlayer.PlayState state = MyMediaPlayer.PlayState.STATE_IDLE;

    /**
     * Starts the track and replaces the state listener. Each later STATE_IDLE moves to a track
     * chosen by playMode and calls play again, so playback keeps running on its own.
     */
    private void play(Uri uri) {
        // Cleared so the next STATE_PLAYING builds a fresh Equalizer and Visualizer on the
        // player's current session.
        isInit = false;
        mediaPlayer.play(uri);
        mediaPlayer.setPlayStateListener(new MyMediaPlayer.PlayStateListener() {
            @Override
            public void onStateChange(MyMediaPlayer.PlayState playState) {
                Log.v("onStateChange", "" + playState);
                // Stored for mRunnable, which refreshes the time bar only while this is
                // STATE_PLAYING.
                state = playState;
                if (playState == MyMediaPlayer.PlayState.STATE_PLAYING) {
                    initVisualizer();
                } else if (playState == MyMediaPlayer.PlayState.STATE_IDLE) {
                    if (audioDatas != null) {
                        switch (playMode) {
                            case LIST_PLAY_MODE:
                                // With three tracks at index 2, list mode wraps to 0, order mode
                                // stays at 2 and plays it again, single mode stays put, and random
                                // picks any index from 0 to 2.
                                if (currentPosition < audioDatas.size() - 1) {
                                    currentPosition++;
                                } else {
                                    currentPosition = 0;
                                }
                                break;
                            case SINGLE_PLAY_MODE:
                                break;
                            case RANDOM_PLAY_MODE:
                                // Math.random() is below 1, so the product truncates to 0 ..
                                // size-1 and can repeat the track that just ended.
                                currentPosition = (int) (Math.random() * audioDatas.size());
                                break;
                            case ORDER_PLAY_MODE:
                                if (currentPosition < audioDatas.size() - 1) {
                                    currentPosition++;
                                }
                                break;
                        }
                        play(Uri.parse(audioDatas.get(currentPosition).getPath()));
                        nusicNameText.setText(audioDatas.get(currentPosition).getName());
                    }
                } else if (playState == MyMediaPlayer.PlayState.STATE_PAUSE) {
                    play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_on));
                }
            }
        });
    }

    /**
     * Maps each mode to its icon; only called after a tap changes the mode.
     */
    private void setPlayOrderState() {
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


    private Visualizer visualizer;

    /**
     * Attaches an Equalizer and a Visualizer to the player's audio session; FFT frames then reach
     * dataCaptureListener at the rate chosen below.
     */
    private void initVisualizer() {
        // Guards against rebuilding on every STATE_PLAYING; play() clears the flag for each new
        // track.
        if (isInit) {
            return;
        }
        isInit = true;
        audioVisualConverter = new AudioVisualConverter();
        Log.d(TAG, "initVisualizer()" + TAG);
        try {
            // 获得播放器的sessionid
            int id = MyMediaPlayer.getInstance().getMediaPlayerId();
            if (mEqualizer != null)
                mEqualizer.release();
            // Priority 0 on the player's session; enabled so the session's audio effect chain is
            // active.
            mEqualizer = new Equalizer(0, id);
            mEqualizer.setEnabled(true);
            Log.i(TAG, "mediaPlayerId: %s" + id);

            if (visualizer != null)
                visualizer.release();
            // 创建visualizer
            visualizer = new Visualizer(id);
            // Uses the largest capture size the device allows, which gives the view the most FFT
            // points per frame.
            int captureSize = Visualizer.getCaptureSizeRange()[1];
            // A third of the highest capture rate, in the milliHertz unit Visualizer uses, to
            // limit how often frames are posted to the view.
            int captureRate = Visualizer.getMaxCaptureRate() / 3;
            Log.d(TAG, "精度: %s" + captureSize);
            Log.d(TAG, "刷新频率: %s" + captureRate);
            visualizer.setCaptureSize(captureSize);
            // The two flags turn on waveform and FFT capture.
            visualizer.setDataCaptureListener(dataCaptureListener, captureRate, true, true);
            visualizer.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED);
            visualizer.setEnabled(true);
        } catch (Exception e) {
            // Clearing the flag lets the next STATE_PLAYING try again after a failure, for example
            // when the session cannot be opened.
            isInit = false;
        }
    }

    /**
     * Built once in onCreate; each button dismisses the dialog before its action, which may be
     * picking a file, opening a transfer screen, recording, or choosing from MediaActivity under
     * request code 1.
     */
    private void initAddVideoDialog() {
        addVideoDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.add_video_dialog, null);
        addVideoDialog.setContentView(view);
        addVideoDialog.findViewById(R.id.control).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVideoDialog.dismiss();
                requestPermission();
            }
        });
        addVideoDialog.findViewById(R.id.manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVideoDialog.dismiss();
                startActivity(new Intent(MusicEffectActivity.this, ComputerTransmissionActivity.class));
            }
        });
        addVideoDialog.findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVideoDialog.dismiss();
                //录音
                JumpActivityUtils.JumpToActivity(MusicEffectActivity.this, RecordAudioActivity.class, false);

            }
        });
        addVideoDialog.findViewById(R.id.dismissGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVideoDialog.dismiss();
                Intent intent = new Intent(MusicEffectActivity.this,MediaActivity.class);
                startActivityForResult(intent,1);
            }
        });
        addVideoDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVideoDialog.dismiss();
            }
        });
    }

    /**
     * Window settings are applied on every show: full width, wrap height, anchored to the bottom
     * with the menu animation.
     */
    public void showAddVideoDialog() {
        Window window = addVideoDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addVideoDialog.show();
    }

    private void requestPermission() {
        Log.v("version", "" + Build.VERSION.SDK_INT);
        // From API 33 (TIRAMISU) audio reads need READ_MEDIA_AUDIO; older versions ask for the
        // external storage pair. Both paths open the gallery only when granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Acp.getInstance(MusicEffectActivity.this).request(new AcpOptions.Builder()
                    .setPermissions(Manifest.permission.READ_MEDIA_AUDIO)
                    .setDeniedMessage(getResources().getString(R.string.DEF_DENIED_MESSAGE))
                    .setDeniedCloseBtn(getResources().getString(R.string.DEF_DENIED_CLOSE_BTN_TEXT))
                    .setDeniedSettingBtn(getResources().getString(R.string.DEF_DENIED_SETTINGS_BTN_TEXT))
                    .setRationalMessage(getResources().getString(R.string.DEF_RATIONAL_MESSAGE))
                    .setRationalBtn(getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT)).build(), new AcpListener() {
                @Override
                public void onGranted() {
                    showAlbum();
                }

                @Override
                public void onDenied(List<String> permissions) {
                    if (permissions != null && permissions.size() > 0) {
                        for (int i = 0; i < permissions.size(); i++) {
                            Log.v("onDenied", "缺少必要权限" + permissions.get(i) + Build.VERSION.SDK_INT);
                        }
                    }
                }
            });
        } else {
            Acp.getInstance(MusicEffectActivity.this).request(new AcpOptions.Builder()
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setDeniedMessage(getResources().getString(R.string.DEF_DENIED_MESSAGE))
                    .setDeniedCloseBtn(getResources().getString(R.string.DEF_DENIED_CLOSE_BTN_TEXT))
                    .setDeniedSettingBtn(getResources().getString(R.string.DEF_DENIED_SETTINGS_BTN_TEXT))
                    .setRationalMessage(getResources().getString(R.string.DEF_RATIONAL_MESSAGE))
                    .setRationalBtn(getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT)).build(), new AcpListener() {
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

    //加载相册
    private void showAlbum() {
        Log.v("showAlbum", "showAlbum");
        // Audio only, no camera entry, one file at most; 188 is the request code onActivityResult
        // matches.
        PictureSelector.create(MusicEffectActivity.this).openGallery(SelectMimeType.ofAudio()).isDisplayCamera(false).setMaxSelectNum(1).forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("resultCode", "" + resultCode);
        Log.v("requestCode", "" + requestCode);
        // The picked file is stored by its real path and becomes the current track, played by the
        // path it is stored under (a name already saved keeps its entry).
        if (requestCode == 188 && data != null) {
            // Only the first picked item is used; setMaxSelectNum(1) allows no more.
            List<LocalMedia> mediaList = PictureSelector.obtainSelectorList(data);
            if (mediaList != null && mediaList.size() > 0) {
                LocalMedia media = mediaList.get(0);
                if (media != null) {
                    AudioData data1 = new AudioData();
                    data1.setName(media.getFileName());
                    data1.setPath(media.getRealPath());
                    audioDatas = AudioUtil.addAudioData(uuid, data1);
                    // Picks the last entry whose name matches, so the track's position in the
                    // stored list is used.
                    for (int i = 0; i < audioDatas.size(); i++) {
                        if (data1.getName().equals(audioDatas.get(i).getName())) {
                            currentPosition = i;
                        }
                    }
                    play(Uri.parse(audioDatas.get(currentPosition).getPath()));
                    nusicNameText.setText(media.getFileName());
                    play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_off));
                }
                Log.v("tag", media.getRealPath());
            }
        }
        // Result from MediaActivity (request code 1) when it returns result code 3, carrying the
        // chosen list index under "result"; -1 means no choice.
        if ((requestCode == 1) && (resultCode == 3)){
            int result = data.getIntExtra("result",-1);

            if(result != -1) {
                currentPosition = result;
                play(Uri.parse(audioDatas.get(result).getPath()));
                nusicNameText.setText(audioDatas.get(currentPosition).getName());
                play.setImageDrawable(getResources().getDrawable(R.mipmap.effect_off));
            }
        }

    }

    /**
     * true starts RecordingService with saveFlag "1"; false stops it and drops the keep-screen-on
     * flag.
     */
    public void onRecord(boolean start) {
        // 开启或停止录音服务
        Intent intent = new Intent(this, RecordingService.class);
        intent.putExtra("saveFlag","1");
        if (start) {
            startService(intent);
        } else {
            stopService(intent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Both are volatile because the UI thread writes them and the mic thread reads them in its
     * loop condition.
     */
    private volatile Thread thread = null;
    private volatile boolean isAlive = true;
    /**
     * Created on the thread that builds the activity, so updateMicStatus's messages set
     * progressBar4 on that thread; msg.what is the bar value.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                progressBar4.setProgress(msg.what);
            }
        }
    };

    private void setOutSpeark() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(false);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 设置音频模式
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }


    /**
     * Body of the microphone thread. It samples at 8000 Hz, mono, 16-bit PCM until isAlive is
     * cleared or thread no longer refers to it, then stops and releases its AudioRecord. It
     * returns at once, without recording, if RECORD_AUDIO
     * is not granted.
     */
    @Override
    public void run() {
        //获取缓冲区大小
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // The buffer size is computed first, but nothing is allocated if the permission is
        // missing.
        if (ActivityCompat.checkSelfPermission(MusicEffectActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        //创建AudioRecord对象
        AudioRecord audioRecord = this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        //开始录音
        audioRecord.startRecording();
        // Checking thread against the current thread means that toggling playLive off and on again
        // makes the old loop exit even though isAlive is true once more.
        while (isAlive && thread == Thread.currentThread()) {
            // A new buffer each pass, because the view keeps the array it is given and this loop
            // overwrites its contents.
            byte[] buffer = new byte[bufferSizeInBytes];
            //读入数据
            int read = audioRecord.read(buffer, 0, buffer.length);
            long v = 0;
            // 将 buffer 内容取出，进行平方和运算，并将采样取绝对值减半用于波形显示
            for (int i = 0; i + 1 < buffer.length; i += 2) {
                // The energy sum runs over 16-bit little-endian samples. Each sample's magnitude
                // is scaled to 0..64 for the wave view and stored in both of its bytes.
                short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                v += (long) sample * sample;
                buffer[i] = (byte) (Math.abs((int) sample) >> 9);
                buffer[i + 1] = buffer[i];
            }
            mAudioView.setWaveData(buffer);
            // 平方和除以采样数，得到音量大小。
            double mean = v / (read / 2.0);
            // The mean of 10^6 gives 10 * 6 = 60 dB (logged as 3000 + 50 * 60 = 6000); an all-zero
            // buffer gives negative infinity.
            double volume = 10 * Math.log10(mean);

            Log.v("vol", "" + volume + "," + (3000 + 50 * volume));

            try {
                // Pauses 100 ms between reads, so the view gets at most about ten frames a second.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        //停止
        audioRecord.stop();
        audioRecord.release();
    }

    /**
     * Sends the intensity through Hsi1 with no isFastDoubleClick check: the last byte holds the
     * first two characters of hex10To16Four(intensity) and the byte before it the last two, each
     * converted by hexadecimal16Conversion.
     */
    public void hsiOne1() {
        InstructData.Hsi1[InstructData.Hsi1.length - 1] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0, 2)) + "");
        InstructData.Hsi1[InstructData.Hsi1.length - 2] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2, 4)) + "");
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi1));

    }

    /**
     * Same bytes as hsiOne1, but both the write and the send are skipped when
     * ThingUtil.isFastDoubleClick() returns true, so quick drag steps can be dropped.
     */
    public void hsiOne() {
        if (!ThingUtil.isFastDoubleClick()) {
            InstructData.Hsi1[InstructData.Hsi1.length - 1] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0, 2)) + "");
            InstructData.Hsi1[InstructData.Hsi1.length - 2] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2, 4)) + "");
            ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi1));
        }


    }


    /**
     * Writes saturability and the stored hue into Hsi2 and sends it, unless
     * ThingUtil.isFastDoubleClick() returns true.
     */
    public void hsiTwo() {
        if (!ThingUtil.isFastDoubleClick()) {
            InstructData.Hsi2[InstructData.Hsi2.length - 1] = (byte) InstructData.saturability;
            InstructData.Hsi2[InstructData.Hsi2.length - 2] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.hue).substring(0, 2)) + "");
            InstructData.Hsi2[InstructData.Hsi2.length - 3] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.hue).substring(2, 4)) + "");
            ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi2));
        }

    }


    /**
     * Unconditional form of hsiTwo, used on bar release and by the plus and minus buttons so the
     * last value is always sent.
     */
    public void hsiTwo1() {
        InstructData.Hsi2[InstructData.Hsi2.length - 1] = (byte) InstructData.saturability;
        InstructData.Hsi2[InstructData.Hsi2.length - 2] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.hue).substring(0, 2)) + "");
        InstructData.Hsi2[InstructData.Hsi2.length - 3] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.hue).substring(2, 4)) + "");
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Hsi2));
    }

    private MediaRecorder mMediaRecorder;
    String filePath = "";
    private RangeSeekBar singleSeekbar;
    /**
     * Hue from the single bar, used as the HSV hue for type 1 in showHColor.
     */
    private int singleProgress = 0;
    /**
     * Ends of the hue range for type 2, starting as the full 0 to 360 range until the double bar
     * reports a change.
     */
    private int doubleProgressStart = 0;
    private int doubleProgressEnd = 360;



    /**
     * Records the microphone as AMR_NB into the cache directory, under a new name on each start,
     * only so its amplitude can be polled; it then starts the polling loop.
     */
    public void startRecord() {
        String fileName = "test_" + System.currentTimeMillis() + ".mp4";
        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mMediaRecorder.setOutputFile(getCacheDir() + "/" + filePath + fileName);
            // Stops recording after MAX_LENGTH, ten minutes.
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            mMediaRecorder.prepare();
            mMediaRecorder.start();

            startTime = System.currentTimeMillis();
            updateMicStatus();
            Log.i("ACTION_START", "startTime" + startTime);
        } catch (IllegalStateException | IOException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            // Released and nulled on failure, so updateMicStatus polls nothing and the next start
            // builds a new recorder.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private final Handler mmHandler = new Handler();
    /**
     * Reposted by updateMicStatus every SPACE ms; the chain ends once mMediaRecorder becomes null.
     */
    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * Amplitudes are divided by BASE before the log, so anything below 2 * 600 = 1200 reads as 0.
     */
    private static final int BASE = 600;
    private static final int SPACE = 10;// 间隔取样时间

    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            // getMaxAmplitude gives the peak since the previous call; e.g. 32767 / 600 = 54, and
            // 30 * log10(54) is about 51, sent as 153.
            int ratio = mMediaRecorder.getMaxAmplitude() / BASE;
            int db = 0;
            // ratio of 0 or 1 keeps db at 0, which also keeps log10(0) out of the result.
            if (ratio > 1)
                db = (int) (30 * Math.log10(ratio));
            Log.v(TAG, "分贝值：" + db);
            Message message = new Message();
            message.what = db * 3;
            mHandler.sendMessage(message);
            // Reschedules itself every 10 ms while the recorder exists, so each tick posts one
            // message to mHandler.
            mmHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    /**
     * Returns at once if no recorder is active, so onDestroy and the tab switch can both call it.
     */
    public void stopRecord() {
        if (mMediaRecorder == null)
            return;
        try {
            // stop can throw when too little was recorded; the finally block still releases and
            // clears the recorder, which also ends the updateMicStatus loop.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }
}
