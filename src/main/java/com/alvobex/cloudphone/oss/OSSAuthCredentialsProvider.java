/*
 * Gives the OSS SDK temporary credentials. Each call requests stsUrl over HTTP, reads the whole
 * body as UTF-8 JSON and turns its four credential fields into an OSSFederationToken. A network
 * error, a parse error, a missing field or a non-200 StatusCode each reaches the caller as a
 * ClientException.
 */
package com.alvobex.cloudphone.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches temporary OSS credentials (STS) from the app server at stsUrl. The SDK calls
 * getFederationToken from a worker thread and caches the token until shortly before Expiration
 * (OSSFederationCredentialProvider.getValidFederationToken).
 * Expected reply: {"StatusCode":200,"AccessKeyId":"…","AccessKeySecret":"…",
 * "SecurityToken":"…","Expiration":"2024-01-31T12:00:00Z"}.
 */
public class OSSAuthCredentialsProvider extends OSSFederationCredentialProvider {

    private final String stsUrl;

    public OSSAuthCredentialsProvider(String stsUrl) {
        this.stsUrl = stsUrl;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(stsUrl).openConnection();
            // Both limits are 10 seconds, so a server that does not answer fails the token request
            // instead of blocking the SDK's worker thread indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // The reply is gathered in memory so the connection can be closed before the JSON is
            // parsed.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                InputStream in = conn.getInputStream();
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                } finally {
                    in.close();
                }
            } finally {
                // The inner finally closes the stream and this one disconnects, even when reading
                // throws partway through.
                conn.disconnect();
            }
            String result = bos.toString("UTF-8");
            // Only the reply's length is logged, not the body, which holds the secret key and
            // token.
            Log.v("OSSAuthCredentials", "STS reply received, length " + result.length());
            JSONObject json = new JSONObject(result);
            // StatusCode is required: if it is missing, getInt throws a JSONException, which the
            // generic catch below wraps.
            if (json.getInt("StatusCode") != 200) {
                throw new ClientException("ErrorCode: " + json.optString("ErrorCode")
                        + "| ErrorMessage: " + json.optString("ErrorMessage"));
            }
            // getString throws when any of the four fields is missing, so a partial reply never
            // yields a token.
            return new OSSFederationToken(json.getString("AccessKeyId"), json.getString("AccessKeySecret"),
                    json.getString("SecurityToken"), json.getString("Expiration"));
        } catch (ClientException e) {
            // The ClientException built for a non-200 reply is rethrown as is, so it is not
            // wrapped a second time by the catch below.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as an IOException, a malformed URL or a JSONException, is
            // wrapped so the SDK sees only ClientException.
            throw new ClientException(e);
        }
    }
}
