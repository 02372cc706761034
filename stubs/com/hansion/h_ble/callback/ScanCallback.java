// Stand-in for the h_ble library (com.hansion.h_ble), which no registry serves: what
// BleDeviceController.scanBle reports, on the main thread.
package com.hansion.h_ble.callback;

import android.bluetooth.BluetoothDevice;

public interface ScanCallback {
    /** 扫描时间到，扫描结束 */
    void onSuccess();

    /** 每收到一条广播回调一次 */
    void onScanning(BluetoothDevice device, int rssi, byte[] scanRecord);
}
