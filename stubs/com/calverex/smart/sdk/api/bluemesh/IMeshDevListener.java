// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: what the mesh reports about its lights.
package com.calverex.smart.sdk.api.bluemesh;

import java.util.List;

public interface IMeshDevListener {
    /** dps (a JSON object) reported by the node nodeId; fromCloud is false for a report over the mesh. */
    void onDpUpdate(String nodeId, String dps, boolean fromCloud);

    void onStatusChanged(List<String> online, List<String> offline, String gwId);

    void onNetworkStatusChanged(String devId, boolean status);

    void onRawDataUpdate(byte[] bytes);

    void onDevInfoUpdate(String devId);

    void onRemoved(String devId);
}
