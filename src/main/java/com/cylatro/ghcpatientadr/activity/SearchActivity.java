/*
 * Runs a doctor and department search screen. On creation it builds the views, sets up the title
 * bar and requests the list of hot search tags. A search can start from the search button, a
 * tapped tag or a tap on the content area, and each one goes through searchDoctors. searchDoctors
 * sends a GET request with the keyword URL-encoded and passes the reply, the keyword and a
 * progress dialog to DoctorSearchCallback. The last keyword is kept in a field, so a tap on the
 * content area repeats it.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wefika.flowlayout.FlowLayout;
import com.cylatro.ghcpatientadr.Analytics;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.adapter.SearchExpertAdapter;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.utils.NetworkUtils;

import java.util.Timer;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    FrameLayout contentFrame;
    EditText searchEdit;
    FlowLayout tagLayout;
    RecyclerView resultList;
    LinearLayout contentLayout;
    SearchExpertAdapter expertAdapter;
    InputMethodManager inputManager;

    /**
     * Null until a tag or the search button sets it. A tap on the content area reuses it, so that
     * tap only shows the empty-query toast when nothing has been searched yet.
     */
    String keyword = null;
    /**
     * Sent as the count query parameter; it starts at 0 and is not changed in this class.
     */
    int resultCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViews();
        setupTitleBar();
        loadHotMarks();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setupTitleBar() {
        ((TextView) findViewById(R.id.textView_center)).setText("搜索");
        View view = findViewById(R.id.imageView_left);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
    }

    private void findViews() {
        contentFrame = (FrameLayout) findViewById(R.id.frameLayout);
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        resultList = (RecyclerView) findViewById(R.id.data_layout);
        contentLayout = (LinearLayout) findViewById(R.id.liear_content);
        inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        findViewById(R.id.imageView_right).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        // The Timer runs ShowKeyboardTask once, 850 ms after the views are set up, on the Timer's
        // own background thread.
        Timer timer = new Timer();
        timer.schedule(new ShowKeyboardTask(this), 850L);
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        tagLayout = (FlowLayout) findViewById(R.id.search_flowlayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        resultList.setLayoutManager(layoutManager);
        expertAdapter = new SearchExpertAdapter(activity);
        resultList.setAdapter(expertAdapter);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liear_content:
                searchDoctors(keyword);
                break;
            case R.id.imageView_left:
                onBackPressed();
                break;
            case R.id.imageView_right:
                finish();
                // Replaces the default close animation with a fade.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_search_biaoqian:
                // A tapped tag view fills in the keyword, starts the search and mirrors the text
                // into the search box.
                keyword = ((TextView) v).getText().toString();
                searchDoctors(keyword);
                searchEdit.setText(keyword);
                break;
            case R.id.search:
                // Only the search button checks the network first; tags and the content area
                // search without checking.
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    Toast.makeText(activity, "请检查当前网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    if (inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    }
                    keyword = searchEdit.getText().toString();
                    searchDoctors(keyword);
                }
                break;
            default:
                break;
        }

    }

    void searchDoctors(String keyword) {
        Analytics.onEvent(this, "搜索科室/医生", keyword);
        // The dialog is shown before the empty check, so the empty branch must dismiss it itself.
        ProgressDialog dialog = ProgressDialog.show(activity, "", "请稍候···");
        dialog.setCanceledOnTouchOutside(false);
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(activity, "查询的内容不能为空", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else {
            com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
            // Uri.encode percent-encodes the keyword so spaces and non-ASCII text survive in the
            // query string; for example "a b" becomes "a%20b".
            String url = "https://www.medic-app.example/hyconsumer/consumer/consumerApp.html?type=getDoctorFuzzy&count=" + resultCount
                    + "&fuzzyStr=" + Uri.encode(keyword);
            http.send(HttpRequest.HttpMethod.GET, url, new DoctorSearchCallback(this, keyword, dialog));
        }
    }

    /**
     * 加载热搜
     */
    private void loadHotMarks() {
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        // The hot tags are fetched once per onCreate, and the reply goes to SearchTagsCallback.
        http.send(HttpRequest.HttpMethod.GET, "https://www.medic-app.example/hyconsumer/consumer/consumerApp.html?type=getHotMark", new SearchTagsCallback(this));
    }

}
