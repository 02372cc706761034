// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: the result of a home call that returns a value.
package com.calverex.smart.home.sdk.callback;

public interface IThingResultCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMsg);
}
