/*
 * Main device hub screen: after Bluetooth and location permissions are granted, it registers
 * ThingUtil callbacks and scans for nearby Bluetooth devices whose names start with "BT". Mesh
 * groups and mesh devices arrive through ThingUtil listeners and fill two further lists. Tapping
 * an entry stores the selection in ThingUtil or DataUtil static fields and opens a control screen,
 * while bottom dialogs offer control, rename, group dismissal and device removal, each showing the
 * shared loading dialog until the matching ThingUtil listener hides it. A background thread asks
 * the main-thread handler every five seconds to refresh home details, and the same handler drives
 * a looping poster carousel. Incoming mesh data strings are split by hex marker into InstructData
 * static fields before the screen for the reported mode is started, and EventBus connection states
 * received between onStart and onStop move a pending connectDevice on to MainActivity.
 */
package com.alvobex.cloudphone.Activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.clj.fastble.BleManager;
import com.example.yideng.loaddialoglibrary.LmiotDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvobex.cloudphone.App.MyApp;
import com.alvobex.cloudphone.Bean.AppUpdate;
import com.alvobex.cloudphone.Bean.DevStateBean;
import com.alvobex.cloudphone.Bean.MsgBean;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Service.BLEService;
import com.alvobex.cloudphone.Service.UpdateService;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.HttpRequestUtils;
import com.alvobex.cloudphone.Util.HttpUtilNew;
import com.alvobex.cloudphone.Util.JumpActivityUtils;
import com.alvobex.cloudphone.Util.LogUtil;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.Util.ToastUtil;
import com.alvobex.cloudphone.View.CustomDialog;
import com.alvobex.cloudphone.View.HintDialog;
import com.alvobex.cloudphone.View.MyListVIew;
import com.alvobex.cloudphone.View.MyToast;
import com.alvobex.cloudphone.View.MyViewPager;
import com.alvobex.cloudphone.adaper.GroupAdapter;
import com.alvobex.cloudphone.adaper.ScanDeviceAdapter;
import com.alvobex.cloudphone.adaper.ScanListAdapter;
import com.alvobex.cloudphone.adaper.looperpagerAdapter;
import com.alvobex.cloudphone.crash.SystemUtil;
import com.alvobex.cloudphone.entity.Posters;
import com.hansion.h_ble.BleDeviceController;
import com.hansion.h_ble.callback.ConnectCallback;
import com.hansion.h_ble.callback.ScanCallback;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.calverex.smart.android.blemesh.api.IThingBlueMeshSearch;
import com.calverex.smart.android.blemesh.bean.SearchDeviceBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.bluemesh.IThingBlueMeshActivator;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class DeviceActivity extends BaseActivity implements MyViewPager.OnViewPagerTouchListener, ViewPager.OnPageChangeListener{


    /**
     * Adapter for the scanned Bluetooth devices shown in mIdListview; it reads the mDevList field
     * on every call, so replacing the list and notifying is enough to refresh it.
     */
    private DevAdapter mDevAdapter;
    private ImageView idSetting;
    private TextView title;
    private LinearLayout addDeviceLv;
    /**
     * Shared BLE controller, initialised in initView; scanDevices and connectBleDevice both go
     * through it.
     */
    private BleDeviceController mBleDeviceController;

    /**
     * Shows the mesh devices delivered to deviceBeanList through mSearchListAdapter; its click
     * handler indexes deviceBeanList by row position.
     */
    MyListVIew searchDeviceListView = null;
    /**
     * Shows mesh groups through mGroupAdapter; its click handler reads ThingUtil.groupBeanList by
     * row position.
     */
    MyListVIew  groupListView = null;

    /**
     * Log tag used when onMessageEvent prints each received device state.
     */
    public static final String SEA = "SearchActivity";

    /**
     * Fed by the DeviceBeanListening callback registered in setHubListening.
     */
    public ScanListAdapter mSearchListAdapter = null;
    /**
     * Receives mesh search results from the SearchDeviceBeanListening callback set in initTuye.
     */
    public ScanDeviceAdapter mScanDeviceAdapter = null;

    public IThingBlueMeshSearch mMeshSearch = null;
    /**
     * Each of these lists is replaced wholesale by its ThingUtil callback rather than updated in
     * place, so a click handler always sees the latest delivered list.
     */
    List<SearchDeviceBean> SearchDeviceBeanList = new ArrayList<>();
    List<DeviceBean> deviceBeanList = new ArrayList<>();
    List<GroupBean> groupBeanList = new ArrayList<>();
    GroupAdapter mGroupAdapter = null;
    Handler mHandler = null;
    public static IThingBlueMeshActivator iThingBlueMeshActivator;
    private String userName;
    private String userId;
    private Dialog addGroupDialog = null;
    private Dialog groupRenameDialog = null;
    private Dialog deviceRenameDialog = null;
    private Dialog deviceRenameDialogOld = null;
    private Dialog loginDialog = null;
    private Dialog appUpdateDialog = null;
    /**
     * Shared loading indicator: actions that wait on a callback show it, and hideLoading dismisses
     * it when the callback, a scan end or a timeout arrives.
     */
    private CustomDialog dialog = null;
    /**
     * Devices found by the current scan; scanDevices swaps in a new list instead of clearing, and
     * DevAdapter reads this field at call time, so rows and clicks follow the newest list.
     */
    private List<BluetoothDevice> mDevList = new ArrayList<>();
    /**
     * False while a connection started by connectDevice is pending; the first DATA state sets it
     * true, which both allows a single jump to MainActivity and tells the ten-second timeout to
     * stay silent.
     */
    private boolean mJumpFlag = false;
    /**
     * True only for a scan started from the search button, so that scan shows the loading dialog;
     * the scan's onSuccess resets it.
     */
    private boolean flag = false;
    private String phone;
    private String email;
    /**
     * Main-thread handler created in onCreate; it turns poll messages into home-detail refreshes
     * and schedules the poster carousel task.
     */
    Handler handler = null;
    private HintDialog hintDialog;
    private HintDialog hintDialog1;
    private TextView searchDevice;
    EditText groupNameEdit;
    EditText deviceNameEdit;
    EditText deviceNameEditOld;
    private Dialog deviceDialogOld;
    BluetoothDevice deviceCurrent;
    /**
     * MAC address of the device whose local name is being edited in the old rename dialog; set by
     * showDeviceRenameDialogOld and used as the DataUtil key on OK.
     */
    private String key ="";
    RelativeLayout posterLv;
    MyListVIew mIdListview;
    private TextView toMesh;
    /**
     * Suffix text for the group device count, loaded in onCreate; it is static because the static
     * showGroupDialog builds its title with it.
     */
    private static String num = "";
    private final String accessId = "YOUR_ACCESS_ID";
    Button addGroupBtn;
    Button cctBtn;
    Button connectBtn;
    Button deviceBtn;
    Button dismissGroupBtn;
    Button effectBtn;
    Button gelBtn;
    Button hsiBtn;
    Button powerBtn;
    Button rgbBtn;
    Button sourceBtn;
    Button statusBtn;
    /**
     * Poll loop: every 5000 ms it posts a message to handler, whose handleMessage ignores what and
     * calls ThingUtil.getHomeDetail on the main thread. An interrupt that arrives during sleep
     * ends the loop; one arriving while the message is being sent leaves the interrupt flag set,
     * so the next sleep throws at once and the loop still ends.
     */
    public class MyThread implements Runnable{
        @Override

        public void run(){

            while (true) {

                try {
                    Thread.sleep(5000);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Returning here is the only way the loop stops; onDestroy triggers it through
                    // pollThread.interrupt.
                    return;
                }

            }
        }
    }
    /**
     * Kept so onDestroy can interrupt the poll loop.
     */
    private Thread pollThread;
    /**
     * Last update record parsed from the server; the update dialog's OK button reads its app name
     * and update path.
     */
    AppUpdate appUpdate = new AppUpdate();
    ImageView kf;
    TextView kfCount;
    private MyViewPager viewPager;
    private looperpagerAdapter mLooperPagerAdapter;
    private LinearLayout pointContainer;
    /**
     * Static, so the poster list outlives this activity instance; the poster task replaces it and
     * the carousel task checks its size before paging.
     */
    private static List<Posters> sPics = new ArrayList<>();
    ImageView closePoster;
    /**
     * Set by onPagerTouch while a finger is on the pager, so automatic paging pauses during a
     * manual swipe.
     */
    private boolean mIsTouch = false;
    /**
     * Carousel tick: every 5000 ms it moves the pager one page forward with animation, unless the
     * user is touching it or no posters are loaded.
     */
    private Runnable mLooperTask = new Runnable() {
        @Override
        public void run() {
            if (!mIsTouch){
                int currentItem = viewPager.getCurrentItem();
                if (sPics.size()>0){
                    viewPager.setCurrentItem(currentItem+1, true);
                }
            }
            // Reposted even when the page did not move, so the carousel keeps ticking until
            // onDetachedFromWindow removes it.
            handler.postDelayed(this, 5000);
        }
    };
    //加载海报数据的异步任务
    private class GetDevicesAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Request target and body sent as a POST by doInBackground.
         */
        String url;
        String data;
        public GetDevicesAsyncTask(String url,String data) {
            this.url = url;
            this.data = data;
        }

        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the returned text is handed to onPostExecute on the main
            // thread.
            return HttpRequestUtils.LoginByPost(url,data);
        }

        //onProgressUpdate方法用于更新进度信息
        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }

        //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("onPostExecute", result);
            if (result==null||"".equals(result)) {
            }else {
                // Posters are read from the "data" array of the response; a response without that
                // key leaves the current posters and visibility untouched.
                JSONObject jSONObject = JSONObject.parseObject(result);

                if (jSONObject.containsKey("data")) {
                    // Replaces the static poster list; when parsing yields null the poster area is
                    // hidden instead.
                    sPics = JSONArray.parseArray(jSONObject.getJSONArray("data").toString(), Posters.class);
                    if (sPics != null) {
                        posterLv.setVisibility(View.VISIBLE);
                        mLooperPagerAdapter.setData(sPics);
                        // Adds one indicator dot per poster before the pager is positioned, so
                        // onPageSelected has dots to highlight.
                        insertPoint();
                        // Starts at a multiple of the poster count so the user can swipe backwards
                        // for many pages; with 3 posters it starts at 300, and 300 % 3 = 0 selects
                        // the first dot.
                        viewPager.setCurrentItem(mLooperPagerAdapter.getDataResultSizse() * 100, false);
                    } else {
                        posterLv.setVisibility(View.GONE);
                    }
                }
            }
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
        }

        //onCancelled方法用于在取消执行中的任务时更改UI
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
    //异步任务，获取poster
    public void getDevices(String timeZone) {
        new GetDevicesAsyncTask(HttpUtilNew.POSTERS_URL,timeZone).execute();
    }
    private void getAppUpdate() {
        try {
            String data = "appName="+URLEncoder.encode(SystemUtil.getAppName(this),"UTF-8");
            new getAppUpdateAsyncTask("http://api.vendor.example/app/mobile/getAppUpdate.do",data).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    //启动更新服务
    private void startUpdateService(Context context, String appName, String appUrl) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("appname", appName);
        intent.putExtra("appurl", appUrl);
        context.startService(intent);

    }
    //获取服务器数据，返回最新版本数据并更新
    private class getAppUpdateAsyncTask extends AsyncTask<String, Integer, String> {
        String url;
        String data;
        public getAppUpdateAsyncTask(String url,String data) {
            this.url = url;
            this.data = data;
        }

        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected String doInBackground(String... params) {
            return HttpRequestUtils.LoginByPost(url,data);
        }

        //onProgressUpdate方法用于更新进度信息
        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }

        //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("result", result);
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                String code = jsonObject.getString("code");
                if (code != null && "1".equals(code)) {
                    Gson gson = new Gson();

                    // The org.json object is turned back into text so Gson can map it onto the
                    // AppUpdate fields.
                    appUpdate = gson.fromJson(""+jsonObject.getJSONObject("data"), new TypeToken<AppUpdate>() {
                    }.getType());
                    Log.v("getAppUpdateAsyncTask", appUpdate.getServerVersion() + "," + SystemUtil.getVersionCode(DeviceActivity.this));
                    // Example: server version 12 against installed 11 shows the dialog; 11 against
                    // 11 shows nothing.
                    if (appUpdate != null && appUpdate.getServerVersion() > SystemUtil.getVersionCode(DeviceActivity.this)) {
                        showAppupdateDialog();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Starts the carousel; this runs after onCreate, so handler already exists.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(mLooperTask);

    }

    /**
     * Stops the carousel so its task no longer runs against a detached pager.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(mLooperTask);
    }

    @Override
    public void onPagerTouch(boolean isTouch) {
        // Called by MyViewPager with true on touch down and false on release; mLooperTask reads
        // this flag.
        mIsTouch = isTouch;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps the pager's virtual position to a real poster index for the dots; with 4 posters,
     * position 402 gives 402 % 4 = 2, and an empty adapter gives 0 instead of dividing by zero.
     */
    @Override
    public void onPageSelected(int position) {
        int realPosition = mLooperPagerAdapter.getDataResultSizse() !=0?position % mLooperPagerAdapter.getDataResultSizse():0;
        setSelectedPoint(realPosition);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
    //添加指示点
    private void insertPoint() {
        for (int i = 0; i < sPics.size(); i++) {
            View point = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            point.setBackground(getResources().getDrawable(R.drawable.shape_point_nornal));
            params.leftMargin = 10;
            point.setLayoutParams(params);
            pointContainer.addView(point);
        }
    }

    //设置选中的轮播点
    private void setSelectedPoint(int currentPage) {
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            View childAt = pointContainer.getChildAt(i);
            if (i != currentPage) {
                childAt.setBackgroundResource(R.drawable.shape_point_nornal);
            } else {
                childAt.setBackgroundResource(R.drawable.shape_point_selected);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView creates the loading dialog and hint dialogs that later
        // dialog callbacks use, and handler must exist before pollThread starts and before the
        // window attaches and posts the carousel task.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        MyApp.getInstance().init();
        HttpUtilNew.getInstance().getDevices("");
        MyApp.getInstance().toLogin(this);
        // Loaded before any group dialog can be shown, because showGroupDialog appends it to the
        // device count.
        num = getString(R.string.ndevice);

        mHandler = new Handler();
        initView();
        // The grant callback runs initTuye and scanDevices, so no ThingUtil listener is registered
        // and no scan starts while permissions are still missing.
        requestPermission();
        initAddGroupDialog();
        initGroupDialog();
        initDeviceDialog();
        initGroupRenameDialog();
        initDeviceRenameDialog();
        initDeviceRenameDialogOld();
        initDeviceDialogOld();
        initAppUpdateDialog();
        initToLoginDialog();
        // Every message, whatever its what value, triggers a home-detail refresh; MyThread is its
        // only sender in this class.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ThingUtil.getHomeDetail();
            }
        };
        // Started after handler is assigned, because the thread dereferences handler after its
        // first five-second sleep.
        pollThread = new Thread(new MyThread());
        pollThread.start();
        userName = DataUtil.getUserName(this);
        userId = DataUtil.getUuId(this);
        phone = DataUtil.getPhone(this);
        email = DataUtil.getEmail(this);
        viewPager = (MyViewPager)findViewById(R.id.content_pager);
        mLooperPagerAdapter = new looperpagerAdapter(this);
        posterLv = (RelativeLayout) findViewById(R.id.poster_lv);
        viewPager.addOnPageChangeListener(this);
        // The adapter is attached before positions are set; the poster task later fills it and
        // jumps to the starting page.
        viewPager.setAdapter(mLooperPagerAdapter);
        viewPager.SetOnViewPagerTouchListener(this);//自定义的监听器
        pointContainer = (LinearLayout) findViewById(R.id.points_container);
        closePoster = (ImageView) findViewById(R.id.close_poster);
        closePoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posterLv.setVisibility(View.GONE);
            }
        });
        // For a Chinese locale, as reported by DataUtil.isZh, the poster area is hidden and no
        // poster request is sent.
        if (DataUtil.isZh(this)){
            posterLv.setVisibility(View.GONE);
        }else {
            getDevices("");
        }
    }

    /**
     * Finds the views, creates the adapters and wires every click handler; it must run before the
     * dialog init methods because their buttons use the loading dialog and the hint dialogs
     * created here.
     */
    public void initView() {

        kf = (ImageView) findViewById(R.id.kf);
        kf.setVisibility(View.GONE);
        kfCount = (TextView) findViewById(R.id.kf_count);
        toMesh = (TextView) findViewById(R.id.to_mesh);
        toMesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeviceActivity.this, MeshActivity.class));
            }
        });
        // Initialises the shared BLE controller with this activity before any scan uses it.
        mBleDeviceController = BleDeviceController.getInstance().init(DeviceActivity.this);
        mDevAdapter = new DevAdapter();

        // Confirms group dismissal: shows the loading dialog and calls ThingUtil.dismissGroup; the
        // DismissGroupListening from initTuye hides the dialog on success or failure.
        hintDialog = new HintDialog(DeviceActivity.this, getString(R.string.hintdismiss));
        hintDialog.setOnSureListenering(new HintDialog.OnSureListenering() {
            @Override
            public void sure() {
                ClickUtils.vibrate(DeviceActivity.this);
                dialog.show();
                hintDialog.dismiss();
                ThingUtil.dismissGroup();
            }
        });
        // Confirms removal of the currently selected mesh device, ThingUtil.deviceBean, by its id;
        // the RemoveDeviceListening hides the loading dialog afterwards.
        hintDialog1 = new HintDialog(DeviceActivity.this, getString(R.string.hintremove));
        hintDialog1.setOnSureListenering(new HintDialog.OnSureListenering() {
            @Override
            public void sure() {
                ClickUtils.vibrate(DeviceActivity.this);
                dialog.show();
                hintDialog1.dismiss();
                ThingUtil.removeMeshSubDev(ThingUtil.deviceBean.getDevId());
            }
        });

        dialog = new CustomDialog(DeviceActivity.this, "");
        title = (TextView)findViewById(R.id.title);
        title.setText(getString(R.string.devices));

        idSetting = (ImageView)findViewById(R.id.id_setting);
        idSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(DeviceActivity.this);
                JumpActivityUtils.JumpToActivity(DeviceActivity.this,SettingActivity.class,false);
            }
        });
        searchDevice = (TextView) findViewById(R.id.search_device);
        searchDevice.setVisibility(View.VISIBLE);
        // A user-started scan sets flag first so scanDevices shows the loading dialog; the scan
        // started after the permission grant leaves it false and runs silently.
        searchDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(DeviceActivity.this);
                flag = true;
                scanDevices();
            }
        });
        mIdListview = (MyListVIew)findViewById(R.id.id_listview);
        mIdListview.setAdapter(mDevAdapter);
        searchDeviceListView= (MyListVIew) findViewById(R.id.search_device_list_view);
        groupListView= (MyListVIew) findViewById(R.id.group_list_view);
        mSearchListAdapter = new ScanListAdapter(DeviceActivity.this);
        searchDeviceListView.setAdapter(mSearchListAdapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickUtils.vibrate(DeviceActivity.this);
                // A group opens the control screen only when it has devices; the selection is
                // published through ThingUtil statics, and deviceBean is cleared so the next
                // screen treats the selection as a group.
                if (ThingUtil.groupBeanList.get(position).getDeviceBeans().size() > 0){
                    ThingUtil.mGroup = ThingHomeSdk.newSigMeshGroupInstance(groupBeanList.get(position).getId());
                    ThingUtil.mGroupBean = ThingUtil.groupBeanList.get(position);
                    ThingUtil.groupId = ThingUtil.groupBeanList.get(position).getId();
                    ThingUtil.deviceBean =null;
                    Intent intent = new Intent(DeviceActivity.this, LedActivity.class);
                    startActivity(intent);//跳转到app灯控界面
                }else {
                    Toast.makeText(DeviceActivity.this,R.string.gdnull,Toast.LENGTH_SHORT).show();
                }
            }
        });
        searchDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickUtils.vibrate(DeviceActivity.this);
                // Guards taps that arrive before any mesh device list has been delivered.
                if (deviceBeanList == null || deviceBeanList.size() <= 0) {
                    return;
                }
                // Only devices reported as locally online open the control center; selecting one
                // clears mGroupBean so the next screen works on the single device.
                if (deviceBeanList.get(position).getIsLocalOnline()){
                    ThingUtil.deviceBean = deviceBeanList.get(position);
                    ThingUtil.mGroupBean =null;
                    Intent intent = new Intent(DeviceActivity.this, ControlCenterActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(DeviceActivity.this,R.string.ip10,Toast.LENGTH_SHORT).show();
                }
            }
        });

        mScanDeviceAdapter = new ScanDeviceAdapter(this);
        mGroupAdapter = new GroupAdapter(this);
        groupListView.setAdapter(mGroupAdapter);
        addDeviceLv = (LinearLayout)findViewById(R.id.add_device);
        addDeviceLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(DeviceActivity.this);
                JumpActivityUtils.JumpToActivity(DeviceActivity.this,SearchActivity.class,false);
            }
        });
        addGroupLv = (LinearLayout)findViewById(R.id.add_group_lv);
        addGroupLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(DeviceActivity.this);
                Intent intent = new Intent(DeviceActivity.this, CreateGroupActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 扫描蓝牙设备
     */
    private void scanDevices() {
        //先启动服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, BLEService.class));
        } else {
            startService(new Intent(this, BLEService.class));
        }
        // A new list replaces the old one, so rows from the previous scan disappear at once when
        // the adapter is notified.
        mDevList = new ArrayList<>();
        mDevAdapter.notifyDataSetChanged();
        if (flag){
            dialog.show();
        }

        // scanBle is given 5000 and a callback; onSuccess marks the end of the scan, hides the
        // loading dialog and resets flag for the next manual scan.
        mBleDeviceController.scanBle(5000, new ScanCallback() {
            @Override
            public void onSuccess() {
                if (mDevList.size() > 0) {
                    mDevAdapter.notifyDataSetChanged();
                 }
                hideLoading();
                flag = false;
            }

            @Override
            public void onScanning(BluetoothDevice device, int rssi, byte[] scanRecord) {

                Log.v("deviceactivity","2");
                Log.v("deviceactivity","3");
                // Unnamed devices are skipped before startsWith is called on the name.
                if (device.getName()!=null&&device.getName().startsWith("BT")&&!mDevList.contains(device)){
                    mDevList.add(device);
                    mDevAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Initialises ThingUtil and registers its callbacks. On login it asks for the home's rooms
     * when Bluetooth is on; otherwise it asks the user to enable Bluetooth with request code 1,
     * and onActivityResult requests the rooms once that succeeds. Every add, dismiss, rename and
     * remove listener only hides the loading dialog, whether the action succeeded or failed.
     */
    public void initTuye() {
        ThingUtil.init(this);

        ThingUtil.setLoginListening(new ThingUtil.LoginListening() {
            @Override
            public void loginSuccess() {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                    ThingUtil.getRoomList();
                    Log.v("deviceactivity","1");
                }else{
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Request code 1 is the value onActivityResult checks before requesting the
                    // room list.
                    startActivityForResult(enableBtIntent, 1);
                    Log.v("deviceactivity","2");
                }



            }
        });

        ThingUtil.setSearchDeviceBeanListening(new ThingUtil.SearchDeviceBeanListening() {
            @Override
            public void getSearchDeviceBean(List<SearchDeviceBean> searchDeviceBeans) {
                SearchDeviceBeanList = searchDeviceBeans;
                mScanDeviceAdapter.setScanDeviceBeanList(SearchDeviceBeanList);
            }
        });

        // Group, device and data listeners live in a separate method so onRestart can register
        // them again.
        setHubListening();

        ThingUtil.setAddGroupListening(new ThingUtil.AddGroupListening() {
            @Override
            public void success() {
                hideLoading();
            }

            @Override
            public void fail() {
                hideLoading();
            }
        });

        ThingUtil.setDismissGroupListening(new ThingUtil.DismissGroupListening() {
            @Override
            public void success() {
                hideLoading();
            }

            @Override
            public void fail() {
                hideLoading();
            }
        });

        ThingUtil.setRenameGroupListening(new ThingUtil.RenameGroupListening() {
            @Override
            public void success() {
                hideLoading();
            }

            @Override
            public void fail() {
                hideLoading();
            }
        });

        ThingUtil.setmRenameDeviceListening(new ThingUtil.RenameDeviceListening() {
            @Override
            public void success() {
                hideLoading();
            }

            @Override
            public void fail() {
                hideLoading();
            }
        });

        ThingUtil.setRemoveDeviceListening(new ThingUtil.RemoveDeviceListening() {
            @Override
            public void success() {
                hideLoading();
            }

            @Override
            public void fail() {
                hideLoading();
            }
        });
    }

    /**
     * The hub's group, device and data listeners; ThingUtil keeps one of each, so they are set
     * again whenever the hub shows after another screen took them.
     */
    private void setHubListening() {
        ThingUtil.setGroupBeanListening(new ThingUtil.GroupBeanListening() {
            @Override
            public void getGroupBean(List<GroupBean> groupBeans) {
                // Kept in a field as well as handed to the adapter, so other code here can read
                // the latest groups by position.
                groupBeanList = groupBeans;
                Log.v("getGroupBeanSize",""+groupBeans.size());
                mGroupAdapter.setGroupBeanList(groupBeans);
            }
        });

        ThingUtil.setDeviceBeanListening(new ThingUtil.DeviceBeanListening() {
            @Override
            public void getDeviceBean(List<DeviceBean> deviceBeans) {
                // Stored so the mesh device list's click handler indexes the same list the adapter
                // was given.
                deviceBeanList = deviceBeans;
                mSearchListAdapter.setScanDeviceBeanList(deviceBeans);
            }
        });

        ThingUtil.setGetDataListening(new ThingUtil.GetDataListening() {
            @Override
            public void getData(String meshId, String DPString) {
                // Only the data string is used; the mesh id is ignored.
                mainData(DPString);
            }
        });
    }

    /**
     * Sorts a mesh data string by the first marker it contains, removes that marker and reads
     * fixed hex fields from the rest. Positions count hex characters, two per byte, and two-byte
     * values are read with their byte pairs swapped before conversion. Each branch expects enough
     * characters after the marker for all of its substrings.
     */
    private void mainData(String data) {

        Log.v("mainData",data);
        if (data.contains("4c540000fc5305")){
            data = data.replace("4c540000fc5305","");
            Log.v("result",data);
            // Example: remainder "00AB12CD34" gives min "12"+"AB" = "12AB" and max "34"+"CD" =
            // "34CD"; the first two characters are skipped.
            String minCCTStr = data.substring(4, 6) + data.substring(2, 4);
            String maxCCTStr = data.substring(8, 10) + data.substring(6, 8);
            InstructData.minCCT = Integer.parseInt("" + InstructData.hexadecimal16Conversion(minCCTStr));
            InstructData.maxCCT = Integer.parseInt("" + InstructData.hexadecimal16Conversion(maxCCTStr));
            Log.v("minCCTStr",""+InstructData.minCCT);
            Log.v("maxCCTStr",""+InstructData.maxCCT);
        }else if (data.contains("4c540000fc41030f")){
            data = data.replace("4c540000fc41030f","");
            // Only the first byte after the marker is read, and it is narrowed to a byte.
            InstructData.powerflag = (byte) Integer.parseInt(""+InstructData.hexadecimal16Conversion(data.substring(0,2)));
            Log.v("powerflag",""+InstructData.powerflag);
        }else if (data.contains("4c540000fc4108")){
            data = data.replace("4c540000fc4108","");
            Log.v("result",data);
            // The byte at characters 0-2 selects the mode and characters 2-6 hold the intensity
            // with swapped byte pairs; for "03" "6400" the intensity text becomes "0064".
            InstructData.intensity = Integer.parseInt(""+InstructData.hexadecimal16Conversion(data.substring(4 ,6) + data.substring(2 ,4)));
            Intent intent = new Intent();
            // Each mode fills its own InstructData fields and picks the screen that shows them; an
            // unknown mode returns without starting any screen, but the intensity above is already
            // stored.
            switch (Integer.parseInt("" +InstructData.hexadecimal16Conversion( data.substring(0 ,2)))) {
                case 0: // CCT/GM
                    InstructData.colourTemperature = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(8, 10) + data.substring(6, 8)));
                    InstructData.gm = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(10, 12)));
                    InstructData.cur = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(12, 14)));
                    intent.setClass(DeviceActivity.this, CctActivity.class);
                    break;
                case 1: // HSI
                    InstructData.hue = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(8,10) + data.substring(6,8)));
                    InstructData.saturability = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(10,12)));
                    intent.setClass(DeviceActivity.this, HsiActivity.class);
                    break;
                case 2:
                    InstructData.gelType = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(6,8)));
                    InstructData.gelNum = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(8,10)));
                    InstructData.r = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(12,14)));
                    InstructData.g = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(14,16)));
                    InstructData.b = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(16,18)));
                    intent.setClass(DeviceActivity.this, GelActivity.class);
                    break;
                case 3:
                    InstructData.r = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(6,8)));
                    InstructData.g = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(8,10)));
                    InstructData.b = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(10,12)));
                    intent.setClass(DeviceActivity.this, RgbActivity.class);
                    break;
                case 4:
                    InstructData.slType = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(6,8)));
                    InstructData.colourTemperature = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(10,12) + data.substring(8,10)));
                    InstructData.gm = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(12,14)));
                    intent.setClass(DeviceActivity.this, SourceActivity.class);
                    break;
                case 5:
                    InstructData.efType = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(6,8)));
                    InstructData.colourTemperature = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(10,12) + data.substring(8,10)));
                    InstructData.rate = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(12,14)));
                    intent.setClass(DeviceActivity.this, EffectActivity.class);
                    break;
                // Same layout as mode 5 except that a one-byte gm value sits before the rate,
                // which moves the rate to characters 14-16.
                case 6:
                    InstructData.efType = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(6,8)));
                    InstructData.colourTemperature = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(10,12) + data.substring(8,10)));
                    InstructData.gm = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(12,14)));
                    InstructData.rate = Integer.parseInt("" +  InstructData.hexadecimal16Conversion(data.substring(14,16)));
                    intent.setClass(DeviceActivity.this, EffectActivity.class);
                    break;
                default:
                    return;
            }
            // The screen is started only from this branch; the range and power branches just
            // update InstructData.
            startActivity(intent);
        }

    }
    private void setFirst() {
        boolean bleOpen = BleManager.getInstance().isBlueEnable();
        Log.v("blueEnable",""+bleOpen);
        if (bleOpen) {
            searchBLE();
        } else {
            BleManager.getInstance().enableBluetooth();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    searchBLE();
                }
            }, 4000);
        }
    }



    public boolean isGPSOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }
     /**
      * Opens the system location settings; if no activity can take that action, the general
      * settings screen is opened instead.
      */
     public void gotoSetGPS(final Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);

        } catch (Exception e) {
            intent.setAction(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
    }


    private void searchBLE() {

        if (isGPSOPen(this) == false) {
            ToastUtil.ToastMessage(this, this.getString(R.string.opp));
            gotoSetGPS(this);
        }
        if (BleManager.getInstance().isBlueEnable()) {
            EventBus.getDefault().post(new MsgBean(0));
            resetData();
        } else {

            BleManager.getInstance().enableBluetooth();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    EventBus.getDefault().post(new MsgBean(0));
                    resetData();
                }
            }, 3000);

        }
    }

    /**
     * Adapter over mDevList. Each getView inflates a new row and binds the locally stored name for
     * the device's MAC, the MAC itself and two click handlers. Both handlers read mDevList again
     * at click time, so they act on the current list.
     */
    private class DevAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDevList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View contentView = View.inflate(DeviceActivity.this, R.layout.item_dev, null);
            TextView id_name = (TextView) contentView.findViewById(R.id.id_name);
            TextView id_mac = (TextView) contentView.findViewById(R.id.id_mac);
            Button id_bt = (Button) contentView.findViewById(R.id.id_bt);
            LinearLayout deviceLv = (LinearLayout) contentView.findViewById(R.id.device_lv);
            BluetoothDevice bt = mDevList.get(i);
            // The name shown comes from DataUtil, keyed by the MAC, so a local rename made in the
            // old rename dialog appears after a refresh.
            id_name.setText(DataUtil.getDeviceName(DeviceActivity.this,bt.getAddress()));
            id_mac.setText(bt.getAddress());
            id_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button opens the old device dialog for this row, after
                    // ThingUtil.isDoubleClick1 filters rapid repeat taps; deviceCurrent is set
                    // first because that dialog reads it.
                    if (!ThingUtil.isDoubleClick1()){
                        BluetoothDevice dev = mDevList.get(i);
                        deviceCurrent = dev;
                        showDeviceDialogOld();
                    }

                }
            });
            deviceLv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ThingUtil.isDoubleClick()){
                        ClickUtils.vibrate(DeviceActivity.this);
                        // Guards against a tap landing after a new scan has emptied the list.
                        if (mDevList == null || mDevList.size() <= 0) {
                            return;
                        }
                        BluetoothDevice dev = mDevList.get(i);
                        if (dev != null) {
                            // The row view is passed along so the connection timeout can make it
                            // clickable again.
                            connectDevice(dev,deviceLv);
                        }
                    }

                }
            });
            return contentView;
        }

    }

    private void showDevList(BluetoothDevice bt) {
        if (!judegHas(bt)) {
            if (bt.getName().contains("BT_LED")) {

                mDevList.add(bt);
            }
        }
        if (mDevAdapter == null) {
            mDevAdapter = new DevAdapter();
            mIdListview.setAdapter(mDevAdapter);
        } else {
            mDevAdapter.notifyDataSetChanged();
        }
    }

    private boolean judegHas(BluetoothDevice bt) {
        if (mDevList.size() == 0) {
            return false;
        }

        for (BluetoothDevice blu : mDevList) {
            if (blu.getAddress().equals(bt.getAddress())) {
                return true;
            }
        }
        return false;


    }

    /**
     * 连接设备
     */
    public void connectDevice(BluetoothDevice dev,View bt) {
        DataUtil.mDev = dev;
        DataUtil.mDevName = dev.getName();
        DataUtil.mDevMac = dev.getAddress();
        dialog.show();
        // Reset for each attempt so that attempt's first DATA state, and not an earlier one,
        // triggers navigation.
        mJumpFlag = false;
        if (DataUtil.mDev != null) {
            EventBus.getDefault().post(DataUtil.mDev);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mJumpFlag) {
                    bt.setClickable(true);
                    hideLoading();
                    ToastUtil.ToastMessage(DeviceActivity.this, getString(R.string.ljcs));
                }
            }
        }, 10000);
    }

    /**
     * 连接蓝牙低功耗设备
     */
    public void connectBleDevice(String mac, String secretkey) {

        // Connects with 6000, the MAC and the secret key; success opens MainActivity, failure
        // shows a toast, and a later disconnect shows a different toast.
        mBleDeviceController.connect(6000, mac, secretkey, new ConnectCallback() {
            @Override
            public void onConnSuccess() {
                hideLoading();
                JumpActivityUtils.JumpToActivity(DeviceActivity.this,MainActivity.class,false);
            }

            @Override
            public void onConnFailed() {
                hideLoading();
                MyToast.show(DeviceActivity.this, getResources().getString(R.string.ip09));
            }

            @Override
            public void onDisConn() {
                MyToast.show(DeviceActivity.this, getResources().getString(R.string.ip10));
            }
        });
    }

    /**
     * Runs on the main thread while registered between onStart and onStop. Only DATA states
     * matter: each one hides both loading dialogs and is stored as DataUtil.firstState, but only
     * the first one after connectDevice opens MainActivity, because mJumpFlag becomes true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DevStateBean bean) {

        LogUtil.d(SEA, new Gson().toJson(bean));

        if (bean.getType().equals(DevStateBean.Type.DATA)) {
            LmiotDialog.hidden();
            DataUtil.firstState = bean;
            hideLoading();
            if (!mJumpFlag) {
                mJumpFlag = true;
                JumpActivityUtils.JumpToActivity(DeviceActivity.this,MainActivity.class,false);
            }
        }

    }


    private void resetData() {
        mDevList = new ArrayList<BluetoothDevice>();
        mDevAdapter = null;
    }

    //权限申请
    private void requestPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Acp.getInstance(this).request(new AcpOptions.Builder()
                            .setPermissions(
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.BLUETOOTH,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                            .setDeniedMessage(getResources().getString(R.string.DEF_DENIED_MESSAGE))
                            .setDeniedCloseBtn(getResources().getString(R.string.DEF_DENIED_CLOSE_BTN_TEXT))
                            .setDeniedSettingBtn(getResources().getString(R.string.DEF_DENIED_SETTINGS_BTN_TEXT))
                            .setRationalMessage(getResources().getString(R.string.DEF_RATIONAL_MESSAGE))
                            .setRationalBtn(getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT)).build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            initTuye();
                            scanDevices();

                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            if (permissions != null && permissions.size() > 0) {
                                for (int i=0;i<permissions.size();i++){
                                    ToastUtil.ToastMessage(DeviceActivity.this, "缺少必要权限" + permissions.get(i) + Build.VERSION.SDK_INT);
                                }
                            }
                        }
                    });
        } else {
            Acp.getInstance(this).request(new AcpOptions.Builder()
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
                            .setRationalBtn(getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT)).build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            initTuye();
                            scanDevices();

                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                        }
                    });
        }
    }


    /**
     * Dismisses the loading dialog only while it is showing and the activity is neither finishing
     * nor destroyed, so callbacks that arrive after the screen closes do nothing.
     */
    private void hideLoading() {
        if (dialog != null && dialog.isShowing() && isValidActivity()) {
            dialog.dismiss();
        }
    }

    private boolean isValidActivity() {
        return !isDestroyed() && !isFinishing();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // EventBus refuses a second registration of the same subscriber, so registration happens
        // only when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the Bluetooth enable request made after login in initTuye; once the user turns
        // Bluetooth on, the room list is requested.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ThingUtil.getRoomList();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only when returning from a stopped state, not on first creation, where initTuye
        // already registered these listeners.
        setHubListening();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the registration in onStart, so no device states are handled while the screen
        // is not visible.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pollThread != null) {
            // Ends the poll loop; without this the thread would keep posting to a handler of a
            // destroyed activity.
            pollThread.interrupt();
        }
        // The static dialogs are cleared only when this instance owns them, so a newer
        // DeviceActivity that already replaced them in its onCreate keeps its own dialogs.
        if (groupDialog != null && groupDialog.getOwnerActivity() == this) {
            groupDialog = null;
            group_name = null;
        }
        if (deviceDialog != null && deviceDialog.getOwnerActivity() == this) {
            deviceDialog = null;
            device_name = null;
        }
    }

    private void initAddGroupDialog(){
        addGroupDialog = new Dialog(this, R.style.my_dialog);
        addGroupDialog.setContentView(R.layout.add_device_dialog);
        EditText groupNameEdit =(EditText) addGroupDialog.findViewById(R.id.group_name) ;

        TextView cancelBtn = (TextView) addGroupDialog.findViewById(R.id.cancel);
        TextView okBtn = (TextView) addGroupDialog.findViewById(R.id.ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(DeviceActivity.this);
                addGroupDialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(DeviceActivity.this);
                addGroupDialog.dismiss();
                // The name is trimmed, so input of only spaces counts as empty and shows the
                // prompt toast instead.
                String groupName = groupNameEdit.getText().toString().trim();
                if (groupName!=null&&!"".equals(groupName)){
                    dialog.show();
                }else {
                    Toast.makeText(DeviceActivity.this,"请输入群组名\ufffd?",Toast.LENGTH_SHORT).show();
                }

            }
        });
        addGroupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });

    }

    private void showAddDeviceDialog(){
        addGroupDialog.show();
        addGroupDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5,
                getWindowManager().getDefaultDisplay().getHeight() / 5);
    }
    private LinearLayout addGroupLv ;

    /**
     * Static so the static showGroupDialog and showDeviceDialog can open them without an activity
     * reference; they hold the dialogs of the most recently created instance.
     */
    public static Dialog groupDialog;
    public static Dialog deviceDialog;
    static TextView group_name;
    static TextView device_name;
    /**
     * Builds the group bottom sheet. Control opens the lamp screen, manager opens the group device
     * list, rename opens the rename dialog and dismiss asks for confirmation; all of them act on
     * ThingUtil.mGroupBean, set by whoever opens the sheet.
     */
    private void initGroupDialog() {
        groupDialog = new Dialog(this, R.style.DialogTheme);
        // The owner is recorded so onDestroy can tell whether these static dialogs belong to this
        // instance.
        groupDialog.setOwnerActivity(this);
        View view = View.inflate(this, R.layout.group_dialog, null);
        groupDialog.setContentView(view);
        group_name = (TextView) groupDialog.findViewById(R.id.group_name);
        groupDialog.findViewById(R.id.control).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                groupDialog.dismiss();
                Intent intent = new Intent(DeviceActivity.this, LedActivity.class);
                startActivity(intent);//跳转到app灯控界面
            }
        });
        groupDialog.findViewById(R.id.manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                groupDialog.dismiss();
                startActivity(new Intent(DeviceActivity.this, GroupDeviceActivity.class));
            }
        });
        groupDialog.findViewById(R.id.rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                groupDialog.dismiss();
                showGroupRenameDialog();

            }

        });
        groupDialog.findViewById(R.id.dismissGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                groupDialog.dismiss();
                hintDialog.show();
                // The confirmation is sized to 3/5 of the display width and 1/4 of its height; on
                // a 1080 x 2400 display that is 648 x 600.
                hintDialog.getWindow().setLayout(DeviceActivity.this.getWindowManager().getDefaultDisplay().getWidth() * 3 / 5,
                        DeviceActivity.this.getWindowManager().getDefaultDisplay().getHeight() / 4);

            }

        });
        groupDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                groupDialog.dismiss();
            }
        });
    }


    /**
     * Builds the single-device bottom sheet for ThingUtil.deviceBean: control, rename, remove with
     * confirmation, and cancel.
     */
    private void initDeviceDialog() {
        deviceDialog = new Dialog(this, R.style.DialogTheme);
        deviceDialog.setOwnerActivity(this);
        View view = View.inflate(this, R.layout.device_dialog, null);
        deviceDialog.setContentView(view);
        device_name = (TextView) deviceDialog.findViewById(R.id.devce_name);
        deviceDialog.findViewById(R.id.control).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                // The sheet stays open and a toast is shown when no device is selected or it is
                // not locally online, matching the rule used by the mesh device list.
                if (ThingUtil.deviceBean==null||!ThingUtil.deviceBean.getIsLocalOnline()){
                    Toast.makeText(DeviceActivity.this,R.string.ip10,Toast.LENGTH_SHORT).show();
                    return;
                }
                deviceDialog.dismiss();
                Intent intent = new Intent(DeviceActivity.this, ControlCenterActivity.class);
                startActivity(intent);
            }
        });
        deviceDialog.findViewById(R.id.rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                deviceDialog.dismiss();
                showDeviceRenameDialog();
            }

        });
        deviceDialog.findViewById(R.id.removeDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                deviceDialog.dismiss();
                hintDialog1.show();
                hintDialog1.getWindow().setLayout(DeviceActivity.this.getWindowManager().getDefaultDisplay().getWidth() * 3 / 5,
                        DeviceActivity.this.getWindowManager().getDefaultDisplay().getHeight() / 4);
            }

        });
        deviceDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                deviceDialog.dismiss();
            }
        });
    }

    /**
     * Static entry point: needs ThingUtil.mGroupBean set and initGroupDialog already run. The
     * title reads name(count + num), for example a group of 3 gives "Kitchen(3" + num + ")". The
     * control entry is hidden for an empty group, matching the group list's click rule, and the
     * sheet opens at the bottom with full width.
     */
    public static void showGroupDialog(){
        Log.v("groupBeanListSize",""+ThingUtil.mGroupBean.getDeviceBeans().size());
        group_name.setText(ThingUtil.mGroupBean.getName() + "(" + ThingUtil.mGroupBean.getDeviceBeans().size() + num + ")");
        if (ThingUtil.mGroupBean.getDeviceBeans().size()>0){
            groupDialog.findViewById(R.id.control).setVisibility(View.VISIBLE);
        }else {
            groupDialog.findViewById(R.id.control).setVisibility(View.GONE);
        }
        Window window = groupDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        groupDialog.show();
    }

    /**
     * Static entry point: needs ThingUtil.deviceBean set; the title view is looked up inside
     * deviceDialog each time instead of using device_name.
     */
    public static void showDeviceDialog(){
        ((TextView) deviceDialog.findViewById(R.id.devce_name)).setText(ThingUtil.deviceBean.getName());
        Window window = deviceDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        deviceDialog.show();
    }

    /**
     * Reuses the add_device_dialog layout for renaming the selected group. OK trims the input,
     * shows the loading dialog and calls ThingUtil.renameGroup, whose listener hides it; empty
     * input only shows a toast.
     */
    private void initGroupRenameDialog(){
        groupRenameDialog = new Dialog(this, R.style.my_dialog3);
        groupRenameDialog.setContentView(R.layout.add_device_dialog);
        groupNameEdit =(EditText) groupRenameDialog.findViewById(R.id.group_name) ;

        TextView cancelBtn = (TextView) groupRenameDialog.findViewById(R.id.cancel);
        TextView okBtn = (TextView) groupRenameDialog.findViewById(R.id.ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupRenameDialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(DeviceActivity.this);
                groupRenameDialog.dismiss();
                String groupName = groupNameEdit.getText().toString().trim();
                if (groupName!=null&&!"".equals(groupName)){
                    dialog.show();
                    ThingUtil.renameGroup(groupName);
                }else {
                    Toast.makeText(DeviceActivity.this,R.string.gnull,Toast.LENGTH_SHORT).show();
                }

            }
        });
        groupRenameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });

    }

    private void showGroupRenameDialog(){
        // Prefilled with the group's current name, then sized to 3/5 of the display width and 1/5
        // of its height.
        groupNameEdit.setText(ThingUtil.mGroupBean.getName());
        groupRenameDialog.show();
        groupRenameDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5,
                getWindowManager().getDefaultDisplay().getHeight() / 5);
    }

    /**
     * Renames the selected mesh device through ThingUtil.renameDevice; the RenameDeviceListening
     * from initTuye hides the loading dialog afterwards.
     */
    private void initDeviceRenameDialog(){
        deviceRenameDialog = new Dialog(this, R.style.my_dialog3);
        deviceRenameDialog.setContentView(R.layout.rename_device_dialog);
        deviceNameEdit =(EditText) deviceRenameDialog.findViewById(R.id.device_name) ;

        TextView cancelBtn = (TextView) deviceRenameDialog.findViewById(R.id.cancel);
        TextView okBtn = (TextView) deviceRenameDialog.findViewById(R.id.ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceRenameDialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(DeviceActivity.this);
                deviceRenameDialog.dismiss();
                String dName = deviceNameEdit.getText().toString().trim();
                if (dName!=null&&!"".equals(dName)){
                    dialog.show();
                    ThingUtil.renameDevice(dName);
                }else {
                    Toast.makeText(DeviceActivity.this,R.string.dnull,Toast.LENGTH_SHORT).show();
                }

            }
        });
        deviceRenameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });

    }

    private void showDeviceRenameDialog(){
        // Needs ThingUtil.deviceBean set, since its current name fills the field.
        deviceNameEdit.setText(ThingUtil.deviceBean.getName());
        deviceRenameDialog.show();
        deviceRenameDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5,
                getWindowManager().getDefaultDisplay().getHeight() / 5);
    }

    /**
     * Local rename for a scanned Bluetooth device: the new name is saved through DataUtil under
     * the MAC in key and the list is refreshed to show it; no network call is made and no loading
     * dialog appears.
     */
    private void initDeviceRenameDialogOld(){
        deviceRenameDialogOld = new Dialog(this, R.style.my_dialog3);
        deviceRenameDialogOld.setContentView(R.layout.rename_device_dialog);
        deviceNameEditOld =(EditText) deviceRenameDialogOld.findViewById(R.id.device_name) ;

        TextView cancelBtn = (TextView) deviceRenameDialogOld.findViewById(R.id.cancel);
        TextView okBtn = (TextView) deviceRenameDialogOld.findViewById(R.id.ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceRenameDialogOld.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(DeviceActivity.this);
                deviceRenameDialogOld.dismiss();
                String dName = deviceNameEditOld.getText().toString().trim();
                if (dName!=null&&!"".equals(dName)){
                    DataUtil.setDeviceName(DeviceActivity.this,key,dName);
                    mDevAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(DeviceActivity.this,R.string.dnull,Toast.LENGTH_SHORT).show();
                }

            }
        });
        deviceRenameDialogOld.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });

    }

    private void showDeviceRenameDialogOld(String key){
        // The key must be stored before the dialog can be confirmed, because the OK handler saves
        // under it.
        this.key = key;
        deviceNameEditOld.setText(DataUtil.getDeviceName(this,key));
        deviceRenameDialogOld.show();
        deviceRenameDialogOld.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5,
                getWindowManager().getDefaultDisplay().getHeight() / 5);
    }

    /**
     * Bottom sheet for a scanned Bluetooth device held in deviceCurrent: connect, local rename, or
     * cancel.
     */
    private void initDeviceDialogOld(){
        deviceDialogOld = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.device_dialog_old, null);
        deviceDialogOld.setContentView(view);
        // Runs after initDeviceDialog in onCreate, so the static device_name ends up pointing at
        // this sheet's title; showDeviceDialogOld relies on that, while showDeviceDialog looks up
        // its own title.
        device_name = (TextView) deviceDialogOld.findViewById(R.id.devce_name);
        TextView connect = (TextView) deviceDialogOld.findViewById(R.id.connect);
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                deviceDialogOld.dismiss();
                // The connect entry itself is passed as the view that the connection timeout makes
                // clickable again.
                connectDevice(deviceCurrent,connect);
            }
        });
        deviceDialogOld.findViewById(R.id.rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                deviceDialogOld.dismiss();
                showDeviceRenameDialogOld(deviceCurrent.getAddress());
            }

        });
        deviceDialogOld.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                deviceDialogOld.dismiss();
            }
        });
    }

    public void showDeviceDialogOld(){
        // Needs deviceCurrent set; the DevAdapter button sets it just before calling here.
        device_name.setText(DataUtil.getDeviceName(this,deviceCurrent.getAddress()));
        Window window = deviceDialogOld.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        deviceDialogOld.show();
    }


    /**
     * Offers to go to LoginActivity; cancel only closes the dialog.
     */
    private void initToLoginDialog(){
        loginDialog = new Dialog(this, R.style.my_dialog3);
        loginDialog.setContentView(R.layout.to_login_dialog);

        TextView cancelBtn = (TextView) loginDialog.findViewById(R.id.cancel);
        TextView okBtn = (TextView) loginDialog.findViewById(R.id.ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.vibrate(DeviceActivity.this);
                loginDialog.dismiss();
                startActivity(new Intent(DeviceActivity.this, LoginActivity.class));
            }
        });
        deviceRenameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });

    }

    private void showToLoginDialog(){
        loginDialog.show();
        loginDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5,
                getWindowManager().getDefaultDisplay().getHeight() / 5);
    }

    /**
     * Update prompt: OK starts UpdateService with the app name from appUpdate and a download
     * address made by appending its update path to a fixed prefix.
     */
    private void initAppUpdateDialog() {
        appUpdateDialog = new Dialog(this, R.style.my_dialog);
        appUpdateDialog.setContentView(R.layout.app_update_dialog);
        TextView cancelBtn = (TextView) appUpdateDialog.findViewById(R.id.cancel);
        TextView okBtn = (TextView) appUpdateDialog.findViewById(R.id.ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                appUpdateDialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(DeviceActivity.this);
                appUpdateDialog.dismiss();
                startUpdateService(DeviceActivity.this, appUpdate.getAppName(),"https://www.vendor.example/?jet_download="+ appUpdate.getUpdateUrl());
            }
        });
        appUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });

    }

    /**
     * Sized to 3/5 of the display width and 1/5 of its height after showing, once its window
     * exists.
     */
    private void showAppupdateDialog() {
        appUpdateDialog.show();
        appUpdateDialog.getWindow().setLayout(getWindowManager().getDefaultDisplay().getWidth() * 3 / 5,
                getWindowManager().getDefaultDisplay().getHeight() / 5);
    }
}
