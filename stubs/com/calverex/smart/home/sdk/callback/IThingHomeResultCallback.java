// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: the result of a call that returns a home.
package com.calverex.smart.home.sdk.callback;

import com.calverex.smart.home.sdk.bean.HomeBean;

public interface IThingHomeResultCallback {
    void onSuccess(HomeBean bean);

    void onError(String errorCode, String errorMsg);
}
