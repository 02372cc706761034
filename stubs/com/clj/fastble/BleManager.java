// Stand-in for FastBle (com.clj.fastble), which no registry serves. Written from its callers on
// android.bluetooth: the adapter state, and an LE scan that reports each new device and, after
// SCAN_TIME ms, the list it found. The project connects through its own BluetoothGatt code
// (BLEService), so nothing here connects and the connection settings are accepted and unused.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import java.util.ArrayList;
import java.util.List;

public class BleManager {
    private static final String TAG = "FastBle";
    /** 扫描时长（毫秒） */
    private static final long SCAN_TIME = 10000;
    private static final BleManager INSTANCE = new BleManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mBluetoothAdapter;
    private ScanCallback mScanCallback;
    private boolean mLog;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        mBluetoothAdapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public BleManager enableLog(boolean enable) { mLog = enable; return this; }

    // 连接参数：本库不建立连接，只为调用链保留
    public BleManager setReConnectCount(int count, int interval) { return this; }

    public BleManager setSplitWriteNum(int num) { return this; }

    public BleManager setConnectOverTime(int time) { return this; }

    public BleManager setOperateTimeout(int time) { return this; }

    public boolean isBlueEnable() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public void enableBluetooth() {
        if (mBluetoothAdapter != null) mBluetoothAdapter.enable();
    }

    /**
     * Every scan here runs for the fixed SCAN_TIME of 10 s and cannot be changed. In FastBle the
     * scan timeout comes from the scan rule set with initScanRule, where 10 s is only the default
     * and a caller can set another value.
     */
    public void scan(final BleScanCallback callback) {
        final BluetoothLeScanner scanner = isBlueEnable() ? mBluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner == null || mScanCallback != null) {
            callback.onScanStarted(false);
            return;
        }
        final List<BleDevice> found = new ArrayList<>();
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                for (BleDevice d : found) {
                    if (d.getDevice().equals(result.getDevice())) return;
                }
                BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                if (mLog) Log.d(TAG, "scan found " + device.getMac());
                found.add(device);
                callback.onScanning(device);
            }
        };
        scanner.startScan(mScanCallback);
        callback.onScanStarted(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScan(scanner);
                callback.onScanFinished(found);
            }
        }, SCAN_TIME);
    }

    private void stopScan(BluetoothLeScanner scanner) {
        if (mScanCallback != null && isBlueEnable()) scanner.stopScan(mScanCallback);
        mScanCallback = null;
    }

    /** 本库不建立连接（连接由 BLEService 自己的 BluetoothGatt 负责），没有需要断开的设备 */
    public void disconnectAllDevice() {
    }

    /** 停止正在进行的扫描 */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mScanCallback != null) stopScan(mBluetoothAdapter.getBluetoothLeScanner());
    }
}
