// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: a scanned BLE device (only named by the app, never read).
package com.calverex.smart.android.ble.api;

public class ScanDeviceBean {
}
