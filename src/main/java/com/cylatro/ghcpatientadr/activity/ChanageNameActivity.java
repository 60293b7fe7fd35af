/*
 * Edit screen whose toolbar title depends on the launch intent: phone change, patient-name change,
 * or user info with the given user name prefilled. updateName sends the new consumer name to the
 * server by GET and passes both this activity and the name to NameChangeCallback for the reply.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.Patients;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

public class ChanageNameActivity extends BaseActivity {

    private RelativeLayout toolbarLayout = null;
    private Intent intent;
    EditText nameEdit;
    String title;
    private Patients patients;
    private String userName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chanage_name);
        initViews();
    }


    private void initViews() {
        intent = getIntent();
        // Each mode is chosen when an extra's value equals its own key, such as updatePhone set to
        // updatePhone. updatePhone is checked first, so it wins if both extras are present.
        if (intent != null && "updatePhone".equals(intent.getStringExtra("updatePhone"))) {
            title = "修改手机号";
        } else if (intent != null && "editPatientName".equals(intent.getStringExtra("editPatientName"))) {
            // The patient bean is loaded only in the name-editing mode and stays null otherwise.
            patients = (Patients) intent.getSerializableExtra("patients");
            title = "修改姓名";
        } else {
            // Only this fallback reads userName, so the text box is prefilled only in user info
            // mode.
            userName = getIntent().getStringExtra("userName");
            title = "用户信息";
        }
        toolbarLayout = (RelativeLayout) findViewById(R.id.tmp_include);
        nameEdit = (EditText) findViewById(R.id.editText);

        if (!StringHelper.isEmpty(userName)) {
            nameEdit.setText(userName);
        }
        toolbarLayout = UiHelper.getToolbars(activity, toolbarLayout, new NameTitleBarListener(this));
    }

    /**
     * 更改用户名称
     * @param name:修改后的名称
     */
    void updateName(String name) {
        StringBuilder url = new StringBuilder("https://www.clinic.example/consumer/consumerApp.html");
        url.append("?type=").append("updateConsumerName");
        url.append("&token=").append(PatientApplication.getCurrentUser().getToken());
        url.append("&consumerId=").append(PatientApplication.getCurrentUser().getConsumerId());
        url.append("&consumerName=").append(name);

        HttpUtils httpUtils = new HttpUtils();
        // The new name also goes to NameChangeCallback, so the reply handler has the value that
        // was sent.
        httpUtils.send(HttpRequest.HttpMethod.GET, url.toString(), new NameChangeCallback(this, name));
    }




}
