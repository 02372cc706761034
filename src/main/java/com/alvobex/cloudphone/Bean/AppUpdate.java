package com.alvobex.cloudphone.Bean;

/**
 * App 更新信息, the "data" object of getAppUpdate.do read by Gson: keys serverVersion, appName and
 * updateUrl. Until a reply arrives every field is 0 or null.
 */
public class AppUpdate {

    private int serverVersion; // compared with the installed versionCode
    private String appName;
    private String updateUrl;  // appended to the download link

    public int getServerVersion() {
        return serverVersion;
    }

    public String getAppName() {
        return appName;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
