/*
 * Confirm callback of the map screen's call dialog. On confirm it dials the BaiduMapActivity's
 * servicePhone with ACTION_CALL, which calls directly instead of opening the dialer. Cancel does
 * nothing.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;
import android.net.Uri;

import com.cylatro.ghcpatientadr.utils.UiHelper;

// 拨打地图上服务站的电话
class PhoneCallListener implements UiHelper.ConfirmCallback {

    final BaiduMapActivity activity;

    PhoneCallListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + activity.servicePhone));
        activity.activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
