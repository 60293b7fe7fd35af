/*
 * Binds doctor search results to cards in a RecyclerView. Callers fill or empty the list with
 * addAllData and clear. onBindViewHolder reads each DoctorMsg and renders name, department,
 * hospital and strengths as HTML. It maps the level code to a title string, halves the star score
 * for the rating bar and attaches a click listener holding that doctor.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatro.ghcpatientadr.DoctorCardViewHolder;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.utils.ImageLoaderUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchExpertAdapter extends RecyclerView.Adapter<DoctorCardViewHolder> {
    Context context;
    private List<DoctorMsg> doctors;

    public SearchExpertAdapter(Context context) {
        this.context = context;
        doctors = new ArrayList<>();
    }

    public void addAllData(List<DoctorMsg> list) {
        doctors.addAll(list);
    }

    public void clear() {
        doctors.clear();
    }

    @Override
    public DoctorCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout_ attributes from XML are not
        // resolved against the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.item_expert_doctor_new, null);
        return new DoctorCardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DoctorCardViewHolder holder, int position) {
        DoctorMsg doctor = doctors.get(position);
        holder.departmentText.setText(Html.fromHtml(doctor.getSpecialistDepartment()));
        holder.doctorName.setText(Html.fromHtml(doctor.getSpecialistName()));
        holder.hospitalText.setText(Html.fromHtml(doctor.getSpecialistHospital()));

        // Level codes "1" to "6" each pick a fixed title string; because equals is called on the
        // literal, a null code is handled, and null or any other code clears the text so a
        // recycled card shows no stale title.
        if ("1".equals(doctor.getSpecialistLevel())) {
            holder.postText.setText("副主任医师");
        } else if ("2".equals(doctor.getSpecialistLevel())) {
            holder.postText.setText("主任医师");
        } else if ("3".equals(doctor.getSpecialistLevel())) {
            holder.postText.setText("知名专家");
        } else if ("4".equals(doctor.getSpecialistLevel())) {
            holder.postText.setText("首席专家");
        } else if ("5".equals(doctor.getSpecialistLevel())) {
            holder.postText.setText("住治医师");
        } else if ("6".equals(doctor.getSpecialistLevel())) {
            holder.postText.setText("住院医师");
        } else {
            holder.postText.setText("");
        }
        // Strengths are optional: when empty the field is set blank rather than left with a
        // recycled card's old text.
        if (!StringHelper.isEmpty(doctor.getSpecialistStrongth())) {
            holder.expertText.setText(Html.fromHtml(doctor.getSpecialistStrongth()));
        } else {
            holder.expertText.setText("");
        }
        // The cast to float comes before the division so halves survive: a score of 7 shows as 3.5
        // stars.
        holder.ratingBar.setRating((float) doctor.getSpecialistStar() / 2.0f);
        ImageLoaderUtils.setImagefromUrl(context, doctor.getIconUrl(), holder.doctorHead);
        // A new listener is made on each bind so it carries the doctor now shown in this recycled
        // card.
        holder.itemView.setOnClickListener(new ExpertItemClickListener(this, doctor));
    }

    @Override
    public int getItemCount() {
        return doctors.size();
    }

}
