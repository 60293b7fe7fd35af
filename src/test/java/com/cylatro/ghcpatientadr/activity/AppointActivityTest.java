/*
 * Exercises the appointment list screen against the backend's in-memory state. Bookings are placed
 * at chosen months before the screen opens. The tests then check month headers on pages of five
 * rows, expanding confirmed rows, paging on scroll, pull-to-refresh, and the booking form reached
 * from the empty list with its validation and refusals. Loading is asynchronous, so each step
 * waits with idleUntil or idleFramesUntil before asserting. The helpers use the backend's own
 * clock, so seeded times and the months computed here agree.
 */
package com.cylatro.ghcpatientadr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylatro.ghcpatientadr.AppointTestCase;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

public class AppointActivityTest extends AppointTestCase {

    /** MineFragment's "my appointments" row starts the screen without extras. */
    private static AppointActivity open() {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(AppointActivity.class).setup().get();
    }

    /** The stand-in's time, months back (it keeps its own clock, not the device's). */
    private Calendar monthsAgo(int months) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(backend.state().uniqueTime());
        // Calendar.add clamps the day: one month back from March 31 gives the last day of
        // February, which is still inside the intended month.
        time.add(Calendar.MONTH, -months);
        return time;
    }

    /**
     * A booking made monthsAgo months ago; each one a second earlier than the one before, so the
     * order holds while the clock goes on.
     */
    private void bookMonthsAgo(String consumerId, int monthsAgo) {
        // With three bookings already stored, the new one is 3000 ms before the month mark. Later
        // calls therefore yield older times, and newest-first order matches creation order.
        addBooking(consumerId, monthsAgo(monthsAgo).getTimeInMillis() - backend.state().appointments.size() * 1000L);
    }

    private String month(int monthsAgo) {
        // The month is unpadded (M, not MM) and the year has four digits, matching the header text
        // the list shows for that month.
        return new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(monthsAgo(monthsAgo).getTime());
    }

    /** The month header the list's row at position shows, or null. */
    private static String header(AppointActivity activity, int position) {
        // A fresh holder is created and bound for the position, so headers can be read for rows
        // that are not currently laid out on screen.
        RecyclerView.ViewHolder holder = activity.adapter.onCreateViewHolder(activity.recyclerView,
                activity.adapter.getItemViewType(position));
        activity.adapter.onBindViewHolder(holder, position);
        // The list test expects a header only on the first row of each month; for other rows the
        // sort bar is hidden and null is returned.
        boolean shown = holder.itemView.findViewById(R.id.relative_sort).getVisibility() == View.VISIBLE;
        return shown ? ((TextView) holder.itemView.findViewById(R.id.tv_sort)).getText().toString() : null;
    }

    /**
     * Like idleUntil, with the clock moved on 16 ms a task as frames would: the refresh header's
     * animation, which posts itself until its time is up, comes to an end.
     */
    private static void idleFramesUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // At most 2000 rounds run. When the main looper is idle the loop sleeps 10 ms so
        // background work can post its results; otherwise it runs exactly one task.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
            // The clock moves 16 ms every round, idle or not, so time-based animations advance
            // even when nothing is queued; 2000 rounds cover 32 s of simulated time.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        // Fails the test if the condition never held within those rounds.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listsBookingsByMonthAPageAtATimeAndRefreshes() throws Exception {
        String consumerId = login().getConsumerId();
        refuseCleartextHttp();
        // There are twelve bookings: one this month (then confirmed), two a month back and nine
        // two months back. The first page of five therefore holds 1 + 2 + 2 rows, giving headers
        // at positions 0, 1 and 3, while position 2 shares the month above it.
        bookMonthsAgo(consumerId, 0);
        confirm(lastBooking(), "s1", System.currentTimeMillis());
        bookMonthsAgo(consumerId, 1);
        bookMonthsAgo(consumerId, 1);
        for (int i = 0; i < 9; i++) {
            bookMonthsAgo(consumerId, 2);
        }
        AppointActivity activity = open();
        idleUntil(() -> activity.adapter.getItemCount() == 5);
        assertEquals(month(0), header(activity, 0));
        assertEquals(month(1), header(activity, 1));
        assertNull(header(activity, 2));
        assertEquals(month(2), header(activity, 3));

        // A confirmed booking opens to its station and time; its map shows the station.
        View confirmed = activity.recyclerView.getChildAt(0);
        confirmed.performClick();
        assertEquals(View.VISIBLE, confirmed.findViewById(R.id.relative).getVisibility());
        // The map icon starts BaiduMapActivity, and building that activity from the started intent
        // shows which station the booking carried.
        confirmed.findViewById(R.id.imageMap).performClick();
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("康途东城服务站", text(map, R.id.tv_station_name));
        // A second click on the same row closes the panel again.
        confirmed.performClick();
        assertEquals(View.GONE, confirmed.findViewById(R.id.relative).getVisibility());

        // Scrolling on near the end asks for the next page once, however often it moves meanwhile.
        RecyclerView list = activity.recyclerView;
        // Both scrolls reach the end before the second page answers, yet only one request may
        // follow.
        list.scrollBy(0, list.getHeight());
        list.scrollBy(0, list.getHeight());
        idleUntil(() -> activity.adapter.getItemCount() >= 10);
        // A duplicate request would add rows past 10. The pause and a final idle let any such late
        // answer land before the exact count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, activity.adapter.getItemCount());
        // Submitted bookings keep their details closed, in whichever row view they are shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicking every visible child covers rows rebound after scrolling, including views
            // that earlier showed an opened row.
            list.getChildAt(i).performClick();
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.relative).getVisibility());
        }

        // Pulling down starts again from the first page, which now holds a new booking.
        bookMonthsAgo(consumerId, 0);
        // The refresh is triggered only after the first load's pull header has fully closed and
        // the content is back at top 0, so it starts from a settled state.
        idleFramesUntil(() -> !activity.refreshLayout.isRefreshing()
                && activity.refreshLayout.getContentView().getTop() == 0); // the first load's header closed
        activity.refreshLayout.autoRefresh();
        // The count returns to 5 because a refresh replaces the loaded pages with the first page
        // alone.
        idleFramesUntil(() -> activity.adapter.getItemCount() == 5 && !activity.refreshLayout.isRefreshing());
        assertNull(header(activity, 1));
        assertEquals(month(1), header(activity, 2));
    }

    @Test
    public void anExpertBookingOpensOnlyOnceConfirmedInWhicheverRowViewItIsShown() throws Exception {
        String consumerId = login().getConsumerId();
        // These are ten bookings this month for doctor d1. appointments.get(0) was added first and
        // so has the newest time, which puts it in row 0 once confirmed.
        for (int i = 0; i < 10; i++) {
            bookMonthsAgo(consumerId, 0);
            lastBooking().put("doctorId", "d1");
        }
        confirm(backend.state().appointments.get(0), "s1", System.currentTimeMillis());
        AppointActivity activity = open();
        idleUntil(() -> activity.adapter.getItemCount() == 5);
        RecyclerView list = activity.recyclerView;
        View confirmed = list.getChildAt(0);
        confirmed.performClick();
        assertEquals(View.VISIBLE, confirmed.findViewById(R.id.relative).getVisibility());
        confirmed.performClick();
        assertEquals(View.GONE, confirmed.findViewById(R.id.relative).getVisibility());

        // The first scroll fetches the second page. The second scroll moves rows so that earlier
        // views are rebound to unconfirmed bookings.
        list.scrollBy(0, list.getHeight());
        idleUntil(() -> activity.adapter.getItemCount() == 10);
        list.scrollBy(0, list.getHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.relative).getVisibility());
        }
    }

    @Test
    public void booksFromTheEmptyListAndCallsTheHotline() throws Exception {
        login();
        AppointActivity activity = open();
        // With no bookings the list shows its empty layout, which holds the hotline and book-now
        // links.
        idleUntil(() -> activity.noMakeLayout.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.textView_hotline).performClick();
        // The hotline first asks for confirmation; the intent returned after confirming is a
        // direct call to the hotline number.
        Intent call = confirmDialog(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-000-000", call.getDataString());

        activity.findViewById(R.id.textView_pre_now).performClick();
        // The form opens prefilled with the logged-in user's name and phone, with the first sex
        // option checked.
        assertEquals(View.VISIBLE, activity.preNowLayout.getVisibility());
        assertEquals("李明", text(activity, R.id.et_patient_pre_name));
        assertEquals(PHONE, text(activity, R.id.et_patient_pre_phone));
        RadioButton man = activity.findViewById(R.id.radioButton_sex_man);
        assertTrue(man.isChecked());
        ((RadioGroup) man.getParent()).getChildAt(1).performClick();
        activity.findViewById(R.id.btn_pre_confirm).performClick();
        idleUntil(() -> activity.adapter.getItemCount() == 1);
        JSONObject booking = lastBooking();
        assertEquals("李明", booking.getString("appointmentName"));
        assertEquals("1", booking.getString("appointmentSex"));
        assertEquals(PHONE, booking.getString("appointmentPhone"));

        // The confirmation counts down, then closes with the form.
        Dialog confirmation = dialogWith(R.id.textView_msg);
        assertTrue(confirmation.isShowing());
        idleUntil(() -> !confirmation.isShowing());
        assertEquals(View.GONE, activity.preNowLayout.getVisibility());

        // The next booking is for the user again.
        activity.findViewById(R.id.textView_pre_now).performClick();
        assertEquals(View.VISIBLE, activity.preNowLayout.getVisibility());
        // Submitting without touching the form shows that reopening restored the default option
        // instead of keeping the earlier choice.
        activity.findViewById(R.id.btn_pre_confirm).performClick();
        idleUntil(() -> activity.adapter.getItemCount() == 2);
        assertEquals("0", lastBooking().getString("appointmentSex"));
    }

    @Test
    public void refusesAnIncompleteFormAFourthBookingADayAndAStaleLogin() throws Exception {
        String consumerId = login().getConsumerId();
        AppointActivity activity = open();
        idleUntil(() -> activity.noMakeLayout.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.textView_pre_now).performClick();
        EditText name = activity.findViewById(R.id.et_patient_pre_name);
        EditText phone = activity.findViewById(R.id.et_patient_pre_phone);
        // Two bad forms, one with an empty name and one with a phone number the check rejects,
        // each give the same completeness toast and send nothing.
        for (String[] form : new String[][] {{"", PHONE}, {"李明", "12800000000"}}) {
            name.setText(form[0]);
            phone.setText(form[1]);
            activity.findViewById(R.id.btn_pre_confirm).performClick();
            assertEquals("请将信息填写完整：姓名，性别，正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        phone.setText(PHONE);

        // Three bookings today reach the daily limit. The fourth submission gets the
        // repeated-submission dialog, and the stored count stays at 3.
        for (int i = 0; i < 3; i++) {
            bookMonthsAgo(consumerId, 0);
        }
        activity.findViewById(R.id.btn_pre_confirm).performClick();
        idleUntil(() -> dialogWith(R.id.textView_msg) != null);
        assertEquals("已多次提交申请", text(dialogWith(R.id.textView_msg), R.id.textView_title));
        // The list is read while holding the state object's monitor, matching the other locked
        // accesses to it.
        synchronized (backend.state()) {
            assertEquals(3, backend.state().appointments.size());
        }

        // A login elsewhere ends this one: the next booking logs the user out.
        login();
        activity.findViewById(R.id.btn_pre_confirm).performClick();
        // isFinishing signals that the logout closed the screen, and the current user is cleared
        // with it.
        idleUntil(activity::isFinishing);
        assertNull(PatientApplication.getCurrentUser());
    }
}
