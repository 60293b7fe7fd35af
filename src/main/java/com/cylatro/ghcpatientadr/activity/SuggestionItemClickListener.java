/*
 * Handles a choice in SuggestionActivity's image-source popup: item 0 opens the camera with the
 * activity's camera request code, and item 1 opens the image picker, passing 1.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cylatro.ghcpatientadr.utils.ImageChooser;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

	final SuggestionActivity activity;

	SuggestionItemClickListener(SuggestionActivity suggestionActivity) {
		activity = suggestionActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is toggled for every position, including positions that launch nothing.
		activity.togglePickerPopup();
		if (position == 0) {
			ImageChooser.toCameraActivity(activity, SuggestionActivity.REQUEST_CAMERA);
		} else if (1 == position) {
			ImageChooser.toImagePickerActivity(activity, 1);
		}
	}

}
