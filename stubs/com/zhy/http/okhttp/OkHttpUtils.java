// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves (okhttp3 itself is
// served and does the work): the entry point of the string-POST builder the app uses.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostStringBuilder;

public class OkHttpUtils {
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
