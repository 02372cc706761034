/*
 * Shows the control menu for the selected light or group and keeps the shared static InstructData
 * state in step with the light. onCreate fills InstructData from the static ThingUtil selection
 * through initData, then builds the menu in initView, whose visible panels depend on the type
 * initData chose, so that order matters. Payloads from ThingUtil's data listener go to mainData,
 * which decodes hex replies into InstructData and, for a light-parameter reply, opens the matching
 * control screen 100 ms later. All delayed work runs on mHandler, which onDestroy clears along
 * with the close-broadcast receiver; menu clicks set InstructData.mode and open the chosen screen
 * directly.
 */
package com.alvobex.cloudphone.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvobex.cloudphone.Bean.Device;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

public class ControlActivity extends BaseActivity implements View.OnClickListener {
    ScrollView scrollView;

    /**
     * Panels that initView shows or hides according to InstructData.type.
     */
    private LinearLayout emptyLv, type1Lv, type2Lv, type3Lv, type4Lv, type22Lv, type33Lv;
    Handler mHandler = null, handler = null;
    private LinearLayout dayLv, dynamicLv;
    private TextView title, back;
    private LinearLayout cctLv, rgbLv, hsiLv, gelLv, sourceLv, effectLv;
    private LinearLayout cct1Lv, source1Lv, effect1Lv, effect2Lv, effect3Lv, effect4Lv, musicLv, xyLv;
    private LinearLayout hsi4Lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        initData();
        initView();

        // The listener is set on ThingUtil and onDestroy does not clear it, so the destroyed flag
        // is what keeps later payloads from being decoded and opening screens from a finished
        // activity.
        ThingUtil.setGetDataListening(new ThingUtil.GetDataListening() {

            @Override
            public void getData(String devId, String dps) {
                if (!destroyed) {
                    mainData(dps);
                }
            }

        });

