/*
 * Shows a health file's inspection pictures as labelled thumbnails, one item per picture type, and
 * opens an image viewer for the tapped type. Construction also loads every path of every type into
 * off-screen ImageViews whose ImageSaveCallback writes each bitmap to a JPEG in a folder named
 * from patient name and picture type. Bound items carry a tag map that onClick turns into the
 * viewer's folder and file name extras.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.activity.ImageScannerActivity;
import com.cylatro.ghcpatientadr.bean.HealthFileBean;
import com.cylatro.ghcpatientadr.bean.InquiryData;
import com.cylatro.ghcpatientadr.utils.BitmapUtils;
import android.support.v7.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public class HealthImageAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    Context context;
    private HealthFileBean healthFile;
    private List<InquiryData> pictures;

    public HealthImageAdapter(Context context, HealthFileBean healthFileBean) {
        this.context = context;
        this.pictures = healthFileBean.getInspectionPics();
        this.healthFile = healthFileBean;
        // The saving loads start here, before any item is bound.
        addImages(this.pictures);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item layout's root layout_* attributes are not
        // applied.
        return new HealthImageViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_health_detail_img, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HealthImageViewHolder imageHolder = (HealthImageViewHolder) holder;
        View itemView = imageHolder.itemView;
        // Every item shares this adapter as its click handler; the tag set below tells onClick
        // which folder to open.
        itemView.setOnClickListener(this);
        InquiryData inquiryData = this.pictures.get(position);
        List<String> pathList = inquiryData.getPathList();
        // Items without paths get no tag from this bind, and onClick does nothing for a view whose
        // tag is null.
        if (pathList != null && pathList.size() > 0) {
            BitmapUtils.ImageDisplayer.display(imageHolder.image, pathList.get(0));
            // Example: patient name P and picture type T give folder "P/T", the same folder
            // addImages saves that type's JPEGs under.
            String folderName = this.healthFile.getPatientName() + "/" + inquiryData.getPictureType();
            HashMap<String, String> params = new HashMap<>();
            // "0" is the index addImages gives a type's first path, so the file name passed to the
            // viewer matches the name that first image was saved with.
            params.put("imgTime", "0");
            params.put("folderName", folderName);
            itemView.setTag(params);
        }
        imageHolder.text.setText(inquiryData.getPictureType());
    }

    // loads every picture so that the loaded bitmaps are saved as JPEG files
    private void addImages(List<InquiryData> imageList) {
        if (imageList != null && imageList.size() != 0) {
            for (InquiryData inquiryData : imageList) {
                // Null entries are skipped; each path of a remaining entry gets its own throwaway
                // ImageView whose tag carries folder and index for ImageSaveCallback.
                if (inquiryData != null) {
                    String folderName = this.healthFile.getPatientName() + "/" + inquiryData.getPictureType();
                    List<String> pathList = inquiryData.getPathList();
                    for (int i = 0; i < pathList.size(); i++) {
                        ImageView image = new ImageView(this.context);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("folderName", folderName);
                        params.put("index", i + "");
                        image.setTag(params);
                        BitmapUtils.ImageDisplayer.display(image, pathList.get(i), new ImageSaveCallback(this));
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.pictures.size();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Only onBindViewHolder sets tags on item views here, so the tag is either null or a
            // map holding imgTime and folderName.
            HashMap<String, String> params = (HashMap<String, String>) v.getTag();
            if (params != null) {
                Intent intent = new Intent(this.context, ImageScannerActivity.class);
                intent.putExtra("filename", params.get("imgTime"));
                intent.putExtra("foldername", params.get("folderName"));
                this.context.startActivity(intent);
            }
        }
    }
}
