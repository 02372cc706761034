// Stand-in for FastBle (com.clj.fastble), which no registry serves: one scan result, a
// BluetoothDevice with the rssi and advertising record it was seen with.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice mDevice;
    private final int mRssi;
    private final byte[] mScanRecord;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        mDevice = device;
        mRssi = rssi;
        mScanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() { return mDevice; }

    public String getName() { return mDevice.getName(); }

    public String getMac() { return mDevice.getAddress(); }

    public int getRssi() { return mRssi; }

    public byte[] getScanRecord() { return mScanRecord; }
}
