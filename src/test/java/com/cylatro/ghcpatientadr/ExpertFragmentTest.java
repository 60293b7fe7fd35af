/*
 * Drives the expert tab of MainActivity against the test backend. One test covers paging,
 * pull-to-refresh, the hospital and department filters, the switch between card layouts and
 * following from a card. The other covers a failed first load and an offline refresh. Progress is
 * awaited with run(), which steps the main looper one task at a time while advancing the clock,
 * because the refresh header's animation keeps reposting itself. The list's content is compared by
 * specialist id through showsUntil, on bigAdapter or smallAdapter depending on the layout in use.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.activity.LoginActivity;
import com.cylatro.ghcpatientadr.adapter.ExpertAdapter;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.srain.cube.views.ptr.PtrFrameLayout;
import server.BackendServer;

public class ExpertFragmentTest extends MainTestCase {

    @Test
    public void expertListPagesRefreshesFiltersSwitchesAndFollows() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.radioButton_expert).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        ExpertFragment expert = (ExpertFragment) main.getSupportFragmentManager().findFragmentByTag("expert");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.data_layout);
        PtrFrameLayout refresh = (PtrFrameLayout) main.findViewById(R.id.ptrFrameLayout);
        // The first page holds five doctors.
        showsUntil(expert.bigAdapter, "d1", "d2", "d3", "d4", "d5"); // the first page, on the automatic refresh

        list.scrollBy(0, 10000); // the end of the list loads the next page
        // The second page appends d6 to d8, which makes eight doctors in all.
        showsUntil(expert.bigAdapter, "d1", "d2", "d3", "d4", "d5", "d6", "d7", "d8");
        refresh(refresh);
        // A refresh replaces the loaded pages with the first page again instead of adding to them.
        showsUntil(expert.bigAdapter, "d1", "d2", "d3", "d4", "d5");

        main.findViewById(R.id.tv_selecthospital).performClick();
        pick(2); // 仁济中心医院, after the "all hospitals" row
        // The hospital filter narrows the list to d4, d5 and d6.
        showsUntil(expert.bigAdapter, "d4", "d5", "d6");
        assertEquals("仁济中心医院", text(main, R.id.tv_selecthospital));
        main.findViewById(R.id.tv_selectdepartment).performClick();
        pick(3); // 骨科
        // Choosing a department resets the hospital filter to all hospitals and lists that
        // department's doctors across hospitals, here d3 and d6.
        showsUntil(expert.bigAdapter, "d3", "d6");
        assertEquals("全部医院", text(main, R.id.tv_selecthospital));

        main.findViewById(R.id.tv_selectlarge).performClick();
        // The layout switch keeps the filtered doctors and moves them into smallAdapter.
        showsUntil(expert.smallAdapter, "d3", "d6");
        run(() -> list.getChildCount() > 0);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) list.getChildAt(0)).getOrientation()); // the large card

        list.getChildAt(0).findViewById(R.id.imageView_collect).performClick();
        // A follow click while logged out opens login instead of following.
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        UserInfo user = logIn("13800000001");
        BroadcastUtils.sendLoginUser(app); // as the login screen does: the cards are bound again with the user
        // First wait for the layout request that the broadcast causes, then wait for it to finish,
        // so the card read next has been bound again.
        run(list::isLayoutRequested);
        run(() -> !list.isLayoutRequested());
        TextView follow = (TextView) list.getChildAt(0).findViewById(R.id.textView_collect);
        list.getChildAt(0).findViewById(R.id.imageView_collect).performClick();
        // The label changes at once on click, while the user's follow list and the server catch up
        // afterwards.
        assertEquals("已关注", follow.getText().toString());
        run(() -> PatientApplication.getCurrentUser().getCollectDoctors().contains("d3"));
        // The server holds only d3, the first card under the filter.
        assertEquals(Arrays.asList("d3"), follows(user));
        list.getChildAt(0).findViewById(R.id.imageView_collect).performClick();
        assertEquals("未关注", follow.getText().toString());
        run(() -> PatientApplication.getCurrentUser().getCollectDoctors().isEmpty());
        assertTrue(follows(user).isEmpty());
        list.getChildAt(0).findViewById(R.id.imageView_collect).performClick();
        run(() -> PatientApplication.getCurrentUser().getCollectDoctors().contains("d3"));
        // The third click leaves d3 followed, so logout has a followed card that it must bind
        // again as not followed.
        UiHelper.logout(main); // the cards are bound again without the user
        run(() -> "未关注".equals(((TextView) list.getChildAt(0).findViewById(R.id.textView_collect)).getText().toString()));
    }

    @Test
    public void failedLoadShowsTheReloadViewAndOfflineRefreshShowsTheCache() throws Exception {
        // The backend is stopped before the activity is built, so the first load fails.
        backend.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioButton_expert).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        ExpertFragment expert = (ExpertFragment) main.getSupportFragmentManager().findFragmentByTag("expert");
        PtrFrameLayout refresh = (PtrFrameLayout) main.findViewById(R.id.ptrFrameLayout);
        View reload = main.findViewById(R.id.linear_expert);
        run(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, refresh.getVisibility());

        // The new server instance must be set as the proxy again before the reload can reach it.
        backend = BackendServer.start();
        backend.useAsProxy();
        reload.performClick();
        showsUntil(expert.bigAdapter, "d1", "d2", "d3", "d4", "d5");
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the refresh must serve stored data instead of loading.
        shadowOf(network).setActiveNetworkInfo(null);
        refresh(refresh);
        run(() -> !refresh.isRefreshing());
        showsUntil(expert.bigAdapter, "d1", "d2", "d3", "d4", "d5"); // what the last load stored
    }

    private static void refresh(PtrFrameLayout refresh) throws InterruptedException {
        // Each refresh starts from a settled header, so consecutive refreshes in one test do not
        // overlap.
        run(() -> !refresh.isRefreshing() && refresh.getContentView().getTop() == 0); // the last one's header closed
        refresh.autoRefresh();
    }

    /**
     * Runs the main looper task by task until done holds, the clock going on meanwhile: the pull-to-refresh
     * header animates by reposting itself at once until its time is up, which idle() would never reach.
     */
    private static void run(BooleanSupplier done) throws InterruptedException {
        // The wait is limited to 20 seconds of wall-clock time.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // When nothing is queued, sleeping lets background loads post their results, and
            // otherwise exactly one task runs.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // Advancing the clock 1 ms per pass makes delayed tasks, such as the header's
            // animation frames, come due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    private void pick(int row) {
        // The latest popup is the one the filter label just opened, and rows are counted in its
        // first child, so a row index includes any leading rows.
        ViewGroup popup = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup.getChildAt(0)).getChildAt(row).performClick();
    }

    private List<Object> follows(UserInfo user) {
        synchronized (backend.state()) {
            // The array is copied under the lock so it can be read after the lock is released.
            return new ArrayList<>(backend.state().consumer(user.getConsumerPhone()).getJSONArray("collectDoctors"));
        }
    }

    private static void showsUntil(ExpertAdapter adapter, String... ids) throws InterruptedException {
        run(() -> {
            List<String> shown = new ArrayList<>();
            // Ids are compared in order, so both the content and the order must match, and the
            // adapter is read again on every pass.
            for (DoctorMsg doctor : adapter.getAllData()) {
                shown.add(doctor.getSpecialistId());
            }
            return shown.equals(Arrays.asList(ids));
        });
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
