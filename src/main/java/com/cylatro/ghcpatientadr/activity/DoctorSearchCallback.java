/*
 * Applies the result of a doctor keyword search to the search screen. On success it reads the
 * "doctorList" array from the JSON body, wraps each occurrence of the keyword in five text fields
 * of every doctor with a red font tag, and shows the list while hiding the other content views. An
 * empty list clears the adapter and shows the empty-content frame. The adapter is cleared first
 * when the activity's resultCount is zero, so later pages append instead. Both callbacks close the
 * progress dialog passed in by the caller, including when the JSON cannot be read.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.utils.StringHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生搜索回调
 */
class DoctorSearchCallback extends HttpCallback<String> {

    final SearchActivity activity;
    /**
     * Matched case-sensitively and inserted verbatim into the markup around each match.
     */
    final String keyword;
    /**
     * Created and shown by the caller; this callback only dismisses it.
     */
    final ProgressDialog progressDialog;

    DoctorSearchCallback(SearchActivity activity, String keyword, ProgressDialog progressDialog) {
        this.activity = activity;
        this.keyword = keyword;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        //数据返回的结果
        if (TextUtils.isEmpty(response.result)) {
            Toast.makeText(activity.activity, "没有查询到相关内容", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else {
            List<DoctorMsg> tempList;
            try {
                // org.json reads the wrapper object and fastjson then maps the nested array text
                // onto DoctorMsg; getString throws JSONException when "doctorList" is missing,
                // which skips every view update below.
                JSONObject object = new JSONObject(response.result);
                //医生列表
                String doctorList = object.getString("doctorList");
                tempList = JSON.parseArray(doctorList, DoctorMsg.class);
                //当page=0时表示需要对内容重新加载
                if (activity.resultCount == 0) {
                    activity.expertAdapter.clear();
                }
                //存在数据时
                if (tempList != null && tempList.size() > 0) {
                    //对关键字添加颜色
                    for (DoctorMsg msg : tempList) {
                        //特长
                        if (!StringHelper.isEmpty(msg.getSpecialistStrongth())) {
                            String strong = msg.getSpecialistStrongth();
                            if (strong.contains(keyword)) {
                                strong = strong.replace(keyword, "<font color='red'>" + keyword + "</font>");
                            }
                            msg.setSpecialistStrongth(strong);
                        }
                        //名字
                        if (!StringHelper.isEmpty(msg.getSpecialistName())) {
                            String name = msg.getSpecialistName();
                            if (name.contains(keyword)) {
                                name = name.replace(keyword, "<font color='red'>" + keyword + "</font>");
                            }
                            msg.setSpecialistName(name);
                        }
                        //医院
                        if (!StringHelper.isEmpty(msg.getSpecialistHospital())) {
                            String hospital = msg.getSpecialistHospital();
                            if (hospital.contains(keyword)) {
                                hospital = hospital.replace(keyword, "<font color='red'>" + keyword + "</font>");
                            }
                            msg.setSpecialistHospital(hospital);
                        }
                        //科室
                        if (!StringHelper.isEmpty(msg.getSpecialistDepartment())) {
                            String department = msg.getSpecialistDepartment();
                            if (department.contains(keyword)) {
                                department = department.replace(keyword, "<font color='red'>" + keyword + "</font>");
                            }
                            msg.setSpecialistDepartment(department);
                        }
                        //级别
                        if (!StringHelper.isEmpty(msg.getSpecialistLevel())) {
                            String level = msg.getSpecialistLevel();
                            if (level.contains(keyword)) {
                                level = level.replace(keyword, "<font color='red'>" + keyword + "</font>");
                            }
                            msg.setSpecialistLevel(level);
                        }
                    }
                    // Both the initial content layout and the empty-result frame are hidden so
                    // that only the result list shows.
                    activity.contentLayout.setVisibility(View.GONE);
                    activity.contentFrame.setVisibility(View.GONE);
                    activity.resultList.setVisibility(View.VISIBLE);
                    // addAllData appends, so when resultCount is not zero the new page follows the
                    // rows already shown.
                    activity.expertAdapter.addAllData(tempList);
                    activity.expertAdapter.notifyDataSetChanged();
                } else {
                    // An empty page clears rows from earlier pages too, whatever resultCount is.
                    activity.expertAdapter.clear();
                    activity.expertAdapter.notifyDataSetChanged();
                    activity.contentFrame.setVisibility(View.VISIBLE);
                    activity.resultList.setVisibility(View.GONE);
                    Toast.makeText(activity.activity, "没有搜索到相关内容", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                // A malformed body is only logged; the views keep their previous state.
                e.printStackTrace();
            }
            // Dismissed after the try block so a JSONException does not leave the dialog open.
            progressDialog.dismiss();
        }

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        //内容加载失败
        Log.e("SearchActivity", "--HttpException---" + msg);
        // On failure both the list and the empty frame are hidden, and the content layout shows
        // the load-failed image as its background.
        activity.resultList.setVisibility(View.GONE); //隐藏
        activity.contentFrame.setVisibility(View.GONE);
        activity.contentLayout.setBackgroundResource(R.mipmap.jia_zai_shi_bai);
        progressDialog.dismiss();
    }
}
