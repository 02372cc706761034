/*
 * Drives a Tuya Bluetooth SIG mesh through static state: it logs in with a stored id, finds or
 * creates a home and a mesh in it, then scans for, provisions, groups, renames and removes devices
 * and sends them commands. The chain runs through SDK callbacks: init logs in, getRoomList takes
 * the first home (creating one if none exists), getSigMesh takes or creates a mesh, and
 * initTuyaBlueMeshDevice registers the mesh listener, refreshes the home, starts a scan and starts
 * the mesh client. Results land in public static fields such as the device and group lists, MeshId
 * and homeId. Each result is also pushed to the one registered listener of its kind. Commands are
 * packed as JSON under key "101" and sent to the selected device, the selected group, or both.
 */
package com.alvobex.cloudphone.Util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alvobex.cloudphone.Activity.LoginActivity;
import com.alvobex.cloudphone.Bean.Device;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshActivatorListener;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshSearch;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshSearchListener;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.blemesh.builder.SearchBuilder;
import com.tuya.smart.android.blemesh.builder.TuyaSigMeshActivatorBuilder;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.ConfigProductInfoBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.api.bluemesh.IAddGroupCallback;
import com.tuya.smart.sdk.api.bluemesh.IMeshDevListener;
import com.tuya.smart.sdk.api.bluemesh.ITuyaBlueMeshActivator;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.SigMeshBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every member is static, so all screens share one mesh session, one set of lists and one listener
 * slot per event kind.
 */
public class TuyaUtil {
    public static List<Device> devices = new ArrayList<>();
    /**
     * The single device that publishDpsDevice and renameDevice target; callers set it, and null
     * means there is no single-device target.
     */
    public static DeviceBean deviceBean = null;
    /**
     * The group that publishDpsDevice multicasts to; it is ignored when null or when it holds no
     * devices.
     */
    public static GroupBean mGroupBean;
    /**
     * Set together with MeshId by getSigMesh or createSigMesh; startClient, searchDevice and
     * removeMeshSubDev read it, so they depend on one of those having run.
     */
    public static SigMeshBean sigMeshBean = null;
    /**
     * Kept equal to sigMeshBean's mesh id; it keys the mesh device handle and the group multicasts
     * in sendExDps.
     */
    public static String MeshId = "";
    public static String nodeId = "";
    public static String category = "";
    static Context mContext;
    public static String devId = "";
    /**
     * Home whose details getHomeDetail fetches; 0 means no home has been chosen yet, and
     * getHomeDetail then does nothing.
     */
    public static long homeId = 0;
    /**
     * Target of dismissGroup, addDevice, removeDevice and renameGroup, so callers must set it
     * before those calls; addGroup never writes it.
     */
    public static long groupId;
    public static ITuyaGroup mGroup;
    /**
     * Replaced wholesale on each getHomeDetail success, so a caller still holding an older
     * reference keeps the previous list.
     */
    public static List<GroupBean> groupBeanList = new ArrayList<>();
    public static ITuyaBlueMeshSearch mMeshSearch = null;
    /**
     * Scan results in discovery order, with one entry per MAC, checked through macAddressList;
     * searchDevice recreates both lists.
     */
    static List<SearchDeviceBean> SearchDeviceBeanList = new ArrayList<>();
    public static List<DeviceBean> deviceBeanList = new ArrayList<>();
    static List<String> macAddressList = new ArrayList<>();
    /**
     * The provisioning run in progress; subDevBean sets it and its onFinish stops and clears it.
     */
    public static ITuyaBlueMeshActivator iTuyaBlueMeshActivator = null;
    /**
     * Mesh device handle created by initTuyaBlueMeshDevice; publishing, group creation, device
     * renaming and local status queries all go through it, so they need that method to have run
     * first.
     */
    static ITuyaBlueMeshDevice mTuyaBlueMeshDevice;

