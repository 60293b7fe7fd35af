/*
 * Binds each DoctorMsg to one RecyclerView row inflated from item_doctor_main and held by a
 * DoctorViewHolder, with a single view type. Data enters through addData or addAllData and leaves
 * through clear; none of them notifies the RecyclerView, so the caller must. Each bind fills the
 * photo, name, hospital, department, star rating and title. It also attaches to the detail area a
 * DoctorMainClickListener built from the adapter and that row's doctor.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatro.ghcpatientadr.DoctorViewHolder;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.utils.ImageLoaderUtils;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a single row type.
 */
public class DoctorMainAdapter extends RecyclerView.Adapter {

    Context context;
    private List<DoctorMsg> doctorMsgs;

    public DoctorMainAdapter(Context context) {
        this.context = context;
        doctorMsgs = new ArrayList<DoctorMsg>();
    }

    public void addData(DoctorMsg data) {
        doctorMsgs.add(data);
    }

    public void addAllData(List<DoctorMsg> data) {
        doctorMsgs.addAll(data);
    }

    public void clear() {
        doctorMsgs.clear();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout parameters on the layout's root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_doctor_main, null);
        return new DoctorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The cast holds because onCreateViewHolder creates only DoctorViewHolder.
        DoctorViewHolder holder = (DoctorViewHolder) viewHolder;

        DoctorMsg doctorMsg = doctorMsgs.get(position);

        ImageLoaderUtils.setImagefromUrl(context, doctorMsg.getIconUrl(), holder.doctorHead);

        holder.doctorName.setText(doctorMsg.getSpecialistName());
        holder.hospital.setText(doctorMsg.getSpecialistHospital());
        // The star value is cast to float before halving so half stars survive; for example, a
        // value of 7 shows 3.5 stars.
        holder.ratingBar.setRating((float)doctorMsg.getSpecialistStar() / 2);
        // Level codes "1" to "4" map to titles; anything else, null included, clears the text.
        if ("1".equals(doctorMsg.getSpecialistLevel()))
            holder.postTitle.setText("副主任医师");
        else if("2".equals(doctorMsg.getSpecialistLevel()))
            holder.postTitle.setText("主任医师");
        else if("3".equals(doctorMsg.getSpecialistLevel()))
            holder.postTitle.setText("知名专家");
        else if("4".equals(doctorMsg.getSpecialistLevel()))
            holder.postTitle.setText("首席专家");
        else
            holder.postTitle.setText("");
        holder.department.setText(doctorMsg.getSpecialistDepartment());


        // A new listener on each bind carries this row's doctor, so a recycled holder never keeps
        // a previous doctor's handler.
        holder.detailLayout.setOnClickListener(new DoctorMainClickListener(this,doctorMsg));

    }


    @Override
    public int getItemCount() {
        return doctorMsgs.size();
    }
}
