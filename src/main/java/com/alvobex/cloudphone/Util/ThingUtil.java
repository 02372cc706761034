/*
 * Wraps the smart-home SDK's Bluetooth mesh features in static methods and fields that the whole
 * app shares. init logs in with the device's Android ID. getRoomList then picks or creates a home,
 * getSigMesh picks or creates a mesh, and initTuyaBlueMeshDevice opens that mesh, scans and
 * connects. Results arrive only through SDK callbacks, which update the static lists and ids and
 * then notify the single listener registered for that event. Commands are JSON objects with one
 * value under key "101", sent to the selected device or multicast to the selected group, and
 * reports under that key flow back to mGetDataListening.
 */
package com.alvobex.cloudphone.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alvobex.cloudphone.Bean.Device;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.View.CustomDialog;
import com.calverex.sdk.os.ThingOSMesh;
import com.calverex.smart.android.blemesh.ISigMeshControl;
import com.calverex.smart.android.blemesh.api.IThingBlueMeshActivatorListener;
import com.calverex.smart.android.blemesh.api.IThingBlueMeshDevice;
import com.calverex.smart.android.blemesh.api.IThingBlueMeshSearch;
import com.calverex.smart.android.blemesh.api.IThingBlueMeshSearchListener;
import com.calverex.smart.android.blemesh.bean.SearchDeviceBean;
import com.calverex.smart.android.blemesh.bean.SigMeshConfiguration;
import com.calverex.smart.android.blemesh.builder.SearchBuilder;
import com.calverex.smart.android.blemesh.builder.ThingSigMeshActivatorBuilder;
import com.calverex.smart.android.user.api.ILoginCallback;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.ConfigProductInfoBean;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingGroup;
import com.calverex.smart.sdk.api.bluemesh.IAddGroupCallback;
import com.calverex.smart.sdk.api.bluemesh.IMeshDevListener;
import com.calverex.smart.sdk.api.bluemesh.IThingBlueMeshActivator;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.SigMeshBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class ThingUtil {
    public static List<Device> devices = new ArrayList<>();
    /**
     * Set by init and used for the toasts shown by the remove, group and rename callbacks, so init
     * must run before those methods.
     */
    static Context mContext;
    //涂鸦初始化参数用于连接蓝牙Mesh组网设备
    public static DeviceBean deviceBean = null;
    /**
     * Holds the most recent worker thread started by addGroup; a later addGroup replaces the
     * reference without stopping the earlier thread.
     */
    static Thread thread;
    /**
     * The mesh in use, set by getSigMesh or createSigMesh; startClient and removeMeshSubDev read
     * it, so they need it to be non-null.
     */
    public static SigMeshBean sigMeshBean = null;
    /**
     * Id of that mesh, kept alongside it. initTuyaBlueMeshDevice, sendExDps and the online-mode
     * setup open mesh instances from this string, so an empty value means no mesh has been chosen
     * yet.
     */
    public static String MeshId = "";
    public static String nodeId = "";
    public static String category = "";
    public static String devId = "";
    /**
     * Home id taken from the first home returned by getRoomList; 0 means none is known yet, and
     * getHomeDetail does nothing while it is 0.
     */
    public static long homeId = 0;
    /**
     * Replaced wholesale by each successful getHomeDetail, so a list a listener received earlier
     * keeps its old contents.
     */
    public static List<GroupBean> groupBeanList = new ArrayList<>();
    //搜索到的设备集合
    public static IThingBlueMeshSearch mMeshSearch = null;
    /**
     * Devices found by the current scan, at most one per MAC address; searchDevice swaps in a
     * fresh list and getDeviceInfo appends to it.
     */
    static List<SearchDeviceBean> SearchDeviceBeanList = new ArrayList<>();
    /**
     * Mesh device handle created by initTuyaBlueMeshDevice; publishing, group creation and local
     * status queries call through it, so the mesh must be opened first.
     */
    static IThingBlueMeshDevice mTuyaBlueMeshDevice;
    /**
     * Replaced by getHomeDetail with the home's device list; the device listener receives this
     * same list object.
     */
    public static List<DeviceBean> deviceBeanList = new ArrayList<>();
    /**
     * MAC addresses already added to SearchDeviceBeanList, used only to drop repeat scan results.
     */
    static List<String> macAddressList = new ArrayList<>();
    /**
     * Current provisioning session; subDevBean sets it and its onFinish clears it.
     */
    public static IThingBlueMeshActivator iThingBlueMeshActivator = null;
    /**
     * 当前分组
     */
    public static IThingGroup mGroup;


    /**
     * Group targeted by publishDpsDevice; when it is set and holds at least one device, every
     * command is also multicast to the group's local id.
     */
    public static GroupBean mGroupBean;
    /**
     * Id of the group that dismissGroup, addDevice, removeDevice and renameGroup act on; callers
     * set it before calling them.
     */
    public static long groupId;
    /**
     * Time in milliseconds of the last click accepted by isFastDoubleClick, isDoubleClick or
     * isDoubleClick1; all three share it.
     */
    private static long lastClickTime;
    //连接SDK登录监听器声明与设置
    public interface LoginListening {
        /**
         * Called after loginOrRegisterWithUid succeeds in init, before the success toast.
         */
        void loginSuccess();
    }

    /**
     * Each listener field holds one listener. A setter replaces the previous one, and setting null
     * stops notifications for that event, since every call site checks for null.
     */
    public static LoginListening mLoginListening = null;

    public static void setLoginListening(LoginListening listening) {
        mLoginListening = listening;
    }

    //子设备连接监听器声明与设置
    public interface SubDevBeanListening {
        /**
         * Receives the MAC address the activator reports for a device that joined; subDevBeanFail
         * gets the MAC of one that failed, and subDevBeanFinish fires when the session ends.
         */
        void subDevBeanSuccess(String id);

        void subDevBeanFail(String id);

        void subDevBeanFinish();
    }

    public static SubDevBeanListening mSubDevBeanListening = null;

    public static void setSubDevBeanListening(SubDevBeanListening listening) {
        mSubDevBeanListening = listening;
    }
    //添加分组监听器声明与设置
    public interface AddGroupListening {
        void success();
        void fail();

    }

    public static AddGroupListening mAddGroupListening = null;

    public static void setAddGroupListening(AddGroupListening listening) {
        mAddGroupListening = listening;
    }

    //分组移除设备监听器声明与设置
    public interface RemoveGroupDeviceListening {
        void success();
        void fail();

    }

    public static RemoveGroupDeviceListening mRemoveGroupDeviceListening = null;

    public static void setRemoveGroupDeviceListening(RemoveGroupDeviceListening listening) {
        mRemoveGroupDeviceListening = listening;
    }

    //删除分组监听器声明与设置
    public interface DismissGroupListening {
        void success();
        void fail();

    }

    public static DismissGroupListening mDismissGroupListening = null;

    public static void setDismissGroupListening(DismissGroupListening listening) {
        mDismissGroupListening = listening;
    }

    //重命名分组监听器声明与设置
    public interface RenameGroupListening {
        void success();
        void fail();

    }

    public static RenameGroupListening mRenameGroupListening = null;

    public static void setRenameGroupListening(RenameGroupListening listening) {
        mRenameGroupListening = listening;
    }


    //搜到新设备监听器声明与设置
    public interface SearchDeviceBeanListening {
        /**
         * Receives the whole accumulated scan list each time a product lookup succeeds, not just
         * the newly found device.
         */
        void getSearchDeviceBean(List<SearchDeviceBean> bean);
    }

    public static SearchDeviceBeanListening mSearchDeviceBeanListening = null;

    public static void setSearchDeviceBeanListening(SearchDeviceBeanListening listening) {
        mSearchDeviceBeanListening = listening;
    }

    //设备信息监听器声明与设置
    public interface DeviceBeanListening {
        /**
         * Receives the device list from getHomeDetail, delivered 50 ms after the group list.
         */
        void getDeviceBean(List<DeviceBean> bean);
    }

    public static DeviceBeanListening mDeviceBeanListening = null;

    public static void setDeviceBeanListening(DeviceBeanListening listening) {
        mDeviceBeanListening = listening;
    }
    //分组信息监听器声明与设置
    public interface GroupBeanListening {
        /**
         * Receives groupBeanList directly inside each successful getHomeDetail callback.
         */
        void getGroupBean(List<GroupBean> bean);
    }

    public static GroupBeanListening mGroupBeanListening = null;

    public static void setGroupBeanListening(GroupBeanListening listening) {
        mGroupBeanListening = listening;
    }

    //分组控制信息监听器声明与设置
    public interface GetDataListening {
        /**
         * Receives the mesh local id of the reporting node and the string found under key "101" in
         * its data-point update.
         */
        void getData(String localId, String dp);
    }

    public static GetDataListening mGetDataListening = null;

    public static void setGetDataListening(GetDataListening listening) {
        mGetDataListening = listening;
    }

    /** Clears the data listener only while it is still the given one, so a screen closing after another took over leaves that one in place. */
    public static void removeGetDataListening(GetDataListening listening) {
        if (mGetDataListening == listening) {
            mGetDataListening = null;
        }
    }


    //添加设备监听器声明与设置
    public interface AddGroupDeviceListening {
        void success();
        void fail();

    }

    public static AddGroupDeviceListening mAddGroupDeviceListening = null;

    public static void setAddGroupDeviceListening(AddGroupDeviceListening listening) {
        mAddGroupDeviceListening = listening;
    }

    //删除设备设备监听器声明与设置
    public interface RemoveDeviceListening {
        void success();
        void fail();

    }

    public static RemoveDeviceListening mRemoveDeviceListening = null;

    public static void setRemoveDeviceListening(RemoveDeviceListening listening) {
        mRemoveDeviceListening = listening;
    }


    //重命名设备设备监听器声明与设置
    public interface RenameDeviceListening {
        void success();
        void fail();

    }

    public static RenameDeviceListening mRenameDeviceListening = null;

    public static void setmRenameDeviceListening(RenameDeviceListening listening) {
        mRenameDeviceListening = listening;
    }


    /**
     * Created in init on the calling thread, so init must run on a thread with a Looper, normally
     * the main thread. power, SyncStatus and getHomeDetail post to it and throw while it is still
     * null.
     */
    static Handler mHandler = null;

    //初始化工具，连接涂鸦SDK并创建Mesh组
    public static void init(Context context) {
        mHandler = new Handler();
        mContext = context;
        // Maps the locale's country to the first field of a matching R.array.CountryCodes entry.
        // Each entry is split on commas, field 1 is compared with the country and field 0 is
        // taken; with no match the default "86" stays. For example, an entry "49,DE" under a
        // German locale yields "49". Every entry needs at least one comma, or str[1] throws.
        String countryCode = Locale.getDefault().getCountry();
        String[] string = context.getResources().getStringArray(R.array.CountryCodes);
        String uuid = "86";
        for (int i = 0; i < string.length; i++) {
            String[] str = string[i].split(",");
            if (str[1].trim().equals(countryCode.trim())) {
                uuid = str[0];
                break;
            }
        }
        // The Android ID serves as the account uid and is stored through DataUtil; if it is null
        // no login is attempted and mLoginListening is never called.
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            DataUtil.setUuId(context, androidId);
            // The first argument is the value picked from the country table. Errors are only shown
            // as a toast with code and message joined, and no listener hears of them.
            ThingHomeSdk.getUserInstance().loginOrRegisterWithUid(uuid, androidId, "123456", new ILoginCallback() {
                @Override
                public void onSuccess(User user) {
                    if (mLoginListening != null) {
                        mLoginListening.loginSuccess();
                    }
                    Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String code, String error) {
                    Toast.makeText(context, code + error, Toast.LENGTH_SHORT).show();
                }
            });
        }


    }
    /**
     * True from the moment power posts sendCommandRunnable1 until that runnable finishes, so calls
     * in between post nothing.
     */
    private static boolean isRunning = false;
    /**
     * Runs on mHandler 200 ms after being posted; power1 reads InstructData when it runs, so the
     * values sent are the latest ones rather than those present when power was called.
     */
    private static Runnable sendCommandRunnable1 = new Runnable() {
        @Override
        public void run() {
            power1();
            power();
            isRunning=false;
        }
    };
    //同步灯光参数
    public static void power(){
        // Coalesces bursts of calls into one send. Example: calls at 0, 50 and 150 ms post one
        // runnable at 0 ms; it runs at 200 ms and sends whatever fx and powerflag hold then, and
        // isRunning is cleared only after that.
        if (!isRunning) {
            isRunning = true;
            mHandler.postDelayed(sendCommandRunnable1, 200);
        }
    }
    public static void power1(){
        // Writes the last two bytes of InstructData.power in place before sending. The last byte
        // copies fx when fx is 0, 1 or 2, and any other fx leaves it unchanged; the byte before it
        // is 1 only when powerflag is 1, otherwise 0.
        if (InstructData.fx==1) {
            InstructData.power[InstructData.power.length-1]=1;
        } else if (InstructData.fx==0){
            InstructData.power[InstructData.power.length-1]=0;
        }else if (InstructData.fx==2){
            InstructData.power[InstructData.power.length-1]=2;
        }
        if (InstructData.powerflag==1) {
            InstructData.power[InstructData.power.length-2]=(byte)1;
        } else {
            InstructData.power[InstructData.power.length-2]=0;
        }
        // byteToString turns the array into the string that publishDpsDevice wraps under key
        // "101".
        publishDpsDevice(InstructData.byteToString(InstructData.power));
    }
    //发送开关数据
    public static void SyncStatus() {
        // Both runnables fall due at the same time on the same handler, which runs equal-time
        // messages in posting order, so SyncStatus is published before SyncSw.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                publishDpsDevice(InstructData.byteToString(InstructData.SyncStatus));
            }
        }, 200);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                publishDpsDevice(InstructData.byteToString(InstructData.SyncSw));
            }
        }, 200);
    }
    /**
     * Publishes only InstructData.SyncStatus, with the same 200 ms delay as the first half of
     * SyncStatus.
     */
    public static void SyncStatus1() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                publishDpsDevice(InstructData.byteToString(InstructData.SyncStatus));
            }
        }, 200);
    }
    //创建家
    public static void createRoom() {
        // Creates a home with one room and fixed names. On success it calls getRoomList again,
        // which now finds the home and carries setup on; a failure is only logged and setup stops
        // there.
        List<String> roomNames = new ArrayList<>();
        roomNames.add("room1");
        ThingHomeSdk.getHomeManagerInstance().createHome("MyHome", 0, 0, "GVMLED", roomNames, new IThingHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                getRoomList();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                Log.v("createRoomerrorCode:", errorCode + "," + errorMsg);
            }
        });
    }
    //获取家
    public static void getRoomList() {
        // Starts the chain of home, then mesh, then device handle; each step starts the next one
        // from its success callback, so nothing later is ready until those callbacks have run.
        Log.v("deviceactivity", "4");
        ThingHomeSdk.getHomeManagerInstance().queryHomeList(new IThingGetHomeListCallback() {
            // Only the first home is used. When there is none, createRoom is called, and its
            // success queries the list again. A failed query is only logged.
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                Log.v("homeBeans", "" + homeBeans.toString());
                if (homeBeans.size() > 0) {
                    homeId = homeBeans.get(0).getHomeId();
                    Log.v("homeId", homeId + "");
                    getSigMesh(homeId);
                } else {
                    createRoom();
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                Log.v("getRoomListerrorCode:", errorCode + "," + error);
            }
        });
    }

    //创建Mesh
    public static void createSigMesh(long homeId) {
        // Creates a new mesh in the given home, stores it and its id, then opens it with
        // initTuyaBlueMeshDevice; on error nothing further runs.
        ThingHomeSdk.newHomeInstance(homeId).createSigMesh(new IThingResultCallback<SigMeshBean>() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                Log.v("errorMsg", errorMsg);
            }

            @Override
            public void onSuccess(SigMeshBean bean) {
                Log.v("sigMeshBean", bean.toString() + "");
                MeshId = bean.getMeshId();
                sigMeshBean = bean;
                initTuyaBlueMeshDevice();
            }
        });
    }

    //初始化插座设备用以控制设备
    public static void initTuyaBlueMeshDevice() {
        // Any open mesh connection is torn down first and a fresh handle is made for MeshId. The
        // listener is registered before the refresh, scan and connect start, and the online mode
        // is set afterwards.
        Log.v("initTuyaBlueMeshDevice", MeshId);
        ThingHomeSdk.getThingBlueMeshClient().destroyMesh();
        mTuyaBlueMeshDevice = ThingHomeSdk.newSigMeshDeviceInstance(MeshId);
        mTuyaBlueMeshDevice.registerMeshDevListener(new IMeshDevListener() {
            @Override
            public void onDpUpdate(String localId, String dpStr, boolean isOffLineStatus) {
                Log.v("nodeId", ",nodeId" + localId);
                Log.v("onDpUpdate", ",dps" + dpStr);
                // Null or empty data-point strings are ignored. Otherwise the JSON is parsed, and
                // only key "101" is forwarded together with the reporting node's local id.
                if (dpStr == null || "".equals(dpStr)) {
                } else {
                    JSONObject devDps = JSONObject.parseObject(dpStr);
                    if (devDps != null && devDps.containsKey(PCC)) {
                        String status = devDps.getString(PCC);
                        if (mGetDataListening != null) {
                            mGetDataListening.getData(localId, status);
                        }
                    }
                }
            }

            @Override
            public void onStatusChanged(List<String> meshId, List<String> offline, String online) {
                Log.v("onStatusChanged", "" + meshId);
                Log.v("onStatusChanged", "" + offline);
                // Online and offline changes, device info changes and removals all trigger a full
                // getHomeDetail refresh, which in turn notifies the group and device listeners.
                getHomeDetail();
            }

            @Override
            public void onNetworkStatusChanged(String nodeId, boolean status) {
                Log.v("onNetworkStatusChanged", nodeId + "," + status);
            }

            @Override
            public void onRawDataUpdate(byte[] eventData) {
                Log.v("bytes", eventData + "");
            }

            @Override
            public void onDevInfoUpdate(String nodeId) {
                getHomeDetail();
            }

            @Override
            public void onRemoved(String nodeId) {
                getHomeDetail();
            }
        });
        getHomeDetail();
        searchDevice(sigMeshBean);
        startClient();
        // RESPONSE_ONLINE is applied only when both the control and its configuration exist; a
        // missing control also skips the local online query below.
        SigMeshConfiguration.OnlineMode onLineMode = SigMeshConfiguration.OnlineMode.RESPONSE_ONLINE;
        //响应在线模式设置
        ISigMeshControl control = ThingOSMesh.getSigMeshControl(MeshId);
        if (control != null) {
            SigMeshConfiguration configuration = control.getSigMeshConfiguration();
            if (configuration != null) {
                configuration.setOnlineMode(onLineMode);
            }
        }
        //加载后查询
        if (control != null) {
            // Asks the mesh for the online state of all nodes; both results are ignored here.
            control.queryAllOnLineStatusByLocal(new IResultCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(String code, String error) {

                }
            });
        }
    }
    //获取Mesh
    public static void getSigMesh(long homeid) {
        // Uses the first mesh the SDK already knows and creates one only when that list is null or
        // empty.
        List<SigMeshBean> meshList = ThingHomeSdk.getSigMeshInstance().getSigMeshList();
        Log.v("meshList", (meshList == null ? 0 : meshList.size()) + "");
        if (meshList != null && meshList.size() > 0) {
            MeshId = meshList.get(0).getMeshId();
            sigMeshBean = meshList.get(0);
            initTuyaBlueMeshDevice();
        } else {
            // With no known mesh, a new one is created in the static homeId that getRoomList set.
            createSigMesh(homeId);
        }
    }

    //搜索设备
    public static void searchDevice(SigMeshBean sigMeshBean) {
        // Resets the scan results and the seen-MAC list, so each scan starts empty and listeners
        // see only devices from this run.
        macAddressList = new ArrayList();
        SearchDeviceBeanList = new ArrayList<>();
        IThingBlueMeshSearchListener searchListener = new IThingBlueMeshSearchListener() {
            @Override
            public void onSearched(SearchDeviceBean device) {
                Log.v("deviceBean", device.getDevice() + "");
                // Devices are not stored here. getDeviceInfo adds them only after their product
                // info comes back, so a failed lookup leaves a device out of the list.
                getDeviceInfo(device);
            }

            @Override
            public void onSearchFinish() {
                mMeshSearch.stopSearch();
                // Stops the active search when the scan ends; the collected list stays as it is
                // for a later subDevBean call.
                Log.v("onSearchFinish", SearchDeviceBeanList.size() + "");
            }
        };
        // Only advertisers of this single service UUID are reported; the timeout of 100 is passed
        // unchanged to the SDK builder.
        UUID[] uuids = new UUID[1];
        UUID id1 = UUID.fromString("00001827-0000-1000-8000-00805f9b34fb");
        uuids[0] = id1;
        SearchBuilder builder = new SearchBuilder().setServiceUUIDs(uuids).setTimeOut(100).setThingBlueMeshSearchListener(searchListener).build();
        mMeshSearch = ThingHomeSdk.getThingBlueMeshConfig().newThingBlueMeshSearch(builder);
        // The new search replaces mMeshSearch; stopScan and onSearchFinish stop whichever search
        // that field holds at the time.
        mMeshSearch.startSearch();

    }
    //停止搜素
    public static void stopScan(){
        // Does nothing before the first scan, while mMeshSearch is still null.
        if (mMeshSearch != null) {
            mMeshSearch.stopSearch();
        }
    }
    //子设备配网
    public static void subDevBean(List<SearchDeviceBean> beans, SigMeshBean sigMeshBean) {
        // Provisions the given scanned devices into the mesh under homeId. Each success or error
        // is forwarded with its MAC address, and onFinish notifies the listener, refreshes the
        // home, stops and clears the activator and reconnects through startClient.
        ThingSigMeshActivatorBuilder builder = new ThingSigMeshActivatorBuilder().setSearchDeviceBeans(beans).setSigMeshBean(sigMeshBean).setHomeId(homeId).setTimeOut(100).setThingBlueMeshActivatorListener(new IThingBlueMeshActivatorListener() {
            @Override
            public void onSuccess(String macAddress, DeviceBean deviceBean) {
                if (mSubDevBeanListening != null) {
                    mSubDevBeanListening.subDevBeanSuccess(macAddress);
                    // Logged only when a listener is set.
                    Log.v("onFinish", macAddress);
                }
            }

            @Override
            public void onFinish() {
                if (mSubDevBeanListening != null) {
                    mSubDevBeanListening.subDevBeanFinish();
                }
                //配网结束，刷新设备列表
                getHomeDetail();
                //结束配网。
                iThingBlueMeshActivator.stopActivator();
                iThingBlueMeshActivator = null;
                startClient();
            }

            @Override
            public void onError(String macAddress, String errorCode, String errorMsg) {
                Log.v("onFinish", "config mesh error" + errorCode + " " + errorMsg);
                if (mSubDevBeanListening != null) {
                    mSubDevBeanListening.subDevBeanFail(macAddress);
                }
            }
        });
        iThingBlueMeshActivator = ThingHomeSdk.getThingBlueMeshConfig().newSigActivator(builder);
        //startActivator后，设备会随机入网并进行绑定，请勿调用其他蓝牙动作。请勿对该行代码进行异步操作。
        iThingBlueMeshActivator.startActivator();
    }
    /**
     * Stops the current session without clearing iThingBlueMeshActivator or calling startClient;
     * those two steps happen only in the activator's onFinish.
     */
    public static void stopActivator(){
        if (iThingBlueMeshActivator != null){
            iThingBlueMeshActivator.stopActivator();
        }
    }
    /**
     * Connects to the mesh held in sigMeshBean; it runs after setup and again after provisioning
     * ends.
     */
    public static void startClient(){
        //开始连接MESH
        ThingHomeSdk.getThingSigMeshClient().startClient(sigMeshBean);
    }
    /**
     * Results arrive asynchronously. Both lists are replaced, the group listener is called at once
     * and the device listener 50 ms later through mHandler; that delayed runnable reads
     * deviceBeanList when it runs, so a second refresh finishing within 50 ms delivers the newer
     * list.
     */
    public static void getHomeDetail() {
        //获取家庭详情，刷新设备与分组列表
        if(homeId != 0){
            ThingHomeSdk.newHomeInstance(homeId).getHomeDetail(new IThingHomeResultCallback() {
                @Override
                public void onSuccess(HomeBean bean) {
                    deviceBeanList = bean.getDeviceList();
                    groupBeanList = bean.getGroupList();
                    Log.v("groupBeanList", groupBeanList.size() + "");
                    for (DeviceBean d : deviceBeanList) {
                        Log.v("deviceBeanList", ThingHomeSdk.getUserInstance().getUser().getUid() + "");;
                    }
                    if (mGroupBeanListening != null) {
                        mGroupBeanListening.getGroupBean(groupBeanList);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mDeviceBeanListening != null) {
                                mDeviceBeanListening.getDeviceBean(deviceBeanList);
                            }
                        }
                    }, 50);
                    if (groupBeanList.size() > 0) {
                        Log.v("groupBeanList", "" + groupBeanList.get(0).getId());
                        // 记录最大的分组localId，供新建分组使用
                        for (int i = 0; i < groupBeanList.size(); i++) {
                            // Keeps localId at the largest group local id seen so far, comparing
                            // the two after InstructData.hexadecimal16Conversion; addGroup derives
                            // the next id from it. localId is only ever raised here, so removing
                            // groups does not lower it.
                            if (Integer.parseInt(InstructData.hexadecimal16Conversion(groupBeanList.get(i).getLocalId()) + "") - Integer.parseInt(InstructData.hexadecimal16Conversion(localId) + "") > 0) {
                                localId = groupBeanList.get(i).getLocalId();
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String error) {
                    Log.v("getHomeDetail", errorCode + "," + error);
                }
            });

        }

    }

    //删除设备
    public static void removeMeshSubDev(String nodeId) {
        // Needs sigMeshBean to be set. On success the home is refreshed before the listener is
        // told; on failure the code only shows a toast and notifies the listener.
        ThingHomeSdk.newSigMeshDeviceInstance(sigMeshBean.getMeshId()).removeMeshSubDev(nodeId, new IResultCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(mContext, R.string.success, Toast.LENGTH_SHORT).show();
                getHomeDetail();
                if (mRemoveDeviceListening != null) {
                    mRemoveDeviceListening.success();
                }
            }

            @Override
            public void onError(String code, String error) {
                Toast.makeText(mContext, R.string.fail, Toast.LENGTH_SHORT).show();
                if (mRemoveDeviceListening != null) {
                    mRemoveDeviceListening.fail();
                }
            }
        });
    }

    //创建分组
    private static CustomDialog dialog=null;
    /**
     * A null or empty list does nothing, with no dialog and no callback. The group takes the
     * category of the first device. localId is advanced before the request, so it stays advanced
     * even if creation fails, and the next attempt uses the following id.
     */
    public static void addGroup(String GroupName, List<DeviceBean> deviceBeanList12, Context context) {
        if(deviceBeanList12 != null && deviceBeanList12.size() >0){
            dialog = new CustomDialog(context,context.getString(R.string.loading));
            dialog.show();
            String id = deviceBeanList12.get(0).getCategory();
            Log.v("pcc", id);
            // Computes the next local id: the current one is converted with
            // hexadecimal16Conversion, parsed as an int, incremented by one and formatted back
            // with hex10To16Four.
            localId = InstructData.hex10To16Four(Integer.parseInt(InstructData.hexadecimal16Conversion(localId) + "") + 1);
            mTuyaBlueMeshDevice.addGroup(GroupName, id, localId, new IAddGroupCallback() {
                @Override
                public void onSuccess(long id) {
                    //将面板和灯泡一起添加到分组里面
                    Runnable task = new Runnable() {
                        public void run() {
                            // Atomic counters let the callbacks update them from whichever thread
                            // they run on; returned counts every callback, succeeded only the
                            // successful ones.
                            AtomicInteger returned = new AtomicInteger();
                            AtomicInteger succeeded = new AtomicInteger();
                            // Devices are added one at a time with a 200 ms pause after each
                            // request, on this worker thread so the sleeps do not block the
                            // caller. Example: with three devices where the second fails, fail()
                            // fires once; when the third callback returns, returned reaches 3, the
                            // dialog closes and success() fires.
                            for (int i = 0; i < deviceBeanList12.size(); i++) {
                                System.out.println("execute task");
                                String mDevId = deviceBeanList12.get(i).getDevId();
                                ThingHomeSdk.newSigMeshGroupInstance(id).addDevice(mDevId, new IResultCallback() {

                                    @Override
                                    public void onError(String errorCode, String error) {
                                        if (mAddGroupDeviceListening != null) {
                                            mAddGroupDeviceListening.fail();
                                        }
                                        // When the last callback to return is an error, success()
                                        // still fires if any device was added, but no success
                                        // toast appears; if every device failed, only the dialog
                                        // is dismissed.
                                        if (returned.incrementAndGet() == deviceBeanList12.size()) {
                                            getHomeDetail();
                                            dialog.dismiss();
                                            if (succeeded.get() > 0 && mAddGroupDeviceListening != null) {
                                                mAddGroupDeviceListening.success();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // Completion waits for every callback to have returned.
                                        // Each failing device calls fail() once, so fail() can
                                        // fire several times for one addGroup.
                                        succeeded.incrementAndGet();
                                        if (returned.incrementAndGet() == deviceBeanList12.size()) {
                                            Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
                                            getHomeDetail();
                                            dialog.dismiss();
                                            if (mAddGroupDeviceListening != null) {
                                                mAddGroupDeviceListening.success();
                                            }
                                        }
                                    }
                                });
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    thread = new Thread(task);
                    thread.start();
                }

                // A failure to create the group closes the dialog and shows a toast; no listener
                // is called.
                @Override
                public void onError(String errorCode, String error) {
                    Toast.makeText(context, context.getString(R.string.fail) + error, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
        }
    }
    //删除分组
    public static void dismissGroup() {
        // Acts on the static groupId, as do addDevice, removeDevice and renameGroup below. Each
        // one refreshes the home on success before notifying its listener, and on error only shows
        // a toast and notifies.
        ThingHomeSdk.newSigMeshGroupInstance(groupId).dismissGroup(new IResultCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(mContext, R.string.success, Toast.LENGTH_SHORT).show();
                getHomeDetail();
                if (mDismissGroupListening != null) {
                    mDismissGroupListening.success();
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                Toast.makeText(mContext, mContext.getString(R.string.fail) + error, Toast.LENGTH_SHORT).show();
                if (mDismissGroupListening != null) {
                    mDismissGroupListening.fail();
                }
            }
        });
    }
    //分组添加设备
    public static void addDevice(String Id) {
        // Adds one device to the existing group groupId and reports that single result straight to
        // mAddGroupDeviceListening.
        ThingHomeSdk.newSigMeshGroupInstance(groupId).addDevice(Id, new IResultCallback() {

            @Override
            public void onError(String errorCode, String error) {
                Toast.makeText(mContext, mContext.getString(R.string.fail) + error + errorCode, Toast.LENGTH_SHORT).show();
                if (mAddGroupDeviceListening != null) {
                    mAddGroupDeviceListening.fail();
                }
            }

            @Override
            public void onSuccess() {
                Toast.makeText(mContext, R.string.success, Toast.LENGTH_SHORT).show();
                getHomeDetail();
                if (mAddGroupDeviceListening != null) {
                    mAddGroupDeviceListening.success();
                }
            }
        });
    }
    //分组移除设备
    public static void removeDevice(String Id) {
        ThingHomeSdk.newSigMeshGroupInstance(groupId).removeDevice(Id, new IResultCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(mContext, R.string.success, Toast.LENGTH_LONG).show();
                getHomeDetail();
                if (mRemoveGroupDeviceListening != null) {
                    mRemoveGroupDeviceListening.success();
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                Toast.makeText(mContext, mContext.getString(R.string.fail) + error, Toast.LENGTH_LONG).show();
                if (mRemoveGroupDeviceListening != null) {
                    mRemoveGroupDeviceListening.fail();
                }
            }
        });
    }
    //重命名分组
    public static void renameGroup(String name) {
        ThingHomeSdk.newSigMeshGroupInstance(groupId).renameGroup(name, new IResultCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(mContext, R.string.success, Toast.LENGTH_LONG).show();
                getHomeDetail();
                if (mRenameGroupListening != null) {
                    mRenameGroupListening.success();
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                Toast.makeText(mContext, mContext.getString(R.string.fail) + error, Toast.LENGTH_LONG).show();
                if (mRenameGroupListening != null) {
                    mRenameGroupListening.fail();
                }
            }
        });
    }
    //重命名设备
    public static void renameDevice(String name) {
        // Renames the currently selected deviceBean, which must be non-null; a success refreshes
        // the home before the listener is told.
        Log.v("data",name);
        ThingHomeSdk.newDeviceInstance(deviceBean.getDevId()).renameDevice(name, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Toast.makeText(mContext, mContext.getString(R.string.fail) + error, Toast.LENGTH_LONG).show();
                if (mRenameDeviceListening != null) {
                    mRenameDeviceListening.fail();
                }
            }

            @Override
            public void onSuccess() {
                Toast.makeText(mContext, R.string.success, Toast.LENGTH_LONG).show();
                getHomeDetail();
                if (mRenameDeviceListening != null) {
                    mRenameDeviceListening.success();
                }
            }
        });
    }

    //发送数据
    private static final String PCC = "101";
    /**
     * Wraps data as a one-entry JSON object under PCC, key "101", so "ABCD" becomes
     * {"101":"ABCD"}. The value "A2000000" is dropped without sending. The command goes to the
     * selected deviceBean when set and is also multicast to mGroupBean when that group holds
     * devices, so one call may reach both.
     */
    public static void publishDpsDevice(String data) {
        Log.v("publishDpsDevicedata", data + "");
        String dps;
        if(data.equals("A2000000")){
            return;
        }
        JSONObject object = new JSONObject();
        object.put(PCC, data);
         dps = object.toJSONString();
        if (deviceBean != null) {
            mTuyaBlueMeshDevice.publishDps(deviceBean.getNodeId(), deviceBean.getCategory(), dps, new IResultCallback() {
                @Override
                public void onSuccess() {
                    Log.v("onSuccess", deviceBean.getNodeId() + ",success," + data);
                }

                @Override
                public void onError(String code, String error) {
                    Log.v("onSuccess", error + "," + dps);
                }
            });
        }
        if (mGroupBean != null && mGroupBean.getDeviceBeans() != null && mGroupBean.getDeviceBeans().size() > 0) {
            sendExDps(mGroupBean.getLocalId(),mGroupBean.getCategory(),PCC,data);
        }
    }

    /**
     * Multicasts the single key and value to the group's local id and category through a device
     * instance opened for MeshId; the result is only logged.
     */
    private static void sendExDps(String localId, String category, String key,String value){
        HashMap<String, Object> map = new HashMap<>();

        map.put(key,value);
        ThingHomeSdk.newSigMeshDeviceInstance(MeshId).multicastDps(localId,category, JSONObject.toJSONString(map), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.v("onError",error);
            }

            @Override
            public void onSuccess() {
                Log.v("onError","gsuccess");
            }
        });
    }
    //连接单个子设备后，下发查询命令
    public static void querySubDevStatusByLocal(DeviceBean deviceBean) {
        // Sends a local status query to the given node through the mesh handle; only the result of
        // the request is logged here.
        mTuyaBlueMeshDevice.querySubDevStatusByLocal(deviceBean.getCategory(), deviceBean.getNodeId(), new IResultCallback() {
            @Override
            public void onSuccess() {
                Log.v("querySubDevStatus", ",onSuccess");
            }

            @Override
            public void onError(String code, String error) {
                Log.v("querySubDevStatus", code + "," + error);
            }
        });
    }

    /**
     * Uses the same JSON wrapping as publishDpsDevice, but sends only to the given bean, with no
     * skipped value and no group multicast.
     */
    public static void publishDpsDeviceBink(DeviceBean bean,String data) {
        Log.v("publishDpsDevicedata", data + "");
        String dps;
        JSONObject object = new JSONObject();
        object.put(PCC, data);
        dps = object.toJSONString();
        mTuyaBlueMeshDevice.publishDps(bean.getNodeId(), bean.getCategory(), dps, new IResultCallback() {
            @Override
            public void onSuccess() {
                Log.v("onError", "success");
            }

            @Override
            public void onError(String code, String error) {
                Log.v("onError", error + "," + dps);
            }
        });
    }
    //获取设备信息
    public static void getDeviceInfo(SearchDeviceBean scanDeviceBean) {
        // The scanned product id bytes are decoded as UTF-8 for the lookup. A successful lookup
        // with null info still adds the device, only without a name. A repeated MAC is not added
        // again, yet the listener is still called with the full list.
        ThingHomeSdk.getActivatorInstance().getActivatorDeviceInfo(new String(scanDeviceBean.getProductId(), StandardCharsets.UTF_8), null, scanDeviceBean.getMacAdress(), new IThingDataCallback<ConfigProductInfoBean>() {
            @Override
            public void onSuccess(ConfigProductInfoBean t) {
                if (t != null) {
                    scanDeviceBean.setMeshName(t.getName());
                }
                if (!macAddressList.contains(scanDeviceBean.getMacAdress())) {
                    macAddressList.add(scanDeviceBean.getMacAdress());
                    SearchDeviceBeanList.add(scanDeviceBean);
                }
                if (mSearchDeviceBeanListening != null) {
                    mSearchDeviceBeanListening.getSearchDeviceBean(SearchDeviceBeanList);
                }
            }

            @Override
            public void onError(String code, String error) {
                Log.v("deviceBeanErrorMe", error);
            }
        });
    }

    /**
     * Returns true when called within 50 ms of the last accepted click, without moving
     * lastClickTime; otherwise it records now and returns false. Example: after a click accepted
     * at 1000 ms, a call at 1030 returns true, and one at 1060 returns false and becomes the new
     * mark. A negative gap, as when the clock moves back, counts as a fresh click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 <= timeD && timeD < 50) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    /**
     * Same rule with a 1000 ms window. Because lastClickTime is shared, a click accepted by any of
     * the three checks starts the window for all of them.
     */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 <= timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    /**
     * Same rule with a 2000 ms window.
     */
    public static boolean isDoubleClick1() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 <= timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    /**
     * Starting local id for groups; getHomeDetail raises it to the largest existing group id, and
     * addGroup increments it before each creation.
     */
    static String localId = "C001";

    /**
     * Instance field, so it exists only on a ThingUtil object and is bound to the Looper of the
     * thread that builds that object. It reads msg.what and otherwise leaves handling to the base
     * Handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };

    //每秒向handler发送一次消息
    class ScheduleThread extends Thread {
        /**
         * Sends a message with what set to 1 to handler once per second with no end condition. An
         * interrupt is printed and the outer loop restarts the inner one, so the thread never ends
         * by itself.
         */
        @Override
        public void run() {
            while (true) {
                try {
                    while (true) {
                        Thread.sleep(1000);
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
