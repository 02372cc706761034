/*
 * Shows the effect controls for one lighting device or a group, builds the list of effects the
 * user can pick, and turns each slider, stepper or button change into a byte-array command that is
 * published to the device. All effect state lives in static InstructData fields such as mode,
 * efType, intensity, rate, saturability, colourTemperature, hue, fx and powerflag. The handlers
 * write these fields, and the effect* and hsiTwo1 methods read them when they encode a command.
 * onCreate must fill sourceDataList before initSourceDialog hands it to the adapter, and initView
 * must bind the views before initData fills them. Slider and stepper edits go through the
 * sendCommand methods, which delay and merge publishes over 200 ms, while picking an effect or
 * pressing the on/off icons sends several commands spaced by Handler delays.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alvobex.cloudphone.EffectModeData;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.JumpActivityUtils;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.View.MyGridView;
import com.alvobex.cloudphone.View.MyShadeView;
import com.alvobex.cloudphone.View.RangeSeekBarOld;
import com.alvobex.cloudphone.adaper.SourceAdapter;
import com.alvobex.cloudphone.entity.SourceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls write straight to static InstructData fields rather than to fields of this class, so
 * every value outlives this activity and is read back by initData when the screen is built.
 */
public class EffectActivity extends BaseActivity {
    LinearLayout satLv;
    private LinearLayout hueLv;
    private LinearLayout rateLv;
    private LinearLayout intLv;
    private LinearLayout ctLv;
    private LinearLayout satlv;
    /**
     * Row holding the effect on and off icons; setEffectImg keeps exactly one of the two visible.
     */
    LinearLayout effectImg;
    ImageView effectImg_on,effectImg_off;
    TextView effectBtn;
    /**
     * Created in initView on the UI thread with the no-argument constructor, so every delayed
     * publish posted through it runs on the main looper.
     */
    Handler mHandler;
    /**
     * mSeekBar holds intensity in tenths of a percent, mSeekBar1 the rate, mSeekBar3 saturation,
     * and ctSeekbar the number of cctUnit steps above minCCT.
     */
    private SeekBar mSeekBar,mSeekBar1, mSeekBar3,ctSeekbar;

    /**
     * Range bar whose max thumb sets the hue in 5-degree steps; its min value is ignored.
     */
    private RangeSeekBarOld hSeekBarOld;
    private TextView  lText, rateText,satText,ctText;
    private TextView htext;
    private Switch power;
    TextView titleText;
    private ImageView minusImageView,addImageView,minusImageView1,addImageView1,minusImageView3,addImageView3,minusImageViewCt,addImageViewCt,addHue,minusHue;
    TextView back,minCct,maxCct;
    /**
     * Built once by initSourceDialog and reused by every showSourceDialog call; it stays null
     * until then.
     */
    private Dialog sourceDialog = null;
    TextView sourceTitle;

    /**
     * Combined effect list shown in the picker: the entries chosen by effect version come first,
     * followed by the colour entries appended in onCreate.
     */
    List<SourceData> sourceDataList = new ArrayList<>();

    /**
     * Colour entries are also kept on their own because initData looks up a mode 6 effect in this
     * list at position efType-1.
     */
    List<SourceData> sourceDataColorList = new ArrayList<>();

