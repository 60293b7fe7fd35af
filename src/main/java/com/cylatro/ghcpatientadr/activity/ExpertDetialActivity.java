/*
 * Shows one specialist's profile, taken from the "doctor" extra of the launching Intent, and lets
 * the user follow or unfollow the specialist, start an online consultation, call the hotline, or
 * fill in and post an appointment form. onCreate binds the views and fills them from the
 * DoctorMsg, then builds the hidden progress dialog that consultExpert shows before its chat
 * request. Actions that need an account check PatientApplication.getCurrentUser() first and open
 * LoginActivity when it is null. The appointment path runs isFormValid, which stores phone, name
 * and sex in fields, before submitAppointment reads them, so the two must stay in that order.
 * Network results go to separate callback classes that receive this activity.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.cylatro.ghcpatientadr.Analytics;
import com.cylatro.ghcpatientadr.ChatApi;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylatro.ghcpatientadr.HttpHelper;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.RequestParams;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.utils.ImageLoaderUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.util.Timer;

/**
 * @Description: 专家详情
 * 
 */
public class ExpertDetialActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView headImage;
	private TextView nameText, deptText, hospitalText, goodAtText, infoText;
	// 等级
	private TextView levelText;
	private RatingBar ratingBar;
	private ImageView collectImage;
	LinearLayout bottomBar, preLayout;
	private ScrollView scrollView;

	/**
	 * Read from the "doctor" extra in initViews; fillDoctor returns early when it is null, while
	 * the other methods that read it expect it to be set.
	 */
	DoctorMsg doctorMsg;

	private TextView collectText, titleText;
	// 预约相关
	private EditText phoneEdit, nameEdit;
	private RadioButton manRadio, womanRadio;
	/**
	 * Written by isFormValid and sent by submitAppointment as the appointment name and phone.
	 */
	private String phone, patientName;
	// 0代表男，1代表女
	private int sex = 0;
	/**
	 * Created hidden by initProgressDialog and shown by consultExpert.
	 */
	ProgressDialog progressDialog;
	/**
	 * Replaced by a new Timer on each startCountdown call.
	 */
	Timer timer;
	int countdownSeconds = 2;

	// 列表中当前医生position
	private int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_detial);
		initViews();
		initProgressDialog();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a view event each time the screen comes to the front, tagged with the name and ID,
		// e.g. "X ID:12".
		Analytics.onEvent(this, "医生浏览量", doctorMsg.getSpecialistName()
				+ " ID:" + doctorMsg.getSpecialistId());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initViews() {
		doctorMsg = (DoctorMsg) getIntent()
				.getSerializableExtra("doctor");

		// position stays -1 unless the caller passed one.
		if (getIntent().hasExtra("position")) {
			position = getIntent().getIntExtra("position", -1);
		}

		levelText = (TextView) findViewById(R.id.textView);
		headImage = (ImageView) findViewById(R.id.imageView_doctor_head);
		nameText = (TextView) findViewById(R.id.textView_doctor_name);
		deptText = (TextView) findViewById(R.id.tv_doctor_dept);
		hospitalText = (TextView) findViewById(R.id.tv_doctor_hospital);
		collectImage = (ImageView) findViewById(R.id.imageView_collect);
		goodAtText = (TextView) findViewById(R.id.textView_goodat);
		infoText = (TextView) findViewById(R.id.textView_info);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar_doctor);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		preLayout = (LinearLayout) findViewById(R.id.linear_pre);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		titleText = (TextView) findViewById(R.id.textView_title_name);
		phoneEdit = (EditText) findViewById(R.id.et_patient_pre_phone);
		nameEdit = (EditText) findViewById(R.id.et_patient_pre_name);
		manRadio = (RadioButton) findViewById(R.id.radioButton_sex_man);
		womanRadio = (RadioButton) findViewById(R.id.radioButton_sex_women);
		collectText = (TextView) findViewById(R.id.textView_collect);

		// fillDoctor runs only after every view it writes to has been bound.
		fillDoctor();

		findViewById(R.id.btn_pre_now).setOnClickListener(this);
		findViewById(R.id.btn_online_consult).setOnClickListener(this);
		findViewById(R.id.btn_online_consult2).setOnClickListener(this);
		findViewById(R.id.imageView_goback).setOnClickListener(this);
		findViewById(R.id.btn_call_hotline).setOnClickListener(this);
		findViewById(R.id.btn_pre_confirm).setOnClickListener(this);
		findViewById(R.id.imageView_back).setOnClickListener(this);
		collectImage.setOnClickListener(this);

	}

	/**
	 * 填充医生信息
	 */
	private void fillDoctor() {
		if (doctorMsg == null) {
			return;
		}

		ImageLoaderUtils.setImagefromUrl(activity,doctorMsg.getIconUrl(),headImage);
		
		// Centre-crops and cross-fades the head image, caches all versions on disk and shows the
		// white doctor icon if the load fails.
		com.bumptech.glide.Glide.with(activity)
		.load(doctorMsg.getIconUrl())
		.centerCrop()
		.crossFade()
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.error(R.mipmap.icon_white_doctor)
		.into(headImage);
		
		nameText.setText(doctorMsg.getSpecialistName());
		deptText.setText(doctorMsg.getSpecialistDepartment());
		hospitalText.setText(doctorMsg.getSpecialistHospital());

		// 1-副主任（副教授）医师；2-主任（教授）医师；3-知名专家；4-首席专家；
		if ("1".equals(doctorMsg.getSpecialistLevel())) {
			levelText.setText("副主任医师");
		} else if ("2".equals(doctorMsg.getSpecialistLevel())) {
			levelText.setText("主任医师");
		} else if ("3".equals(doctorMsg.getSpecialistLevel())) {
			levelText.setText("知名专家");
		} else if ("4".equals(doctorMsg.getSpecialistLevel())) {
			levelText.setText("首席专家");
		} else if ("5".equals(doctorMsg.getSpecialistLevel())) {
			levelText.setText("住治医师");
		} else if ("6".equals(doctorMsg.getSpecialistLevel())) {
			levelText.setText("住院医师");
		} else {
			// Any other code, including null, clears the label; the literal-first equals calls
			// keep a null level from throwing.
			levelText.setText("");
		}

		// Halves the stored star value for the bar, e.g. 7 becomes a rating of 3.5.
		ratingBar.setRating(((float) doctorMsg.getSpecialistStar()) / 2);
		if (!StringHelper.isEmpty(doctorMsg.getSpecialistStrongth())) {
			// The regex matches the literal text of two backslash-r backslash-n pairs, not real
			// line breaks, and turns each such group into a newline plus four tabs.
			goodAtText.setText(doctorMsg.getSpecialistStrongth().replaceAll(
					"\\\\r\\\\n\\\\r\\\\n", "\n\t\t\t\t"));
		}
		titleText.setText(doctorMsg.getSpecialistName());
		if (!StringHelper.isEmpty(doctorMsg.getSpecialistIntroduce())) {
			infoText.setText(doctorMsg.getSpecialistIntroduce().replaceAll(
					"\\\\r\\\\n\\\\r\\\\n", "\n\t\t\t\t"));
		}
		UserInfo userInfo = PatientApplication.getCurrentUser();

		// Followed state comes from the cached user's collected-doctor list; with no user or no
		// list the icon shows not followed.
		if (userInfo != null
				&& userInfo.getCollectDoctors() != null
				&& userInfo.getCollectDoctors().contains(
						doctorMsg.getSpecialistId())) {
			collectImage.setImageResource(R.mipmap.icon_guanzhuyisheng_selected);
			collectText.setText("已关注");
		} else {
			collectImage.setImageResource(R.mipmap.icon_guanzhuyisheng_nomal);
			collectText.setText("未关注");
		}

	}

	/**
	 * 填充预约信息，使用当前登录的用户信息
	 */
	private void fillUserInfo(UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}

		phoneEdit.setText(userInfo.getConsumerPhone());// 填充手机号

		// Empty or missing names are written as an empty string.
		nameEdit.setText(StringHelper.isEmpty(userInfo.getConsumerName()) ? ""
				: userInfo.getConsumerName());

		// Sex 0 checks the male radio, as isFormValid maps a checked male radio to 0.
		if (userInfo.getSex() == 0) {
			// Any other sex value leaves both radio buttons as they were.
			manRadio.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre_now:
			// The form opens only for a signed-in user, pre-filled from that user's data.
			if (PatientApplication.getCurrentUser() == null) {
				// 未登录
				goToLogin();
			} else {
				// 已经登录，动态填充用户信息
				fillUserInfo(PatientApplication.getCurrentUser());

				Animation inAnimation = AnimationUtils.loadAnimation(activity,
						R.anim.slide_bottom_in);
				preLayout.startAnimation(inAnimation);
				preLayout.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.GONE);
				// The three form buttons are made clickable while the form is shown and
				// unclickable again when imageView_goback hides it.
				findViewById(R.id.btn_call_hotline).setClickable(true);
				findViewById(R.id.btn_pre_confirm).setClickable(true);
				findViewById(R.id.btn_online_consult).setClickable(true);
			}
			break;
		case R.id.btn_online_consult2:
			consultExpert();
			break;
		case R.id.imageView_goback:
			Animation outAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.slide_bottom_out);

			preLayout.startAnimation(outAnimation);
			preLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_call_hotline).setClickable(false);
			findViewById(R.id.btn_pre_confirm).setClickable(false);
			findViewById(R.id.btn_online_consult).setClickable(false);
			break;
		case R.id.btn_pre_confirm:
			// isFormValid also stores the fields submitAppointment sends, so it must run first.
			if (isFormValid()) {
				// 验证通过
				submitAppointment();
			} else {
				Toast.makeText(activity, "请将信息填写完整：姓名，性别，正确的手机号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_online_consult:
			consultExpert();
			break;
		case R.id.btn_call_hotline:

			// 打电话
			Analytics.onEvent(this, "电话咨询数量");
			UiHelper.getAlertDialog(activity, "客服热线",
					"4000-000-000", new ExpertCallConfirmListener(this)).show();
			break;
		case R.id.imageView_collect:
			toggleCollect();
			break;
		case R.id.imageView_back:
			finish();
			break;
		}
	}

	// 在线咨询专家
	private void consultExpert() {
		UserInfo userInfo = PatientApplication.getCurrentUser();
		if (userInfo == null) {
			// 未登录
			goToLogin();
		} else {
			// Shows the shared dialog before the request; ExpertChatCallback gets this activity to
			// handle the result.
			progressDialog.show();
			ChatApi.assignAssisByDoc(userInfo.getConsumerId(),
					userInfo.getToken(), doctorMsg.getSpecialistId(),
					new ExpertChatCallback(this));

		}
	}

	private void initProgressDialog() {
		if (progressDialog == null) {
			// ProgressDialog.show builds and displays the dialog, so it is dismissed at once,
			// leaving a reusable hidden one; the null check keeps a second call from building
			// another.
			progressDialog = ProgressDialog.show(activity, "", "请稍候···");
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.dismiss();
		}

	}

	/**
	 * 预约专家医生
	 */
	private void submitAppointment() {
		// A local dialog, separate from the field, is handed to the callback together with this
		// activity.
		final ProgressDialog progressDialog = ProgressDialog.show(activity, "",
				"正在提交预约申请，请稍候···");
		Analytics.onEvent(this, "页面预约数量");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "appointment");
		params.addBodyParameter("doctorId", doctorMsg.getSpecialistId());
		params.addBodyParameter("token", PatientApplication.getCurrentUser()
				.getToken());
		params.addBodyParameter("consumerId", PatientApplication
				.getCurrentUser().getConsumerId());
		params.addBodyParameter("appointmentName", patientName);
		// sex is sent as text: "0" for male, "1" otherwise.
		params.addBodyParameter("appointmentSex", sex + "");
		params.addBodyParameter("appointmentPhone", phone);
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.patient-service.example/hyconsumer/consumer/consumerApp.html", params,
				new ExpertAppointmentCallback(this, progressDialog));
	}

	/**
	 * 检测表单是否填写完整
	 */
	private boolean isFormValid() {
		phone = phoneEdit.getText().toString();
		patientName = nameEdit.getText().toString();
		// Any state other than male checked, including neither radio checked, counts as 1.
		if (!manRadio.isChecked()) {
			sex = 1;
		} else {
			sex = 0;
		}
		// Fails on an empty phone, a phone that StringHelper.isMobileNO rejects, or an empty name;
		// the fields are stored even when it returns false.
		if (TextUtils.isEmpty(phone) || (!StringHelper.isMobileNO(phone))
				|| StringHelper.isEmpty(patientName)) {
			return false;
		}
		return true;
	}

	void startCountdown(final Dialog dialog) {
		timer = new Timer();
		ExpertCountdownTask task = new ExpertCountdownTask(this, dialog);
		// Runs the task at once and then every 1000 ms on the Timer's own background thread, not
		// the UI thread.
		timer.schedule(task, 0, 1000);
	}

	/**
	 * 关注/取消关注医生
	 */
	private void toggleCollect() {
		// The event is logged before the login check, so taps from signed-out users are counted
		// too.
		Analytics.onEvent(this, "医生关注量", doctorMsg.getSpecialistName()
				+ " ID:" + doctorMsg.getSpecialistId());
		UserInfo userInfo = PatientApplication.getCurrentUser();
		if (userInfo == null) {
			goToLogin();
		} else if (userInfo != null && userInfo.getCollectDoctors() != null
				&& userInfo.getCollectDoctors().contains(
						doctorMsg.getSpecialistId())) {
			// 已关注，点击取消
			collectImage.setImageResource(R.mipmap.icon_guanzhuyisheng_nomal);
			// Icon and label switch at once, before the server answers.
			collectText.setText("未关注");
			doctorMsg.setIsCollect(false);
			// Whether this is an unfollow is decided by the same cached list fillDoctor reads.
			HttpHelper.cancelExpert(doctorMsg.getSpecialistId(),
					new ExpertUnfollowCallback(this));
		} else {
			// 未关注，点击关注
			collectImage.setImageResource(R.mipmap.icon_guanzhuyisheng_selected);
			collectText.setText("已关注");
			HttpHelper.followExpert(doctorMsg.getSpecialistId(),
					new ExpertFollowCallback(this));
		}
	}

	private void goToLogin() {
		// LoginActivity starts without finishing this screen, so back returns here.
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivity(intent);
	}
}
