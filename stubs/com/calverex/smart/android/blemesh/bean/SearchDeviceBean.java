// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: an unprovisioned light that a search finds.
package com.calverex.smart.android.blemesh.bean;

import java.nio.charset.StandardCharsets;

/**
 * name, mac, uuid, productId and category describe the light (see ThingHomeSdk.unprovisionedLights);
 * meshName and status are what the app writes on it.
 */
public class SearchDeviceBean {
    public final String name;
    public final String mac;
    public final String uuid;
    public final String productId;
    public String category = "light";
    public String meshName;
    public int status;

    public SearchDeviceBean(String name, String mac, String uuid, String productId) {
        this.name = name;
        this.mac = mac;
        this.uuid = uuid;
        this.productId = productId;
    }

    /** No radio device stands behind a stand-in light: its mesh uuid stands for it. */
    public String getDevice() {
        return uuid;
    }

    public String getMacAdress() {
        return mac;
    }

    public byte[] getProductId() {
        return productId.getBytes(StandardCharsets.UTF_8);
    }

    public String getMeshName() {
        return meshName;
    }

    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
