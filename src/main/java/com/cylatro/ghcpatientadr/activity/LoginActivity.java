/*
 * Logs a user in with a phone number and a check code. The get-code button checks the phone's
 * format, sends the getCheckCode request with a VerifyCodeCallback, remembers the phone and starts
 * a one-second countdown task. The login button accepts the code only after several checks: a code
 * must already be stored in checkCode, it must match the typed code ignoring case, and the phone
 * must be the one the code was requested for. Only then does it send the login request. The
 * callbacks and timer tasks are each given this activity; checkCode, codeRequesting, the timers
 * and the counters are package-visible fields beside them.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.utils.StringHelper;

import java.util.Timer;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    TextView getCodeButton;
    private HttpUtils httpUtils;

    // 获取验证码时的手机号
    private String lastPhone;

    /**
     * Stays empty until a code is stored; login is refused while it is empty.
     */
    String checkCode = "";
    // 验证码请求状态
    boolean codeRequesting = false;

    // 倒计时Timer
    Timer countdownTimer = null;
    Timer pollTimer = null;

    /**
     * Starting value for the per-second countdown task.
     */
    int countdownSeconds = 60;
    int pollLimit = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews(){
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeButton = (TextView) findViewById(R.id.btn_getCode);
        httpUtils = new HttpUtils();
        // 设置监听事件
        findViewById(R.id.login).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.imageView_login_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, including close, even though only the login case
        // uses the code.
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        switch (v.getId()) {
            // 获取验证码
            case R.id.btn_getCode:
                if (!codeRequesting) {
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(activity, "请填写手机号", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Format is checked only after the emptiness check, so each problem gets its
                    // own toast.
                    if (!StringHelper.isMobileNO(phone)) {
                        Toast.makeText(activity, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Toast.makeText(activity, "获取验证码", Toast.LENGTH_SHORT).show();
                    requestCheckCode(phone);
                    lastPhone = phone;
                    startCountdown();
                }
                break;
            // 登录
            case R.id.login:
                // 手机号输入规范验证
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(activity, "请填写手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!StringHelper.isMobileNO(phone)) {
                    Toast.makeText(activity, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 验证码输入规范验证
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 验证码验证
                if(StringHelper.isEmpty(checkCode)){
                    Toast.makeText(activity, "请获取验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Case is ignored, so a typed "ab12" matches a stored "AB12".
                if (!checkCode.equalsIgnoreCase(code)) {
                    Toast.makeText(activity, "验证码输入错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Stops a code obtained for one number from logging in another number.
                if(!lastPhone.equals(phone)){
                    Toast.makeText(activity, "请获取验证码的手机号与登录手机号不一致，请重新获取验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                login(phone);
                break;
            // 关闭
            case R.id.imageView_login_close:
                finish();
                break;
            default:
                break;
        }
    }

    private void login(String phone){
        // The dialog goes to the callback together with the start time. Touching outside the
        // dialog does not dismiss it while the request runs.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "努力登录中···");
        progressDialog.setCanceledOnTouchOutside(false);
        StringBuilder builder = new StringBuilder("https://www.patient-service.example/hyconsumer/consumer/consumerApp.html");
        builder.append("?type=login");
        // The phone is appended to the query without encoding; the format check above limits what
        // it can contain.
        builder.append("&phone=" + phone);
        long start = System.currentTimeMillis();
        httpUtils.send(HttpRequest.HttpMethod.GET, builder.toString(), null, new LoginSuccessCallback(this, start, progressDialog));
    }

    // 请求验证码
    private void requestCheckCode(String phone){
        codeRequesting = true;
        // The reply goes to VerifyCodeCallback.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.patient-service.example/hyconsumer/consumer/consumerApp.html?type=getCheckCode&phone="+phone, new VerifyCodeCallback(this));
    }

    // 开始倒计时
    private void startCountdown(){
        // Each call creates a new Timer and overwrites the reference to any earlier one.
        countdownTimer = new Timer();
        LoginCountdownTask task = new LoginCountdownTask(this);
        // First run at once (delay 0), then once every 1000 ms.
        countdownTimer.schedule(task, 0, 1000);
    }

    // 每30秒执行一次的计时器
    final void startPolling(){
        // Runs CodeExpiryTask at once and then every 30000 ms; like the countdown, each call
        // replaces pollTimer with a new Timer.
        pollTimer = new Timer();
        CodeExpiryTask task = new CodeExpiryTask(this);
        pollTimer.schedule(task, 0, 30 * 1000);
    }
}
