/*
 * Daylight control screen: a circular slider and three preset buttons set InstructData.intensity,
 * four buttons set InstructData.cur, and a switch sets InstructData.powerflag. Each value change
 * is written into the shared Cct1 or Cct3 byte array, which is then published whole through
 * ThingUtil.publishDpsDevice. All device state lives in InstructData's static fields, so the
 * screen opens showing whatever was last stored there and writes its changes back there. On open,
 * initView publishes the stored intensity at once, re-checks the cur button and, when
 * ThingUtil.mGroupBean is set, publishes maxCCT. Slider moves are throttled through mHandler to
 * one publish per 200 ms, while preset buttons publish 100 ms after each change.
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
import android.widget.Switch;
import android.widget.TextView;

import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.View.ColorCircleProgressViewL;

/**
 * Holds only views and throttle state; the values it sends are read from and stored in
 * InstructData's static fields.
 */
public class SunLightActivity extends BaseActivity {

    LinearLayout mainView;
    /**
     * Created in onCreate after initView has run, so it is still null during initView; the
     * add-collection click reads it only when tapped, by which time it is set.
     */
    InstructData instructData ;
    TextView title;
    TextView back;
    LinearLayout curLv;
    private ColorCircleProgressViewL mColorCircleProgressViewCT;
    private RadioGroup cctRadioGroup;
    private RadioGroup ctRadioGroup;
    private RadioButton cctRadioBtn1;
    private RadioButton cctRadioBtn2;
    private RadioButton cctRadioBtn3;
    private RadioButton cctRadioBtn0;

    private RadioButton ctRadioBtn1;
    private RadioButton ctRadioBtn2;
    private RadioButton ctRadioBtn3;
    private RadioButton ctRadioBtn4;

    private TextView lightText;
    private Switch power;

    ImageView switchDevice;
    ImageView addCollection;

    /**
     * Created in onCreate on the main thread before initView, so the preset publish and the
     * throttled slider publish both run on the UI thread.
     */
    Handler mHandler = null;

