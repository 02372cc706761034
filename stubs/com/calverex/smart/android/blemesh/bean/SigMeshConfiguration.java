// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: the settings of one SIG mesh.
package com.calverex.smart.android.blemesh.bean;

public class SigMeshConfiguration {
    public enum OnlineMode { RESPONSE_ONLINE }

    public OnlineMode onlineMode;

    public void setOnlineMode(OnlineMode onlineMode) {
        this.onlineMode = onlineMode;
    }
}
