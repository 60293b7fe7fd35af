/*
 * Shows appointment predictions in a RecyclerView as one flat list grouped by month. addAll takes
 * a list of Appent groups and flattens each group's prediction array into appointList, which
 * drives positions, counts and view types. Rows whose Appoint has source page 1 are bound by
 * bindExpert on a PatientViewHolder, and all others by bindStation on a ServiceItemViewHolder.
 * Both binders show a month header on the first row of each group, found by walking the cumulative
 * group sizes in appentList, so the two lists must stay in step and change only through clear and
 * addAll.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylatro.ghcpatientadr.PatientViewHolder;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.ServiceItemViewHolder;
import com.cylatro.ghcpatientadr.bean.Appent;
import com.cylatro.ghcpatientadr.bean.Appoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约预测
 */
public class AppointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType from the row's source page. onCreateViewHolder
     * tests only for the expert code, so station and other rows share one layout.
     */
    private static final int VIEW_TYPE_EXPERT = 1;
    private static final int VIEW_TYPE_STATION = 2;
    private static final int VIEW_TYPE_OTHER = 3;

    /**
     * Both lists start empty, so getItemCount is 0 until addAll is called.
     */
    public AppointAdapter(Context context) {
        this.context = context;
        appentList = new ArrayList<>();
        appointList = new ArrayList<>();
    }

    Context context;

    /**
     * Month groups as received. appointList is the concatenation of their prediction arrays in
     * this order, and the header helpers rely on that ordering.
     */
    private List<Appent> appentList;
    private List<Appoint> appointList;

    @Override
    public int getItemViewType(int position) {
        // Source page 1 maps to expert, 2 to station, and any other value to other.
        return appointList.get(position).getSourcePage() == 1 ? VIEW_TYPE_EXPERT : appointList.get(position).getSourcePage() == 2 ? VIEW_TYPE_STATION : VIEW_TYPE_OTHER;
    }

    /**
     * Empties both lists together so the group boundaries and the flat list stay consistent; the
     * RecyclerView is not notified here.
     */
    public void clear() {
        appentList.clear();
        appointList.clear();
    }

    /**
     * Appends the new groups, then rebuilds the flat list from every group, old and new, so
     * positions keep matching the cumulative group sizes. For example, groups of 3 and 2 items
     * give five rows, with the first group at positions 0 to 2 and the second at 3 and 4.
     */
    public void addAll(List<Appent> data) {
        appentList.addAll(data);
        appointList.clear();
        for (int i = 0; i < appentList.size(); i++) {
            appointList.addAll(appentList.get(i).getPridictArray());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only the expert type gets the expert layout; the station and other types both get the
        // station layout and a ServiceItemViewHolder.
        if (viewType == VIEW_TYPE_EXPERT) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_appoint_expert, parent, false);
            holder = new PatientViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_appoint_station, parent, false);
            holder = new ServiceItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder class rather than the view type, matching the two classes
        // created in onCreateViewHolder.
        if (viewHolder instanceof PatientViewHolder) {
            bindExpert(((PatientViewHolder) viewHolder), position);
        } else if (viewHolder instanceof ServiceItemViewHolder) {
            bindStation(((ServiceItemViewHolder) viewHolder), position);
        }
    }

    private void bindStation(ServiceItemViewHolder holder, int position) {
        // The divider above the row is hidden for the very first row only.
        if (position == 0) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);

        }
        Appoint appoint = appointList.get(position);

        // A header with the group's month is shown on the first row of each group and hidden
        // otherwise. Both branches are set because holders are recycled.
        if (isGroupEnd(position)) {
            holder.sortLayout.setVisibility(View.VISIBLE);
            String month = getMonthForPosition(position);
            holder.sortText.setText(month);
        } else {
            holder.sortLayout.setVisibility(View.GONE);
        }


        holder.patientName.setText(appoint.getAppointmentName());
        holder.serviceLabel.setText(appoint.getAppointmentName());
        holder.serviceName.setText(appoint.getServiceName());
        holder.phoneNumber.setText(appoint.getServicePhone());
        holder.time.setText(appoint.getAppointmentTime());
        holder.preTime.setText(appoint.getSpecialistName());


        // Loads the row icon with Glide, center-cropped and disk-cached; unlike the expert row, no
        // error image is set.
        Glide.with(context).load(appoint.getIconUrl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.serviceIcon);

        // Clears both listeners first, so a recycled holder that last showed a successful row does
        // not keep that row's click handlers; only status 2 attaches new ones.
        holder.itemView.setOnClickListener(null);
        holder.mapImage.setOnClickListener(null);
        // Status 0 and 1 show the submitted or cancelled icon, text and color, and keep the detail
        // area and the arrow hidden.
        if (appoint.getPredictStatic() == 0) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.downArrow.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.mipmap.icon_tijiao);
            holder.statusText.setText("已提交");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_appoint_commit));
        } else if (appoint.getPredictStatic() == 1) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.downArrow.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.mipmap.icon_quxiao);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_appoint_cancel));
            holder.statusText.setText("已取消");
        } else if (appoint.getPredictStatic() == 2) {
            // For status 2 the time and label set above are replaced by the predicted time and
            // service, and the arrow is shown.
            holder.statusIcon.setImageResource(R.mipmap.icon_chenggong);
            holder.statusText.setText("已成功");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_appoint_success));

            holder.preTime.setText(appoint.getPredictTime());
            holder.serviceLabel.setText(appoint.getPredictService());
            holder.downArrow.setVisibility(View.VISIBLE);

            // The Appoint's selected flag decides whether the detail area is expanded and which
            // arrow image is drawn, so the expand state lives in the data rather than in the
            // recycled holder.
            if (appoint.selected) {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.downArrow.setImageResource(R.mipmap.icon_up);
            } else {
                holder.itemLayout.setVisibility(View.GONE);
                holder.downArrow.setImageResource(R.mipmap.icon_down);
            }


            // The map and item click handlers receive this adapter and the bound Appoint; the item
            // handler also receives the holder.
            holder.mapImage.setOnClickListener(new AppointMapClickListener(this,appoint));

            holder.itemView.setOnClickListener(new AppointDetailClickListener(this,appoint,holder));

        }
    }

    private void bindExpert(PatientViewHolder holder, int position) {
        if (position == 0) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);

        }
        Appoint appoint = appointList.get(position);
        if (isGroupEnd(position)) {
            holder.sortLayout.setVisibility(View.VISIBLE);
            String month = getMonthForPosition(position);
            holder.sortText.setText(month);
        } else {
            holder.sortLayout.setVisibility(View.GONE);
        }

        holder.patientName.setText(appoint.getAppointmentName());
        holder.doctorName.setText(appoint.getSpecialistName());

        // The doctor photo falls back to the default doctor image when loading fails.
        Glide.with(context).load(appoint.getIconUrl()).centerCrop().error(R.mipmap.icon_default_doctor).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.doctorHead);
        // Level codes "1" to "4" map to four titles. Any other value clears the field, including
        // null, because equals is called on the literal.
        if ("1".equals(appoint.getSpecialistLevel()))
            holder.doctorPost.setText("副主任医师");
        else if ("2".equals(appoint.getSpecialistLevel()))
            holder.doctorPost.setText("主任医师");
        else if ("3".equals(appoint.getSpecialistLevel()))
            holder.doctorPost.setText("知名专家");
        else if ("4".equals(appoint.getSpecialistLevel()))
            holder.doctorPost.setText("首席专家");
        else
            holder.doctorPost.setText("");


        holder.hospital.setText(appoint.getSpecialistHospital());
        holder.department.setText(appoint.getSpecialistDepartment());
        holder.time.setText(appoint.getAppointmentTime());
        // The detail area, the arrow and both listeners are reset on every bind, so recycled
        // holders start collapsed and with no handlers; only status 2 shows the arrow and attaches
        // handlers.
        holder.itemLayout.setVisibility(View.GONE);
        holder.downArrow.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(null);
        holder.mapImage.setOnClickListener(null);
        if (appoint.getPredictStatic() == 0) {
            holder.statusIcon.setImageResource(R.mipmap.icon_tijiao);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_appoint_commit));
            holder.statusText.setText("已提交");
        } else if (appoint.getPredictStatic() == 1) {
            holder.statusIcon.setImageResource(R.mipmap.icon_quxiao);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_appoint_cancel));

            holder.statusText.setText("已取消");
        } else if (appoint.getPredictStatic() == 2) {

            // Successful predictions fill the service and time fields from the prediction data.
            holder.serviceName.setText(appoint.getPredictService());
            holder.preTime.setText(appoint.getPredictTime());
            holder.statusIcon.setImageResource(R.mipmap.icon_chenggong);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_appoint_success));
            holder.statusText.setText("已成功");
            holder.downArrow.setVisibility(View.VISIBLE);

            // The item handler receives the adapter, the Appoint and the holder; the map handler
            // receives the adapter and the Appoint.
            holder.itemView.setOnClickListener(new AppointToggleClickListener(this, appoint, holder));

            holder.mapImage.setOnClickListener(new AppointExpertMapClickListener(this,appoint));

        }

    }

    @Override
    public int getItemCount() {
        return appointList.size();
    }

    /**
     * Returns true when position is the first row of a group: position 0, or a position equal to a
     * running total of group sizes. With groups of 3 and 2, the totals are 3 and 5, so positions 0
     * and 3 qualify; 5 is past the last row.
     */
    private boolean isGroupEnd(int position) {
        boolean isGroup = false;
        if (position == 0) {
            return true;
        }
        int cur = 0;
        for (int i = 0; i < appentList.size(); i++) {
            cur += appentList.get(i).getPridictArray().size();
            if (position == cur) {
                isGroup = true;

                break;
            }
        }
        return isGroup;
    }



    /**
     * Finds the month of the group that starts at position, using the same running total, which
     * begins at the first group's size. With groups of 3 and 2, position 3 matches the second
     * group and returns its month. If no group starts at position, the fixed default below is
     * returned; callers ask only after isGroupEnd returned true.
     */
    private String getMonthForPosition(int position) {

        String month = "12";
        if (position == 0) {

            // Position 0 always takes the first group's month. appentList is not empty here
            // whenever there is a row to bind, because every row comes from one of its groups.
            return appentList.get(0).getPredictMonth();
        }
        int cur = appentList.get(0).getPridictArray().size();
        for (int i = 1; i < appentList.size(); i++) {
            if (position == cur) {
                month = appentList.get(i).getPredictMonth();
                break;
            }
            cur += appentList.get(i).getPridictArray().size();
        }
        return month;
    }


}
