/*
 * Tests the single-appointment screen, which shows one of three states reported by the backend: no
 * appointment, waiting for confirmation, or confirmed. Bookings are created in the backend's state
 * and confirmed there for a station and a time. A fresh activity is then opened and awaited until
 * it reports the expected result. The tests cover booking, cancelling, the four-hour cancel
 * cutoff, the map, hotline and chat actions, and form validation.
 */
package com.cylatro.ghcpatientadr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.cylatro.ghcpatientadr.AppointTestCase;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.Assistant;
import com.cylatro.ghcpatientadr.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AppointmentActivityTest extends AppointTestCase {

    /**
     * Milliseconds in an hour; hoursAhead times this gives the offset of the confirmed time.
     */
    private static final long HOUR = 3600_000L;

    /** MineFragment's "my appointment" row starts the screen without extras; it shows what the stand-in answers. */
    private static AppointmentActivity open(String result) throws InterruptedException {
        AppointmentActivity activity = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        // Waits for the loaded appointment and its result string. Each call builds a new activity,
        // so a state change in the backend is seen by opening the screen again.
        idleUntil(() -> activity.appointment != null && result.equals(activity.appointment.getResult()));
        return activity;
    }

    private static int visibility(AppointmentActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** A booking of the user at station s1, confirmed by the back office for hoursAhead from now. */
    private void confirmedBooking(String consumerId, long hoursAhead) {
        // With hoursAhead 24 the visit is set 86,400,000 ms after now. Station s1 is the one whose
        // name and map the confirmed screen shows.
        confirm(addBooking(consumerId, backend.state().uniqueTime()), "s1", System.currentTimeMillis() + hoursAhead * HOUR);
    }

    @Test
    public void booksWaitsForTheConfirmationAndCancels() throws Exception {
        login();
        refuseCleartextHttp();
        AppointmentActivity activity = open("noAppointment");
        assertEquals(View.VISIBLE, visibility(activity, R.id.linear_no_make));

        activity.findViewById(R.id.tv_pre_now).performClick();
        assertEquals("李明", text(activity, R.id.et_patient_pre_name));
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButton_sex_man)).isChecked());
        activity.findViewById(R.id.btn_pre_confirm).performClick();
        // Booking switches to the waiting layout and hides the no-appointment one without
        // reopening the screen.
        idleUntil(() -> visibility(activity, R.id.linear_pre_make) == View.VISIBLE);
        assertEquals(View.GONE, visibility(activity, R.id.linear_no_make));
        JSONObject booking = lastBooking();
        // On this screen the default first option is stored as "1".
        assertEquals("1", booking.getString("appointmentSex"));
        Dialog confirmation = dialogWith(R.id.textView_msg);
        idleUntil(() -> !confirmation.isShowing());
        assertEquals(View.GONE, activity.preNowLayout.getVisibility());
        // A new screen opened now reads the waiting state back from the backend.
        assertEquals(View.VISIBLE, visibility(open("waitAppointment"), R.id.linear_pre_make));

        long time = System.currentTimeMillis() + 24 * HOUR;
        // Confirming in the backend 24 hours ahead makes the next opening show the confirmed
        // layout, with the time formatted as yyyy-MM-dd HH:mm.
        confirm(booking, "s1", time);
        AppointmentActivity confirmed = open("succeedAppointment");
        assertEquals(View.VISIBLE, visibility(confirmed, R.id.linear_has_appoint));
        assertEquals(View.GONE, visibility(confirmed, R.id.linear_pre_make));
        assertEquals("康途东城服务站", text(confirmed, R.id.tv_service_station));
        assertEquals(DateUtils.formatDateTime(time, "yyyy-MM-dd HH:mm"), text(confirmed, R.id.tv_time));

        confirmed.findViewById(R.id.btn_pre_now).performClick();
        // Cancelling needs the dialog accepted; afterwards the screen reloads into the
        // no-appointment state.
        confirmDialog(confirmed);
        idleUntil(() -> "noAppointment".equals(confirmed.appointment.getResult()));
        assertEquals(View.VISIBLE, visibility(confirmed, R.id.linear_no_make));
        assertEquals(View.GONE, visibility(confirmed, R.id.linear_has_appoint));
        // status is read from the same object lastBooking returned, so the cancel shows up in the
        // backend's entry.
        assertEquals(1, booking.getIntValue("status"));
    }

    @Test
    public void confirmedAppointmentShowsItsMapCallsAndConsults() throws Exception {
        confirmedBooking(login().getConsumerId(), 24);
        AppointmentActivity activity = open("succeedAppointment");

        activity.findViewById(R.id.imageView_map).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        BaiduMapActivity mapScreen = Robolectric.buildActivity(BaiduMapActivity.class, map).setup().get();
        assertEquals("康途东城服务站", text(mapScreen, R.id.tv_station_name));
        // The map centres on the station's latitude, compared within 1e-9.
        assertEquals(39.9289, ((MapView) mapScreen.findViewById(R.id.baiduMap)).getMap().getMapStatus().target.latitude, 1e-9);

        activity.findViewById(R.id.btn_call_hotline2).performClick();
        assertEquals("4000-000-000", text(dialogWith(R.id.title), R.id.textView_title));
        Intent call = confirmDialog(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-000-000", call.getDataString());

        activity.findViewById(R.id.btn_online_consult2).performClick();
        // ChatActivity is started only after an asynchronous step, hence the wait for a started
        // activity before reading its extras.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("jumpfrom", 0));
        assertNotNull(((Assistant) chat.getSerializableExtra("assiatant")).getAssistantId());
    }

    @Test
    public void noCancelWithinFourHoursAndAnIncompleteFormIsRefused() throws Exception {
        // Three hours ahead is inside the four-hour window, so cancel is drawn in the disabled
        // colour.
        confirmedBooking(login().getConsumerId(), 3);
        AppointmentActivity activity = open("succeedAppointment");
        TextView cancel = activity.findViewById(R.id.btn_pre_now);
        assertEquals(activity.getResources().getColor(R.color.disable_clickable_color), cancel.getCurrentTextColor());
        Dialog before = dialogWith(R.id.title);
        cancel.performClick();
        // The tap opens no new dialog: the latest dialog is the same one as before it.
        assertSame(before, dialogWith(R.id.title));

        activity.findViewById(R.id.tv_pre_now).performClick();
        EditText phone = activity.findViewById(R.id.et_patient_pre_phone);
        // A seven-digit phone fails the check and gives the completeness toast.
        phone.setText("1380000");
        activity.findViewById(R.id.btn_pre_confirm).performClick();
        assertEquals("请将信息填写完整：姓名，性别，正确的手机号", ShadowToast.getTextOfLatestToast());
    }
}
