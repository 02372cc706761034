// Stand-in for the vendor IoT SDK (com.calverex.*), which no registry serves: the application the SDK was started with.
package com.calverex.smart.sdk;

import android.app.Application;

public class ThingBaseSdk {
    /** Set by ThingHomeSdk.init. */
    static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    /** The application given to ThingHomeSdk.init; null before it. */
    public static Application getApplication() {
        return application;
    }
}
