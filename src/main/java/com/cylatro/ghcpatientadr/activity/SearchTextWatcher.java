/*
 * Watches SearchActivity's search box. Whenever the text becomes empty, it shows contentLayout and
 * hides contentFrame and resultList; non-empty text changes nothing here.
 */
package com.cylatro.ghcpatientadr.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索框内容监听：清空搜索内容时回到热门标签
 */
class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so deleting the last character and clearing the box in code both
        // restore the layout; TextUtils.isEmpty also counts null as empty.
        if (TextUtils.isEmpty(s)) {
            activity.contentLayout.setVisibility(View.VISIBLE);
            activity.contentFrame.setVisibility(View.GONE);
            activity.resultList.setVisibility(View.GONE);
        }
    }
}
