/*
 * Cancel handler for a settings dialog button; onClick does nothing, so pressing it only lets the
 * dialog close as standard dialog buttons do.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.DialogInterface;

class SettingCancelClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingCancelClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 取消
    }
}
