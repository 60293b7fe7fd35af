/*
 * Lists stores like StoreAdapter but also sizes rows from one height passed to setITEM_HEIGHT.
 * While firstEnlarged holds, the first row is half that height and shows a large name with the
 * phone and map controls. The last row is also half height, with its controls faded, and every row
 * between is a quarter height. The caller owns the store list and the shared click listener for
 * the phone and map icons, which carry their row position as a tag.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.StoreBean;
import com.cylatro.ghcpatientadr.utils.BitmapUtils;

import java.util.List;

public class StoreListAdapter extends BaseAdapter {
    private int normalItemHeight;
    private int firstItemHeight;
    private boolean firstEnlarged = true;
    private Context context;
    private List<StoreBean> storeList;
    private View.OnClickListener listener;

    public StoreListAdapter(Context context, List<StoreBean> storeList) {
        this.context = context;
        this.storeList = storeList;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setITEM_HEIGHT(int height) {
        // Integer division: a height of 1000 gives 250 for normal rows and 500 for the first and
        // last; until this is called both heights are 0.
        this.normalItemHeight = height / 4;
        this.firstItemHeight = height / 2;
    }

    @Override
    public int getCount() {
        return storeList != null ? storeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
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
        // A recycled row keeps its holder and listeners; only the icon tags need the new position.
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
            holder.phoneIcon.setOnClickListener(listener);
            // Listeners are attached only at inflation, so setListener has to come before rows are
            // created.
            holder.mapIcon.setOnClickListener(listener);
        }

        // 只有第一个项的手机号和地图按钮显示，下面的隐藏
        //并且只有firstEnlarged为true的时候，第一项才是大图。
        if (position == 0 && firstEnlarged) {
            holder.phoneMapGroup.setAlpha(1);
            holder.phoneText.setAlpha(1);
            holder.nameText.setTextSize(25f);
            // Layout params are replaced on every bind because a recycled view still carries the
            // height of the row it showed before.
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, firstItemHeight));
        } else if (position != getCount() - 1) {
            holder.phoneMapGroup.setAlpha(0);
            holder.phoneText.setAlpha(0);
            holder.nameText.setTextSize(15f);
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, normalItemHeight));
        } else if (position == getCount() - 1) {
            Log.d("listview", "到达最后一个item");
            holder.phoneMapGroup.setAlpha(0);
            holder.phoneText.setAlpha(0);
            holder.nameText.setTextSize(15f);
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, firstItemHeight));
        }

        StoreBean storeBean = storeList.get(position);
        // A new callback per bind sets the loaded bitmap or falls back to the store error image.
        BitmapUtils.ImageDisplayer.display(holder.coverImage, storeBean.getHomeImage(), new StoreListImageCallback(this));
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
