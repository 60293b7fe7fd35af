/*
 * Requests the health file for a consumer with one GET, passing the caller's callback through to a
 * fresh client.
 */
package com.cylatro.ghcpatientadr;

import android.net.Uri;

import com.lidroid.xutils.HttpUtils;

import java.io.Serializable;

public class HealthFileApi implements Serializable {
    private static final String CONSUMER_ID_PARAM = "&consumerId=";
    private static final String TOKEN_PARAM = "&token=";
    
    private static HttpUtils createClient() {
        return new HttpUtils();
    }
    
    public static void getHealthFile(String consumerId, String token, HttpCallback<String> callback) {
        HttpUtils httpUtils = createClient();
        StringBuilder sb = new StringBuilder("https://www.medservice.example/hyconsumer/consumer/consumerApp.html?type=healthFile");
        // Both values go through Uri.encode; for example, a token containing '+' is sent as %2B,
        // unlike most ChatApi requests, which append raw values.
        sb
         .append(CONSUMER_ID_PARAM)
         .append(Uri.encode(consumerId))
         .append(TOKEN_PARAM)
         .append(Uri.encode(token));
        String url = sb.toString();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
    }
}
