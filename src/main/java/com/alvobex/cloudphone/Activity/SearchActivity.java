/*
 * Scans for mesh sub-devices, lists them, and connects the ones the user selected while a dialog
 * shows progress. On creation it asks for location and Bluetooth permissions; once they are
 * granted and Bluetooth is on, or the enable-Bluetooth screen returns OK, initTuye starts the scan
 * and each result replaces the shown list. The connect button gathers the entries whose index is a
 * key in map, stops the mesh client, opens the dialog and hands the selection to
 * ThingUtil.subDevBean. Success and failure callbacks count into num and mum, and once they cover
 * the whole selection the dialog shows its results.
 */
package com.alvobex.cloudphone.Activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.View.CustomDialog;
import com.alvobex.cloudphone.adaper.ScanDeviceAdapter;
import com.alvobex.cloudphone.adaper.SubDeviceAdapter;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.calverex.smart.android.blemesh.bean.SearchDeviceBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.ConfigProductInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 子设备搜索
public class SearchActivity extends BaseActivity {
    /**
     * Static and public, so it lives beyond this activity instance; each scan callback replaces
     * the whole list instead of appending to it.
     */
    public static List<SearchDeviceBean> mSearchDeviceBeanList = new ArrayList<SearchDeviceBean>();
    public ListView searchDeviceListView = null;
    public List<String> macList = new ArrayList<String>();
    public List<ConfigProductInfoBean> configProductInfoBeanList = new ArrayList<ConfigProductInfoBean>();
    public ScanDeviceAdapter mSearchListAdapter = null;
    TextView title, back;
    private LinearLayout noDeviceLv, deviceLv;
    private CustomDialog dialog = null;
    SubDeviceAdapter mSubDeviceAdapter;
    /**
     * Selection keyed by position in mSearchDeviceBeanList; the connect button checks only whether
     * a key is present and never reads the Boolean value. onCreate resets it to a new empty map.
     */
    public static Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    private Button connectBtn;
    Dialog addDeviceDialog;
    TextView searchHelp;
    ListView deviceListView;
    TextView dtitle, cancel, ok, numText;
    LinearLayout connectLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // 检查权限
        requestPermission();
        noDeviceLv = (LinearLayout) findViewById(R.id.no_device_lv);
        deviceLv = (LinearLayout) findViewById(R.id.device_lv);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.addDevice));
        // This loading dialog is dismissed by the first successful connect callback.
        dialog = new CustomDialog(this, getString(R.string.Matching));
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchDeviceListView = (ListView) findViewById(R.id.search_device_list_view);
        mSearchListAdapter = new ScanDeviceAdapter(this);
        searchDeviceListView.setAdapter(mSearchListAdapter);
        map = new HashMap<Integer, Boolean>();
        connectBtn = (Button) findViewById(R.id.connect_btn);
        connectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new list and zeroed counters on each press keep the results of an earlier
                // attempt out of this one's completion check.
                searchDeviceBeanList = new ArrayList<SearchDeviceBean>();
                num = 0;
                mum = 0;
                // For example, a scan of five devices with map keys 1 and 3 selects entries 1 and
                // 3, in scan order.
                for (int i = 0; i < mSearchDeviceBeanList.size(); i++) {
                    if (map != null && map.containsKey(i)) {
                        searchDeviceBeanList.add(mSearchDeviceBeanList.get(i));
                    }
                }
                if (searchDeviceBeanList.size() > 0) {
                    ThingHomeSdk.getThingSigMeshClient().stopClient();
                    showAddDeviceDialog(searchDeviceBeanList);
                    // If subDevBean throws right away, the dialog that was just shown is closed
                    // and the exception message appears as a toast, with num and mum still zero.
                    try {
                        ThingUtil.subDevBean(searchDeviceBeanList, ThingUtil.sigMeshBean);
                    } catch (Exception e) {
                        Log.v("ssssssssss", "" + e.getMessage());
                        addDeviceDialog.dismiss();
                        ToastUtil.ToastMessage(SearchActivity.this, "" + e.getMessage());
                    }

                } else {
                    // When nothing is selected, the mesh client is left running and only a toast
                    // is shown.
                    Toast.makeText(SearchActivity.this, getString(R.string.pstdtm), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Registered once per activity; the callbacks read the current searchDeviceBeanList and
        // the dialog views, which initAddDeviceDialog assigns at the end of onCreate, before any
        // connect press can start a connection.
        ThingUtil.setSubDevBeanListening(new ThingUtil.SubDevBeanListening() {
            @Override
            public void subDevBeanSuccess(String devBean) {
                dialog.dismiss();
                // Each entry whose MAC equals the reported one gets status 2 and adds one to num,
                // so duplicate MACs in the selection would each be counted.
                for (int i = 0; i < searchDeviceBeanList.size(); i++) {
                    if (searchDeviceBeanList.get(i).getMacAdress().equals(devBean)) {
                        searchDeviceBeanList.get(i).setStatus(2);
                        num++;
                        // Completion test: with 3 selected, two successes and one failure give 2 +
                        // 1 = 3, so the dialog hides its connecting panel, swaps cancel for OK and
                        // reads "3 devices selected, 2 devices connected".
                        if (num + mum == searchDeviceBeanList.size()) {
                            mSubDeviceAdapter.setScanDeviceBeanList(searchDeviceBeanList);
                            cancel.setVisibility(View.GONE);
                            ok.setVisibility(View.VISIBLE);
                            if (DataUtil.isZh(SearchActivity.this)) {
                                dtitle.setText("已选择" + searchDeviceBeanList.size() + "台设备，连接成功" + num + "台");
                            } else {
                                dtitle.setText(searchDeviceBeanList.size() + " devices selected, " + num + " devices connected");
                            }
                            connectLv.setVisibility(View.GONE);
                            deviceListView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void subDevBeanFail(String devBean) {
                // Every failure counts toward mum whatever devBean it names, and no entry's status
                // is changed.
                mum++;
                if (num + mum == searchDeviceBeanList.size()) {
                    mSubDeviceAdapter.setScanDeviceBeanList(searchDeviceBeanList);
                    cancel.setVisibility(View.GONE);
                    ok.setVisibility(View.VISIBLE);
                    if (DataUtil.isZh(SearchActivity.this)) {
                        dtitle.setText("已选择" + searchDeviceBeanList.size() + "台设备，连接成功" + num + "台");
                    } else {
                        dtitle.setText(searchDeviceBeanList.size() + " devices selected, " + num + " devices connected");
                    }
                    connectLv.setVisibility(View.GONE);
                    deviceListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void subDevBeanFinish() {

            }
        });
        searchHelp = (TextView) findViewById(R.id.search_help);
        searchHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchActivity.this, SearchHelpActivity.class));
            }
        });
        // Built before initAddDeviceDialog, which binds this adapter to the dialog's device list.
        mSubDeviceAdapter = new SubDeviceAdapter(this);
        initAddDeviceDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both the scan and the activation when the activity is destroyed, so neither keeps
        // running for a screen that no longer exists.
        ThingUtil.stopScan();
        ThingUtil.stopActivator();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the enable-Bluetooth request in requestPermission; only an OK
        // result starts the scan, and a refusal leaves the panels as the layout set them.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initTuye();
        }
    }

    // 搜索设备
    public void initTuye() {
        // Each callback delivers a complete list; its size decides whether the device panel or the
        // empty panel is visible.
        ThingUtil.searchDevice(ThingUtil.sigMeshBean);
        ThingUtil.setSearchDeviceBeanListening(new ThingUtil.SearchDeviceBeanListening() {
            @Override
            public void getSearchDeviceBean(List<SearchDeviceBean> list) {
                Log.v("searchDeviceBeanList", "" + list.size());
                mSearchDeviceBeanList = list;
                mSearchListAdapter.setScanDeviceBeanList(mSearchDeviceBeanList);
                if (mSearchDeviceBeanList.size() > 0) {
                    deviceLv.setVisibility(View.VISIBLE);
                    noDeviceLv.setVisibility(View.GONE);
                } else {
                    noDeviceLv.setVisibility(View.VISIBLE);
                    deviceLv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The selection currently being connected; num counts successes and mum counts failures, and
     * the connect button resets all three on each press.
     */
    List<SearchDeviceBean> searchDeviceBeanList = new ArrayList<SearchDeviceBean>();
    int num = 0;
    int mum = 0;

    private void initAddDeviceDialog() {
        // Built once and reused for every connect attempt: cancel stops activation, and OK closes
        // both the dialog and the activity.
        addDeviceDialog = new Dialog(this, R.style.my_dialog);
        addDeviceDialog.setContentView(R.layout.sub_device_dialog);
        deviceListView = (ListView) addDeviceDialog.findViewById(R.id.device_list_view);
        deviceListView.setAdapter(mSubDeviceAdapter);
        dtitle = (TextView) addDeviceDialog.findViewById(R.id.title);
        connectLv = (LinearLayout) addDeviceDialog.findViewById(R.id.connectLv);
        cancel = (TextView) addDeviceDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves num and mum unchanged; the next connect press resets them.
                addDeviceDialog.dismiss();
                ThingUtil.stopActivator();
            }
        });
        ok = (TextView) addDeviceDialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDeviceDialog.dismiss();
                finish();
            }
        });
        numText = (TextView) addDeviceDialog.findViewById(R.id.num);
        addDeviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss listener only logs.
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });
    }

    private void showAddDeviceDialog(List<SearchDeviceBean> searchDeviceBeanList) {
        mSubDeviceAdapter.setScanDeviceBeanList(searchDeviceBeanList);//设置正在连接的设备列表
        if (DataUtil.isZh(SearchActivity.this)) {
            numText.setText("正在连接" + searchDeviceBeanList.size() + "台设备");
        } else {
            numText.setText(searchDeviceBeanList.size() + " devices are connecting. . .");
        }
        addDeviceDialog.show();
        // The window is sized after show to 4/5 of the display width and 1/4 of its height; a 1080
        // by 2340 display gives 864 by 585 pixels.
        addDeviceDialog.getWindow().setLayout(this.getWindowManager()
                .getDefaultDisplay().getWidth() * 4 / 5, this.getWindowManager()
                .getDefaultDisplay().getHeight() / 4);
    }

    // 检查是否打开定位权限以及蓝牙是否打开
    private void requestPermission() {
        String[] LOCATION_AND_CONTACTS =
                {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN
                };
        // As soon as one of the four permissions is missing, all four are requested together under
        // code 101 and the loop stops.
        for (int i = 0; i < 4; i++) {
            if (checkSelfPermission(LOCATION_AND_CONTACTS[i]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(LOCATION_AND_CONTACTS, 101);
                break;
            }
        }
        //请求定位权限用于设备配网
        Acp.getInstance(this).
                request(new AcpOptions.Builder()
                                .setPermissions(
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.BLUETOOTH,
                                        Manifest.permission.BLUETOOTH_ADMIN
                                )
                                .setDeniedMessage(getResources().getString(R.string.DEF_DENIED_MESSAGE))
                                .setDeniedCloseBtn(getResources().getString(R.string.DEF_DENIED_CLOSE_BTN_TEXT))
                                .setDeniedSettingBtn(getResources().getString(R.string.DEF_DENIED_SETTINGS_BTN_TEXT))
                                .setRationalMessage(getResources().getString(R.string.DEF_RATIONAL_MESSAGE))
                                .setRationalBtn(getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT))
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                // The scan starts only when an adapter exists and is enabled;
                                // otherwise the system enable screen opens with request code 1,
                                // and onActivityResult continues from there.
                                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (null != defaultAdapter && defaultAdapter.isEnabled()) {
                                    //执行蓝牙相关逻辑 搜索设备
                                    initTuye();
                                } else {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableBtIntent, 1);
                                }
                            }

                            // On denial nothing runs, so no scan starts and the lists stay as they
                            // were.
                            @Override
                            public void onDenied(List<String> permissions) {
                            }
                        }
                );
    }
}
