/*
 * Shows the patient's appointment screen in one of three sections, lets the patient apply for an
 * appointment through a slide-up form, cancel an existing one, open its location on a map, call
 * the hotline or reach online support. onCreate builds the views, shows only the not-available
 * section and starts the appointment query. Separate callback objects handle the query, submit,
 * cancel and support results; each gets this activity and, for network calls, the progress dialog
 * to close. The form must pass validateForm before submitAppointment, because validation is what
 * stores the name, phone and sex that the request sends.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.cylatro.ghcpatientadr.Analytics;
import com.cylatro.ghcpatientadr.ChatApi;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.RequestParams;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.Appointment;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.utils.DateUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.util.Timer;

/**
 * Every click on the screen comes to onClick, which dispatches by view id; several ids share one
 * branch.
 */
public class AppointmentActivity extends BaseActivity implements View.OnClickListener {

    /**布局相关*/
    private LinearLayout hasAppointLayout; //已有预约
    private LinearLayout preMakeLayout; //立即申请
    private LinearLayout noMakeLayout;  //暂未开通

    private RelativeLayout toolbarLayout;
    private ImageView mapImage; //地图
    private TextView stationText;
    private RelativeLayout headerLayout; //显示预约信息（有预约的时候使用）
    //已有预约时的控件
    private TextView timeText;
    private TextView statusText;
    private ImageView stationImage;

    /**
    * 以下控件是预约申请-填写个人信息布局相关*/
    private EditText nameEdit;
    private RadioButton manRadio;
    private EditText phoneEdit;
    /**
     * Slide-up form for entering name, sex and phone; the apply button shows it and the back arrow
     * hides it.
     */
    LinearLayout preNowLayout;

    /**预约相关*/
    Appointment appointment;

    /**
     * Created once in initLoadingDialog and reused by requestAssistant, so it has to exist before
     * any support click.
     */
    ProgressDialog loadingDialog;
    Timer countdownTimer;
    /**
     * Starting count, 3, for the per-second countdown that startCountdown schedules.
     */
    int countdownSeconds = 3;

