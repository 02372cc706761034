/*
 * Runs a four-zone lighting screen with power, effect, speed, direction and intensity controls,
 * plus a grid of per-zone colour swatches, and turns most control changes into byte commands
 * published through ThingUtil.publishDpsDevice. Settings live in static InstructData fields:
 * initView reads them into the views, and the listeners write them back. When a device is bound, a
 * data listener parses incoming hex strings into those fields and then rebuilds the screen with
 * initView. Tapping a swatch opens a bottom dialog where that zone is edited as CCT with a
 * green/magenta shift, as hue and saturation, or as off; confirming stores the zone in
 * InstructData.zoneColorDataList and sends it. A second dialog picks the zone source, which is
 * kept as InstructData.ZonoType.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alvobex.cloudphone.Bean.ZoneColorData;
import com.alvobex.cloudphone.EffectModeData;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.ColorUtil;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.View.DoubleSeekBar;
import com.alvobex.cloudphone.View.MyGridView;
import com.alvobex.cloudphone.View.MyShadeView;
import com.alvobex.cloudphone.View.RangeSeekBar;
import com.alvobex.cloudphone.adaper.ColorTypeAdapter;
import com.alvobex.cloudphone.adaper.SourceAdapter;
import com.alvobex.cloudphone.entity.SourceData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares all of its device state through static InstructData and ThingUtil fields, so values
 * written here are seen by any other code reading those fields, and the data listener can replace
 * the zone list while the screen is open.
 */
public class ZoneDimmingActivity extends BaseActivity {

    LinearLayout mainView;
    MyShadeView mView;
    private Switch power;
    ImageView effectImg;
    /**
     * Built once by initSourceDialog in onCreate and reused by every showSourceDialog call.
     */
    private Dialog sourceDialog = null;
    /**
     * Replaced in onCreate by EffectModeData.initDataZone. initView looks entries up at index
     * ZonoType - 1, while the source dialog looks them up by grid position.
     */
    List<SourceData> sourceDataList = new ArrayList<>();
    /**
     * Index of the zone being edited, set by a swatch tap before showHSIDialog. saveColor, both
     * setColor methods and updateZoneType all act on the zone at this index, and updateZoneType
     * also sends it as the zone number, so the first zone goes out as 0.
     */
    public int currentPosition = 0;

    TextView titleText;
    TextView back;
    ImageView selectSource;
    TextView sourceTitle;


    SeekBar speedSeekbar;
    ImageView speedAdd;
    ImageView speedMinus;
    TextView speedText;

    RadioGroup directionGroup;
    RadioButton direction1Radio;
    RadioButton direction2Radio;

    SeekBar intSeekbar;
    TextView intText;
    ImageView intMinus;
    ImageView intAdd;
    LinearLayout intLv;
    LinearLayout derectionLv;
    LinearLayout doubleIntLv;//双亮度

    DoubleSeekBar doubleIntSeekBar;
    TextView doubleIntText;
    ImageView minusDoubleInt;
    ImageView addDoubleInt;


    View colorView;
    GridView colorTypeList;
    ColorTypeAdapter mColorTypeAdapter;

    /**
     * Built once by initHSIDialog and reused for every zone; its views stay bound to the fields
     * below.
     */
    Dialog hsiDialog;

    private TextView minCct;
    private TextView maxCct;
    private LinearLayout ctLv;
    private LinearLayout cctLv;
    private LinearLayout satLv;
    private LinearLayout gmLv;

    private TextView ctText;
    private SeekBar seekbarCt;
    RangeSeekBar hSeekBar;
    SeekBar sSeekBar;
    SeekBar gmSeekBar;
    TextView hTextView, sTextView, lTextView;
    RadioGroup tabGroup;
    RadioButton tab1Radio;
    RadioButton tab2Radio;
    RadioButton tab3Radio;
    ImageView minusCCT;
    ImageView addCCT;
    ImageView minusGm;
    ImageView addGm;
    ImageView minusH;
    ImageView addH;
    ImageView minusS;
    ImageView addS;
    private TextView gmText;
    int flag = 0;
    /**
     * Holds the tab the dialog is showing. setColor() loads it from the zone, the tab listener
     * sets it, and updateZoneType reloads it from the saved zone. updateColor throws for any value
     * outside 0 to 2.
     */
    private int type = 0;//0:CCT 1:HSI 2:off
    int hue = 0;
    float saturability = 100f;
    int cct = 4400;

