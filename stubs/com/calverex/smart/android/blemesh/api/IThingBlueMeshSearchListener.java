// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: what a search reports.
package com.calverex.smart.android.blemesh.api;

import com.calverex.smart.android.blemesh.bean.SearchDeviceBean;

public interface IThingBlueMeshSearchListener {
    void onSearched(SearchDeviceBean device);

    void onSearchFinish();
}
