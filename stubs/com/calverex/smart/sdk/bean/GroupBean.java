// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: a mesh group and its lights.
package com.calverex.smart.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class GroupBean {
    public long id;
    public String name;
    /** The group's mesh address, 4 hex digits ("C002"): multicastDps names it. */
    public String localId;
    public String category;
    /** Replaced, never changed in place, so a list the app holds stays as it got it. */
    public List<DeviceBean> deviceBeans = new ArrayList<>();

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocalId() {
        return localId;
    }

    public String getCategory() {
        return category;
    }

    public List<DeviceBean> getDeviceBeans() {
        return deviceBeans;
    }
}
