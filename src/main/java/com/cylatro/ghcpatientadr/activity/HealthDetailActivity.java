/*
 * Shows one health record passed as the "healthbean" extra: its date, doctor name, result text and
 * a horizontal grid of its images, with the patient's name in the title. The online-consult button
 * asks ChatApi for an assistant after toggling a progress dialog, and onResume closes that dialog
 * when the user comes back to this screen.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ghcpatientadr.ChatApi;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.adapter.HealthImageAdapter;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.HealthFileBean;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.utils.DateUtils;
import com.cylatro.ghcpatientadr.widget.HorizontalGridView;

/**
 * 健康档案详情
 *
 */
public class HealthDetailActivity extends BaseActivity implements View.OnClickListener{

    /**病历的基本信息*/
    private TextView fileTitleText;//标题
    private TextView fileNumberText;//编号
    private TextView conclusionText;//症状结论
    private TextView adviceText;//建议
    private TextView dateText;//日期
    private TextView doctorNameText;//问诊医生名字
    private TextView resultText;//结果描述
    private HorizontalGridView imageGrid;
    /**
     * Null until the first toggleProgress call creates it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_detail);
        // initViews must run before fillRecord, which writes into the views it binds.
        initViews();
        HealthFileBean healthBean=(HealthFileBean)getIntent().getSerializableExtra("healthbean");
        fillRecord(healthBean);
        setCenterTitle(healthBean.getPatientName());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 回到页面时关闭进度框
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initViews() {

        findViewById(R.id.btn_consult_online).setOnClickListener(this);
        dateText=(TextView)findViewById(R.id.tv_health_file_date);
        doctorNameText=(TextView)findViewById(R.id.tv_health_detail_doctorname);
        resultText=(TextView)findViewById(R.id.textView_result_desc);
        imageGrid=(HorizontalGridView)findViewById(R.id.hg_health_inquery_img);
    }


    /**
     * A name X gives the title "X的健康档案"; also shows the left icon and sends its clicks to onClick,
     * which finishes the screen.
     */
    private void setCenterTitle(String title){
        ((TextView)findViewById(R.id.textView_center)).setText(title+"的健康档案");
        View leftView=findViewById(R.id.imageView_left);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);
    }

    /**
     * 填充病历详情界面
     */
    private void fillRecord(HealthFileBean fileBean) {

        if(fileBean == null) return;
        // createTime must be a numeric string, because Long.parseLong throws NumberFormatException
        // otherwise.
        String date=DateUtils.formatDateTime(Long.parseLong(fileBean.getCreateTime()));
        dateText.setText(date);
        // 问诊医生名字
        doctorNameText.setText(fileBean.getDoctorName());
        // 设置测量结果描述
        resultText.setText(fileBean.getResultDetail());
        // 显示图片
        showImages(fileBean);

    }

    /**
     * 填充病历图片
     */
    private void showImages(HealthFileBean healthBean) {
        if(healthBean==null) return;
        // The adapter is given the whole bean and takes its images from it.
        HealthImageAdapter imageAdapter =new HealthImageAdapter(this,healthBean);
        imageGrid.setAdapter(imageAdapter);

    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * The first call creates and shows the dialog; after that each call flips it between shown and
     * hidden.
     */
    final void toggleProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(activity, "", "请稍候···");
            progressDialog.setCanceledOnTouchOutside(true);
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }
    /**
     * 线上问诊，请求分配助理
     */
    private void requestAssistant(){
        // The dialog is toggled before the login check runs.
        toggleProgress();
        UserInfo postInfo= PatientApplication.getCurrentUser();
        if(postInfo==null){
            Toast.makeText(this,getResources().getString(R.string.no_login_tip),Toast.LENGTH_SHORT).show();
        }else{
            // HealthDetailChatCallback receives this activity to handle the assignment result.
            ChatApi.assignAssistant(postInfo.getConsumerId(),postInfo.getToken(),new HealthDetailChatCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_left:
                finish();
                break;
            case R.id.btn_consult_online:
                requestAssistant();
                break;

        }

    }

}
