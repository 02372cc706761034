// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: the result of a call that returns a value.
package com.calverex.smart.sdk.api;

public interface IThingDataCallback<T> {
    void onSuccess(T result);

    void onError(String code, String error);
}
