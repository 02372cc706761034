/*
 * Runs a Bluetooth LE link to one device and bridges it to the rest of the app over EventBus. A
 * MsgBean with flag 0 starts a scan whose results are posted back, and a posted BluetoothDevice
 * starts connectDevice. Its callback discovers services, turns on notifications and repeats
 * ControlUtil.sendPack each second while DataUtil.isConnected is false. Incoming notifications are
 * hex-encoded and dispatched by one byte in resloveData. Outgoing text goes through the static
 * sendData and writeData, which use the static mGatt, so nothing is written before service
 * discovery succeeds.
 */
package com.alvobex.cloudphone.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.alvobex.cloudphone.App.MyApp;
import com.alvobex.cloudphone.Bean.DevStateBean;
import com.alvobex.cloudphone.Bean.DisConnectState;
import com.alvobex.cloudphone.Bean.MsgBean;
import com.alvobex.cloudphone.Bean.WriteMsgBean;
import com.alvobex.cloudphone.Util.ControlUtil;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.LogUtil;
import com.alvobex.cloudphone.Util.Str;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BLEService extends Service {
    /**
     * Device of the current connection. It is set by connectDevice and cleared on disconnect or a
     * flag-3 message, and writeData writes nothing while it is null.
     */
    public static BluetoothDevice mConnectDev;
    /**
     * Reset to an empty string on every connection state change; nothing in this class reads it.
     */
    public static String controlFlag = "";
    /**
     * Client returned by connectGatt. A new connection closes the previous one first, and
     * onDestroy closes it.
     */
    public static BluetoothGatt mBluetoothGatt;

    private static final String server_UUID = "00010203-0405-0607-0809-0a0b0c0d1910";
    private static final String write_characterUUID="00010203-0405-0607-0809-0a0b0c0d2b10";
    private static final String read_characterUUID="00010203-0405-0607-0809-0a0b0c0d2b10";
    private static final String des_characterUUID="00002901-0000-1000-8000-00805f9b34fb";
    /**
     * Set only after services are discovered successfully and cleared on disconnect, so it marks a
     * connection that is ready for writes.
     */
    public static BluetoothGatt mGatt;

    private static final String TAG = "BLEService";
    /**
     * Last connection state reported by the GATT callback.
     */
    public static int newState;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private StringBuffer mBf;
    public static int delPosition;
    public static BluetoothGattCallback mBluetoothGattCallback;
    /**
     * Pending retry of a failed write. It is static so that a later failing writeData call can
     * cancel the previous retry before scheduling its own.
     */
    private static Handler handler;
    private static Runnable run;
    private long time0;
    private ScreenReceiver mScreenReceiver;
    /**
     * Time of the last screen-off broadcast, in milliseconds since the epoch.
     */
    private long mStartTime;

    @Override
    public void onCreate() {
        super.onCreate();
        listenerScreen();
        // On API 26 and later the service runs in the foreground, which needs a notification
        // channel created before the notification is built. Below 26 it stays a plain started
        // service.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel("id", "name", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(this, "id").build();
            startForeground(1688, notification);
        }
        // The check avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        listenerScreen();
        return START_STICKY;
    }

    /**
     * This records the screen-off time through ScreenReceiver. The first call builds and registers
     * one receiver object, kept in mScreenReceiver, and later calls do nothing.
     */
    private void listenerScreen() {
        if (mScreenReceiver != null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mScreenReceiver = new ScreenReceiver();
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(mScreenReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mScreenReceiver, filter);
        }
    }

    /*
    ** 开始搜索蓝牙设备
    */
    private void strartSearchBlue() {
        // Each device found during the scan is posted as a BleDevice event for subscribers; scan
        // start and finish are ignored.
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }
            @Override
            public void onScanning(BleDevice result) {
                EventBus.getDefault().post(result);
            }
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
    }

    /*
    ** 连接蓝牙服务
    */
    public void connectDevice(final BluetoothDevice mDev) {
        // Stored before the connection exists, so writeData sees a device but still waits for
        // mGatt.
        mConnectDev = mDev;
        mBluetoothGattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                BLEService.newState = newState;
                Log.v(TAG, "测试：newState:" + newState);
                LogUtil.d(TAG, "测试：newState:" + newState);
                // Every state other than connected is treated as a disconnect. The gatt is closed,
                // the shared static state is cleared, and both a DISCONNECT event and a
                // DisConnectState event are posted.
                if (newState != BluetoothProfile.STATE_CONNECTED) {
                    EventBus.getDefault().post(new DevStateBean(DevStateBean.Type.DISCONNECT, "", ""));
                    gatt.close();
                    controlFlag = "";
                    DataUtil.isConnected = false;
                    DataUtil.firstState = null;
                    mConnectDev = null;
                    mGatt = null;
                    EventBus.getDefault().post(new DisConnectState(true));
                }else {
                    //进行服务发现
                    gatt.discoverServices();
                    EventBus.getDefault().post(new DevStateBean(DevStateBean.Type.CONNECT, "", ""));
                    controlFlag = "";
                    // ControlUtil.sendPack runs once now, and the timer repeats it each second
                    // until DataUtil.isConnected turns true.
                    startTime();
                    ControlUtil.sendPack(MyApp.getInstance());
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Discovery results are used only on success. On failure mGatt stays null and
                // writes stay blocked.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    List<BluetoothGattService> bluetoothGattServices = gatt.getServices();
                    for (BluetoothGattService gattService : bluetoothGattServices) {
                        // 获取服务下所有的特征值
                        List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
                        for (BluetoothGattCharacteristic cha : characteristics) {
                            List<BluetoothGattDescriptor> des = cha.getDescriptors();
                            for (BluetoothGattDescriptor mdes : des) {
                            }
                        }
                    }
                    // Setting mGatt here is what lets writeData start sending.
                    mGatt = gatt;

//                判断可以读写的通道
                    BluetoothGattService mServer = gatt.getService(UUID.fromString(server_UUID));
                    // Without the expected service the method returns before enabling
                    // notifications and requesting the MTU, although mGatt is already set.
                    if (mServer == null) return;
                    BluetoothGattCharacteristic mWCha = mServer.getCharacteristic(UUID.fromString(write_characterUUID));
                //启动通知
                    mGatt.setCharacteristicNotification(mWCha,true);
                    BluetoothGattDescriptor descriptor = mWCha.getDescriptor(UUID.fromString(des_characterUUID));
                    //enable NOTIFY
                    byte[] values = {1,0};
                    // The descriptor value is written only when the characteristic has that
                    // descriptor; notifications are still enabled locally either way.
                    if (descriptor != null) {
                        descriptor.setValue(values);
                //写入使能
                        mBluetoothGatt.writeDescriptor(descriptor);
                    }
                    // Requests a 100-byte MTU; onMtuChanged takes no action on the result.
                    mBluetoothGatt.requestMtu(100);
                }
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                super.onMtuChanged(gatt, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                byte[] sendValue = characteristic.getValue();
                String hexString = Str.bytes2HexString(sendValue);
                String value = new String(sendValue);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                byte[] values = characteristic.getValue();
                String hexString = Str.bytes2HexString(values);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                byte[] values = characteristic.getValue();
                String hexString = Str.bytes2HexString(values);
                // Each notification's bytes are turned into a hex string and parsed by
                // resloveData.
                resloveData(hexString);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorRead(gatt, descriptor, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
            }
        };
        // Closing the old client first keeps a single GATT connection open when switching devices.
        if (mBluetoothGatt != null) mBluetoothGatt.close();
        // autoConnect false makes this a direct connection attempt rather than a background wait
        // for the device.
        mBluetoothGatt = mDev.connectGatt(this, false, mBluetoothGattCallback);
        mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        //尝试连接设备
        mBluetoothGatt.connect();
    }

    /*
     **写数据
     */
    public static void writeData(String msg, boolean fisrt) {
        // sendParam is cleared on every call, even when the method then returns without sending.
        DataUtil.sendParam = null;
        if (mConnectDev == null) return;
        // Without mGatt, that is before discovery or after a disconnect, the call does nothing.
        if (mGatt != null) {
            BluetoothGattService mService = mGatt.getService(UUID.fromString(server_UUID));
            if (mService != null) {
                List<BluetoothGattCharacteristic> llist = mService.getCharacteristics();
                for (BluetoothGattCharacteristic item : llist) {
                }

                BluetoothGattCharacteristic mWCha = mService.getCharacteristic(UUID.fromString(write_characterUUID));
                if (mWCha != null) {
                    // The default write type requests a response, so onCharacteristicWrite reports
                    // each completed write.
                    mWCha.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                    final BluetoothGattCharacteristic characteristic = mWCha;
                    mGatt.setCharacteristicNotification(characteristic, true);
                    // The CRLF suffix is added before Str.getHexBytes converts the text, so it
                    // goes out in the same write.
                    if (fisrt == true) msg = msg + "\r\n";
                    byte[] chars = new byte[0];
                    try {
                        chars = Str.getHexBytes(msg);
                        characteristic.setValue(chars);
                        boolean result = mGatt.writeCharacteristic(characteristic);
                        // retry the write later if it could not be queued
                        if (result == false) {
                            // Any earlier pending retry is cancelled and dropped, so only the
                            // latest failed write is retried.
                            if (handler != null) {
                                if (run != null) {
                                    handler.removeCallbacks(run);
                                    run = null;
                                }
                                handler = null;
                            }
                            // new Handler() binds to the calling thread's Looper. On a thread
                            // without one it throws, and the catch below swallows the exception.
                            handler = new Handler();
                            run = new Runnable() {
                                @Override
                                public void run() {
                                    // The retry writes the same characteristic twice, 80 ms
                                    // apart, 500 ms after the failed write, while a connection
                                    // remains.
                                    if (mGatt == null) return;
                                    mGatt.writeCharacteristic(characteristic);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // mGatt is checked again because a disconnect can
                                            // clear it during the 80 ms gap.
                                            if (mGatt != null) mGatt.writeCharacteristic(characteristic);
                                        }
                                    }, 80);
                                }
                            };
                            handler.postDelayed(run, 500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgBean msgBean) {
        // Flag 0 starts a scan and flag 3 disconnects; flags 1, 2 and any other value do nothing.
        switch (msgBean.getFlag()) {
            case 0:
                strartSearchBlue();
                break;

            case 1:
                break;

            case 2:
                break;

            case 3:
                // disconnect leads to the disconnect branch of the callback, which closes the
                // gatt. Clearing the fields here stops writeData at once.
                mBluetoothGatt.disconnect();
                mConnectDev = null;
                mGatt = null;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BluetoothDevice mDev) {
        connectDevice(mDev);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void sendData(WriteMsgBean msgBean) {
        String data = msgBean.getMsg();
        // Only text longer than 120 characters is split; shorter text goes out as a single write
        // with the CRLF suffix.
        if (data != null && data.length() > 120) {
            if (data.length() == 40) {
                String msg1 = data.substring(0, 20);
                String msg2 = data.substring(20, 40);

                writeData(msg1,false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        writeData(msg2,false);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                writeData("", true);
                            }
                        }, 200);
                    }
                }, 200);

            } else {
                // The first 20 characters are sent at once and the rest 200 ms later with the
                // suffix, so 130 characters become writes of 20 and 110.
                String msg1 = data.substring(0, 20);
                String msg2 = data.substring(20);

                writeData(msg1,false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        writeData(msg2,true);
                    }
                }, 200);
            }
        } else {
            writeData(msgBean.getMsg(), true);
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // Only screen-off changes state here; screen-on and user-present broadcasts
                    // are ignored.
                    mStartTime = System.currentTimeMillis();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    break;
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All cleanup shares one try, so an exception in an earlier step skips the later ones.
        try {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(mScreenReceiver);
            stopTime();
            if (mBluetoothGatt != null) mBluetoothGatt.close();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    //解析蓝牙返回的数据
    private void resloveData(String hexString) {
        try {
            // The flag is the sixth byte, hex characters 10 and 11, so strings shorter than 12
            // characters are dropped. In 4C5409000053000001009474 the flag is 53.
            if (TextUtils.isEmpty(hexString) || hexString.length() < 12) return;
            String flagStr = hexString.substring(10, 12);
            if (flagStr.equals("53")) {  //判断返回的值是否有效
                // That exact flag-53 packet is ignored; every other flag-53 packet is parsed by
                // resloveHandData.
                if (hexString.equalsIgnoreCase("4C5409000053000001009474")) return;
                resloveHandData(hexString);
            } else if (flagStr.equalsIgnoreCase("4C")) {
                EventBus.getDefault().post(new DevStateBean(DevStateBean.Type.DATA, "4C", hexString));
            } else if (flagStr.equals("03")) {
                EventBus.getDefault().post(new DevStateBean(DevStateBean.Type.DATA, "03", hexString));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    //解析第一包设备的信息
    private void resloveHandData(String hexString) {
        try {
            // Fields are read from fixed hex offsets: ID from byte 3, type from byte 4, and
            // mDevSwMin and mDevSwMax from bytes 9 and 10, parsed as base 16 so that "0A" gives
            // 10.
            DataUtil.mDevID = hexString.substring(6, 8);
            DataUtil.mDevType = hexString.substring(8, 10);
            // A packet shorter than 22 characters throws here, after ID and type are stored, so
            // the two numeric fields keep their older values and no event is posted.
            DataUtil.mDevSwMin = Integer.parseInt(hexString.substring(18, 20), 16);
            DataUtil.mDevSwMax = Integer.parseInt(hexString.substring(20, 22), 16);
            String jumpDev = DataUtil.mDevType;
            Log.v("jumpDev", "jumpDev:" + jumpDev);
            // Each known type code posts its own connect event; an unknown type posts nothing.
            switch (jumpDev) {
                case "10":
                    EventBus.getDefault().post(new DevStateBean(DevStateBean.Type.CONNECT_LIGTH01, "", ""));
                    break;
                case "20":
                    EventBus.getDefault().post(new DevStateBean(DevStateBean.Type.CONNECT_LIGTH02, "", ""));
                    break;
                case "30":
                    EventBus.getDefault().post(new DevStateBean(DevStateBean.Type.CONNECT_RGB, "", ""));
                    break;
                case "11":
                    EventBus.getDefault().post(new DevStateBean(DevStateBean.Type.CONNECT_LIGTH11, "", ""));
                    break;
                case "21":
                    EventBus.getDefault().post(new DevStateBean(DevStateBean.Type.CONNECT_LIGTH21, "", ""));
                    break;
                case "31":
                    EventBus.getDefault().post(new DevStateBean(DevStateBean.Type.CONNECT_RGB31, "", ""));
                    break;
                case "33":
                    EventBus.getDefault().post(new DevStateBean(DevStateBean.Type.CONNECT_RGB33, "", ""));
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTime(){
        // Stopping first keeps at most one timer running.
        stopTime();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, first after one second and then every
                // second. It keeps running until startTime or onDestroy stops the timer; a
                // disconnect does not stop it.
                if(!DataUtil.isConnected){
                    ControlUtil.sendPack(MyApp.getInstance());
                }
            }
        };
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    private void stopTime(){
        // Both are cancelled and set to null, so stopTime can be called repeatedly, including
        // before any timer exists.
        try {
            if(mTimerTask != null){
                mTimerTask.cancel();
                mTimerTask=null;
            }
            if(mTimer != null){
                mTimer.cancel();
                mTimer=null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
