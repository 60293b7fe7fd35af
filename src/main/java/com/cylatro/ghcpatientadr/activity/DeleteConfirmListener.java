/*
 * Confirmation callback for the delete dialog opened by DeleteCheckCallback: confirming calls the
 * edit activity's deletePatient, cancelling changes nothing.
 */
package com.cylatro.ghcpatientadr.activity;

import com.cylatro.ghcpatientadr.utils.UiHelper;

class DeleteConfirmListener implements UiHelper.ConfirmCallback {
    final DeleteCheckCallback callback;

    DeleteConfirmListener(DeleteCheckCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onConfirm() {
        callback.activity.deletePatient();
    }

    @Override
    public void onCancel() {

    }
}
