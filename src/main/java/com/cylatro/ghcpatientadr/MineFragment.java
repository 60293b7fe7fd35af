/*
 * Builds the "Mine" tab. onCreateView inflates the layout, makes this fragment the click listener
 * of every row in ROWS and fills the header through showUser. The header shows the current user's
 * name and circular avatar. With no user logged in, it shows a login prompt and the default
 * avatar. It is redrawn when a login, logout, name-change or profile-change broadcast arrives.
 * onClick maps each row id to a screen, and open sends rows that need a user to LoginActivity
 * while nobody is logged in.
 */
package com.cylatro.ghcpatientadr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.activity.AppointActivity;
import com.cylatro.ghcpatientadr.activity.AppointmentActivity;
import com.cylatro.ghcpatientadr.activity.FollowActivity;
import com.cylatro.ghcpatientadr.activity.HealthFileActivity;
import com.cylatro.ghcpatientadr.activity.LoginActivity;
import com.cylatro.ghcpatientadr.activity.MyMessageActivity;
import com.cylatro.ghcpatientadr.activity.SettingActivity;
import com.cylatro.ghcpatientadr.activity.ShareSinaEditAticity;
import com.cylatro.ghcpatientadr.activity.UserMsgActivity;
import com.cylatro.ghcpatientadr.base.BaseFragment;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.utils.ImageLoaderUtils;

/**
 * "Mine" tab: the user's name and avatar, and one row for each of the user's own screens. Rows
 * whose screen needs a user send a logged-out user to login first.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each id here gets this fragment as its click listener. A new row needs its id both here and
     * in onClick: without the listener it gets no taps, and without a case its taps do nothing.
     */
    private static final int[] ROWS = {R.id.rl_mine_user, R.id.rl_mine_follow, R.id.rl_mine_appoint,
            R.id.rl_mine_appointment, R.id.rl_mine_health, R.id.rl_mine_message, R.id.rl_mine_share,
            R.id.rl_mine_setting};

    private ImageView headImage;
    private TextView nameText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        headImage = (ImageView) view.findViewById(R.id.iv_mine_head);
        nameText = (TextView) view.findViewById(R.id.tv_mine_name);
        for (int row : ROWS) {
            view.findViewById(row).setOnClickListener(this);
        }
        // Must run after the two views are found, since showUser writes into nameText and
        // headImage.
        showUser();
        return view;
    }

    private void showUser() {
        UserInfo user = PatientApplication.getCurrentUser();
        // A null user shows the login prompt and passes a null path together with the default
        // avatar resource.
        nameText.setText(user == null ? "点击登录" : user.getConsumerName());
        ImageLoaderUtils.setCircleImagefromUrl(activity, user == null ? null : user.getPath(),
                AppConstants.DEFAULT_AVATAR_RES, headImage);
    }

    /**
     * Only the four user-related actions redraw the header; every broadcast still goes to
     * BaseFragment through super first.
     */
    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        String action = intent.getAction();
        if (AppConstants.ACTION_CHANGE_USER_NAME.equals(action) || AppConstants.ACTION_CHANGE_USER_MSG.equals(action)
                || AppConstants.ACTION_LOGIN_USER.equals(action) || AppConstants.ACTION_USER_LOGOUT.equals(action)) {
            showUser();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mine_user:
                open(UserMsgActivity.class, true);
                break;
            case R.id.rl_mine_follow:
                open(FollowActivity.class, true);
                break;
            case R.id.rl_mine_appoint:
                open(AppointActivity.class, true);
                break;
            case R.id.rl_mine_appointment:
                open(AppointmentActivity.class, true);
                break;
            case R.id.rl_mine_health:
                // Health file, messages, share and settings open without a login; the first four
                // rows need a user.
                open(HealthFileActivity.class, false);
                break;
            case R.id.rl_mine_message:
                open(MyMessageActivity.class, false);
                break;
            case R.id.rl_mine_share:
                open(ShareSinaEditAticity.class, false);
                break;
            case R.id.rl_mine_setting:
                open(SettingActivity.class, false);
                break;
        }
    }

    private void open(Class<?> screen, boolean needsUser) {
        // The user is checked at tap time, not when the view was made. For example, tapping follow
        // while getCurrentUser() is null starts LoginActivity instead of FollowActivity.
        boolean toLogin = needsUser && PatientApplication.getCurrentUser() == null;
        startActivity(new Intent(activity, toLogin ? LoginActivity.class : screen));
    }
}
