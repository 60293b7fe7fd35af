/*
 * Lists doctors in a RecyclerView, one item_follow_recyclerview row per DoctorMsg, each held by a
 * FollowedDoctorViewHolder. Each bind fills the doctor's details. It then checks the current
 * user's collected doctor ids from PatientApplication to pick the follow button's background and
 * label. bindFollowClicks attaches a FollowToggleListener to that button and a
 * FollowDetailClickListener to the whole row, both built with this adapter and the bound position.
 * add, addAll and clear change the list without notifying the RecyclerView.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatro.ghcpatientadr.FollowedDoctorViewHolder;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<FollowedDoctorViewHolder> {

    Context context;
    List<DoctorMsg> doctors;

    public FollowAdapter(Context context) {
        this.context = context;
        doctors = new ArrayList<>();
    }

    public void addAll(List<DoctorMsg> data) {
        doctors.addAll(data);

    }

    public void add(DoctorMsg doctorMsg) {
        doctors.add(doctorMsg);
    }

    public void clear() {
        doctors.clear();

    }


    @Override
    public FollowedDoctorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout parameters on the layout's root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_follow_recyclerview, null);
        return new FollowedDoctorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FollowedDoctorViewHolder holder, final int position) {
        DoctorMsg doctor = doctors.get(position);

        ImageLoaderUtils.setImagefromUrl(context, doctor.getIconUrl(), holder.doctorHead);

        holder.doctorName.setText(doctor.getSpecialistName());
        holder.departmentText.setText(doctor.getSpecialistDepartment());
        holder.hospitalText.setText(doctor.getSpecialistHospital());
        holder.expertText.setText(doctor.getSpecialistStrongth());

        // Codes "1" to "6" map to titles; other values, null included, clear the text.
        if ("1".equals(doctor.getSpecialistLevel()))
            holder.postText.setText("副主任医师");
        else if ("2".equals(doctor.getSpecialistLevel()))
            holder.postText.setText("主任医师");
        else if ("3".equals(doctor.getSpecialistLevel()))
            holder.postText.setText("知名专家");
        else if ("4".equals(doctor.getSpecialistLevel()))
            holder.postText.setText("首席专家");
        else if ("5".equals(doctor.getSpecialistLevel()))
            holder.postText.setText("住治医师");
        else if ("6".equals(doctor.getSpecialistLevel()))
            holder.postText.setText("住院医师");
        else
            holder.postText.setText("");

        // A doctor in the user's collected list gets the cancel label and the followed background.
        // A doctor not in that list, or any doctor when there is no current user, gets the
        // follow-again label.
        UserInfo userInfo =  PatientApplication.getCurrentUser();
        if(userInfo!=null && userInfo.getCollectDoctors().contains(doctor.getSpecialistId())){
            holder.cancelFollowText.setBackgroundResource(R.drawable.icon_yiguanzhu);
            holder.cancelFollowText.setText("取消关注");
        }else{
            holder.cancelFollowText.setBackgroundResource(R.drawable.icon_weiguanzhu);
            holder.cancelFollowText.setText("继续关注");
        }


        bindFollowClicks(holder,position,doctor.getSpecialistId());

    }

    /**
     * Both listeners take the position as it was at bind time. The toggle listener is also handed
     * the holder and the doctor's id.
     */
    private void bindFollowClicks(final FollowedDoctorViewHolder holder, final int position,final String id) {
        holder.cancelFollowText.setOnClickListener(new FollowToggleListener(this,position,holder,id));

        holder.itemView.setOnClickListener(new FollowDetailClickListener(this,position));
    }


    @Override
    public int getItemCount() {
        return doctors.size();
    }

}
