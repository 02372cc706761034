/*
 * Lets the user choose locally online devices from the home and create a named group from them. On
 * creation it asks ThingUtil for the home detail and registers callbacks. The device callback
 * keeps only devices where getIsLocalOnline is true and gives them to the adapter when the list of
 * device ids changes. Both group callbacks close the screen on success. The OK button collects the
 * rows whose index is a key in the static cmap and opens a naming dialog. That dialog passes the
 * name and the collected devices to ThingUtil.addGroup.
 */
package com.alvobex.cloudphone.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.View.MyListVIew;
import com.alvobex.cloudphone.adaper.CreateGroupDeviceAdapter;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateGroupActivity extends BaseActivity {
    private MyListVIew deviceListView;
    private CreateGroupDeviceAdapter mCreateGroupDeviceAdapter;
    /**
     * Static list the adapter is showing; the positions used as cmap keys index into this list.
     */
    public static List<DeviceBean> deviceBeans = new ArrayList<>();
    public static List<DeviceBean> deviceBeans1 = new ArrayList<>();
    private TextView back,title;
    Dialog addGroupDialog;
    Button okBtn;
    /**
     * Selection captured on the last OK press; the naming dialog sends this list, not the live
     * cmap.
     */
    List<DeviceBean> deviceBeanList = new ArrayList<>();
    /**
     * A row counts as selected when its position is present as a key, whatever the Boolean value.
     */
    public static Map<Integer, Boolean> cmap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        initView();
        initAddGroupDialog();
    }

    private void initView(){
        // Resets the static list a previous visit may have left behind. Example: if the first
        // callback has zero online devices, sameDevices sees two empty lists and the adapter is
        // never set.
        deviceBeans = new ArrayList<>();
        title = (TextView)findViewById(R.id.title);
        back = (TextView)findViewById(R.id.back);

        title.setText(getString(R.string.createGroup));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deviceListView = (MyListVIew)findViewById(R.id.device_list_view);
        mCreateGroupDeviceAdapter = new CreateGroupDeviceAdapter(this);
        deviceListView.setAdapter(mCreateGroupDeviceAdapter);

        // Starts from an empty map so selections from an earlier visit do not carry over.
        if (cmap.size() != 0){
            cmap = new HashMap<>();
            cmap.clear();
        }

        ThingUtil.getHomeDetail();
        ThingUtil.setDeviceBeanListening(new ThingUtil.DeviceBeanListening() {
            @Override
            public void getDeviceBean(List<DeviceBean> list) {
                deviceBeans1 = new ArrayList<>();
                for (int i=0;i< list.size();i++){
                    if (list.get(i).getIsLocalOnline()){
                        deviceBeans1.add(list.get(i));
                    }
                }
                // The adapter is refreshed only when the set of online devices changes. After
                // this, deviceBeans and deviceBeans1 are the same list object.
                if (!sameDevices(deviceBeans1, deviceBeans)){
                    deviceBeans = deviceBeans1;
                    mCreateGroupDeviceAdapter.setDeviceBeanList(deviceBeans);
                }
            }
        });
        // A failed add leaves the screen open and shows no message.
        ThingUtil.setAddGroupListening(new ThingUtil.AddGroupListening() {
            @Override
            public void success() {
                finish();
            }
            @Override
            public void fail() {
            }
        });

        ThingUtil.setAddGroupDeviceListening(new ThingUtil.AddGroupDeviceListening() {
            @Override
            public void success() {
                finish();
            }

            @Override
            public void fail() {

            }
        });

        okBtn = (Button)findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt on every press. Example: three devices with cmap keys {0, 2} gives
                // [device 0, device 2]; keys at or past the list size are never reached by the
                // loop.
                deviceBeanList = new ArrayList<>();
                for (int i=0 ;i < deviceBeans.size();i++){
                    if (cmap != null) {
                        if (cmap.containsKey(i)) {
                            deviceBeanList.add(deviceBeans.get(i));
                        }
                    }
                }
                if (deviceBeanList.size() > 0){
                    showAddDeviceDialog();
                }else {
                    Toast.makeText(CreateGroupActivity.this,getString(R.string.selectDevice),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Built once and reused, so the name field keeps its text between shows.
     */
    private void initAddGroupDialog() {
        addGroupDialog = new Dialog(this, R.style.my_dialog);
        addGroupDialog.setContentView(R.layout.add_device_dialog);
        EditText groupNameEdit = addGroupDialog.findViewById(R.id.group_name);
        TextView cancel = addGroupDialog.findViewById(R.id.cancel);
        TextView ok = addGroupDialog.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGroupDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog on both the empty-name and the send paths.
                addGroupDialog.dismiss();
                // Trimming makes a name of only spaces count as empty.
                String name = groupNameEdit.getText().toString().trim();
                if (name == null||"".equals(name)){
                    Toast.makeText(CreateGroupActivity.this,getString(R.string.gnull),Toast.LENGTH_SHORT).show();
                }else {
                    ThingUtil.addGroup(name,deviceBeanList,CreateGroupActivity.this);
                }
            }
        });

        addGroupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss","speedDialog dismiss");
            }
        });
    }

    /**
     * Compares device ids in order, so the same devices in a new order count as a change. Example:
     * [A, B] against [B, A] gives false. TextUtils.equals treats two null ids as equal.
     */
    private static boolean sameDevices(List<DeviceBean> a, List<DeviceBean> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!TextUtils.equals(a.get(i).getDevId(), b.get(i).getDevId())) {
                return false;
            }
        }
        return true;
    }

    private void showAddDeviceDialog(){
        addGroupDialog.show();
        // Size is set after show. Example: a 1080x1920 display gives a 648x384 dialog.
        addGroupDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth()*3/5,getWindowManager().getDefaultDisplay().getHeight()/5);
    }
}
