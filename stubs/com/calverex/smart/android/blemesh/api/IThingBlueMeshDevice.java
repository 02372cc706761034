// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: the lights of one mesh: dps to a node or a group, groups, removal.
package com.calverex.smart.android.blemesh.api;

import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.bluemesh.IAddGroupCallback;
import com.calverex.smart.sdk.api.bluemesh.IMeshDevListener;

public interface IThingBlueMeshDevice {
    void registerMeshDevListener(IMeshDevListener listener);

    void publishDps(String nodeId, String category, String dps, IResultCallback callback);

    void multicastDps(String localId, String category, String dps, IResultCallback callback);

    void querySubDevStatusByLocal(String category, String nodeId, IResultCallback callback);

    void removeMeshSubDev(String devId, IResultCallback callback);

    void addGroup(String name, String category, String localId, IAddGroupCallback callback);
}
