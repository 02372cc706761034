// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: the settings of a provisioning run.
package com.calverex.smart.android.blemesh.builder;

import com.calverex.smart.android.blemesh.api.IThingBlueMeshActivatorListener;
import com.calverex.smart.android.blemesh.bean.SearchDeviceBean;
import com.calverex.smart.sdk.bean.SigMeshBean;

import java.util.List;

public class ThingSigMeshActivatorBuilder {
    public List<SearchDeviceBean> searchDeviceBeans;
    public SigMeshBean sigMeshBean;
    public long homeId;
    /** Seconds; the in-memory run ends at once, so it is not waited for. */
    public int timeOut;
    public IThingBlueMeshActivatorListener listener;

    public ThingSigMeshActivatorBuilder setSearchDeviceBeans(List<SearchDeviceBean> searchDeviceBeans) {
        this.searchDeviceBeans = searchDeviceBeans;
        return this;
    }

    public ThingSigMeshActivatorBuilder setSigMeshBean(SigMeshBean sigMeshBean) {
        this.sigMeshBean = sigMeshBean;
        return this;
    }

    public ThingSigMeshActivatorBuilder setHomeId(long homeId) {
        this.homeId = homeId;
        return this;
    }

    public ThingSigMeshActivatorBuilder setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public ThingSigMeshActivatorBuilder setThingBlueMeshActivatorListener(IThingBlueMeshActivatorListener listener) {
        this.listener = listener;
        return this;
    }
}
