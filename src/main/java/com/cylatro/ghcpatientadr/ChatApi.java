/*
 * Static request builders for the chat service: each method makes its own HTTP client, assembles a
 * URL from the caller's identifiers, and hands the request with the caller's callback to that
 * client. Results reach the caller only through that callback. Receiving, history and assignment
 * requests use GET with every value in the query string. Text messages send all fields as POST
 * body parameters, and images send the file in a POST body with the ids in the query. Nothing is
 * stored between calls apart from the constant query fragments.
 */
package com.cylatro.ghcpatientadr;

import android.net.Uri;

import com.lidroid.xutils.HttpUtils;

import java.io.File;

public class ChatApi {

    /**
     * Each fragment starts with '&', so it can only follow a base URL that already carries a
     * '?type=...' pair. Values after it are appended as given, and only keyWords is encoded below,
     * so the other values need to be URL-safe already.
     */
    private static final String TOKEN_PARAM = "&token=";
    private static final String CONSUMER_ID_PARAM = "&consumerId=";
    private static final String COMPANY_ID_PARAM = "&companyId=";
    private static final String ASSISTANT_ID_PARAM = "&assistantId=";
    private static final String SEND_TEXT_PARAM = "&sendText=";
    private static final String MSG_TIME_PARAM = "&msgTime=";
    private static final String DOCTOR_ID_PARAM = "&doctorId=";
    private static final String MIN_TIME_PARAM = "&minTime=";
    private static final String KEY_WORDS_PARAM = "&keyWords=";
    private static final String COUNT_PARAM = "&count=";
    private static final String MAX_TIME_PARAM = "&maxTime=";


    /**
     * A fresh client per request means a setting such as the zero cache expiry in reciveMessage
     * touches only that one request.
     */
    private static HttpUtils createClient() {
        return new HttpUtils();
    }

    /**
     * 接收消息
     */

    public static void reciveMessage(String consumerId, String token, HttpCallback<String> httpCallback) {
        // The query comes out as ...?type=receivemessage&token=<token>&consumerId=<consumerId>.
        StringBuilder sb = new StringBuilder("https://www.medservice.example/hyconsumer/consumer/consumerApp.html?type=receivemessage");
        sb.append(TOKEN_PARAM)
                .append(token)
                .append(CONSUMER_ID_PARAM)
                .append(consumerId);

        String url = sb.toString();

        HttpUtils httpUtils = createClient();

        //设置请求的缓存时间
        httpUtils.configDefaultHttpCacheExpiry(0);

        // The callback is typed on String, so it receives the response as text.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, httpCallback);
    }

