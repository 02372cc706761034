// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: the control of a SIG mesh by its id.
package com.calverex.sdk.os;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.blemesh.ISigMeshControl;
import com.calverex.smart.android.blemesh.bean.SigMeshConfiguration;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.SigMeshBean;

import java.util.HashMap;
import java.util.Map;

public class ThingOSMesh {
    static final Map<String, SigMeshConfiguration> configurations = new HashMap<>();

    /** null when no mesh has the id. */
    public static ISigMeshControl getSigMeshControl(String meshId) {
        for (SigMeshBean mesh : ThingHomeSdk.meshes) {
            if (mesh.meshId.equals(meshId)) {
                return new ISigMeshControl() {
                    @Override
                    public SigMeshConfiguration getSigMeshConfiguration() {
                        return configurations.computeIfAbsent(meshId, id -> new SigMeshConfiguration());
                    }

                    @Override
                    public void queryAllOnLineStatusByLocal(IResultCallback callback) {
                        // the lights keep their online flags in the store; nothing to ask them
                        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
                    }
                };
            }
        }
        return null;
    }
}