    /**
     * One slot per event kind: each setter below replaces the previous listener, so only the last
     * registered receives events, and null turns that event off.
     */
    public static LoginListening mLoginListening = null;
    public static SearchDeviceBeanListening mSearchDeviceBeanListening = null;
    public static DeviceBeanListening mDeviceBeanListening = null;
    public static GroupBeanListening mGroupBeanListening = null;
    public static GetDataListening mGetDataListening = null;
    public static SubDevBeanListening mSubDevBeanListening = null;
    public static AddGroupListening mAddGroupListening = null;
    public static AddGroupDeviceListening mAddGroupDeviceListening = null;
    public static RemoveGroupDeviceListening mRemoveGroupDeviceListening = null;
    public static RenameGroupListening mRenameGroupListening = null;
    public static DismissGroupListening mDismissGroupListening = null;
    public static RemoveDeviceListening mRemoveDeviceListening = null;
    public static RenameDeviceListening mRenameDeviceListening = null;

    public static void setRemoveDeviceListening(RemoveDeviceListening mRemoveDeviceListening) {
        TuyaUtil.mRemoveDeviceListening = mRemoveDeviceListening;
    }

    public static void setRenameGroupListening(RenameGroupListening mRenameGroupListening) {
        TuyaUtil.mRenameGroupListening = mRenameGroupListening;
    }

    public static void setDismissGroupListening(DismissGroupListening mDismissGroupListening) {
        TuyaUtil.mDismissGroupListening = mDismissGroupListening;
    }

    public static void setRemoveGroupDeviceListening(RemoveGroupDeviceListening mRemoveGroupDeviceListening) {
        TuyaUtil.mRemoveGroupDeviceListening = mRemoveGroupDeviceListening;
    }

    public static void setAddGroupListening(AddGroupListening mAddGroupListening) {
        TuyaUtil.mAddGroupListening = mAddGroupListening;
    }

    public static void setSubDevBeanListening(SubDevBeanListening mSubDevBeanListening) {
        TuyaUtil.mSubDevBeanListening = mSubDevBeanListening;
    }

    public static void setLoginListening(LoginListening mLoginListening) {
        TuyaUtil.mLoginListening = mLoginListening;
    }

    public static void setSearchDeviceBeanListening(SearchDeviceBeanListening mSearchDeviceBeanListening) {
        TuyaUtil.mSearchDeviceBeanListening = mSearchDeviceBeanListening;
    }

    public static void setDeviceBeanListening(DeviceBeanListening mDeviceBeanListening) {
        TuyaUtil.mDeviceBeanListening = mDeviceBeanListening;
    }

    public static void setGroupBeanListening(GroupBeanListening mGroupBeanListening) {
        TuyaUtil.mGroupBeanListening = mGroupBeanListening;
    }

    public static void setGetDataListening(GetDataListening mGetDataListening) {
        TuyaUtil.mGetDataListening = mGetDataListening;
    }

    public static void setAddGroupDeviceListening(AddGroupDeviceListening mAddGroupDeviceListening) {
        TuyaUtil.mAddGroupDeviceListening = mAddGroupDeviceListening;
    }

    public static void setmRenameDeviceListening(RenameDeviceListening mRenameDeviceListening) {
        TuyaUtil.mRenameDeviceListening = mRenameDeviceListening;
    }

    /**
     * Created in init on the calling thread's Looper; it runs the delayed SyncStatus sends and the
     * delayed device-list callback.
     */
    static Handler mHandler;

