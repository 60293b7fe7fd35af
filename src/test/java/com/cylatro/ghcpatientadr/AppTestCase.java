package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Runs each test against a fresh backend stand-in, with the app's singletons cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Names are relative to com.cylatro.ghcpatientadr. A class that is moved or renamed makes
     * Class.forName throw in every test.
     */
    private static final String[] SINGLETON_HOLDERS = {"helper.DBHelper", "dao.ChatDAO", "dao.ChatMessageDao",
            "dao.DepartmentDao", "dao.DoctorDao", "dao.FollowDoctorDao", "dao.HealthFileDAO", "dao.HomeDao",
            "dao.HospitalDao", "dao.HospitalDepartmentDao", "dao.MessageDao", "dao.PatientDao", "dao.StoreDAO"};

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        for (String name : SINGLETON_HOLDERS) {
            for (Field field : Class.forName("com.cylatro.ghcpatientadr." + name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Finals cannot be set this way and primitives cannot take null, so only static
                // reference fields are cleared.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    // Cleared so that database helpers and DAOs are rebuilt on this test's
                    // Application, not one left from an earlier test.
                    field.set(null, null);
                }
            }
        }
        PatientApplication.currentUser = null;
        // Started after the singletons are cleared, so nothing left from an earlier test holds the
        // previous server.
        backend = BackendServer.start();
        backend.useAsProxy();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Logs the consumer with this phone in as the login screen does: the stand-in gives it a new
     * token, and the user is stored on the device the way LoginSuccessCallback stores it.
     */
    protected UserInfo logIn(String phone) {
        JSONObject consumer;
        synchronized (backend.state()) {
            consumer = backend.state().consumer(phone);
            // A new token on each login, so a token held by an earlier session is no longer the
            // current one.
            backend.state().newToken(consumer);
        }
        // A JSON round trip copies the consumer into a UserInfo; fields it has no member for are
        // dropped.
        UserInfo user = JSON.parseObject(consumer.toJSONString(), UserInfo.class);
        LoginPrefs.saveLoginUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Lets no cleartext http request reach the backend stand-in: only https gets through. */
    protected static void refuseCleartextHttp() {
        // Port 1 has no listener, so requests sent through the http proxy fail to connect. Nothing
        // in stopBackend resets this property.
        System.setProperty("http.proxyPort", "1");
    }

    /** The screen from started, which must be of this type, set up from the intent that started it. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with both class names when another screen started, and throws NullPointerException
        // when none did.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs the main looper until done holds, while the app's requests go on in the background. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // A 20 s deadline in nanoseconds, which clock changes do not affect.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the main-thread callbacks that background requests posted; the sleep gives
            // those threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
