/*
 * Profile screen showing the current user's name, sex, phone and avatar, plus a list of locally
 * stored patients. On creation it wires the views, fills them from PatientDao and
 * PatientApplication.getCurrentUser(), and requests the patient list from the server. Sex is
 * edited through an inline pair of radio buttons whose visibility is tracked in sexOptionsVisible;
 * while that panel is open, a tap on another row or button only closes it. The avatar goes from a
 * camera or album result through the system crop activity into showCroppedHead, which saves,
 * displays and uploads it. A name change comes back from another screen through onActivityResult,
 * and a broadcast reloads the patient list.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.RequestParams;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.Patients;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.dao.PatientDao;
import com.cylatro.ghcpatientadr.utils.BitmapUtils;
import com.cylatro.ghcpatientadr.utils.FileUtils;
import com.cylatro.ghcpatientadr.utils.ImageChooser;
import com.cylatro.ghcpatientadr.utils.PopupUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 个人信息界面
 */
public class UserMsgActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView nameText;//姓名
    private TextView sexText;//性别
    private TextView phoneText;//电话
    private RelativeLayout toolbar;

    /**
     * Inline panel holding the two sex radio buttons; shown and hidden together with
     * sexOptionsVisible.
     */
    RelativeLayout sexOptions;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private ImageView headImage;

    /**
     * Avatar source picker, created on the first tap of the head row and reused afterwards.
     */
    PopupWindow headPopup;

    private ListView patientList;
    ArrayAdapter patientAdapter;
    /**
     * patients holds the Patients objects at the same positions as their names in patientNames,
     * which onItemClick relies on.
     */
    List<Patients> patients;
    List<String> patientNames = new ArrayList<>();
    /**
     * Request codes for the name editor, album and camera; the crop result uses the literal code 3
     * instead.
     */
    private static final int REQUEST_CHANGE_NAME = 10004;
    static final int REQUEST_PICK_ALBUM = 10005;
    static final int REQUEST_TAKE_PHOTO = 10006;
    /**
     * True while sexOptions is visible; the row and list handlers check it first and only close
     * the panel when it is set.
     */
    boolean sexOptionsVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_msg);
        initViews();
        // Runs after initViews, which has already filled the list from the local database.
        loadPatientsFromServer();
    }

    private void initViews() {
        toolbar = (RelativeLayout) findViewById(R.id.toolbars);
        nameText = (TextView) findViewById(R.id.textView_user_name);
        sexOptions = (RelativeLayout) findViewById(R.id.rl_user_sex_options);
        sexText = (TextView) findViewById(R.id.textView_user_sex);
        patientList = (ListView) findViewById(R.id.listView_patient);
        manRadio = (RadioButton) findViewById(R.id.radioButton_sex_man);
        womanRadio = (RadioButton) findViewById(R.id.radioButton_sex_woman);
        headImage = (ImageView) findViewById(R.id.imageView_user_head);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        // The toolbar found by id is replaced by whatever getToolbars returns, with
        // UserMsgTitleListener attached.
        toolbar = UiHelper.getToolbars(activity, toolbar, new UserMsgTitleListener(this));
        // Rows use item_patient_user_msg with the name in textView_patient_name; the adapter reads
        // patientNames directly, so edits to that list show after notifyDataSetChanged.
        patientAdapter = new ArrayAdapter(activity, R.layout.item_patient_user_msg,
                R.id.textView_patient_name, patientNames);
        patientList.setAdapter(patientAdapter);
        patientList.setOnItemClickListener(this);
        findViewById(R.id.btn_add_patient).setOnClickListener(this);
        findViewById(R.id.rl_user_sex).setOnClickListener(this);
        findViewById(R.id.rl_user_name).setOnClickListener(this);
        findViewById(R.id.radioButton_sex_man).setOnClickListener(this);
        findViewById(R.id.radioButton_sex_woman).setOnClickListener(this);
        findViewById(R.id.rl_user_head).setOnClickListener(this);
        // initData fills patientAdapter, so this call must come after the adapter is created.
        initData();
    }

    /**
     * 查询数据
     */
    public void initUserPatientData() {
        //1.查询所有的就诊人并展示
        patients = PatientDao.getInstance(activity).queryAllPatients();
        // Cleared first so a reload replaces the names instead of appending; a null or empty query
        // leaves the list empty.
        patientNames.clear();
        if (patients != null && patients.size() > 0) {
            for (Patients patient : patients) {
                patientNames.add(patient.getPatientName());
            }
        }
        patientAdapter.notifyDataSetChanged();
    }

    public void initData() {
        //2.初始化用户的信息
        initUserPatientData();
        UserInfo userInfo = PatientApplication.getCurrentUser();
        // Without a user, or with an empty consumer id, the fields keep their layout defaults.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getConsumerId())) {
            // An empty name shows a fixed guest label instead.
            nameText.setText(StringHelper.isEmpty(userInfo.getConsumerName()) ?
                    "游客" : userInfo.getConsumerName());
            // Sex code 0 shows 男 and any other value shows 女, matching the "0" and "1" that the
            // radio buttons send.
            sexText.setText(userInfo.getSex() == 0 ? "男" : "女");
            // Loads the avatar from the user's path, showing the default icon while loading or on
            // error and caching all versions on disk.
            Glide.with(activity)
                    .load(userInfo.getPath())
                    .placeholder(R.mipmap.icon_morentouxiang)
                    .error(R.mipmap.icon_morentouxiang)
                    .centerCrop()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(headImage);
            phoneText.setText(userInfo.getConsumerPhone());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a patient while the sex panel is open only closes the panel.
        if (sexOptionsVisible) {
            sexOptions.setVisibility(View.GONE);
            sexOptionsVisible = false;
        } else {
            Intent intent = new Intent(activity, PatientEditActivity.class);
            // position indexes patients directly, which holds because patientNames was built from
            // patients in the same order.
            intent.putExtra("patients", patients.get(position));
            intent.putExtra("type", "update");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_patient:
                if (sexOptionsVisible) {
                    sexOptions.setVisibility(View.GONE);
                    sexOptionsVisible = false;
                } else {
                    // Adding opens EditPatientActivity with type "add", while editing a listed
                    // patient opens PatientEditActivity with type "update".
                    Intent intent = new Intent(activity, EditPatientActivity.class);
                    intent.putExtra("type", "add");
                    startActivity(intent);
                }
                break;
            case R.id.rl_user_sex:
                // The current label decides which radio button starts checked; any other label
                // leaves both as they were.
                String sex = sexText.getText().toString();
                if (sexOptionsVisible) {
                    sexOptions.setVisibility(View.GONE);
                    sexOptionsVisible = false;
                } else {
                    sexOptions.setVisibility(View.VISIBLE);
                    if ("男".equals(sex)) {
                        manRadio.setChecked(true);
                    } else if ("女".equals(sex)) {
                        womanRadio.setChecked(true);
                    }
                    sexOptionsVisible = true;
                }
                break;
            case R.id.rl_user_name:
                if (sexOptionsVisible) {
                    sexOptions.setVisibility(View.GONE);
                    sexOptionsVisible = false;
                } else {
                    Intent nameIntent = new Intent(activity, ChanageNameActivity.class);
                    // Passes the stored name rather than the displayed text; the reply arrives in
                    // onActivityResult under REQUEST_CHANGE_NAME.
                    nameIntent.putExtra("userName", PatientApplication.getCurrentUser().getConsumerName());
                    startActivityForResult(nameIntent, REQUEST_CHANGE_NAME);
                }
                break;
            case R.id.radioButton_sex_man:
                // Choosing a sex closes the panel and updates the label at once, before the server
                // replies.
                sexOptions.setVisibility(View.GONE);
                sexOptionsVisible = false;
                sexText.setText("男");
                String manSex = String.valueOf(0);
                updateSexOnServer(manSex);
                break;
            case R.id.radioButton_sex_woman:
                sexOptions.setVisibility(View.GONE);
                sexText.setText("女");
                sexOptionsVisible = false;
                String femaleSex = String.valueOf(1);
                updateSexOnServer(femaleSex);
                break;
            case R.id.rl_user_head:
                if (sexOptionsVisible) {
                    sexOptions.setVisibility(View.GONE);
                    sexOptionsVisible = false;
                } else {
                    List<String> items = new ArrayList<>();
                    items.add("拍照");
                    items.add("从相册选择");
                    if (headPopup == null) {
                        // Items are handled by UserMsgItemClickListener; the title argument is
                        // null here.
                        headPopup = PopupUtils.getListPopView(this, null, "取消", "", items, new UserMsgItemClickListener(this));
                    }
                    // Shown at the bottom of the window's content root on each tap of the head
                    // row.
                    headPopup.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }

    /**
     * 向服务端发送性别数据
     *
     * @param sex 性别
     */
    private void updateSexOnServer(String sex) {
        // Builds a GET query carrying the user's token, consumer id and the sex code, "0" or "1".
        String url = "https://api.example/hyconsumer/consumer/consumerApp.html?type=updateConsumerSex&"
                + "token=" + PatientApplication.getCurrentUser().getToken() +
                "&consumerId=" + PatientApplication.getCurrentUser().getConsumerId() +
                "&consumerSex=" + sex;
        HttpUtils httpUtils = new HttpUtils();
        // SexUpdateCallback receives the sent code along with the activity.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new SexUpdateCallback(this, sex));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch needs RESULT_OK, so cancelled results fall through and change nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHANGE_NAME) {//修改用户名数据
            // The edited name comes back in the "data" extra; an empty one leaves the label
            // unchanged.
            String name = data.getStringExtra("data");
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_ALBUM) {//从相册中获取头像
            // Album results go straight to cropping through a file URI built from the chosen path.
            String path = ImageChooser.getChoosedImage(this, data);
            Uri uri = Uri.fromFile(new File(path));
            startPhotoZoom(uri);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {//拍照获取头像
            Bitmap photo = null;
            // As in the album branch the photo is cropped, but it is first saved as a JPEG so the
            // crop activity gets a file URI.
            Uri uri = data.getData();
            if (uri == null) {
                Bundle bundle = data.getExtras();
                if (bundle == null)
                    return;
                photo = (Bitmap) bundle.get("data"); // get bitmap
            } else {
                photo = BitmapUtils.bitmapHandle(
                        FileUtils.getRealFilePath(this, uri), true);
            }
            String path = null;
            try {
                path = FileUtils.saveAsJPEG(activity, photo, "CAMERA", UUID.randomUUID().toString());
                uri = Uri.fromFile(new File(path));
                startPhotoZoom(uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK && requestCode == 3) {
            if (data != null) {
                showCroppedHead(data);
            }
        }

    }

    /**
     * 将裁剪后的头像上传
     *
     * @param file 头像文件
     */
    private void uploadHeadPortrait(File file) {
        // Sets a 60000 ms (60 s) timeout, which the other requests here do not set.
        HttpUtils httpUtils = new HttpUtils(60000);
        RequestParams requestParams = new RequestParams();
        // Multipart body: the image file, its type "jpg", and the user's token and consumer id.
        requestParams.addBodyParameter("file", file);
        requestParams.addBodyParameter("type", "jpg");
        requestParams.addBodyParameter("token", PatientApplication.getCurrentUser().getToken());
        requestParams.addBodyParameter("consumerId", PatientApplication.getCurrentUser().getConsumerId());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/hyconsumer/consumer/updateHeadPortrait.html",
                requestParams, new HeadPathUpdateCallback(this));
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Only this action reloads the list, and it reads the local database rather than the
            // server.
            if ("com.cylatro.ghcpatientadr.change_user_patient_msg".equals(action)) {
                initUserPatientData();
            }
        }
    }

    /**
     * 调用系统裁剪
     *
     * @param uri 待裁剪图片的uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square 1:1 crop scaled to 150 by 150 pixels,
        // returned as a bitmap in the result extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        // The result comes back through onActivityResult with code 3.
        startActivityForResult(intent, 3);
    }

    /**
     * 获得系统裁剪的结果
     *
     * @param picdata 裁剪获得的数据
     */
    private void showCroppedHead(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The cropped bitmap is in the "data" extra because startPhotoZoom set return-data.
            Bitmap photo = extras.getParcelable("data");
            Log.e("photo", photo.getHeight() + "");
            String imagePath = null;
            try {
                // Saved before display and upload, so an IOException skips both and the old avatar
                // stays.
                imagePath = FileUtils.saveAsJPEG(activity, photo, "CAMERA", UUID.randomUUID().toString());
                Glide.with(activity)
                        .load(imagePath)
                        .placeholder(R.mipmap.icon_morentouxiang)
                        .error(R.mipmap.icon_morentouxiang)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(headImage);
                // Runs only after the save succeeds, uploading the same file Glide just displayed.
                uploadHeadPortrait(new File(imagePath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 服务端获取就诊人列表
     */
    private void loadPatientsFromServer() {
        HttpUtils httpUtils = new HttpUtils();
        String url = "https://api.example/hyconsumer/consumer/consumerApp.html" +
                "?type=getPatientByConsumer";
        StringBuilder parameters = new StringBuilder(url);
        UserInfo currentUser = PatientApplication.getCurrentUser();
        parameters.append("&consumerId=")
                .append(currentUser.getConsumerId())
                .append("&token=").append(currentUser.getToken())
                .append("&timestamp=").append(System.currentTimeMillis());
        httpUtils.send(HttpRequest.HttpMethod.GET,
                parameters.toString(), new PatientListCallback(this));
    }
}