    ImageView selectSource;
    /**
     * Shade overlay that is shown while the power switch is off and hidden while it is on.
     */
    MyShadeView mView;
    /**
     * Instance used only for the add-preset dialog and its result callback; the effect values
     * themselves are static fields of InstructData.
     */
    InstructData instructData;
    ImageView addCollection,collection;
    LinearLayout mainView;
    private ImageView switchDevice;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_effect);

        // Both lists start empty, so a version value that matches none of the branches below
        // leaves an empty effect list.
        sourceDataList = new ArrayList<>();
        sourceDataColorList = new ArrayList<>();
        // Device path: effectVersion picks one of four base sets and effectVersionColor one of two
        // colour sets, and any other value leaves that list empty. For example, effectVersion 2
        // with effectVersionColor 1 gives the entries of initDataTwo followed by those of
        // initColorDataOne.
        if (ThingUtil.deviceBean != null) {
            if (InstructData.effectVersion == 1) {
                sourceDataList = EffectModeData.initDataOne(EffectActivity.this);
            }
            if (InstructData.effectVersion == 2) {
                sourceDataList = EffectModeData.initDataTwo(EffectActivity.this);
            }
            if (InstructData.effectVersion == 3) {
                sourceDataList = EffectModeData.initDataThree(EffectActivity.this);
            }
            if (InstructData.effectVersion == 4) {
                sourceDataList = EffectModeData.initDataFour(EffectActivity.this);
            }
            if(InstructData.effectVersionColor==1){
                sourceDataColorList = EffectModeData.initColorDataOne(EffectActivity.this);
            }
            if(InstructData.effectVersionColor==2){
                sourceDataColorList = EffectModeData.initColorDataTwo(EffectActivity.this);
            }

            Log.v("effectVersionColor",InstructData.effectVersionColor+","+InstructData.effectVersion);

            // The null check covers an EffectModeData builder that returns null; the loop appends
            // to whatever list sourceDataList refers to at this point.
            if (sourceDataColorList != null) {
                for (int i = 0; i < sourceDataColorList.size(); i++) {
                    sourceDataList.add(sourceDataColorList.get(i));
                }
            }
        }

        // Group path. If a device is also set, this runs after the device path, so a match here
        // replaces the device list and the colour entries are appended again to whichever list is
        // current. effectVersionStr is tested with contains, so a digit counts the same however
        // often it appears.
        if (ThingUtil.mGroupBean != null) {


            Log.v("effectVersionColor",InstructData.effectVersionColorStr+","+InstructData.effectVersionStr);

            // Mixed sets of 1+2, 1+4, 2+3 or 2+4 use initData1, unless a check below overrides it.
            if ((InstructData.effectVersionStr.contains("1") && (InstructData.effectVersionStr.contains("2") || InstructData.effectVersionStr.contains("4"))) || (InstructData.effectVersionStr.contains("2") && (InstructData.effectVersionStr.contains("3") || InstructData.effectVersionStr.contains("4")))) {
                sourceDataList = EffectModeData.initData1(EffectActivity.this);
            }
            // The checks run in order and a later match wins. With "1,3" only this check matches
            // and initData2 is chosen. With "2,3,4" the first check picks initData1 (2 with 3),
            // then the 4-with-3 check replaces it with initData2.
            if (InstructData.effectVersionStr.contains("1") && InstructData.effectVersionStr.contains("3")) {
                sourceDataList = EffectModeData.initData2(EffectActivity.this);
            }

            if (InstructData.effectVersionStr.contains("4") && InstructData.effectVersionStr.contains("3")) {
                sourceDataList = EffectModeData.initData2(EffectActivity.this);
            }

            // The single-version cases need the whole string to equal one digit. So "1" selects
            // initDataOne, but "1,1" matches no check and keeps whatever list was chosen before,
            // possibly the empty one.
            if (InstructData.effectVersionStr.equals("1") && !InstructData.effectVersionStr.contains("2") && !InstructData.effectVersionStr.contains("3") && !InstructData.effectVersionStr.contains("4")) {
                sourceDataList = EffectModeData.initDataOne(EffectActivity.this);
            }
            if (InstructData.effectVersionStr.equals("2") && !InstructData.effectVersionStr.contains("1") && !InstructData.effectVersionStr.contains("3") && !InstructData.effectVersionStr.contains("4")) {
                sourceDataList = EffectModeData.initDataTwo(EffectActivity.this);
            }
            if (InstructData.effectVersionStr.equals("3") && !InstructData.effectVersionStr.contains("2") && !InstructData.effectVersionStr.contains("1")&& !InstructData.effectVersionStr.contains("4")) {
                sourceDataList = EffectModeData.initDataThree(EffectActivity.this);
            }
            if (InstructData.effectVersionStr.equals("4") && !InstructData.effectVersionStr.contains("2") && !InstructData.effectVersionStr.contains("3") && !InstructData.effectVersionStr.contains("1")) {
                sourceDataList = EffectModeData.initDataFour(EffectActivity.this);
            }
            // The colour set is chosen here from the numeric effectVersionColor too;
            // effectVersionColorStr is only logged above.
            switch (InstructData.effectVersionColor){
                case 1:
                    sourceDataColorList = EffectModeData.initColorDataOne(EffectActivity.this);
                    break;
                case 2:
                    sourceDataColorList = EffectModeData.initColorDataTwo(EffectActivity.this);
                    break;
            }
            if (sourceDataColorList != null) {
                for (int i = 0; i < sourceDataColorList.size(); i++) {
                    sourceDataList.add(sourceDataColorList.get(i));
                }
            }
        }
        // initAddPresetDialog prepares the dialog that the add-collection button opens later. The
        // IntResult callback treats the string "1" as success and anything else, null included, as
        // failure.
        instructData=new InstructData();
        instructData.initAddPresetDialog(EffectActivity.this);

        instructData.setIntResult(new InstructData.IntResult() {
            @Override
            public void success(String  str) {

                if(str!=null&&"1".equals(str)){
                    ToastUtil.ToastMessage(EffectActivity.this, EffectActivity.this.getString(R.string.success)+"");
                }
                else{
                    ToastUtil.ToastMessage(EffectActivity.this, EffectActivity.this.getString(R.string.failure)+"");
                }
            }
        });
        // Order matters. initView binds the views and creates mHandler, initSourceDialog gives the
        // adapter the list built above, and initData then reads both.
        initView();

        initSourceDialog();
        // When both a group and a device are set, initData runs twice, and each run publishes the
        // current state again.
        if (ThingUtil.mGroupBean != null) {
            initData();
        }

        if (ThingUtil.deviceBean != null) {
            initData();
        }

        // The add-preset and preset-list buttons are made visible only for a single device, not
        // for a group.
        if (ThingUtil.deviceBean != null) {
            addCollection= findViewById(R.id.add_collection);
            addCollection.setVisibility(View.VISIBLE);
            addCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preset dialog is three fifths of the display width by one fifth of its
                    // height; on a 1080 by 1920 display that is 648 by 384 pixels.
                    instructData.showAddPresetDialog(EffectActivity.this.getWindowManager().getDefaultDisplay().getWidth() * 3 / 5,EffectActivity.this.getWindowManager().getDefaultDisplay().getHeight() / 5);
                }
            });

            collection= findViewById(R.id.collection);
            collection.setVisibility(View.VISIBLE);
            collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpActivityUtils.JumpToActivity(EffectActivity.this, PresetActivity.class, false);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the current InstructData values into the views, then publishes them to the device
     * again. Called from onCreate on the UI thread, runOnUiThread runs the runnable at once, so an
     * exception inside it reaches the catch below and is only printed.
     */
    private void initData()
    {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.v("efType", InstructData.efType+"");
                    setViewVisible();
                    // Intensity is held in tenths of a percent, 0 to 1000, and shown divided by
                    // 10, so 755 is displayed as "75.5%".
                    satText.setText(InstructData.saturability+"%");
                    lText.setText(InstructData.intensity / 10f+"%");
                    rateText.setText(InstructData.rate+"");



                    htext.setText(InstructData.hue + "°");
                    // The hue bar counts 5-degree steps, so a hue of 180 places the thumb at
                    // position 36.
                    hSeekBarOld.setSelectedMaxValue(InstructData.hue/5);
                    Log.v("initDataHUE",InstructData.hue+"");

                    // A rate of 11 with random equal to 1 is labelled as random instead of the
                    // number 11.
                    if (InstructData.rate == 11&&InstructData.random==1) rateText.setText(getString(R.string.random));
                    // powerflag 1 means on: the switch is checked and the shade over the controls
                    // is hidden. setChecked does not fire the click listener, so nothing is sent
                    // from here.
                    if (InstructData.powerflag==1) {

                        power.setChecked(true);

                        mView.setVisibility(View.GONE);
                    }
                    else
                    {
                        power.setChecked(false);
                        mView.setVisibility(View.VISIBLE);
                    }
                    minCct.setText(InstructData.minCCT+"K");
                    maxCct.setText(InstructData.maxCCT+"K");
                    ctText.setText(InstructData.colourTemperature+"K");
                    // The CCT bar counts cctUnit steps above minCCT. With minCCT 2700, maxCCT 6500
                    // and cctUnit 100, the max is 38 and 5600 K sits at 29. cctUnit must be
                    // nonzero, or the integer division throws.
                    ctSeekbar.setMax((InstructData.maxCCT-InstructData.minCCT)/InstructData.cctUnit);
                    ctSeekbar.setProgress((InstructData.colourTemperature-InstructData.minCCT)/InstructData.cctUnit);
                    mSeekBar.setProgress(InstructData.intensity);
                    mSeekBar1.setProgress(InstructData.rate);
                    mSeekBar3.setProgress(InstructData.saturability);



                    // The first entry is the default title and icon, set only when the list is not
                    // empty.
                    if(sourceDataList.size()>0){
                        sourceTitle.setText(sourceDataList.get(0).getName());
                        selectSource.setImageResource(sourceDataList.get(0).getImage());
                    }
                    // efType is used both as an entry id and directly as a list position, so it
                    // must be below sourceDataList.size(). In mode 6 the lookup uses position
                    // efType-1 in the colour list instead.
                    if(InstructData.efType!=0&&sourceDataList.size()>0){
                        sourceTitle.setText(sourceDataList.get(InstructData.efType).getName());
                        for(int i=0;i<sourceDataList.size();i++){
                            // Mode 5 matches ids across the combined list, but the title and image
                            // still come from position efType, not from i. Mode 6 matches ids in
                            // the colour list only.
                            if(InstructData.mode==5) {
                                if (sourceDataList.get(i).getId() == InstructData.efType) {
                                    sourceTitle.setText(sourceDataList.get(InstructData.efType).getName());
                                    selectSource.setImageResource(sourceDataList.get(InstructData.efType).getImage());
                                }
                            }
                            else if(InstructData.mode==6){
                                // the colour list is shorter than the combined list
                                if(i<sourceDataColorList.size()&&sourceDataColorList.get(i).getId() == InstructData.efType){
                                    sourceTitle.setText(sourceDataColorList.get(InstructData.efType-1).getName());
                                    selectSource.setImageResource(sourceDataColorList.get(InstructData.efType-1).getImage());
                                }
                            }
                        }
                    }

                    // fx is reset to 0 before ThingUtil.power() is called and before setEffectImg
                    // reads it, so the icon row shows effectImg_on.
                    InstructData.fx=0;
                    ThingUtil.power();
                    setEffectImg();




                    setViewVisible();


                    // Rate and type, plus saturation in mode 6, are published at once. For a
                    // chosen effect, the CCT, intensity and hue commands follow 200 ms later.
                    effectTwo1();


                    // The three posts share one delay, so the Handler runs them in posting order:
                    // effectThree1, effectOne1, then hsiTwo1. Only effectThree1 publishes in mode
                    // 5, and only hsiTwo1 in mode 6; effectOne1 publishes in both.
                    if(InstructData.efType!=0){
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                effectThree1();
                            }
                        },200);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                effectOne1();
                            }
                        },200);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hsiTwo1(1);
                            }
                        },200);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    /**
     * Shows only the rows that fit the current mode and effect type. Mode 5 never shows the
     * saturation or hue rows, and mode 6 never shows the CCT row or effectBtn. efType 0 hides the
     * intensity, rate and CCT rows and effectBtn. Any mode other than 5 or 6 leaves visibility as
     * it was.
     */
    private void setViewVisible(){

        if(InstructData.mode ==5){


            satLv.setVisibility(View.GONE);
            hueLv.setVisibility(View.GONE);
            if(InstructData.efType==0){
                ctLv.setVisibility(View.GONE);
                intLv.setVisibility(View.GONE);
                rateLv.setVisibility(View.GONE);
                effectBtn.setVisibility(View.GONE);
                effectImg.setVisibility(View.GONE);
            }
            else{

                //类型 色温
                if(InstructData.type.equals("1"))
                {
                    ctLv.setVisibility(View.GONE);
                }
                else
                {
                    ctLv.setVisibility(View.VISIBLE);
                }

                intLv.setVisibility(View.VISIBLE);
                rateLv.setVisibility(View.VISIBLE);

                // effectBtn appears only for efType 1 or 7.
                if(InstructData.efType==1||InstructData.efType==7){
                    effectBtn.setVisibility(View.VISIBLE);
                }
                else{
                    effectBtn.setVisibility(View.GONE);
                }

                // This second check sets the final state of the CCT row in mode 5: it is shown
                // only when type is not "1" and efType is not 2. For example, type "2" with efType
                // 2 hides it.
                if(InstructData.efType==2)
                {
                    ctLv.setVisibility(View.GONE);
                }
                else
                {
                    if(InstructData.type.equals("1"))
                    {
                        ctLv.setVisibility(View.GONE);
                    }
                    else
                    {
                        ctLv.setVisibility(View.VISIBLE);
                    }
                }
                effectImg.setVisibility(View.VISIBLE);
            }

        }
        else if(InstructData.mode ==6){
            // In mode 6 the intensity and rate rows are shown by default, then narrowed by efType
            // below.
            ctLv.setVisibility(View.GONE);
            intLv.setVisibility(View.VISIBLE);
            rateLv.setVisibility(View.VISIBLE);
            effectBtn.setVisibility(View.GONE);
            if(InstructData.efType==0){
                ctLv.setVisibility(View.GONE);
                intLv.setVisibility(View.GONE);
                rateLv.setVisibility(View.GONE);
                effectBtn.setVisibility(View.GONE);
                effectImg.setVisibility(View.GONE);
            }
            else if(InstructData.efType==2||InstructData.efType==6||InstructData.efType==7){
                // efType 2, 6 and 7 hide saturation; efType 8 also hides rate; any other non-zero
                // efType shows saturation.
                satLv.setVisibility(View.GONE);
                effectImg.setVisibility(View.VISIBLE);
            }
            else if(InstructData.efType==8){
                satLv.setVisibility(View.GONE);
                rateLv.setVisibility(View.GONE);
                effectImg.setVisibility(View.VISIBLE);
            }

            else{
               satLv.setVisibility(View.VISIBLE);
                effectImg.setVisibility(View.VISIBLE);
            }

            // The hue row is shown only for efType 5, the one colour effect whose hue the user
            // sets.
            if(InstructData.efType==5)
            {
                hueLv.setVisibility(View.VISIBLE);
                effectImg.setVisibility(View.VISIBLE);
            }
            else
            {

                hueLv.setVisibility(View.GONE);
                effectImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds every view and wires its handlers. Any exception, such as one raised on a null view,
     * stops the wiring at that point and is only printed, so the fields bound after it stay null.
     */
    private void initView() {
        mView= (MyShadeView) findViewById(R.id.shareView);
        // mHandler must exist before any click, slider change or initData post uses it.
        mHandler=new Handler();
        try {
            Log.v("ssss",InstructData.efType+"");
            Log.v("ssss",InstructData.mode+"");


            mainView = (LinearLayout) findViewById(R.id.main_view);
            switchDevice = (ImageView) findViewById(R.id.switch_device);
            switchDevice.setVisibility(View.VISIBLE);
            switchDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(EffectActivity.this);
                    Intent intent = new Intent();
                    // Sends a broadcast with this action string, then finishes this activity.
                    intent.setAction("con.lcry.close.activity");
                    sendBroadcast(intent);

                    finish();
                }
            });


            rateLv = (LinearLayout) findViewById(R.id.rate_lv);
            satLv = (LinearLayout) findViewById(R.id.sat_lv);

            intLv = (LinearLayout) findViewById(R.id.int_lv);

            ctLv = (LinearLayout) findViewById(R.id.ct_lv);
            hueLv = (LinearLayout) findViewById(R.id.hue_lv);

            effectImg = (LinearLayout) findViewById(R.id.effect_img);
            effectImg_on = (ImageView) findViewById(R.id.effect_img_on);
            effectImg_off = (ImageView) findViewById(R.id.effect_img_off);
            effectBtn = (TextView) findViewById(R.id.effect_btn);
            // Sets fx to 1 and publishes the current effect again as a staggered sequence: rate
            // and type at once, then CCT after 100 ms and intensity after 200 ms for a chosen
            // effect, then ThingUtil.power() after 300 ms. The delays keep the publishes apart and
            // in that order, and setEffectImg then switches to the off icon.
            effectImg_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(EffectActivity.this);
                    InstructData.fx=1;
                    effectTwo1();
                    if(InstructData.efType!=0){
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                effectThree1();
                            }
                        },100);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                effectOne1();
                            }
                        },200);

                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ThingUtil.power();
                        }
                    },300);



                    setEffectImg();


                }
            });
            // Same sequence as the on icon, but with fx set to 0, which brings the on icon back.
            effectImg_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(EffectActivity.this);
                    InstructData.fx=0;
                    effectTwo1();
                    if(InstructData.efType!=0){
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                effectThree1();
                            }
                        },100);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                effectOne1();
                            }
                        },200);

                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ThingUtil.power();
                        }
                    },300);


                    setEffectImg();

                }
            });

            // Sets fx to 2 and only calls ThingUtil.power(); setEffectImg shows effectImg_on for
            // any fx other than 1, so 2 shows it as well.
            effectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(EffectActivity.this);
                    InstructData.fx=2;
                    ThingUtil.power();
                    setEffectImg();

                }
            });


            satLv = (LinearLayout) findViewById(R.id.sat_lv);
            power = (Switch) findViewById(R.id.power);
            // This checked-change listener is empty, so setChecked calls made in code trigger
            // nothing; user toggles are handled by the click listener below.
            power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }

            });
            setEffectImg();
            // isChecked already holds the new state when onClick runs, so checked means the user
            // just turned the light on: powerflag becomes 1, ThingUtil.power() is called and the
            // shade is hidden.
            power.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(EffectActivity.this);
                    if (power.isChecked()) {
                        InstructData.powerflag=1;
                        ThingUtil.power();
                        mView.setVisibility(View.GONE);
                    } else {
                        InstructData.powerflag=0;
                        ThingUtil.power();
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            });
            ctText= (TextView) findViewById(R.id.ct_text);
            ctSeekbar= (SeekBar) findViewById(R.id.seekbar_ct);
            minCct= (TextView) findViewById(R.id.minCct);
            maxCct= (TextView) findViewById(R.id.maxCct);
            ctSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // Sending again on release publishes the final position. If a send is already
                // pending, it reads the latest value when it fires; if not, a new send is
                // scheduled.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    sendCommand2();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        Log.v("ctSeekbar,progress",progress+"");
                        // The bar position is mapped back to kelvin: with minCCT 2700 and cctUnit
                        // 100, progress 29 gives 2700 + 29 * 100 = 5600 K.
                        InstructData.colourTemperature = InstructData.minCCT + progress * InstructData.cctUnit;

                        ctText.setText(InstructData.colourTemperature+"K");

                        sendCommand2();
                        setViewVisible();
                    }
                }
            });

            titleText = (TextView) findViewById(R.id.title);
            titleText.setText(getString(R.string.Effect));
            mSeekBar = (SeekBar)findViewById(R.id.seekbar);
            mSeekBar1 = (SeekBar) findViewById(R.id.seekbar1);
            hSeekBarOld = (RangeSeekBarOld) findViewById(R.id.h_Seekbar);


            // Step 11 is the random rate, so the bar can reach it only when random is 1; otherwise
            // the maximum from the layout stays.
            if(InstructData.random==1) mSeekBar1.setMax( 11);

            mSeekBar3 = (SeekBar)findViewById(R.id.seekbar3);
            lText = (TextView)findViewById(R.id.l_text);
            rateText = (TextView) findViewById(R.id.rate_text);

            satText= (TextView) findViewById(R.id.sat_text);


            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    sendCommand4();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Log.v("progress",progress+",InstructData.mode,"+InstructData.mode);
                    if (fromUser) {


                        // Only user drags write state here, so setProgress calls from initData and
                        // the steppers, which report fromUser false, do not send a second time.
                        InstructData.intensity=progress;
                        lText.setText(InstructData.intensity / 10f+"%");
                        sendCommand4();
                        setViewVisible();
                    }
                }
            });


            // Rate and saturation both go through sendCommand1, because effectTwo1 encodes them
            // into the same command.
            mSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    sendCommand1();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        Log.v("progress",progress+"");

                            InstructData.rate=progress;
                            rateText.setText(InstructData.rate+"");
                            // After the rate is stored, the label is replaced with the random text
                            // when the value is the random step.
                            if (InstructData.rate == 11&&InstructData.random==1) rateText.setText(getString(R.string.random));

                        sendCommand1();
                        setViewVisible();

                    }
                }
            });


            mSeekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    sendCommand1();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        Log.v("progress", progress+"");

                            // Saturation is stored as a whole percent from 0 to 100, the same
                            // range the steppers below keep.
                            InstructData.saturability=progress;
                            satText.setText(InstructData.saturability + "%");
                            sendCommand1();
                            setViewVisible();


                    }
                }
            });



            minusImageView= (ImageView) findViewById(R.id.minus);
            addImageView= (ImageView) findViewById(R.id.add);

            // The intensity steppers move by 1 (0.1%) within 0 to 1000. They set the bar from
            // code, so no second send comes from the bar listener, and they publish through the
            // same throttle as a drag.
            minusImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(EffectActivity.this);
                    if(InstructData.intensity>0){
                        InstructData.intensity--;
                        mSeekBar.setProgress(InstructData.intensity);
                        lText.setText(InstructData.intensity / 10f+"%");
                        sendCommand4();
                        setViewVisible();
                    }

                }
            });

            addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(EffectActivity.this);
                    if(InstructData.intensity<1000){
                        InstructData.intensity++;
                        mSeekBar.setProgress(InstructData.intensity);
                        lText.setText(InstructData.intensity / 10f+"%");
                        sendCommand4();
                        setViewVisible();
                    }

                }
            });

            minusImageView1= (ImageView) findViewById(R.id.minus1);
            addImageView1= (ImageView) findViewById(R.id.add1);
            // The rate steppers keep the rate within 1 to 11, and the label again switches to
            // random at 11 when random is 1.
            minusImageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(EffectActivity.this);
                    if(InstructData.rate>1){
                        InstructData.rate--;
                        mSeekBar1.setProgress(InstructData.rate);
                        rateText.setText(InstructData.rate+"");
                        if (InstructData.rate == 11&&InstructData.random==1) rateText.setText(getString(R.string.random));
                        sendCommand1();
                        setViewVisible();
                    }

                }
            });

            addImageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(EffectActivity.this);
                    if(InstructData.rate<11){
                        InstructData.rate++;
                        mSeekBar1.setProgress(InstructData.rate);
                        rateText.setText(InstructData.rate+"");
                        if (InstructData.rate == 11&&InstructData.random==1) rateText.setText(getString(R.string.random));
                        sendCommand1();
                        setViewVisible();
                    }

                }
            });


            minusImageView3= (ImageView) findViewById(R.id.minus3);
            addImageView3= (ImageView) findViewById(R.id.add3);
            // The saturation steppers move by one percent within 0 to 100 and share sendCommand1
            // with the rate.
            minusImageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(EffectActivity.this);
                    if(InstructData.saturability>0){
                        InstructData.saturability--;
                        mSeekBar3.setProgress(InstructData.saturability);
                        satText.setText(InstructData.saturability + "%");
                        sendCommand1();
                        setViewVisible();
                    }

                }
            });

            addImageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(EffectActivity.this);
                    if(InstructData.saturability<100){
                        InstructData.saturability++;
                        mSeekBar3.setProgress(InstructData.saturability);
                        satText.setText(InstructData.saturability + "%");
                        sendCommand1();
                        setViewVisible();
                    }

                }
            });

            minusImageViewCt= (ImageView) findViewById(R.id.minus_ct);
            addImageViewCt= (ImageView) findViewById(R.id.add_ct);
            // The CCT steppers move by one cctUnit and derive the bar position again from the new
            // kelvin value, for example (5700 - 2700) / 100 = 30.
            minusImageViewCt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(EffectActivity.this);
                    if(InstructData.colourTemperature>InstructData.minCCT){
                        InstructData.colourTemperature-=InstructData.cctUnit;
                        ctSeekbar.setProgress((InstructData.colourTemperature-InstructData.minCCT)/InstructData.cctUnit);
                        ctText.setText(InstructData.colourTemperature+"K");
                        sendCommand2();
                        setViewVisible();
                    }

                }
            });

            addImageViewCt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.vibrate(EffectActivity.this);
                    if(InstructData.colourTemperature<InstructData.maxCCT){
                        InstructData.colourTemperature+=InstructData.cctUnit;
                        ctSeekbar.setProgress((InstructData.colourTemperature-InstructData.minCCT)/InstructData.cctUnit);
                        ctText.setText(InstructData.colourTemperature+"K");
                        sendCommand2();
                        setViewVisible();
                    }

                }
            });


            htext = (TextView) findViewById(R.id.htext);


            minusHue= (ImageView) findViewById(R.id.minus_hue);
            addHue= (ImageView) findViewById(R.id.add_hue);


            // The hue steppers move by 5 degrees within 0 to 360 and set the bar to hue/5. They go
            // through sendCommand3, which publishes only in mode 6.
            minusHue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(InstructData.hue>0) {
                        InstructData.hue-=5;
                        htext.setText(InstructData.hue + "°");
                        hSeekBarOld.setSelectedMaxValue(InstructData.hue/5);
                        sendCommand3();
                    }
                }
            });

            addHue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(InstructData.hue<360) {
                        InstructData.hue+=5;
                        htext.setText(InstructData.hue + "°");
                        hSeekBarOld.setSelectedMaxValue(InstructData.hue/5);
                        sendCommand3();
                    }
                }
            });


            // The bar reports positions, and the hue is the position times 5, so position 36 means
            // 180 degrees. Only maxValue is read, and the label set here has no degree sign.
            hSeekBarOld.setOnRangeSeekBarChangeListener(new RangeSeekBarOld.OnRangeSeekBarChangeListener() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBarOld bar, Number minValue, Number maxValue) {
                    InstructData.hue = maxValue.intValue()*5;
                    htext.setText(""+InstructData.hue);
                    Log.v("initDataHUE1",""+InstructData.hue);
                    sendCommand3();

                }
            });

            back = (TextView) findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            selectSource = (ImageView) findViewById(R.id.select_source);
            sourceTitle = (TextView) findViewById(R.id.source_title);
            // The effect picker opens only while powerflag is 1.
            selectSource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(InstructData.powerflag==1){
                        ClickUtils.vibrate( EffectActivity.this);
                        showSourceDialog();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts a kelvin value to a 0 to 100 share of the minCCT..maxCCT span, rounding down. At or
     * above maxCCT it returns 100, and below minCCT the result is negative.
     */
    public int getProgresss(int progress){
        Log.v("ct",progress+"");
        Log.v("maxCCT",InstructData.maxCCT+"");
        int i=0;
        int ct=progress;
        if(ct==InstructData.minCCT){
            i=0;
        }
        else if(ct>=InstructData.maxCCT){
            i=100;
        }
        else{
            // Example with minCCT 2700 and maxCCT 6500, ct 4600: 1900 * 10000 = 19,000,000,
            // divided by 3800 gives 5000, divided by 100 gives 50.
            i=(int)Math.floor((float) ((ct-InstructData.minCCT)*10000)/(InstructData.maxCCT-InstructData.minCCT)/100);
        }

        return i;
    }



    /**
     * Maps a progress in hundredths of a percent, 0 to 10000, back to kelvin in whole hundreds. 0
     * gives minCCT and 10000 or more gives maxCCT.
     */
    public  int getCt(int progress){

        int ct=0;

        if(progress==0){
            ct=InstructData.minCCT;
        }
        else if(progress>=10000){
            ct=InstructData.maxCCT;
        }
        else{
            // With minCCT 2700 and maxCCT 6500, progress 2500 gives 3800 * 2500 / 1000000 = 9,
            // plus 27 = 36, times 100 = 3600, plus 100 = 3700. Progress 5000 gives 19 + 27 = 46,
            // so 4600, with no extra 100 because 5000 is excluded. minCCT/100 is integer division,
            // so its last two digits are dropped.
            ct=(InstructData.maxCCT-InstructData.minCCT)*progress/1000000+InstructData.minCCT/100;
            ct=ct*100;
            if(progress!=5000){
                ct=ct+100;
            }
        }

        return ct;

    }


    /**
     * Runs through runOnUiThread, so callers on any thread can use it. fx 1 shows the off icon and
     * any other value shows the on icon, so exactly one of the two is visible.
     */
    public void setEffectImg(){
        Log.v("fx",InstructData.fx+"");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(InstructData.fx==1){
                    effectImg_on.setVisibility(View.GONE);
                    effectImg_off.setVisibility(View.VISIBLE);
                }
                else{
                    effectImg_on.setVisibility(View.VISIBLE);
                    effectImg_off.setVisibility(View.GONE);
                }
            }
        });


    }






    /**
     * Builds the effect picker once. The adapter is handed sourceDataList as it stands, so
     * onCreate fills the list before calling this.
     */
    private void initSourceDialog() {
        sourceDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.eff_dialog, null);
        sourceDialog.setContentView(view);
        MyGridView listView = (MyGridView) sourceDialog.findViewById(R.id.source_list_view);
        SourceAdapter topRightAdapter = new SourceAdapter(this);
        listView.setAdapter(topRightAdapter);
        topRightAdapter.setSourceDataList(sourceDataList);

        sourceDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sourceDialog.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry sets efType from its id, mode from its type, and CCT from its
                // preset value. The CCT is clamped into minCCT..maxCCT, so a preset of 7000 K
                // becomes 6500 K when maxCCT is 6500.
                InstructData.efType=sourceDataList.get(position).getId();
                InstructData.mode  =sourceDataList.get(position).getType();
                InstructData.colourTemperature=sourceDataList.get(position).getColourTemperature();
                //判断是否大于最大色温
                if(InstructData.colourTemperature>InstructData.maxCCT){
                    InstructData.colourTemperature=InstructData.maxCCT;
                }
                if(InstructData.colourTemperature<InstructData.minCCT){
                    InstructData.colourTemperature=InstructData.minCCT;
                }
                ctSeekbar.setProgress((InstructData.colourTemperature-InstructData.minCCT)/InstructData.cctUnit);
                ctText.setText(InstructData.colourTemperature+"K");
                // Only the saturation row is set here; the setViewVisible call below decides the
                // full layout for the new mode and effect.
                if(InstructData.mode ==5)
                {
                    satLv.setVisibility(View.GONE);
                }
                else if(InstructData.mode ==6)
                {
                    satLv.setVisibility(View.VISIBLE);
                }
                sourceTitle.setText(sourceDataList.get(position).getName());
                selectSource.setImageResource(sourceDataList.get(position).getImage());
                sourceDialog.dismiss();
                // Picking an effect resets fx to 0 and calls ThingUtil.power1() at once; the rate
                // and type command follows after 200 ms. The hue is not sent again on this path.
                InstructData.fx=0;
                ThingUtil.power1();
                setEffectImg();
                setViewVisible();

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        effectTwo1();
                    }
                },200);

                // efType is checked at click time, but the delayed runnables read InstructData
                // when they fire. The CCT and intensity posts share the same 200 ms delay as
                // effectTwo1, so the three run in posting order.
                if(InstructData.efType!=0){

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            effectThree1();
                        }
                    },200);

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            effectOne1();
                        }
                    },200);

                }

            }
        });
    }

    public void showSourceDialog() {
        //获得dialog的window窗口
        Window window = sourceDialog.getWindow();
        //设置dialog在屏幕底部
        window.setGravity(Gravity.BOTTOM);
        //设置dialog弹出时的动画效果
        window.setWindowAnimations(R.style.main_menu_animStyle);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the bottom-anchored sheet spans the full
        // width and is as tall as its content.
        window.setLayout(-1,-2);
        sourceDialog.show();
    }


    /**
     * Each sendCommand method is throttled by its own flag. While a send is pending, further calls
     * of the same kind are dropped. The pending runnable publishes whatever value is current when
     * it fires, 200 ms later.
     */
    private boolean isRunning=false;
    /**
     * Publishes the intensity. The sendCommand4 call inside runs while isRunning is still true, so
     * it schedules nothing. Clearing the flag only after publishing lets the next change schedule
     * a new send.
     */
    private Runnable sendCommandRunnable4 = new Runnable() {
        @Override
        public void run() {
            effectOne1();
            sendCommand4();
            isRunning = false;
        }
    };
    /**
     * Example: a drag that passes 500, 510 and 520 within 200 ms schedules one send, which
     * publishes whatever value is current when it fires, such as 520.
     */
    public void sendCommand4() {
        if (!isRunning) {
            isRunning = true;
            mHandler.postDelayed(sendCommandRunnable4, 200);
        }
    }



    //亮度
    public void effectOne1() {

        // Mode 5 writes the intensity into Effect1 and mode 6 into Effect4, at indexes 2 and 1.
        // The string from hex10To16Four is split into its first and second character pairs. The
        // first pair goes to index 2 and the second to index 1, each passed through
        // hexadecimal16Conversion and parseInt and then cast to a byte. The string needs at least
        // four characters, or substring throws.
        if(InstructData.mode ==5) {

            InstructData.Effect1[2] = (byte)Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0, 2)));

            InstructData.Effect1[1] = (byte)Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2, 4)));

            ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Effect1));
        }
        if(InstructData.mode ==6) {

            InstructData.Effect4[2] = (byte)Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0, 2)));

            InstructData.Effect4[1] = (byte)Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2, 4)));
            ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Effect4));

        }

        setViewVisible();

    }


    /**
     * Throttle flag for the rate and saturation command, used the same way as isRunning.
     */
    private boolean isRunning1=false;
    private Runnable sendCommandRunnable1 = new Runnable() {
        @Override
        public void run() {
            effectTwo1();
            sendCommand1();
            isRunning1 = false;
        }
    };

    public void sendCommand1() {
        if (!isRunning1) {
            isRunning1 = true;
            mHandler.postDelayed(sendCommandRunnable1, 200);
        }
    }


    /**
     * Mode 5 stores the rate in the last byte of Effect2 and efType in the byte before it. Mode 6
     * stores rate, saturability and efType in the last three bytes of Effect5. Each value is cast
     * straight to a byte; a rate up to 11 and saturation up to 100 fit. Other modes publish
     * nothing.
     */
    public void effectTwo1() {
        Log.v("effectTwo1mode",InstructData.mode+"");
        if(InstructData.mode ==5) {

            InstructData.Effect2[InstructData.Effect2.length-1]=(byte) InstructData.rate;
            InstructData.Effect2[InstructData.Effect2.length-2]=(byte) InstructData.efType;
            ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Effect2));
        }
        if(InstructData.mode ==6) {
            InstructData.Effect5[InstructData.Effect5.length-1]=(byte) InstructData.rate;
            InstructData.Effect5[InstructData.Effect5.length-2]=(byte) InstructData.saturability;

            InstructData.Effect5[InstructData.Effect5.length-3]=(byte) InstructData.efType;

            ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Effect5));


        }

        setViewVisible();

    }

    /**
     * Throttle flag for the CCT command, used the same way as isRunning.
     */
    private boolean isRunning2=false;
    private Runnable sendCommandRunnable2 = new Runnable() {
        @Override
        public void run() {
            effectThree1();
            sendCommand2();
            isRunning2 = false;
        }
    };

    public void sendCommand2() {
        if (!isRunning2) {
            isRunning2 = true;
            mHandler.postDelayed(sendCommandRunnable2, 200);
        }
    }




    /**
     * Only mode 5 publishes CCT: the first character pair of the encoded kelvin value goes into
     * the last byte of Effect3, and the second pair into the byte before it. In mode 6 nothing is
     * published here, though visibility is still refreshed.
     */
    public void effectThree1() {

        Log.v("colourTemperature",InstructData.Effect3+"");
        if(InstructData.mode ==5) {

            InstructData.Effect3[InstructData.Effect3.length-1] = (byte)Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.colourTemperature).substring(0, 2)));
            InstructData.Effect3[InstructData.Effect3.length-2] = (byte)Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.colourTemperature).substring(2, 4)));
            ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Effect3));

        }
        setViewVisible();

    }


    /**
     * Throttle flag for the hue command, used the same way as isRunning.
     */
    private boolean isRunning3=false;
    private Runnable sendCommandRunnable3 = new Runnable() {
        @Override
        public void run() {
            hsiTwo1(1);
            sendCommand3();
            isRunning3 = false;
        }
    };

    public void sendCommand3() {
        if (!isRunning3) {
            isRunning3 = true;
            mHandler.postDelayed(sendCommandRunnable3, 200);
        }
    }
    /**
     * Only mode 6 publishes the hue, into the last two bytes of Effect6 in the same pair order as
     * effectThree1. The data argument is only logged, and unlike the other effect methods this one
     * does not call setViewVisible.
     */
    public void hsiTwo1 (int data) {
        Log.v("publishDpsDevicedata",data+"i");
        if(InstructData.mode ==6) {
            InstructData.Effect6[InstructData.Effect6.length-1]= (byte)Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.hue).substring(0, 2)));
            InstructData.Effect6[InstructData.Effect6.length-2]= (byte)Integer.parseInt(""+InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.hue).substring(2, 4)));
            ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.Effect6));
        }

    }
}
