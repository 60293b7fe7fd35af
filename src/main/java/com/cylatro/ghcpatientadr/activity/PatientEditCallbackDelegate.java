/*
 * Wraps another HttpCallback and forwards onSuccess and onFailure to it with the same arguments,
 * letting the edit screen pass any callback where an HttpCallback<String> is expected.
 */
package com.cylatro.ghcpatientadr.activity;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;

/**
 * 将结果转交给另一个回调
 */
class PatientEditCallbackDelegate extends HttpCallback<String> {

    /**
     * Must be non-null: both methods call it without a check.
     */
    final HttpCallback delegate;
    final PatientEditActivity activity;
    PatientEditCallbackDelegate(PatientEditActivity activity, HttpCallback callback) {
        this.activity = activity;
        this.delegate = callback;
    }
    @Override
    public void onSuccess(HttpResponse<String> response) {
        // The delegate receives the same response object, so it must accept a String result.
        delegate.onSuccess(response);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        delegate.onFailure(error,msg);
    }
}
