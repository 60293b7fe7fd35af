/*
 * Shows DoctorMsg entries as doctor cards in a RecyclerView, inflating either the new or the large
 * card layout as fixed by the constructor. Each bind fills the card from the doctor. It then reads
 * the current user from PatientApplication and marks the doctor as followed when that user's
 * collected doctor list contains the doctor's id. Card clicks go to an ExpertClickListener and
 * clicks on the follow icon to an ExpertFollowClickListener, both created per bind with this
 * adapter, the doctor and the position.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatro.ghcpatientadr.DoctorCardViewHolder;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpertAdapter extends RecyclerView.Adapter<DoctorCardViewHolder> {

    Context context;
    List<DoctorMsg> doctors;
    /**
     * Fixed at construction; the one-argument constructor leaves the large layout in use.
     */
    private boolean useNewLayout = false;

    public ExpertAdapter(Context context) {
        this.context = context;
        doctors = new ArrayList<>();
    }

    public ExpertAdapter(Context context, boolean useNewLayout) {
        this.context = context;
        this.useNewLayout = useNewLayout;
        doctors = new ArrayList<>();
    }

    public void addAllData(List<DoctorMsg> data) {
        doctors.addAll(data);
    }

    public void clear() {
        doctors.clear();
    }


    @Override
    public DoctorCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is inflated according to the same flag, so all cards in one adapter share a
        // layout.
        View view = useNewLayout ? LayoutInflater.from(context).inflate(R.layout.item_expert_doctor_new, null)
                : LayoutInflater.from(context).inflate(R.layout.item_expert_doctor_large, null);
        return new DoctorCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DoctorCardViewHolder holder, final int position) {
        DoctorMsg doctor = doctors.get(position);
        holder.departmentText.setText(doctor.getSpecialistDepartment());
        holder.expertText.setText(doctor.getSpecialistStrongth());
        holder.doctorName.setText(doctor.getSpecialistName());
        holder.hospitalText.setText(doctor.getSpecialistHospital());
        // Level codes "1" to "6" map to six titles; other values, null included, clear the text.
        if ("1".equals(doctor.getSpecialistLevel()))
            holder.postText.setText("副主任医师");
        else if("2".equals(doctor.getSpecialistLevel()))
            holder.postText.setText("主任医师");
        else if("3".equals(doctor.getSpecialistLevel()))
            holder.postText.setText("知名专家");
        else if("4".equals(doctor.getSpecialistLevel()))
            holder.postText.setText("首席专家");
        else if("5".equals(doctor.getSpecialistLevel()))
            holder.postText.setText("住治医师");
        else if("6".equals(doctor.getSpecialistLevel()))
            holder.postText.setText("住院医师");
        else
            holder.postText.setText("");
        // Cast before halving so that a star value of 7 gives 3.5.
        holder.ratingBar.setRating((float) doctor.getSpecialistStar() / 2);

        ImageLoaderUtils.setImagefromUrl(context, doctor.getIconUrl(), holder.doctorHead);

        holder.itemView.setOnClickListener(new ExpertClickListener(this,doctor,position));

       // The current user is read on every bind, so the follow state reflects that user's list at
       // bind time. With no user, every card shows as not followed.
       UserInfo userInfo =  PatientApplication.getCurrentUser();
       if(userInfo!=null && userInfo.getCollectDoctors().contains(doctor.getSpecialistId())){
           holder.collectIcon.setImageResource(R.mipmap.icon_collected);
           holder.collectText.setText("已关注");
           holder.collectText.setTextColor(context.getResources().getColor(R.color.font_main_title_color));
       }else{
           holder.collectIcon.setImageResource(R.mipmap.icon_guanzhuyisheng_nomal);
           holder.collectText.setText("未关注");
           holder.collectText.setTextColor(context.getResources().getColor(R.color.one_menu_font_color_grey));
       }
        //关注医生
        holder.collectIcon.setOnClickListener(new ExpertFollowClickListener(this,userInfo,doctor,holder,position));

    }


    @Override
    public int getItemCount() {
        return doctors.size();
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it change the
     * rows.
     */
    public List<DoctorMsg> getAllData(){
        return doctors;
    }
}
