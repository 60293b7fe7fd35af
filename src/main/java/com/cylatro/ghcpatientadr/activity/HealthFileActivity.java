/*
 * Shows the logged-in patient's health reports as cards, split into the patient's own files and
 * relatives' files, with a filter panel by patient and by time range. When there is nothing to
 * show, it shows an empty view that offers an appointment form, online consultation or a hotline
 * call. onCreate builds the views and the title bar, reads the current user and requests reports
 * through HealthFileApi with a callback that receives this activity. The list held in healthFiles
 * is what the filters read and what onDestroy writes to the local store. Filter choices persist in
 * selectedClass and selectedTime, so picking one combines it with the other.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.ChatApi;
import com.cylatro.ghcpatientadr.HealthFileApi;
import com.cylatro.ghcpatientadr.RequestParams;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.Analytics;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.HealthFileBean;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.dao.HealthFileDAO;
import com.cylatro.ghcpatientadr.utils.DateUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * 健康档案页面
 *
 */
public class HealthFileActivity extends BaseActivity implements OnClickListener {
	TextView noHealthFileText;
	private View radioGroupContainer;
	private View noHealthFileView;
	private View bottomButtonsView;
	private View healthContentView;
	private View angleTimeIcon, angleClassIcon, lineTime, lineName;
	private LinearLayout healthFileContainer;
	private TextView classText, timeText;
	List<HealthFileBean> healthFiles;
	ViewGroup popLijiyuyueView;
	private RadioGroup filterRadioGroup;
	ProgressDialog loadingDialog;
	Timer countdownTimer;
	private UserInfo currentUser;
	/**
	 * Values for filterType; filterType stays -1 until buildFilterOptions first fills the panel,
	 * so FilterClickListener does nothing before that.
	 */
	private final int classFilterType = 1, timeFilterType = 2;
	private int filterType = -1;
	/**
	 * The last patient and time choices, kept so that a later pick on the other filter is combined
	 * with them through filterByPatientAndTime.
	 */
	private String selectedClass, selectedTime;
	private CardClickListener cardClickListener = new CardClickListener();
	private FilterClickListener filterClickListener = new FilterClickListener();
	private View.OnClickListener actionClickListener = new ActionClickListener();
	ProgressDialog healthFileLoadingDialog;
	int countdownSeconds = 2;
	private EditText patientNameEdit;
	private EditText patientPhoneEdit;
	private RadioButton manRadioButton;
	/**
	 * Filled by isAppointmentFormValid and read by submitAppointment, so validation must run
	 * before submitting.
	 */
	private String appointmentName;
	private String appointmentPhone;
	private int appointmentSex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_file);
		initViews();
		initTitleBar();
		currentUser = PatientApplication.getCurrentUser();
		// The general loading dialog is created here, but onResume runs right after onCreate and
		// dismisses it; during loading, the dialog created in loadHealthFiles is the one that
		// stays up.
		showLoadingDialog();
		loadHealthFiles();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user is re-read on every resume so that a login or logout made on another screen is
		// picked up before onDestroy saves under that user's id.
		currentUser = PatientApplication.getCurrentUser();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the current list on the way out; saveHealthFiles skips a null or empty list, so
		// an empty result never overwrites stored reports.
		saveHealthFiles(healthFiles);
	}

	/**
	 * Reads the reports stored locally for the current consumer id; returns null and shows the
	 * not-logged-in toast when there is no user.
	 */
	final List<HealthFileBean> getAllHealthFiles() {
		List<HealthFileBean> allHealthFiles = null;
		if (currentUser != null) {
			allHealthFiles = HealthFileDAO.getInstance(HealthFileActivity.this).queryAllHealthFile(
					currentUser.getConsumerId());
		} else {
			Toast.makeText(HealthFileActivity.this, getString(R.string.no_login_tip), Toast.LENGTH_SHORT).show();
		}
		return allHealthFiles;
	}

	/**
	 * Writes the whole list under the current consumer id, and returns without writing when the
	 * list is null or empty or nobody is logged in.
	 */
	private void saveHealthFiles(List<HealthFileBean> healthFiles) {
		if (healthFiles == null || healthFiles.size() == 0 || currentUser == null) {
			return;
		}
		HealthFileDAO.getInstance(HealthFileActivity.this).saveAllHealthFile(currentUser.getConsumerId(), healthFiles);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// The patient and time header rows both route to this activity's onClick, which opens the
		// filter panel; the action buttons share actionClickListener.
		lineName = findViewById(R.id.line_name);
		lineName.setOnClickListener(this);
		lineTime = findViewById(R.id.line_time);
		lineTime.setOnClickListener(this);
		angleClassIcon = findViewById(R.id.iv_angle_class);
		angleTimeIcon = findViewById(R.id.iv_angle_time);
		radioGroupContainer = findViewById(R.id.vg_radiogroup);
		filterRadioGroup = (RadioGroup) findViewById(R.id.rg_health_file);
		healthFileContainer = (LinearLayout) findViewById(R.id.line_health_file);
		healthContentView = findViewById(R.id.health_content);
		classText = (TextView) findViewById(R.id.tv_health_class);
		timeText = (TextView) findViewById(R.id.tv_health_time);
		popLijiyuyueView = (LinearLayout) findViewById(R.id.vg_pop_lijiyuyue);
		findViewById(R.id.btn_pre_confirm).setOnClickListener(actionClickListener);
		findViewById(R.id.btn_online_consult).setOnClickListener(actionClickListener);
		findViewById(R.id.btn_call_hotline).setOnClickListener(actionClickListener);
		findViewById(R.id.imageView_goback).setOnClickListener(actionClickListener);
		patientNameEdit = (EditText) findViewById(R.id.et_patient_pre_name);
		patientPhoneEdit = (EditText) findViewById(R.id.et_patient_pre_phone);
		manRadioButton = (RadioButton) findViewById(R.id.radioButton_sex_man);
	}

	/**
	 * Prefills the appointment form from the logged-in user; a sex value of 0 checks the male
	 * button, and any other value leaves the buttons as they were.
	 */
	private void fillPatientInfo() {
		UserInfo cu = PatientApplication.getCurrentUser();
		if (cu != null) {
			patientNameEdit.setText(StringHelper.isEmpty(cu.getConsumerName()) ? "" : cu.getConsumerName());
			patientPhoneEdit.setText(cu.getConsumerPhone());
			if (cu.getSex() == 0) {
				manRadioButton.setChecked(true);
			}
		}
	}

	/**
	 * The back arrow is handled by HealthFileBackListener, which is handed this activity.
	 */
	private void initTitleBar() {
		View titleView = findViewById(R.id.health_title_view);
		TextView title = (TextView) titleView.findViewById(R.id.textView_center);
		title.setText("健康档案");
		View goBackImageView = titleView.findViewById(R.id.imageView_left);
		goBackImageView.setVisibility(View.VISIBLE);
		goBackImageView.setOnClickListener(new HealthFileBackListener(this));
	}

	/**
	 * 填充筛选面板筛选项数据
	 * 
	 * @param entities
	 */
	private void buildFilterOptions(List<String> entities) {

		// A null list means the time filter, so the four fixed time labels are used. Otherwise the
		// given patient names get the all-files and self labels inserted at the front. The passed
		// list is changed in place.
		if (entities == null) {
			entities = new ArrayList<String>();
			entities.add("全部日期");
			entities.add("近一月");
			entities.add("近半年");
			entities.add("近一年");
			filterType = timeFilterType;
		} else {
			entities.add(0, "全部档案");
			entities.add(1, "我");
			filterType = classFilterType;
		}
		if (filterRadioGroup != null) {
			// Old options are removed so that switching between the patient and time filters never
			// leaves buttons from the other filter.
			filterRadioGroup.removeAllViews();
			if (filterType == classFilterType) {

			} else if (filterType == timeFilterType) {

			}

			final int SIZE = entities.size();
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			// Each button's tag is its label, and FilterClickListener reads that tag to know what
			// was picked.
			params.weight = 1;
			params.leftMargin = (int) getResources().getDimension(R.dimen.GHCDoctorAdr_Screen_Padding);
			for (int i = 0; i < SIZE; i++) {

				RadioButton radioButton = new RadioButton(HealthFileActivity.this);
				radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.select_rl));
				String entity = entities.get(i);

				radioButton.setText(entity);
				radioButton.setTextSize(14);
				radioButton.setTag(entity);
				radioButton.setOnClickListener(filterClickListener);
				filterRadioGroup.addView(radioButton, params);
			}
		}
	}

	/**
	 * Narrows by patient first, then by time on the result; filterByTimeRange treats a null
	 * patient result as "use every loaded report".
	 */
	private List<HealthFileBean> filterByPatientAndTime(String patientName, String time) {
		List<HealthFileBean> patientFiles = filterByPatient(healthFiles, patientName);
		return filterByTimeRange(patientFiles, time);
	}

	/**
	 * 根据时间筛选规则筛选体检报告
	 * 
	 * @param candidates
	 * @param timeRule
	 */
	private List<HealthFileBean> filterByTimeRange(List<HealthFileBean> candidates, String timeRule) {
		// A null rule returns this empty list, and the all-dates label returns the candidates
		// unchanged. For example, with the last-month label, the calendar moves back one month
		// from now and only reports created after that instant are kept. A label that matches none
		// of the branches leaves date null, and filterByDateAfter then returns null.
		List<HealthFileBean> timeFiles = new ArrayList<HealthFileBean>();
		Calendar c = Calendar.getInstance();
		Date date = null;
		if (timeRule != null) {
			if ("全部日期".equals(timeRule)) {
				return candidates;
			} else if ("近一月".equals(timeRule)) {
				c.add(Calendar.MONTH, -1);
				date = c.getTime();
			} else if ("近半年".equals(timeRule)) {
				c.add(Calendar.MONTH, -6);
				date = c.getTime();
			} else if ("近一年".equals(timeRule)) {
				c.add(Calendar.YEAR, -1);
				date = c.getTime();
			}
			timeFiles = filterByDateAfter(candidates, date);
		}
		return timeFiles;
	}

	/**
	 * Collects each relative's name (relationship other than 0) once, in first-seen order, for the
	 * patient filter; files of the user themself are covered by the self option added in
	 * buildFilterOptions.
	 */
	private List<String> getPatientNames() {
		int size = healthFiles.size();
		UserInfo cu = PatientApplication.getCurrentUser();
		if (cu == null) {
			Toast.makeText(this, "请重新登陆！", Toast.LENGTH_SHORT).show();
			return null;
		}
		cu.getConsumerName();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			HealthFileBean hf = healthFiles.get(i);
			if (hf.getRelationShip() != 0) {
				String patientName = hf.getPatientName();
				if (!containsPatientName(patientName, names)) {
					names.add(patientName);
				}
			}
		}
		return names;
	}

	/**
	 * A null or blank name counts as already present, so getPatientNames never adds an empty
	 * option.
	 */
	private boolean containsPatientName(String patientName, List<String> patientNames) {
		boolean contains = false;
		if (patientName == null || "".equals(patientName.trim())) {
			return true;
		}
		if (patientNames == null || patientNames.size() == 0) {
			return contains;
		}
		if (patientNames.contains(patientName)) {
			contains = true;
		}
		return contains;
	}

	/**
	 * 从所有体检报告中筛选出指定时间点之后的体检报告
	 * 
	 * @param candidates
	 * @param date
	 */
	private List<HealthFileBean> filterByDateAfter(List<HealthFileBean> candidates, Date date) {
		if (date == null) {
			return null;
		}
		List<HealthFileBean> dateFiles = new ArrayList<HealthFileBean>();
		// Only a missing candidate list falls back to every loaded report; a patient filter that
		// left none stays empty.
		if (candidates == null) {
			candidates = healthFiles;
		}
		for (HealthFileBean healthFileBean : candidates) {
			// The creation time is a string of epoch milliseconds, parsed with Long.parseLong, so
			// a non-numeric value throws NumberFormatException.
			String timestamp = healthFileBean.getCreateTime();
			Date createDate = new Date(Long.parseLong(timestamp));
			if (createDate.after(date)) {
				dateFiles.add(healthFileBean);
			}
		}
		return dateFiles;
	}

	/**
	 * 从所有健康档案中筛选率指定就诊人的体检报告
	 * 
	 * @param healthFileBeans
	 *            待筛选的体检报告集合
	 * @param patientName
	 *            要筛选的就诊人，如果{@param patientName}为<code>"全部档案"</code>,则直接返回所有候选集合<code>healthFileBeans</code>
	 *            ；如果{@param healthFileBeans}为<code>null</code>,则从所有体检报告中进行筛选
	 * @return 指定就诊人的体检报告集合；如果{@param patientName}为null或空字符串，则返回<code>null</code>
	 */
	private List<HealthFileBean> filterByPatient(List<HealthFileBean> healthFileBeans, String patientName) {
		// An empty candidate list is replaced by every loaded report. The all-files label returns
		// that list as is.
		if (patientName == null || "".equals(patientName.trim())) {
			return null;
		}
		if (healthFileBeans == null || healthFileBeans.size() == 0) {
			healthFileBeans = healthFiles;
		}
		List<HealthFileBean> patientFiles = new ArrayList<HealthFileBean>();
		if ("全部档案".equals(patientName)) {
			return healthFileBeans;
		} else if ("我".equals(patientName)) {
			UserInfo currentUser = PatientApplication.getCurrentUser();
			if (currentUser == null) {
				Toast.makeText(this, "请重新登陆！", Toast.LENGTH_SHORT).show();
				return null;
			}
			// The self option keeps reports with relationship 0, meaning the user's own files.
			for (HealthFileBean healthFileBean : healthFileBeans) {
				if (healthFileBean.getRelationShip() == 0) {
					patientFiles.add(healthFileBean);
				}
			}
		}
		// After the branches, every loaded report whose patient name equals the given name is
		// appended. This matches against the full list, not the candidates.
		for (HealthFileBean healthFileBean : healthFiles) {
			if (patientName.equals(healthFileBean.getPatientName())) {
				patientFiles.add(healthFileBean);
			}
		}
		return patientFiles;
	}

	/**
	 * 切换筛选条件面板的显示与隐藏
	 */
	private void toggleFilterPanel() {
		// Only VISIBLE and GONE are toggled; a container set to INVISIBLE is left unchanged.
		if (radioGroupContainer != null) {
			int visibility = radioGroupContainer.getVisibility();
			if (visibility == View.VISIBLE) {
				radioGroupContainer.setVisibility(View.GONE);
			} else if (visibility == View.GONE) {
				radioGroupContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 展示数据
	 * 
	 * @param healthFiles
	 */
	final void showHealthFiles(List<HealthFileBean> healthFiles) {
		// Cards are rebuilt from scratch on each call, so filtering replaces rather than appends.
		// A null list switches to the empty view, while an empty non-null list just leaves the
		// card area blank.
		healthFileContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(HealthFileActivity.this);
		if (healthFiles == null) {
			healthContentView.setVisibility(View.GONE);
			// These views are looked up only here, and the back handler in ActionClickListener
			// uses noHealthFileText and bottomButtonsView, so it relies on this branch having run.
			noHealthFileView = findViewById(R.id.vg_no_health_file);
			noHealthFileView.setVisibility(View.VISIBLE);
			noHealthFileText = (TextView) findViewById(R.id.tv_no_health_file_text);
			bottomButtonsView = findViewById(R.id.tmp_vg_bottom_button);
			bottomButtonsView.setVisibility(View.VISIBLE);
			findViewById(R.id.v_no_lijiyuyue).setOnClickListener(actionClickListener);
			findViewById(R.id.v_no_zaixianzixun).setOnClickListener(actionClickListener);
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 1, 0, 1);
			// 本人的档案，在第一条之前显示标题
			int myFileCount = 0;
			// The first pass shows all own reports under a single title, added just before the
			// first one.
			for (HealthFileBean healthFileBean : healthFiles) {
				if (healthFileBean.getRelationShip() == 0) {
					++myFileCount;
					if (myFileCount == 1) {
						addSectionTitle(inflater, 0, healthFileBean.getPatientName(), healthFileBean.getPatientSex());
					}
					View card = createHealthFileCard(inflater, healthFileBean);
					healthFileContainer.addView(card, lp);
				}
			}
			// 按亲友分档案
			String previousPatientName = "";
			// The second pass starts a new relative title whenever the name differs from the
			// previous relative card. For example, names A, A, B, A give the titles A, B, A, so a
			// relative whose reports are not adjacent gets more than one title.
			for (HealthFileBean healthFileBean : healthFiles) {
				if (healthFileBean.getRelationShip() != 0) {
					String patientName = healthFileBean.getPatientName();
					if (!previousPatientName.equals(patientName)) {
						addSectionTitle(inflater, 1, patientName, healthFileBean.getPatientSex());
					}
					View card = createHealthFileCard(inflater, healthFileBean);
					healthFileContainer.addView(card, lp);
					previousPatientName = patientName;
				}
			}
		}
	}

	/**
	 * 创建档案卡以添加到父容器中
	 * 
	 * @param inflater
	 * @param healthFileBean
	 */
	private View createHealthFileCard(LayoutInflater inflater, HealthFileBean healthFileBean) {
		// The bean is stored as the card's tag so that CardClickListener can open the detail
		// screen for it.
		View card = inflater.inflate(R.layout.card_health_file, null);
		card.setTag(healthFileBean);
		card.setOnClickListener(cardClickListener);
		TextView cardTime = (TextView) card.findViewById(R.id.tv_health_file_time);
		String createTime = healthFileBean.getCreateTime();
		// Like filterByDateAfter, this expects the creation time to be numeric epoch milliseconds.
		cardTime.setText(DateUtils.formatDateTime(Long.parseLong(createTime)));
		TextView cardContent = (TextView) card.findViewById(R.id.tv_health_file_body);
		cardContent.setText(healthFileBean.getResultDetail());
		TextView doctorNameText = (TextView) card.findViewById(R.id.tv_health_file_name);
		doctorNameText.setText(healthFileBean.getDoctorName());
		return card;
	}

	/**
	 * 添加列表标题
	 * 
	 * @param inflater
	 *            布局填充器
	 * @param titleType
	 *            档案类型：0-本人的档案，1-亲友的档案
	 * @param patientName
	 *            患者姓名
	 * @param patientSex
	 *            患者性别
	 */
	private void addSectionTitle(LayoutInflater inflater, int titleType, String patientName, int patientSex) {
		View titleView = inflater.inflate(R.layout.card_health_file_title, null);
		TextView titleText = (TextView) titleView.findViewById(R.id.tv_card_health_title_whos);
		// titleType 0 labels the section as the user's own files and 1 as a relative's; any other
		// value keeps the layout's default text.
		if (titleType == 0) {
			titleText.setText("我的健康档案");
		} else if (titleType == 1) {
			titleText.setText("亲友的健康档案");
		}
		TextView nameText = (TextView) titleView.findViewById(R.id.tv_card_health_title_name);
		nameText.setText(patientName);
		TextView sexText = (TextView) titleView.findViewById(R.id.tv_card_health_title_sex);
		// Sex codes 0, 1 and 3 pick the title suffix; any other code leaves the layout's default
		// text.
		if (patientSex == 0) {
			sexText.setText("先生");
		} else if (patientSex == 1) {
			sexText.setText("女士");
		} else if (patientSex == 3) {
			sexText.setText("其他性别");
		}
		healthFileContainer.addView(titleView);
	}

	private boolean isAppointmentFormValid() {
		boolean inputLegal = false;
		// Stores the form values in fields for submitAppointment. The sex is 0 only when the male
		// button is checked and 1 otherwise.
		appointmentPhone = patientPhoneEdit.getText().toString();
		appointmentName = patientNameEdit.getText().toString();
		if (!manRadioButton.isChecked()) {
			appointmentSex = 1;
		} else {
			appointmentSex = 0;
		}
		// Valid only with a non-empty name and a non-empty phone that passes
		// StringHelper.isMobileNO.
		inputLegal = !(TextUtils.isEmpty(appointmentPhone) || !StringHelper.isMobileNO(appointmentPhone)
				|| TextUtils.isEmpty(appointmentName));
		return inputLegal;
	}

	private void submitAppointment() {
		Analytics.onEvent(this, "页面预约数量");
		// The progress dialog is handed to AppointmentCallback together with the activity, which
		// leaves that callback to end the dialog.
		final ProgressDialog loadingDialog = ProgressDialog.show(activity, "", "正在提交预约申请，请稍候···");
		com.lidroid.xutils.HttpUtils httpClient = new com.lidroid.xutils.HttpUtils();
		RequestParams rp = new RequestParams();
		// The request is a form POST marked as an appointment, and it carries the token and
		// consumer id of the current user with the validated form fields.
		rp.addBodyParameter("type", "appointment");
		UserInfo currentUser = PatientApplication.getCurrentUser();
		rp.addBodyParameter("token", currentUser.getToken());
		rp.addBodyParameter("consumerId", currentUser.getConsumerId());
		rp.addBodyParameter("appointmentName", appointmentName);
		rp.addBodyParameter("appointmentSex", "" + appointmentSex);
		rp.addBodyParameter("appointmentPhone", appointmentPhone);
		httpClient.send(HttpRequest.HttpMethod.POST,
				"https://www.patient-portal.example/appconsumer/consumer/consumerApp.html", rp,
				new AppointmentCallback(this, loadingDialog));
	}

	/**
	 * 启动计时器，每秒执行一次任务
	 */
	void startCountdown(Dialog dialog) {
		// Starts a new Timer each time it is called. The task runs at once and then every 1000 ms
		// on the Timer's background thread, not the UI thread.
		countdownTimer = new Timer();
		HealthFileCountdownTask healthFileCountdownTask = new HealthFileCountdownTask(this, dialog);
		countdownTimer.schedule(healthFileCountdownTask, 0, 1000);
	}

	/**
	 * 在线咨询
	 */
	private void requestOnlineConsult() {
		// Shows the loading dialog created in onCreate, then asks ChatApi to assign an assistant
		// for the current user; the outcome goes to OpenAssistantCallback.
		loadingDialog.show();
		UserInfo currentUser = PatientApplication.getCurrentUser();
		if (currentUser != null) {
			ChatApi.assignAssistant(currentUser.getConsumerId(), currentUser.getToken(),
					new OpenAssistantCallback(this));
		} else {
			Toast.makeText(this, getResources().getString(R.string.no_login_tip), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示加载窗口
	 */
	private void showLoadingDialog() {
		// The dialog is created only once and reused afterwards; touching outside it cancels it.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(HealthFileActivity.this, "", "请稍候···");
			loadingDialog.setCanceledOnTouchOutside(true);
		}
	}

	private void loadHealthFiles() {
		if (currentUser != null) {
			// This dialog is created once and can be cancelled by the user; the result of the
			// request goes to HealthContentCallback, which is given this activity.
			if (healthFileLoadingDialog == null) {
				healthFileLoadingDialog = ProgressDialog.show(HealthFileActivity.this, "", "请稍候...");
				healthFileLoadingDialog.setCancelable(true);
			}
			healthFileLoadingDialog.show();
			HealthContentCallback healthFileCallback = new HealthContentCallback(HealthFileActivity.this);
			HealthFileApi.getHealthFile(currentUser.getConsumerId(), currentUser.getToken(), healthFileCallback);
		} else {
			// With no user there is no request, so the general loading dialog is dismissed here at
			// once.
			loadingDialog.dismiss();
			Toast.makeText(this, getString(R.string.no_login_tip), Toast.LENGTH_SHORT).show();
		}
	}

	private void runAnimation(Animation animation, View view) {
		animation.setInterpolator(new LinearInterpolator());
		// fillAfter keeps the arrow at the end of its rotation instead of snapping back.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		// Filter headers do nothing until a non-empty report list is present, which also keeps
		// getPatientNames from running on a null list.
		if (healthFiles == null || healthFiles.size() == 0) {
			return;
		}

		if (v == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.line_name:
			toggleFilterPanel();
			// The first button's tag tells which filter the panel currently holds. The patient
			// options are rebuilt only when that tag is not the all-files label, so reopening the
			// same filter keeps its buttons.
			View child = filterRadioGroup.getChildAt(0);
			if (child == null) {
				buildFilterOptions(getPatientNames());
			} else {
				String tagString = (String) child.getTag();
				if (!"全部档案".equals(tagString)) {
					buildFilterOptions(getPatientNames());
				}
			}

			runAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate_angle_down_patient), angleClassIcon);
			break;
		case R.id.line_time:
			toggleFilterPanel();
			// The same check for time: the panel is rebuilt only when its first option is not the
			// all-dates label.
			child = filterRadioGroup.getChildAt(0);
			if (child == null) {
				buildFilterOptions(null);
			} else {
				String tagString = (String) child.getTag();
				if (!"全部日期".equals(tagString)) {
					buildFilterOptions(null);
				}
			}

			runAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate_angle_down_patient), angleTimeIcon);
			break;
		default:
			break;
		}
	}

	private boolean isAppointmentInputValid() {
		boolean inputValid = false;
		appointmentName = patientNameEdit.getText().toString();
		appointmentPhone = patientPhoneEdit.getText().toString();
		if (TextUtils.isEmpty(appointmentName) || TextUtils.isEmpty(appointmentPhone)
				|| StringHelper.isMobileNO(appointmentPhone)) {
			return inputValid;
		}
		if (!manRadioButton.isChecked()) {
			appointmentSex = 0;
		}
		inputValid = true;
		return inputValid;
	}

	/**
	 * @ClassName: CardClickListener
	 * @Description: 点击项目时的处理
	 */
	private class CardClickListener implements OnClickListener {

		/**
		 * Opens the detail screen for the card's bean, passed under the key healthbean; taps on
		 * views without a bean tag are ignored.
		 */
		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			}
			Object tag = v.getTag();
			if (tag instanceof HealthFileBean) {
				HealthFileBean healthFileBean = (HealthFileBean) tag;
				Intent intent = new Intent(HealthFileActivity.this, HealthDetailActivity.class);
				intent.putExtra("healthbean", healthFileBean);
				startActivity(intent);
			}
		}
	}

	/**
	 * 筛选条件选择响应类
	 */
	private class FilterClickListener implements OnClickListener {
		/**
		 * This field shadows the activity's list and is still null when the listener is created,
		 * so each pick builds its result here and the loaded list itself is never replaced by a
		 * filtered one.
		 */
		List<HealthFileBean> healthFiles = HealthFileActivity.this.healthFiles;

		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			}
			String tag = (String) v.getTag();
			// For example, picking the self option while a time is already chosen runs
			// filterByPatientAndTime with the self label and that time. With no time chosen, the
			// filter works on the patient alone.
			if (filterType == classFilterType) {
				classText.setText(tag);
				classText.setTextColor(getResources().getColor(R.color.GHC_font_blue));
				selectedClass = tag;
				if (selectedTime != null) {
					healthFiles = filterByPatientAndTime(tag, selectedTime);
				} else {
					healthFiles = filterByPatient(HealthFileActivity.this.healthFiles, tag);
				}
			} else if (filterType == timeFilterType) {
				timeText.setText(tag);
				timeText.setTextColor(getResources().getColor(R.color.GHC_font_blue));
				selectedTime = tag;
				if (selectedClass != null) {
					healthFiles = filterByPatientAndTime(selectedClass, tag);
				} else {
					// With no patient chosen, the time rule is applied to the full loaded list.
					healthFiles = HealthFileActivity.this.healthFiles;
					healthFiles = filterByTimeRange(healthFiles, tag);
				}
			}
			// An empty result shows a toast but is still passed to showHealthFiles, which clears
			// the cards.
			if (healthFiles.size() == 0) {
				Toast.makeText(HealthFileActivity.this, "没有符合条件的筛选结果。", Toast.LENGTH_SHORT).show();
			}
			showHealthFiles(healthFiles);
		}
	}

	/**
	 * @ClassName: ActionClickListener
	 * @Description: 按钮的点击事件处理
	 */
	class ActionClickListener implements OnClickListener {
		/**
		 * Holds the enclosing activity for the dialog and animation listeners that receive this
		 * object.
		 */
		final HealthFileActivity owner = HealthFileActivity.this;

		private ActionClickListener() {
		}

		/**
		 * 处理各按钮的点击事件
		 */
		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.imageView_goback:
				// Slides the appointment form out and brings back the empty-state text and bottom
				// buttons that opening the form hid.
				Animation slideBottomOut = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_out);
				popLijiyuyueView.startAnimation(slideBottomOut);
				popLijiyuyueView.setVisibility(View.GONE);
				noHealthFileText.setVisibility(View.VISIBLE);
				bottomButtonsView.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_pre_confirm:
				if (isAppointmentFormValid()) {
					submitAppointment();
				} else {
					Toast.makeText(activity, "请将信息填写完整", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_online_consult:
				requestOnlineConsult();
				break;
			case R.id.btn_call_hotline:
				// Records the hotline tap, then shows a dialog whose confirm action is handled by
				// CallHotlineListener.
				Analytics.onEvent(HealthFileActivity.this, "电话咨询数量");
				UiHelper.getAlertDialog(activity, "客服热线", "4000-000-000",
						new CallHotlineListener(this)).show();
				break;
			case R.id.v_no_lijiyuyue:
				// Prefills the form from the current user, slides it in and hides the bottom
				// buttons. FadeOutListener follows the slide-in animation, and the three form
				// buttons are made clickable again each time the form opens.
				fillPatientInfo();
				Animation slideIn = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_in);
				popLijiyuyueView.startAnimation(slideIn);
				popLijiyuyueView.setVisibility(View.VISIBLE);
				bottomButtonsView.setVisibility(View.GONE);
				slideIn.setAnimationListener(new FadeOutListener(this));
				findViewById(R.id.btn_call_hotline).setClickable(true);
				findViewById(R.id.btn_pre_confirm).setClickable(true);
				findViewById(R.id.btn_online_consult).setClickable(true);
				break;
			case R.id.v_no_zaixianzixun:
				requestOnlineConsult();
				break;
			default:
				break;
			}
		}
	}
}
