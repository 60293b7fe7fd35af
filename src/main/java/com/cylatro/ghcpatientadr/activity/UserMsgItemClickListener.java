/*
 * Handles a choice in UserMsgActivity's avatar popup: position 0 opens the camera and position 1
 * the album picker, each with its own request code so that the activity can tell the results
 * apart.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cylatro.ghcpatientadr.utils.ImageChooser;

class UserMsgItemClickListener implements AdapterView.OnItemClickListener {

	final UserMsgActivity activity;

	UserMsgItemClickListener(UserMsgActivity userMsgActivity) {
		activity = userMsgActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismisses the popup first; the null check covers a popup that was never created.
		if(activity.headPopup != null && activity.headPopup.isShowing()){
			activity.headPopup.dismiss();
		}
		if (position == 1) {
			//选择本地图片
			ImageChooser.toImagePickerActivity(activity,UserMsgActivity.REQUEST_PICK_ALBUM);

		}
		if (position == 0) {
			//选择拍照
			ImageChooser.toCameraActivity(activity,UserMsgActivity.REQUEST_TAKE_PHOTO);
		}
	}
};
