/*
 * Shows the user's system messages. Messages stored locally through MessageDao are shown at once,
 * and then, when the network is up, newer ones are requested and handled by MessageListCallback.
 * The request sends the current user's token and consumerId and the stored lastTime. The list
 * shows the no_msg layout when it has no rows. The title's left arrow acts as back, and every
 * pause sends the load-read broadcast.
 */
package com.cylatro.ghcpatientadr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.adapter.MyMessageAdapter;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.Message;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.dao.MessageDao;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;
import com.cylatro.ghcpatientadr.utils.NetworkUtils;

import java.util.List;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView messageList;
    private List<Message> messages;
    /**
     * Holds the displayed rows; loadMessages fills it from the local database.
     */
    MyMessageAdapter messageAdapter;

    private LinearLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initTitle();
        // Views must be looked up before loadMessages uses messageList and emptyView.
        initViews();
        loadMessages();
        // Local messages are shown first, so the screen has content before or without a network
        // reply.
        requestMessages();
    }

    private void initViews(){
        messageList = (ListView) findViewById(R.id.lv_my_message_list);
        emptyView = (LinearLayout) findViewById(R.id.no_msg);
    }

    private void initTitle(){
        View leftView = findViewById(R.id.imageView_left);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);
        TextView centerTextView = (TextView) findViewById(R.id.textView_center);
        centerTextView.setText("我的消息");
    }

    private void loadMessages(){
        messages = MessageDao.getInstance(activity).queryMessage();
        messageAdapter = new MyMessageAdapter(this);
        // The database result is added to the adapter before it is attached to the list.
        messageAdapter.addAll(messages);
        messageList.setAdapter(messageAdapter);
        // The ListView switches to emptyView whenever the adapter has no items, including before
        // any server reply.
        messageList.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        // Guards against a null view before reading its id.
        if(v != null){
            switch (v.getId()){
                case R.id.imageView_left:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    }

    private void requestMessages(){
        // When offline no request is sent, and the screen keeps only the local messages.
        if(NetworkUtils.isNetworkConnected(activity)){
            HttpUtils httpUtils = new HttpUtils();
            StringBuilder builder = new StringBuilder("https://www.patient-service.example/hyconsumer/consumer/consumerApp.html");
            builder.append("?type=").append("mySystemMessage");
            UserInfo userInfo = PatientApplication.getCurrentUser();
            // Without a current user the token and consumerId are left out, but the request is
            // still sent.
            if(userInfo != null){
                builder.append("&token=").append(userInfo.getToken());
                builder.append("&consumerId=").append(userInfo.getConsumerId());
            }
            // The time kept in LoginPrefs is sent as lastTime.
            builder.append("&lastTime=").append(LoginPrefs.getTime(activity));
            httpUtils.send(HttpRequest.HttpMethod.GET, builder.toString(), new MessageListCallback(this));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not only on leaving, so the broadcast can be sent several times per
        // visit.
        BroadcastUtils.sendLoadRead(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
