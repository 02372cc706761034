// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: a light provisioned into the mesh.
package com.calverex.smart.sdk.bean;

public class DeviceBean {
    public String devId;
    public String name;
    /** The light's mesh address, 4 hex digits ("0002"): publishDps and onDpUpdate name it. */
    public String nodeId;
    public String mac;
    public String productId;
    public String category;
    public String iconUrl;
    public int ability;
    public boolean isOnline;
    public boolean isLocalOnline;

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getMac() {
        return mac;
    }

    public String getProductId() {
        return productId;
    }

    public String getCategory() {
        return category;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getAbility() {
        return ability;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public boolean getIsLocalOnline() {
        return isLocalOnline;
    }
}
