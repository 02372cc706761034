/*
 * Shows the devices in the current group and, in a second list, the devices that are not in it.
 * Both lists are filled from callbacks after ThingUtil.getHomeDetail() is called. The device
 * callback removes members of ThingUtil.mGroupBean from a copy of ThingUtil.deviceBeanList. The
 * group callback finds the group whose id equals ThingUtil.groupId, stores it as the new
 * mGroupBean and shows its devices. ThingUtil.mGroupBean must already be set before this screen
 * opens, because the title reads it.
 */
package com.alvobex.cloudphone.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.View.MyListVIew;
import com.alvobex.cloudphone.adaper.GroupAddDeviceListAdapter;
import com.alvobex.cloudphone.adaper.GroupDeviceListAdapter;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class GroupDeviceActivity extends BaseActivity {


    private MyListVIew groupDeviceListView;
    private MyListVIew deviceListView;

    private GroupDeviceListAdapter mGroupDeviceListAdapter;
    private GroupAddDeviceListAdapter mGroupAddDeviceListAdapter;

    TextView title;
    TextView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_device);
        initView();



    }

    private void initView(){

        title=(TextView)findViewById(R.id.title);
        back=(TextView)findViewById(R.id.back);

        // Requires ThingUtil.mGroupBean to be set before launch; the title is its name.
        title.setText(ThingUtil.mGroupBean.getName());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GroupDeviceActivity.this.finish();

            }
        });


        groupDeviceListView=(MyListVIew)findViewById(R.id.group_device_list_view);
        deviceListView=(MyListVIew)findViewById(R.id.device_list_view);

        mGroupDeviceListAdapter= new GroupDeviceListAdapter(this);

        groupDeviceListView.setAdapter(mGroupDeviceListAdapter);

        mGroupAddDeviceListAdapter= new GroupAddDeviceListAdapter(this);

        deviceListView.setAdapter(mGroupAddDeviceListAdapter);

        ThingUtil.getHomeDetail();

        ThingUtil.setDeviceBeanListening(new ThingUtil.DeviceBeanListening() {
            @Override
            public void getDeviceBean(List<DeviceBean> deviceBeanList) {
                List<DeviceBean> deviceBeans=ThingUtil.mGroupBean.getDeviceBeans();
                // The parameter is replaced by a copy of ThingUtil.deviceBeanList, so the removals
                // below leave that shared list whole.
                deviceBeanList=new ArrayList<>(ThingUtil.deviceBeanList);
                // Every device in the list whose id matches a group member is removed, leaving
                // only devices that could be added. The nested scan costs group size times list
                // size.
                for(int i=0;i<deviceBeans.size();i++){
                    for(int j=0;j<deviceBeanList.size();j++){
                        if(deviceBeans.get(i).getDevId().equals(deviceBeanList.get(j).getDevId())){
                            deviceBeanList.remove(j);
                        }
                    }
                }

                mGroupAddDeviceListAdapter.setScanDeviceBeanList(deviceBeanList);
            }
        });

        ThingUtil.setGroupBeanListening(new ThingUtil.GroupBeanListening() {
            @Override
            public void getGroupBean(List<GroupBean> groupBeanList) {
                for(int i=0;i<groupBeanList.size();i++){

                    // The matching group replaces ThingUtil.mGroupBean, so the next device
                    // callback filters against its updated members.
                    if(groupBeanList.get(i).getId()==ThingUtil.groupId){
                        ThingUtil.mGroupBean=groupBeanList.get(i);
                        mGroupDeviceListAdapter.setScanDeviceBeanList(ThingUtil.mGroupBean.getDeviceBeans());
                    }

                }
            }
        });



    }



}
