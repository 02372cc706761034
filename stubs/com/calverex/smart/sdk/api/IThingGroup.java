// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: one mesh group of the home.
package com.calverex.smart.sdk.api;

public interface IThingGroup {
    void addDevice(String devId, IResultCallback callback);

    void removeDevice(String devId, IResultCallback callback);

    void renameGroup(String name, IResultCallback callback);

    void dismissGroup(IResultCallback callback);
}
