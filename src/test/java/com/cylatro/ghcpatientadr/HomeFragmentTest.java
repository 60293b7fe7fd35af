/*
 * Tests the home tab of the main screen against the local backend. The first test lets the splash
 * cache the home page, then makes another doctor the best rated on the server, so the doctor
 * grid's first cell shows which list is bound. It also checks that the banner pager advances on a
 * timer and that banners and doctors open their screens. The second test covers a start with the
 * backend down: an error view shows, a tap on it reloads, and a later offline start shows what
 * that reload cached. Changes to backend.state() are made while holding its lock.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.activity.ActActivity;
import com.cylatro.ghcpatientadr.activity.ExpertDetialActivity;
import com.cylatro.ghcpatientadr.activity.SplashActivity;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import server.BackendServer;

public class HomeFragmentTest extends MainTestCase {

    /** The server recommends its four best rated doctors. */
    private static final int RECOMMENDED = 4;

    @Test
    public void bannersAdvanceAndOpenTheirPageAndServerDoctorsReplaceTheCachedOnes() throws Exception {
        // splash() returns only once hospitals and home banners are stored on the device, so the
        // cached home page exists before the server data changes below.
        SplashActivity splash = splash(); // the splash cached the home page
        synchronized (backend.state()) {
            // Raising d8's star to 10 after the cache was written means the server's first
            // recommended doctor differs from the cached first one.
            backend.state().doctor("d8").put("specialistStar", 10); // now the best rated
        }
        MainActivity main = next(splash, MainActivity.class).get();
        HomeFragment home = home(main);
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.gridView_main_fragment);
        // The wait ends only when the first grid cell shows the newly top-rated doctor. The later
        // click on that cell confirms it is d8.
        idleUntil(() -> grid.getChildCount() > 0 && "周文斌".equals(name(grid.getChildAt(0))));
        assertEquals(RECOMMENDED, home.doctorAdapter.getItemCount());

        ViewPager banners = (ViewPager) main.findViewById(R.id.viewPager_image);
        // The server's banner count sets both the pager's page count and the number of indicator
        // dots.
        assertEquals(backend.state().banners.size(), banners.getAdapter().getCount());
        assertEquals(backend.state().banners.size(), ((ViewGroup) main.findViewById(R.id.linearLayout_dots)).getChildCount());
        // After three seconds of looper time the pager has moved one step, from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banners.getCurrentItem());
        for (int turn = 0; turn < 4; turn++) { // round again: pages leave and come back
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // Four more turns from page 1 land on page 2 rather than page 5, so the advance goes round
        // past the last page.
        assertEquals(2, banners.getCurrentItem());
        // The banner adapter holds one fragment per page. Clicking the image of page 2 must start
        // ActActivity with that banner's topicUrl under "loadURL".
        home.bannerAdapter.getItem(2).getView().findViewById(R.id.imageView_activity).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ActActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.state().banners.getJSONObject(2).getString("topicUrl"), page.getStringExtra("loadURL"));

        // The doctor is passed to the detail screen serialized under "doctor".
        grid.getChildAt(0).findViewById(R.id.linear_doctor_detail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ExpertDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d8", ((DoctorMsg) detail.getSerializableExtra("doctor")).getSpecialistId());
    }

    @Test
    public void offlineHomeShowsTheErrorViewThatReloadsOrElseTheCache() throws Exception {
        // The backend stops before anything in this test has cached the home page, so the main
        // screen has no data to show.
        backend.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = main.findViewById(R.id.linear_error);
        View content = main.findViewById(R.id.linear_cnt);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        // A fresh server is started and set as the proxy so the app's requests reach it again. The
        // tap on the error view is what triggers the reload.
        backend = BackendServer.start();
        backend.useAsProxy();
        error.performClick();
        idleUntil(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(RECOMMENDED, home(main).doctorAdapter.getItemCount());
        assertEquals(backend.state().banners.size(), home(main).bannerAdapter.getCount());

        backend.stop(); // the next start shows what the last one cached
        // The error view stays hidden and the counts still match the server's state, although the
        // server is stopped. These values can only come from what the reload stored.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.linear_error).getVisibility());
        assertEquals(RECOMMENDED, home(offline).doctorAdapter.getItemCount());
        assertEquals(backend.state().banners.size(), home(offline).bannerAdapter.getCount());
    }

    /**
     * The home fragment is looked up by the "home" tag it is added under.
     */
    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
    }

    private static String name(View doctor) {
        return ((TextView) doctor.findViewById(R.id.tv_doctor_name)).getText().toString();
    }
}
