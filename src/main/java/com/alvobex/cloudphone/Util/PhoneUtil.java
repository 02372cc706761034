package com.alvobex.cloudphone.Util;

import android.content.pm.PackageManager;
import android.os.Build;

import com.alvobex.cloudphone.App.MyApp;

/**
 * 手机信息：品牌、型号、系统版本、APP版本
 */
public class PhoneUtil {

    /** 手机品牌，如 "samsung" */
    public static String getBrand() {
        return Build.BRAND;
    }

    /** 手机型号，如 "SM-G9910" */
    public static String getModel() {
        return Build.MODEL;
    }

    /** 系统版本，如 "13" */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * versionName of this app, read through MyApp's context; "" if it cannot be read.
     */
    public static String getAPPVersion() {
        try {
            return MyApp.getContext().getPackageManager()
                    .getPackageInfo(MyApp.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
