/*
 * Lists stores in a ListView, one card per StoreBean with cover image, name and phone, plus phone
 * and map buttons. The caller owns the list and the single click listener shared by every row's
 * phone and map icons. Each icon is tagged with its row's position so that listener can tell which
 * store was tapped. Only the top row shows the phone text and buttons with a large name; other
 * rows fade them out.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.StoreBean;
import com.cylatro.ghcpatientadr.utils.BitmapUtils;

import java.util.List;

public class StoreAdapter extends BaseAdapter {
    private Context context;
    private List<StoreBean> storeList;
    private int itemHeight;
    private boolean firstEnlarged = true;
    private View.OnClickListener listener;

    public StoreAdapter(Context context, List<StoreBean> storeList) {
        this.context = context;
        this.storeList = storeList;
    }

    public void setITEM_HEIGHT(int height) {
        this.itemHeight = height;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return storeList != null ? storeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; otherwise the position must be in range.
        return storeList != null ? storeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Log.d("listview", "" + position);
        StoreViewHolder holder;
        // A recycled row keeps its holder and listeners, but the icon tags are rewritten because
        // the row now stands for another position.
        if (v != null) {
            holder = (StoreViewHolder) v.getTag();
            holder.phoneIcon.setTag(position);
            holder.mapIcon.setTag(position);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_store, parent, false);
            holder = new StoreViewHolder();
            v.setTag(holder);
            holder.coverImage = (ImageView) v.findViewById(R.id.iv_cover);
            holder.phoneIcon = (ImageView) v.findViewById(R.id.iv_phone);
            holder.mapIcon = (ImageView) v.findViewById(R.id.iv_map);
            holder.nameText = (TextView) v.findViewById(R.id.tv_name);
            holder.phoneText = (TextView) v.findViewById(R.id.tv_phone);
            holder.phoneMapGroup = (ViewGroup) v.findViewById(R.id.vg_phone_map);
            holder.blackMask = (ImageView) v.findViewById(R.id.iv_black);
            holder.phoneIcon.setTag(position);
            holder.mapIcon.setTag(position);
            // The listener is attached only when a row is first inflated, so one given through
            // setListener after rows exist reaches only rows created later.
            holder.phoneIcon.setOnClickListener(listener);
            holder.mapIcon.setOnClickListener(listener);
        }

        // 只有第一个项的手机号和地图按钮显示，下面的隐藏
        if (position == 0) {
            // Alpha rather than visibility hides the controls, so every row keeps the same layout
            // whether they show or not.
            holder.phoneMapGroup.setAlpha(1);
            holder.phoneText.setAlpha(1);
            holder.nameText.setTextSize(25f);
        } else {
            holder.phoneMapGroup.setAlpha(0);
            holder.phoneText.setAlpha(0);
            holder.nameText.setTextSize(15f);
        }

        StoreBean storeBean = storeList.get(position);
        // A new callback on each bind puts the loaded bitmap on the cover, or the store error
        // image if loading fails.
        BitmapUtils.ImageDisplayer.display(holder.coverImage, storeBean.getHomeImage(), new StoreImageCallback(this));
        holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        holder.phoneText.setText(storeBean.getServicePhone());
        holder.nameText.setText(storeBean.getServiceName());
        return v;
    }

    class StoreViewHolder {
        public ImageView coverImage;
        public ImageView mapIcon;
        public ImageView phoneIcon;
        public TextView phoneText;
        public TextView nameText;
        public ViewGroup phoneMapGroup;
        public ImageView blackMask;
    }
}
