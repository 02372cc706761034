// Stand-in for the h_ble library (com.hansion.h_ble), which no registry serves: what
// BleDeviceController.connect reports, on the main thread.
package com.hansion.h_ble.callback;

public interface ConnectCallback {
    void onConnSuccess();

    /** 超时或连接失败 */
    void onConnFailed();

    /** 连接成功后断开 */
    void onDisConn();
}
