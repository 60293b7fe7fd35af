/*
 * Timer task that asks the input method manager to show the soft keyboard for the search field of
 * SearchActivity.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 显示键盘
 */
class ShowKeyboardTask extends TimerTask {
    final SearchActivity activity;

    ShowKeyboardTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager inputMgr = (InputMethodManager) activity.searchEdit.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs on the Timer's thread rather than the UI thread; flags 0 request the keyboard
        // without SHOW_IMPLICIT or SHOW_FORCED.
        inputMgr.showSoftInput(activity.searchEdit, 0);
    }
}
