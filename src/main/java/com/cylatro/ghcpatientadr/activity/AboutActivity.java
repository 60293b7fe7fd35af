/*
 * Shows a fixed about screen whose shared header exposes a back image and a title text, with the
 * back image closing the screen.
 */
package com.cylatro.ghcpatientadr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        backButton = (ImageView) findViewById(R.id.imageView_left);
        titleView = (TextView) findViewById(R.id.textView_center);
        // The back image is made visible and routed to onClick, where its id closes the screen;
        // clicks on any other id do nothing.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setText("关于");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView_left:
                finish();
                break;
        }
    }

    private String getPageName() {
        return null;
    }
}
