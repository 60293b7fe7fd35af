package com.cylatro.ghcpatientadr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.cylatro.ghcpatientadr.activity.SplashActivity;
import com.cylatro.ghcpatientadr.dao.HomeDao;
import com.cylatro.ghcpatientadr.dao.HospitalDao;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Helpers of the main screen's tests: start the app as a user does, log in, follow started screens. */
abstract class MainTestCase extends AppTestCase {

    protected final Application app = RuntimeEnvironment.getApplication();

    /**
     * Static state outlives a test in the same JVM. The message timer singleton and
     * MainActivity.exitPending are reset here so one test's timer or pending exit does not reach
     * the next.
     */
    @After
    public void stopAppTimers() {
        MessageTimer.getSingleMsgTimer().stopMsgTimer();
        MainActivity.exitPending = false;
    }

    /** Launches the app (not its first run), lets the splash load its data, and opens the main screen it starts. */
    protected MainActivity startApp() throws Exception {
        return next(splash(), MainActivity.class).get();
    }

    /** The splash screen of a launch that is not the first run, once it has loaded its data and started the next screen. */
    protected SplashActivity splash() throws Exception {
        // Set before the splash is built, so this launch counts as not the first run.
        LoginPrefs.setNotFirstRun(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // More than one hospital is needed because the app's own "all" row is there before any
        // server data. At least one banner must be stored too.
        idleUntil(() -> HospitalDao.getInstance(app).queryAllHospital().size() > 1
                && !HomeDao.getInstance(app).queryHome().getHomeCycle().isEmpty());
        // Two more seconds of main-looper time let the splash start the next screen, which next()
        // then picks up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /** The class the next started intent of from names. */
    protected static String nextStarted(Activity from) {
        // Robolectric removes the intent it returns, so each call sees the following one. This
        // throws if nothing was started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
