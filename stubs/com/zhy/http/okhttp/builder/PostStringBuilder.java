// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: builds a POST of a
// string body (okhttp3) to a URL.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private String mUrl;
    private String mContent;
    private MediaType mMediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder url(String url) { mUrl = url; return this; }

    public PostStringBuilder content(String content) { mContent = content; return this; }

    public PostStringBuilder mediaType(MediaType mediaType) { mMediaType = mediaType; return this; }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(mUrl).post(RequestBody.create(mMediaType, mContent)).build());
    }
}
