/*
 * Handles the save icon on the name-editing screen. Empty input gets a toast. Otherwise the text
 * is returned as RESULT_OK under the "data" extra, a name update is sent when the title is "用户信息",
 * and the screen finishes.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class NameSaveClickListener implements View.OnClickListener {
    private final NameTitleBarListener titleBarListener;

    NameSaveClickListener(NameTitleBarListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    @Override
    public void onClick(View v) {
        String value = this.titleBarListener.activity.nameEdit.getText().toString();
        // TextUtils.isEmpty rejects only empty text, so input made of spaces passes.
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(this.titleBarListener.activity.activity, "输入的信息不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("data", value);

            // 点击保存，设置返回
            this.titleBarListener.activity.setResult(Activity.RESULT_OK, intent);

            if (this.titleBarListener.activity.title.equals("用户信息")) {
                // 如果是“用户信息”界面，修改用户名
                this.titleBarListener.activity.updateName(value);
            }

            // The screen finishes whether or not a name update was sent, and setResult must run
            // before this call to reach the caller.
            this.titleBarListener.activity.finish();
        }
    }
}