        // Created after the listener is set; mainData, SyncStatus and the first sync below all
        // post to it.
        mHandler = new Handler();
        // SyncStatus runs from the handler 100 ms after posting rather than inline, and onDestroy
        // cancels it if the screen closes first.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                SyncStatus();
            }

        }, 100);

        // Any broadcast with the action below closes this screen; the receiver is kept in a field
        // so onDestroy can unregister it.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter("con.lcry.close.activity");
        registerReceiver(closeReceiver,intentFilter);

    }

    /**
     * Copies per-model settings for the current selection into static InstructData fields, reading
     * only ThingUtil. When both a single device and a group are set, the group part runs second
     * and its values win.
     */
    public static void initData() {
        if (ThingUtil.deviceBean != null) {
            // Every entry of ThingUtil.devices whose blue type equals the product id applies its
            // values in list order, so if several match, the last one's fields stand. Each entry
            // needs a non-null blue type, since equals is called on it.
            for (Device device : ThingUtil.devices) {
                if (device.getBlueType().equals(
                        ThingUtil.deviceBean.getProductId())) {
                    InstructData.curFlag = device.getCur();
                    InstructData.gmFlag = device.getGm();
                    InstructData.type = device.getType();
                    // A null or empty string keeps the earlier InstructData value; any other text
                    // must be a decimal integer, or parseInt throws NumberFormatException and
                    // onCreate fails.
                    if (device.getCctUnit() != null
                            && !"".equals(device.getCctUnit())) {
                        InstructData.cctUnit = Integer.parseInt(device
                                .getCctUnit());
                    }
                    if (device.getMinCct() != null
                            && !"".equals(device.getMinCct())) {
                        InstructData.minCCT = Integer.parseInt(device.getMinCct());
                    }
                    if (device.getMaxCct() != null
                            && !"".equals(device.getMaxCct())) {
                        InstructData.maxCCT = Integer.parseInt(device.getMaxCct());
                    }
                    if (device.getPixels() != null
                            && !"".equals(device.getPixels())) {
                        InstructData.lightPixels = Integer.parseInt(device
                                .getPixels());
                        Log.v("lightPixels", "" + InstructData.lightPixels);
                    }
                }
            }
        }

        // Each group member is matched against every known model; each match overwrites the shared
        // fields and appends its type to pid, and cctUnit is fixed at 50 here instead of read from
        // the model.
        if (ThingUtil.mGroupBean != null) {
            // 获取群组内的DeviceBean列表
            List<DeviceBean> list = ThingUtil.mGroupBean.getDeviceBeans();

            // Starts empty, so a group with no matched member leaves InstructData.type and SDFlag
            // as they were.
            String pid = "";
            // Only the model list is checked for null or emptiness; the member list from
            // getDeviceBeans is used as returned.
            if (ThingUtil.devices != null && ThingUtil.devices.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < ThingUtil.devices.size(); j++) {
                        Device d = ThingUtil.devices.get(j);
                        if (d.getBlueType().equals(list.get(i).getProductId())) {
                            InstructData.curFlag = d.getCur();
                            InstructData.gmFlag = d.getGm();
                            InstructData.type = d.getType();
                            pid += d.getType();
                            InstructData.cctUnit = 50;
                            if (d.getMinCct() != null
                                    && !"".equals(d.getMinCct())) {
                                InstructData.minCCT = Integer.parseInt(d.getMinCct());
                            }
                            if (d.getMaxCct() != null
                                    && !"".equals(d.getMaxCct())) {
                                InstructData.maxCCT = Integer.parseInt(d.getMaxCct());
                            }
                            if (d.getPixels() != null
                                    && !"".equals(d.getPixels())) {
                                InstructData.lightPixels = Integer.parseInt(d
                                        .getPixels());
                            }
                        }
                    }
                }
            }

            // pid holds the type of each matched light, so these rules decide the group's type.
            if (pid.contains("1") && pid.contains("2")) {
                // Example: one type-1 and one type-2 member give pid "12", which sets SDFlag here
                // and then type "1" below. This method only ever sets SDFlag to true and never
                // clears it.
                InstructData.SDFlag = true;
            }

            // Priority is 1, then 2, then 4, then 3; a group of only type-3 members, pid "33", is
            // given type "4", so initView shows it the type-4 layout.
            if (pid.contains("1")) {
                InstructData.type = "1";
            } else if (pid.contains("2")) {
                InstructData.type = "2";
            } else if (pid.contains("4")) {
                InstructData.type = "4";
            } else if (pid.contains("3")) {
                InstructData.type = "4";
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver closeReceiver = null;
    /**
     * Set in onDestroy and read by the data listener, which can still be called after the activity
     * is gone.
     */
    private boolean destroyed = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Dropping all pending callbacks cancels a queued first sync, the delayed SyncSw request
        // and any screen launch mainData has scheduled.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        unregisterReceiver(closeReceiver);
    }

    /**
     * Fills the last two bytes of the shared Connect array and publishes the result of
     * checkSumming on it; the second-last byte depends on DataUtil.isZh, and the last is zeroed on
     * each call before checkSumming receives the array.
     */
    public void connect() {
        // Connect is static, so these writes persist for every later reader of the array.
        InstructData.Connect[InstructData.Connect.length - 1] = 0;
        if (DataUtil.isZh(this)) {
            InstructData.Connect[InstructData.Connect.length - 2] = 67;
        } else {
            InstructData.Connect[InstructData.Connect.length - 2] = 69;
        }
        ThingUtil.publishDpsDevice(InstructData.checkSumming(InstructData.Connect));
    }

    /**
     * Sends two requests 200 ms apart: SyncStatus now and SyncSw later through mHandler, which
     * must already exist, as it does once onCreate has run.
     */
    public void SyncStatus() {
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.SyncStatus));
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.SyncSw));
            }

        }, 200);

    }

    /**
     * Decodes one hex reply string; each field is two hex characters, and two-character pairs of a
     * wider field are swapped before conversion so the later pair comes first. Example: for
     * "5b00e8030a…", result is "00e8030a…", mode comes from "00" and intensity from "03" plus
     * "e8", that is "03e8". Replies matching none of the three checks are only logged.
     */
    private void mainData(String dpsString) {
        Log.v("mainData", dpsString);

        // This check uses contains, not startsWith, so the marker may sit anywhere, and replace
        // removes every copy of it, not just the first.
        if (dpsString.contains("4c540000fc5305")) {// 同步状态
            String str = dpsString.replace("4c540000fc5305", "");
            Log.v("result", str);
            // The pairs at chars 2-4 and 4-6 are swapped into one four-character value, as are 6-8
            // and 8-10; the first pair is skipped. A remainder shorter than 10 characters makes
            // substring throw.
            String minCCTStr = str.substring(4, 6) + str.substring(2, 4);
            String maxCCTStr = str.substring(8, 10) + str.substring(6, 8);
            Log.v("minCCTStr", "" + minCCTStr);
            Log.v("maxCCTStr", "" + maxCCTStr);
            InstructData.minCCT = Integer.parseInt(""
                    + InstructData.hexadecimal16Conversion(minCCTStr));
            InstructData.maxCCT = Integer.parseInt(""
                    + InstructData.hexadecimal16Conversion(maxCCTStr));

        } else if (dpsString.startsWith("5a")) {// 获取开关状态
            // replaceFirst drops only the leading "5a" marker.
            String rst = dpsString.replaceFirst("5a", "");
            // The first pair after the marker is the switch state and the second goes to fx; the
            // (byte) cast keeps only the low 8 bits of each converted value.
            InstructData.powerflag = (byte) Integer
                    .parseInt(""
                            + InstructData.hexadecimal16Conversion(rst
                            .substring(0, 2)));// 开关状态
            InstructData.fx = (byte) Integer
                    .parseInt(""
                            + InstructData.hexadecimal16Conversion(rst
                            .substring(2, 4)));
            Log.v("powerflag", "" + InstructData.powerflag);
        } else if (dpsString.startsWith("5b")) {// 对灯具参数赋值
            String result = dpsString.replaceFirst("5b", "");
            Log.v("result", result);
            // Intensity spans chars 2-6, with its two pairs swapped as described above.
            InstructData.intensity = Integer.parseInt(""
                    + InstructData.hexadecimal16Conversion(result
                    .substring(4, 6) + result.substring(2, 4)));
            // The target screen is set in the switch below. A mode outside 0-7 opens no screen.
            Intent intentcct = new Intent();
            InstructData.mode = Integer
                    .parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(0, 2)));
            // The field layout from char 6 onward depends on mode; each case fills its fields and
            // picks the screen, and the mode numbers match the ones onClick sets for the same
            // screens.
            switch (InstructData.mode) {
                case 0:
                    // 判断是否是SunLightActivity
                    InstructData.colourTemperature = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(8, 10)
                            + result.substring(6, 8)));
                    InstructData.gm = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(10, 12)));
                    InstructData.cur = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(12, 14)));
                    // Type "1" gets SunLightActivity for mode 0, as on the menu where day_lv also
                    // sets mode 0; every other type gets CctActivity.
                    if (InstructData.type.equals("1"))
                        intentcct.setClass(this, SunLightActivity.class);
                    else
                        intentcct.setClass(this, CctActivity.class);
                    break;
                case 1:
                    InstructData.hue = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(8, 10)
                            + result.substring(6, 8)));
                    InstructData.saturability = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(10, 12)));
                    intentcct.setClass(this, HsiActivity.class);
                    break;
                case 2:
                    // 滤光片
                    InstructData.gelType = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(6, 8)));
                    InstructData.gelNum = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(8, 10)));
                    InstructData.r = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(10, 12)));
                    InstructData.g = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(12, 14)));
                    InstructData.b = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(14, 16)));
                    intentcct.setClass(this, GelActivity.class);
                    break;
                case 3:
                    InstructData.r = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(6, 8)));
                    InstructData.g = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(8, 10)));
                    InstructData.b = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(10, 12)));
                    intentcct.setClass(this, RgbActivity.class);
                    break;
                case 4:
                    // Chars 8-10 are skipped; gm comes from the pair after them.
                    InstructData.slType = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(6, 8)));
                    InstructData.gm = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(10, 12)));
                    intentcct.setClass(this, SourceActivity.class);
                    break;
                case 5:
                    // Modes 5 and 6 share EffectActivity and the same layout up to rate; only mode
                    // 6 also reads gm from chars 12-14, so in mode 5 gm keeps its previous value.
                    InstructData.efType = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(6, 8)));
                    InstructData.colourTemperature = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(10, 12)
                            + result.substring(8, 10)));
                    InstructData.rate = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(14, 16)));
                    intentcct.setClass(this, EffectActivity.class);
                    break;
                case 6:
                    InstructData.efType = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(6, 8)));
                    InstructData.colourTemperature = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(10, 12)
                            + result.substring(8, 10)));
                    InstructData.gm = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(12, 14)));
                    InstructData.rate = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(14, 16)));
                    intentcct.setClass(this, EffectActivity.class);
                    break;
                case 7:
                    // Mode 7 has four single-pair fields at chars 6-14, then a sub-layout chosen
                    // by Type starting at char 14.
                    InstructData.status = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(6, 8)));
                    InstructData.speed = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(8, 10)));
                    InstructData.Dir = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(10, 12)));
                    InstructData.Type = Integer.parseInt(""
                            + InstructData.hexadecimal16Conversion(result
                            .substring(12, 14)));
                    // Type 1 and values above 5 read nothing more, and DynamicActivity still
                    // opens.
                    switch (InstructData.Type) {
                        case 0:
                            // ColorMod and Pixels sit after the colour fields, at chars 22-26, and
                            // are read first so ColorMod can choose how chars 14-22 are decoded.
                            InstructData.ColorMod = Integer.parseInt(""
                                    + InstructData.hexadecimal16Conversion(result
                                    .substring(22, 24)));
                            InstructData.ColorMod1 = InstructData.ColorMod;
                            InstructData.Pixels = Integer.parseInt(""
                                    + InstructData.hexadecimal16Conversion(result
                                    .substring(24, 26)));
                            switch (InstructData.ColorMod) {
                                case 0:
                                    InstructData.gm = Integer.parseInt(""
                                            + InstructData.hexadecimal16Conversion(result
                                            .substring(18, 20)));
                                    InstructData.colourTemperature = Integer.parseInt(""
                                            + InstructData.hexadecimal16Conversion(result
                                            .substring(16, 18)
                                            + result.substring(14, 16)));
                                    break;
                                case 1:
                                    InstructData.hue = Integer.parseInt(""
                                            + InstructData.hexadecimal16Conversion(result
                                            .substring(16, 18)
                                            + result.substring(14, 16)));
                                    InstructData.saturability = Integer.parseInt(""
                                            + InstructData.hexadecimal16Conversion(result
                                            .substring(18, 20)));
                                    break;
                                default:
                                    // Any ColorMod other than 0 or 1 reads a pair of CCT bounds
                                    // into minCCt and maxCCt, which are separate fields from
                                    // minCCT and maxCCT.
                                    InstructData.minCCt = Integer.parseInt(""
                                            + InstructData.hexadecimal16Conversion(result
                                            .substring(16, 18)
                                            + result.substring(14, 16)));
                                    InstructData.maxCCt = Integer.parseInt(""
                                            + InstructData.hexadecimal16Conversion(result
                                            .substring(20, 22)
                                            + result.substring(18, 20)));
                                    break;
                            }
                            break;
                        case 2:
                        case 3:
                        case 4:
                            // Types 2 to 4 read a foreground and a background hue and saturation;
                            // type 5 reads only the foreground pair from the same positions.
                            InstructData.Fhue = Integer.parseInt(""
                                    + InstructData.hexadecimal16Conversion(result
                                    .substring(16, 18)
                                    + result.substring(14, 16)));
                            InstructData.Bhue = Integer.parseInt(""
                                    + InstructData.hexadecimal16Conversion(result
                                    .substring(20, 22)
                                    + result.substring(18, 20)));
                            InstructData.Fsat = Integer.parseInt(""
                                    + InstructData.hexadecimal16Conversion(result
                                    .substring(22, 24)));
                            InstructData.Bsat = Integer.parseInt(""
                                    + InstructData.hexadecimal16Conversion(result
                                    .substring(24, 26)));
                            break;
                        case 5:
                            InstructData.Fhue = Integer.parseInt(""
                                    + InstructData.hexadecimal16Conversion(result
                                    .substring(16, 18)
                                    + result.substring(14, 16)));
                            InstructData.Fsat = Integer.parseInt(""
                                    + InstructData.hexadecimal16Conversion(result
                                    .substring(22, 24)));
                            break;
                    }
                    intentcct.setClass(this, DynamicActivity.class);
                    break;
                default:
                    // Unknown modes return before any screen is scheduled.
                    return;
            }

            // 带延迟的进入控制界面
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The jump extra marks launches made from a device reply, unlike the menu
                    // launches in onClick, which add no extra; a launch still pending when
                    // onDestroy clears mHandler never happens.
                    intentcct.putExtra("jump", true);
                    startActivity(intentcct);
                }

            }, 100);
        }

    }

    /**
     * Binds the menu views, sets the title and shows the panel set for InstructData.type, so
     * initData must run first and type must be non-null.
     */
    public void initView() {
        type1Lv = findViewById(R.id.type1_lv);
        type2Lv = findViewById(R.id.type2_lv);
        type3Lv = findViewById(R.id.type3_lv);
        type4Lv = findViewById(R.id.type4_lv);
        type22Lv = findViewById(R.id.type22_lv);
        type33Lv = findViewById(R.id.type33_lv);
        scrollView = findViewById(R.id.scrollView);
        dayLv = findViewById(R.id.day_lv);
        dynamicLv = findViewById(R.id.dynamic_lv);
        emptyLv = findViewById(R.id.empty_lv);

        title = findViewById(R.id.title);
        // With both a group and a device set, the device name is applied last and stays.
        if (ThingUtil.mGroupBean != null) {
            title.setText(ThingUtil.mGroupBean.getName());
        }
        if (ThingUtil.deviceBean != null) {
            title.setText(ThingUtil.deviceBean.getName());
        }
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        cctLv = findViewById(R.id.cct_lv);
        rgbLv = findViewById(R.id.rgb_lv);
        hsiLv = findViewById(R.id.hsi_lv);
        gelLv = findViewById(R.id.gel_lv);
        sourceLv = findViewById(R.id.source_lv);
        effectLv = findViewById(R.id.effect_lv);

        cct1Lv = findViewById(R.id.cct1_lv);
        source1Lv = findViewById(R.id.source1_lv);
        effect1Lv = findViewById(R.id.effect1_lv);
        effect2Lv = findViewById(R.id.effect2_lv);
        effect3Lv = findViewById(R.id.effect3_lv);
        effect4Lv = findViewById(R.id.effect4_lv);
        musicLv = findViewById(R.id.music_lv);
        hsi4Lv = findViewById(R.id.hsi4_lv);
        xyLv = findViewById(R.id.xyLv);

        cctLv.setOnClickListener(this);
        rgbLv.setOnClickListener(this);
        hsiLv.setOnClickListener(this);
        gelLv.setOnClickListener(this);
        sourceLv.setOnClickListener(this);
        effectLv.setOnClickListener(this);

        cct1Lv.setOnClickListener(this);
        source1Lv.setOnClickListener(this);
        effect1Lv.setOnClickListener(this);
        effect2Lv.setOnClickListener(this);
        effect3Lv.setOnClickListener(this);
        effect4Lv.setOnClickListener(this);

        musicLv.setOnClickListener(this);
        xyLv.setOnClickListener(this);
        dayLv.setOnClickListener(this);
        dynamicLv.setOnClickListener(this);
        hsi4Lv.setOnClickListener(this);

        Log.v("instructData", InstructData.type);
        // Type "1" and the fallback branch leave type1Lv, type22Lv, type33Lv and emptyLv at their
        // layout defaults; only types "3" and "4" show the scroll area.
        if (InstructData.type.equals("1")) {
            scrollView.setVisibility(View.GONE);
            type2Lv.setVisibility(View.GONE);
            type3Lv.setVisibility(View.VISIBLE);
            type4Lv.setVisibility(View.GONE);
        } else if (InstructData.type.equals("3")) {
            scrollView.setVisibility(View.VISIBLE);
            type1Lv.setVisibility(View.VISIBLE);

            type2Lv.setVisibility(View.GONE);
            type3Lv.setVisibility(View.GONE);
            type4Lv.setVisibility(View.GONE);
            cctLv.setVisibility(View.VISIBLE);
            emptyLv.setVisibility(View.VISIBLE);
        } else if (InstructData.type.equals("4")) {
            // initData also gives type "4" to groups of only type-3 lights, so such groups get
            // this layout with the dynamic panel.
            scrollView.setVisibility(View.VISIBLE);
            type1Lv.setVisibility(View.VISIBLE);

            type2Lv.setVisibility(View.GONE);
            type3Lv.setVisibility(View.GONE);
            cctLv.setVisibility(View.VISIBLE);

            type4Lv.setVisibility(View.VISIBLE);
            type22Lv.setVisibility(View.GONE);
            type33Lv.setVisibility(View.GONE);
            dynamicLv.setVisibility(View.VISIBLE);
        } else {
            type2Lv.setVisibility(View.VISIBLE);
            type3Lv.setVisibility(View.GONE);
            type4Lv.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets InstructData.mode before opening screens that read it, using the same numbers as
     * mainData's mode cases; the effect list, music, dynamic and XY entries leave mode unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cct_lv:
            case R.id.cct1_lv:
                InstructData.mode = 0;
                startActivity(new Intent(this, CctActivity.class));
                break;
            case R.id.rgb_lv:
                InstructData.mode = 3;
                startActivity(new Intent(this, RgbActivity.class));
                break;
            case R.id.gel_lv:
                InstructData.mode = 2;
                startActivity(new Intent(this, GelActivity.class));
                break;
            case R.id.hsi_lv:
                // 第一个参数为1：hsi
                InstructData.mode = 1;
                startActivity(new Intent(this, HsiActivity.class));
                break;
            case R.id.source_lv:
            case R.id.source1_lv:
                // 第一个参数为4：光源
                InstructData.mode = 4;
                startActivity(new Intent(this, SourceActivity.class));

                break;
            // These effect entries vibrate before opening EffectActivity, while effect2_lv opens
            // the effect list with no vibration.
            case R.id.effect_lv:
                // 第一个参数为5：特效
                InstructData.mode = 5;
                ClickUtils.vibrate(this);
                startActivity(new Intent(this, EffectActivity.class));
                break;
            case R.id.effect1_lv:
            case R.id.effect3_lv:
            case R.id.effect4_lv:
                // 第一个参数为5：特效
                InstructData.mode = 5;
                ClickUtils.vibrate(this);
                startActivity(new Intent(this, EffectActivity.class));
                break;
            case R.id.effect2_lv:
                startActivity(new Intent(this, EffectListActivity.class));
                break;

            case R.id.back:
                finish();
                break;
            case R.id.music_lv:
                startActivity(new Intent(this, MusicEffectActivity.class));
                break;
            case R.id.day_lv:
                // Same mode as cct_lv but opens the daylight screen, matching mainData's choice
                // for type-1 lights.
                InstructData.mode = 0;
                startActivity(new Intent(this, SunLightActivity.class));
                break;
            case R.id.dynamic_lv:
                startActivity(new Intent(this, DynamicActivity.class));
                break;
            case R.id.hsi4_lv:
                // 第一个参数为1：hsi
                InstructData.mode = 1;
                startActivity(new Intent(this, HsiActivity.class));
                break;
            case R.id.xyLv:
                startActivity(new Intent(this, XyActivity.class));
                break;
        }
    }

    /**
     * Writes intensity into the last two bytes of the shared updateInt array and publishes it.
     * Characters 0-1 of hex10To16Four's text go to the last byte and 2-3 to the one before, so
     * text "03e8" puts the "03" pair last and the "e8" pair second-last, the reverse of how
     * mainData reads intensity.
     */
    public void updateInt() {
        // The (byte) cast keeps only the low 8 bits, so a converted value above 127 is stored as a
        // negative byte.
        InstructData.updateInt[InstructData.updateInt.length - 1] = (byte) Integer
                .parseInt(""
                        + InstructData
                        .hexadecimal16Conversion(InstructData
                                .hex10To16Four(InstructData.intensity)
                                .substring(
                                        0,
                                        2)));
        InstructData.updateInt[InstructData.updateInt.length - 2] = (byte) Integer
                .parseInt(""
                        + InstructData
                        .hexadecimal16Conversion(InstructData
                                .hex10To16Four(InstructData.intensity)
                                .substring(
                                        2,
                                        4)));
        ThingUtil.publishDpsDevice(InstructData.byteToString(InstructData.updateInt));
    }
}
