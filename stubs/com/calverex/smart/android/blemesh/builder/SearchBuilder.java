// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: the settings of a search.
package com.calverex.smart.android.blemesh.builder;

import com.calverex.smart.android.blemesh.api.IThingBlueMeshSearchListener;

import java.util.UUID;

public class SearchBuilder {
    public UUID[] serviceUUIDs;
    /** Seconds until onSearchFinish. */
    public int timeOut;
    public IThingBlueMeshSearchListener listener;

    public SearchBuilder setServiceUUIDs(UUID[] serviceUUIDs) {
        this.serviceUUIDs = serviceUUIDs;
        return this;
    }

    public SearchBuilder setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public SearchBuilder setThingBlueMeshSearchListener(IThingBlueMeshSearchListener listener) {
        this.listener = listener;
        return this;
    }

    public SearchBuilder build() {
        return this;
    }
}
