// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: runs one request
// asynchronously on a shared okhttp3 client and hands the body (2xx) or the error (network
// failure, or an IOException naming the status code) to the StringCallback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public void execute(final StringCallback callback) {
        CLIENT.newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        error(call, new IOException("request failed, response code: " + response.code()));
                        return;
                    }
                    final String body = response.body().string();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    error(call, e);
                } finally {
                    response.close();
                }
            }

            private void error(final Call call, final Exception e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }
        });
    }
}
