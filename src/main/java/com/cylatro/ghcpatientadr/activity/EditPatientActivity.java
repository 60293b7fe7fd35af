/*
 * Adds a new patient, or edits the Patients object passed in when the "type" extra is "update". In
 * edit mode the name and phone inputs are swapped for texts that open ChanageNameActivity for a
 * result, and onActivityResult writes the returned value back into them. Sex and relation are
 * picked from panels whose open state is tracked by sexPanelOpen and relationPanelOpen. While
 * either panel is open, most clicks only close the panels. Saving runs validateInput, which copies
 * the screen values into fields, and then submitNewPatient, which checks PatientDao for a
 * duplicate name and POSTs those fields with an EditPatientSaveCallback.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.RequestParams;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.Patients;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.dao.PatientDao;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.util.Calendar;

/**
 * 编辑患者界面
 *
 */
public class EditPatientActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 改变患者姓名的请求码
	 */
	private static final int REQUEST_EDIT_NAME = 10008;
	/**
	 * Lets onActivityResult tell a returned phone apart from a returned name.
	 */
	private static final int REQUEST_EDIT_PHONE = 10009;

	/**
	 * Replaced in initViews by the toolbar that UiHelper.getToolbars returns.
	 */
	private RelativeLayout toolbar;
	private RelativeLayout optionsLayout;
	/**
	 * 保存按钮
	 */
	private Button saveButton;
	/**
	 * 标题
	 */
	TextView titleView;
	/*********
	 * 要编辑的数据
	 */
	/**
	 * 编辑和添加患者的判断
	 */
	private String type = "";
	/**
	 * 患者对象
	 */
	private Patients patient = null;
	/**
	 * 患者姓名
	 */
	private EditText nameEdit;
	/**
	 * Looked up only in fillPatientInfo, so it stays null in add mode.
	 */
	private TextView nameText;
	/**
	 * 出生日期
	 */
	TextView birthdayText;
	private DatePickerDialog birthdayPicker;
	private String patientName = null;
	private String birthday = null;
	private EditText phoneEdit;
	private TextView phoneText;
	/**
	 * 1 means woman and 0 means man, matching how fillPatientInfo reads getPatientSex.
	 */
	private int sex = 0;
	/**
	 * 关系
	 */
	private RadioGroup relationGroup;
	private TextView relationText;
	/**
	 * 性别
	 */
	private TextView sexText;
	private RadioButton womanRadio;
	private RadioButton manRadio;

	private String phone = null;
	private String relation = null;
	/**
	 * "0" to "3" for 本人, 家人, 亲友 and 其他, sent as patientRelationship.
	 */
	private String relationCode;

	/*****
	 * 判断面板是否展开
	 */
	private boolean sexPanelOpen = false;
	private boolean relationPanelOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_patient);

		type = getIntent().getStringExtra("type");

		initViews();

		if ("update".equals(type)) {
			saveButton.setText("编辑患者信息");
			titleView.setText("患者信息");
			// Read after initViews so that fillPatientInfo, called below, has both the views and
			// the patient.
			patient = (Patients) getIntent().getSerializableExtra("patients");
		} else {
			saveButton.setText("保存患者信息");
			titleView.setText("添加患者");
			// In add mode the sex text is hidden and validateInput takes the sex from
			// womanRadio.isChecked.
			sexText.setVisibility(View.GONE);
			findViewById(R.id.rg_rl2).setVisibility(View.VISIBLE);
		}

		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH) + 1;
		// Built once and reused on each birthday tap.
		this.birthdayPicker = createBirthdayPicker(mYear, mMonth, mDay);

		fillPatientInfo();
	}

	private void initViews() {
		toolbar = (RelativeLayout) findViewById(R.id.toolbars);
		optionsLayout = (RelativeLayout) findViewById(R.id.rg_rl3);
		saveButton = (Button) findViewById(R.id.btn_save_patient);

		relationText = (TextView) findViewById(R.id.tv_rel);
		relationGroup = (RadioGroup) findViewById(R.id.rg_rl);

		nameEdit = (EditText) findViewById(R.id.et_patient_name);
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		phoneEdit = (EditText) findViewById(R.id.et_patient_phone);

		womanRadio = (RadioButton) findViewById(R.id.radioButton_sex_woman1);
		manRadio = (RadioButton) findViewById(R.id.radioButton_sex_man1);
		sexText = (TextView) findViewById(R.id.textView_user_sex);

		toolbar = UiHelper.getToolbars(activity, toolbar,
				new EditPatientTitleListener(this));

		saveButton.setOnClickListener(this);
		findViewById(R.id.tmp_img).setOnClickListener(this);
		findViewById(R.id.tv_rel).setOnClickListener(this);

		findViewById(R.id.radioButton1).setOnClickListener(this);
		findViewById(R.id.radioButton2).setOnClickListener(this);
		findViewById(R.id.radioButton3).setOnClickListener(this);
		findViewById(R.id.radioButton4).setOnClickListener(this);
		findViewById(R.id.textView_user_sex).setOnClickListener(this);
		findViewById(R.id.radioButton_sex_woman).setOnClickListener(this);
		findViewById(R.id.radioButton_sex_man).setOnClickListener(this);

		findViewById(R.id.radioButton_sex_woman1).setOnClickListener(this);
		findViewById(R.id.radioButton_sex_man1).setOnClickListener(this);

		birthdayText.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void fillPatientInfo() {
		if (patient != null) {
			// The hidden inputs are replaced by texts whose clicks open the edit screens, so only
			// edit mode can start REQUEST_EDIT_NAME or REQUEST_EDIT_PHONE.
			nameEdit.setVisibility(View.GONE);
			nameText = (TextView) findViewById(R.id.tv_patient_name);
			nameText.setVisibility(View.VISIBLE);
			nameText.setText(patient.getPatientName());
			nameText.setOnClickListener(this);

			phoneEdit.setVisibility(View.GONE);
			phoneText = (TextView) findViewById(R.id.tv_patient_phone);
			phoneText.setVisibility(View.VISIBLE);
			phoneText.setText(patient.getPatientPhone());
			phoneText.setOnClickListener(this);

			birthdayText.setText(patient.getPatientBorn());

			// The relation code's label, as validateInput maps it back; an unknown code shows none.
			String[] relations = {"本人", "家人", "亲友", "其他"};
			int code = patient.getPatientRelation();
			relationText.setText(code >= 0 && code < relations.length ? relations[code] : "");

			// Any value other than 1 is shown as man.
			if (patient.getPatientSex() == 1) {
				womanRadio.setSelected(true);
				sexText.setText("女");
			} else {
				manRadio.setSelected(true);
				sexText.setText("男");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_patient_name:
			// With a panel open, the tap only closes the panels and does not open the edit screen.
			if (sexPanelOpen || relationPanelOpen) {
				optionsLayout.setVisibility(View.GONE);
				relationGroup.setVisibility(View.GONE);
				sexPanelOpen = false;
				relationPanelOpen = false;
			} else {
				// ChanageNameActivity returns the new value under "data", which onActivityResult
				// handles.
				Intent intent = new Intent(activity,
						ChanageNameActivity.class);
				intent.putExtra("editPatientName", "editPatientName");
				startActivityForResult(intent, REQUEST_EDIT_NAME);
			}
			break;
		case R.id.textView_user_sex:
			if (sexPanelOpen || relationPanelOpen) {
				optionsLayout.setVisibility(View.GONE);
				relationGroup.setVisibility(View.GONE);
				sexPanelOpen = false;
				relationPanelOpen = false;
			} else {
				optionsLayout.setVisibility(View.VISIBLE);// 显示性别选择面板；
				// Preselects the stored sex; in add mode nothing is preselected.
				if (patient != null && patient.getPatientSex() == 1) {
					womanRadio.setSelected(true);
				} else if (patient != null && patient.getPatientSex() == 0) {
					manRadio.setSelected(true);
				}
				sexPanelOpen = true;
			}
			break;
		case R.id.radioButton_sex_man:
			// Only the displayed text changes here; in edit mode validateInput later reads sex
			// from this text.
			sexText.setText("男");
			optionsLayout.setVisibility(View.GONE);
			sexPanelOpen = false;
			break;

		case R.id.radioButton_sex_woman:
			sexText.setText("女");
			optionsLayout.setVisibility(View.GONE);
			sexPanelOpen = false;
			break;

		case R.id.tv_birthday:
			if (sexPanelOpen || relationPanelOpen) {
				optionsLayout.setVisibility(View.GONE);
				relationGroup.setVisibility(View.GONE);
				sexPanelOpen = false;
				relationPanelOpen = false;
			} else {
				birthdayPicker.show();
			}
			break;

		case R.id.tv_patient_phone:
			if (sexPanelOpen || relationPanelOpen) {
				optionsLayout.setVisibility(View.GONE);
				relationGroup.setVisibility(View.GONE);
				sexPanelOpen = false;
				relationPanelOpen = false;
			} else {
				Intent intent = new Intent(activity,
						ChanageNameActivity.class);

				intent.putExtra("updatePhone", "updatePhone");
				startActivityForResult(intent, REQUEST_EDIT_PHONE);
			}
			break;
		case R.id.tv_rel:
		case R.id.tmp_img:
			// If either panel is open, only the sex panel is hidden and its flag cleared, while
			// relationGroup and relationPanelOpen are left as they are.
			if (relationPanelOpen || sexPanelOpen) {
				optionsLayout.setVisibility(View.GONE);
				sexPanelOpen = false;
			} else {
				relationGroup.setVisibility(View.VISIBLE);
				relationPanelOpen = true;
			}
			break;
		case R.id.radioButton3:
			// validateInput maps this label to relationCode "0".
			relationText.setText("本人");
			relationGroup.setVisibility(View.GONE);
			relationPanelOpen = false;
			break;
		case R.id.radioButton1:
			relationText.setText("家人");
			relationGroup.setVisibility(View.GONE);
			relationPanelOpen = false;
			break;
		case R.id.radioButton2:
			relationText.setText("亲友");
			relationGroup.setVisibility(View.GONE);
			relationPanelOpen = false;
			break;
		case R.id.radioButton4:
			relationText.setText("其他");
			relationGroup.setVisibility(View.GONE);
			relationPanelOpen = false;
			break;
		case R.id.btn_save_patient:
			if (sexPanelOpen || relationPanelOpen) {
				optionsLayout.setVisibility(View.GONE);
				relationGroup.setVisibility(View.GONE);
				sexPanelOpen = false;
				relationPanelOpen = false;
			} else {
				// validateInput must run first, because submitNewPatient sends the fields it fills
				// in.
				if (validateInput()) {
					submitNewPatient();
				} else {
					Toast.makeText(activity, "信息不完整", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.imageView_del:
			if (sexPanelOpen || relationPanelOpen) {
				optionsLayout.setVisibility(View.GONE);
				relationGroup.setVisibility(View.GONE);
				sexPanelOpen = false;
				relationPanelOpen = false;
			} else {
				Toast.makeText(activity, "删除信息", Toast.LENGTH_SHORT).show();
				// The dialog's actions are handled by EditPatientConfirmListener.
				UiHelper.getAlertDialog(activity, "", "确认删除该患者？",
						new EditPatientConfirmListener(this)).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 验证输入
	 * 
	 * @return 输入是否合法
	 */
	private boolean validateInput() {
		// Valid only when the name is non-empty and the phone is either empty or passes
		// StringHelper.isMobileNO. Birthday and relation may be empty. Example: the name "张三" with
		// no phone is valid, but an empty name returns false whatever else is filled in.
		boolean isValid = false;

		// In edit mode the name, phone and sex are read from the texts that replace the hidden
		// inputs, and that the edit screens and the sex panel write.
		patientName = (patient != null ? nameText : nameEdit).getText().toString();
		birthday = birthdayText.getText().toString();
		phone = (patient != null ? phoneText : phoneEdit).getText().toString();
		relation = relationText.getText().toString();
		if (patient != null ? "女".equals(sexText.getText().toString()) : womanRadio.isChecked()) {
			sex = 1;
		} else {
			sex = 0;
		}

		if (!TextUtils.isEmpty(patientName)) {

			if (!StringHelper.isEmpty(phone)) {
				if (!StringHelper.isMobileNO(phone)) {
					Toast.makeText(activity, "",
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			// relationCode keeps its previous value, or stays null, when the text matches none of
			// the four labels.
			if (!TextUtils.isEmpty(relation)) {
				if ("家人".equals(relation)) {
					relationCode = "1";
				} else if ("亲友".equals(relation)) {
					relationCode = "2";
				} else if ("本人".equals(relation)) {
					relationCode = "0";
				} else if ("其他".equals(relation)) {
					relationCode = "3";
				}

			}
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 提交数据到服务器端
	 */
	private void submitNewPatient() {
		// 弹出提示框
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage("正在保存患者信息，请稍候···");
		pd.show();

		// 将数据存储到服务器端
		// 首先判断本地是否已经存在要添加的患者
		if ((patient == null || !patientName.equals(patient.getPatientName()))
				&& PatientDao.getInstance(activity).hasSimePatient(patientName)) {
			pd.dismiss();
			Toast.makeText(activity,
					"您已添加该患者姓名，请重新输入要添加的患者姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		// 本地不存在，提交到服务器端
		HttpUtils http = new HttpUtils();
		UserInfo user = PatientApplication.getCurrentUser();

		RequestParams params = new RequestParams();
		// The same form serves both cases; patientId is added only for an update.
		params.addBodyParameter("type", patient != null ? "updatePatient" : "addPatient");
		if (patient != null) {
			params.addBodyParameter("patientId", patient.getPatientId());
		}
		// user is used without a null check, so this assumes a user is logged in.
		params.addBodyParameter("token", user.getToken());
		params.addBodyParameter("consumerId", user.getConsumerId());

		params.addBodyParameter("patientName", patientName);
		// Sent as the string "0" or "1".
		params.addBodyParameter("patientSex", "" + sex);
		params.addBodyParameter("patientBirthday", birthday);
		params.addBodyParameter("patientMobile", phone);
		params.addBodyParameter("patientRelationship", relationCode);
		Log.e("patient--->", "sex:" + sex + ", patientBirthday:" + birthday
				+ ", patientPhone:" + phone + ", patientRelationship:"
				+ relationCode);

		final String url = "https://api.patient-service.example/hyconsumer/consumer/consumerApp.html";
		// The request is asynchronous; the callback receives this activity and the progress dialog
		// shown above.
		http.send(HttpRequest.HttpMethod.POST,
				url, params,
				new EditPatientSaveCallback(this, pd));
	}

	/**
	 * 为患者的出生设置日期选择器
	 * 
	 * @param mYear
	 *            当前的年份
	 * @param mMonth
	 *            当前月份
	 * @param mDay
	 *            当前日
	 * @return 日期选择器对象
	 */
	private DatePickerDialog createBirthdayPicker(int mYear, int mMonth,
			int mDay) {
		DatePickerDialog picker = new DatePickerDialog(activity,
				new EditPatientDateListener(this), mYear, mMonth, mDay);
		DatePicker birthdayPicker = picker.getDatePicker();

		// 最大日期
		long maxMillis = System.currentTimeMillis();
		// Caps the picker at the current time, so a future birthday cannot be chosen.
		birthdayPicker.setMaxDate(maxMillis);
		return picker;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// nameText and phoneText are non-null here because these request codes are started only
		// from their own click listeners, which exist only in edit mode.
		if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_NAME) {

			nameText.setText(data.getStringExtra("data"));

		} else if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_PHONE) {

			phoneText.setText(data.getStringExtra("data"));

		}
	}

}
