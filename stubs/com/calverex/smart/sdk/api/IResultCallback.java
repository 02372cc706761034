// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: the result of a call that returns nothing.
package com.calverex.smart.sdk.api;

public interface IResultCallback {
    void onSuccess();

    void onError(String code, String error);
}
