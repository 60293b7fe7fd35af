/*
 * Handles the server reply after patient details are saved. The reply is matched by substring:
 * "reLogin" logs the user out, "success" refreshes the form, stores the patient in the local
 * PatientDao and broadcasts the edit, and "failure" shows a dialog saying the record can no longer
 * be edited. A failed request restores the backup patient into the form and shows a toast. The
 * progress dialog is closed in both callbacks.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.dao.PatientDao;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

/**
 * 患者信息保存的回调接口
 */
class PatientEditSaveCallback extends HttpCallback<String> {

    final ProgressDialog progressDialog;
    final PatientEditActivity editActivity;

    PatientEditSaveCallback(PatientEditActivity editActivity, ProgressDialog progressDialog) {
        this.editActivity = editActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        // Checks run in this order, so a body containing both "reLogin" and "success" is treated
        // as a re-login; an empty body or one matching no keyword only closes the dialog.
        if(!StringHelper.isEmpty(response.result) && response.result.contains("reLogin")){
            UiHelper.logout(editActivity.activity);
        }
        else{
            if(!StringHelper.isEmpty(response.result) && response.result.contains("success")){
                Log.e("------",response.result+"");
                //用户信息修改成功后

                editActivity.fillFromPatient();
                // The local copy is written from editActivity.patient, and the broadcast goes out
                // last, after the local save.
                PatientDao patientDao = PatientDao.getInstance(editActivity.activity);
                patientDao.savePatients(editActivity.patient);
                //发送广播通知,修改了患者:
                BroadcastUtils.sendEditPatient(editActivity.activity);
            }
            else if(!StringHelper.isEmpty(response.result) && response.result.contains("failure")){
                //修改失败信息
                Dialog dialog = UiHelper.getAlertDialogConfirm(editActivity.activity, "", "该患者已生成健康档案，不可编辑修改");
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
        // Dismissed once after all branches, including re-login and replies matching no keyword.
        progressDialog.dismiss();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.e("-HttpException-",msg+"");
        //还原数据
        editActivity.patient = editActivity.backupPatient;
        editActivity.fillFromPatient();
        progressDialog.dismiss();
        Toast.makeText(editActivity.activity, "患者信息修改失败", Toast.LENGTH_SHORT).show();
    }
}
