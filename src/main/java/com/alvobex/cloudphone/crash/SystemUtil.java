/*
 * Static helpers that read the default locale's language and this app's label and version code;
 * CrashHandler uses the last two in its reports.
 */
package com.alvobex.cloudphone.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * 系统 / 应用信息
 */
public class SystemUtil {

    /**
     * 当前系统语言，如 "zh"、"en"
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 应用名称 (application label)
     */
    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence that may be styled, so it is turned into a plain
        // String.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 应用版本号 (versionCode)，读取失败返回 0
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the int field is deprecated in favour of getLongVersionCode, whose long
            // value is cast to int here; older systems read the int field directly.
            return Build.VERSION.SDK_INT >= 28 ? (int) info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
