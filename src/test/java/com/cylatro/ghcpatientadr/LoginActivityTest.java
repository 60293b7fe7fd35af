/*
 * Tests the login screen against the local backend. The first test asks for a check code and
 * watches the button count down, then is refused with a wrong code and with a phone other than the
 * one the code was sent to. It then logs in with the code the server stored, which must save the
 * user's token, id and phone, store the server's patients, and broadcast the login. The second
 * test shows that an invalid phone neither starts the countdown nor logs in.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylatro.ghcpatientadr.activity.LoginActivity;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.dao.PatientDao;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AccountTestCase {

    /**
     * The code is asked for, the button counts down; a wrong code and another phone are refused;
     * the right code logs in: the user and patients are stored and the login is broadcast.
     */
    @Test
    public void logsInWithTheCheckCodeTheServerSent() throws Exception {
        String phone = "13912345678";
        synchronized (backend.state()) {
            // A patient is added on the server so the login can be checked for storing it on the
            // device.
            backend.state().consumer(phone).getJSONArray("patients").add(patient("p1", "王芳"));
        }
        LoginActivity login = start(LoginActivity.class);
        EditText phoneEdit = login.findViewById(R.id.et_phone);
        EditText codeEdit = login.findViewById(R.id.et_code);
        TextView getCode = login.findViewById(R.id.btn_getCode);

        phoneEdit.setText(phone);
        getCode.performClick();
        idleUntil(() -> getCode.getText().toString().equals("(59)s 重新获取"));
        // Seeing two successive countdown texts shows the button keeps counting down instead of
        // holding one value.
        idleUntil(() -> getCode.getText().toString().equals("(58)s 重新获取"));

        codeEdit.setText("0000");
        // The click sits inside the condition, so login is tried again on each check until the
        // latest toast is the wrong-code one.
        idleUntil(() -> {
            login.findViewById(R.id.login).performClick();
            return "验证码输入错误".equals(ShadowToast.getTextOfLatestToast());
        });
        // The real code is read from the server's state, keyed by the phone it was sent to.
        String code = backend.state().checkCodes.get(phone);
        codeEdit.setText(code);
        // The right code with a different phone is refused, because the code belongs to the first
        // phone.
        phoneEdit.setText("13900000000");
        login.findViewById(R.id.login).performClick();
        assertEquals("请获取验证码的手机号与登录手机号不一致，请重新获取验证码", ShadowToast.getTextOfLatestToast());

        phoneEdit.setText(phone);
        login.findViewById(R.id.login).performClick();
        // Finishing the screen marks a successful login. The stored user must then match the
        // server's consumer record.
        idleUntil(login::isFinishing);
        JSONObject consumer = backend.state().consumer(phone);
        UserInfo user = LoginPrefs.getCurrentUser(app);
        assertEquals(consumer.getString("token"), user.getToken());
        assertEquals(consumer.getString("consumerId"), user.getConsumerId());
        assertEquals(phone, user.getConsumerPhone());
        assertEquals("王芳", PatientDao.getInstance(app).queryAllPatients().get(0).getPatientName());
        assertTrue(broadcasts().contains(AppConstants.ACTION_LOGIN_USER));
    }

    /** An invalid phone asks for no code and cannot log in. */
    @Test
    public void refusesAnInvalidPhone() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("12345678901");
        login.findViewById(R.id.btn_getCode).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // The button keeps its initial text, so no countdown was started for the invalid phone.
        assertEquals("获取验证码", ((TextView) login.findViewById(R.id.btn_getCode)).getText().toString());
        ((EditText) login.findViewById(R.id.et_code)).setText("1234");
        login.findViewById(R.id.login).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refused login.
        assertTrue(!login.isFinishing());
    }
}