    /**
     * Filled by validateForm only when the form is valid, then sent by submitAppointment; the
     * values stay from the last successful validation.
     */
    private String patientName;
    private String patientPhone;
    private int patientSex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint);
        initViews();
        initLoadingDialog();
    }

    private void initViews() {
        hasAppointLayout = (LinearLayout) findViewById(R.id.linear_has_appoint);
        preMakeLayout = (LinearLayout) findViewById(R.id.linear_pre_make);
        noMakeLayout = (LinearLayout) findViewById(R.id.linear_no_make);
        preNowLayout = (LinearLayout) findViewById(R.id.linear_pre_now);
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbars);
        mapImage = (ImageView) findViewById(R.id.imageView_map);
        stationText = (TextView) findViewById(R.id.tv_service_station);
        headerLayout = (RelativeLayout) findViewById(R.id.rel_header);
        timeText = (TextView) findViewById(R.id.tv_time);
        statusText = (TextView) findViewById(R.id.tv_status);
        stationImage = (ImageView) findViewById(R.id.imageView_station);

        nameEdit = (EditText) findViewById(R.id.et_patient_pre_name);
        manRadio = (RadioButton) findViewById(R.id.radioButton_sex_man);
        phoneEdit = (EditText) findViewById(R.id.et_patient_pre_phone);

        //初始化顶部工具栏
        toolbarLayout = UiHelper.getToolbars(activity, toolbarLayout, new AppointmentTitleBarListener(this));

        mapImage.setOnClickListener(this);
        findViewById(R.id.btn_online_consult2).setOnClickListener(this); //已有预约上面 在线客服
        findViewById(R.id.btn_pre_now).setOnClickListener(this);  //已有预约下面 取消预约
        findViewById(R.id.btn_call_hotline2).setOnClickListener(this); //已有预约上面 热线电话
        findViewById(R.id.tv_pre_now).setOnClickListener(this); //立即预约
        findViewById(R.id.btn_pre_confirm).setOnClickListener(this); //填写信息界面的确认预约
        findViewById(R.id.btn_online_consult).setOnClickListener(this); //填写信息界面的在线客服
        findViewById(R.id.btn_call_hotline).setOnClickListener(this); //填写信息界面的电话咨询
        findViewById(R.id.imageView_goback).setOnClickListener(this);

        // The hotline and consult text views use the same ids in both the not-available and apply
        // sections, so each is looked up inside its own layout; an activity-wide lookup would
        // return only one of each. Both copies then reach the same onClick branches.
        noMakeLayout.findViewById(R.id.textView_hotline).setOnClickListener(this); //暂未开通电话热线
        noMakeLayout.findViewById(R.id.textView_consult).setOnClickListener(this); //暂未开通在线客服
        preMakeLayout.findViewById(R.id.textView_hotline).setOnClickListener(this);
        preMakeLayout.findViewById(R.id.textView_consult).setOnClickListener(this);

        // Only the not-available section shows until something calls setSectionVisibility again,
        // such as a handler of the query started next.
        setSectionVisibility(View.GONE, View.GONE, View.VISIBLE); //默认只显示暂未开通
        loadAppointments();
    }

    /**
     * 3个布局的visibility属性
     */
    final void setSectionVisibility(int has, int pre, int no) {
        hasAppointLayout.setVisibility(has);
        preMakeLayout.setVisibility(pre);
        noMakeLayout.setVisibility(no);
    }

    @Override
    public void onClick(View v) {
        Animation animation;
        switch (v.getId()) {
            case R.id.tv_pre_now: //立即预约，填写个人信息
                fillUserInfo();
                animation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_in);
                preNowLayout.startAnimation(animation);
                preNowLayout.setVisibility(View.VISIBLE);
                // The form's buttons are clickable only while the form is shown; the back-arrow
                // branch below turns them off again.
                findViewById(R.id.btn_pre_confirm).setClickable(true);
                findViewById(R.id.btn_online_consult).setClickable(true);
                findViewById(R.id.btn_call_hotline).setClickable(true);
                break;

            case R.id.imageView_goback:
                animation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_out);
                preNowLayout.startAnimation(animation);
                preNowLayout.setVisibility(View.GONE);
                findViewById(R.id.btn_pre_confirm).setClickable(false);
                findViewById(R.id.btn_online_consult).setClickable(false);
                findViewById(R.id.btn_call_hotline).setClickable(false);
                break;

            case R.id.btn_pre_confirm: //确定预约-提交
                if (validateForm()) {
                    submitAppointment();
                } else {
                    Toast.makeText(activity, "请将信息填写完整：姓名，性别，正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.imageView_map: //地图
                Intent intent = new Intent(activity, BaiduMapActivity.class);
                // BaiduMapActivity checks for this extra key and reads the coordinates, name,
                // phone and address from it.
                intent.putExtra("appointment", appointment);
                startActivity(intent);
                break;
            case R.id.btn_call_hotline2: //电话热线
            case R.id.textView_hotline: //暂未开通 -》 电话咨询
            case R.id.btn_call_hotline: //填写完信息的最下的电话热线
                // All three hotline buttons count the same analytics event before showing the call
                // confirmation dialog.
                Analytics.onEvent(this, "电话咨询数量");
                Dialog dialog = UiHelper.getAlertDialog(activity, "安和热线", "4000-000-000", new AppointmentCallConfirmListener(this));
                dialog.show();
                break;

            case R.id.btn_online_consult2: //已有预约-在线客服
            case R.id.btn_online_consult: //填写信息-在线客服
            case R.id.textView_consult:
                requestAssistant();
                break;

            case R.id.btn_pre_now: //已有预约的页面，取消预约
                if (appointment != null) {
                    // Cancelling is allowed only with at least four hours left: 1000*60*60*4 =
                    // 14,400,000 ms. An appointment 5 hours away leaves 18,000,000 ms and opens
                    // the confirm dialog; one 3 hours away does nothing. The check runs again here
                    // because time passes after initSuccessData decided whether to grey the
                    // button.
                    long timeLeft = appointment.getAppointmentTime() - System.currentTimeMillis();
                    if (timeLeft >= 1000*60*60*4) {
                        Dialog cancelDialog = UiHelper.getAlertDialog(activity, "取消预约", "确定取消预约？", R.mipmap.icon_quxiaoyuyue_alert, new AppointmentCancelConfirmListener(this));
                        cancelDialog.show();
                    }
                }
                break;
        }
    }

    private void fillUserInfo() {
        UserInfo user = PatientApplication.getCurrentUser();
        nameEdit.setText(user.getConsumerName());
        phoneEdit.setText(user.getConsumerPhone());
        // Sex code 0 checks the man button; any other value leaves the radio group as it was.
        if (user.getSex() == 0) {
            manRadio.setChecked(true);
        }
    }

    /**
     * 远程请求已有预约信息
     */
    final void loadAppointments() {
        ProgressDialog dialog = ProgressDialog.show(activity, "", "请稍候···");
        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry 0 keeps HttpUtils from answering this GET from its response cache, so each
        // load sees the server's current appointment.
        httpUtils.configDefaultHttpCacheExpiry(0);
        StringBuilder url = new StringBuilder("https://www.clinic.example/consumer/consumerApp.html");
        url.append("?type=").append("myAppointment");
        url.append("&consumerId=").append(PatientApplication.getCurrentUser().getConsumerId());
        url.append("&token=").append(PatientApplication.getCurrentUser().getToken());
        // The progress dialog goes to the callback along with this activity, since this method
        // returns before the response arrives.
        httpUtils.send(HttpRequest.HttpMethod.GET, url.toString(), new AppointmentQueryCallback(this, dialog));
    }

    /**
     * 请求取消预约
     */
    final void cancelAppointment() {
        ProgressDialog dialog = ProgressDialog.show(activity, "", "请稍候···");
        // Touching outside does not cancel this dialog while the cancel request runs.
        dialog.setCanceledOnTouchOutside(false);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configDefaultHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        // Needs the appointment field set; onClick only opens the cancel confirmation when it is
        // non-null.
        params.addBodyParameter("appointmentId", appointment.getAppointmentId());
        params.addBodyParameter("token", PatientApplication.getCurrentUser().getToken());
        params.addBodyParameter("type", "cancelAppointment");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.clinic.example/consumer/consumerApp.html", params, new AppointmentReloadCallback(this, dialog));
    }

    private boolean validateForm() {
        patientName = nameEdit.getText().toString();
        patientPhone = phoneEdit.getText().toString();
        // Valid only with a non-empty name and a phone that passes StringHelper.isMobileNO; the
        // empty checks come first, so isMobileNO never sees an empty phone.
        boolean state = !TextUtils.isEmpty(patientName) && !TextUtils.isEmpty(patientPhone) && StringHelper.isMobileNO(patientPhone);
        if (state) {
            // Sex is coded 1 when the man button is checked and 2 otherwise, and it is stored only
            // when the whole form is valid.
            patientSex = manRadio.isChecked() ? 1 : 2;
        }
        return state;
    }

    /**
     * 提交预约
     */
    private void submitAppointment() {
        Analytics.onEvent(this, "页面预约数量");
        ProgressDialog dialog = ProgressDialog.show(activity, "", "正在提交预约申请，请稍候···");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "appointment");
        params.addBodyParameter("token", PatientApplication.getCurrentUser().getToken());
        params.addBodyParameter("consumerId", PatientApplication.getCurrentUser().getConsumerId());
        params.addBodyParameter("appointmentName", patientName);
        // Sex is sent as the text 1 or 2.
        params.addBodyParameter("appointmentSex", patientSex + "");
        params.addBodyParameter("appointmentPhone", patientPhone);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.clinic.example/consumer/consumerApp.html", params,  new AppointmentSubmitCallback(this, dialog));
    }

    /**
     * 初始化已有预约布局的显示
     */
    public void initSuccessData(Appointment appointment) {
        if (appointment != null) {
            stationText.setText(appointment.getCompanyName());
            timeText.setText(DateUtils.formatDateTime(appointment.getAppointmentTime(), "yyyy-MM-dd HH:mm"));

            Glide.with(activity).load(appointment.getIconImage()).placeholder(R.drawable.default_gray_image).into(stationImage);

            long timeLeft = appointment.getAppointmentTime() - System.currentTimeMillis();
            TextView textView = (TextView)findViewById(R.id.btn_pre_now);

            //距预约时间不足4小时时禁用取消预约按钮
            if (timeLeft < 1000*60*60*4) {
                textView.setTextColor(getResources().getColor(R.color.disable_clickable_color));
                textView.setClickable(false);
            }
        }
    }

    /**
     * 跳转登录界面
     */
    private void goToLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 初始化等待对话框
     */
    private void initLoadingDialog() {
        // Builds the dialog by showing it and dismissing it at once, so later show calls in
        // requestAssistant reuse one instance; the null check stops repeated calls from making
        // another.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(activity, "", "请稍候···");
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.dismiss();
        }
    }

    /**
     * 请求在线客服
     */
    private void requestAssistant() {
        UserInfo user = PatientApplication.getCurrentUser();
        // Without a current user, the support request opens login instead of showing the loading
        // dialog.
        if (user == null) {
            goToLogin();
        } else {
            loadingDialog.show();
            ChatApi.assignAssistant(user.getConsumerId(), user.getToken(), new AppointmentAssistantCallback(this));
        }
    }

    /**
     * 每秒执行一次的倒计时任务
     */
    void startCountdown(Dialog dialog) {
        countdownTimer = new Timer();
        AppointmentCountdownTask countdownTask = new AppointmentCountdownTask(this, dialog);
        // Runs the task at once and then every 1000 ms on the Timer's own background thread, not
        // the UI thread; each call makes a new Timer and overwrites countdownTimer.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * drawable转换成Bitmap类
     * @param drawable
     * @return Bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // Needs a positive intrinsic width and height, since the bitmap is sized from them.
        int w = drawable.getIntrinsicWidth(); // 取drawable的长宽
        int h = drawable.getIntrinsicHeight();
        // 取drawable的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 建立对应bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        // 把drawable内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Blurs the bitmap with radius 25, the largest ScriptIntrinsicBlur accepts, into a new RGB_565
     * bitmap. The input bitmap is recycled, so callers must use only the returned one afterwards.
     * A RenderScript context is created and destroyed on each call.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {

        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(getApplicationContext());

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //Create the in/out Allocations with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        //Set the radius of the blur: 0 < radius <= 25
        blurScript.setRadius(25.f);

        //Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);
        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);

        //recycle the original bitmap
        bitmap.recycle();

        //After finishing everything, we destroy the Renderscript.
        rs.destroy();

        return outBitmap;


    }

}