    /**
     * Must run on a thread with a Looper, because new Handler() binds to the caller's Looper. With
     * a stored uuid it logs in or registers under that uid and reports success only through
     * mLoginListening, while a failure shows the SDK message as a toast. With no uuid it casts the
     * context to an Activity and jumps to LoginActivity, so the context must then be an Activity.
     */
    public static void init(Context context) {
        mHandler = new Handler();
        mContext = context;
        String uuId = DataUtil.getUuId(context);
        if (uuId != null) {
            TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", uuId, "PASSWORD_PLACEHOLDER", new ILoginCallback() {
                @Override
                public void onSuccess(User user) {
                    if (mLoginListening != null) {
                        mLoginListening.loginSuccess();
                    }
                }

                @Override
                public void onError(String s, String s1) {
                    Toast.makeText(context, s1, Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            JumpActivityUtils.JumpToActivity((Activity) mContext, LoginActivity.class, true);
        }
    }

    /*
     * 开关机
     * */
    public static void power() {
        // Writes InstructData.fx into the last byte of the shared power frame and powerflag into
        // the byte before it, then sends the frame. An fx other than 0, 1 or 2 leaves the last
        // byte as it was, and any powerflag other than 1 writes 0. Example: fx 2 with powerflag 1
        // makes the frame end in 1, 2. The frame needs at least two bytes.
        if (InstructData.fx == 1) {
            InstructData.power[InstructData.power.length - 1] = 1;
        } else if (InstructData.fx == 0) {
            InstructData.power[InstructData.power.length - 1] = 0;
        } else if (InstructData.fx == 2) {
            InstructData.power[InstructData.power.length - 1] = 2;
        }
        if (InstructData.powerflag == 1) {
            InstructData.power[InstructData.power.length - 2] = 1;
        } else {
            InstructData.power[InstructData.power.length - 2] = 0;
        }
        publishDpsDevice(InstructData.byteToString(InstructData.power));
    }

    /**
     * Schedules two sends on mHandler, the SyncStatus frame after 200 ms and the SyncSw frame
     * after 300 ms, so they go out in that order about 100 ms apart; init must have run first or
     * mHandler is null.
     */
    public static void SyncStatus() {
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
        }, 300);
    }

