/*
 * Callback for the request that submits SuggestionActivity's feedback. It inspects only the raw
 * body for the success keyword, and an empty body or a failure leaves the screen unchanged.
 */
package com.cylatro.ghcpatientadr.activity;

import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.utils.StringHelper;

class SuggestionCallback extends HttpCallback<String> {

	final SuggestionActivity activity;

	SuggestionCallback(SuggestionActivity suggestionActivity) {
		activity = suggestionActivity;
	}

	@Override
	public void onSuccess(HttpResponse<String> response) {
		String body = response.result;
		if (!StringHelper.isEmpty(body)) {
			if (body.contains("success")) {
			}
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {}

}
