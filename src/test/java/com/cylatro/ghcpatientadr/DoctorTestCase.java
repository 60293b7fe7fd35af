package com.cylatro.ghcpatientadr;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.Backend;

/** The doctor screens' tests: a logged-in user and doctors as the app receives them. */
abstract class DoctorTestCase extends AppTestCase {

    static final String PHONE = "13800000000";

    /**
     * Logs PHONE in, following the given doctors on the server.
     */
    UserInfo login(String... followed) {
        // Every access to the server's state holds the state's lock.
        synchronized (backend.state()) {
            backend.state().consumer(PHONE).getJSONArray("collectDoctors").addAll(Arrays.asList(followed));
        }
        return logIn(PHONE);
    }

    /** The doctor as the lists parse it from the server's replies. */
    DoctorMsg doctor(String id) {
        synchronized (backend.state()) {
            // A round trip through the server's JSON gives the same DoctorMsg the app parses from
            // a reply.
            return JSON.parseObject(Backend.doctorMsg(backend.state().doctor(id)).toJSONString(), DoctorMsg.class);
        }
    }

    /** The ids the server has the consumer follow. */
    String followedOnServer() {
        synchronized (backend.state()) {
            // JSON text such as ["d1"], which the tests compare as a string.
            return backend.state().consumer(PHONE).getJSONArray("collectDoctors").toJSONString();
        }
    }

    /**
     * An intent for the given screen in the test application.
     */
    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
