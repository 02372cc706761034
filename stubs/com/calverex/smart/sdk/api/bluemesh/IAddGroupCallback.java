// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: the result of creating a mesh group (its id).
package com.calverex.smart.sdk.api.bluemesh;

public interface IAddGroupCallback {
    void onSuccess(long groupId);

    void onError(String errorCode, String errorMsg);
}
