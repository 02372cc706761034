// Stand-in for FastBle (com.clj.fastble), which no registry serves: what BleManager.scan reports,
// on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;
import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    /** 每发现一个新设备回调一次 */
    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
