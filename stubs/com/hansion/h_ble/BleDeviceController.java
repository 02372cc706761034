// Stand-in for the h_ble library (com.hansion.h_ble), which no registry serves. Written from its
// callers on android.bluetooth: an LE scan for a given time that reports every advertisement, and
// a GATT connection by MAC address with a timeout. Callbacks arrive on the main thread. The secret
// key that connect takes is not used (no caller shows what the library did with it).
package com.hansion.h_ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.hansion.h_ble.callback.ConnectCallback;
import com.hansion.h_ble.callback.ScanCallback;

public class BleDeviceController {
    private static final BleDeviceController INSTANCE = new BleDeviceController();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private android.bluetooth.le.ScanCallback mLeCallback;
    private BluetoothGatt mGatt;
    private Runnable mTimeoutTask;

    public static BleDeviceController getInstance() {
        return INSTANCE;
    }

    public BleDeviceController init(Context context) {
        mContext = context.getApplicationContext();
        mBluetoothAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return this;
    }

    /** 扫描 scanTime 毫秒，结束时回调 onSuccess；蓝牙未开启时直接结束 */
    public void scanBle(int scanTime, final ScanCallback callback) {
        final BluetoothLeScanner scanner = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                ? mBluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
            return;
        }
        if (mLeCallback != null) scanner.stopScan(mLeCallback);
        final android.bluetooth.le.ScanCallback leCallback = new android.bluetooth.le.ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                callback.onScanning(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
            }
        };
        mLeCallback = leCallback;
        scanner.startScan(leCallback);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLeCallback != leCallback) return;
                if (mBluetoothAdapter.isEnabled()) scanner.stopScan(leCallback);
                mLeCallback = null;
                callback.onSuccess();
            }
        }, scanTime);
    }

    /** 连接 mac 对应的设备，timeout 毫秒内未连上则回调 onConnFailed */
    public void connect(int timeout, String mac, String secretKey, final ConnectCallback callback) {
        if (mGatt != null) mGatt.close();
        mHandler.removeCallbacks(mTimeoutTask);
        final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (mGatt != null) mGatt.close();
                mGatt = null;
                callback.onConnFailed();
            }
        };
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
        mGatt = device.connectGatt(mContext, false, new BluetoothGattCallback() {
            private boolean mConnected;

            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gatt != mGatt) return;
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            mHandler.removeCallbacks(timeoutTask);
                            mConnected = true;
                            callback.onConnSuccess();
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            mHandler.removeCallbacks(timeoutTask);
                            gatt.close();
                            mGatt = null;
                            if (mConnected) callback.onDisConn(); else callback.onConnFailed();
                        }
                    }
                });
            }
        }, BluetoothDevice.TRANSPORT_LE);
        mTimeoutTask = timeoutTask;
        mHandler.postDelayed(timeoutTask, timeout);
    }
}
