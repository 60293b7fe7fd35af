/*
 * Builds PopupWindows for choosing from a list of strings. getListStrPopWindow lays out one
 * clickable TextView per entry and reports the chosen text and index through OnTextSelectListener
 * before closing. getPopupWindow wraps a caller's adapter in a bare ListView, and getListPopView
 * inflates a full-screen list layout with optional title, message and cancel text. No method shows
 * the window; callers do that with the returned instance.
 */
package com.cylatro.ghcpatientadr.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;

import java.util.List;

public class PopupUtils {

	/**
	 * 文字列表的PopupWindow，宽度为屏幕的一半
	 * 
	 * @return
	 */
	public static PopupWindow getListStrPopWindow(Context mContext,
			List<String> list, OnTextSelectListener onTextSelectListener) {
		// Focusable and outside-touchable, so touches outside the window dismiss it.
		PopupWindow popupWindow = new PopupWindow(mContext);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.mipmap.icon_expert_bg_item));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ScrollView scrollView=new ScrollView(mContext);
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < list.size(); i++) {
			String textString = list.get(i);
			TextView textView = new TextView(mContext);
			textView.setText(textString);
			textView.setClickable(true);
			// Each row gets its own listener holding index i, which is passed back on click.
			textView
					.setOnClickListener(new TextItemClickListener(
							onTextSelectListener, popupWindow, i));
			// The first entry only looks like a title; it is still clickable and reports position
			// 0.
			if (i == 0) {
				textView.setBackgroundResource(R.mipmap.icon_expert_bg_title);
			} else {
				textView.setBackgroundResource(R.mipmap.icon_expert_bg_item);
			}
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(30, 5, 0, 5);
			textView.setTextColor(Color.WHITE);

			ll.addView(textView);
		}
		scrollView.addView(ll);
		// Half the display width; mContext must be an Activity or this cast throws
		// ClassCastException.
		popupWindow.setWidth(ScreenUtils.getDisplayWidth((Activity) mContext)/2);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(scrollView);
		return popupWindow;
	}

	static class NoOpItemClickListener implements AdapterView.OnItemClickListener {
		private OnTextSelectListener onTextSelectListener;
		private PopupWindow popupWindow;

		public NoOpItemClickListener(OnTextSelectListener onTextSelectListener, PopupWindow popupWindow) {
			this.onTextSelectListener = onTextSelectListener;
			this.popupWindow = popupWindow;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		}
	}

	static class TextItemClickListener implements View.OnClickListener {
		private OnTextSelectListener onTextSelectListener;
		private PopupWindow popupWindow;
		private int position;

		public TextItemClickListener(OnTextSelectListener onTextSelectListener,
				PopupWindow popupWindow, int position) {
			this.onTextSelectListener = onTextSelectListener;
			this.popupWindow = popupWindow;
			this.position = position;
		}

		/**
		 * onTextSelectListener must be non-null; it runs before the popup is dismissed, so it sees
		 * the window still showing.
		 */
		@Override
		public void onClick(View v) {
			TextView textView = (TextView) v;
			String text = textView.getText().toString();
			onTextSelectListener.onTextViewString(text, position);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	public interface OnTextSelectListener {
		void onTextViewString(String text, int position);
	}

	/**
	 * 以ListView为内容的PopupWindow
	 * 
	 * @return
	 */
	public static PopupWindow getPopupWindow(Context mContext,
			ArrayAdapter adapter, AdapterView.OnItemClickListener listener) {
		ListView list = new ListView(mContext);
		// PopupWindow(View) gives a 0x0 window with no focus or background, so callers must set a
		// size before showing it.
		PopupWindow popupWindow = new PopupWindow(list);

		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		return popupWindow;
	}

	public static PopupWindow getListPopView(Activity mContext, String title,
			String leftTxt, String message, List<String> list,
			AdapterView.OnItemClickListener listener) {
		View showInteractView = View.inflate(mContext, R.layout.popwindow_list,
				null);
		// Full-screen and focusable from the constructor, which already installs showInteractView
		// as the content.
		PopupWindow popupWindow = new PopupWindow(showInteractView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.anim_share_window);

		ListView listView = (ListView) showInteractView
				.findViewById(R.id.listView);
		TextView textView_title = (TextView) showInteractView
				.findViewById(R.id.textView_title);
		TextView textView_msg = (TextView) showInteractView
				.findViewById(R.id.textView_msg);
		TextView textView_cancel = (TextView) showInteractView
				.findViewById(R.id.textView_cancel);
		LinearLayout popLinearLayout_cancel = (LinearLayout) showInteractView
				.findViewById(R.id.linear_cancel);

		// An empty or null title, message or cancel text hides its view rather than showing blank
		// space.
		if (!TextUtils.isEmpty(title)) {
			textView_title.setText(title);
		} else {
			textView_title.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(message)) {
			textView_msg.setText(message);
		} else {
			textView_msg.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(leftTxt)) {
			textView_cancel.setText(leftTxt);
		} else {
			textView_cancel.setVisibility(View.GONE);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				R.layout.item_pop_sub, list);
		listView.setAdapter(adapter);
		// With a null listener item clicks do nothing; the cancel views still close the popup.
		if (listener != null) {
			listView.setOnItemClickListener(listener);
		}
		popupWindow.setContentView(showInteractView);
		// Both the cancel row and its text dismiss the popup, so a tap anywhere on the row closes
		// it even though the text view handles its own clicks.
		popLinearLayout_cancel
				.setOnClickListener(new PopupDismissClickListener(popupWindow));
		textView_cancel
				.setOnClickListener(new PopupCancelClickListener(popupWindow));
		return popupWindow;
	}
}
