/*
 * Settings screen that opens the product pages, the app's listing in an app market, feedback,
 * about, an update check and a logout confirmation dialog. The logout button is shown only when a
 * user is logged in at creation. The update check sends the installed versionCode in a GET request
 * and hands the result to AppVersionCheckCallback with this activity. downloadApk posts a
 * status-bar notification and downloads a file into a folder under external storage or the
 * internal files directory, and buildInstallIntent wraps a file in an install intent.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.MainActivity;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    TextView logoutButton;
    private RelativeLayout toolbarLayout;

    Intent intent;
    PendingIntent pendingIntent;
    Notification notification;


    NotificationManager notificationManager;

    /**
     * A notify call with this same id replaces the existing notification instead of adding
     * another.
     */
    public final int notificationId = 10011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initViews();
    }

    private void initViews() {

        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbars);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // getToolbars returns the layout to use, and it replaces the one found above.
        toolbarLayout = UiHelper.getToolbars(activity, toolbarLayout, new SettingTitleBarBinder(this));
        logoutButton = (TextView) findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(this);
        findViewById(R.id.linear_advise).setOnClickListener(this);
        findViewById(R.id.linear_check_update).setOnClickListener(this);
        findViewById(R.id.linear_give_us_score).setOnClickListener(this);
        findViewById(R.id.linear_app_about).setOnClickListener(this);
        findViewById(R.id.linear_product).setOnClickListener(this);

        // Checked only here, so a login or logout made while this screen is open is not reflected
        // until it is recreated.
        if (PatientApplication.getCurrentUser() == null) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_product:
                Intent intent = new Intent(activity, ViewPagerActivity.class);
                intent.putExtra(
                        "isShowTitle", true);
                startActivity(intent);
                break;

            case R.id.linear_give_us_score:     // 给我们好评
                // The market scheme is handled by whatever app-market app is installed; with none,
                // startActivity throws ActivityNotFoundException, which is caught and shown as a
                // toast.
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "手机中未安装应用市场!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.linear_advise:            // 建议与反馈
                startActivity(new Intent(activity, SuggestionActivity.class));
                break;
            case R.id.linear_check_update:      // 检查更新

                checkUpdate();
                break;
            case R.id.linear_app_about:         // 关于
                startActivity(new Intent(activity, AboutActivity.class));
                break;
            case R.id.btn_logout:               // 切换账号
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The confirmation dialog uses the R.layout.textview view as its body; both button
                // listeners receive this activity.
                View view = LayoutInflater.from(activity).inflate(R.layout.textview, null);
                builder.setView(view);
                builder.setNegativeButton("取消", new SettingCancelClickListener(this));
                builder.setPositiveButton("确定", new LogoutConfirmListener(this));
                builder.create().show();
                break;

            default: break;
        }
    }

    /**
     * 检查更新操作
     */
    private void checkUpdate() {
        HttpUtils httpUtils = new HttpUtils();
        try {
            // Read from the app's own package; if that lookup throws NameNotFoundException no
            // request is sent and only the stack trace is printed.
            int versionCode =  this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            String url = "https://www.clinic-app.example/hyconsumer/consumer/consumerApp.html"+"?type=versionMsg"
                    + "&vision="+versionCode;
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new AppVersionCheckCallback(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取SD路径
     */
    public String getSDPath(){
        // Starts from the internal files directory and switches to the external storage root only
        // when its state is MEDIA_MOUNTED; either way a fixed folder name is appended.
        File sdDir = getFilesDir();
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if(sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        return sdDir.toString()+"/康途医疗安装包";

    }

    /**
     * 下载App安装包
     */
    void downloadApk(String downloadUrl, String versionName) {

        // 创建一个 Notification
        notification = new Notification();
        // 设置显示在手机最上边的状态栏的图标
        notification.icon = R.mipmap.ic_launcher;
        // 当当前的notification被放到状态栏上的时候，提示内容
        notification.tickerText = "开始下载更新";
        // 点击通知后的动作，这里是转到的另外一个意图，可根据需要是否继续传值
        intent = new Intent(activity, MainActivity.class);
        // Tapping the notification opens MainActivity, with request code 0 and no flags.
        pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
        // 设置通知的标题和内容
        notification.setLatestEventInfo(this, "康途医疗", "0%", pendingIntent);
        // 发出通知
        notificationManager.notify(notificationId, notification);
        HttpUtils httpUtils = new HttpUtils();
        File apkDir = new File(getSDPath());
        // mkdirs returns false when the folder already exists, which is fine here since its result
        // is not needed.
        apkDir.mkdirs();
        // The file is named by versionName alone, with no extension.
        File apkFile = new File(apkDir, versionName);
        String target = Environment.getExternalStorageDirectory().getPath() + File.separator + versionName+".apk";
        // In xUtils the two booleans are autoResume true and autoRename false, so a partial file
        // at this path is resumed rather than saved under a new name; the callback receives the
        // same File.
        httpUtils.download(downloadUrl, apkFile.getAbsolutePath(), true, false, new ApkDownloadCallback(this, apkFile));
    }

    /**
     * 构建安装Intent
     */
    Intent buildInstallIntent(File apkFile) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(apkFile);
        // This MIME type routes the VIEW intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
