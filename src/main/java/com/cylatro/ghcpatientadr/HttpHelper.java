/*
 * Static network helpers: a GET whose reply goes to UrlResponseCallback, follow and unfollow calls
 * that post the current user's credentials with a doctor id, and a geocoding request that returns
 * the raw response text. The first three go through the xUtils client and report through
 * callbacks. locationAddress instead uses HttpURLConnection directly and returns its result to the
 * caller.
 */
package com.cylatro.ghcpatientadr;

import android.net.Uri;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpHelper {

    public static synchronized void getUrlConnection(String url) {
        HttpUtils httpUtils = new HttpUtils();

        // The callback is UrlResponseCallback, so the caller gets no result back.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new UrlResponseCallback());
    }

    /**
     * 关注
     */
    public static synchronized void followExpert(String docId,HttpCallback<String> httpCallback){
        HttpUtils httpUtils = new HttpUtils();
        String url = "https://www.medservice.example/hyconsumer/consumer/consumerApp.html";

        RequestParams params = new RequestParams();

        params.addBodyParameter("type", "attentDoctor");
        // Credentials are read from PatientApplication at call time, so a current user must exist
        // before calling.
        String token = PatientApplication.getCurrentUser().getToken();
        params.addBodyParameter("token", token);
        params.addBodyParameter("consumerId",PatientApplication.getCurrentUser().getConsumerId());
        params.addBodyParameter("doctorId", docId);

        httpUtils.send(HttpRequest.HttpMethod.POST,url,params,httpCallback);
    }

    /**
     * 取消关注
     */

    public static synchronized void cancelExpert(String docId,HttpCallback<String> callback){
        HttpUtils httpUtils = new HttpUtils();
        String url = "https://www.medservice.example/hyconsumer/consumer/consumerApp.html";
        RequestParams params = new RequestParams();

        // Same request shape as followExpert, differing only in type=cancelAttention.
        params.addBodyParameter("type", "cancelAttention");
        String token = PatientApplication.getCurrentUser().getToken();
        params.addBodyParameter("token", token);
        params.addBodyParameter("consumerId",PatientApplication.getCurrentUser().getConsumerId());
        params.addBodyParameter("doctorId", docId);

        httpUtils.send(HttpRequest.HttpMethod.POST,url,params,callback);

    }
    /**
     * Runs the whole HTTP exchange on the calling thread, so on Android it must not be called from
     * the main thread.
     */
    public static String locationAddress(String address){
        String str = null;
        String urlPath = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&mcode=YOUR_SHA1_FINGERPRINT;com.cylatro.ghcpatientadr&output=json&callback=renderOption";
        try{
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Using POST with setDoOutput(true) lets the address be written as the request body,
            // while the other parameters stay in the query string.
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            //set UA
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64)" +
                    " AppleWebKit/537.11 (KHTML, like Gecko)" +
                    " Chrome/23.0.1271.64 Safari/537.11");
            // The body is address=<encoded address>; for example, "No. 1 Road" becomes
            // address=No.%201%20Road. It is turned into bytes with the platform default charset.
            conn.getOutputStream().write(("address=" + Uri.encode(address)).getBytes());
            conn.connect();

            // Any status other than 200 leaves str null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                InputStream is = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = null ;
                // Reset to empty so that a 200 with no body yields "" rather than null. Lines are
                // joined without their line breaks.
                str = "";
                while((line = br.readLine()) != null){
                    str += line;
                }
                Log.e("address", str+"");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
  // After an exception, str is null if no 200 was seen, or holds the lines gathered before the
  // failure.
  return str;
    }
}
