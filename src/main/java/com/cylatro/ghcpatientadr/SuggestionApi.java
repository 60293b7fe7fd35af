/*
 * Sends feedback text to the advice endpoint by POST. The text is URL-encoded into the query
 * string, and the body carries type=jpg plus any image files as file fields.
 */
package com.cylatro.ghcpatientadr;

import android.net.Uri;

import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.util.List;

public class SuggestionApi {
    /**
     * No leading '&', because it is appended directly after the '?' of the base URL.
     */
    private static String CONTENT_PARAM = "content=";


    private static HttpUtils createClient() {
        return new HttpUtils();
    }

    /**
     * 从客户端向服务端传递意见信息
     */
    public static void pullSug2Server(String suggest, List<File> list, HttpCallback<String> httpCallback) {
        HttpUtils httpUtils = createClient();
        StringBuilder sbUrl = new StringBuilder("https://www.medservice.example/hyconsumer/consumer/advice.html?");

        // For example, "too slow" is sent as content=too%20slow.
        sbUrl.append(CONTENT_PARAM)
                .append(Uri.encode(suggest));

        String url = sbUrl.toString();



        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "jpg");

        // A null or empty list still sends one POST holding only type=jpg.
        if (list != null && list.size() != 0) {
            for (File file : list) {
                params.addBodyParameter("file", file);
                httpUtils.send(HttpRequest.HttpMethod.POST, url, params, httpCallback);
            }
        } else {
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, httpCallback);
        }
    }
}
