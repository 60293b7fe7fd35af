/*
 * Shows one store, passed in the intent as the Serializable extra "store", as a photo carousel
 * with dot indicators, name, address, phone and introduction, plus an appointment form that slides
 * up from the bottom. onCreate looks up views, binds the store (which also fills photos and
 * districtId), and only then builds the toolbar and the banner, which read those fields. Auto-play
 * runs on a Handler that reposts itself every 3 seconds between onStart and onPause. Consulting
 * online and booking both need a logged-in user; without one, LoginActivity is opened instead.
 * Network and dialog results go to helper callback classes that are given this activity.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import com.cylatro.ghcpatientadr.adapter.ViewPagerAdapter;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.StoreBean;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.utils.BitmapUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Description: 门店界面
 */
public class ServiceStationActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    View originalView;              // 原始界面
    LinearLayout preButtonLayout;   // 预约按钮区域
    ProgressDialog progressDialog;  //进度条
    LinearLayout bottomBar;         // 底部bar
    private RelativeLayout toolbar; //顶部工具栏

    Timer timer;
    private ViewPager viewPager;                                // ViewPager控件
    private ViewPagerAdapter adapter;                           // ViewPager适配器
    private LinearLayout dotsLayout;                            // 图片小圆点容器
    private List<String> photos;                                // 门店图片URL列表
    private List<ImageView> dotViews = new ArrayList<>();       // 门店图片前面的小圈
    private List<ImageView> imageViews = new ArrayList<>();     // 门店图片的ImageView列表
    private TextView addressView;                               // 门店地址
    private TextView phoneView;                                 // 门店联系方式
    private String districtId;                                  // 门店所属地区Id，用于在线咨询和预约
    private TextView storeNameView;                             // 门店名称
    private TextView serviceIntroView;                          // 门店介绍

    LinearLayout preLayout;                                     // 预约界面
    private EditText phoneEdit;                            // 预约联系方式输入框
    private EditText nameEdit;                             // 预约姓名
    private RadioButton manRadio;                          // 预约性别选择按钮
    private String phoneInput;                                  // 用户编辑的联系方式
    private String nameInput;                                   // 用户输入的姓名
    /**
     * Starts at 1; isFormValid sets it to 0 when the man radio is checked and to 1 otherwise, and
     * submitAppointment sends it as appointmentSex.
     */
    private int sex = 1;                                        // 用户输入的性别
    StoreBean store;                                            // 所属门店



    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread;
     * removeCallbacksAndMessages(null) on it drops everything pending, not just the auto-play
     * task.
     */
    private Handler handler = new Handler();
    int countdownSeconds = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_station);

        // initViews must run first because bindStoreData writes into the TextViews; bindStoreData
        // must come before initToolbar and initBanner, which read store and photos.
        initViews();
        bindStoreData();
        initToolbar();
        initBanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing first keeps a second onStart from stacking another 3-second auto-play loop on
        // top of one still pending.
        stopPlay();
        startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the carousel while hidden; onStart restarts it with a fresh counter.
        stopPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, so coming back from the map, login or dialer screens counts
        // again.
        Analytics.onEvent(this, "门店点击量");
    }

    /**
     * 绑定门店的图片、名称、地址、联系方式等信息
     */
    private void bindStoreData() {
        // Without the extra, store stays null, photos and districtId stay null, the texts keep
        // their layout defaults and initBanner builds nothing.
        store = (StoreBean) getIntent().getSerializableExtra("store");
        if (store != null) {
            photos = store.getPhotos();
            districtId = store.getDistrictId();
            phoneView.setText(store.getServicePhone());
            addressView.setText(store.getServiceLocation());
            storeNameView.setText(store.getServiceName());
            serviceIntroView.setText(store.getServiceContent());
        }
    }

    private void initToolbar() {
        // Falls back to a fixed title when no store was passed.
        String title = store != null? store.getServiceName() : "服务中心";
        toolbar = (RelativeLayout) findViewById(R.id.tmp_node);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.textView_center);
        tvTitle.setText(title);

        // The back arrow is looked up on the whole activity; its click reaches onClick, which
        // calls onBackPressed.
        View view = findViewById(R.id.imageView_left);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
    }

    /**
     * 初始化门店图片轮播
     */
    private void initBanner() {
        // A null or empty photo list leaves the pager without pages and no dots.
        if (photos != null && photos.size() > 0) {
            dotViews.clear();
            imageViews.clear();

            // 动态添加ImageView列表
            for (int i = 0; i < photos.size(); i ++) {
                ImageView imageView = new ImageView(activity);
                // Each dot is 20 by 20 pixels; LayoutParams sizes are in pixels, not dp.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));
                dotViews.add(imageView);

                // The first dot starts selected to match setCurrentItem(0) below.
                if (i == 0) {
                    dotViews.get(i).setBackgroundResource(R.mipmap.icon_selected);
                } else {
                    dotViews.get(i).setBackgroundResource(R.mipmap.icon_unselect);
                }
                dotsLayout.addView(imageView);
            }

            // 动态加载图片
            for (int i = 0; i < photos.size(); i ++) {
                ImageView imageView = new ImageView(activity);
                // Each image loads asynchronously; the load callback and the click listener both
                // receive this activity.
                BitmapUtils.ImageDisplayer.display(imageView, photos.get(i), new ServiceImageLoadCallback(this));
                imageView.setOnClickListener(new ServiceClickListener(this));
                imageViews.add(imageView);
            }

            // 设置ViewPager适配器
            if (adapter == null) {
                adapter = new ViewPagerAdapter(activity);
                adapter.clearImages();
                adapter.clearDots();
                adapter.addDots(dotViews);
                adapter.addAllImages(imageViews);

                viewPager.setAdapter(adapter);
                viewPager.setOnPageChangeListener(this);
                viewPager.setCurrentItem(0);
            }
        }
    }

    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.viewPager_image);
        dotsLayout = (LinearLayout) findViewById(R.id.linearLayout_dots);
        addressView = (TextView) findViewById(R.id.textView_service_addr);
        phoneView = (TextView) findViewById(R.id.textView_phone_number);

        originalView = findViewById(R.id.vg_original);
        preButtonLayout = (LinearLayout) findViewById(R.id.tmp_btn_pre);
        preLayout = (LinearLayout)findViewById(R.id.linear_pre);


        storeNameView = (TextView) findViewById(R.id.tv_store_name);
        serviceIntroView = (TextView) findViewById(R.id.tv_service_introduce);

        // Every listener here routes to onClick: the phone row and its text both open the hotline
        // dialog, and the address row and its text both open the map screen.
        findViewById(R.id.linear_phone_number).setOnClickListener(this);
        phoneView.setOnClickListener(this);
        findViewById(R.id.linear_service_station_address).setOnClickListener(this);
        addressView.setOnClickListener(this);
        findViewById(R.id.btn_pre).setOnClickListener(this);
        findViewById(R.id.imageView_goback).setOnClickListener(this);
        findViewById(R.id.btn_call_hotline).setOnClickListener(this);
        findViewById(R.id.btn_online_consult).setOnClickListener(this);
        findViewById(R.id.btn_pre_confirm).setOnClickListener(this);
        phoneEdit = (EditText)findViewById(R.id.et_patient_pre_phone);
        nameEdit = (EditText) findViewById(R.id.et_patient_pre_name);
        manRadio = (RadioButton) findViewById(R.id.radioButton_sex_man);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
    }

    /**
     * 用当前登录用户的信息（姓名、联系方式、性别）填充预约表单
     */
    private void fillUserInfo() {
        UserInfo user = PatientApplication.getCurrentUser();
        if (user != null) {
            // A null or empty name is written as an empty string rather than passed through.
            nameEdit.setText(StringHelper.isEmpty(user.getConsumerName())?"":user.getConsumerName());
            phoneEdit.setText(user.getConsumerPhone());
            // Sex 0 checks the man radio, the same mapping isFormValid uses in reverse; any other
            // value leaves the radio as the layout set it.
            if (user.getSex() == 0) {
                manRadio.setChecked(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 图片切换
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     *  当前页下移动到其他页
     * position   表示被选中的页的sequence
     */
    @Override
    public void onPageSelected(int position) {
        // Every dot is reset before the selected one is marked; position indexes dotViews, which
        // holds one dot per photo and so one per page.
        for (ImageView view : dotViews) {
            view.setImageResource(R.mipmap.icon_unselect);
        }
        dotViews.get(position).setImageResource(R.mipmap.icon_selected);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void showLoading() {
        // The dialog is created once and kept; later callers must call show() themselves, as
        // requestConsult does, to redisplay it after a dismiss.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(activity, "", "请稍候···");
            progressDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * 验证预约表单输入
     */
    private boolean isFormValid() {
        boolean valid = false;
        // Besides validating, this stores the phone, name and sex into fields that
        // submitAppointment reads, so it must run before each submit.
        phoneInput = phoneEdit.getText().toString();
        nameInput = nameEdit.getText().toString();
        if (!manRadio.isChecked()) {
            sex = 1;
        } else {
            sex = 0;
        }
        // Valid only when the phone is non-empty and passes StringHelper.isMobileNO and the name
        // is non-empty; for example an empty name with a good phone returns false and onClick
        // shows the toast.
        if (!TextUtils.isEmpty(phoneInput) && StringHelper.isMobileNO(phoneInput) && !TextUtils.isEmpty(nameInput)) {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_goback:        // 从预约窗口返回门店窗口

                // The slide-out animation is started but the form is hidden at once, and the store
                // view and booking button come back.
                Animation animationPre = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_out);
                preLayout.startAnimation(animationPre);
                preLayout.setVisibility(View.GONE);
                originalView.setVisibility(View.VISIBLE);
                preButtonLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_pre_confirm:         // 点击预约按钮
                if (!isFormValid()) {
                    Toast.makeText(activity, "请将信息填写完整", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitAppointment();
                break;

            case R.id.btn_online_consult:      // 点击在线咨询按钮
                requestConsult();
                break;

            case R.id.btn_call_hotline:        // 点击热线电话按钮
                if (store != null) {
                    showHotlineDialog(store.getServicePhone());
                }
                break;
            case R.id.textView_service_addr:   // 在地图上显示门店地址
            case R.id.linear_service_station_address:
                // The store goes to the map screen under the key "storeService" and may be null.
                Intent intent = new Intent(activity, BaiduMapActivity.class);
                intent.putExtra("storeService", store);
                startActivity(intent);
                break;
            case R.id.linear_phone_number:     // 点击门店电话
            case R.id.textView_phone_number:

                if (store != null) {
                    showHotlineDialog(store.getServicePhone());
                }
                break;
            case R.id.btn_pre:                 // 点击预约按钮
                // Opening the form needs a login; otherwise the form is prefilled from the user,
                // slid in, and its three action buttons made clickable.
                if (PatientApplication.getCurrentUser() == null){
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    fillUserInfo();
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_in);
                    preLayout.startAnimation(animation);
                    animation.setAnimationListener(new ServiceFadeOutListener(this));
                    preLayout.setVisibility(View.VISIBLE);

                    findViewById(R.id.btn_call_hotline).setClickable(true);
                    findViewById(R.id.btn_pre_confirm).setClickable(true);
                    findViewById(R.id.btn_online_consult).setClickable(true);
                }
                break;
            case R.id.imageView_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 发送在线咨询请求
     */
    private void requestConsult() {
        // Needs a logged-in user for the consumer id and token; districtId tells the server which
        // store's district to assign an assistant from.
        UserInfo user = PatientApplication.getCurrentUser();
        if (user == null){
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            showLoading();
            progressDialog.show();
            ChatApi.assignAssisByCom(user.getConsumerId(), user.getToken(), districtId, new AssistantChatCallback(this));
        }
    }

    /**
     * The task runs at once and then every 1000 ms on the Timer's own thread; each call creates a
     * new Timer and replaces the field.
     */
    void startCountdown(Dialog alertDialog) {
        timer = new Timer();
        ServiceDialogDismissTask task = new ServiceDialogDismissTask(this, alertDialog);
        timer.schedule(task, 0, 1000);
    }

    private boolean isKeyboardActive() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // InputMethodManager.isActive() with no view reports whether any view is currently active
        // in the input method.
        return inputMethodManager.isActive();
    }

    private void toggleKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard when an input view is active, otherwise shows it for phoneEdit.
        if (isKeyboardActive()) {
            inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        } else {
            inputMethodManager.showSoftInput(phoneEdit, 0);
        }
    }

    /**
     * 提交门店预约表单
     */
    private void submitAppointment() {
        toggleKeyboard();
        Analytics.onEvent(this, "页面预约数量");
        // This local dialog shadows the field, so the loading dialog from showLoading is
        // untouched; it is handed to ServiceAppointCallback together with the activity.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "正在提交预约申请，请稍候···");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("type", "appointment");
        // Requires a logged-in user; the form is reached only after btn_pre has checked for one.
        UserInfo user = PatientApplication.getCurrentUser();
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("consumerId", user.getConsumerId());
        params.addBodyParameter("appointmentName", nameInput);
        // The store's districtId is sent as companyId.
        params.addBodyParameter("companyId", districtId);
        // Sent as the string "0" or "1".
        params.addBodyParameter("appointmentSex", sex+"");
        params.addBodyParameter("appointmentPhone", phoneInput);

        // The endpoint is shared with other requests; the "type" parameter "appointment" selects
        // the booking action.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.clinic-app.example/hyconsumer/consumer/consumerApp.html", params, new ServiceAppointCallback(this, progressDialog));
    }

    /**
     * 拨打电话
     * @param phone 门店电话号码
     */
    private void showHotlineDialog(String phone) {
        // The title is fixed; the confirm listener receives the phone number to act on.
        UiHelper.getAlertDialog(activity, "康途健康热线", phone, new CallHotlineConfirmListener(this, phone)).show();
    }

    public void startPlay() {
        // A new task each time resets count to 0, so the first move, 3 seconds later, goes to page
        // 0.
        handler.postDelayed(new AutoPlayTask(), 3000);
    }

    public void stopPlay() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Advances the pager and reposts itself every 3 seconds; for 3 photos count 0, 1, 2, 3 gives
     * pages 0, 1, 2, 0.
     */
    private class AutoPlayTask implements Runnable {

        int count = 0;

        @Override
        public void run() {
            // Math.max keeps the divisor at least 1, so with no images the item is 0 instead of a
            // division by zero.
            int item = count % Math.max(1, imageViews.size());
            viewPager.setCurrentItem(item, true);

            // Clearing before reposting leaves exactly one pending callback on the handler.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this, 3000);

            count ++;
            Log.d("store", "x + " + count + ",,,,item = " + item);
        }
    }
}
