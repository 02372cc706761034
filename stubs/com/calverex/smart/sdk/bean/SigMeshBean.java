// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: a SIG mesh of a home.
package com.calverex.smart.sdk.bean;

public class SigMeshBean {
    public String meshId;
    public long homeId;

    public String getMeshId() {
        return meshId;
    }
}
