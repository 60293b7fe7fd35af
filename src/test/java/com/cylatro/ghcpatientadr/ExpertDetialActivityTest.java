/*
 * Exercises the expert detail screen against the test backend. Following and unfollowing must
 * agree between the detail screen, the expert list in MainActivity, FollowActivity and the
 * server's collectDoctors array. Other tests cover the hotline call behind a confirm dialog,
 * starting a chat with an assistant, the booking form's checks and the server's answers, and the
 * redirect to login for a logged-out user. The detail screen is opened in one of two ways: from a
 * list click, using the intent that list started for a result, or directly through d1(), which
 * builds the extras a card sends.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.activity.ChatActivity;
import com.cylatro.ghcpatientadr.activity.ExpertDetialActivity;
import com.cylatro.ghcpatientadr.activity.FollowActivity;
import com.cylatro.ghcpatientadr.activity.LoginActivity;
import com.cylatro.ghcpatientadr.bean.Assistant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Request;

public class ExpertDetialActivityTest extends DoctorTestCase {

    @Test
    public void followAndUnfollowAgreeWithTheExpertAndFollowLists() throws Exception {
        // login() with no ids leaves the consumer following nobody, so the first expert starts as
        // not followed.
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup().get();
        main.findViewById(R.id.radioButton_expert).performClick();
        // The expert fragment's views exist only after the tab switch is processed, so the test
        // waits first for the list and then for its rows.
        idleUntil(() -> main.findViewById(R.id.data_layout) != null);
        RecyclerView experts = main.findViewById(R.id.data_layout);
        idleUntil(() -> experts.getChildCount() > 0);
        experts.getChildAt(0).performClick();
        // The card starts the detail for a result, and building the detail from that same intent
        // gives it exactly the extras the list sent.
        ExpertDetialActivity detail = open(shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("未关注", text(detail, R.id.textView_collect));

        detail.findViewById(R.id.imageView_collect).performClick();
        // Following here must leave only d1 on the server, which also shows that the first card is
        // d1.
        idleUntil(() -> followedOnServer().equals("[\"d1\"]"));
        assertEquals("已关注", text(detail, R.id.textView_collect));
        // After going back, the card's label must come to match the new follow state, so the test
        // waits for the list to rebind.
        detail.findViewById(R.id.imageView_back).performClick();
        idleUntil(() -> "已关注".equals(((TextView) experts.getChildAt(0).findViewById(R.id.textView_collect)).getText().toString()));

        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class, intent(FollowActivity.class)).setup().get();
        RecyclerView followed = follows.findViewById(R.id.recyclerView_follow);
        // FollowActivity lists the single followed doctor, whose button offers to unfollow.
        idleUntil(() -> followed.getChildCount() == 1);
        TextView followButton = followed.getChildAt(0).findViewById(R.id.textView_cancel_follow);
        assertEquals("取消关注", followButton.getText().toString());

        followed.getChildAt(0).performClick();
        // An unfollow from a detail opened through the follow list must reach three places: the
        // follow list's button, the expert card and the server.
        detail = open(shadowOf(follows).getNextStartedActivityForResult().intent);
        assertEquals("已关注", text(detail, R.id.textView_collect));
        detail.findViewById(R.id.imageView_collect).performClick();
        idleUntil(() -> followedOnServer().equals("[]"));
        idleUntil(() -> "继续关注".equals(followButton.getText().toString()));
        idleUntil(() -> "未关注".equals(((TextView) experts.getChildAt(0).findViewById(R.id.textView_collect)).getText().toString()));
        // With the in-memory user cleared, the next detail must still show not followed, so the
        // unfollow was kept wherever the user is restored from.
        PatientApplication.currentUser = null; // the app restarts, still logged in
        assertEquals("未关注", text(open(d1()), R.id.textView_collect));
    }

    @Test
    public void hotlineIsCalledAfterConfirm() throws Exception {
        login();
        ExpertDetialActivity detail = open(d1());
        detail.findViewById(R.id.btn_pre_now).performClick();
        detail.findViewById(R.id.btn_call_hotline).performClick();
        // Nothing is started before the confirm dialog is accepted.
        assertNull(shadowOf(detail).peekNextStartedActivity());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-000-000", call.getDataString());
    }

    @Test
    public void consultOnlineOpensTheChatWithAnAssistant() throws Exception {
        login();
        ExpertDetialActivity detail = open(d1());
        detail.findViewById(R.id.btn_online_consult2).performClick();
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is started with source 1, the doctor's id and an Assistant whose id is set.
        assertEquals(1, chat.getIntExtra("jumpfrom", -1));
        assertEquals("d1", chat.getStringExtra("doctorId"));
        assertNotNull(((Assistant) chat.getSerializableExtra("assiatant")).getAssistantId());
    }

    @Test
    public void bookingChecksTheFormThenShowsTheAnswerAndClosesItself() throws Exception {
        login();
        ExpertDetialActivity detail = open(d1());
        View panel = detail.findViewById(R.id.linear_pre);
        detail.findViewById(R.id.btn_pre_now).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The booking form is prefilled with the logged-in user's phone and with male selected.
        assertEquals(PHONE, text(detail, R.id.et_patient_pre_phone));
        assertTrue(((RadioButton) detail.findViewById(R.id.radioButton_sex_man)).isChecked());

        detail.findViewById(R.id.btn_pre_confirm).performClick();
        // The name is still empty while the phone is valid, so the form is refused with the
        // full-form message.
        assertEquals("请将信息填写完整：姓名，性别，正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_patient_pre_name)).setText("王小明");
        ((EditText) detail.findViewById(R.id.et_patient_pre_phone)).setText("1380000");
        detail.findViewById(R.id.btn_pre_confirm).performClick();
        // A seven-digit phone is refused before any request reaches the server, so the appointment
        // count stays 0.
        assertEquals(0, appointments());

        ((EditText) detail.findViewById(R.id.et_patient_pre_phone)).setText(PHONE);
        detail.findViewById(R.id.btn_pre_confirm).performClick();
        // The third try is valid: the answer dialog's title confirms the submission, and the
        // server records one appointment.
        Dialog answer = answer("预约申请已提交");
        assertEquals(1, appointments());
        // Without any click, the answer dialog closes and the booking panel hides, which brings
        // back the bottom bar.
        idleUntil(() -> panel.getVisibility() == View.GONE && !answer.isShowing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_bar).getVisibility());

        // Two more bookings today (made elsewhere) reach the server's daily limit.
        String booking = "type=appointment&doctorId=d2&appointmentName=x&appointmentSex=0&appointmentPhone=" + PHONE
                + "&token=" + PatientApplication.getCurrentUser().getToken();
        // Two form-encoded POSTs go straight to the backend's consumer endpoint, bypassing the
        // app, and bring today's bookings for this phone to three.
        for (int i = 0; i < 2; i++) {
            backend.answer(new Request("POST", "/hyconsumer/consumer/consumerApp.html",
                    "application/x-www-form-urlencoded", booking.getBytes()));
        }
        detail.findViewById(R.id.btn_pre_now).performClick();
        ((EditText) detail.findViewById(R.id.et_patient_pre_name)).setText("王小明");
        detail.findViewById(R.id.btn_pre_confirm).performClick();
        // The fourth booking is refused by the daily limit, so the count stays at three and the
        // form closes as before.
        Dialog refused = answer("已多次提交申请");
        assertEquals(3, appointments());
        idleUntil(() -> panel.getVisibility() == View.GONE && !refused.isShowing());
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        ExpertDetialActivity detail = open(d1());
        // Each action is clicked and checked one at a time, so every started login intent is
        // consumed before the next click.
        for (int id : new int[]{R.id.imageView_collect, R.id.btn_pre_now, R.id.btn_online_consult2}) {
            detail.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
        // Because every action redirected, the booking panel was never opened.
        assertEquals(View.GONE, detail.findViewById(R.id.linear_pre).getVisibility());
    }

    /** The detail of d1 as the expert list's card opens it. */
    private Intent d1() {
        // Position 0 matches the card's place in the list, as if the first card had been clicked.
        return intent(ExpertDetialActivity.class).putExtra("doctor", doctor("d1")).putExtra("position", 0);
    }

    private static ExpertDetialActivity open(Intent intent) {
        return Robolectric.buildActivity(ExpertDetialActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the answer's dialog with this title. */
    private static Dialog answer(String title) throws InterruptedException {
        // The title view may not exist yet, or the latest dialog may be an earlier answer, so all
        // three conditions are checked on every poll.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textView_title) != null
                && title.equals(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textView_title)).getText().toString()));
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Reads the appointment list under the backend state's lock, like the other reads of that
     * state in these tests.
     */
    private int appointments() {
        synchronized (backend.state()) {
            return backend.state().appointments.size();
        }
    }
}