    /**
     * Creates a home with one room and, on success, calls getRoomList again, which now finds that
     * home and carries on to the mesh; an error is ignored and the startup chain stops there.
     */
    public static void createRoom() {
        List<String> list = new ArrayList<String>();
        list.add("room1");
        TuyaHomeSdk.getHomeManagerInstance().createHome("MyHome", 0, 0, "GVMLED", list, new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean homeBean) {
                getRoomList();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Entry of the connection chain. Only the first home returned is used, and its id is stored in
     * homeId before getSigMesh runs. With no homes it calls createRoom, whose success calls back
     * here.
     */
    public static void getRoomList() {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeanList) {
                for (int i = 0; i < homeBeanList.size(); i++) {
                    Log.v("homeId", homeBeanList.get(i).getName() + "");
                }
                if (homeBeanList.size() > 0) {
                    homeId = homeBeanList.get(0).getHomeId();
                    getSigMesh(homeId);
                } else {
                    createRoom();
                }

            }

            @Override
            public void onError(String errorCode, String error) {
                Log.v("errorCode:", errorCode + "," + error);
            }
        });
    }

    /**
     * Creates a new mesh in the given home, stores it in sigMeshBean and MeshId, then continues
     * into initTuyaBlueMeshDevice; an error is only logged.
     */
    public static void createSigMesh(long homeid) {
        TuyaHomeSdk.newHomeInstance(homeid).createSigMesh(new ITuyaResultCallback<SigMeshBean>() {
            @Override
            public void onError(String s, String s1) {
                Log.v("errorMsg", s1);
            }

            @Override
            public void onSuccess(SigMeshBean sigMeshBean1) {
                Log.v("sigMeshBean", sigMeshBean1.toString() + "");
                MeshId = sigMeshBean1.getMeshId();
                sigMeshBean = sigMeshBean1;
                initTuyaBlueMeshDevice();
            }
        });
    }

    /**
     * Calls destroyMesh before creating the handle for MeshId, so calling this again replaces the
     * old handle and its listener instead of stacking them. MeshId and sigMeshBean must already be
     * set.
     */
    public static void initTuyaBlueMeshDevice() {
        Log.v("initTuyaBlueMeshDevice", MeshId);
        TuyaHomeSdk.getTuyaBlueMeshClient().destroyMesh();
        mTuyaBlueMeshDevice = TuyaHomeSdk.newSigMeshDeviceInstance(MeshId);
        mTuyaBlueMeshDevice.registerMeshDevListener(new IMeshDevListener() {
            @Override
            public void onDpUpdate(String devid, String s, boolean b) {
                Log.v("nodeId", "," + "nodeId" + devid);
                Log.v("onDpUpdate", "," + "dps" + s);
                // Only key "101" of the reported dps reaches mGetDataListening, as a string; other
                // keys and empty payloads are dropped.
                if (s != null && !"".equals(s)) {
                    JSONObject obj = JSONObject.parseObject(s);
                    if (obj != null && obj.containsKey("101") && mGetDataListening != null) {
                        mGetDataListening.getData(devid, obj.getString("101"));
                    }
                }
            }

            @Override
            public void onStatusChanged(List<String> list, List<String> list1, String s) {
                Log.v("onStatusChanged", list + "");
                Log.v("onStatusChanged", list1 + "");
                // Status, info and removal events all trigger a full home refresh, so
                // deviceBeanList and groupBeanList follow the mesh.
                getHomeDetail();
            }

            @Override
            public void onNetworkStatusChanged(String devid, boolean b) {
                Log.v("onNetworkStatusChanged", devid + "," + b);
            }

            @Override
            public void onRawDataUpdate(byte[] bytes) {
                Log.v("bytes", bytes + "");
            }

            @Override
            public void onDevInfoUpdate(String s) {
                getHomeDetail();
            }

            @Override
            public void onRemoved(String s) {
                getHomeDetail();
            }
        });
        // Order after the handle exists: refresh the lists, start scanning for devices, then start
        // the mesh client for the current sigMeshBean.
        getHomeDetail();
        searchDevice(sigMeshBean);
        startClient();
    }

    /**
     * Reuses the first mesh the SDK already knows; only when it knows none does it create one in
     * homeId.
     */
    public static void getSigMesh(long homeid) {
        List<SigMeshBean> sigMeshBeanList = TuyaHomeSdk.getSigMeshInstance().getSigMeshList();
        if (sigMeshBeanList != null && sigMeshBeanList.size() > 0) {
            MeshId = sigMeshBeanList.get(0).getMeshId();
            sigMeshBean = sigMeshBeanList.get(0);
            initTuyaBlueMeshDevice();
        } else {
            createSigMesh(homeId);
        }
    }

    /**
     * Starts a fresh scan. Both result lists are recreated, so earlier results and their MAC
     * record are discarded. A hit is not listed at once: getDeviceInfo looks it up first and adds
     * it only if the lookup succeeds.
     */
    public static void searchDevice(SigMeshBean sigMeshBean) {
        macAddressList = new ArrayList<>();
        SearchDeviceBeanList = new ArrayList<>();
        ITuyaBlueMeshSearchListener listener = new ITuyaBlueMeshSearchListener() {
            @Override
            public void onSearched(SearchDeviceBean searchDeviceBean) {
                Log.v("deviceBean", searchDeviceBean.getDevice() + "");
                getDeviceInfo(searchDeviceBean);
            }

            @Override
            public void onSearchFinish() {
                mMeshSearch.stopSearch();
                Log.v("onSearchFinish", SearchDeviceBeanList.size() + "");
            }
        };
        // The scan is filtered on this single service UUID.
        UUID[] uuIds = new UUID[1];
        uuIds[0] = UUID.fromString("00001827-0000-1000-8000-00805f9b34fb");
        SearchBuilder searchBuilder = new SearchBuilder()
                .setServiceUUIDs(uuIds)
                .setTimeOut(100)
                .setTuyaBlueMeshSearchListener(listener)
                .build();
        // The handle is kept in a field so stopScan and onSearchFinish can stop this search.
        mMeshSearch = TuyaHomeSdk.getTuyaBlueMeshConfig().newTuyaBlueMeshSearch(searchBuilder);
        mMeshSearch.startSearch();
    }

    public static void stopScan() {
        if (mMeshSearch != null) mMeshSearch.stopSearch();
    }


    /**
     * Provisions the given scanned devices into the mesh. Each device's success or failure goes to
     * mSubDevBeanListening. At the end, onFinish refreshes the home, stops and clears the
     * activator and restarts the mesh client. Only one activator is tracked, so a second call
     * before onFinish overwrites the field.
     */
    public static void subDevBean(List<SearchDeviceBean> searchDeviceBeans, SigMeshBean sigMeshBean) {
        TuyaSigMeshActivatorBuilder tuyaMeshActivatorBuilder = new TuyaSigMeshActivatorBuilder()
                .setSearchDeviceBeans(searchDeviceBeans)
                .setSigMeshBean(sigMeshBean)
                .setTimeOut(1000)
                .setTuyaBlueMeshActivatorListener(new ITuyaBlueMeshActivatorListener() {
                    @Override
                    public void onSuccess(String nodeId, DeviceBean deviceBean) {
                        // Drops the first bean of the submitted list from the shared scan results
                        // and republishes that list, so it shrinks as devices are provisioned; the
                        // local status query runs only when a scan listener is registered.
                        SearchDeviceBeanList.remove(searchDeviceBeans.get(0));
                        if (mSearchDeviceBeanListening != null) {
                            mSearchDeviceBeanListening.getSearchDeviceBean(SearchDeviceBeanList);
                            querySubDevStatusByLocal(deviceBean);
                        }
                        if (mSubDevBeanListening != null) {
                            mSubDevBeanListening.subDevBeanSuccess(nodeId);
                        }
                        Log.v("onSuccess", nodeId);
                    }

                    @Override
                    public void onError(String nodeId, String errorCode, String errorMsg) {
                        Log.v("onSuccess", "config mesh error" + errorCode + " " + errorMsg);
                        if (mSubDevBeanListening != null) {
                            mSubDevBeanListening.subDevBeanFail(nodeId);
                        }
                    }

                    @Override
                    public void onFinish() {
                        Log.v("onSuccess", "config mesh onFinish： ");
                        if (mSubDevBeanListening != null) {
                            mSubDevBeanListening.subDevBeanFinish();
                        }
                        getHomeDetail();
                        // Stopped before being nulled, so no finished run is left referenced;
                        // startClient then reconnects the mesh client after provisioning.
                        iTuyaBlueMeshActivator.stopActivator();
                        iTuyaBlueMeshActivator = null;
                        startClient();
                    }
                });
        iTuyaBlueMeshActivator = TuyaHomeSdk.getTuyaBlueMeshConfig().newSigActivator(tuyaMeshActivatorBuilder);
        iTuyaBlueMeshActivator.startActivator();
    }

    /**
     * Stops the current run but leaves the field set; only subDevBean's onFinish clears it.
     */
    public static void stopActivator() {
        if (iTuyaBlueMeshActivator != null) {
            iTuyaBlueMeshActivator.stopActivator();
        }
    }

    public static void startClient() {
        TuyaHomeSdk.getTuyaSigMeshClient().startClient(sigMeshBean);
    }

    /**
     * Reloads deviceBeanList and groupBeanList for homeId and is skipped while homeId is 0. The
     * group listener gets the new list at once. The device listener gets it 50 ms later through
     * mHandler, reading the field as it stands at that moment.
     */
    public static void getHomeDetail() {
        if (homeId != 0) {
            TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
                @Override
                public void onSuccess(HomeBean homeBean) {
                    deviceBeanList = homeBean.getDeviceList();
                    groupBeanList = homeBean.getGroupList();
                    Log.v("groupBeanList", groupBeanList.size() + "");
                    for (DeviceBean deviceBean1 : deviceBeanList) {
                        Log.v("deviceBeanList", deviceBean1.getIsLocalOnline() + "");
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
                        Log.v("groupBeanList", groupBeanList.get(0).getId() + "");
                        // Keep localId at the highest group local id seen so far
                        for (int i = 0; i < groupBeanList.size(); i++) {
                            if (Integer.parseInt(InstructData.hexadecimal16Conversion(groupBeanList.get(i).getLocalId()) + "") - Integer.parseInt(InstructData.hexadecimal16Conversion(localId) + "") > 0) {
                                localId = groupBeanList.get(i).getLocalId();
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    Log.v("getHomeDetail", errorCode + "," + errorMsg);
                }
            });
        }
    }

    /**
     * Removes a provisioned device from the mesh in sigMeshBean, so a mesh must already be set up.
     * Either outcome shows a toast. On success the home is refreshed before mRemoveDeviceListening
     * is told.
     */
    public static void removeMeshSubDev(String devId) {
        TuyaHomeSdk.newSigMeshDeviceInstance(sigMeshBean.getMeshId()).removeMeshSubDev(devId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Toast.makeText(mContext, R.string.fail, Toast.LENGTH_SHORT).show();
                if (mRemoveDeviceListening != null) {
                    mRemoveDeviceListening.fail();
                }
            }

            @Override
            public void onSuccess() {
                Toast.makeText(mContext, R.string.success, Toast.LENGTH_SHORT).show();
                getHomeDetail();
                if (mRemoveDeviceListening != null) {
                    mRemoveDeviceListening.success();
                }
            }
        });
    }

    /**
     * Last group local id handed out or seen; addGroup derives the next one from it, and
     * getHomeDetail raises it to match the home's existing groups.
     */
    static String localId = "C001";

    /**
     * Creates a mesh group for the given devices, taking its category from the first device; a
     * null or empty list does nothing and fires no callback. localId is advanced before the
     * request, so a failed request still uses up that id. On success each device is added in its
     * own request, each firing mAddGroupDeviceListening, and mAddGroupListening.success fires as
     * soon as those requests are sent, before they complete.
     */
    public static void addGroup(String groupId, List<DeviceBean> deviceBeanList) {
        if (deviceBeanList != null && deviceBeanList.size() > 0) {
            String Category = deviceBeanList.get(0).getCategory();
            Log.v("pcc", Category);
            // The new id is the converted current localId plus 1, turned back into a string by
            // hex10To16Four.
            localId = InstructData.hex10To16Four(Integer.parseInt(InstructData.hexadecimal16Conversion(localId) + "") + 1);
            mTuyaBlueMeshDevice.addGroup(groupId, Category, localId, new IAddGroupCallback() {
                @Override
                public void onError(String code, String error) {
                    Toast.makeText(mContext, mContext.getString(R.string.fail) + error, Toast.LENGTH_SHORT).show();
                    if (mAddGroupListening != null) {
                        mAddGroupListening.fail();
                    }
                }

                @Override
                public void onSuccess(long groupId) {
                    Log.v("groupId", groupId + "");
                    Toast.makeText(mContext, R.string.success, Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < deviceBeanList.size(); i++) {
                        String devId = deviceBeanList.get(i).getDevId();
                        TuyaHomeSdk.newSigMeshGroupInstance(groupId).addDevice(devId, new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                Toast.makeText(mContext, R.string.fail, Toast.LENGTH_SHORT).show();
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
                    getHomeDetail();
                    if (mAddGroupListening != null) {
                        mAddGroupListening.success();
                    }
                }
            });
        }
    }

    /**
     * Acts on the static groupId, as do addDevice, removeDevice and renameGroup below, so the
     * caller sets it first. On success the home is refreshed before the listener is told.
     */
    public static void dismissGroup() {
        TuyaHomeSdk.newSigMeshGroupInstance(groupId).dismissGroup(new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                Toast.makeText(mContext, mContext.getString(R.string.fail) + s1, Toast.LENGTH_SHORT).show();
                if (mDismissGroupListening != null) {
                    mDismissGroupListening.fail();
                }
            }

            @Override
            public void onSuccess() {
                Toast.makeText(mContext, R.string.success, Toast.LENGTH_SHORT).show();
                getHomeDetail();
                if (mDismissGroupListening != null) {
                    mDismissGroupListening.success();
                }

            }
        });
    }

    /**
     * Adds one device to the group in groupId; both outcomes go to mAddGroupDeviceListening, the
     * same listener addGroup uses for its per-device adds.
     */
    public static void addDevice(String devId) {
        TuyaHomeSdk.newSigMeshGroupInstance(groupId).addDevice(devId, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                Toast.makeText(mContext, mContext.getString(R.string.fail) + s1 + s, Toast.LENGTH_SHORT).show();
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


    /**
     * Takes one device out of the group in groupId and reports the outcome to
     * mRemoveGroupDeviceListening after a long toast.
     */
    public static void removeDevice(String devId) {
        TuyaHomeSdk.newSigMeshGroupInstance(groupId).removeDevice(devId, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                Toast.makeText(mContext, mContext.getString(R.string.fail) + s1, Toast.LENGTH_LONG).show();
                if (mRemoveGroupDeviceListening != null) {
                    mRemoveGroupDeviceListening.fail();
                }
            }

            @Override
            public void onSuccess() {
                Toast.makeText(mContext, R.string.success, Toast.LENGTH_LONG).show();
                getHomeDetail();
                if (mRemoveGroupDeviceListening != null) {
                    mRemoveGroupDeviceListening.success();
                }
            }
        });
    }

    /**
     * Renames the group in groupId; on success the home is refreshed first so the group listener
     * sees the new name before mRenameGroupListening is told.
     */
    public static void renameGroup(String groupName) {
        TuyaHomeSdk.newSigMeshGroupInstance(groupId).renameGroup(groupName, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                Toast.makeText(mContext, mContext.getString(R.string.fail) + s1, Toast.LENGTH_LONG).show();
                if (mRenameGroupListening != null) {
                    mRenameGroupListening.fail();
                }
            }

            @Override
            public void onSuccess() {
                Toast.makeText(mContext, R.string.success, Toast.LENGTH_LONG).show();
                getHomeDetail();
                if (mRenameGroupListening != null) {
                    mRenameGroupListening.success();
                }
            }
        });
    }

    /**
     * Renames the device held in deviceBean, which must be non-null, through the mesh handle from
     * initTuyaBlueMeshDevice.
     */
    public static void renameDevice(String deviceName) {
        mTuyaBlueMeshDevice.renameMeshSubDev(deviceBean.getDevId(), deviceName, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                Toast.makeText(mContext, mContext.getString(R.string.fail) + s1, Toast.LENGTH_LONG).show();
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


    /**
     * Wraps data as a JSON object under key "101"; for data "AB" the payload is {"101":"AB"}. It
     * goes to deviceBean by node id when a device is selected, and is also multicast to mGroupBean
     * when that group has devices, so both can receive it in one call. With neither selected,
     * nothing is sent.
     */
    public static void publishDpsDevice(String data) {
        Log.v("publishDpsDevicedata", data + "");
        com.alibaba.fastjson.JSONObject publishData = new com.alibaba.fastjson.JSONObject();
        publishData.put("101", data);
        String dps = publishData.toJSONString();
        if (deviceBean != null) {
            mTuyaBlueMeshDevice.publishDps(deviceBean.getNodeId(), deviceBean.getCategory(), dps, new IResultCallback() {
                @Override
                public void onSuccess() {
                    Log.v("onSuccess", deviceBean.getNodeId() + "," + "success" + "," + data);
                }

                @Override
                public void onError(String code, String error) {
                    Log.v("onSuccess", error + "," + dps);
                }
            });
        }
        if (mGroupBean != null) {
            if (mGroupBean.getDeviceBeans() != null && mGroupBean.getDeviceBeans().size() > 0) {
                sendExDps(mGroupBean.getLocalId(), mGroupBean.getCategory(), "101", data);
            }
        }
    }

    /**
     * Multicasts a one-key dps map to a group, addressed by its local id and category, on the mesh
     * named by MeshId; the result is only logged.
     */
    private static void sendExDps(String groupLocalId, String groupCategory, String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        TuyaHomeSdk.newSigMeshDeviceInstance(TuyaUtil.MeshId)
                .multicastDps(groupLocalId, groupCategory, JSONObject.toJSONString(map),
                        new IResultCallback() {
                            @Override
                            public void onSuccess() {
                                Log.v("onError", "gsuccess");
                            }

                            @Override
                            public void onError(String code, String error) {
                                Log.v("onError", error);
                            }
                        });
    }


    /**
     * Asks the device, by category and node id, for its status over the local mesh; this
     * callback's result is only logged.
     */
    public static void querySubDevStatusByLocal(DeviceBean deviceBean) {
        mTuyaBlueMeshDevice.querySubDevStatusByLocal(deviceBean.getCategory(), deviceBean.getNodeId(),
                new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        Log.v("querySubDevStatus", "," + "onSuccess");
                    }

                    @Override
                    public void onError(String code, String error) {
                        Log.v("querySubDevStatus", code + "," + error);
                    }
                });
    }

    /**
     * Builds the same "101" payload as publishDpsDevice but sends it only to the given device,
     * ignoring the selected device and group.
     */
    public static void publishDpsDeviceBink(DeviceBean deviceBean, String data) {
        Log.v("publishDpsDevicedata", data + "");
        com.alibaba.fastjson.JSONObject publishData = new com.alibaba.fastjson.JSONObject();
        publishData.put("101", data);
        String dps = publishData.toJSONString();
        mTuyaBlueMeshDevice.publishDps(deviceBean.getNodeId(), deviceBean.getCategory(), dps, new IResultCallback() {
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

    /**
     * Looks up product info for a scanned device, reading the product id bytes as UTF-8. On
     * success the product name becomes the bean's mesh name, and the bean joins
     * SearchDeviceBeanList once per MAC. The scan listener gets the whole list after every
     * success, repeats included. A failed lookup leaves the device out of the list.
     */
    public static void getDeviceInfo(SearchDeviceBean scanDeviceBean) {
        TuyaHomeSdk.getActivatorInstance().getActivatorDeviceInfo(new String(scanDeviceBean.getProductId(), StandardCharsets.UTF_8),

                null, scanDeviceBean.getMacAdress(), new ITuyaDataCallback<ConfigProductInfoBean>() {
                    @Override
                    public void onSuccess(ConfigProductInfoBean configProductInfoBean) {
                        if (configProductInfoBean != null) {
                            scanDeviceBean.setMeshName(configProductInfoBean.getName());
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
                    public void onError(String errorCode, String errorMessage) {
                        Log.v("deviceBeanErrorMe", errorMessage);
                    }
                });
    }

    /**
     * Shared by isFastDoubleClick and isDoubleClick, so a click one of them accepts also starts
     * the window for the other.
     */
    private static long lastClickTime;

    /**
     * Returns true for a call within 400 ms of the last accepted one and does not move
     * lastClickTime, so the window is measured from the last accepted click. Example: accepted at
     * 1000 ms, calls at 1300 and 1390 return true, and a call at 1400 returns false and becomes
     * the new mark. A negative interval, from a clock set back, counts as a new click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeInterval = time - lastClickTime;
        if (0 <= timeInterval && timeInterval < 400) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Same rule as isFastDoubleClick with a 1000 ms window.
     */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeInterval = time - lastClickTime;
        if (0 <= timeInterval && timeInterval < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public interface LoginListening {
        void loginSuccess();
    }

    /**
     * Receives the whole current scan list each time, not only the newest entry.
     */
    public interface SearchDeviceBeanListening {
        void getSearchDeviceBean(List<SearchDeviceBean> searchDeviceBeanList);
    }

    public interface DeviceBeanListening {
        void getDeviceBean(List<DeviceBean> deviceBeanList);
    }

    public interface GroupBeanListening {
        void getGroupBean(List<GroupBean> groupBeanList);
    }

    /**
     * dps here is only the value stored under key "101", not the full JSON.
     */
    public interface GetDataListening {
        void getData(String devId, String dps);
    }

    /**
     * Called once per device during provisioning, then subDevBeanFinish once when the run ends.
     */
    public interface SubDevBeanListening {
        void subDevBeanSuccess(String nodeId);

        void subDevBeanFail(String nodeId);

        void subDevBeanFinish();
    }

    public interface AddGroupListening {
        void success();

        void fail();
    }

    public interface AddGroupDeviceListening {
        void success();

        void fail();
    }

    public interface RemoveGroupDeviceListening {
        void success();

        void fail();
    }

    public interface DismissGroupListening {
        void success();

        void fail();
    }

    public interface RenameGroupListening {
        void success();

        void fail();
    }

    public interface RemoveDeviceListening {
        void success();

        void fail();
    }

    public interface RenameDeviceListening {
        void success();

        void fail();
    }
}
