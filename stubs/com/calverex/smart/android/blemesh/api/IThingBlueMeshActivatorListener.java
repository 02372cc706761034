// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: what a provisioning run reports, per light and at the end.
package com.calverex.smart.android.blemesh.api;

import com.calverex.smart.sdk.bean.DeviceBean;

public interface IThingBlueMeshActivatorListener {
    void onSuccess(String mac, DeviceBean deviceBean);

    void onError(String mac, String errorCode, String errorMsg);

    void onFinish();
}
