/*
 * Shows a patient received as the intent extra "patients", lets the user switch into an edit mode,
 * and sends updates or a deletion to the consumer server. onCreate must call findViews before
 * fillFromPatient, because filling writes into the views and builds the birthday picker. The
 * patient object is shared, mutable state: onCheckedChanged and readInputs write edited values
 * straight into it, and updatePatient then posts those same fields. Both the save button and the
 * right-hand image first ask the server through checkDeletable, and the follow-up depends on which
 * callback was passed in.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ghcpatientadr.Analytics;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.RequestParams;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.Patients;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.util.Calendar;

public class PatientEditActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Set to 0 by readInputs when the man radio is checked; the value sent to the server comes
     * from patient instead.
     */
    private int sex;
    private RelativeLayout toolbarLayout;
    private DatePickerDialog birthdayDialog;
    /**
     * Raw text read by readInputs. reportAgeGroup relies on inputBirthday, so it only works after
     * readInputs has run.
     */
    private String inputName, inputBirthday, inputPhone;
    /*data*/
    Patients patient;
    /**
     * Copy of the six fields as first received, taken before any edit writes into patient.
     */
    Patients backupPatient;
    /*view*/
    private EditText nameEdit, phoneEdit;
    ImageView rightImageView;
    TextView birthdayText, sexText, titleText;
    Button saveButton;
    private RadioButton manRadio, womanRadio;
    private TextView relationText;
    private RadioButton familyRadio, relativeRadio, selfRadio, otherRadio;
    RadioGroup sexGroup, relationGroup;
    /*flags*/
    boolean editing = false;
    /**
     * Mirrors the relation code chosen in onCheckedChanged; -1 until a relation radio is checked.
     */
    private int relationIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_edit);
        patient = (Patients) getIntent().getSerializableExtra("patients");
        findViews();
        fillFromPatient();
    }

    /**
     * 解析并显示传递过来的患者信息
     */
    final void fillFromPatient() {
        if (patient != null) {
            // Concatenating with "" makes the argument a String whatever the getter returns.
            nameEdit.setText("" + patient.getPatientName());
            birthdayText.setText((!StringHelper.isEmpty(patient.getPatientBorn())) ? patient.getPatientBorn() : "");
            // Sex code 1 shows 女 (female); any other value, including 0, shows 男 (male).
            sexText.setText((patient.getPatientSex() == 1) ? "女" : "男");
            phoneEdit.setText((!StringHelper.isEmpty(patient.getPatientPhone())) ? patient.getPatientPhone() : "");
            // Relation codes: 0 self, 1 family, 2 relatives and friends, 3 other. Any other value
            // leaves the layout's own text in place.
            if(patient.getPatientRelation()==1){
                relationText.setText("家人");
            }else if(patient.getPatientRelation()==2){
                relationText.setText("亲友");
            } else if (patient.getPatientRelation() == 0) {
                relationText.setText("本人");
            } else if(patient.getPatientRelation()==3){
                relationText.setText("其他");
            }
            if (!StringHelper.isEmpty(patient.getPatientBorn())) {
                int[] d = StringHelper.splitDateYMD(patient.getPatientBorn());
                // DatePickerDialog takes a zero-based month, so a stored "2000-05-10" split into
                // 2000, 5, 10 opens on month index 4.
                birthdayDialog = createDatePicker(d[0], d[1] - 1, d[2]);
            } else {
                // With no stored birthday, the picker opens on the current year and month, with
                // the day one past today.
                birthdayDialog = createDatePicker(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 1);
            }
            // The backup is built only when a patient was passed in, so backupPatient stays null
            // otherwise.
            backupPatient = new Patients();
            backupPatient.setPatientId(patient.getPatientId());
            backupPatient.setPatientBorn(patient.getPatientBorn());
            backupPatient.setPatientName(patient.getPatientName());
            backupPatient.setPatientSex(patient.getPatientSex());
            backupPatient.setPatientPhone(patient.getPatientPhone());
            backupPatient.setPatientRelation(patient.getPatientRelation());
        }
    }

    /**
     * 获取视图对象
     */
    private void findViews() {
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbars);
        nameEdit = (EditText) findViewById(R.id.et_patient_name);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        saveButton = (Button) findViewById(R.id.btn_save_patient);
        sexText = (TextView) findViewById(R.id.textView_user_sex);
        sexGroup = (RadioGroup) findViewById(R.id.rg_rl2);
        phoneEdit = (EditText) findViewById(R.id.et_patient_phone);
        relationText = (TextView) findViewById(R.id.tv_rel);
        manRadio = (RadioButton) findViewById(R.id.radioButton_sex_man1);
        womanRadio = (RadioButton) findViewById(R.id.radioButton_sex_woman1);
        familyRadio = (RadioButton) findViewById(R.id.radioButton1);
        relativeRadio = (RadioButton) findViewById(R.id.radioButton2);
        selfRadio = (RadioButton) findViewById(R.id.radioButton3);
        otherRadio = (RadioButton) findViewById(R.id.radioButton4);
        relationGroup = (RadioGroup) findViewById(R.id.rg_rl);
        // setup title bar
        toolbarLayout = UiHelper.getToolbars(this, toolbarLayout, new PatientEditTitleListener(this));
        relationGroup.setOnCheckedChangeListener(this);
        saveButton.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        // Starts read-only; enterEditMode calls setEditable(true).
        setEditable(false);
    }

    /**
     * 设置视图的可编辑状态
     */
    final void setEditable(boolean editable) {
        // Turning off focus in touch mode stops the edit texts from taking taps, and an
        // unclickable birthday text never reaches onClick to open the picker.
        nameEdit.setFocusableInTouchMode(editable);
        birthdayText.setClickable(editable);
        phoneEdit.setFocusableInTouchMode(editable);
    }

    /**
     * 统计性别与年龄段
     */
    final void reportAgeGroup() {
        // Logs the sex label currently shown, then one age bucket.
        Analytics.onEvent(this, "患者特征", sexText.getText().toString());
        // Expects inputBirthday to begin with a four-digit year. Text that is shorter or not
        // numeric makes substring or parseInt throw.
        int birthyear = Integer.parseInt(inputBirthday.substring(0, 4));
        Calendar now = Calendar.getInstance();
        // Age is the difference in calendar years only, ignoring month and day. Born in 1990 and
        // run in 2020 gives 30, which falls in the 20~30 bucket.
        int age = now.get(Calendar.YEAR) - birthyear;
        if (age < 20) {
            Analytics.onEvent(this, "患者特征", "20岁以下患者");
        } else if (age >= 20 && age <= 30) {
            Analytics.onEvent(this, "患者特征", "20~30岁患者");
        } else if (age >= 31 && age <= 40) {
            Analytics.onEvent(this, "患者特征", "31~40岁患者");
        } else if (age >= 41 && age <= 50) {
            Analytics.onEvent(this, "患者特征", "41~50岁患者");
        } else if (age >= 51 && age <= 60) {
            Analytics.onEvent(this, "患者特征", "51~60岁患者");
        } else if (age >= 61 && age <= 65) {
            Analytics.onEvent(this, "患者特征", "61~65岁患者");
        } else if (age >= 66 && age <= 70) {
            Analytics.onEvent(this, "患者特征", "66~70岁患者");
        } else if (age >= 71 && age <= 75) {
            Analytics.onEvent(this, "患者特征", "71~75岁患者");
        } else if (age >= 76 && age <= 80) {
            Analytics.onEvent(this, "患者特征", "76~80岁患者");
        } else {
            Analytics.onEvent(this, "患者特征", "80岁以上患者");
        }
    }

    /**
     * 回调事件监听器
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The radio IDs do not follow code order: radioButton3 is self (0), radioButton1 family
        // (1), radioButton2 relatives and friends (2), radioButton4 other (3). Each case updates
        // the label, relationIndex and patient together, so an update sent later carries the
        // choice.
        switch (checkedId) {
            case R.id.radioButton3:
                relationText.setText("本人");
                relationIndex = 0;
                patient.setPatientRelation(0);
                break;
            case R.id.radioButton1:
                relationText.setText("家人");
                relationIndex = 1;
                patient.setPatientRelation(1);
                break;
            case R.id.radioButton2:
                relationText.setText("亲友");
                relationIndex = 2;
                patient.setPatientRelation(2);
                break;
            case R.id.radioButton4:
                    relationText.setText("其他");
                    relationIndex = 3;
                    patient.setPatientRelation(3);
                break;
            default:
                break;
        }
    }

    /**
     * 点击事件监听器
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_birthday:
                birthdayDialog.show();
                break;
            case R.id.btn_save_patient:
                // A revisable flag of "no", in any letter case, blocks both saving and deleting.
                // Any other value, including null, goes on to the server check.
                if ("no".equalsIgnoreCase(patient.getRevisable())) {
                    Toast.makeText(activity, "患者信息已经生成了健康档案，不能修改", Toast.LENGTH_LONG).show();
                } else {
                    // The progress dialog cannot be cancelled by the user. It is handed to the
                    // callback together with this activity.
                    ProgressDialog dialog = ProgressDialog.show(activity, null, "请稍候...", false);
                    checkDeletable(new RevisableCheckCallback(this, dialog));
                }
                break;
            case R.id.imageView_right:
                if ("no".equalsIgnoreCase(patient.getRevisable())) {
                    Toast.makeText(activity, "患者信息已经生成了健康档案，不能修改", Toast.LENGTH_LONG).show();
                } else {
                    ProgressDialog dialog = ProgressDialog.show(activity, null, "请稍候...", false);
                    checkDeletable(new DeleteCheckCallback(this, dialog));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 进入编辑模式
     */
    final void enterEditMode() {
        saveButton.setText("保存");
        // Only the flag toggles. The views below are switched into edit mode on every call.
        editing = !editing;
        setEditable(true);
        relationGroup.setVisibility(View.VISIBLE);
        sexText.setVisibility(View.GONE);
        sexGroup.setVisibility(View.VISIBLE);
        if (patient.getPatientSex() == 1) {
            womanRadio.setChecked(true);
        } else {
            manRadio.setChecked(true);
        }
        // Checking a relation radio fires onCheckedChanged through the group listener set in
        // findViews, which writes the same code back into patient and sets relationIndex.
        if(patient.getPatientRelation()==1){
            familyRadio.setChecked(true);
        }else if(patient.getPatientRelation()==2){
            relativeRadio.setChecked(true);
        } else if (patient.getPatientRelation() == 0) {
            selfRadio.setChecked(true);
        } else if(patient.getPatientRelation()==3){
            otherRadio.setChecked(true);
        }

    }

    /**
     * 读取更新过的信息
     */
    final boolean readInputs() {
        // Returns true only when the name is non-empty. An invalid phone shows a toast but does
        // not change the result.
        boolean pass = false;
        inputName = nameEdit.getText().toString();
        inputBirthday = birthdayText.getText().toString();
        inputPhone = phoneEdit.getText().toString();
        if (!StringHelper.isEmpty(inputPhone)) {
            // A phone is copied only when it passes StringHelper.isMobileNO; an empty field keeps
            // the old number on patient.
            if (StringHelper.isMobileNO(inputPhone)) {
                patient.setPatientPhone(inputPhone);
            } else {
                Toast.makeText(activity, "填写的手机号不正确，请重新填写", Toast.LENGTH_SHORT).show();
            }
        }
        // Sex defaults to 1 (female) and becomes 0 only when the man radio is checked.
        patient.setPatientSex(1);
        if (manRadio.isChecked()) {
            sex = 0;
            patient.setPatientSex(0);
        }
        if (!StringHelper.isEmpty(inputName)) {
            patient.setPatientName(inputName);
            // The birthday is copied only inside the name check, so an empty name leaves patient's
            // birthday unchanged too.
            if (!StringHelper.isEmpty(inputBirthday)) {
                patient.setPatientBorn(inputBirthday);
            }
            pass = true;
        }
        return pass;
    }

    /**
     * 生成一个日期选择器
     */
    private DatePickerDialog createDatePicker(int y, int m, int d) {
        DatePickerDialog picker = new DatePickerDialog(activity, new DateSetListener(this), y, m, d);
        // The upper bound is now, so a birthday in the future cannot be picked.
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());
        return picker;
    }

    /**
     * 删除患者
     */
    final void deletePatient() {
        // Builds the delete request from the current user's token and consumer id plus the patient
        // id. The result goes to DeletePatientCallback along with this dialog.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("正在删除患者信息，请稍候···");
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "deletePatient");
        UserInfo userInfo = PatientApplication.getCurrentUser();
        params.addBodyParameter("token", userInfo.getToken());
        params.addBodyParameter("consumerId", userInfo.getConsumerId());
        params.addBodyParameter("patientId", patient.getPatientId());
        http.send(HttpRequest.HttpMethod.POST, "https://www.medic-app.example/hyconsumer/consumer/consumerApp.html", params, new DeletePatientCallback(this, dialog));
    }

    /**
     * 更新患者信息
     */
    final void updatePatient() {

        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("正在保存患者信息，请稍候···");
        // Shown at once, and a tap outside does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "updatePatient");
        // Every field is read from patient, so readInputs and onCheckedChanged must have written
        // their edits first. Sex and relation are sent as decimal strings, for example "0" or "3".
        params.addBodyParameter("patientId", patient.getPatientId());
        params.addBodyParameter("token", PatientApplication.getCurrentUser().getToken());
        params.addBodyParameter("patientName", patient.getPatientName());
        params.addBodyParameter("patientSex", patient.getPatientSex() + "");
        params.addBodyParameter("patientBirthday", patient.getPatientBorn());
        params.addBodyParameter("patientMobile", patient.getPatientPhone());
        params.addBodyParameter("patientRelationship", patient.getPatientRelation() + "");
        http.send(HttpRequest.HttpMethod.POST, "https://www.medic-app.example/hyconsumer/consumer/consumerApp.html", params, new PatientEditSaveCallback(this, dialog));

    }

    /**
     * 检查是否可删除
     */
    private void checkDeletable(HttpCallback<String> callback) {
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        RequestParams params = new RequestParams();
        // The "isDelete" answer is routed through PatientEditCallbackDelegate, which receives both
        // this activity and the caller's callback.
        params.addBodyParameter("type", "isDelete");
        params.addBodyParameter("patientId", patient.getPatientId());
        params.addBodyParameter("token", PatientApplication.getCurrentUser().getToken());
        http.send(HttpRequest.HttpMethod.POST, "https://www.medic-app.example/hyconsumer/consumer/consumerApp.html", params, new PatientEditCallbackDelegate(this, callback));
    }
}
