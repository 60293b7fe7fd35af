/*
 * Launches SplashActivity from the package's launcher intent and checks what its startup loads
 * leave in the local database. launch also asserts that the manifest's launcher activity is
 * SplashActivity. One test lets the loads reach the backend and compares the DAO contents with the
 * backend state. The other stops the backend first and checks that the splash stays up with only
 * the local data.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cylatro.ghcpatientadr.activity.SplashActivity;
import com.cylatro.ghcpatientadr.dao.DepartmentDao;
import com.cylatro.ghcpatientadr.dao.HomeDao;
import com.cylatro.ghcpatientadr.dao.HospitalDao;
import com.cylatro.ghcpatientadr.dao.MessageDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestCase {

    private SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void splashLoadsFillTheLocalDatabase() throws Exception {
        // This is called before launch, so the splash loads run with it in effect.
        refuseCleartextHttp();
        SplashActivity splash = launch();
        Application app = splash.getApplication();
        // Only messages without a consumerPhone field are expected in the local message table.
        long publicMessages = backend.state().messages.stream()
                .filter(m -> !((com.alibaba.fastjson.JSONObject) m).containsKey("consumerPhone")).count();
        // The three tables are filled independently, so the test polls until all have arrived;
        // hospitals need more than one row because the app's "all" row exists even when nothing
        // was loaded, as the failure test shows.
        idleUntil(() -> MessageDao.getInstance(app).queryMessage().size() == publicMessages
                && HomeDao.getInstance(app).queryHome().getRecommendSpecialist().size() > 0
                && HospitalDao.getInstance(app).queryAllHospital().size() > 1);
        // The app keeps its own "all" row before the server's hospitals and departments.
        assertEquals(backend.state().hospitals.size() + 1, HospitalDao.getInstance(app).queryAllHospital().size());
        assertEquals(backend.state().departments.size() + 1, DepartmentDao.getInstance(app).queryAllDepartment().size());
        assertEquals(backend.state().banners.size(), HomeDao.getInstance(app).queryHome().getHomeCycle().size());
        // At least one loaded message must count as unread for the red mark.
        assertTrue(MessageDao.getInstance(app).hasRedMessage());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void failedLoadsLeaveTheSplashRunning() throws Exception {
        backend.stop();
        SplashActivity splash = launch();
        // With the backend stopped there is no result to wait for, so the main looper is idled 25
        // times, 40 ms apart (about one second), to let the failed loads return.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(splash.isFinishing());
        // When hospitals could not be loaded, only the app's own "all" row is present.
        assertEquals(1, HospitalDao.getInstance(splash).queryAllHospital().size());
        assertTrue(MessageDao.getInstance(splash).queryMessage().isEmpty());
    }
}
