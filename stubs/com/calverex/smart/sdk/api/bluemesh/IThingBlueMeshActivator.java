// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: a running provisioning of lights into the mesh.
package com.calverex.smart.sdk.api.bluemesh;

public interface IThingBlueMeshActivator {
    void startActivator();

    void stopActivator();
}
