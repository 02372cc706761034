/*
 * Page for one group of lights, taken from ThingUtil.mGroupBean, with a device list, a pair of
 * group power buttons and a link to ControlCenterActivity. The static maps hold per-index state
 * keyed by the device's position in the group: map marks lights that are locally online, and
 * mappower marks lights reported as powered. syncGroup sends each light a power query and
 * registers a listener that updates those maps, the buttons and the list from the replies. The
 * listener is re-registered on restart and removed in onDestroy.
 */
package com.alvobex.cloudphone.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.View.MyListVIew;
import com.alvobex.cloudphone.adaper.LedDeviceAdapter;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.HashMap;
import java.util.Map;

public class LedActivity extends BaseActivity {
    TextView back;
    TextView title;
    MyListVIew idListView;
    /**
     * Static so that the static setCheck can switch the two power images; they are only set once
     * initView has run.
     */
    static ImageView mPowerOn;
    static ImageView mPowerOff;
    RelativeLayout groupControlLv;
    LedDeviceAdapter adapter;
     Handler mHandler  = null;
    /**
     * Keys are positions in the group's device list, not device ids.
     */
    public static Map<Integer,Boolean> map=new HashMap<>();
    public static Map<Integer,Boolean> mappower=new HashMap<>();
    /**
     * Kept so the group can be restored into ThingUtil.mGroupBean when the control center is
     * opened, and when this page shows again after a light's own control cleared it.
     */
    public static GroupBean groupBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led);
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThingUtil.mGroupBean=groupBean;
        ThingUtil.deviceBean=null;
        syncGroup();
    }

    public void initView() {

        back=findViewById(R.id.back);
        title=findViewById(R.id.title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Requires ThingUtil.mGroupBean to be set before this page opens, since its name and
        // device list are read at once.
        groupBean=ThingUtil.mGroupBean;
        title.setText(groupBean.getName());
        mHandler = new Handler();
        idListView=findViewById(R.id.id_listview);
        mPowerOn=findViewById(R.id.powerOn);
        mPowerOff=findViewById(R.id.powerOff);
        mPowerOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets powerflag to 0, empties mappower, refreshes the list and sends the group
                // power command through ThingUtil.power(). The off button is then shown in place
                // of this one, so the pair acts as a toggle.
                InstructData.powerflag =0;
                if(ThingUtil.mGroupBean!=null&&ThingUtil.mGroupBean.getDeviceBeans()!=null) {
                    for(int i=0;i<ThingUtil.mGroupBean.getDeviceBeans().size();i++){
                        mappower.clear();

                    }
                    adapter.setScanDeviceBeanList(ThingUtil.mGroupBean.getDeviceBeans());
                    ThingUtil.power();
                    mPowerOff.setVisibility(View.VISIBLE);
                    mPowerOn.setVisibility(View.GONE);
                }
            }
        });
        mPowerOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets powerflag to 1 and marks every index powered before sending the command.
                // For example, three lights give mappower {0, 1, 2}.
                InstructData.powerflag =1;

                if(ThingUtil.mGroupBean!=null&&ThingUtil.mGroupBean.getDeviceBeans()!=null) {
                    for(int i=0;i<ThingUtil.mGroupBean.getDeviceBeans().size();i++){
                        mappower.put(i,true);

                    }
                    adapter.setScanDeviceBeanList(ThingUtil.mGroupBean.getDeviceBeans());
                    ThingUtil.power();

                    mPowerOn.setVisibility(View.VISIBLE);
                    mPowerOff.setVisibility(View.GONE);
                }

            }
        });

        map.clear();
        groupControlLv=findViewById(R.id.group_control);
        adapter=new LedDeviceAdapter(this);
        idListView.setAdapter(adapter);
        groupControlLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the kept group back and clears the single device, so the control center
                // acts on the whole group.
                ThingUtil.mGroupBean=groupBean;
                ThingUtil.deviceBean=null;
                Intent intent=new Intent(LedActivity.this,ControlCenterActivity.class);
                startActivity(intent);
            }
        });

        Log.v("deviceBeansSize",""+ThingUtil.mGroupBean.getDeviceBeans().size());
        adapter.setScanDeviceBeanList(ThingUtil.mGroupBean.getDeviceBeans());
        syncGroup();
    }

    /**
     * Asks each light of the group for its power and listens for the replies; run when the page
     * opens and again when it shows after a screen that set its own data listener.
     */
    private void syncGroup() {
        map.clear();
        // Online state comes from the device bean at once. The power state arrives later through
        // the listener.
        for(int i=0;i<ThingUtil.mGroupBean.getDeviceBeans().size();i++){
            if(((DeviceBean) ThingUtil.mGroupBean.getDeviceBeans().get(i)).getIsLocalOnline()) {
                map.put(i, true);
            }else {
                map.remove(i);
            }
            // A final copy is needed because the Runnable captures the loop index. Every query is
            // posted with the same 100 ms delay, so with three lights all three run about 100 ms
            // after this call.
            final int finalI = i;
            mHandler .postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThingUtil.publishDpsDeviceBink((DeviceBean) groupBean.getDeviceBeans().get(finalI), InstructData.byteToString(InstructData.SyncSw));

                }
            },100);
        }
        // The listener is kept in dataListening so that onDestroy can remove this exact instance.
        ThingUtil.setGetDataListening(dataListening = new ThingUtil.GetDataListening() {
            @Override
            public void getData(String nodeId, String s) {
                Log.v("setGetDataListening","nodeId"+nodeId+","+s);

                for(int i=0;i<groupBean.getDeviceBeans().size();i++){
                    // Replies are matched to a light by nodeId. Replies from nodes outside the
                    // group are ignored.
                    if(((DeviceBean) groupBean.getDeviceBeans().get(i)).getNodeId().equals(nodeId)) {
                        // Only the leading "5a" is dropped. The first two hex digits after it form
                        // the value, e.g. "5a01ff" becomes "01ff" and then "01". Replies with fewer
                        // than two characters after it are ignored.
                        if (s.startsWith("5a") && s.length() >= 4) {
                            String value = s.substring(2);
                            value = value.substring(0, 2);
                            // A value of 1 from any light shows the power-on image. Other values
                            // do not switch the images back here.
                            if(Integer.parseInt(InstructData.hexadecimal16Conversion(value)+"")==1){
                                mPowerOn.setVisibility(View.VISIBLE);
                                mPowerOff.setVisibility(View.GONE);


                            }
                            if(Integer.parseInt(InstructData.hexadecimal16Conversion(value)+"")==1) {
                                mappower.put(i,true);
                            }else {
                                mappower.remove(i);
                            }
                            if(((DeviceBean) groupBean.getDeviceBeans().get(i)).getIsLocalOnline()) {
                                map.put(i, true);
                            }else {
                                map.remove(i);
                            }
                            // Each matching reply refreshes the list so it reflects the updated
                            // maps.
                            adapter.setScanDeviceBeanList(groupBean.getDeviceBeans());
                        }
                    }
                }
            }
        });
    }
    /**
     * Shows the power-on image as soon as any index is in mappower, and otherwise the power-off
     * image. For example, three lights with mappower {1} stop at i=1. initView must have run
     * first, since the static images are set there.
     */
    public static void setCheck(){
        if(ThingUtil.mGroupBean!=null&&ThingUtil.mGroupBean.getDeviceBeans()!=null) {
            for(int i=0;i<ThingUtil.mGroupBean.getDeviceBeans().size();i++){
                if(mappower!=null&&mappower.containsKey(i)) {
                    Log.v("tuyaflag", "" + ((DeviceBean) ThingUtil.mGroupBean.getDeviceBeans().get(i)).getAbility()  );
                    mPowerOn.setVisibility(View.VISIBLE);
                    mPowerOff.setVisibility(View.GONE);
                    return;
                }
            }
        }
        mPowerOff.setVisibility(View.VISIBLE);
        mPowerOn.setVisibility(View.GONE);
    }

    private ThingUtil.GetDataListening dataListening;

    @Override
    protected void onDestroy() {
        // Unregisters this page's listener before the Activity goes away, so replies no longer
        // reach its views.
        ThingUtil.removeGetDataListening(dataListening);
        super.onDestroy();
    }
}
