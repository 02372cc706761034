// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: a home with its lights and groups.
package com.calverex.smart.home.sdk.bean;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

/** The lists are replaced, never changed in place, so a list the app holds stays as it got it. */
public class HomeBean {
    public long homeId;
    public String name;
    public List<DeviceBean> deviceList = new ArrayList<>();
    public List<GroupBean> groupList = new ArrayList<>();

    public long getHomeId() {
        return homeId;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public List<GroupBean> getGroupList() {
        return groupList;
    }
}
