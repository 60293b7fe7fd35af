/*
 * Guide screen that pages through four full-screen images. It decodes each image into its own
 * ImageView, hands the list to a ViewPagerAdapter and listens for page changes. Opened with
 * isShowTitle set to true, it shows a toolbar with a back button and keeps the enter button hidden
 * on every page change. Otherwise the enter button appears only on the last page and leads to
 * MainActivity, calling LoginPrefs.setNotFirstRun on the way. The decoded bitmaps are recycled
 * when the activity is destroyed.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.MainActivity;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.adapter.ViewPagerAdapter;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户引导页
 *
 */
public class ViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private RelativeLayout toolbar;
    private TextView tiyanText;

    /**
     * Array order is page order; onPageSelected hard-codes 3 as the page that shows the enter
     * button, which is the last index of these four images.
     */
    private int[] guideImages = {
            R.mipmap.yin_dao_ye_1,
            R.mipmap.yin_dao_ye_2,
            R.mipmap.yin_dao_ye_3,
            R.mipmap.yin_dao_ye_4,
    };
    private List<ImageView> guideViews = new ArrayList<>();

    private boolean showTitle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        viewPager = (ViewPager) findViewById(R.id.viewPager_home);
        toolbar = (RelativeLayout) findViewById(R.id.toolbars);
        Intent intent = getIntent();
        // Defaults to false, the mode with no toolbar and an enter button on the last page.
        showTitle = intent.getBooleanExtra("isShowTitle", false);
        tiyanText = (TextView) findViewById(R.id.textView_tiyan);
        if (showTitle) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        pagerAdapter = new ViewPagerAdapter(activity);
        viewPager.setAdapter(pagerAdapter);
        initGuideViews();
        // Set after setCurrentItem(0), so the first page is not reported here and the enter button
        // keeps its layout visibility until a page changes.
        viewPager.setOnPageChangeListener(this);
        findViewById(R.id.imageView_left).setOnClickListener(this);
    }

    private void initGuideViews() {
        for (int i = 0; i < guideImages.length; i++) {
            ImageView guideImage = new ImageView(activity);
            // Each page decodes its own bitmap, which onDestroy recycles; resource drawables share theirs.
            guideImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), guideImages[i]));
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            guideViews.add(guideImage);
        }
        pagerAdapter.addAllImages(guideViews);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (showTitle) {
            tiyanText.setVisibility(View.GONE);
            return;
        }
        // Index 3 is the fourth and last guide page; only there is the button visible and
        // clickable.
        if (position == 3) {
            tiyanText.setVisibility(View.VISIBLE);
            tiyanText.setOnClickListener(this);
        } else {
            tiyanText.setVisibility(View.GONE);
            // Clearing the listener stops clicks on the hidden button from reaching onClick.
            tiyanText.setOnClickListener(null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_left:
                finish();
                break;
            case R.id.textView_tiyan:
                Intent homeIntent = new Intent(activity, MainActivity.class);
                startActivity(homeIntent);
                // Called only on this path; leaving through the back button skips it.
                LoginPrefs.setNotFirstRun(activity);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放所有图片资源
        if (guideViews != null) {
            for (ImageView guideView : guideViews) {
                // The cast holds because initGuideViews set every drawable through setImageBitmap.
                Bitmap bitmap = ((BitmapDrawable) guideView.getDrawable()).getBitmap();
                if (bitmap != null) {
                    // The view drops the bitmap before it is recycled, so it never draws a
                    // recycled bitmap.
                    guideView.setImageBitmap(null);
                    bitmap.recycle();
                }
            }
        }
    }
}
