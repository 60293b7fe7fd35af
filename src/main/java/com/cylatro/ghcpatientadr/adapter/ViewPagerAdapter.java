/*
 * Pages a list of prebuilt ImageViews in a ViewPager. The view for a position is added to the
 * container when the pager asks for it and that same view is removed when the page is dropped, so
 * each page object is the ImageView itself. When a page listener is set, each instantiated image
 * gets a click listener that reports the image and its index.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private Context mcontext;
    private List<ImageView> images = new ArrayList<>();
    private List<ImageView> dots = new ArrayList<>();
    OnPageClickListener clickListener;

    public void setOnClickViewPagerListener(OnPageClickListener listener) {
        this.clickListener = listener;
    }

    public ViewPagerAdapter(Context context) {
        this.mcontext = context;
    }

    public void addAllImages(List<ImageView> imageList) {
        images.addAll(imageList);
    }

    public void addDots(List<ImageView> dotList) {
        dots.addAll(dotList);
    }

    public void addImage(ImageView imageView) {
        images.add(imageView);
    }

    public void clearImages() {
        images.clear();
    }

    public void clearDots() {
        dots.clear();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages match by identity, since instantiateItem returns the view itself as the page
        // object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position from the list, not the passed object, so the list has to be
        // unchanged between instantiating and destroying a page.
        container.removeView(images.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = images.get(position);
        // Wired only if a listener exists when the page is instantiated; a listener set later
        // reaches only pages created afterwards.
        if (clickListener != null) {
            imageView.setOnClickListener(new ViewPagerClickListener(this, imageView, position));
        }
        container.addView(imageView, 0);
        return images.get(position);
    }

    /**
     * Extends View.OnClickListener, so implementers also supply the plain onClick, though the
     * pager click path calls only the indexed one.
     */
    public interface OnPageClickListener extends View.OnClickListener {
        public void onClick(View v, int index);
    }

}