    /**
     * Formats the green/magenta label with one decimal place, e.g. 2.3.
     */
    DecimalFormat df = new DecimalFormat("0.0");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_dimming);

        // Must be filled before initSourceDialog hands this list to the source adapter and before
        // initView indexes into it.
        sourceDataList = EffectModeData.initDataZone(this);

        // Seeds four default zones only when the list is empty, so a list filled earlier or by
        // parsed device data survives. For i = 2 this gives zone number 3, cct 40 (shown as 4000K,
        // since the dialog multiplies by 100), hue 150, gm 50 and sat 100.
        if(InstructData.zoneColorDataList.size()==0) {
            for (int i = 0; i < 4; i++) {
                ZoneColorData zoneColorData = new ZoneColorData();
                zoneColorData.setNum(i + 1);
                zoneColorData.setType(0);
                zoneColorData.setCct(i * 10 + 20);
                zoneColorData.setGm(50);
                zoneColorData.setHue(i * 60 + 30);
                zoneColorData.setSat(100);
                InstructData.zoneColorDataList.add(zoneColorData);
            }
        }

        // With a group bound, efType is reset to 0 and the screen is built at once.
        if (ThingUtil.mGroupBean != null) {
            InstructData.efType = 0;
            initView();
        }
        if (ThingUtil.deviceBean != null) {
            // With the "jump" extra set, the screen is built at once. Otherwise only
            // ThingUtil.SyncStatus is called here, and the screen is first built by the initView
            // call at the end of the data listener below.
            if (getIntent().getBooleanExtra("jump", false)) {
                initView();
            } else {
                ThingUtil.SyncStatus();
            }
        }

        if (ThingUtil.deviceBean != null) {
            //获取涂鸦发送过来的数据
            ThingUtil.setGetDataListening(dataListening = new ThingUtil.GetDataListening() {
                @Override
                public void getData(String id, String dpsHex) {
                    Log.v("mainData", dpsHex);
                    // replace removes every occurrence of the marker, and the offsets below assume
                    // it stood at the very start. After removal, characters 2-6 and 6-10 each hold
                    // a value written low pair first, so "3011" is reordered to "1130" before
                    // conversion. Characters 0-2 are skipped.
                    if (dpsHex.contains("4c5400" + "00"+"fc5305")) {
                        dpsHex = dpsHex.replace("4c5400" + "00"+"fc5305", "");

                        Log.v("result", dpsHex);
                        String minCCTStr = dpsHex.substring(4, 6) + dpsHex.substring(2, 4);
                        String MaxCCTStr = dpsHex.substring(8, 10) + dpsHex.substring(6, 8);
                        Log.v("minCCTStr", "" + minCCTStr);
                        Log.v("maxCCTStr", "" + MaxCCTStr);
                        // minCCT and maxCCT are kept in kelvin. Other code divides them by 100 to
                        // get seek-bar units and zone fallbacks.
                        InstructData.minCCT = Integer.parseInt("" + InstructData.hexadecimal16Conversion(minCCTStr));
                        InstructData.maxCCT = Integer.parseInt("" + InstructData.hexadecimal16Conversion(MaxCCTStr));

                    } else if (dpsHex.startsWith("5a")) {
                        // The leading "5a" pair is removed. The first remaining pair is the
                        // power flag and the second is fx.
                        dpsHex = dpsHex.substring(2);
                        // The cast to byte stores converted values above 127 as negative numbers.
                        // initView treats only powerflag 1 as on.
                        InstructData.powerflag = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(0, 2)));
                        InstructData.fx = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(2, 4)));
                        Log.v("powerflag", "" + InstructData.powerflag);
                    } else if (dpsHex.startsWith("5b")) {
                        //状态同步
                        dpsHex = dpsHex.substring(2);
                        Log.v("result", dpsHex);
                        // Intensity sits at characters 2-6 with its pairs swapped, the same
                        // low-pair-first order used for the CCT values. The mode byte at
                        // characters 0-2 is read just below.
                        String light = dpsHex.substring(4, 6) + dpsHex.substring(2, 4);
                        InstructData.intensity = Integer.parseInt("" + InstructData.hexadecimal16Conversion(light));
                        new Intent();
                        InstructData.mode =  Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(0, 2)));
                        // Only mode 8 carries zone data. For any other mode, only intensity and
                        // mode are updated and the zone list is left as it was.
                        switch ( InstructData.mode) {
                            case 8:
                                // A fresh list replaces the shared one; the swatch adapter is
                                // given this new list when initView runs at the end of the
                                // listener.
                                InstructData.zoneColorDataList = new ArrayList<>();
                                // Characters 6-14 hold one byte each: status, speed, Dir and
                                // ZonoType, in that order.
                                InstructData.status = Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(6, 8)));
                                InstructData.speed = Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(8, 10)));
                                InstructData.Dir = Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(10, 12)));
                                InstructData.ZonoType = Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(12, 14)));
                                //zone1状态
                                int type = Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(14, 16)));
                                ZoneColorData zoneColorData = new ZoneColorData();
                                zoneColorData.setType(type);
                                switch (type){
                                    case 0:
                                        // CCT arrives in kelvin and is divided by 100 to match the
                                        // seek-bar units, e.g. 4400 becomes 44. The single byte is
                                        // the green/magenta value, and hue and sat get the neutral
                                        // values 0 and 100.
                                        zoneColorData.setCct(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(18, 20) + dpsHex.substring(16, 18)))/100);
                                        zoneColorData.setGm(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(20, 22))));
                                        zoneColorData.setHue(0);
                                        zoneColorData.setSat(100);
                                        break;
                                    case 1:
                                        // For HSI, the two-byte value is the hue and the single
                                        // byte is the saturation. cct falls back to minCCT / 100
                                        // and gm to the neutral 50.
                                        zoneColorData.setHue(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(18, 20) + dpsHex.substring(16, 18))));
                                        zoneColorData.setSat(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(20, 22))));
                                        zoneColorData.setCct(InstructData.minCCT/100);
                                        zoneColorData.setGm(50);
                                        break;
                                    // An off zone carries no values of its own, so every field
                                    // gets a placeholder so the dialog can still load its bars.
                                    case 2:
                                        zoneColorData.setHue(0);
                                        zoneColorData.setSat(100);
                                        zoneColorData.setCct(InstructData.minCCT/100);
                                        zoneColorData.setGm(50);
                                        break;
                                    // An unknown type is kept with none of its values set.
                                    // updateColor, which the dialog's bar listeners call, throws
                                    // for any type outside 0 to 2.
                                    default:
                                        break;
                                }
                                InstructData.zoneColorDataList.add(zoneColorData);


                                //zone2状态
                                int type2 = Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(22, 24)));
                                ZoneColorData zoneColorData2 = new ZoneColorData();
                                zoneColorData2.setType(type2);
                                switch (type2){
                                    case 0:
                                        zoneColorData2.setCct(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(26, 28) + dpsHex.substring(24, 26)))/100);
                                        zoneColorData2.setGm(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(28, 30))));
                                        zoneColorData2.setHue(0);
                                        zoneColorData2.setSat(100);
                                        break;
                                    case 1:
                                        zoneColorData2.setHue(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(26, 28) + dpsHex.substring(24, 26))));
                                        zoneColorData2.setSat(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(28, 30))));
                                        zoneColorData2.setCct(InstructData.minCCT/100);
                                        zoneColorData2.setGm(50);
                                        break;
                                    case 2:
                                        zoneColorData2.setHue(0);
                                        zoneColorData2.setSat(100);
                                        zoneColorData2.setCct(InstructData.minCCT/100);
                                        zoneColorData2.setGm(50);
                                        break;
                                    default:
                                        break;
                                }
                                InstructData.zoneColorDataList.add(zoneColorData2);

                                //zone3状态
                                int type3 = Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(30, 32)));
                                ZoneColorData zoneColorData3 = new ZoneColorData();
                                zoneColorData3.setType(type3);
                                switch (type3){
                                    case 0:
                                        zoneColorData3.setCct(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(34, 36) + dpsHex.substring(32, 34)))/100);
                                        zoneColorData3.setGm(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(36, 38))));
                                        zoneColorData3.setHue(0);
                                        zoneColorData3.setSat(100);
                                        break;
                                    case 1:
                                        zoneColorData3.setHue(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(34, 36) + dpsHex.substring(32, 34))));
                                        zoneColorData3.setSat(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(36, 38))));
                                        zoneColorData3.setCct(InstructData.minCCT/100);
                                        zoneColorData3.setGm(50);
                                        break;
                                    case 2:
                                        zoneColorData3.setHue(0);
                                        zoneColorData3.setSat(100);
                                        zoneColorData3.setCct(InstructData.minCCT/100);
                                        zoneColorData3.setGm(50);
                                        break;
                                    default:
                                        break;
                                }
                                InstructData.zoneColorDataList.add(zoneColorData3);

                                //zone4状态
                                int type4 = Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(38, 40)));
                                ZoneColorData zoneColorData4 = new ZoneColorData();
                                zoneColorData4.setType(type4);
                                switch (type4){
                                    case 0:
                                        zoneColorData4.setCct(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(42, 44) + dpsHex.substring(40, 42)))/100);
                                        zoneColorData4.setGm(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(44, 46))));
                                        zoneColorData4.setHue(0);
                                        zoneColorData4.setSat(100);
                                        break;
                                    case 1:
                                        zoneColorData4.setHue(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(42, 44) + dpsHex.substring(40, 42))));
                                        zoneColorData4.setSat(Integer.parseInt("" + InstructData.hexadecimal16Conversion(dpsHex.substring(44, 46))));
                                        zoneColorData4.setCct(InstructData.minCCT/100);
                                        zoneColorData4.setGm(50);
                                        break;
                                    case 2:
                                        zoneColorData4.setHue(0);
                                        zoneColorData4.setSat(100);
                                        zoneColorData4.setCct(InstructData.minCCT/100);
                                        zoneColorData4.setGm(50);
                                        break;
                                    default:
                                        break;
                                }
                                InstructData.zoneColorDataList.add(zoneColorData4);

                                break;
                        }
                    }
                    // Runs after every message, recognised or not. initView then rebinds every
                    // view and listener, and its restoring setProgress calls can fire the speed
                    // and intensity listeners, which publish commands.
                    initView();
                }
            });
        }
        initSourceDialog();
        initHSIDialog();
    }

    /**
     * Looks up all main-screen views, attaches their listeners and loads them from InstructData.
     * It can run several times (from onCreate and after each received message); Android's
     * set...Listener calls replace earlier listeners rather than adding more.
     */
    public void initView() {
        titleText = findViewById(R.id.title);

        mainView= findViewById(R.id.main_view);

        mView = findViewById(R.id.shareView);

        power = findViewById(R.id.power);
        effectImg = findViewById(R.id.effect_img);
        effectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ZoneDimmingActivity.this);
                // Toggles status between 0 and 1, and any other value becomes 1. The new status is
                // published through updateZoneStatus before the icon is refreshed.
                if (InstructData.status == 0) {
                    InstructData.status = 1;
                } else if (InstructData.status == 1) {
                    InstructData.status = 0;
                } else {
                    InstructData.status = 1;
                }
                updateZoneStatus();
                setEffectImg();
            }
        });

        colorTypeList = findViewById(R.id.color_type_list);
        mColorTypeAdapter = new ColorTypeAdapter(this);
        colorTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // currentPosition is set before showHSIDialog, so the dialog loads, and later
                // saves and sends, the tapped zone.
                currentPosition = position;
                showHSIDialog(position);
            }
        });
        colorTypeList.setAdapter(mColorTypeAdapter);
        // The adapter receives the shared list itself; saveColor hands it over again after each
        // edit.
        mColorTypeAdapter.setZoneColorDataList(InstructData.zoneColorDataList);

        titleText.setText(getString(R.string.zonedimming));
        // Only powerflag 1 counts as on, and any other value shows the off look. The shade view is
        // hidden while on and shown while off.
        if (InstructData.powerflag == 1) {
            power.setChecked(true);
            mainView.setBackgroundResource(R.color.main_color);
            mView.setVisibility(View.GONE);
        } else {
            power.setChecked(false);
            mainView.setBackgroundResource(R.color.bkg_color);
            mView.setVisibility(View.VISIBLE);
        }
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectSource = findViewById(R.id.select_source);
        sourceTitle = findViewById(R.id.source_title);
        selectSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source picker opens only while the power flag is 1.
                if (InstructData.powerflag == 1) {
                    ClickUtils.vibrate(ZoneDimmingActivity.this);
                    showSourceDialog();
                }
            }
        });
        setEffectImg();

        power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ZoneDimmingActivity.this);
                // A Switch has already toggled its checked state when onClick runs, so isChecked
                // gives the new state. powerflag is updated to match before ThingUtil.power() is
                // called.
                if (power.isChecked()) {
                    InstructData.powerflag = 1;
                    mainView.setBackgroundResource(R.color.main_color);
                    ThingUtil.power();
                    mView.setVisibility(View.GONE);
                } else {
                    InstructData.powerflag = 0;
                    mainView.setBackgroundResource(R.color.bkg_color);
                    ThingUtil.power();
                    mView.setVisibility(View.VISIBLE);
                }
            }
        });
        speedSeekbar = findViewById(R.id.speed_seekbar);
        speedAdd = findViewById(R.id.speed_add);
        speedMinus = findViewById(R.id.speed_minus);
        speedText = findViewById(R.id.speedtext);

        speedSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change publishes speed and Dir together, including changes made
                // by the step buttons and by the restore below.
                InstructData.speed = progress;
                speedText.setText(InstructData.speed + "");
                updateSpeedDIr();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        speedAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons step by one within the bar's min and max. The publish happens in the
                // seek-bar listener above, not here.
                if (speedSeekbar.getProgress() < speedSeekbar.getMax()) {
                    speedSeekbar.setProgress(speedSeekbar.getProgress() + 1);

                }
            }
        });

        speedMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speedSeekbar.getProgress() > speedSeekbar.getMin()) {
                    speedSeekbar.setProgress(speedSeekbar.getProgress() - 1);
                }
            }
        });

        // Runs after the listener is attached, so restoring the stored speed sends a speed command
        // whenever it changes the bar's progress.
        speedSeekbar.setProgress(InstructData.speed);

        derectionLv = findViewById(R.id.derectionLv);
        directionGroup = findViewById(R.id.direction_group);
        direction1Radio = findViewById(R.id.direction1_radio);
        direction2Radio = findViewById(R.id.direction2_radio);
        directionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // direction1_radio maps to Dir 1 and direction2_radio to Dir 0. Either change
                // publishes speed and direction together.
                switch (checkedId) {
                    case R.id.direction1_radio:
                        InstructData.Dir = 1;
                        break;
                    case R.id.direction2_radio:
                        InstructData.Dir = 0;
                        break;
                    default:
                        break;
                }
                updateSpeedDIr();
            }
        });
        // Restoring the check fires the listener above and publishes. Dir values other than 0 or 1
        // leave both buttons as they are.
        switch (InstructData.Dir) {
            case 0:
                direction2Radio.setChecked(true);
                break;
            case 1:
                direction1Radio.setChecked(true);
                break;
        }


        intSeekbar = findViewById(R.id.seekbar);
        intMinus = findViewById(R.id.minus);
        intAdd = findViewById(R.id.add);
        intText = findViewById(R.id.l_text);

        intSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                InstructData.intensity = progress;
                // Intensity is kept in tenths of a percent: 1000 shows "100.0%" and 255 shows
                // "25.5%".
                intText.setText((InstructData.intensity / 10.0f) + "%");
                updateINT();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        intMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intSeekbar.getProgress() > intSeekbar.getMin()) {
                    intSeekbar.setProgress(intSeekbar.getProgress() - 1);
                }
            }
        });

        intAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intSeekbar.getProgress() < intSeekbar.getMax()) {
                    intSeekbar.setProgress(intSeekbar.getProgress() + 1);
                }
            }
        });

        // As with speed, restoring the stored intensity publishes it through updateINT whenever
        // the bar's progress changes.
        intSeekbar.setProgress(InstructData.intensity);
        speedText.setText(InstructData.speed + "");

        intLv = findViewById(R.id.int_lv);
        doubleIntLv = findViewById(R.id.double_int_lv);
        doubleIntSeekBar = findViewById(R.id.double_int_Seekbar);
        minusDoubleInt = findViewById(R.id.minus_double_int);
        addDoubleInt = findViewById(R.id.add_double_int);
        doubleIntText = findViewById(R.id.double_int_text);

        // The double-intensity step buttons are hidden, and their click handlers below do nothing.
        minusDoubleInt.setVisibility(View.INVISIBLE);
        addDoubleInt.setVisibility(View.INVISIBLE);


        doubleIntSeekBar.setOnRangeSeekBarChangeListener(new DoubleSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(DoubleSeekBar bar, Number minValue, Number maxValue) {
                // The label shows the whole range, but only the upper value becomes the intensity.
                // It is sent together with a speed/direction command.
                doubleIntText.setText(minValue.intValue() + "-" + maxValue.intValue() + "%");
                InstructData.intensity = maxValue.intValue();
                updateINT();
                updateSpeedDIr();
            }
        });

        minusDoubleInt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        addDoubleInt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // ZonoType is 1-based into sourceDataList. ZonoType 0, or a value past the end, throws;
        // the catch then skips the status publish and the layout switch below, leaving those rows
        // as inflated.
        try {
            sourceTitle.setText(sourceDataList.get(InstructData.ZonoType - 1).getName());
            selectSource.setImageResource(sourceDataList.get(InstructData.ZonoType - 1).getImage());
            // Publishes the current status and source each time the screen is built.
            updateZoneStatus();
            // Shows the single intensity bar and the direction row. The double bar stays hidden.
            derectionLv.setVisibility(View.VISIBLE);
            doubleIntLv.setVisibility(View.GONE);
            intLv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Status 1 shows the effect_off drawable, and every other status shows effect_on.
     */
    public void setEffectImg() {
        if (InstructData.status == 1) {
            effectImg.setImageResource(R.mipmap.effect_off);
        } else {
            effectImg.setImageResource(R.mipmap.effect_on);
        }
    }


    /**
     * Built once. The grid lists sourceDataList, which onCreate must already have filled.
     */
    private void initSourceDialog() {
        sourceDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.eff_dialog, null);
        sourceDialog.setContentView(view);
        //GridView
        MyGridView mRecyclerView = sourceDialog.findViewById(R.id.source_list_view);
        SourceAdapter mSourceAdapter = new SourceAdapter(this);
        mRecyclerView.setAdapter(mSourceAdapter);
        mSourceAdapter.setSourceDataList(sourceDataList);
        sourceDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sourceDialog.dismiss();
            }
        });

        mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the item's id, not its grid position. initView finds the entry at
                // ZonoType - 1, so the two agree only when ids count up from 1 in list order. The
                // new source is then published with the current status.
                InstructData.ZonoType = sourceDataList.get(position).getId();
                sourceTitle.setText(sourceDataList.get(position).getName());
                selectSource.setImageResource(sourceDataList.get(position).getImage());
                sourceDialog.dismiss();
                setEffectImg();
                updateZoneStatus();
            }
        });
    }

    /**
     * Docks the picker at the bottom at full width, with its height fitted to the content. The
     * layout is applied again on every show.
     */
    public void showSourceDialog() {
        Window dialogWindow = sourceDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);  //添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度填满屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setLayout(lp.width, lp.height);
        sourceDialog.show();
    }


    /**
     * Built once in onCreate. Its views are kept in fields so the listeners and the setColor
     * methods can reach them while the dialog is hidden.
     */
    private void initHSIDialog() {
        hsiDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.cct_dialog, null);
        initViewDialog(view);
        hsiDialog.setContentView(view);
    }

    private void initViewDialog(View view) {
        colorView = view.findViewById(R.id.color_view);

        ctText = view.findViewById(R.id.ct_text);

        seekbarCt = view.findViewById(R.id.seekbar_ct);
        // The range is fixed here from minCCT and maxCCT at creation time, in hundreds of kelvin:
        // 2700 and 6500 would give 27 to 65. Values parsed later do not change this range.
        seekbarCt.setMax(InstructData.maxCCT/100);
        seekbarCt.setMin(InstructData.minCCT/100);
        // 44 stands for 4400K and is clamped to the range. The bar's listener is attached only at
        // the end of this method, so the label is written by hand here.
        seekbarCt.setProgress(44);
        ctText.setText(seekbarCt.getProgress() * 100 + "K");

        ctLv = view.findViewById(R.id.ct_lv);
        cctLv = view.findViewById(R.id.cct_lv);
        satLv = view.findViewById(R.id.sat_lv);
        gmLv = view.findViewById(R.id.gm_lv);

        hSeekBar = view.findViewById(R.id.h_Seekbar);
        sSeekBar = view.findViewById(R.id.s_seekbar);
        gmSeekBar = view.findViewById(R.id.gm_seekbar);
        hTextView = view.findViewById(R.id.htext);
        sTextView = view.findViewById(R.id.stext);
        lTextView = view.findViewById(R.id.ltext);
        tabGroup = view.findViewById(R.id.tab_group);
        tab1Radio = view.findViewById(R.id.tab1_radio);
        tab2Radio = view.findViewById(R.id.tab2_radio);
        tab3Radio = view.findViewById(R.id.tab3_radio);

        setType();

        TextView confirm = view.findViewById(R.id.confirm);
        TextView cancel = view.findViewById(R.id.cancel);

        // 50 is the neutral point. It is set before the listener is attached, and the label below
        // is taken from InstructData.gm rather than from the bar.
        gmSeekBar.setProgress(50);
        gmText = view.findViewById(R.id.gm_text);

        // The label shows the distance from 50 in tenths, G above and M below: 73 gives "G2.3", 20
        // gives "M3.0" and 50 gives "G0.0".
        if (InstructData.gm >= 50) {
            gmText.setText("G" + df.format((InstructData.gm - 50) * 0.1));
        } else {
            gmText.setText("M" + df.format((50 - InstructData.gm) * 0.1));
        }
        gmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress >= 50) {
                    gmText.setText("G" + df.format((progress - 50) * 0.1));
                } else {
                    gmText.setText("M" + df.format((50 - progress) * 0.1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        minusCCT = view.findViewById(R.id.minus_ct);
        addCCT = view.findViewById(R.id.add_ct);
        minusCCT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ZoneDimmingActivity.this);
                // Steps the CCT bar by one within its min and max, then refreshes the preview.
                if (seekbarCt.getProgress() > seekbarCt.getMin()) {
                    seekbarCt.setProgress(seekbarCt.getProgress() - 1);
                    updateColor();
                }
            }
        });
        addCCT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ZoneDimmingActivity.this);
                if (seekbarCt.getProgress() < seekbarCt.getMax()) {
                    seekbarCt.setProgress(seekbarCt.getProgress() + 1);
                    updateColor();
                }
            }
        });

        minusGm = view.findViewById(R.id.minus);
        addGm = view.findViewById(R.id.add);
        minusGm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ZoneDimmingActivity.this);
                // Steps stay within 0 to 100. The bar's own listener also rewrites the label.
                if (gmSeekBar.getProgress() > 0) {
                    gmSeekBar.setProgress(gmSeekBar.getProgress() - 1);
                    if (gmSeekBar.getProgress() >= 50) {
                        gmText.setText("G" + df.format((gmSeekBar.getProgress() - 50) * 0.1));
                    } else {
                        gmText.setText("M" + df.format((50 - gmSeekBar.getProgress()) * 0.1));
                    }
                }
            }
        });
        addGm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ZoneDimmingActivity.this);
                if (gmSeekBar.getProgress() < 100) {
                    gmSeekBar.setProgress(gmSeekBar.getProgress() + 1);
                    if (gmSeekBar.getProgress() >= 50) {
                        gmText.setText("G" + df.format((gmSeekBar.getProgress() - 50) * 0.1));
                    } else {
                        gmText.setText("M" + df.format((50 - gmSeekBar.getProgress()) * 0.1));
                    }
                }
            }
        });
        minusH = view.findViewById(R.id.minus_h);
        addH = view.findViewById(R.id.add_h);
        minusH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ZoneDimmingActivity.this);
                // Only the selected maximum of the range bar serves as the hue, stepped within 0
                // to 360. The hue field mirrors it for the label.
                if (hSeekBar.getSelectedMaxValue().intValue() > 0) {
                    hSeekBar.setSelectedMaxValue(hSeekBar.getSelectedMaxValue().intValue() - 1);
                    hue = hSeekBar.getSelectedMaxValue().intValue();
                    hTextView.setText(hue + "°");
                    updateColor();
                }
            }
        });
        addH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ZoneDimmingActivity.this);
                if (hSeekBar.getSelectedMaxValue().intValue() < 360) {
                    hSeekBar.setSelectedMaxValue(hSeekBar.getSelectedMaxValue().intValue() + 1);
                    hue = hSeekBar.getSelectedMaxValue().intValue();
                    hTextView.setText(hue + "°");
                    updateColor();
                }
            }
        });
        hSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                // The minimum thumb is ignored, so the upper value alone is the hue.
                hue = maxValue.intValue();
                hTextView.setText(hue + "°");
                updateColor();
            }
        });


        sSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // saturability is the progress times 25.5, e.g. 40 gives 1020.0. The label and
                // preview use the raw percentage.
                saturability = (float) (progress * 25.5);
                sTextView.setText(progress + "%");
                updateColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        minusS = view.findViewById(R.id.minus_s);
        addS = view.findViewById(R.id.add_s);
        addS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ZoneDimmingActivity.this);
                // Saturation steps stay within 0 to 100 percent.
                if (sSeekBar.getProgress() < 100) {
                    sSeekBar.setProgress(sSeekBar.getProgress() + 1);
                    sTextView.setText(sSeekBar.getProgress() + "%");
                    updateColor();
                }
            }
        });
        minusS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(ZoneDimmingActivity.this);
                if (sSeekBar.getProgress() > 0) {
                    sSeekBar.setProgress(sSeekBar.getProgress() - 1);
                    sTextView.setText(sSeekBar.getProgress() + "%");
                    updateColor();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveColor writes the zone first because updateZoneType reads the values back
                // from the list. In the other order, the previous values would be sent.
                saveColor();
                updateZoneType();
                hsiDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling leaves the zone list unchanged. The bars keep the edited values until
                // the next showHSIDialog reloads them through setColor().
                hsiDialog.dismiss();
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab sets type, which updateColor and saveColor read. setColor(type) then
                // reloads the bars from the stored zone and previews the stored values in the
                // newly chosen mode.
                switch (checkedId) {
                    case R.id.tab1_radio:
                        type = 0;
                        break;
                    case R.id.tab2_radio:
                        type = 1;
                        break;
                    case R.id.tab3_radio:
                        type = 2;
                        break;
                    default:
                        break;
                }
                setType();
                setColor(type);

            }
        });

        seekbarCt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Refreshes the preview on each change. The label is in kelvin, e.g. 44 shows
                // "4400K".
                updateColor();
                ctText.setText(progress * 100 + "K");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Writes only the fields of the chosen mode into the zone at currentPosition, and the other
     * fields keep their old values. Switching a zone from CCT to HSI therefore keeps its old cct.
     * Type 2 changes only the type. cct is stored in hundreds of kelvin.
     */
    private void saveColor() {
        switch (type) {
            case 0:
                InstructData.zoneColorDataList.get(currentPosition).setType(0);
                InstructData.zoneColorDataList.get(currentPosition).setCct(seekbarCt.getProgress());
                InstructData.zoneColorDataList.get(currentPosition).setGm(gmSeekBar.getProgress());
                break;
            case 1:
                InstructData.zoneColorDataList.get(currentPosition).setType(1);
                InstructData.zoneColorDataList.get(currentPosition).setHue(hSeekBar.getSelectedMaxValue().intValue());
                InstructData.zoneColorDataList.get(currentPosition).setSat(sSeekBar.getProgress());
                break;
            case 2:
                InstructData.zoneColorDataList.get(currentPosition).setType(2);
                break;
        }
        // Hands the edited list to the swatch adapter again.
        mColorTypeAdapter.setZoneColorDataList(InstructData.zoneColorDataList);
    }


    /**
     * Loads type from the stored zone first, so both the preview and the updateColor calls fired
     * by the bar listeners use that zone's mode. It then loads all four bars from the zone,
     * whatever its type.
     */
    private void setColor() {
        type = InstructData.zoneColorDataList.get(currentPosition).getType();
        switch (type) {
            case 0:
                // Stored cct times 100 gives kelvin, e.g. 44 becomes 4400. The first three array
                // elements are read as red, green and blue.
                int[] rgbCCTStr = ColorUtil.caluate_cct(InstructData.zoneColorDataList.get(currentPosition).getCct() * 100);
                //设置矩形背景色
                GradientDrawable backCCT = new GradientDrawable();
                backCCT.setShape(GradientDrawable.RECTANGLE);
                backCCT.setColor(Color.rgb(rgbCCTStr[0], rgbCCTStr[1], rgbCCTStr[2]));
                colorView.setBackground(backCCT);
                break;
            case 1:
                // Hue is in degrees, saturation is converted from percent to 0-1, and value is
                // fixed at 1. Hue 120 with sat 50 gives HSV (120, 0.5, 1).
                float[] hsvHSI = new float[3];
                hsvHSI[0] = InstructData.zoneColorDataList.get(currentPosition).getHue();
                hsvHSI[1] = InstructData.zoneColorDataList.get(currentPosition).getSat() / 100f;
                hsvHSI[2] = 1;
                int intColorHSI = Color.HSVToColor(hsvHSI);

                GradientDrawable backHSI = new GradientDrawable();
                backHSI.setShape(GradientDrawable.RECTANGLE);
                backHSI.setColor(intColorHSI);
                colorView.setBackground(backHSI);
                break;
            case 2:
                colorView.setBackgroundColor(getColor(R.color.black));
                break;
        }
        // Setting the bars fires their listeners, which call updateColor with the type set above,
        // so the preview can be redrawn from the clamped bar values.
        seekbarCt.setProgress(InstructData.zoneColorDataList.get(currentPosition).getCct());
        gmSeekBar.setProgress(InstructData.zoneColorDataList.get(currentPosition).getGm());
        hSeekBar.setSelectedMaxValue(InstructData.zoneColorDataList.get(currentPosition).getHue());
        sSeekBar.setProgress(InstructData.zoneColorDataList.get(currentPosition).getSat());
    }


    /**
     * Used by the tab switch and leaves type as the caller set it. It loads the bars first, then
     * paints the preview from the stored zone values in the given mode.
     */
    private void setColor(int type) {
        seekbarCt.setProgress(InstructData.zoneColorDataList.get(currentPosition).getCct());
        gmSeekBar.setProgress(InstructData.zoneColorDataList.get(currentPosition).getGm());
        hSeekBar.setSelectedMaxValue(InstructData.zoneColorDataList.get(currentPosition).getHue());
        sSeekBar.setProgress(InstructData.zoneColorDataList.get(currentPosition).getSat());
        switch (type) {
            case 0:
                int[] rgbCCTStr = ColorUtil.caluate_cct(InstructData.zoneColorDataList.get(currentPosition).getCct() * 100);
                //设置矩形背景色
                GradientDrawable backCCT = new GradientDrawable();
                backCCT.setShape(GradientDrawable.RECTANGLE);
                backCCT.setColor(Color.rgb(rgbCCTStr[0], rgbCCTStr[1], rgbCCTStr[2]));
                colorView.setBackground(backCCT);
                break;
            case 1:
                float[] hsvHSI = new float[3];
                hsvHSI[0] = InstructData.zoneColorDataList.get(currentPosition).getHue();
                hsvHSI[1] = InstructData.zoneColorDataList.get(currentPosition).getSat() / 100f;
                hsvHSI[2] = 1;
                int intColorHSI = Color.HSVToColor(hsvHSI);

                GradientDrawable backHSI = new GradientDrawable();
                backHSI.setShape(GradientDrawable.RECTANGLE);
                backHSI.setColor(intColorHSI);
                colorView.setBackground(backHSI);
                break;
            case 2:
                colorView.setBackgroundColor(getColor(R.color.black));
                break;
        }
    }

    /**
     * Previews the live bar values rather than the stored zone. Because it throws for a type
     * outside 0 to 2, type must hold a valid value before any bar changes.
     */
    private void updateColor() {
        switch (type) {
            case 0:
                // CCT bar progress 52 is passed on as 5200 kelvin.
                int[] rgbCCTStr = ColorUtil.caluate_cct(seekbarCt.getProgress() * 100);
                //设置矩形背景色
                GradientDrawable backCCT = new GradientDrawable();
                backCCT.setShape(GradientDrawable.RECTANGLE);
                backCCT.setColor(Color.rgb(rgbCCTStr[0], rgbCCTStr[1], rgbCCTStr[2]));
                colorView.setBackground(backCCT);
                break;
            case 1:

                float[] hsvHSI = new float[3];
                hsvHSI[0] = hSeekBar.getSelectedMaxValue().intValue();
                hsvHSI[1] = sSeekBar.getProgress() / 100f;
                hsvHSI[2] = 1;
                int intColorHSI = Color.HSVToColor(hsvHSI);

                GradientDrawable backHSI = new GradientDrawable();
                backHSI.setShape(GradientDrawable.RECTANGLE);
                backHSI.setColor(intColorHSI);
                colorView.setBackground(backHSI);
                break;
            case 2:
                colorView.setBackgroundColor(getColor(R.color.black));
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + type);
        }
    }


    /**
     * Type 0 shows cct_lv and gm_lv, type 1 shows ct_lv and sat_lv, and type 2 shows neither pair.
     * Checking a tab fires the tab listener whenever the checked button changes, and other type
     * values leave the layout as it is.
     */
    private void setType() {
        switch (type) {
            case 0:
                ctLv.setVisibility(View.GONE);
                satLv.setVisibility(View.GONE);
                cctLv.setVisibility(View.VISIBLE);
                gmLv.setVisibility(View.VISIBLE);
                tab1Radio.setChecked(true);
                break;
            case 1:
                ctLv.setVisibility(View.VISIBLE);
                satLv.setVisibility(View.VISIBLE);
                cctLv.setVisibility(View.GONE);
                gmLv.setVisibility(View.GONE);
                tab2Radio.setChecked(true);
                break;
            case 2:
                ctLv.setVisibility(View.GONE);
                satLv.setVisibility(View.GONE);
                cctLv.setVisibility(View.GONE);
                gmLv.setVisibility(View.GONE);
                tab3Radio.setChecked(true);
                break;
            default:
                break;
        }
    }


    /**
     * position is not read here; the caller must have set currentPosition first. setColor runs
     * before setType so type is loaded from the zone before setType picks the tab and rows.
     */
    public void showHSIDialog(int position) {
        Window dialogWindow = hsiDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);  //添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度填满屏幕
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The dialog takes half the screen height at full width.
        lp.height = dm.heightPixels / 2;
        dialogWindow.setLayout(lp.width, lp.height);
        setColor();
        setType();
        hsiDialog.show();
    }


    /**
     * Reloads type from the saved zone rather than the tab. It then overwrites the last five bytes
     * of the shared InstructData.updateZoneType array in place and publishes the whole array; the
     * bytes before these are not touched here.
     */
    public void updateZoneType() {
        type = InstructData.zoneColorDataList.get(currentPosition).getType();
        switch (type) {
            case 0:
                // From the end: length-5 is the zone index, length-4 the type, length-3 and
                // length-2 a two-byte value low pair first, and length-1 a one-byte value. For
                // CCT, 44 × 100 = 4400 = 0x1130, so if hex10To16Four returns "1130", then "30"
                // goes to length-3 and "11" to length-2, the same order as in received zone
                // blocks.
                InstructData.updateZoneType[InstructData.updateZoneType.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.zoneColorDataList.get(currentPosition).getGm()).substring(0, 2)));
                InstructData.updateZoneType[InstructData.updateZoneType.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.zoneColorDataList.get(currentPosition).getCct() * 100).substring(0, 2)));
                InstructData.updateZoneType[InstructData.updateZoneType.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.zoneColorDataList.get(currentPosition).getCct() * 100).substring(2, 4)));
                InstructData.updateZoneType[InstructData.updateZoneType.length - 4] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.zoneColorDataList.get(currentPosition).getType()).substring(0, 2)));
                InstructData.updateZoneType[InstructData.updateZoneType.length - 5] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16(currentPosition).substring(0, 2)));
                ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateZoneType));
                break;
            case 1:
                // For HSI, the hue fills the two-byte slot (300 = 0x012C would put 2C before 01),
                // and the saturation fills the last byte.
                InstructData.updateZoneType[InstructData.updateZoneType.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.zoneColorDataList.get(currentPosition).getSat()).substring(0, 2)));
                InstructData.updateZoneType[InstructData.updateZoneType.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.zoneColorDataList.get(currentPosition).getHue()).substring(0, 2)));
                InstructData.updateZoneType[InstructData.updateZoneType.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.zoneColorDataList.get(currentPosition).getHue()).substring(2, 4)));
                InstructData.updateZoneType[InstructData.updateZoneType.length - 4] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.zoneColorDataList.get(currentPosition).getType()).substring(0, 2)));
                InstructData.updateZoneType[InstructData.updateZoneType.length - 5] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16(currentPosition).substring(0, 2)));
                ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateZoneType));
                break;
            case 2:
                // Off sets only the index and the type. The last three bytes keep whatever the
                // previous command wrote into this shared array.
                InstructData.updateZoneType[InstructData.updateZoneType.length - 4] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.zoneColorDataList.get(currentPosition).getType()).substring(0, 2)));
                InstructData.updateZoneType[InstructData.updateZoneType.length - 5] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16(currentPosition).substring(0, 2)));
                ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateZoneType));
                break;
        }
    }

    /**
     * The last byte carries the status and the one before it the ZonoType. The whole shared array
     * is published.
     */
    public void updateZoneStatus() {
        InstructData.updateZoneStatus[InstructData.updateZoneStatus.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.status).substring(0, 2)));
        InstructData.updateZoneStatus[InstructData.updateZoneStatus.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.ZonoType).substring(0, 2)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateZoneStatus));
    }

    /**
     * The last byte carries Dir and the one before it the speed, so each call sends both.
     */
    public void updateSpeedDIr() {
        InstructData.updateSpeedDIr[InstructData.updateSpeedDIr.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.Dir).substring(0, 2)));
        InstructData.updateSpeedDIr[InstructData.updateSpeedDIr.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16(InstructData.speed).substring(0, 2)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateSpeedDIr));
    }

    /**
     * Intensity goes out as four hex digits, low pair first: 1000 = 0x03E8 puts E8 at length-2 and
     * 03 in the last byte, matching the order parsed from received status.
     */
    public void updateINT() {
        InstructData.updateINT[InstructData.updateINT.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(0, 2)));
        InstructData.updateINT[InstructData.updateINT.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(InstructData.intensity).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateINT));
    }

    /**
     * Assigned inside onCreate only when a device is bound; otherwise it stays null.
     */
    private ThingUtil.GetDataListening dataListening;

    /**
     * Unregisters the exact listener instance added in onCreate before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        ThingUtil.removeGetDataListening(dataListening);
        super.onDestroy();
    }
}
