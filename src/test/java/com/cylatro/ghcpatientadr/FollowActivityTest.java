/*
 * Tests FollowActivity, the list of followed doctors, against the test backend. The tests cover
 * paging through sixteen follows, unfollowing and following again from the list, the empty view,
 * the offline copy kept on the device, the end of a stale login and the retry view after a failed
 * load. Each test first logs in through login(), passing the ids the server should hold as
 * followed, and then opens the screen as open() builds it. The loading dialog is expected to be
 * closed once any final view is shown.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylatro.ghcpatientadr.activity.FollowActivity;
import com.cylatro.ghcpatientadr.dao.FollowDoctorDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FollowActivityTest extends DoctorTestCase {

    /** Sixteen follows come in three pages, each received once while scrolling on. */
    @Test
    public void followedDoctorsArePaged() throws Exception {
        // Doctors missing on the backend are cloned from d1 with a new id and name, so d1 to d16
        // all exist, and existing ones are left as they are.
        String[] ids = new String[16];
        synchronized (backend.state()) {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = "d" + (i + 1);
                if (backend.state().doctor(ids[i]) == null) {
                    JSONObject doctor = (JSONObject) backend.state().doctor("d1").clone();
                    doctor.put("specialistId", ids[i]);
                    doctor.put("specialistName", "医生" + (i + 1));
                    backend.state().doctors.add(doctor);
                }
            }
        }
        login(ids);
        FollowActivity follows = open();
        RecyclerView list = follows.findViewById(R.id.recyclerView_follow);
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals("取消关注", button(list, 0).getText().toString());
        // Each poll scrolls in many small steps, so page requests can overlap with scroll events,
        // and the wait ends when the last row is the sixteenth doctor.
        idleUntil(() -> {
            for (int step = 0; step < 50; step++) {
                list.scrollBy(0, 20); // a fling's many small scroll events, while a page may be loading
            }
            return name(list, list.getChildCount() - 1).equals("医生16");
        });
        // Exactly sixteen rows in FollowDoctorDao means each page was stored once, with no
        // duplicates from repeated loads.
        assertEquals(16, FollowDoctorDao.getInstance(RuntimeEnvironment.getApplication()).queryAllFollow().size());
    }

    @Test
    public void unfollowAndFollowAgainInTheList() throws Exception {
        login("d3");
        RecyclerView list = open().findViewById(R.id.recyclerView_follow);
        idleUntil(() -> list.getChildCount() == 1);
        button(list, 0).performClick();
        // Unfollowing keeps the row and shows a follow-again label instead of removing it.
        idleUntil(() -> "继续关注".equals(button(list, 0).getText().toString()));
        assertEquals("[]", followedOnServer());
        button(list, 0).performClick();
        idleUntil(() -> "取消关注".equals(button(list, 0).getText().toString()));
        assertEquals("[\"d3\"]", followedOnServer());
        // The in-memory user's follow list is updated along with the server's.
        assertEquals("[d3]", PatientApplication.getCurrentUser().getCollectDoctors().toString());
    }

    @Test
    public void noFollowsShowTheEmptyView() throws Exception {
        // With no ids given, the consumer follows nobody.
        login();
        FollowActivity follows = open();
        idleUntil(() -> follows.findViewById(R.id.linear_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, follows.findViewById(R.id.recyclerView_follow).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineShowsTheFollowsKeptOnTheDevice() throws Exception {
        login("d2");
        RecyclerView online = open().findViewById(R.id.recyclerView_follow);
        idleUntil(() -> online.getChildCount() == 1);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the second screen opened must read its list from the device.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FollowActivity offline = open();
        RecyclerView list = offline.findViewById(R.id.recyclerView_follow);
        idleUntil(() -> list.getChildCount() == 1);
        // The offline row is doctor d2, as stored by the online load.
        assertEquals("李静", name(list, 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void staleLoginIsEnded() throws Exception {
        login("d1");
        synchronized (backend.state()) {
            // Issuing a new token on the server makes the app's token stale, so opening the screen
            // must log the user out and show the expired toast.
            backend.state().newToken(backend.state().consumer(PHONE));
        }
        open();
        idleUntil(() -> PatientApplication.getCurrentUser() == null);
        assertEquals("帐号已过期，请重新登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoadShowsTheRetryImage() throws Exception {
        login("d1");
        // The server is stopped after login, so only the list load fails.
        backend.stop();
        FollowActivity follows = open();
        idleUntil(() -> follows.findViewById(R.id.load_err).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, follows.findViewById(R.id.ptrFrameLayout).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The follow list as MineFragment's follows row opens it. */
    private static FollowActivity open() {
        return Robolectric.buildActivity(FollowActivity.class, intent(FollowActivity.class)).setup().get();
    }

    private static TextView button(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.textView_cancel_follow);
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_doctor_name)).getText().toString();
    }
}
