/*
 * Shows a mesh screen with three adapter-backed views: groups read once from
 * ThingUtil.groupBeanList, scanned devices pushed in through a ThingUtil listener, and a
 * horizontal strip of twenty default EffectItem entries. Each device update is kept in
 * deviceBeanList and handed to the device adapter on the UI thread.
 */
package com.alvobex.cloudphone.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.View.HorizontalListView;
import com.alvobex.cloudphone.View.MyGridView;
import com.alvobex.cloudphone.adaper.MeshEffectAdapter;
import com.alvobex.cloudphone.adaper.MeshGroupListAdapter;
import com.alvobex.cloudphone.adaper.MeshListAdapter;
import com.alvobex.cloudphone.entity.EffectItem;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class MeshActivity extends BaseActivity {
    TextView titleText;
    TextView back;
    MyGridView meshDeviceListView;
    List<DeviceBean> deviceBeanList=new ArrayList<>();
    List<EffectItem> effectItemList=new ArrayList<>();
    //分组
    MeshGroupListAdapter mGroupAdapter;
    MeshListAdapter mMeshListAdapter;
    HorizontalListView mHorizontalListview;
    MyGridView meshgroupListView;
    //特效
    MeshEffectAdapter mMeshEffectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nesh);
        initView();
    }

    private void initView(){
        titleText = findViewById(R.id.title);
        titleText.setText(getString(R.string.Effect));
        // Overwrites the title set on the line above, so the ip_u11 string is the one that shows.
        titleText.setText(R.string.ip_u11);
        //返回键
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        meshDeviceListView = findViewById(R.id.search_device_list_view);
        meshgroupListView = findViewById(R.id.group_list_view);
        mGroupAdapter =new MeshGroupListAdapter(this);
        meshgroupListView.setAdapter(mGroupAdapter);
        mMeshListAdapter=new MeshListAdapter(this);
        meshDeviceListView.setAdapter(mMeshListAdapter);
        //分组
        if(mGroupAdapter!=null)
            mGroupAdapter.setGroupBeanList(ThingUtil.groupBeanList);

        // Registers this activity as the device listener; the adapter update is posted with
        // runOnUiThread so it runs on the main thread whichever thread delivers the callback,
        // while the list field is assigned on the delivering thread.
        ThingUtil.setDeviceBeanListening(new ThingUtil.DeviceBeanListening() {
            @Override
            public void getDeviceBean(List<DeviceBean> deviceBeanList) {
                MeshActivity.this.deviceBeanList=deviceBeanList;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //扫描回调
                        mMeshListAdapter.setScanDeviceBeanList(deviceBeanList);
                    }
                });
            }
        });
        mHorizontalListview=findViewById(R.id.horizontal_listview);
        // Twenty default-constructed items fill the effect strip; the adapter receives this same
        // list object.
        for (int i=0;i<20;i++){
            effectItemList.add(new EffectItem());
        }
        List<String> bitmapList=new ArrayList<>();
        mMeshEffectAdapter=new MeshEffectAdapter(this);
        mHorizontalListview.setAdapter(mMeshEffectAdapter);
        mMeshEffectAdapter.setEffectItemList(effectItemList);


    }


}
