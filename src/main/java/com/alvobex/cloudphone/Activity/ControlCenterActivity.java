package com.alvobex.cloudphone.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alvobex.cloudphone.Bean.Device;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Service.Api26Calls;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.adaper.ModeListAdapter;
import com.alvobex.cloudphone.entity.ControlData;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制中心: lists the control modes of the current light (ThingUtil.deviceBean) or group
 * (ThingUtil.mGroupBean) and opens the chosen mode's screen. Closes on "con.lcry.close.activity",
 * as ControlActivity does.
 */
public class ControlCenterActivity extends BaseActivity {

    private BroadcastReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_control);
        ControlActivity.initData();
        initVersion();

        TextView title = findViewById(R.id.title);
        if (ThingUtil.mGroupBean != null) {
            title.setText(ThingUtil.mGroupBean.getName());
        }
        if (ThingUtil.deviceBean != null) {
            title.setText(ThingUtil.deviceBean.getName());
        }
        findViewById(R.id.back).setOnClickListener(v -> finish());

        ModeListAdapter adapter = new ModeListAdapter(this);
        adapter.setControlDataList(modes(InstructData.type));
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);

        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter("con.lcry.close.activity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Api26Calls.registerReceiver(this, closeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    /**
     * The modes of a light type, as ControlActivity shows them: type "1" lights are daylight
     * lights, "2" bi-colour, "3" colour and "4" pixel lights, which also get the pixel effects and
     * zone dimming.
     */
    static List<ControlData> modes(String type) {
        List<ControlData> list = new ArrayList<>();
        if ("1".equals(type)) {
            list.add(new ControlData(R.string.daylight, R.mipmap.day_icon, 0, SunLightActivity.class));
            list.add(new ControlData(R.string.effect, R.mipmap.effect_icon, 5, EffectActivity.class));
            return list;
        }
        list.add(new ControlData(R.string.colorTemperature, R.mipmap.cct_icon, 0, CctActivity.class));
        if (!"2".equals(type)) {
            list.add(new ControlData(R.string.hsi, R.mipmap.hsi_icon, 1, HsiActivity.class));
            list.add(new ControlData(R.string.gel, R.mipmap.gel_icon, 2, GelActivity.class));
            list.add(new ControlData(R.string.rgbr, R.mipmap.rgb_icon, 3, RgbActivity.class));
        }
        list.add(new ControlData(R.string.Lightsourceselection, R.mipmap.source, 4, SourceActivity.class));
        list.add(new ControlData(R.string.effect, R.mipmap.effect_icon, 5, EffectActivity.class));
        if ("4".equals(type)) {
            list.add(new ControlData(R.string.pixelLightEffect, R.mipmap.dynamic, 7, DynamicActivity.class));
            list.add(new ControlData(R.string.zonedimming, R.mipmap.zone_dimming, 8, ZoneDimmingActivity.class));
        }
        return list;
    }

    /**
     * Sets the fields the mode screens read and the catalogue does not give: the light's type
     * stands for its effect set (for a group, each type among its lights once), colour lights get the
     * colour effects, G/M runs 0-200 where the catalogue gives the light G/M, and the CCT screen
     * offers its precise range over the light's own CCT range.
     */
    private void initVersion() {
        StringBuilder types = new StringBuilder();
        if (ThingUtil.mGroupBean != null) {
            for (DeviceBean bean : ThingUtil.mGroupBean.getDeviceBeans()) {
                for (Device device : ThingUtil.devices) {
                    if (device.getBlueType().equals(bean.getProductId()) && types.indexOf(device.getType()) < 0) {
                        types.append(device.getType());
                    }
                }
            }
        }
        InstructData.effectVersionStr = ThingUtil.mGroupBean != null ? types.toString() : InstructData.type;
        InstructData.effectVersion = "1234".contains(InstructData.type) && InstructData.type.length() == 1
                ? Integer.parseInt(InstructData.type) : 1;
        InstructData.effectVersionColor = "3".equals(InstructData.type) || "4".equals(InstructData.type) ? 2 : 1;
        InstructData.gmTYPE = "1".equals(InstructData.gmFlag) ? 1 : 0;
        InstructData.cctSelect = 1;
        InstructData.preciseCct = 1;
        InstructData.preciseMinCct = InstructData.minCCT;
        InstructData.preciseMaxCct = InstructData.maxCCT;
    }
}
