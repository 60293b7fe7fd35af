package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the chat's tests: log in, follow a started screen, keep pollers of other tests out. */
abstract class ChatTestCase extends AppTestCase {

    protected static final String PHONE = "13800000001";
    protected final Context app = RuntimeEnvironment.getApplication();

    /** Pollers share the timer's flag: stop those of earlier tests, and this test's own. */
    @Before
    @After
    public void stopPolling() {
        MessageTimer.getSingleMsgTimer().stopMsgTimer();
    }

    /** The screen from started, which must be of this type, set up from the intent that started it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
