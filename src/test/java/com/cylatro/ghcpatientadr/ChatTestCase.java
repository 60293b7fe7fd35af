package com.cylatro.ghcpatientadr;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the chat's tests: log in, follow a started screen, keep pollers of other tests out. */
abstract class ChatTestCase extends AppTestCase {

    /**
     * The phone number every chat test logs in with.
     */
    protected static final String PHONE = "13800000001";
    /**
     * The Robolectric application, passed to the DAOs.
     */
    protected final Context app = RuntimeEnvironment.getApplication();

    /** Pollers share the timer's flag: stop those of earlier tests, and this test's own. */
    @Before
    @After
    public void stopPolling() {
        MessageTimer.getSingleMsgTimer().stopMsgTimer();
    }
}
