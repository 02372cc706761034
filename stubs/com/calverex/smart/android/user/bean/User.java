// Stand-in for the vendor mesh IoT SDK (com.calverex.*), which no registry serves: the logged-in user.
package com.calverex.smart.android.user.bean;

public class User {
    public final String uid;

    public User(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
