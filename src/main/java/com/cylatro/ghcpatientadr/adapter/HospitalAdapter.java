/*
 * Adapts HospitalBean entries into ListView rows with the hospital image and name, using the same
 * item_listview_hospital layout and view ids as the department list. A new row is inflated and
 * tagged with a HospitalViewHolder; a recycled convertView returns its tag, so rows skip repeated
 * view lookups. Entries are appended through addAllData, which does not notify the list.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.HospitalBean;
import com.cylatro.ghcpatientadr.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院列表
 */
public class HospitalAdapter extends BaseAdapter {

    private Context context;
    private List<HospitalBean> hospitals;

    public HospitalAdapter(Context context) {
        this.context = context;
        hospitals = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return hospitals.size();
    }

    @Override
    public Object getItem(int position) {
        return hospitals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HospitalViewHolder viewHolder;
        View view;
        if (convertView == null) {
            // Inflated with no parent, so layout parameters on the layout's root are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_listview_hospital, null);
            viewHolder = new HospitalViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (HospitalViewHolder) view.getTag();
        }
        // Loading goes through ImageLoaderUtils with this row's URL into the row's reused
        // ImageView.
        ImageLoaderUtils.setImagefromUrl(context,hospitals.get(position).getHospitalImgUrl(),viewHolder.image);
        viewHolder.name.setText(hospitals.get(position).getHospitalName());
        return view;
    }

    class HospitalViewHolder {
        ImageView image;
        TextView name;

        public HospitalViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.imageView_hospital);
            name = (TextView) view.findViewById(R.id.textView_hospital);
        }
    }

    /**
     * Appends to the existing hospitals; nothing in this class removes them.
     */
    public void addAllData(List<HospitalBean> list) {
        hospitals.addAll(list);
    }

}