    /**
     * 发送文本消息接口
     */
    public static void sendTxtMsg(String token,
                                  String assistantId,
                                  String sendText,
                                  String msgTime,
                                  String consumerId,
                                  String doctorId,
                                  String companyId,
                                  HttpCallback<String> httpCallback) {
        HttpUtils httpUtils = createClient();
        // The base URL has no query string; type and every other field travel as POST body
        // parameters.
        StringBuilder sb = new StringBuilder("https://www.medservice.example/hyconsumer/consumer/consumerApp.html");

        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "sendText");//发送消息的类型  普通文字消息的type为sendText
        params.addBodyParameter("token", token);
        params.addBodyParameter("assistantId", assistantId);
        params.addBodyParameter("msgTime", msgTime);
        params.addBodyParameter("sendText", sendText);
        params.addBodyParameter("consumerId", consumerId);
        params.addBodyParameter("doctorId", doctorId);
        params.addBodyParameter("companyId", companyId);
        // url is just the base address, since nothing is appended to sb.
        String url = sb.toString();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, httpCallback);
    }

    /**
     * 上传图片(分享图片)
     */
    public static void sendImgMsg(String token,
                                  String consumerId,
                                  String assistantId,
                                  String doctorId,
                                  String msgTime,
                                  File file,
                                  HttpCallback<String> callback) {
        HttpUtils httpUtils = createClient();
        RequestParams params = new RequestParams();

        // A null file still sends the request, with only type=jpg in the body.
        if (file != null) {
            params.addBodyParameter("file", file);
        }
        params.addBodyParameter("type", "jpg");

        // Identifiers go in the query string, while the body holds only the file and the type
        // field.
        StringBuilder sb = new StringBuilder("https://www.medservice.example/hyconsumer/consumer/sendImg.html?");
        sb.append(TOKEN_PARAM)
                .append(token).append(CONSUMER_ID_PARAM)
                .append(consumerId).append(ASSISTANT_ID_PARAM)
                .append(assistantId).append(MSG_TIME_PARAM)
                .append(msgTime).append(DOCTOR_ID_PARAM)
                .append(doctorId);

        String url = sb.toString();

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * 下拉刷新历史记录
     */

    public static void pullDownRefresh(String consumerId,
                                       String assistantId,
                                       String token,
                                       String minTime,
                                       HttpCallback<String> callback) {

        HttpUtils httpUtils = createClient();
        // Query order is token, consumerId, assistantId, minTime. minTime is appended as given, so
        // callers must pick a format the server accepts.
        StringBuilder sb = new StringBuilder("https://www.medservice.example/hyconsumer/consumer/consumerApp.html?type=pullDown");
        sb.append(TOKEN_PARAM)
                .append(token).append(CONSUMER_ID_PARAM)
                .append(consumerId).append(ASSISTANT_ID_PARAM)
                .append(assistantId).append(MIN_TIME_PARAM)
                .append(minTime);
        String url = sb.toString();
        // No cache expiry is configured here, unlike reciveMessage, so the client's default
        // caching applies.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
    }

    /**
     * 分配护士（默认）
     */
    public static void assignAssistant(String consumerId,
                                       String token,
                                       HttpCallback<String> callback) {
        // msgTime is the current epoch time in milliseconds as a decimal string; for example, 1234
        // ms gives "1234". It is taken at call time, not passed in.
        String msgTime = System.currentTimeMillis() + "";

        // This is the same type=assignAssistant request as assignAssisByCom and assignAssisByDoc,
        // but this one sends only consumerId, msgTime and token.
        StringBuilder sb = new StringBuilder("https://www.medservice.example/hyconsumer/consumer/consumerApp.html?type=assignAssistant");
        sb.append(CONSUMER_ID_PARAM)
                .append(consumerId).append(MSG_TIME_PARAM)
                .append(msgTime)
                .append(TOKEN_PARAM).append(token);
        String url = sb.toString();

        HttpUtils httpUtils = createClient();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
    }

    /**
     * 分配护士（指定点服务站）
     */
    public static void assignAssisByCom(String consumerId,
                                        String token,
                                        String companyId,
                                        HttpCallback<String> callback) {
        String msgTime = System.currentTimeMillis() + "";

        // Differs from assignAssistant only by the companyId pair placed between consumerId and
        // msgTime.
        StringBuilder sb = new StringBuilder("https://www.medservice.example/hyconsumer/consumer/consumerApp.html?type=assignAssistant");
        sb.append(CONSUMER_ID_PARAM)
                .append(consumerId).append(COMPANY_ID_PARAM)
                .append(companyId).append(MSG_TIME_PARAM)
                .append(msgTime)
                .append(TOKEN_PARAM).append(token);
        String url = sb.toString();

        HttpUtils httpUtils = createClient();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
    }

    /**
     * 分配护士（指定医生）
     */

    public static void assignAssisByDoc(String consumerId,
                                        String token,
                                        String doctorId,
                                        HttpCallback<String> callback) {
        String msgTime =  System.currentTimeMillis() + "";

        // Same as assignAssistant, with a doctorId pair after consumerId in place of companyId.
        StringBuilder sb = new StringBuilder("https://www.medservice.example/hyconsumer/consumer/consumerApp.html?type=assignAssistant");
        sb.append(CONSUMER_ID_PARAM)
                .append(consumerId).append(DOCTOR_ID_PARAM)
                .append(doctorId).append(MSG_TIME_PARAM)
                .append(msgTime)
                .append(TOKEN_PARAM).append(token);
        String url = sb.toString();

        HttpUtils httpUtils = createClient();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
    }

    /**
     * 根据关键字搜索历史记录
     */

    public static void searchHisByKey(String consumerId,
                                      String token,
                                      String keyWords,
                                      int count,
                                      HttpCallback<String> callback) {
        HttpUtils httpUtils = createClient();
        // keyWords is the only value here passed through Uri.encode; for example, "head ache"
        // becomes head%20ache. count is appended as a plain decimal int.
        StringBuilder sb = new StringBuilder("https://www.medservice.example/hyconsumer/consumer/consumerApp.html?type=getChatHistory");
        sb.append(CONSUMER_ID_PARAM).append(consumerId)
                .append(TOKEN_PARAM).append(token)
                .append(KEY_WORDS_PARAM).append(Uri.encode(keyWords))
                .append(COUNT_PARAM).append(count);
        String url = sb.toString();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
    }

    /**
     * 点击以后从服务器拉去更多的消息
     */

    public static void searchHisDetailFromServer(String consumerId,
                                                 String assistantId,
                                                 String token,
                                                 String maxTime,
                                                 HttpCallback<String> callback) {
        HttpUtils httpUtils = createClient();
        // Mirrors pullDownRefresh but sends type=pullUp with a maxTime pair, and places consumerId
        // before assistantId and token.
        StringBuilder sb = new StringBuilder("https://www.medservice.example/hyconsumer/consumer/consumerApp.html?type=pullUp");
        sb.append(CONSUMER_ID_PARAM).append(consumerId)
                .append(ASSISTANT_ID_PARAM).append(assistantId)
                .append(TOKEN_PARAM).append(token)
                .append(MAX_TIME_PARAM).append(maxTime);
        String url = sb.toString();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
    }

}
