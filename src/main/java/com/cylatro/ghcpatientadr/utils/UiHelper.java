/*
 * Builds shared UI pieces: toolbars inflated into a caller's RelativeLayout whose views are handed
 * to a callback, alert dialogs built from custom layouts, and a forced logout. Dialog buttons are
 * wired to the small listener classes in this package, which forward clicks to a ConfirmCallback's
 * onConfirm or onCancel. Each dialog method only creates the dialog, so the caller must show it.
 */
package com.cylatro.ghcpatientadr.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;

public class UiHelper {

    public interface ToolbarCallback{
        void rightImageView(ImageView imageView);
        void centerTextView(TextView textView);
        void leftImageView(ImageView imageView);
    }

    /**
     * Inflates without a parent, so the toolbar root's layout attributes are not applied; hands
     * the right, center and left views to the callback in that order, then appends the toolbar to
     * relative and returns that same layout.
     */
    public static RelativeLayout getToolbars(Context context, RelativeLayout relative, ToolbarCallback callback) {

        View view = LayoutInflater.from(context).inflate(R.layout.toolbars_relativelayout, null);// 得到加载view

        ImageView imageView_left = (ImageView) view.findViewById(R.id.imageView_left);// 获取控件

        TextView textView_center = (TextView) view.findViewById(R.id.textView_center);// 获取控件

        ImageView imageView_right = (ImageView) view.findViewById(R.id.imageView_right);

        if (callback != null) {
            callback.rightImageView(imageView_right);
            callback.centerTextView(textView_center);
            callback.leftImageView(imageView_left);
        }

        relative.addView(view);

        return relative;
    }

    public interface TextClickListener {
        void onClick(TextView view);
    }

    /**
     * The callback's onClick runs once here, before the view is attached, and receives the search
     * text view; it is not tied to a tap, so any click handling must be set up by the callback
     * itself.
     */
    public static RelativeLayout getSearchToolbars(Context context, RelativeLayout relative, TextClickListener callback) {

        View view = LayoutInflater.from(context).inflate(R.layout.toolbars_head_search, null);// 得到加载view

        TextView textView_left = (TextView) view.findViewById(R.id.toolbars_search_edittext);// 获取控件

        if (callback != null) {
            callback.onClick(textView_left);
        }

        relative.addView(view);

        return relative;
    }

    /**
     * Receives the dialog button choice; the listeners call it unconditionally, so dialog methods
     * that take one need a non-null instance.
     */
    public interface ConfirmCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * 得到警告框
     *
     * @param title 标题
     */
    public static Dialog getAlertDialog(final Context context, String title, String content, final ConfirmCallback callback) {

        // 创建构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_confirm_cancel, null);

        TextView textView_title = (TextView) view.findViewById(R.id.textView_title);

        TextView textViewContent = (TextView) view.findViewById(R.id.title);

        // Content goes into textView_title and title into the view with id title; an empty title
        // removes that view entirely, while an empty content keeps the layout's own text.
        if (!TextUtils.isEmpty(content)) {
            textView_title.setText(content);
        }

        if (!TextUtils.isEmpty(title)) {
            textViewContent.setText(title);
        } else {
            textViewContent.setVisibility(View.GONE);
        }

        builder.setView(view);

        // 取消按钮
        builder.setNegativeButton("取消", new CancelClickListener(callback));

        // Cancel maps to onCancel and this tinted confirm button to onConfirm; neither listener
        // dismisses explicitly, leaving that to AlertDialog's default button handling.
        builder.setPositiveButton(Html.fromHtml("<font color='#03BFBE'>确定</font>"), new ConfirmClickListener(callback));

        return builder.create();
    }

    /**
     * 得到警告框
     *
     * @param title 标题
     */
    public static Dialog getAlertDialogConfirm(final Context context, String title, String content) {

        // 创建构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Uses dialog_confirm_msg with no buttons; an empty title removes the title view, and an
        // empty content leaves the layout's message text.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_msg, null);

        TextView textView_title = (TextView) view.findViewById(R.id.textView_title);

        TextView textViewContent = (TextView) view.findViewById(R.id.textView_msg);

        if (!TextUtils.isEmpty(title)) {
            textView_title.setText(title);
        } else {
            textView_title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            textViewContent.setText(content);
        }

        builder.setView(view);


        return builder.create();
    }

    /**
     * 得到警告框
     *
     * @param title 标题
     */
    public static Dialog getAlertDialogConfirm(final Context context, String title, String content, final ConfirmCallback callback) {

        // 创建构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Unlike the three-argument variant, an empty title keeps the layout's own text; cancel
        // closes the dialog without calling the callback, so onCancel never runs here, and the
        // update button dismisses before onConfirm.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_msg2, null);

        TextView textView_title = (TextView) view.findViewById(R.id.textView_title);

        TextView textViewContent = (TextView) view.findViewById(R.id.textView_msg);

        if (!TextUtils.isEmpty(title)) {
            textView_title.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            textViewContent.setText(content);
        }

        builder.setView(view);

        // 取消按钮
        builder.setNegativeButton("取消", new DismissCancelListener());

        builder.setPositiveButton("更新", new ConfirmDismissListener(callback));

        return builder.create();
    }

    /**
     * 得到警告框
     *
     * @param title 标题
     */
    public static Dialog getAlertDialog(final Context context, String title, String content, int icon, final ConfirmCallback callback) {

        // 创建构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_confirm_cancel, null);

        TextView textView_title = (TextView) view.findViewById(R.id.textView_title);

        TextView textViewContent = (TextView) view.findViewById(R.id.title);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        // Empty text makes these views INVISIBLE rather than GONE, so they keep their space;
        // content and title land in the same crossed views as in the four-argument getAlertDialog.
        if (!TextUtils.isEmpty(content)) {
            textView_title.setText(content);
        } else {
            textView_title.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(title)) {
            textViewContent.setText(title);
        } else {
            textViewContent.setVisibility(View.INVISIBLE);
        }

        // A negative icon hides the image; any other value is used as a drawable id, so 0 passes
        // this check and clears the background instead of hiding the view.
        if (icon < 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setBackgroundResource(icon);
        }

        builder.setView(view);

        // 取消按钮
        builder.setNegativeButton("取消", new NegativeClickListener(callback));

        builder.setPositiveButton(Html.fromHtml("<font color='#03BFBE'>确定</font>"), new PositiveClickListener(callback));

        return builder.create();
    }

    public static void logout(Context context) {
        // The static user fields are cleared before the stored login and the broadcast, so they
        // are already null when the broadcast is sent.
        Toast.makeText(context, "帐号已过期，请重新登录！", Toast.LENGTH_LONG).show();
        PatientApplication.currentUser = null;
        PatientApplication.placeholderUser = null;
        LoginPrefs.logout(context);
        BroadcastUtils.sendLogout(context);
    }

    /**
     * 得到警告框
     *
     * @param title 标题
     */
    public static Dialog getAlertDialogFail(final Context context, String title, String content) {

        // 创建构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Same as the three-argument getAlertDialogConfirm, except that a non-empty title is
        // coloured with R.color.red.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_msg, null);

        TextView textView_title = (TextView) view.findViewById(R.id.textView_title);

        TextView textViewContent = (TextView) view.findViewById(R.id.textView_msg);

        if (!TextUtils.isEmpty(title)) {
            textView_title.setTextColor(context.getResources().getColor(R.color.red));
            textView_title.setText(title);
        } else {
            textView_title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            textViewContent.setText(content);
        }

        builder.setView(view);


        return builder.create();
    }
}
