/*
 * Full-screen splash that always moves on through SplashRedirect after 2 seconds. When the network
 * is connected, it also starts three GET requests, for hospital and department data, home page
 * data and system messages, each answered by its own callback given this activity. The redirect
 * does not wait for any of them.
 */
package com.cylatro.ghcpatientadr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.lidroid.xutils.HttpUtils;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;
import com.cylatro.ghcpatientadr.utils.NetworkUtils;

/**
 * Description: 闪屏页面，在此过程中加载数据
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);


        // Posted before the network check, so the redirect also happens offline.
        new Handler().postDelayed(new SplashRedirect(this), 2000);

        // 判断手机是否联网，
        // 否：直接跳转的主界面
        // 是：加载一些数据在跳转
        if (NetworkUtils.isNetworkConnected(activity)) {
            loadHospitalData();     // 加载医院、科系等数据
            loadHomePage();         // 加载主界面数据
            loadMessages();         // 加载系统消息
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载医院、科系数据
     */
    private void loadHospitalData() {

        // Connectivity is checked again here on top of the check in onCreate.
        if (NetworkUtils.isNetworkConnected(activity)) {
            HttpUtils httpUtils = new HttpUtils();
            String url = "https://www.clinic-app.example/hyconsumer/consumer/consumerApp.html"+"?type=hospitalsAndDepartments";
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new HospitalDataCallback(this));
        }
    }

    /**
     * 加载主界面数据
     */
    private void loadHomePage() {
        HttpUtils httpUtils = new HttpUtils();
        StringBuilder url = new StringBuilder("https://www.clinic-app.example/hyconsumer/consumer/consumerApp.html");
        url.append("?type=").append("homePage");
        httpUtils.send(HttpRequest.HttpMethod.GET, url.toString(), new HomeDataCallback(this));
    }

    /**
     * 加载系统消息
     */
    private void loadMessages() {
        HttpUtils httpUtils = new HttpUtils();
        StringBuilder url = new StringBuilder("https://www.clinic-app.example/hyconsumer/consumer/consumerApp.html");
        url.append("?type=").append("mySystemMessage");
        // Token and consumerId are added only for a logged-in user; the query is otherwise
        // anonymous.
        if (PatientApplication.getCurrentUser() != null) {
            url.append("&token=").append(PatientApplication.getCurrentUser().getToken());
            url.append("&consumerId=").append(PatientApplication.getCurrentUser().getConsumerId());
        }
        // lastTime from LoginPrefs is always appended, logged in or not.
        url.append("&lastTime=").append(LoginPrefs.getTime(activity));

        httpUtils.send(HttpRequest.HttpMethod.GET, url.toString(), new MessageDataCallback(this));
    }
}
