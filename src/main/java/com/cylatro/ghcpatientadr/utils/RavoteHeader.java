/*
 * Pull-to-refresh header for PtrFrameLayout that builds its spinner and label in code and updates
 * them as the frame calls its PtrUIHandler hooks. Reset and prepare show the pull text. Refresh
 * begin shows the spinner with the refreshing text, and complete hides the spinner and shows the
 * done text. While a finger drags, position changes switch between the pull and release texts.
 * Every update goes through show.
 */
package com.cylatro.ghcpatientadr.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header: a small spinner shown while refreshing and a line of text that follows
 * the pull (下拉刷新, 释放刷新, 正在刷新…, 刷新完成). Built in code, no layout file.
 */
public class RavoteHeader extends LinearLayout implements PtrUIHandler {

    private static final String PULL = "下拉刷新";
    private static final String RELEASE = "释放刷新";
    private static final String REFRESHING = "正在刷新…";
    private static final String COMPLETE = "刷新完成";

    private final ProgressBar progressBar;
    private final TextView titleText;

    public RavoteHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes are given in dp and converted to pixels; for example, 15 dp at density 3 gives 45
        // px of top and bottom padding.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);
        setPadding(0, padding, 0, padding);

        // Using progressBarStyleSmall as the default style attribute gives the small spinner,
        // which stays hidden until a refresh begins.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(Color.GRAY);
        titleText.setText(PULL);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * density);
        addView(titleText, textParams);
    }

    private void show(boolean refreshing, String text) {
        progressBar.setVisibility(refreshing ? VISIBLE : GONE);
        // Skips setText when the label already matches, since onUIPositionChange can call show on
        // every move of the pull.
        if (!text.contentEquals(titleText.getText())) {
            titleText.setText(text);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        show(false, PULL);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        show(false, PULL);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        show(true, REFRESHING);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        show(false, COMPLETE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // While the finger pulls, the text says whether letting go now would refresh.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // Once the pull passes the frame's refresh offset, the label reads 释放刷新; dragging back
            // under it restores 下拉刷新.
            show(false, indicator.isOverOffsetToRefresh() ? RELEASE : PULL);
        }
    }
}
