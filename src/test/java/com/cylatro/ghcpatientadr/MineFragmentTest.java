/*
 * Tests the "mine" tab's rows and header. Logged out, the header shows its login prompt, and the
 * first NEED_USER rows start the login screen while the rest open their own screens. After a login
 * and its broadcast, the header shows the server's consumer name and every row opens its own
 * screen. A rename updates the header, and a logout restores the prompt.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.activity.AppointActivity;
import com.cylatro.ghcpatientadr.activity.AppointmentActivity;
import com.cylatro.ghcpatientadr.activity.ChanageNameActivity;
import com.cylatro.ghcpatientadr.activity.FollowActivity;
import com.cylatro.ghcpatientadr.activity.HealthFileActivity;
import com.cylatro.ghcpatientadr.activity.LoginActivity;
import com.cylatro.ghcpatientadr.activity.MyMessageActivity;
import com.cylatro.ghcpatientadr.activity.SettingActivity;
import com.cylatro.ghcpatientadr.activity.ShareSinaEditAticity;
import com.cylatro.ghcpatientadr.activity.UserMsgActivity;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineFragmentTest extends MainTestCase {

    /**
     * ROWS and SCREENS are parallel arrays: row i opens SCREENS[i]. The first NEED_USER rows are
     * the ones that need a user.
     */
    private static final int[] ROWS = {R.id.rl_mine_user, R.id.rl_mine_follow, R.id.rl_mine_appoint,
            R.id.rl_mine_appointment, R.id.rl_mine_health, R.id.rl_mine_message, R.id.rl_mine_share,
            R.id.rl_mine_setting};
    private static final Class<?>[] SCREENS = {UserMsgActivity.class, FollowActivity.class, AppointActivity.class,
            AppointmentActivity.class, HealthFileActivity.class, MyMessageActivity.class, ShareSinaEditAticity.class,
            SettingActivity.class};
    /** The rows whose screen needs a user. */
    private static final int NEED_USER = 4;

    @Test
    public void rowsOpenTheirScreensAfterLoginWhereNeededAndTheHeaderFollowsTheUser() throws Exception {
        // No splash or login has run, so the user is logged out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioButton_my).performClick();
        // Running the pending transaction builds the "mine" fragment's views before they are
        // looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        TextView name = (TextView) main.findViewById(R.id.tv_mine_name);
        assertEquals("点击登录", name.getText().toString());
        for (int row = 0; row < ROWS.length; row++) {
            main.findViewById(ROWS[row]).performClick();
            // Logged out, rows 0 to 3 start LoginActivity; rows 4 to 7 open their own screen.
            Class<?> expected = row < NEED_USER ? LoginActivity.class : SCREENS[row];
            assertEquals(expected.getName(), nextStarted(main));
        }

        synchronized (backend.state()) {
            // The name is set on the server before login so the header can be checked for showing
            // it.
            backend.state().consumer("13800000001").put("consumerName", "李明");
        }
        logIn("13800000001");
        // The login broadcast is what refreshes the header. The idle delivers it.
        BroadcastUtils.sendLoginUser(app);
        idle();
        assertEquals("李明", name.getText().toString());
        for (int row = 0; row < ROWS.length; row++) {
            main.findViewById(ROWS[row]).performClick();
            assertEquals(SCREENS[row].getName(), nextStarted(main));
        }

        ChanageNameActivity rename = Robolectric.buildActivity(ChanageNameActivity.class,
                new android.content.Intent(app, ChanageNameActivity.class).putExtra("userName", "李明")).setup().get();
        ((EditText) rename.findViewById(R.id.editText)).setText("李小明");
        // Confirming the new name must reach the header of the still-open main screen.
        rename.findViewById(R.id.imageView_right).performClick();
        idleUntil(() -> "李小明".equals(name.getText().toString()));

        UiHelper.logout(main);
        idle();
        assertEquals("点击登录", name.getText().toString());
    }
}
