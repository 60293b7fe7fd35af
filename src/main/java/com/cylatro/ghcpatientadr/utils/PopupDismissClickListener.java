/*
 * Click handler that closes the wrapped PopupWindow if it exists and is still on screen; otherwise
 * the click is ignored.
 */
package com.cylatro.ghcpatientadr.utils;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissClickListener implements View.OnClickListener {
	final PopupWindow popupWindow;

	PopupDismissClickListener(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
