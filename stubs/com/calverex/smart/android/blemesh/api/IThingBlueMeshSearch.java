// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: a running search for unprovisioned lights.
package com.calverex.smart.android.blemesh.api;

public interface IThingBlueMeshSearch {
    void startSearch();

    void stopSearch();
}
