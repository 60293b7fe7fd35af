/*
 * Starts a doctor search from the keyboard action key in the search field. The field's text is
 * copied into activity.keyword on every action, but the search runs only for send, done or action
 * id 0. It hides the soft keyboard if the input manager is active, then searches when the network
 * is connected and otherwise shows a toast.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ghcpatientadr.utils.NetworkUtils;

/**
 * Editor开始搜索
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //对输入框输入的数据进行判断
        activity.keyword = activity.searchEdit.getText().toString();
        // 0 equals EditorInfo.IME_NULL, which is reported when Enter is pressed rather than an IME
        // action key.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == 0) {
            if (activity.inputManager.isActive()) {
                activity.inputManager.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
            }
            //检测网络是否连接
            if(NetworkUtils.isNetworkConnected(activity.activity)){
                activity.searchDoctors(activity.keyword);
            }
            else{
                Toast.makeText(activity.activity,"请检查当前网络连接",Toast.LENGTH_SHORT).show();
            }
        }
        // Returning false leaves the event unconsumed, so default handling of the action still
        // runs.
        return false;
    }
}
