/*
 * Drives a colour-temperature light screen with a kelvin ring and presets, brightness and
 * green–magenta sliders with ± buttons, a four-way cur selector and a switch between a standard
 * and a precise range. Every control writes into static fields of InstructData. Changes are packed
 * into the shared byte arrays Cct1 (intensity), Cct2 (temperature and range flag) and Cct3 (cur
 * and gm) and published with ThingUtil.publishDpsDevice, some at once and others after a 200 or
 * 300 ms Handler delay behind a double-click gate or an isRunning throttle. getCt/getCt1 and
 * getProgresss/getProgresss1 convert between the ring's 0–10000 progress scale and kelvin for the
 * range that cctFlag selects. onCreate binds views through initView, and each onResume reloads the
 * views from InstructData and sends the temperature again.
 */
package com.alvobex.cloudphone.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.JumpActivityUtils;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.View.ColorCircleProgressViewCTS;
import com.alvobex.cloudphone.View.MyShadeView;

import java.text.DecimalFormat;

/**
 * Holds no device values of its own; the listeners read and write InstructData statics, and
 * setData later copies those same statics back into the views.
 */
public class CctActivity extends BaseActivity {

    /**
     * Formats the green–magenta offset with exactly two decimals, so 0.3 is shown as "0.30".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    private RadioGroup cctRadioGroup, ctRadioGroup;
    private RadioButton cctRadioBtn0, cctRadioBtn1, cctRadioBtn2, cctRadioBtn3, ctRadioBtn1, ctRadioBtn2, ctRadioBtn3, ctRadioBtn4;
    private ColorCircleProgressViewCTS mColorCircleProgressViewCT;
    private Switch power;
    private SeekBar gmSeekbar,brightnessSeekbar;
    private TextView gmText, ctText,brightnessText;
    private TextView back,minCctText,maxCctText;
    private ImageView minusImageView,addImageView,minusImageView1,addImageView1;
    RadioGroup cctGroup;
    RadioButton cct1Radio,cct2Radio;
    Handler mHandler;
    private int maxCCt = 0;

    LinearLayout mainView,curLv,gmLv;

    MyShadeView mView;
    ImageView switchDevice;
    ImageView collection,addCollection;
    InstructData instructData;
    /**
     * 0 selects the standard minCCT..maxCCT range and 1 the precise range. It picks the
     * progress/kelvin converters and is also sent as the last byte of Cct2.
     */
    int cctFlag=0;
    private  int minCCt;
    /**
     * Throttle flags for sendCommand1 and sendCommand2. Each is true while its delayed runnable is
     * queued.
     */
    private boolean isRunning = false;
    private boolean isRunning2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cct);
        initView();
        // These writes run after initView, so the sends that initView queues are published 200 ms
        // later, by which time mode and efType are already 0.
        InstructData.mode = 0;
        InstructData.efType = 0;
        minCCt = InstructData.minCCT;
        maxCCt = InstructData.maxCCT;
        instructData = new InstructData();
        instructData.initAddPresetDialog(this);
        // The dialog result is a string; only "1" counts as success, and any other value, null
        // included, shows the failure toast.
        instructData.setIntResult(new InstructData.IntResult() {
            @Override
            public void success(String i) {
                if(i!=null&&"1".equals(i)){
                    ToastUtil.ToastMessage(CctActivity.this,""+ getString(R.string.success));
                }else{
                    ToastUtil.ToastMessage(CctActivity.this,""+ getString(R.string.failure));
                }
            }
        });
        // The preset buttons are shown only when ThingUtil holds a device; otherwise they keep
        // their layout visibility and get no click handlers.
        if(ThingUtil.deviceBean != null){
            collection = findViewById(R.id.collection);
            collection.setVisibility(View.VISIBLE);
            collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpActivityUtils.JumpToActivity(CctActivity.this, PresetActivity.class, false);
                }
            });
            addCollection = findViewById(R.id.add_collection);
            addCollection.setVisibility(View.VISIBLE);
            addCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is sized from the display: on a 1080×2400 screen it is 648 wide
                    // (1080*3/5) and 480 high (2400/5).
                    instructData.showAddPresetDialog(getWindowManager().getDefaultDisplay().getWidth()*3/5,getWindowManager().getDefaultDisplay().getHeight()/5);
                }
            });
        }
    }

    /**
     * Binds every view and listener in one try block. If any step throws, for example a view id
     * that is not in the layout, the message is logged and the rest of the setup is skipped.
     */
    public void initView(){
        mHandler = new Handler();
        Log.v("initView",""+getProgresss(3200));
        try {

            mView =findViewById(R.id.shareView);
            gmLv = findViewById(R.id.gm_lv);
            curLv = findViewById(R.id.cur_lv);
            // The gm and cur rows are shown only when their flag is the string "1"; a null flag
            // would throw here and end the setup through the catch.
            if(InstructData.gmFlag.equals("1")){
                gmLv.setVisibility(View.VISIBLE);
            }else{
                gmLv.setVisibility(View.GONE);
            }
            if(InstructData.curFlag.equals("1")){
                curLv.setVisibility(View.VISIBLE);
            }else{
                curLv.setVisibility(View.GONE);
            }
            // Queues a Cct1 send of the current intensity 200 ms from now, so the device gets the
            // stored brightness when the screen opens.
            sendCommand1();
            mainView =  findViewById(R.id.main_view);
            switchDevice =  findViewById(R.id.switch_device);
            switchDevice.setVisibility(View.VISIBLE);
            switchDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(CctActivity.this);
                    // Broadcasts this action before finishing so that any receiver registered for
                    // it can react; the activity closes either way.
                    Intent intent = new Intent();
                    intent.setAction("con.lcry.close.activity");
                    sendBroadcast(intent);
                    finish();
                }
            });
            power =  findViewById(R.id.power);
            cctRadioGroup =  findViewById(R.id.cct_radio_group);
            ctRadioGroup =  findViewById(R.id.ct_radio_group);
            cctRadioBtn0 =  findViewById(R.id.cct_radio_btn0);
            cctRadioBtn1 = findViewById(R.id.cct_radio_btn1);
            cctRadioBtn2 =  findViewById(R.id.cct_radio_btn2);
            cctRadioBtn3 =  findViewById(R.id.cct_radio_btn3);
            ctRadioBtn1 = findViewById(R.id.ct_radio_btn1);
            ctRadioBtn2 =  findViewById(R.id.ct_radio_btn2);
            ctRadioBtn3 =  findViewById(R.id.ct_radio_btn3);
            ctRadioBtn4 = findViewById(R.id.ct_radio_btn4);
            minCctText =  findViewById(R.id.minCct);
            maxCctText = findViewById(R.id.maxCct);
            back = findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(CctActivity.this);
                    finish();
                }
            });
            mColorCircleProgressViewCT = (ColorCircleProgressViewCTS) findViewById(R.id.ct_view);
            // The ring is set to 0 and then to the stored temperature converted with the
            // standard-range formula, because cctFlag is always 0 at this point.
            mColorCircleProgressViewCT.setProgress(0);
            mColorCircleProgressViewCT.setProgress(getProgresss(InstructData.colourTemperature));
            mColorCircleProgressViewCT.setOnProgressListener(new ColorCircleProgressViewCTS.OnProgressListener() {
                @Override
                public void onScrollingListener(Integer integer, boolean zeroCrossing, boolean triggeredOffset) {
                    Log.v("ViewCT",""+integer);
                    // A reported value of exactly 2793 is treated as 2800 before conversion; no
                    // other value is changed.
                    if(integer==2793){
                        integer=2800;
                    }
                    // The kelvin value is taken from the converter for the active range, so the
                    // same ring position gives different temperatures in standard and precise
                    // mode.
                    if(cctFlag==1){
                        InstructData.colourTemperature =getCt1(integer);
                    }else{
                        InstructData.colourTemperature = getCt(integer);
                    }

                    ctText.setText(InstructData.colourTemperature + "K");

                    // Selecting a preset button fires cctRadioGroup's listener when the checked id
                    // changes. That listener moves the ring again and sends Cct2 at once through
                    // cctTwo2(3), on top of the throttled sendCommand2 below.
                    setCCtCheck();
                    sendCommand2();

                }
            });
            // Also fires when setChecked changes the state from code, such as the initial state
            // set below.
            power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        InstructData.powerflag = 1;
                        ThingUtil.power();
                        mView.setVisibility(View.GONE);
                    } else {

                        InstructData.powerflag = 0;
                        ThingUtil.power();
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // On a tap the switch has already toggled when this runs, so isChecked is the new
            // state, and onCheckedChanged has already applied that same state.
            power.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(CctActivity.this);
                    if(power.isChecked()){
                        InstructData.powerflag = 1;
                        ThingUtil.power();
                        mView.setVisibility(View.GONE);
                    }else {
                        InstructData.powerflag = 0;
                        ThingUtil.power();
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The switch starts unchecked. When powerflag is 1, setChecked(true) changes it and
            // fires onCheckedChanged, which calls ThingUtil.power() with the stored flag;
            // setChecked(false) fires nothing.
            if (InstructData.powerflag == 1) {
                power.setChecked(true);
                mView.setVisibility(View.GONE);
            } else {
                power.setChecked(false);
                mView.setVisibility(View.VISIBLE);
            }

            Log.v("colourTemperature",InstructData.colourTemperature+"");

            // The three presets set fixed kelvin values. cctRadioBtn0 falls into default, which
            // leaves the temperature as it is but still redraws the ring and sends it.
            cctRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.cct_radio_btn1:
                            ClickUtils.vibrate(CctActivity.this);
                            InstructData.colourTemperature = 3200;
                            break;
                        case R.id.cct_radio_btn2:
                            ClickUtils.vibrate(CctActivity.this);
                            InstructData.colourTemperature = 4300;
                            break;
                        case R.id.cct_radio_btn3:
                            ClickUtils.vibrate(CctActivity.this);
                            InstructData.colourTemperature = 5600;
                            break;
                        default:
                            break;
                    }
                    ctText.setText(InstructData.colourTemperature + "K");
                    if(cctFlag==1){
                        // The ring is repositioned with the converter for the active range, so a
                        // preset keeps its kelvin value in precise mode.
                        mColorCircleProgressViewCT.setProgress(getProgresss1(InstructData.colourTemperature));
                    }else{
                        mColorCircleProgressViewCT.setProgress(getProgresss(InstructData.colourTemperature));

                    }
                    // Sends Cct2 at once, with no delay and no double-click gate.
                    cctTwo2(3);
                }
            });

            // Maps the four buttons to cur values 0–3; any other id leaves cur unchanged but still
            // sends Cct3.
            ctRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.ct_radio_btn1:
                            InstructData.cur = 0;
                            break;
                        case R.id.ct_radio_btn2:
                            InstructData.cur = 1;
                            break;
                        case R.id.ct_radio_btn3:
                            InstructData.cur = 2;
                            break;
                        case R.id.ct_radio_btn4:
                            InstructData.cur = 3;
                            break;
                        default:
                            break;
                    }
                    cctThree();
                }
            });

            brightnessText = findViewById(R.id.brightness_text);
            gmText = findViewById(R.id.gm_text);
            ctText = findViewById(R.id.ct_text);
            gmSeekbar = findViewById(R.id.gm_seekbar);
            // With gmTYPE 1 the slider runs 0–200 around a neutral point of 100. Otherwise the
            // maximum comes from the layout and the neutral point is 50.
            if(InstructData.gmTYPE==1){
                gmSeekbar.setMax(200);
            }


            gmSeekbar.setOnSeekBarChangeListener(gmOnSeekBarChangeListener);
            brightnessSeekbar = findViewById(R.id.seekbar1);
            brightnessSeekbar.setOnSeekBarChangeListener(brightnessOnSeekBarChangeListener);

            minusImageView = findViewById(R.id.minus);
            addImageView = findViewById(R.id.add);

            minusImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(CctActivity.this);
                    if (InstructData.gm>0){
                        InstructData.gm--;
                        // setProgress fires gmOnSeekBarChangeListener when the value changes, and
                        // that listener repeats the text update and calls cctThree as well.
                        gmSeekbar.setProgress(InstructData.gm);
                        if(InstructData.gmTYPE==1){
                            // Example: with gmTYPE 1, gm 70 shows "M0.30" ((100-70)*0.01) and gm
                            // 130 shows "G0.30". With the other type, gm 43 shows "M0.70"
                            // ((50-43)*0.1).
                            if(InstructData.gm>=100){
                                gmText.setText("G" + df.format((InstructData.gm - 100) * 0.01));
                            }else{
                                gmText.setText("M"+df.format((100-InstructData.gm)*0.01));
                            }
                        }else{
                            if(InstructData.gm>=50){
                                gmText.setText("G" + df.format((InstructData.gm - 50) * 0.1));
                            }else{
                                gmText.setText("M"+df.format((50-InstructData.gm)*0.1));
                            }
                        }
                         cctThree();
                    }

                }
            });

            addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(CctActivity.this);
                    // The upper limit is read from the seekbar, so it follows the 200 set for
                    // gmTYPE 1 or the layout's maximum otherwise.
                    if (InstructData.gm<gmSeekbar.getMax()){
                        InstructData.gm++;
                        gmSeekbar.setProgress(InstructData.gm);
                        if(InstructData.gmTYPE==1){
                            if(InstructData.gm>=100){
                                gmText.setText("G" + df.format((InstructData.gm - 100) * 0.01));
                            }else{
                                gmText.setText("M"+df.format((100-InstructData.gm)*0.01));
                            }
                        }else{
                            if(InstructData.gm>=50){
                                gmText.setText("G" + df.format((InstructData.gm - 50) * 0.1));
                            }else{
                                gmText.setText("M"+df.format((50-InstructData.gm)*0.1));
                            }
                        }
                        cctThree();
                    }


                }
            });

            minusImageView1 = findViewById(R.id.minus1);
            addImageView1 = findViewById(R.id.add1);

            minusImageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(CctActivity.this);
                    // Intensity runs from 0 to 1000 in tenths of a percent: 537 is shown as
                    // "53.7%".
                    if (InstructData.intensity>0) {
                        InstructData.intensity--;
                        // This also fires brightnessOnSeekBarChangeListener, which calls
                        // sendCommand1 too; the throttle folds both calls into one pending send.
                        brightnessSeekbar.setProgress(InstructData.intensity);
                        brightnessText.setText(InstructData.intensity / 10f + "%");
                        sendCommand1();

                    }

                }
            });

            addImageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(CctActivity.this);
                    if (InstructData.intensity<1000){
                        InstructData.intensity++;
                        brightnessSeekbar.setProgress(InstructData.intensity);
                        brightnessText.setText(InstructData.intensity / 10f + "%");
                        sendCommand1();
                    }


                }
            });

            cctGroup = findViewById(R.id.cct_group);
            cct1Radio = findViewById(R.id.cct1_radio);
            cct2Radio = findViewById(R.id.cct2_radio);
            // Checked before the group listener is attached, so this default choice sends nothing.
            cct1Radio.setChecked(true);
            Log.v("preciseCct",InstructData.preciseCct+"");
            if(InstructData.preciseCct==1){
                cctGroup.setVisibility(View.VISIBLE);
            }else{
                cctGroup.setVisibility(View.GONE);
            }
            minCctText.setText(InstructData.minCCT+"K");
            maxCctText.setText(InstructData.maxCCT+"K");
            // Switching range clamps the current temperature into the new bounds. For example,
            // 2500 K becomes 3000 K if the precise minimum is 3000. The group then redraws the
            // ring and sends Cct2 with the new cctFlag.
            cctGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.cct1_radio:
                            minCctText.setText(InstructData.minCCT+"K");
                            maxCctText.setText(InstructData.maxCCT+"K");
                            cctFlag=0;
                            // Clamping happens before cctFlag is read below, so the ring and the
                            // sent bytes always use a value inside the chosen range.
                            if(InstructData.colourTemperature<InstructData.minCCT){
                                InstructData.colourTemperature = InstructData.minCCT;
                            }
                            if(InstructData.colourTemperature>InstructData.maxCCT){
                                InstructData.colourTemperature = InstructData.maxCCT;
                            }
                            break;
                        case R.id.cct2_radio:
                            minCctText.setText(InstructData.preciseMinCct+"K");
                            maxCctText.setText(InstructData.preciseMaxCct+"K");
                            if(InstructData.colourTemperature<InstructData.preciseMinCct){
                                InstructData.colourTemperature = InstructData.preciseMinCct;
                            }
                            if(InstructData.colourTemperature>InstructData.preciseMaxCct){
                                InstructData.colourTemperature = InstructData.preciseMaxCct;
                            }
                            cctFlag=1;
                            break;
                        default:
                            break;
                    }
                    ctText.setText(InstructData.colourTemperature + "K");

                    if(cctFlag==1){
                        mColorCircleProgressViewCT.setProgress(getProgresss1(InstructData.colourTemperature));
                    }else{
                        mColorCircleProgressViewCT.setProgress(getProgresss(InstructData.colourTemperature));

                    }

                    // Goes through the double-click gate, so a range switch made right after
                    // another gated send may not be published here.
                    cctTwo(4);

                }
            });

        }catch (Exception e){
            Log.v("colourTemperature",e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Copies the InstructData statics back into every control. Several of these writes fire
     * listeners that send again: preset and cur radios, and the gm and brightness seekbars when
     * their value changes.
     */
    public void setData(){
        try {

            // onResume runs on the main thread, so runOnUiThread executes this block at once
            // instead of queuing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(InstructData.gmTYPE==1){
                        if(InstructData.gm>=100){
                            gmText.setText("G" + df.format((InstructData.gm - 100) * 0.01));
                        }else{
                            gmText.setText("M"+df.format((100-InstructData.gm)*0.01));
                        }
                    }else{
                        if(InstructData.gm>=50){
                            gmText.setText("G" + df.format((InstructData.gm - 50) * 0.1));
                        }else{
                            gmText.setText("M"+df.format((50-InstructData.gm)*0.1));
                        }
                    }

                    brightnessText.setText(InstructData.intensity / 10f + "%");
                    ctText.setText(InstructData.colourTemperature + "K");
                    // May fire cctRadioGroup's listener and so send Cct2 at once, before the
                    // delayed cctTwo2(6) below.
                    setCCtCheck();
                    gmSeekbar.setProgress(InstructData.gm);
                    // Only cur values 0–3 check a button; any other value leaves the group as it
                    // was.
                    switch (InstructData.cur){
                        case 0:
                            ctRadioBtn1.setChecked(true);
                            break;
                        case 1:
                            ctRadioBtn2.setChecked(true);
                            break;
                        case 2:
                            ctRadioBtn3.setChecked(true);
                            break;
                        case 3:
                            ctRadioBtn4.setChecked(true);
                            break;
                    }
                    brightnessSeekbar.setProgress(InstructData.intensity);
                    brightnessText.setText(InstructData.intensity / 10f + "%");
                }
            });

            ctText.setText(InstructData.colourTemperature + "K");
            // A final Cct2 send 300 ms after resume, through the ungated cctTwo2. The argument is
            // only used in the log line.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cctTwo2(6);

                }
            },300);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Converts kelvin in the standard range to ring progress 0–10000. Example with minCCT 2700 and
     * maxCCT 6500: 4000 K gives floor(10000*1300/3800) = 3421. Values at or above maxCCT give
     * 10000, and values below minCCT give a negative result.
     */
    public  int getProgresss(int mcurProgress){
        int mTmpResult;
        if(mcurProgress == InstructData.minCCT){
            mTmpResult = 0;
        }else if(mcurProgress >= InstructData.maxCCT){
            mTmpResult = 10000;
        }else{
            // The product 10000*(value-min) is computed in int and only then cast to float, so the
            // division keeps fractions and floor truncates them.
            mTmpResult = (int) Math.floor((float)(10000*(mcurProgress-InstructData.minCCT))/(InstructData.maxCCT-InstructData.minCCT));

        }
        // A progress of exactly 4250 is returned as 4300; getCt applies the same remap to its
        // kelvin result.
        if(mTmpResult==4250){
            mTmpResult = 4300;
        }
        Log.v("maxCCTprogress",""+mcurProgress);
        Log.v("maxCCTprogress",""+mTmpResult);
        return mTmpResult;
    }

    /**
     * Same mapping as getProgresss over preciseMinCct..preciseMaxCct, but without the 4250 remap.
     */
    public  int getProgresss1(int mcurProgress){
        int mTmpResult;
        if(mcurProgress == InstructData.preciseMinCct){
            mTmpResult = 0;
        }else if(mcurProgress >= InstructData.preciseMaxCct){
            mTmpResult = 10000;
        }else{
            mTmpResult = (int) Math.floor((float)(10000*(mcurProgress-InstructData.preciseMinCct))/(InstructData.preciseMaxCct-InstructData.preciseMinCct));

        }
        Log.v("maxCCTprogress1",""+mcurProgress);
        Log.v("maxCCTprogress1",""+mTmpResult);
        return mTmpResult;
    }

    /**
     * Inverse of getProgresss for the standard range. Example with minCCT 2700, maxCCT 6500 and
     * cctUnit 50 at progress 3333: 3800*3333 = 12665400; /10000 = 1266; /50 = 25; plus 2700/50 =
     * 54 gives 79; times 50 gives 3950. Since 12665400 % 500000 ≠ 0, the result is 4000.
     */
    public int getCt(int progress){
        int mTingCT = 0;
        if(progress == 0){
            mTingCT=InstructData.minCCT;
        }else if(progress >= 10000){
            mTingCT = InstructData.maxCCT;
        }else {

            // Map progress to a multiple of cctUnit; partial steps round up
            int r=((InstructData.maxCCT-InstructData.minCCT)*progress/10000/InstructData.cctUnit+InstructData.minCCT/InstructData.cctUnit)*InstructData.cctUnit;
            // An extra cctUnit is added whenever the division above leaves a remainder.
            if(((InstructData.maxCCT-InstructData.minCCT)*progress)%(10000*InstructData.cctUnit)!=0){
                // The integer divisions floor the minimum too, so a minCCT that is not a multiple
                // of cctUnit loses its remainder before this step.
                r=r+InstructData.cctUnit;
            }
            mTingCT=r;
            if(mTingCT==4250){
                mTingCT = 4300;
            }

        }
        Log.v("CTprogress",""+progress);
        Log.v("CTprogressct",""+mTingCT);
        return mTingCT;
    }

    /**
     * Precise-range counterpart of getCt: the same scale-floor-and-round-up steps over
     * preciseMinCct..preciseMaxCct, without the 4250 remap.
     */
    public int getCt1(int progress){
        int mTingCT = 0;
        if(progress == 0){
            mTingCT=InstructData.preciseMinCct;
        }else if(progress >= 10000){
            mTingCT = InstructData.preciseMaxCct;
        }else {

            int r=(InstructData.preciseMaxCct-InstructData.preciseMinCct)*progress/10000/InstructData.cctUnit+InstructData.preciseMinCct/InstructData.cctUnit;
            mTingCT=r*InstructData.cctUnit;
            if(((InstructData.preciseMaxCct-InstructData.preciseMinCct)*progress)%(10000*InstructData.cctUnit)!=0){
                mTingCT=mTingCT+InstructData.cctUnit;
            }
        }
        Log.v("CTprogress",""+progress);
        Log.v("CTprogress",""+mTingCT);
        return mTingCT;
    }


    /**
     * Any temperature other than the three preset values checks cctRadioBtn0, so the presets never
     * stay checked while the ring sits between them.
     */
    public void setCCtCheck(){
        switch (InstructData.colourTemperature){
            case 3200:
                cctRadioBtn1.setChecked(true);
                break;
            case 4300:
                cctRadioBtn2.setChecked(true);
                break;
            case 5600:
                cctRadioBtn3.setChecked(true);
                break;
            default:
                cctRadioBtn0.setChecked(true);
                break;
        }
    }


    /**
     * Ungated, immediate send of intensity; the throttled sendCommand1 runnable uses it.
     */
    public void cctOne1(){
        // Each hex text is parsed as a decimal int and cast to byte, which keeps only its low 8
        // bits. The two halves of the intensity's text fill the last two bytes of Cct1, with the
        // first half in the final slot.
        InstructData.Cct1[InstructData.Cct1.length-1] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0,2)));
        InstructData.Cct1[InstructData.Cct1.length-2] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2,4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Cct1));

    }

    /**
     * Ungated, immediate Cct2 send. The last byte carries cctFlag and the two before it carry the
     * temperature, with the first half of its hex text in the second-to-last slot. The argument
     * only tags the log.
     */
    public void cctTwo2(int i){
        Log.v("publishDpsDevicedatas",""+i);
        InstructData.Cct2[InstructData.Cct2.length-1] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16(cctFlag).substring(0,2)));
        InstructData.Cct2[InstructData.Cct2.length-2] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.colourTemperature).substring(0,2)));
        InstructData.Cct2[InstructData.Cct2.length-3] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.colourTemperature).substring(2,4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Cct2));

    }

    /**
     * Like cctThree but without the double-click gate, so this send is always queued.
     */
    public void cctThree3(){
        InstructData.Cct3[InstructData.Cct3.length-1] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.cur).substring(0,2)));
        InstructData.Cct3[InstructData.Cct3.length-2] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.gm).substring(0,2)));
        // The bytes are written now, but byteToString runs inside the runnable, so any change to
        // Cct3 made during the 200 ms is what gets published.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Cct3));
            }
        },200);

    }

    /**
     * Gated and delayed version of cctOne1; when isFastDoubleClick reports a fast repeat, Cct1 is
     * neither changed nor sent.
     */
    public void cctOne(){
        if(!ThingUtil.isFastDoubleClick()){
            InstructData.Cct1[InstructData.Cct1.length-1] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0,2)));
            InstructData.Cct1[InstructData.Cct1.length-2] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2,4)));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Cct1));
                }
            },200);

        }
    }

    /**
     * Gated version of cctTwo2 with a 300 ms delay; when the gate rejects the call, the Cct2 bytes
     * are left as they were.
     */
    public void cctTwo(int i){
        Log.v("publishDpsDevicedata",""+i);
        if(!ThingUtil.isFastDoubleClick()){
            InstructData.Cct2[InstructData.Cct2.length-1] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16(cctFlag).substring(0,2)));
            InstructData.Cct2[InstructData.Cct2.length-2] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.colourTemperature).substring(0,2)));
            InstructData.Cct2[InstructData.Cct2.length-3] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.colourTemperature).substring(2,4)));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Cct2));
                }
            },300);

        }
    }

    /**
     * Packs cur into the last byte of Cct3 and gm into the one before, then publishes after 200 ms
     * unless the double-click gate rejects the call.
     */
    public void cctThree(){
        if(!ThingUtil.isFastDoubleClick()){
            InstructData.Cct3[InstructData.Cct3.length-1] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.cur).substring(0,2)));
            InstructData.Cct3[InstructData.Cct3.length-2] = (byte) Integer.parseInt(""+ InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.gm).substring(0,2)));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Cct3));
                }
            },200);

        }
    }
    /**
     * Runs for drags and for setProgress from code alike, so every gm change from the ± buttons or
     * setData comes through here as well.
     */
    SeekBar.OnSeekBarChangeListener gmOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            InstructData.gm = i;
            if(InstructData.gmTYPE==1){
                if(InstructData.gm>=100){
                    gmText.setText("G" + df.format((InstructData.gm - 100) * 0.01));
                }else{
                    gmText.setText("M"+df.format((100-InstructData.gm)*0.01));
                }
            }else{
                if(InstructData.gm>=50){
                    gmText.setText("G" + df.format((InstructData.gm - 50) * 0.1));
                }else{
                    gmText.setText("M"+df.format((50-InstructData.gm)*0.1));
                }
            }

            cctThree();

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // On release the ungated cctThree3 runs, so the value at release is queued even if the
        // gated cctThree calls during the drag were rejected.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            cctThree3();

        }
    };
    /**
     * Each change is routed through the sendCommand1 throttle, so a drag produces at most one Cct1
     * send per 200 ms window.
     */
    SeekBar.OnSeekBarChangeListener brightnessOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            InstructData.intensity = i;
            brightnessText.setText(InstructData.intensity / 10f + "%");
            sendCommand1();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // If a send is already pending, this adds nothing; the pending runnable reads
            // intensity when it runs, so it still publishes the value at release.
            sendCommand1();
        }
    };

    /**
     * Publishes Cct2 with the latest temperature. The sendCommand2 call finds isRunning2 still set
     * and queues nothing; the flag is cleared last, so the next ring change starts a new 200 ms
     * window.
     */
    private Runnable sendCommandRunnable2 = new Runnable() {
        @Override
        public void run() {
            cctTwo2(1);
            sendCommand2();
            isRunning2 = false;
        }
    };

    /**
     * Same pattern for brightness: cctOne1 packs and sends the intensity current at run time, the
     * sendCommand1 call is a no-op while isRunning is true, and clearing the flag last re-enables
     * scheduling.
     */
    private Runnable sendCommandRunnable1 = new Runnable() {
        @Override
        public void run() {
            cctOne1();
            sendCommand1();
            isRunning = false;
        }
    };

    // Throttles sends: only one pending command at a time, sent after 200 ms
    public void sendCommand2() {
        if (!isRunning2)
        {
            isRunning2 = true;
            mHandler.postDelayed(sendCommandRunnable2, 200);
        }
    }

    /**
     * This uses its own isRunning flag, separate from sendCommand2, so a pending temperature
     * send does not drop a brightness send.
     */
    public void sendCommand1() {
        if (!isRunning)
        {
            isRunning = true;
            mHandler.postDelayed(sendCommandRunnable1, 200);
        }
    }

}
