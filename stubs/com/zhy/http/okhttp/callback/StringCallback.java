// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: the result of a
// RequestCall, delivered on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    /** 网络错误，或服务器返回非 2xx */
    public abstract void onError(Call call, Exception e);

    /** 响应体字符串 */
    public abstract void onResponse(String response);
}
