// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: the control of one SIG mesh.
package com.calverex.smart.android.blemesh;

import com.calverex.smart.android.blemesh.bean.SigMeshConfiguration;
import com.calverex.smart.sdk.api.IResultCallback;

public interface ISigMeshControl {
    SigMeshConfiguration getSigMeshConfiguration();

    void queryAllOnLineStatusByLocal(IResultCallback callback);
}
