/*
 * Toggles following a doctor from an expert list card. Without a logged-in user it only opens the
 * login screen; otherwise the user's followed-doctor ids decide the direction, the card's icon,
 * label and colour switch at once, and the matching request is sent with a callback that updates
 * the local follow store on success. Only the unfollow branch records an analytics event.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Intent;
import android.view.View;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.activity.LoginActivity;
import com.cylatro.ghcpatientadr.Analytics;
import com.cylatro.ghcpatientadr.DoctorCardViewHolder;
import com.cylatro.ghcpatientadr.HttpHelper;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;

class ExpertFollowClickListener implements View.OnClickListener {
    final ExpertAdapter adapter;
    final UserInfo user;
    final DoctorMsg doctorMsg;
    final DoctorCardViewHolder holder;
    final int position;

    ExpertFollowClickListener(ExpertAdapter adapter, UserInfo user, DoctorMsg doctorMsg, DoctorCardViewHolder holder, int position) {
        this.adapter = adapter;
        this.user = user;
        this.doctorMsg = doctorMsg;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.user == null) {
            //跳转到登录页，登录
            Intent intent = new Intent(this.adapter.context, LoginActivity.class);
            this.adapter.context.startActivity(intent);
            return;
        }
        // Membership of the specialist id in getCollectDoctors() is the follow state: a doctor
        // found there is unfollowed, any other is followed.
        if (this.user.getCollectDoctors().contains(this.doctorMsg.getSpecialistId())) {
            // 取消关注的统计
            Analytics.onEvent(this.adapter.context, "医生关注量", this.doctorMsg.getSpecialistName() + " ID:" + this.doctorMsg.getSpecialistId());
            // The card is switched before the request is sent, and neither callback changes it
            // back afterwards.
            this.holder.collectIcon.setImageResource(R.mipmap.icon_guanzhuyisheng_nomal);
            this.holder.collectText.setText("未关注");
            this.holder.collectText.setTextColor(this.adapter.context.getResources().getColor(R.color.one_menu_font_color_grey));
            // 请求网络，取消关注
            HttpHelper.cancelExpert(this.doctorMsg.getSpecialistId(), new CancelExpertCallback(this));
            return;
        }
        this.holder.collectIcon.setImageResource(R.mipmap.icon_collected);
        this.holder.collectText.setText("已关注");
        this.holder.collectText.setTextColor(this.adapter.context.getResources().getColor(R.color.font_main_title_color));
        HttpHelper.followExpert(this.doctorMsg.getSpecialistId(), new FollowExpertCallback(this));
    }
}
