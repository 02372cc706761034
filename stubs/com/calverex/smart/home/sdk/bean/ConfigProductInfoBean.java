// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: the product info of a found light.
package com.calverex.smart.home.sdk.bean;

public class ConfigProductInfoBean {
    public String name;

    public String getName() {
        return name;
    }
}
