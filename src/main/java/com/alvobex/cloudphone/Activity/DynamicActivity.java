/*
 * Drives a screen that edits a light's pixel effect and sends each change to the device. Most
 * effect parameters are static fields of InstructData, reached both through the class and through
 * the instructData instance. Each control writes one field, refreshes its label and calls an
 * update method, which patches the tail bytes of a static InstructData byte buffer and publishes
 * it through ThingUtil.publishDpsDevice. Device replies reach mainData through the listener set in
 * onCreate; mainData parses the hex text back into those fields and then calls setData to redraw
 * every control. setType picks the visible panels from Type and ColorMod, and a custom-segment
 * dialog with a position picker builds per-position entries that addPos sends.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.alvobex.cloudphone.View.ConstraintHeightListView;
import com.alvobex.cloudphone.View.MyGridView;
import com.alvobex.cloudphone.View.MyShadeView;
import com.alvobex.cloudphone.View.MyToast;
import com.alvobex.cloudphone.View.RangeSeekBar;
import com.alvobex.cloudphone.ZdyxsData;
import com.alvobex.cloudphone.adaper.PosListAdapter;
import com.alvobex.cloudphone.adaper.SourceAdapter;
import com.alvobex.cloudphone.adaper.ZdyysListAdapter;
import com.alvobex.cloudphone.entity.SourceData;
import com.alvobex.cloudphone.wifi.PosData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the select_source image; every other control gets its
 * own anonymous listener.
 */
