/*
 * Adapts a list of DeptBean into ListView rows that show the department image and name. Rows reuse
 * convertView: a new row inflates item_listview_hospital and stores a DeptViewHolder as its tag,
 * and a recycled row reads that tag back. Data grows only through addAllData and is emptied by
 * clear; neither notifies the list.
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
import com.cylatro.ghcpatientadr.bean.DeptBean;
import com.cylatro.ghcpatientadr.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室列表
 */
public class DeptAdapter extends BaseAdapter{

    private Context context;
    private List<DeptBean> deptList;
    public DeptAdapter(Context context){
        this.context = context;
        deptList = new ArrayList<>();
    }

    /**
     * Appends after any existing departments; call clear first to replace the list.
     */
    public void addAllData(List<DeptBean> list){
        deptList.addAll(list);
    }

    public void clear(){
        deptList.clear();
    }

    @Override
    public int getCount() {
        return deptList.size();
    }

    @Override
    public Object getItem(int position) {
        return deptList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeptViewHolder viewHolder;
        View view;
        if(convertView == null){
            // Inflated with no parent, so layout parameters declared on the layout's root are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_listview_hospital,null);
            viewHolder = new DeptViewHolder(view);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (DeptViewHolder)view.getTag();
        }
        // Image loading is delegated to ImageLoaderUtils with this row's URL. On reuse the call
        // targets the same ImageView.
        ImageLoaderUtils.setImagefromUrl(context,deptList.get(position).getDepartmentImgUrl(),viewHolder.image);

        viewHolder.name.setText(deptList.get(position).getDepartmentName());
        return view;
    }

    /**
     * Holds the two views looked up once per inflated row, so recycled rows skip findViewById.
     */
    class DeptViewHolder{
        ImageView image;
        TextView name;
        public DeptViewHolder(View view){
            image = (ImageView)view.findViewById(R.id.imageView_hospital);
            name = (TextView)view.findViewById(R.id.textView_hospital);
        }
    }
}
