/*
 * Pages through bitmaps as zoomable image views, one page per bitmap. Each page is tagged with the
 * File at the same index and given the tap and long-click listeners held at that moment, so the
 * setters must run before pages are created for those pages to receive them.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cylatro.ghcpatientadr.widget.GHCZoomImageView;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomPagerAdapter extends PagerAdapter {
    private Context context;
    private List<File> fileList;
    private List<Bitmap> bitmaps;
    private View.OnLongClickListener longClickListener;
    private PhotoViewAttacher.OnPhotoTapListener tapListener;

    public ZoomPagerAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    public void setPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setPhotoLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setFileList(List<File> fileList) {
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        // Page count comes from the bitmaps alone; fileList must be set and hold at least as many
        // entries, or instantiateItem fails on get.
        return this.bitmaps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a view matches only its own
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Bitmap bitmap = this.bitmaps.get(position);
        GHCZoomImageView view = new GHCZoomImageView(this.context);
        view.setImageBitmap(bitmap);
        // The tag lets the shared long-click listener tell, via getTag, which file the pressed
        // page shows.
        view.setTag(this.fileList.get(position));
        view.setOnPhotoTapListener(this.tapListener);
        view.setOnLongClickListener(this.longClickListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }
}
