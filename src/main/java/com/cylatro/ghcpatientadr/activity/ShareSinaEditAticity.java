/*
 * Share screen with a text box prefilled with sample text and one submit button. Clicking it looks
 * up the platform mapped to the view id, here SHARE_MEDIA.SINA, and calls directShare on the UMeng
 * share service with ShareSinaListener as the result listener.
 */
package com.cylatro.ghcpatientadr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ShareSinaEditAticity extends BaseActivity implements View.OnClickListener {


    private UMSocialService shareService;          // 友盟分享控制器

    Map<Integer, SHARE_MEDIA> platformMap = new HashMap<>();          // 新浪微博分享平台映射
    private EditText contentEdit;

    SocializeListeners.SnsPostListener shareListener = new ShareSinaListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_sina_edit_aticity);

        initViews();

        // 获取UMeng的分享服务控制器
        shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Keyed by view id so onClick can look up the platform from the clicked view; an id that
        // is not in the map gives a null platform.
        platformMap.put(R.id.tv_share_submit, SHARE_MEDIA.SINA);
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_share_content);
        contentEdit.setText("这是文字分享内容。");

        findViewById(R.id.tv_share_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int viewId = v.getId();
            SHARE_MEDIA platform = platformMap.get(viewId);
            // The service is set in onCreate, which runs before any click can arrive.
            shareService.directShare(this, platform, shareListener);
        }
    }

}