    /**
     * True from the moment a throttled send is posted until its runnable has published, which
     * stops sendCommand from posting a second one.
     */
    private boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sun_light);
        mHandler = new Handler();

        initView();
        InstructData.efType = 0;

        instructData = new InstructData();
        instructData.initAddPresetDialog(SunLightActivity.this);
        // Whatever code InstructData reports through IntResult is shown as a toast as is; the "" +
        // turns a null code into the text null.
        instructData.setIntResult(new InstructData.IntResult() {
            @Override
            public void success(final String code) {
                ToastUtil.ToastMessage(SunLightActivity.this , ""+code);
            }
        });
    }

    public void initView(){
        // Any exception here is only printed, so a failed lookup stops the rest of the wiring and
        // leaves the screen partly set up.
        try {
            addCollection = (ImageView) findViewById(R.id.add_collection);
            addCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is sized from the display with integer arithmetic, e.g. a 1080 x
                    // 1920 display gives 1080*3/5 = 648 wide and 1920/5 = 384 high.
                    instructData.showAddPresetDialog(SunLightActivity.this.getWindowManager().getDefaultDisplay().getWidth()*3/5,
                            SunLightActivity.this.getWindowManager().getDefaultDisplay().getHeight()/5);
                }
            });
            curLv = (LinearLayout) findViewById((R.id.cur_lv));
            // Publishes the stored intensity as soon as the screen opens, before any control is
            // touched.
            cctOne1();
            mainView = (LinearLayout) findViewById(R.id.main_view);
            switchDevice = (ImageView) findViewById(R.id.switch_device);
            switchDevice.setVisibility(View.VISIBLE);

            switchDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent backIntent = new Intent();
                    // The broadcast carries no extras and is sent before this screen finishes.
                    backIntent.setAction("con.lcry.close.activity");
                    sendBroadcast(backIntent);
                    finish();
                }
            });

            power = (Switch) findViewById(R.id.power);


            cctRadioGroup = (RadioGroup) findViewById(R.id.cct_radio_group);
            ctRadioGroup = (RadioGroup) findViewById(R.id.ct_radio_group);
            cctRadioBtn0 = (RadioButton) findViewById(R.id.cct_radio_btn0);
            cctRadioBtn1 = (RadioButton) findViewById(R.id.cct_radio_btn1);
            cctRadioBtn2 = (RadioButton) findViewById(R.id.cct_radio_btn2);
            cctRadioBtn3 = (RadioButton) findViewById(R.id.cct_radio_btn3);
            ctRadioBtn1 = (RadioButton) findViewById(R.id.ct_radio_btn1);
            ctRadioBtn2 = (RadioButton) findViewById(R.id.ct_radio_btn2);
            ctRadioBtn3 = (RadioButton) findViewById(R.id.ct_radio_btn3);
            ctRadioBtn4 = (RadioButton) findViewById(R.id.ct_radio_btn4);

            title = (TextView) findViewById(R.id.title);
            title.setText(getString(R.string.daylight));

            back = (TextView) findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(SunLightActivity.this);
                    finish();
                }
            });
            // The slider is positioned before its listener is attached, so this initial position
            // publishes nothing.
            mColorCircleProgressViewCT = (ColorCircleProgressViewL) findViewById(R.id.light_view);
            Log.v("intensity" , ""+InstructData.intensity);
            mColorCircleProgressViewCT.setProgress(InstructData.intensity);
            mColorCircleProgressViewCT.setOnProgressListener(new ColorCircleProgressViewL.OnProgressListener() {

                @Override
                public void onScrollingListener(Integer progress,boolean isStop,boolean isTouch) {
                    Log.v("progress" , "isStop="+isStop+",touch="+isTouch);
                    // snap the near-maximum value to the maximum
                    if (progress==2482) {
                        progress=2500;
                    }
                    InstructData.intensity = progress;
                    // Landing exactly on a preset value checks that preset button, which fires the
                    // preset group's listener whenever the checked button changes.
                    setCCtCheck();
                    // lightText is looked up further down in initView and is set by the time a
                    // move is reported; e.g. 500 shows as 50.0%.
                    lightText.setText((InstructData.intensity/10.0f)+"%");
                    // Goes through the throttle, not a direct publish, so a drag does not send a
                    // command for every move.
                    sendCommand();
                }
            });

            power.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
            // Power is sent from the click, not from the checked-change listener, so setting the
            // switch in code below sends no power command.
            power.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(SunLightActivity.this);
                    if(power.isChecked()){
                        InstructData.powerflag = 1;
                        mainView.setBackgroundResource(R.color.main_color);
                        // powerflag is updated before ThingUtil.power() runs, in both branches.
                        ThingUtil.power();
                    }else{
                        InstructData.powerflag = 0;
                        mainView.setBackgroundResource(R.color.bkg_color);
                        ThingUtil.power();
                    }
                }
            });
            // Any stored value other than 1 shows as off.
            if(InstructData.powerflag == 1){
                power.setChecked(true);
                mainView.setBackgroundResource(R.color.main_color);
            }else{
                power.setChecked(false);
                mainView.setBackgroundResource(R.color.bkg_color);
            }

            cctRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Vibrates on every change of checked button, including changes made in code
                    // by setCCtCheck and a change to cctRadioBtn0, which publishes nothing.
                    ClickUtils.vibrate(SunLightActivity.this);
                    switch (checkedId){
                        case R.id.cct_radio_btn1:
                            InstructData.intensity = 250;
                            lightText.setText((InstructData.intensity/10.0f)+"%");
                            mColorCircleProgressViewCT.setProgress(InstructData.intensity);
                            // The runnable reads intensity only when it runs 100 ms later, so a
                            // change made within that window is what goes out.
                            cctOne();
                            break;
                        case R.id.cct_radio_btn2:
                            InstructData.intensity = 500;
                            lightText.setText((InstructData.intensity/10.0f)+"%");
                            mColorCircleProgressViewCT.setProgress(InstructData.intensity);
                            cctOne();

                            break;
                        case R.id.cct_radio_btn3:
                            InstructData.intensity = 1000;
                            lightText.setText((InstructData.intensity/10.0f)+"%");
                            mColorCircleProgressViewCT.setProgress(InstructData.intensity);
                            cctOne();
                            break;
                        default:
                            break;
                    }

                }
            });

            ctRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // No vibration here, unlike the preset group; an unmatched id leaves cur
                    // unchanged, yet cctThree still publishes.
                    switch (checkedId){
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
                    }
                    cctThree();
                }
            });
            // Looked up only after the slider and preset listeners are attached; those listeners
            // read it only when they fire.
            lightText = (TextView) findViewById(R.id.light_text);
            lightText.setText((InstructData.intensity/10.0f)+"%");

            // When this changes the checked button it fires the listener above, so opening the
            // screen also publishes cur and gm. A
            // cur outside 0 to 3 checks nothing.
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
            // maxCCT is published on open only when ThingUtil.mGroupBean has been set.
            if(ThingUtil.mGroupBean != null) {
                cctTwo2();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps intensity to a preset button: 250, 500 and 1000 check their own button, and any other
     * value checks cctRadioBtn0, e.g. 2500 after the slider snap.
     */
    public void setCCtCheck(){
        switch (InstructData.intensity){
            case 250:
                cctRadioBtn1.setChecked(true);
                break;
            case 500:
                cctRadioBtn2.setChecked(true);
                break;
            case 1000:
                cctRadioBtn3.setChecked(true);
                break;
            default:
                cctRadioBtn0.setChecked(true);
                break;
        }
    }

    /**
     * Writes intensity into the last two bytes of Cct1 and publishes the array at once: the first
     * two characters of the four-character form go into the last byte and the next two into the
     * byte before it. The byte cast keeps only the low eight bits of each parsed value.
     */
    public void cctOne1(){
        InstructData.Cct1[InstructData.Cct1.length-1] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0,2))+"");
        InstructData.Cct1[InstructData.Cct1.length-2] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2,4))+"");
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Cct1));
    }

    /**
     * maxCCT into Cct2 as CctActivity.cctTwo2 lays it out, [A2, low, high, flag]; the flag byte
     * keeps its last value.
     */
    public void cctTwo2(){
        Log.v("cct", ""+InstructData.maxCCT);
        InstructData.Cct2[InstructData.Cct2.length-2] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.maxCCT).substring(0,2))+"");
        InstructData.Cct2[InstructData.Cct2.length-3] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.maxCCT).substring(2,4))+"");
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Cct2));
    }

    /**
     * cur goes into the last byte and gm into the one before it, each taken from the first two
     * characters of hex10To16, so every cur change also resends the stored gm.
     */
    public void cctThree3(){
        InstructData.Cct3[InstructData.Cct3.length-1] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.cur).substring(0,2))+"");
        InstructData.Cct3[InstructData.Cct3.length-2] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.gm).substring(0,2))+"");
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Cct3));
    }

    /**
     * Same write and publish as cctOne1, deferred 100 ms; each call posts its own runnable, so
     * several quick preset changes give one publish each.
     */
    public void cctOne(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InstructData.Cct1[InstructData.Cct1.length-1] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0,2))+"");
                InstructData.Cct1[InstructData.Cct1.length-2] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2,4))+"");
                ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Cct1));
            }
        },100);
    }

    public void cctThree(){
        // The fast-double-click check only stamps the shared click time; the cur change goes out
        // either way.
        ThingUtil.isFastDoubleClick();
        cctThree3();
    }



    // throttle: at most one pending update, sent after 200 ms
    public void sendCommand(){
        // The first move in a quiet period posts the runnable; later moves only update intensity,
        // which the runnable reads when it runs, e.g. moves at 0, 80 and 150 ms give one publish
        // at 200 ms carrying the 150 ms value.
        if(!isRunning) {
            isRunning = true;
            mHandler.postDelayed(sendCommandRunnable, 200);
        }
    }

    private Runnable sendCommandRunnable = new Runnable() {
        @Override
        public void run() {
            cctOne1();
            sendCommand();
            // Cleared only after cctOne1 has published, so the next move opens a new 200 ms
            // window.
            isRunning = false;
        }
    };
}
