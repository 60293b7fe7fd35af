/*
 * Shows the signed-in user's appointment list in a pull-to-refresh RecyclerView and offers a
 * slide-up panel for booking a new appointment. The panel also gives a hotline dialog and online
 * consultation. List pages are fetched with GET requests keyed by a running item count, and a
 * requesting flag blocks overlapping loads. The booking form is first checked by validateInput,
 * which also stores the name, phone and sex fields that submitAppointment then posts. Results are
 * handled by separate callback objects that receive this activity, so they share its fields,
 * including the dialogs and the countdown timer.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.cylatro.ghcpatientadr.Analytics;
import com.cylatro.ghcpatientadr.ChatApi;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.RequestParams;
import com.cylatro.ghcpatientadr.adapter.AppointAdapter;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.utils.NetworkUtils;
import com.cylatro.ghcpatientadr.utils.RavoteHeader;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Timer;

public class AppointActivity extends BaseActivity implements View.OnClickListener {


    ProgressDialog loadingDialog = null;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    AppointAdapter adapter;
    //列表显示相关
    LinearLayout errorLayout;
    //加载数据相关
    //上次数据的最后一项位置
    int pageIndex = 0;
    //当前是否正在请求数据
    boolean requesting = false;
    //倒计时秒数
    int countdownSeconds = 3;
    /**
     * Created fresh on each startCountdown call; this class never cancels it.
     */
    Timer countdownTimer;
    ProgressDialog waitDialog;
    PtrClassicFrameLayout refreshLayout;
    ImageView errorImage;
    LinearLayout preNowLayout;
    RelativeLayout noMakeLayout;
    //立即预约信息
    private EditText nameInput;
    private RadioButton manRadio;
    private EditText phoneInput;
    private String appointName;
    private String appointPhone;
    private int appointSex = 0;//0/1:男/女
    private TextView titleView;
    private ImageView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint2);
        initViews();
        // The wait dialog must exist before consultAssistant runs, because that method shows it
        // without a null check.
        initWaitDialog();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.textView_center);
        backButton = (ImageView) findViewById(R.id.imageView_left);
        recyclerView = (RecyclerView) findViewById(R.id.data_layout);
        errorLayout = (LinearLayout) findViewById(R.id.linear_error);
        errorImage = (ImageView) findViewById(R.id.imageView_error);
        preNowLayout = (LinearLayout) findViewById(R.id.linear_pre_now);
        noMakeLayout = (RelativeLayout) findViewById(R.id.linear_no_make);
        //立即预约信息
        nameInput = (EditText) findViewById(R.id.et_patient_pre_name);
        manRadio = (RadioButton) findViewById(R.id.radioButton_sex_man);
        phoneInput = (EditText) findViewById(R.id.et_patient_pre_phone);
        //ultra pull refresh
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameLayout);

        // The custom header serves both as the visible pull header and as a UI handler, so it is
        // told about each stage of the pull.
        final RavoteHeader header = new RavoteHeader(activity);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new AppointRefreshHandler(this));
        // Starts a refresh at once on open, so the first page loads through the refresh handler
        // instead of an explicit call here.
        refreshLayout.autoRefresh(true);
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        layoutManager = new LinearLayoutManager(activity);
        adapter = new AppointAdapter(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        titleView.setText("我的预约");
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(this);
        preNowLayout.setOnClickListener(this);
        findViewById(R.id.textView_hotline).setOnClickListener(this);
        findViewById(R.id.textView_consult).setOnClickListener(this);
        findViewById(R.id.btn_pre_confirm).setOnClickListener(this);
        findViewById(R.id.btn_call_hotline).setOnClickListener(this);
        noMakeLayout.findViewById(R.id.textView_pre_now).setOnClickListener(this);
        findViewById(R.id.imageView_goback).setOnClickListener(this);
        findViewById(R.id.btn_online_consult).setOnClickListener(this);

        // The scroll listener receives this activity, so it can reach pageIndex, requesting and
        // loadAppointments when more items are needed.
        recyclerView.setOnScrollListener(new AppointScrollListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_left:
                finish();
                break;


            case R.id.linear_error:
                // Tapping the error area restarts from count 0, which also makes loadAppointments
                // show the loading dialog.
                pageIndex = 0;
                loadAppointments(pageIndex);
                break;

            case R.id.textView_hotline:
            case R.id.btn_call_hotline:
                Analytics.onEvent(this, "电话咨询数量");
                UiHelper.getAlertDialog(activity, "晨星健康热线", "4000-000-000", new AppointCallHotlineListener(this)).show();
                break;
            case R.id.textView_consult:
            case R.id.btn_online_consult:
                consultAssistant();
                break;
            // A guest is sent to the login screen and the booking panel stays closed.
            case R.id.textView_pre_now:
                //检查是否登录
                if (PatientApplication.getCurrentUser() == null)
                    startActivity(new Intent(activity, LoginActivity.class));
                else {
                    fillPatientInfo();
                    Animation displayAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_in);
                    displayAnim.setFillAfter(true);
                    preNowLayout.startAnimation(displayAnim);
                    preNowLayout.setVisibility(View.VISIBLE);
                    // While the panel is open its three buttons get listeners and the button that
                    // opens it is disabled, so it cannot be opened twice; imageView_goback
                    // reverses both.
                    findViewById(R.id.btn_pre_confirm).setOnClickListener(this);
                    findViewById(R.id.btn_online_consult).setOnClickListener(this);
                    findViewById(R.id.btn_call_hotline).setOnClickListener(this);
                    noMakeLayout.findViewById(R.id.textView_pre_now).setOnClickListener(null);
                }
                break;

            case R.id.imageView_goback:
                Animation hideAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_out);
                hideAnim.setFillAfter(false);
                preNowLayout.startAnimation(hideAnim);
                preNowLayout.setVisibility(View.GONE);
                findViewById(R.id.btn_pre_confirm).setOnClickListener(null);
                findViewById(R.id.btn_online_consult).setOnClickListener(null);
                findViewById(R.id.btn_call_hotline).setOnClickListener(null);
                // The panel buttons lose their listeners while it is hidden, so taps on them do
                // nothing until it is opened again.
                noMakeLayout.findViewById(R.id.textView_pre_now).setOnClickListener(this);
                break;

            case R.id.btn_pre_confirm:
                // validateInput must run first: it copies the form into appointName, appointPhone
                // and appointSex, which submitAppointment reads.
                if (!validateInput())
                    Toast.makeText(activity, "请将信息填写完整：姓名，性别，正确的手机号", Toast.LENGTH_SHORT).show();
                else {
                    submitAppointment();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 获取我的预约信息
     *
     * @param index 加载数量 最后一项位置
     */
    void loadAppointments(int index) {
        // With no connection the list is swapped for the tappable error area and no request is
        // sent.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.VISIBLE);
        } else {
            // Calls that arrive while a request is pending, such as repeated scroll triggers, are
            // dropped; this method sets the flag but never clears it.
            if (!requesting) {
                HttpUtils httpUtils = new HttpUtils();
                if (loadingDialog == null)
                    loadingDialog = ProgressDialog.show(activity, "", "正在加载中...", false);
                // Later calls reopen it only for a first page (index 0), so loading more rows
                // while scrolling shows no blocking dialog.
                if (index == 0)
                    loadingDialog.show();
                UserInfo userInfo = PatientApplication.getCurrentUser();

                // The count parameter carries the number of items already loaded, and the callback
                // gets the same index so it can tell a first page from an appended one.
                String url = "https://www.clinic.example/hyconsumer/consumer/consumerApp.html" + "?type=getMyAppointment&token=" + userInfo.getToken() + "&consumerId=" + userInfo.getConsumerId() + "&count=" + index;
                // The token value is masked before logging: "token=abc&consumerId=5" is logged as
                // "token=***&consumerId=5", since the pattern stops at the next "&".
                Log.e("--url--", url.replaceFirst("token=[^&]*", "token=***"));
                AppointListCallback alc = new AppointListCallback(this, index);
                // The flag is set before send, so a second call in the meantime is already
                // blocked.
                requesting = true;
                httpUtils.send(HttpRequest.HttpMethod.GET, url, alc);
            }
        }
    }


    private void submitAppointment() {
        Analytics.onEvent(this, "页面预约数量");
        // The progress dialog is handed to the callback, and nothing in this method dismisses it.
        ProgressDialog dialog = ProgressDialog.show(activity, "", "正在提交预约申请，请稍候···");
        HttpUtils httpUtils = new HttpUtils();
        final RequestParams params = new RequestParams();
        params.addBodyParameter("type", "appointment");
        UserInfo info = PatientApplication.getCurrentUser();
        params.addBodyParameter("token", info.getToken());
        params.addBodyParameter("consumerId", info.getConsumerId());
        params.addBodyParameter("appointmentName", appointName);
        // Sex is sent as text, "0" for male and "1" for female, as set by validateInput.
        params.addBodyParameter("appointmentSex", appointSex + "");
        params.addBodyParameter("appointmentPhone", appointPhone);
        AppointSubmitCallback callback = new AppointSubmitCallback(this, dialog);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.clinic.example/hyconsumer/consumer/consumerApp.html", params, callback);
    }


    void startCountdown(Dialog dialog) {
        countdownTimer = new Timer();
        CountdownTask countdownTask = new CountdownTask(this, dialog);
        // The task first runs immediately (delay 0) and then once every 1000 ms until the timer is
        // cancelled.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * 填写用户信息
     */
    private void fillPatientInfo() {
        UserInfo info = PatientApplication.getCurrentUser();
        // An empty stored name leaves the field blank, while the phone is copied as stored.
        nameInput.setText(StringHelper.isEmpty(info.getConsumerName()) ? "" : info.getConsumerName());
        phoneInput.setText(info.getConsumerPhone());
        // Only sex 0 checks the male button; any other value leaves the radio group as it was.
        if (info.getSex() == 0)
            manRadio.setChecked(true);
    }

    private boolean validateInput() {
        appointName = nameInput.getText().toString();
        appointPhone = phoneInput.getText().toString();
        // Fails when the name is empty, the phone is empty, or StringHelper does not accept the
        // phone as a mobile number.
        if (StringHelper.isEmpty(appointName) || TextUtils.isEmpty(appointPhone) || !StringHelper.isMobileNO(appointPhone)) {
            return false;
        } else {
            // Sex is taken from the male button alone: unchecked means 1 even if the female button
            // was never chosen.
            if (!manRadio.isChecked())
                appointSex = 1;
            else
                appointSex = 0;
            return true;
        }

    }


    /**
     * 初始化等待提示框
     */
    private void initWaitDialog() {
        if (waitDialog == null) {
            // Showing and at once dismissing builds the dialog up front so later calls only need
            // show(); a tap outside it cancels the wait.
            waitDialog = ProgressDialog.show(activity, "", "请稍候···");
            waitDialog.setCanceledOnTouchOutside(true);
            waitDialog.dismiss();
        }
    }

    /**
     * 分配医助进行咨询
     */
    private void consultAssistant() {
        UserInfo userInfo = PatientApplication.getCurrentUser();
        if (userInfo == null)
            gotoLogin();
        else {
            // The dialog stays up until the assignment callback, which receives this activity,
            // handles the answer.
            waitDialog.show();
            ChatApi.assignAssistant(userInfo.getConsumerId(), userInfo.getToken(), new AssistantCallback(this));
        }
    }

    /**
     * 启动登录界面
     */
    private void gotoLogin() {
        Intent login = new Intent(activity, LoginActivity.class);
        startActivity(login);
    }

}