public class DynamicActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView back;
    private ImageView switchDevice;
    ImageView addCollection;
    /**
     * Created in onCreate after the views and dialogs are wired, and read by the listeners only
     * when they fire. Because most of its fields are static, instructData.X and InstructData.X
     * name the same value.
     */
    InstructData instructData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        // Loaded before initView and initSourceDialog, because setData and the source grid both
        // index this list by InstructData.Type.
        sourceDataList = EffectModeData.initData3(this);
        // Created on the main thread in onCreate, so the runnables that SyncStatus and mainData
        // post with postDelayed run on the UI thread.
        mHandler = new Handler();
        // Finds and wires every control of the main layout; setData and setType later assume all
        // of these fields are set.
        initView();
        //自定义渲染
        initZdyxsDialog();
        //位置选择弹框
        initPosDialog();
        //场景弹框
        initSourceDialog();

        // 初始化数据 回显
        ThingUtil.setGetDataListening(dataListening = new ThingUtil.GetDataListening() {
            @Override
            public void getData(String devId, String data) {
                // Only the payload text is passed on; devId is not checked here.
                mainData(data);
            }
        });

        // The collection, preset and reset buttons are only wired when a device is selected, and
        // no state request is sent when deviceBean is null.
        if (ThingUtil.deviceBean != null) {
            // With the jump extra true, the controls are only redrawn from the current
            // InstructData fields. Otherwise SyncStatus requests state from the device, and
            // mainData redraws when the replies arrive.
            boolean jump = getIntent().getBooleanExtra("jump", false);
            if (jump) {
                setData();
            } else {
                // 初始化数据
                SyncStatus();
            }

            collection = findViewById(R.id.collection);
            collection.setVisibility(View.GONE);
            collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpActivityUtils.JumpToActivity(DynamicActivity.this, PresetActivity.class, false);
                }
            });
            addCollection = findViewById(R.id.add_collection);
            addCollection.setVisibility(View.GONE);
            addCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog size is 3/5 of the display width by 1/5 of its height, for
                    // example 648 x 468 on a 1080 x 2340 screen.
                    instructData.showAddPresetDialog(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5, getWindowManager().getDefaultDisplay().getHeight() / 5);
                }
            });

            reset = findViewById(R.id.reset);
            reset.setVisibility(View.GONE);
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset writes fixed defaults into the shared InstructData fields, then
                    // redraws and resends each parameter group.
                    InstructData.status = 1;
                    InstructData.Pixels = 3;
                    InstructData.speed = 8;
                    InstructData.minCCt = 0;
                    InstructData.maxCCt = 240;
                    InstructData.Fhue = 10;
                    InstructData.Fsat = 100;
                    InstructData.Bhue = 120;
                    InstructData.Bsat = 100;
                    InstructData.hue = 120;
                    InstructData.saturability = 100;
                    InstructData.Dir = 0;
                    InstructData.intensity = 500;
                    InstructData.colourTemperature = 5600;
                    InstructData.gm = 50;
                    // A count above 2 is replaced by ColorMod1, the last count taken from the
                    // colorful slider or from the device.
                    if (InstructData.ColorMod > 2) {
                        InstructData.ColorMod = InstructData.ColorMod1;
                    }
                    // setData wraps its work in runOnUiThread, which runs at once when already on
                    // the UI thread, so the redraw finishes before the sends below.
                    setData();
                    type();
                    updateDir();
                    updateFLowHueSat();
                    updateMod();
                    updateInt();
                    // For Type 5 the back hue/saturation and the three updateHueGm-buffer sends
                    // are skipped. updateHueGm, updateHueSat and updateDoubleCCt all rewrite that
                    // one buffer, and each publishes it before the next call overwrites the bytes.
                    if (InstructData.Type != 5) {
                        updateBackHueSat();
                        updateHueGm();
                        updateHueSat();
                        updateDoubleCCt();
                    }
                }
            });
        }
        instructData = new InstructData();
        // The preset dialog is prepared here, before any click on add_collection can call
        // showAddPresetDialog.
        instructData.initAddPresetDialog(this);
        instructData.setIntResult(new InstructData.IntResult() {
            @Override
            public void success(String status) {
                // Only the exact string "1" counts as success; null or any other value shows the
                // failure toast.
                if (status != null && "1".equals(status)) {
                    ToastUtil.ToastMessage(DynamicActivity.this, DynamicActivity.this.getString(R.string.success) + "");
                } else {
                    ToastUtil.ToastMessage(DynamicActivity.this, DynamicActivity.this.getString(R.string.failure) + "");
                }
            }
        });

        switchDevice = findViewById(R.id.switch_device);
        switchDevice.setVisibility(View.VISIBLE);
        switchDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vibrates, sends a broadcast with the close action, then finishes this activity;
                // the back arrow only vibrates and finishes.
                ClickUtils.vibrate(DynamicActivity.this);
                Intent closeIntent = new Intent();
                closeIntent.setAction("con.lcry.close.activity");
                sendBroadcast(closeIntent);
                finish();
            }
        });
    }

    /**
     * Sends the current intensity right away. It then sends the SyncStatus packet 300 ms later and
     * the SyncSw packet 300 ms after that, so the three sends span about 600 ms. The device's
     * replies come back through mainData.
     */
    public void SyncStatus() {
        updateInt();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.SyncStatus));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.SyncSw));
                    }
                },300);
            }
        },300);

    }

    RelativeLayout mainView;
    private Switch power;
    private RadioGroup tabGroup;
    private RadioButton tab1Button;
    private RadioButton tab2Button;
    private RadioButton tab3Button;
    private RelativeLayout tabLv;
    /**
     * The single-hue RangeSeekBars (flow, back and main hue) use only their max thumb. Their
     * listeners read maxValue and the code moves them with setSelectedMaxValue.
     */
    private RangeSeekBar flowhSeekbar;
    private SeekBar flowSatSeekbar;
    private TextView flowSatText;
    private TextView flowHtext;
    private RangeSeekBar backhSeekbar;
    private SeekBar backSatSeekbar;
    private TextView backSatText;
    private TextView backHtext;
    private SeekBar ctSeekbar;
    private TextView ctTextView;
    private TextView gmText;
    private SeekBar gmSeekbar;
    private SeekBar pixelsSeekbar;
    private TextView pixelsText;
    private RangeSeekBar hSeekbar;
    private SeekBar satSeekbar;
    private TextView satText;
    private SeekBar lSeekbar;
    private TextView lTextView;
    private SeekBar colorfuleekbar;
    private TextView colorfulText;
    private SeekBar colorfulSeekbar;
    private TextView doublHtext;
    /**
     * Uses both thumbs: min and max map to InstructData.minCCt and maxCCt, a 0 to 360 range
     * labelled in degrees.
     */
    private RangeSeekBar doublhSeekbar;

    ImageView selectSource;
    TextView sourceTitle;
    private Dialog sourceDialog;
    /**
     * Shade shown while powerflag is not 1 and hidden while it is 1, kept in step by the power
     * switch, setData and the 5a reply in mainData.
     */
    MyShadeView mView;
    private RangeSeekBar hueSeekbar;
    private TextView hueText;
    ImageView reset;
    ImageView collection;

    private LinearLayout ctLv;
    private LinearLayout gmLv;
    private LinearLayout pixelsLv;
    private LinearLayout hueLv;
    private LinearLayout satLv;
    private LinearLayout colorfulLv;
    private LinearLayout doublHueLv;
    private LinearLayout backCtLv;
    private LinearLayout backSatLv;
    private LinearLayout flowCtLv;
    private LinearLayout flowSatLv;

    private LinearLayout intLv;
    private LinearLayout speedLv;
    private SeekBar speedSeekbar;
    private TextView speedTextView;
    ImageView minusSpeed;
    ImageView minusFlowH;
    ImageView minusFlowSat;
    ImageView minusBackH;
    ImageView minusBackSat;
    ImageView minusCt;
    ImageView minusGm;
    ImageView minusPixels;
    ImageView minush;
    ImageView minusSat;
    ImageView minusl;
    ImageView minusColorFul;
    ImageView minusDoubleH;

    ImageView addSpeed;
    ImageView addFlowH;
    ImageView addFlowSat;
    ImageView addBackH;
    ImageView addBackSat;
    ImageView addCt;
    ImageView addGm;
    ImageView addPixels;
    ImageView addh;
    ImageView addSat;
    ImageView addl;
    ImageView addColorFul;
    ImageView addDoubleH;
    private final int colorful = 0;
    private RadioGroup directionGroup;
    private RadioButton direction1Radio;
    private RadioButton direction2Radio;
    List<SourceData> sourceDataList = new ArrayList<>();
    /**
     * Formats the G/M shift label with one decimal, for example (57 - 50) * 0.1 prints as 0.7.
     */
    DecimalFormat df = new DecimalFormat("0.0");
    private TextView moveTextView;
    private LinearLayout derectionLv;

    Handler mHandler = null;
    /**
     * Slider listeners act only when fromUser is true, so setData can move the sliders with
     * setProgress without sending anything. Each +/- button clamps to fixed bounds, updates the
     * field, label and slider, then sends the same update as its slider.
     */
    private void initView() {
        mView = findViewById(R.id.shareView);
        tabGroup = findViewById(R.id.tab_group);
        tab1Button = findViewById(R.id.tab1_radio);
        tab2Button = findViewById(R.id.tab2_radio);
        tab3Button = findViewById(R.id.tab3_radio);

        tab1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab sets ColorMod, runs setType to swap the panels, sends updateMod, then
                // redraws everything with setData.
                instructData.ColorMod = 0;
                setType();
                updateMod();
                setData();
            }
        });
        tab2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instructData.ColorMod = 1;
                setType();
                updateMod();
                setData();
            }
        });
        tab3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instructData.ColorMod = 2;
                // Tab 3 starts at 2 but restores ColorMod1 when it is larger, so a count of 6
                // chosen earlier comes back as 6 instead of dropping to 2.
                if (instructData.ColorMod1 > instructData.ColorMod) {
                    instructData.ColorMod = instructData.ColorMod1;
                }
                setType();
                updateMod();
                setData();
            }
        });
        tabLv = findViewById(R.id.tab_lv);

        speedSeekbar = findViewById(R.id.speed_seekbar);
        speedTextView = findViewById(R.id.speedtext);
        speedSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    // Speed travels in the same packet as direction, so a speed change is sent
                    // through updateDir.
                    instructData.speed = i;
                    speedTextView.setText("" + instructData.speed);
                    updateDir();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        minusSpeed = findViewById(R.id.speed_minus);
        addSpeed = findViewById(R.id.speed_add);
        minusSpeed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The speed buttons keep speed within 1..10.
                if (InstructData.speed > 1) {
                    instructData.speed = instructData.speed - 1;
                    speedSeekbar.setProgress(instructData.speed);
                    speedTextView.setText("" + instructData.speed);
                    updateDir();
                }
            }

        });
        addSpeed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.speed < 10) {
                    instructData.speed = instructData.speed + 1;
                    speedSeekbar.setProgress(instructData.speed);
                    speedTextView.setText("" + instructData.speed);
                    updateDir();
                }
            }

        });
        flowhSeekbar = findViewById(R.id.flow_h_Seekbar);
        flowSatSeekbar = findViewById(R.id.flow_sat_seekbar);
        flowSatText = findViewById(R.id.flow_sat_text);
        flowHtext = findViewById(R.id.flow_htext);

        backhSeekbar = findViewById(R.id.back_h_Seekbar);
        backSatSeekbar = findViewById(R.id.back_sat_seekbar);
        backSatText = findViewById(R.id.back_sat_text);
        backHtext = findViewById(R.id.back_htext);
        minusFlowH = findViewById(R.id.flow_h_minus);
        addFlowH = findViewById(R.id.flow_h_add);
        minusFlowH.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The hue buttons keep Fhue within 0..360 in steps of 1; for example 359 + 1 gives
                // 360, and further presses do nothing.
                if (InstructData.Fhue > 0) {
                    instructData.Fhue = instructData.Fhue - 1;
                    flowHtext.setText(instructData.Fhue + "°");
                    flowhSeekbar.setSelectedMaxValue(instructData.Fhue);
                    updateFLowHueSat();
                }
            }

        });
        addFlowH.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.Fhue < 360) {
                    instructData.Fhue = instructData.Fhue + 1;
                    flowHtext.setText(instructData.Fhue + "°");
                    flowhSeekbar.setSelectedMaxValue(instructData.Fhue);
                    updateFLowHueSat();
                }
            }

        });
        minusFlowSat = findViewById(R.id.flow_sat_minus);
        addFlowSat = findViewById(R.id.flow_sat_add);
        minusFlowSat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The saturation buttons keep Fsat within 0..100; the back-colour buttons below
                // use the same bounds for Bhue and Bsat.
                if (InstructData.Fsat > 0) {
                    instructData.Fsat = instructData.Fsat - 1;
                    flowSatSeekbar.setProgress(instructData.Fsat);
                    flowSatText.setText("" + instructData.Fsat);
                    updateFLowHueSat();
                }
            }

        });
        addFlowSat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.Fsat < 100) {
                    instructData.Fsat = instructData.Fsat + 1;
                    flowSatSeekbar.setProgress(instructData.Fsat);
                    flowSatText.setText("" + instructData.Fsat);
                    updateFLowHueSat();
                }
            }

        });
        minusBackH = findViewById(R.id.back_h_minus);
        addBackH = findViewById(R.id.back_h_add);
        minusBackH.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.Bhue > 0) {
                    instructData.Bhue = instructData.Bhue - 1;
                    backHtext.setText(instructData.Bhue + "°");
                    backhSeekbar.setSelectedMaxValue(instructData.Bhue);
                    updateBackHueSat();
                }
            }

        });
        addBackH.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.Bhue < 360) {
                    instructData.Bhue = instructData.Bhue + 1;
                    backHtext.setText(instructData.Bhue + "°");
                    backhSeekbar.setSelectedMaxValue(instructData.Bhue);
                    updateBackHueSat();
                }
            }

        });
        minusBackSat = findViewById(R.id.back_sat_minus);
        addBackSat = findViewById(R.id.back_sat_add);
        minusBackSat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.Bsat > 0) {
                    instructData.Bsat = instructData.Bsat - 1;
                    backSatSeekbar.setProgress(instructData.Bsat);
                    backSatText.setText("" + instructData.Bsat);
                    updateBackHueSat();
                }
            }

        });
        addBackSat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.Bsat < 100) {
                    instructData.Bsat = instructData.Bsat + 1;
                    backSatSeekbar.setProgress(instructData.Bsat);
                    backSatText.setText("" + instructData.Bsat);
                    updateBackHueSat();
                }
            }

        });
        flowhSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                // This listener has no fromUser flag, so it runs for every change the bar reports,
                // and each one sends updateFLowHueSat.
                instructData.Fhue = maxValue.intValue();
                flowHtext.setText(instructData.Fhue + "°");
                updateFLowHueSat();

            }
        });

        flowSatSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    InstructData.Fsat = i;
                    flowSatText.setText("" + instructData.Fsat);
                    updateFLowHueSat();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        backhSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                instructData.Bhue = maxValue.intValue();
                backHtext.setText(instructData.Bhue + "°");
                updateBackHueSat();
            }
        });
        backSatSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    InstructData.Bsat = i;
                    backSatText.setText("" + instructData.Bsat);
                    updateBackHueSat();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        intLv = findViewById(R.id.int_lv);
        speedLv = findViewById(R.id.speed_lv);
        flowCtLv = findViewById(R.id.flow_ct_lv);
        flowSatLv = findViewById(R.id.flow_sat_lv);

        backCtLv = findViewById(R.id.back_ct_lv);
        backSatLv = findViewById(R.id.back_sat_lv);

        ctLv = findViewById(R.id.ct_lv);
        ctTextView = findViewById(R.id.ct_text);
        ctSeekbar = findViewById(R.id.seekbar_ct);
        ctSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    Log.v("progress", "" + progress);
                    // Progress counts 100 K steps above minCCT. With minCCT 2700, progress 29
                    // gives 2700 + 2900 = 5600 K.
                    instructData.colourTemperature = progress * 100 + instructData.minCCT;
                    ctTextView.setText(instructData.colourTemperature + "K");
                    // Colour temperature goes out in the updateHueGm packet together with the gm
                    // value.
                    updateHueGm();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        minusCt = findViewById(R.id.minus_ct);
        addCt = findViewById(R.id.add_ct);
        minusCt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons move in 100 K steps between minCCT and maxCCT, then set the slider
                // to (value - minCCT) / 100. For example, 5700 K with minCCT 2700 gives progress
                // 30.
                if (InstructData.colourTemperature > instructData.minCCT) {
                    instructData.colourTemperature = instructData.colourTemperature - 100;
                    ctTextView.setText(instructData.colourTemperature + "K");
                    ctSeekbar.setProgress((instructData.colourTemperature - instructData.minCCT) / 100);
                    updateHueGm();
                }
            }
        });
        addCt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InstructData.colourTemperature < instructData.maxCCT) {
                    instructData.colourTemperature = instructData.colourTemperature + 100;
                    ctTextView.setText(instructData.colourTemperature + "K");
                    ctSeekbar.setProgress((instructData.colourTemperature - instructData.minCCT) / 100);
                    updateHueGm();
                }
            }
        });
        gmLv = findViewById(R.id.gm_lv);

        gmSeekbar = findViewById(R.id.gm_seekbar);
        gmText = findViewById(R.id.gm_text);
        gmSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    InstructData.gm = i;
                    // Values 50..100 show as G plus the excess in tenths, and values below 50 as M
                    // plus the shortfall. For example, 57 shows G0.7, 43 shows M0.7 and 50 shows
                    // G0.0.
                    if (instructData.gm >= 50) {
                        gmText.setText("G" + df.format((instructData.gm - 50) * 0.1));
                    } else {
                        gmText.setText("M" + df.format((50 - instructData.gm) * 0.1));
                    }
                    updateHueGm();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        minusGm = findViewById(R.id.minus_gm);
        addGm = findViewById(R.id.add_gm);
        minusGm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The gm buttons vibrate, unlike the other +/- buttons on the main panel.
                ClickUtils.vibrate(DynamicActivity.this);
                // The gm buttons keep gm within 0..100 in steps of 1.
                if (InstructData.gm > 0) {
                    instructData.gm = instructData.gm - 1;
                    gmSeekbar.setProgress(instructData.gm);
                    if (instructData.gm >= 50) {
                        gmText.setText("G" + df.format((instructData.gm - 50) * 0.1));
                    } else {
                        gmText.setText("M" + df.format((50 - instructData.gm) * 0.1));
                    }
                    updateHueGm();
                }
            }

        });
        addGm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickUtils.vibrate(DynamicActivity.this);
                if (InstructData.gm < 100) {
                    instructData.gm = instructData.gm + 1;
                    gmSeekbar.setProgress(instructData.gm);
                    if (instructData.gm >= 50) {
                        gmText.setText("G" + df.format((instructData.gm - 50) * 0.1));
                    } else {
                        gmText.setText("M" + df.format((50 - instructData.gm) * 0.1));
                    }
                    updateHueGm();
                }
            }

        });
        pixelsLv = findViewById(R.id.pixels_lv);
        pixelsText = findViewById(R.id.pixels_text);
        pixelsSeekbar = findViewById(R.id.pixels_seekbar);
        // initView runs before instructData is assigned in onCreate. This still works because
        // lightPixels is static (it is read as InstructData.lightPixels elsewhere), and Java reads
        // a static field without dereferencing the reference.
        pixelsSeekbar.setMax(instructData.lightPixels);
        pixelsSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    InstructData.Pixels = i;
                    pixelsText.setText("" + instructData.Pixels);
                    // Pixels and ColorMod share the updateMod packet, so a change to either sends
                    // both.
                    updateMod();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        minusPixels = findViewById(R.id.pixels_minus);
        addPixels = findViewById(R.id.pixels_add);
        minusPixels.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The buttons keep Pixels within 1..lightPixels.
                if (InstructData.Pixels > 1) {
                    instructData.Pixels = instructData.Pixels - 1;
                    pixelsText.setText("" + instructData.Pixels);
                    pixelsSeekbar.setProgress(instructData.Pixels);
                    updateMod();
                }
            }

        });
        addPixels.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.Pixels < instructData.lightPixels) {
                    instructData.Pixels = instructData.Pixels + 1;
                    pixelsText.setText("" + instructData.Pixels);
                    pixelsSeekbar.setProgress(instructData.Pixels);
                    updateMod();
                }
            }

        });
        hueLv = findViewById(R.id.hue_lv);
        satLv = findViewById(R.id.sat_lv);
        colorfulLv = findViewById(R.id.colorful_lv);
        doublHueLv = findViewById(R.id.doubl_hue_lv);
        hueSeekbar = findViewById(R.id.h_Seekbar);
        hueText = findViewById(R.id.htext);
        hueSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                instructData.hue = maxValue.intValue();
                hueText.setText(instructData.hue + "°");
                // updateHueSat fills the updateHueGm buffer with hue and saturation in the slots
                // that colour temperature and gm use.
                updateHueSat();

            }
        });
        minush = findViewById(R.id.h_minus);
        addh = findViewById(R.id.h_add);
        minush.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.hue > 0) {
                    instructData.hue = instructData.hue - 1;
                    hueText.setText(instructData.hue + "°");
                    hueSeekbar.setSelectedMaxValue(instructData.hue);
                    updateHueSat();
                }
            }

        });
        addh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.hue < 360) {
                    instructData.hue = instructData.hue + 1;
                    hueText.setText(instructData.hue + "°");
                    hueSeekbar.setSelectedMaxValue(instructData.hue);
                    updateHueSat();
                }
            }

        });
        satSeekbar = findViewById(R.id.sat_seekbar);
        satText = findViewById(R.id.sat_text);
        satSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    InstructData.saturability = i;
                    satText.setText(instructData.saturability + "%");
                    updateHueSat();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        minusSat = findViewById(R.id.sat_minus);
        addSat = findViewById(R.id.sat_add);
        minusSat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.saturability > 0) {
                    instructData.saturability = instructData.saturability - 1;
                    satText.setText(instructData.saturability + "%");
                    satSeekbar.setProgress(instructData.saturability);
                    updateHueSat();
                }
            }

        });
        addSat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.saturability < 100) {
                    instructData.saturability = instructData.saturability + 1;
                    satText.setText(instructData.saturability + "%");
                    satSeekbar.setProgress(instructData.saturability);
                    updateHueSat();
                }
            }

        });
        lSeekbar = findViewById(R.id.l_seekbar);
        lTextView = findViewById(R.id.ltext);
        lSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    // The slider shows percent, while the field holds tenths of a percent:
                    // progress 50 stores 500 and is labelled 50%.
                    InstructData.intensity = i * 10;
                    lTextView.setText(InstructData.intensity / 10 + "%");
                    updateInt();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        minusl = findViewById(R.id.l_minus);
        addl = findViewById(R.id.l_add);
        minusl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The buttons move intensity by 10, one displayed percent, within 0..1000.
                if (InstructData.intensity > 0) {
                    instructData.intensity = instructData.intensity - 10;
                    lTextView.setText(InstructData.intensity / 10 + "%");
                    lSeekbar.setProgress(InstructData.intensity / 10);
                    updateInt();
                }
            }

        });
        addl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.intensity < 1000) {
                    instructData.intensity = instructData.intensity + 10;
                    lTextView.setText(InstructData.intensity / 10 + "%");
                    lSeekbar.setProgress(InstructData.intensity / 10);
                    updateInt();
                }
            }

        });
        colorfulSeekbar = findViewById(R.id.colorful_seekbar);
        // The colorful count is capped by the same lightPixels value as the pixel count.
        colorfulSeekbar.setMax(instructData.lightPixels);
        colorfulText = findViewById(R.id.colorfultext);
        colorfulSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    // The slider never stores a count below 2: progress 0 or 1 still stores 2.
                    // ColorMod1 takes the same value so that tab 3 can restore it later.
                    InstructData.ColorMod = Math.max(i, 2);
                    InstructData.ColorMod1 = InstructData.ColorMod;
                    colorfulText.setText("" + instructData.ColorMod);
                    updateMod();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        minusColorFul = findViewById(R.id.colorful_minus);
        addColorFul = findViewById(R.id.colorful_add);
        minusColorFul.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The buttons keep ColorMod within 2..lightPixels.
                if (InstructData.ColorMod > 2) {
                    instructData.ColorMod = instructData.ColorMod - 1;
                    colorfulText.setText("" + instructData.ColorMod);
                    colorfulSeekbar.setProgress(instructData.ColorMod);
                    updateMod();
                }
            }

        });
        addColorFul.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (InstructData.ColorMod < instructData.lightPixels) {
                    instructData.ColorMod = instructData.ColorMod + 1;
                    colorfulText.setText("" + instructData.ColorMod);
                    colorfulSeekbar.setProgress(instructData.ColorMod);
                    updateMod();
                }
            }

        });
        doublhSeekbar = findViewById(R.id.doubl_h_Seekbar);
        doublHtext = findViewById(R.id.doubl_htext);
        doublhSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                // flag records which thumb moved. If max is unchanged the min thumb moved (flag
                // 0); if min is unchanged the max thumb moved (flag 1). When neither changed, the
                // second test wins and flag ends as 1.
                if (InstructData.maxCCt == maxValue.intValue()) {
                    flag = 0;
                }
                if (InstructData.minCCt == minValue.intValue()) {
                    flag = 1;
                }
                InstructData.maxCCt = maxValue.intValue();
                InstructData.minCCt = minValue.intValue();

                doublHtext.setText(instructData.minCCt + "°-" + instructData.maxCCt + "°");

                updateDoubleCCt();
            }
        });
        minusDoubleH = findViewById(R.id.doubl_h_minus);
        addDoubleH = findViewById(R.id.doubl_h_add);
        minusDoubleH.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With flag 0 the buttons step minCCt within 0..maxCCt; with flag 1 they step
                // maxCCt within minCCt..360, so min never passes max.
                if (flag == 0) {
                    if (InstructData.minCCt > 0) {
                        instructData.minCCt = instructData.minCCt - 1;
                        doublhSeekbar.setSelectedMinValue(instructData.minCCt);
                    }
                } else {
                    if (InstructData.maxCCt > instructData.minCCt) {
                        instructData.maxCCt = instructData.maxCCt - 1;
                        doublhSeekbar.setSelectedMaxValue(instructData.maxCCt);
                    }
                }
                doublHtext.setText(InstructData.minCCt + "°-" + InstructData.maxCCt + "°");
                updateDoubleCCt();
            }

        });
        addDoubleH.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (flag == 0) {
                    if (InstructData.minCCt < instructData.maxCCt) {
                        instructData.minCCt = instructData.minCCt + 1;
                        doublhSeekbar.setSelectedMinValue(instructData.minCCt);
                    }
                } else {
                    if (InstructData.maxCCt < 360) {
                        instructData.maxCCt = instructData.maxCCt + 1;
                        doublhSeekbar.setSelectedMaxValue(instructData.maxCCt);
                    }
                }
                doublHtext.setText(InstructData.minCCt + "°-" + InstructData.maxCCt + "°");
                updateDoubleCCt();
            }

        });
        selectSource = findViewById(R.id.select_source);
        // This image is routed to the activity's own onClick, which opens the source dialog only
        // while power is on.
        selectSource.setOnClickListener(this);
        sourceTitle = findViewById(R.id.source_title);

        mainView = findViewById(R.id.main_view);
        power = findViewById(R.id.power);

        title = findViewById(R.id.title);
        title.setText(R.string.pixelLightEffect);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DynamicActivity.this);
                finish();
            }
        });

        power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DynamicActivity.this);
                // The Switch has already toggled when onClick runs, so isChecked is the new state
                // that powerflag and the shade follow.
                if (power.isChecked()) {
                    instructData.powerflag = 1;
                    ThingUtil.power();
                    mView.setVisibility(View.GONE);
                } else {
                    instructData.powerflag = 0;
                    ThingUtil.power();
                    mView.setVisibility(View.VISIBLE);
                }
            }
        });
        effectImgON = findViewById(R.id.effect_img_on);
        effectImgOFF = findViewById(R.id.effect_img_off);
        effectImgON.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Effect on/off toggles only while powerflag is 1. status flips between 0 and 1,
                // type() sends it together with Type, and setEffectImg swaps which image shows.
                if (InstructData.powerflag == 1) {
                    if (instructData.status == 0) {
                        instructData.status = 1;
                    } else {
                        instructData.status = 0;
                    }
                    type();
                    setEffectImg();
                }
            }
        });
        effectImgOFF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as effectImgON; setEffectImg shows only one of the two images at a
                // time, so either click reaches the same logic.
                if (InstructData.powerflag == 1) {
                    if (InstructData.status == 0) {
                        instructData.status = 1;
                    } else {
                        instructData.status = 0;
                    }
                    type();
                    setEffectImg();
                }
            }
        });
        derectionLv = findViewById(R.id.derectionLv);
        directionGroup = findViewById(R.id.direction_group);
        direction1Radio = findViewById(R.id.direction1_radio);
        direction2Radio = findViewById(R.id.direction2_radio);
        directionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Dir 0 or 1 goes out with the current speed in updateDir. setData calls
                // setChecked on these radios, so a redraw that changes the checked button also
                // fires this listener and sends updateDir.
                switch (checkedId) {
                    case R.id.direction1_radio:
                        InstructData.Dir = 0;
                        break;
                    case R.id.direction2_radio:
                        InstructData.Dir = 1;
                        break;
                    default:
                        break;
                }
                updateDir();
            }
        });

        //自定义
        zdyxsLv = findViewById(R.id.zdyxs_lv);
        zdyxsListView = findViewById(R.id.zdyxs_list_view);
        // The list starts empty; addZdyxsInfo gives the adapter the growing zdyxsDataList.
        mZdyysListAdapter = new ZdyysListAdapter(this);
        zdyxsListView.setAdapter(mZdyysListAdapter);

        addPixelBtn = findViewById(R.id.add_pixel_btn);
        // Opening the dialog goes through showZdyxsDialog, which may show a toast instead when no
        // position is free.
        addPixelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZdyxsDialog();
            }
        });
    }

    /**
     * Posted to the list so the selection runs after the list has taken the adapter's new data.
     */
    private void scrollMyListViewToBottom() {
        zdyxsListView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view
                zdyxsListView.setSelection(mZdyysListAdapter.getCount() - 1);
            }
        });
    }

    /**
     * Redraws every control from the InstructData fields whenever the screen returns; because
     * setData ends with type(), each resume also sends the type packet.
     */
    protected void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Which thumb of doublhSeekbar the double-hue +/- buttons move: 0 for min and 1 for max. It is
     * set by that range bar's listener.
     */
    private int flag = 0;

    /**
     * Copies every InstructData value into its label and slider inside runOnUiThread, so
     * mainData's callbacks can call it. setProgress calls here send nothing because those
     * listeners check fromUser. The type() call does send a packet, and setChecked on a direction
     * radio can send updateDir.
     */
    private void setData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speedSeekbar.setProgress(instructData.speed);
                speedTextView.setText("" + instructData.speed);
                // Fhue above 360 is clamped and written back to the shared field before the label
                // and hue bar show it.
                if (InstructData.Fhue > 360) {
                    InstructData.Fhue = 360;
                }
                flowHtext.setText(InstructData.Fhue + "°");
                flowSatText.setText("" + InstructData.Fsat);
                backHtext.setText("" + InstructData.Bhue);
                backSatText.setText("" + InstructData.Bsat);

                // The slider max is the CCT span in 100 K steps, for example 38 for 2700..6500 K.
                // It is recomputed on each redraw because mainData can change minCCT and maxCCT.
                ctSeekbar.setMax((instructData.maxCCT - instructData.minCCT) / 100);
                ctTextView.setText(instructData.colourTemperature + "K");
                if (instructData.gm >= 50) {
                    gmText.setText("G" + df.format((instructData.gm - 50) * 0.1));
                } else {
                    gmText.setText("M" + df.format((50 - instructData.gm) * 0.1));
                }
                pixelsText.setText("" + instructData.Pixels);
                satText.setText(instructData.saturability + "%");
                lTextView.setText(InstructData.intensity / 10 + "%");
                flowhSeekbar.setSelectedMaxValue(instructData.Fhue);
                flowSatSeekbar.setProgress(instructData.Fsat);
                backhSeekbar.setSelectedMaxValue(instructData.Bhue);
                backSatSeekbar.setProgress(instructData.Bsat);
                Log.v("progress", "colourTemperature:" + InstructData.colourTemperature);
                // Progress is the offset from minCCT in 100 K steps: 5600 K with minCCT 2700 gives
                // 29.
                ctSeekbar.setProgress((instructData.colourTemperature - instructData.minCCT) / 100);
                Log.v("progress", "get:" + ctSeekbar.getProgress());

                gmSeekbar.setProgress(instructData.gm);

                pixelsSeekbar.setProgress(instructData.Pixels);

                satSeekbar.setProgress(instructData.saturability);
                // intensity is stored in tenths of a percent, so 500 puts the slider at 50.
                lSeekbar.setProgress(InstructData.intensity / 10);
                colorfulText.setText("" + instructData.ColorMod);
                colorfulSeekbar.setProgress(instructData.ColorMod);

                doublHtext.setText(instructData.minCCt + "°-" + instructData.maxCCt + "°");
                doublhSeekbar.setSelectedMaxValue(instructData.maxCCt);
                doublhSeekbar.setSelectedMinValue(instructData.minCCt);
                if (instructData.powerflag == 1) {
                    power.setChecked(true);
                    mView.setVisibility(View.GONE);
                } else {
                    power.setChecked(false);
                    mView.setVisibility(View.VISIBLE);
                }

                // Type must be a valid index into sourceDataList; the source dialog sets Type from
                // the clicked grid position, so the list order is the Type numbering.
                sourceTitle.setText(sourceDataList.get(instructData.Type).getName());
                selectSource.setImageResource(sourceDataList.get(instructData.Type).getImage());
                // type() sends status and Type, setType shows the panels for Type and ColorMod,
                // and setEffectImg shows the matching on/off image.
                type();
                setType();
                setEffectImg();
                if (InstructData.Dir == 1) {
                    direction2Radio.setChecked(true);
                } else {
                    direction1Radio.setChecked(true);
                }
                hueSeekbar.setSelectedMaxValue(instructData.hue);
                hueText.setText(instructData.hue + "°");
            }
        });
    }

    /**
     * Only changes visibility and the checked tab, and sends nothing. The first switch decides the
     * direction row and the second the panels. Type 0 shows tabs and pixels; 1 shows speed and
     * intensity; 2 to 4 add flow and back hue/saturation; 5 adds only flow; 6 shows speed and the
     * custom segment list.
     */
    private void setType() {
        Log.v("typetype", InstructData.Type + "," + instructData.ColorMod);
        switch (InstructData.Type) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
                derectionLv.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                derectionLv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        switch (InstructData.Type) {
            case 0:
                tabLv.setVisibility(View.VISIBLE);
                speedLv.setVisibility(View.VISIBLE);
                intLv.setVisibility(View.VISIBLE);

                flowCtLv.setVisibility(View.GONE);
                flowSatLv.setVisibility(View.GONE);

                backCtLv.setVisibility(View.GONE);
                backSatLv.setVisibility(View.GONE);
                pixelsLv.setVisibility(View.VISIBLE);
                zdyxsLv.setVisibility(View.GONE);
                // ColorMod 0 shows the CT/gm rows and 1 the hue/saturation rows. Any value of 2 or
                // more lands in default with the colorful and double-hue rows, which matches the
                // slider's minimum of 2.
                switch (instructData.ColorMod) {
                case 0:
                ctLv.setVisibility(View.VISIBLE);
                gmLv.setVisibility(View.VISIBLE);
                hueLv.setVisibility(View.GONE);
                satLv.setVisibility(View.GONE);
                // setChecked only marks the tab; the tabs react through OnClickListener, so this
                // call sends nothing.
                tab1Button.setChecked(true);
                colorfulLv.setVisibility(View.GONE);
                doublHueLv.setVisibility(View.GONE);

                break;
                case 1:
                ctLv.setVisibility(View.GONE);
                gmLv.setVisibility(View.GONE);
                hueLv.setVisibility(View.VISIBLE);
                satLv.setVisibility(View.VISIBLE);
                tab2Button.setChecked(true);
                colorfulLv.setVisibility(View.GONE);
                doublHueLv.setVisibility(View.GONE);
                break;
                default:
                ctLv.setVisibility(View.GONE);
                gmLv.setVisibility(View.GONE);
                hueLv.setVisibility(View.GONE);
                satLv.setVisibility(View.GONE);
                tab3Button.setChecked(true);
                colorfulLv.setVisibility(View.VISIBLE);
                doublHueLv.setVisibility(View.VISIBLE);
                break;
            }
                break;
            case 1:
                tabLv.setVisibility(View.GONE);
                speedLv.setVisibility(View.VISIBLE);
                intLv.setVisibility(View.VISIBLE);

                flowCtLv.setVisibility(View.GONE);
                flowSatLv.setVisibility(View.GONE);

                backCtLv.setVisibility(View.GONE);
                backSatLv.setVisibility(View.GONE);

                ctLv.setVisibility(View.GONE);
                pixelsLv.setVisibility(View.GONE);
                gmLv.setVisibility(View.GONE);
                doublHueLv.setVisibility(View.GONE);
                colorfulLv.setVisibility(View.GONE);
                zdyxsLv.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
            case 4:
                tabLv.setVisibility(View.GONE);
                flowCtLv.setVisibility(View.VISIBLE);
                flowSatLv.setVisibility(View.VISIBLE);

                backCtLv.setVisibility(View.VISIBLE);
                backSatLv.setVisibility(View.VISIBLE);
                speedLv.setVisibility(View.VISIBLE);
                intLv.setVisibility(View.VISIBLE);

                ctLv.setVisibility(View.GONE);
                pixelsLv.setVisibility(View.GONE);
                gmLv.setVisibility(View.GONE);
                hueLv.setVisibility(View.GONE);
                satLv.setVisibility(View.GONE);
                colorfulLv.setVisibility(View.GONE);
                doublHueLv.setVisibility(View.GONE);
                zdyxsLv.setVisibility(View.GONE);
                break;
            case 5:
                tabLv.setVisibility(View.GONE);
                flowCtLv.setVisibility(View.VISIBLE);
                flowSatLv.setVisibility(View.VISIBLE);

                backCtLv.setVisibility(View.GONE);
                backSatLv.setVisibility(View.GONE);
                speedLv.setVisibility(View.VISIBLE);
                intLv.setVisibility(View.VISIBLE);

                ctLv.setVisibility(View.GONE);
                pixelsLv.setVisibility(View.GONE);
                gmLv.setVisibility(View.GONE);
                hueLv.setVisibility(View.GONE);
                satLv.setVisibility(View.GONE);
                colorfulLv.setVisibility(View.GONE);
                doublHueLv.setVisibility(View.GONE);
                zdyxsLv.setVisibility(View.GONE);
                break;
            case 6:
                tabLv.setVisibility(View.GONE);
                flowCtLv.setVisibility(View.GONE);
                flowSatLv.setVisibility(View.GONE);

                backCtLv.setVisibility(View.GONE);
                backSatLv.setVisibility(View.GONE);
                speedLv.setVisibility(View.VISIBLE);
                intLv.setVisibility(View.GONE);

                ctLv.setVisibility(View.GONE);
                pixelsLv.setVisibility(View.GONE);
                gmLv.setVisibility(View.GONE);
                hueLv.setVisibility(View.GONE);
                satLv.setVisibility(View.GONE);
                colorfulLv.setVisibility(View.GONE);
                doublHueLv.setVisibility(View.GONE);
                zdyxsLv.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    /**
     * status 1 shows effect_img_off and status 0 shows effect_img_on; clicking either one toggles
     * status.
     */
    public void setEffectImg() {
        if (instructData.status == 1) {
            effectImgON.setVisibility(View.GONE);
            effectImgOFF.setVisibility(View.VISIBLE);
        } else {
            effectImgON.setVisibility(View.VISIBLE);
            effectImgOFF.setVisibility(View.GONE);
        }
    }

    private ImageView effectImgON;
    private ImageView effectImgOFF;

    /**
     * Builds the effect-source picker once. Its grid shows sourceDataList, so the clicked position
     * is used directly as Type.
     */
    private void initSourceDialog() {
        sourceDialog = new Dialog(this, R.style.DialogTheme);
        View v = View.inflate(this, R.layout.eff_dialog, null);
        sourceDialog.setContentView(v);
        MyGridView sourceListView = (MyGridView) sourceDialog.findViewById(R.id.source_list_view);

        SourceAdapter sourceAdapter = new SourceAdapter(this);
        sourceListView.setAdapter(sourceAdapter);
        sourceAdapter.setSourceDataList(sourceDataList);

        sourceDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sourceDialog.dismiss();
            }
        });

        sourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sourceTitle.setText(sourceDataList.get(position).getName());
                selectSource.setImageResource(sourceDataList.get(position).getImage());
                instructData.Type = position;
                setType();
                // Choosing a source sets status to 0 before type() sends the new Type, so a newly
                // chosen effect starts with status 0.
                instructData.status = 0;
                setEffectImg();
                type();
                sourceDialog.dismiss();
            }
        });
    }

    /**
     * The window is laid out as a full-width bottom sheet with the menu animation each time, just
     * before show().
     */
    public void showSourceDialog() {
        Window dialogWindow = sourceDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        sourceDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_source:
                // Sources can only be changed while powerflag is 1.
                if (instructData.powerflag == 1) {
                    showSourceDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes status into the last byte and Type into the byte before it in the shared updatetype
     * buffer, then publishes the whole buffer.
     */
    public void type() {
        Log.v("updatetype", "" + InstructData.hex10To16Four(instructData.Type));
        // Only characters 2..4 of hex10To16Four's result are used, so each value fills one byte.
        // The number parsed from hexadecimal16Conversion is narrowed by the (byte) cast, which
        // keeps its low 8 bits.
        InstructData.updatetype[InstructData.updatetype.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.status).substring(2, 4)));
        InstructData.updatetype[InstructData.updatetype.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.Type).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updatetype));

    }

    /**
     * Dir goes in the last byte and speed in the byte before it, so every direction or speed
     * change sends both values.
     */
    public void updateDir() {
        InstructData.updateDir[InstructData.updateDir.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.Dir).substring(2, 4)));
        InstructData.updateDir[InstructData.updateDir.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.speed).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateDir));

    }

    /**
     * Fsat fills the last byte, and Fhue takes the two bytes before it. Fhue's 2..4 piece goes one
     * byte earlier than its 0..2 piece, the same swap mainData undoes when it reads two-byte
     * values.
     */
    public void updateFLowHueSat() {
        InstructData.updateFLowHueSat[InstructData.updateFLowHueSat.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.Fsat).substring(2, 4)));
        InstructData.updateFLowHueSat[InstructData.updateFLowHueSat.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.Fhue).substring(0, 2)));
        InstructData.updateFLowHueSat[InstructData.updateFLowHueSat.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.Fhue).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateFLowHueSat));
    }

    /**
     * Same layout as updateFLowHueSat, for the back colour: Bsat in the last byte and Bhue in the
     * two bytes before it.
     */
    public void updateBackHueSat() {
        InstructData.updateBackHueSat[InstructData.updateBackHueSat.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.Bsat).substring(2, 4)));
        InstructData.updateBackHueSat[InstructData.updateBackHueSat.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.Bhue).substring(0, 2)));
        InstructData.updateBackHueSat[InstructData.updateBackHueSat.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.Bhue).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateBackHueSat));
    }

    /**
     * Pixels goes in the last byte and ColorMod in the byte before it.
     */
    public void updateMod() {
        InstructData.updateMod[InstructData.updateMod.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.Pixels).substring(2, 4)));
        InstructData.updateMod[InstructData.updateMod.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.ColorMod).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateMod));
    }

    /**
     * Writes gm at length-2 and colour temperature across length-4 and length-3. The last byte
     * keeps whatever the previous writer of this shared buffer put there; updateHueSat and
     * updateDoubleCCt write the same buffer.
     */
    public void updateHueGm() {
        InstructData.updateHueGm[InstructData.updateHueGm.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.gm).substring(2, 4)));
        InstructData.updateHueGm[InstructData.updateHueGm.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.colourTemperature).substring(0, 2)));
        InstructData.updateHueGm[InstructData.updateHueGm.length - 4] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.colourTemperature).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateHueGm));
    }

    /**
     * Reuses the updateHueGm buffer, with saturation in the gm slot and hue in the
     * colour-temperature slot.
     */
    public void updateHueSat() {
        InstructData.updateHueGm[InstructData.updateHueGm.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.saturability).substring(2, 4)));
        InstructData.updateHueGm[InstructData.updateHueGm.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.hue).substring(0, 2)));
        InstructData.updateHueGm[InstructData.updateHueGm.length - 4] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.hue).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateHueGm));
    }

    /**
     * Intensity (0..1000) takes two bytes: characters 0..2 go in the last byte and characters 2..4
     * in the byte before it.
     */
    public void updateInt() {
        InstructData.updateInt[InstructData.updateInt.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.intensity).substring(0, 2)));
        InstructData.updateInt[InstructData.updateInt.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.intensity).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateInt));
    }

    /**
     * Uses all four tail bytes of the updateHueGm buffer: minCCt in the first two and maxCCt in
     * the last two, each with its 2..4 piece first.
     */
    public void updateDoubleCCt() {
        InstructData.updateHueGm[InstructData.updateHueGm.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.maxCCt).substring(0, 2)));
        InstructData.updateHueGm[InstructData.updateHueGm.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.maxCCt).substring(2, 4)));
        InstructData.updateHueGm[InstructData.updateHueGm.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.minCCt).substring(0, 2)));
        InstructData.updateHueGm[InstructData.updateHueGm.length - 4] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(instructData.minCCt).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateHueGm));
    }

    /**
     * Values edited in the custom segment dialog are kept apart from the InstructData fields and
     * are sent only by addPos.
     */
    int mod = 1;//控制模式 1 普通白光cct   2 灯光色
    int cct = 2700;
    int gm = 50;
    int hue = 0;
    int saturability = 50;
    /**
     * Uses the same tenths scale as InstructData.intensity: the default 50 shows as 5%.
     */
    int intensity = 50;

    /**
     * Start and end positions of the segment being built. showZdyxsDialog sets both to 0 when no
     * position is free.
     */
    int pos1 = 1;
    int pos2 = 1;

    /**
     * Fills the last eight bytes of addPos from the dialog fields. From the end: gm or saturation,
     * two bytes of cct or hue, two bytes of intensity, then mod, pos2, and pos1 at length-8. A mod
     * other than 1 or 2 leaves the last three bytes as they were.
     */
    public void addPos() {
        switch (mod) {
            case 1:
                InstructData.addPos[InstructData.addPos.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(gm).substring(2, 4)));
                InstructData.addPos[InstructData.addPos.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(cct).substring(0, 2)));
                InstructData.addPos[InstructData.addPos.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(cct).substring(2, 4)));
                break;
            case 2:
                InstructData.addPos[InstructData.addPos.length - 1] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(saturability).substring(2, 4)));
                InstructData.addPos[InstructData.addPos.length - 2] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(hue).substring(0, 2)));
                InstructData.addPos[InstructData.addPos.length - 3] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(hue).substring(2, 4)));
                break;
            default:
                break;
        }
        InstructData.addPos[InstructData.addPos.length - 4] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(intensity).substring(0, 2)));
        InstructData.addPos[InstructData.addPos.length - 5] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(intensity).substring(2, 4)));
        InstructData.addPos[InstructData.addPos.length - 6] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(mod).substring(2, 4)));
        InstructData.addPos[InstructData.addPos.length - 7] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(pos2).substring(2, 4)));
        InstructData.addPos[InstructData.addPos.length - 8] = (byte) Integer.parseInt("" + InstructData.hexadecimal16Conversion(InstructData.hex10To16Four(pos1).substring(2, 4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.addPos));
    }

    /**
     * Parses one device reply given as hex text, in three handled shapes. A reply containing the
     * fixed marker carries minCCT and maxCCT; one starting with 5a carries the power state; one
     * starting with 5b carries intensity, mode and, for mode 7, the effect fields. Two-byte values
     * are rebuilt by putting the later two-character piece first.
     */
    private void mainData(String hex) {
        Log.v("mainData", hex);
        if (hex.contains("4c540000fc5305")) {
            // Every occurrence of the marker is removed, and the fields are read from fixed
            // offsets of what remains. The first two characters are skipped.
            hex = hex.replace("4c540000fc5305", "");
            Log.v("result",hex);
            // If characters 2..6 are "b40a", minCCTStr becomes "0ab4"; maxCCTStr swaps characters
            // 6..10 in the same way.
            String minCCTStr = hex.substring(4, 6) + hex.substring(2, 4);
            String maxCCTStr = hex.substring(8, 10) + hex.substring(6, 8);
            Log.v("minCCTStr", "" + minCCTStr);
            Log.v("maxCCTStr", "" + maxCCTStr);
            instructData.minCCT = Integer.parseInt("" + InstructData.hexadecimal16Conversion(minCCTStr));
            // Only the fields change here; the CT sliders pick up the new span at the next setData
            // or when the custom dialog next opens.
            instructData.maxCCT = Integer.parseInt("" + InstructData.hexadecimal16Conversion(maxCCTStr));

        } else if (hex.startsWith("5a")) {
            // After the 5a prefix is dropped, characters 0..2 give powerflag.
            hex = hex.substring(2);
            instructData.powerflag = (byte)Integer.parseInt(""+InstructData.hexadecimal16Conversion(hex.substring(0,2)));
            instructData.fx = (byte)Integer.parseInt(""+InstructData.hexadecimal16Conversion(hex.substring(2,4)));
            Log.v("powerflag",""+instructData.powerflag);
            // Only the power switch and shade are refreshed for this reply; no full setData runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    power.setChecked(instructData.powerflag == 1);
                    mView.setVisibility(instructData.powerflag == 1 ? View.GONE : View.VISIBLE);
                }
            });
        } else if (hex.startsWith("5b")) {
            hex = hex.substring(2);
            Log.v("dynamicresult",hex);
            // Intensity comes from characters [4,6) followed by [2,4), so "f401" at 2..6 is read
            // as "01f4".
            instructData.intensity = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(4, 6) + hex.substring(2, 4)));
            Intent intent = new Intent();
            instructData.mode = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(0, 2)));

            // Only mode 7 carries effect fields. For other modes only intensity and mode change
            // before the redraw.
            if (instructData.mode == 7) {
                instructData.status = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(6, 8)));
                instructData.speed = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(8, 10)));
                instructData.Dir = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(10, 12)));
                instructData.Type = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(12, 14)));
                Log.v("progress", "type:" + instructData.Type);
                // Type decides which offsets follow. Type 0 reads ColorMod at [22,24), Pixels at
                // [24,26) and then colour values by ColorMod. Types 2 to 4 read front and back hue
                // and saturation, type 5 reads the front pair only, and other types read nothing
                // more.
                switch (instructData.Type) {
                    case 0:
                        instructData.ColorMod = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(22, 24)));
                        // ColorMod1 follows the device value so that tab 3 can restore this count
                        // later.
                        instructData.ColorMod1 = InstructData.ColorMod;
                        instructData.Pixels = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(24, 26)));
                        Log.v("progress", "ColorMod:" + InstructData.ColorMod);
                        // Characters 14..22 are reused by ColorMod: CT and gm for 0, hue and
                        // saturation for 1, and the minCCt..maxCCt range for 2 and above.
                        switch (instructData.ColorMod) {
                            case 0:
                                instructData.gm = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(18, 20)));
                                instructData.colourTemperature = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(16, 18) + hex.substring(14, 16)));
                                Log.v("progress", "colourTemperature0:" + InstructData.colourTemperature);
                                break;
                            case 1:
                                instructData.hue = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(16, 18) + hex.substring(14, 16)));
                                instructData.saturability = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(18, 20)));
                                break;
                            default:
                                instructData.minCCt = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(16, 18) + hex.substring(14, 16)));
                                instructData.maxCCt = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(20, 22) + hex.substring(18, 20)));
                                break;
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                        instructData.Fhue = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(16, 18) + hex.substring(14, 16)));
                        instructData.Bhue = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(20, 22) + hex.substring(18, 20)));
                        instructData.Fsat = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(22, 24)));
                        instructData.Bsat = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(24, 26)));
                        break;
                    case 5:
                        instructData.Fhue = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(16, 18) + hex.substring(14, 16)));
                        instructData.Fsat = Integer.parseInt("" + InstructData.hexadecimal16Conversion(hex.substring(22, 24)));
                        break;
                    default:
                        break;
                }
            }
            // For 5b replies the full redraw is posted 100 ms later through mHandler, so it runs
            // on the UI thread; setData then also sends the type packet.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setData();
                }
            },100);

        }
    }

    /**
     * Segments added so far; the adapter is handed this same list after each addition.
     */
    List<ZdyxsData> zdyxsDataList = new ArrayList<>();

    /**
     * Stores the dialog values as a new segment and marks every position from pos1 to pos2 as
     * taken, so later picks skip them. It then refreshes and scrolls the list and sends the
     * segment with addPos. For example, pos1 3 and pos2 5 mark positions 3, 4 and 5.
     */
    private void addZdyxsInfo() {
        if (pos1 == 0 || pos2 == 0) {
            return;
        }
        zdyxsDataList.add(new ZdyxsData(pos1, pos2, mod, cct, intensity, gm, saturability, hue));
        for (int i = 0; i < posDataList.size(); i++) {
            if (pos1 <= posDataList.get(i).getPos() && pos2 >= posDataList.get(i).getPos()) {
                posDataList.get(i).setFlag(true);
            }
        }
        mZdyysListAdapter.setZdyxsDataList(zdyxsDataList);
        scrollMyListViewToBottom();
        addPos();
    }

    /**
     * Preselects the first free position for both ends. If every position is taken, pos1 stays 0
     * and a toast shows instead of the dialog. The CT slider is rescaled first because minCCT and
     * maxCCT can change after the dialog was built.
     */
    private void showZdyxsDialog() {
        Window dialogWindow = mZdyxsDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        pos1 = 0;
        pos2 = 0;
        for (int i = 0; i < posDataList.size(); i++) {
            if (!posDataList.get(i).isFlag()) {
                pos1 = posDataList.get(i).getPos();
                pos2 = posDataList.get(i).getPos();
                pos1Text.setText("" + pos1);
                pos2Text.setText("" + pos2);
                break;
            }
        }
        if (pos1 == 0 || pos2 == 0) {
            MyToast.show(this, getString(R.string.addpixelhit));
            return;
        }
        zSeekbarCt.setMax((instructData.maxCCT - instructData.minCCT) / 100);
        // The slider listener has no fromUser check, so when progress changes here cct snaps to
        // minCCT + progress * 100. For example, cct 2700 with minCCT 2550 gives progress 1 and
        // becomes 2650.
        zSeekbarCt.setProgress((cct - instructData.minCCT) / 100);
        mZdyxsDialog.show();
    }

    /**
     * Builds the custom segment dialog once. Its controls edit only this activity's mod, cct, gm,
     * hue, saturability and intensity fields and send nothing. OK dismisses and calls
     * addZdyxsInfo, while Cancel or back cancels and releases the pos2 mark.
     */
    private void initZdyxsDialog() {
        mZdyxsDialog = new Dialog(this, R.style.DialogTheme);
        View v = View.inflate(this, R.layout.zdyys_dialog, null);
        mZdyxsDialog.setContentView(v);

        TextView cancelBtn = mZdyxsDialog.findViewById(R.id.cancel);
        TextView okBtn = mZdyxsDialog.findViewById(R.id.ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so the cancel listener runs and freePos2 clears
                // the end-position mark.
                mZdyxsDialog.cancel();
            }
        });
        mZdyxsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                freePos2();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not trigger the cancel listener, so the pos2 mark stays and
                // addZdyxsInfo then marks the whole range.
                mZdyxsDialog.dismiss();
                addZdyxsInfo();
            }
        });
        mZdyxsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });

        pos1Text = mZdyxsDialog.findViewById(R.id.pos1_text);
        pos2Text = mZdyxsDialog.findViewById(R.id.pos2_text);

        pos1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // posflag tells the shared position dialog which end is being picked; for the
                // start it lists every position.
                posflag = 1;
                showPosDialog();
                mPosListAdapter.setPosDataList(posDataList);
            }
        });

        pos2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posflag = 2;
                // Releases the current end mark first, so that position is free again and appears
                // in the run built below.
                freePos2();
                posDataList2 = new ArrayList<>();
                // Only positions from pos1 up to the next occupied one can be the end position
                for (int i = pos1 - 1; i < posDataList.size(); i++) {
                    if (!posDataList.get(i).isFlag()) {
                        posDataList2.add(posDataList.get(i));
                    } else {
                        break;
                    }
                }
                // The grid now shows posDataList2, so the item listener reads clicked indexes
                // against that list while posflag is 2.
                mPosListAdapter.setPosDataList(posDataList2);
                showPosDialog();
            }
        });
        zModGroup = mZdyxsDialog.findViewById(R.id.z_mod_group);
        zMod1Radio = mZdyxsDialog.findViewById(R.id.mod1_radio);
        zMod2Radio = mZdyxsDialog.findViewById(R.id.mod2_radio);

        zHueLv = mZdyxsDialog.findViewById(R.id.z_hue_lv);
        zSatLv = mZdyxsDialog.findViewById(R.id.z_sat_lv);
        zCctLv = mZdyxsDialog.findViewById(R.id.z_ct_lv);
        zGmLv = mZdyxsDialog.findViewById(R.id.z_gm_lv);
        zInsLv = mZdyxsDialog.findViewById(R.id.z_int_lv);

        zCtText = mZdyxsDialog.findViewById(R.id.z_ct_text);
        zAddCt = mZdyxsDialog.findViewById(R.id.z_add_ct);
        zMinusCt = mZdyxsDialog.findViewById(R.id.z_minus_ct);
        zSeekbarCt = mZdyxsDialog.findViewById(R.id.z_seekbar_ct);
        // The dialog's CT slider max is computed from minCCT and maxCCT when the dialog is built
        // and again each time showZdyxsDialog opens it.
        zSeekbarCt.setMax((instructData.maxCCT - instructData.minCCT) / 100);
        zSeekbarCt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress counts 100 K steps above minCCT, as on the main CT slider, but
                // programmatic setProgress calls also recompute cct.
                cct = progress * 100 + instructData.minCCT;
                zCtText.setText(cct + "K");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        zMinusCt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons step cct by 100 within minCCT..maxCCT.
                if (cct > instructData.minCCT) {
                    cct = cct - 100;
                    zCtText.setText(cct + "K");
                    zSeekbarCt.setProgress((cct - instructData.minCCT) / 100);
                }
            }
        });
        zAddCt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cct < instructData.maxCCT) {
                    cct = cct + 100;
                    zCtText.setText(cct + "K");
                    zSeekbarCt.setProgress((cct - instructData.minCCT) / 100);
                }
            }
        });
        // Places the slider at the default cct; through the listener this may snap cct to the 100
        // K grid above minCCT.
        zSeekbarCt.setProgress((cct - instructData.minCCT) / 100);

        zGmText = mZdyxsDialog.findViewById(R.id.z_gm_text);
        zSeekbarGm = mZdyxsDialog.findViewById(R.id.z_gm_seekbar);
        zAddGm = mZdyxsDialog.findViewById(R.id.z_add_gm);
        zMinusGm = mZdyxsDialog.findViewById(R.id.z_minus_gm);
        zSeekbarGm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // No fromUser check, so setting progress from code updates gm and its G/M label as
                // well.
                gm = i;
                if (gm >= 50) {
                    zGmText.setText("G" + df.format((gm - 50) * 0.1));
                } else {
                    zGmText.setText("M" + df.format((50 - gm) * 0.1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        zMinusGm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickUtils.vibrate(DynamicActivity.this);
                // The buttons keep the dialog's gm within 0..100.
                if (gm > 0) {
                    gm = gm - 1;
                    zSeekbarGm.setProgress(gm);
                    if (gm >= 50) {
                        zGmText.setText("G" + df.format((gm - 50) * 0.1));
                    } else {
                        zGmText.setText("M" + df.format((50 - gm) * 0.1));
                    }
                }
            }

        });
        zAddGm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickUtils.vibrate(DynamicActivity.this);
                if (gm < 100) {
                    gm = gm + 1;
                    zSeekbarGm.setProgress(gm);
                    if (gm >= 50) {
                        zGmText.setText("G" + df.format((gm - 50) * 0.1));
                    } else {
                        zGmText.setText("M" + df.format((50 - gm) * 0.1));
                    }
                }
            }

        });
        zSeekbarGm.setProgress(gm);

        zHText = mZdyxsDialog.findViewById(R.id.z_htext);
        zSeekbarHue = mZdyxsDialog.findViewById(R.id.z_h_Seekbar);
        zHMinus = mZdyxsDialog.findViewById(R.id.z_h_minus);
        zHAdd = mZdyxsDialog.findViewById(R.id.z_h_add);
        zSeekbarHue.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                // Only the max thumb is used as the segment hue.
                hue = maxValue.intValue();
                zHText.setText(hue + "°");
            }
        });
        zHMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hue > 0) {
                    hue = hue - 1;
                    zHText.setText(hue + "°");
                    zSeekbarHue.setSelectedMaxValue(hue);
                }
            }
        });
        zHAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hue buttons keep hue within 0..360.
                if (hue < 360) {
                    hue = hue + 1;
                    zHText.setText(hue + "°");
                    zSeekbarHue.setSelectedMaxValue(hue);
                }
            }
        });
        zSeekbarHue.setSelectedMaxValue(hue);

        zSatText = mZdyxsDialog.findViewById(R.id.z_sat_text);
        zSatAdd = mZdyxsDialog.findViewById(R.id.z_sat_add);
        zSatMinus = mZdyxsDialog.findViewById(R.id.z_sat_minus);
        zSatSeekbar = mZdyxsDialog.findViewById(R.id.z_sat_seekbar);
        zSatSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                saturability = i;
                zSatText.setText(saturability + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        zSatMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saturability > 0) {
                    saturability = saturability - 1;
                    zSatText.setText(saturability + "%");
                    zSatSeekbar.setProgress(saturability);
                }
            }
        });
        zSatAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saturation buttons keep saturability within 0..100.
                if (saturability < 100) {
                    saturability = saturability + 1;
                    zSatText.setText(saturability + "%");
                    zSatSeekbar.setProgress(saturability);
                }
            }
        });
        zSatSeekbar.setProgress(saturability);

        zLtext = mZdyxsDialog.findViewById(R.id.z_ltext);
        zLAdd = mZdyxsDialog.findViewById(R.id.z_l_add);
        zLMinus = mZdyxsDialog.findViewById(R.id.z_l_minus);
        zLSeekbar = mZdyxsDialog.findViewById(R.id.z_l_seekbar);
        zLSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same tenths scale as InstructData.intensity: progress 80 stores 800 and shows
                // 80%.
                intensity = i * 10;
                zLtext.setText(intensity / 10 + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        zLMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intensity > 0) {
                    intensity = intensity - 10;
                    zLtext.setText(intensity / 10 + "%");
                    zLSeekbar.setProgress(intensity / 10);
                }
            }
        });
        zLAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons move intensity by 10 within 0..1000, one displayed percent per
                // press.
                if (intensity < 1000) {
                    intensity = intensity + 10;
                    zLtext.setText(intensity / 10 + "%");
                    zLSeekbar.setProgress(intensity / 10);
                }
            }
        });
        // With the default intensity of 50, the slider starts at 5.
        zLSeekbar.setProgress(intensity / 10);

        // Starts in mode 1 with the hue and saturation rows hidden, matching mod's default of 1.
        zMod1Radio.setChecked(true);
        zHueLv.setVisibility(View.GONE);
        zSatLv.setVisibility(View.GONE);

        zModGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // mod 1 shows the CT and gm rows and mod 2 the hue and saturation rows; addPos
                // sends only the pair for the current mod.
                switch (checkedId) {
                    case R.id.mod1_radio:
                        mod = 1;
                        zHueLv.setVisibility(View.GONE);
                        zSatLv.setVisibility(View.GONE);
                        zCctLv.setVisibility(View.VISIBLE);
                        zGmLv.setVisibility(View.VISIBLE);
                        break;
                    case R.id.mod2_radio:
                        mod = 2;
                        zHueLv.setVisibility(View.VISIBLE);
                        zSatLv.setVisibility(View.VISIBLE);
                        zCctLv.setVisibility(View.GONE);
                        zGmLv.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    Dialog mZdyxsDialog;
    ConstraintHeightListView zdyxsListView;
    ZdyysListAdapter mZdyysListAdapter = null;
    TextView addPixelBtn;
    LinearLayout zdyxsLv;
    TextView pos1Text;
    TextView pos2Text;

    //自定义Dialog
    RadioGroup zModGroup;
    RadioButton zMod1Radio;
    RadioButton zMod2Radio;

    LinearLayout zHueLv;
    LinearLayout zSatLv;
    LinearLayout zCctLv;
    LinearLayout zGmLv;
    LinearLayout zInsLv;

    TextView zCtText;
    ImageView zAddCt;
    ImageView zMinusCt;
    SeekBar zSeekbarCt;

    TextView zGmText;
    private SeekBar zSeekbarGm;
    ImageView zAddGm;
    ImageView zMinusGm;

    TextView zHText;
    RangeSeekBar zSeekbarHue;
    ImageView zHAdd;
    ImageView zHMinus;

    TextView zSatText;
    ImageView zSatAdd;
    ImageView zSatMinus;
    SeekBar zSatSeekbar;

    TextView zLtext;
    ImageView zLAdd;
    ImageView zLMinus;
    SeekBar zLSeekbar;

    //位置Dialog
    Dialog mPosDialog;
    /**
     * One entry per position 1..lightPixels, with index i holding position i + 1. A set flag marks
     * a position used by a segment or held as the current end pick.
     */
    List<PosData> posDataList = new ArrayList<>();
    PosListAdapter mPosListAdapter = null;
    /**
     * 1 while picking the start position and 2 while picking the end.
     */
    int posflag = 0;
    /**
     * Free run starting at pos1, rebuilt each time the end picker opens; it holds the same PosData
     * objects as posDataList.
     */
    List<PosData> posDataList2 = new ArrayList<>();

    /**
     * Fills posDataList once and wires the grid. The pos text listeners switch the adapter between
     * posDataList and posDataList2, so a clicked index belongs to whichever list is shown.
     */
    private void initPosDialog() {
        mPosDialog = new Dialog(this, R.style.DialogTheme);
        View v = View.inflate(this, R.layout.pos_dialog, null);
        mPosDialog.setContentView(v);

        for (int i = 1; i <= InstructData.lightPixels; i++) {
            posDataList.add(new PosData(i, false));
        }
        MyGridView posListView = mPosDialog.findViewById(R.id.pos_grid_view);
        posListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A start pick must be free. If it lands past the current end, the old end's mark
                // is released and the end moves to the start; for example, pos1 7 with pos2 4 sets
                // pos2 to 7.
                if (posflag == 1 && !posDataList.get(position).isFlag()) {
                    pos1 = posDataList.get(position).getPos();
                    pos1Text.setText("" + pos1);
                    if (pos2 < pos1) {
                        freePos2();
                        pos2 = pos1;
                        pos2Text.setText("" + pos2);
                    }
                    mPosDialog.dismiss();
                }
                // The end pick reads posDataList2, then marks pos2 as taken in posDataList so that
                // later picks skip it; freePos2 undoes this on cancel or re-pick.
                if (posflag == 2) {
                    if (!posDataList2.get(position).isFlag()) {
                        pos2 = posDataList2.get(position).getPos();
                        pos2Text.setText("" + pos2);
                        mPosDialog.dismiss();
                    }
                    for (int i = 0; i < posDataList.size(); i++) {
                        if (posDataList.get(i).getPos() == pos2) {
                            posDataList.get(i).setFlag(true);
                        }
                    }
                }
            }
        });
        posListView.setAdapter(mPosListAdapter = new PosListAdapter(this));
        mPosListAdapter.setPosDataList(posDataList);
    }

    /**
     * Clears the mark that picking an end position put on pos2 before the segment was added.
     */
    private void freePos2() {
        for (int i = 0; i < posDataList.size(); i++) {
            if (posDataList.get(i).getPos() == pos2) {
                posDataList.get(i).setFlag(false);
            }
        }
    }

    /**
     * Shown as a full-width bottom sheet, laid out again on every call.
     */
    private void showPosDialog() {
        Window dialogWindow = mPosDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mPosDialog.show();
    }

    private ThingUtil.GetDataListening dataListening;

    @Override
    protected void onDestroy() {
        // Unregisters the listener installed in onCreate, so mainData is not called for this
        // activity after it is destroyed.
        ThingUtil.removeGetDataListening(dataListening);
        super.onDestroy();
    }
}
