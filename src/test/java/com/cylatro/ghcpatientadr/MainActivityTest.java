package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.activity.MyMessageActivity;
import com.cylatro.ghcpatientadr.bean.ChatConversation;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.dao.ChatDAO;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Tab switching, back-to-exit, the unread badge and the message dot.
 */
public class MainActivityTest extends MainTestCase {

    /**
     * TAGS[i] is the fragment tag of the tab TABS[i].
     */
    private static final String[] TAGS = {"home", "expert", "consult", "store", "my"};
    private static final int[] TABS = {R.id.radioButton_home, R.id.radioButton_expert, R.id.radioButton_consult,
            R.id.radioButton_store, R.id.radioButton_my};

    @Test
    public void eachTabIsCreatedOnceThenShownAndBackTwiceExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment[] created = new Fragment[TABS.length];
        // The second round checks that every tab reuses the fragment made in the first, and that
        // only the selected one is not hidden.
        for (int round = 0; round < 2; round++) {
            for (int tab = 0; tab < TABS.length; tab++) {
                main.findViewById(TABS[tab]).performClick();
                idle();
                if (round == 0) {
                    created[tab] = fragments.findFragmentByTag(TAGS[tab]);
                    assertNotNull(created[tab]);
                }
                for (int other = 0; other < TABS.length; other++) {
                    Fragment fragment = fragments.findFragmentByTag(TAGS[other]);
                    assertSame(created[other], fragment);
                    // In round 0, tabs not yet clicked have no fragment.
                    if (fragment != null) {
                        assertEquals(other != tab, fragment.isHidden());
                    }
                }
            }
        }

        pressBack(main);
        // Real time past the 2 s window, so the next press counts as a first press again; the
        // third press falls inside the window and exits.
        Thread.sleep(2200); // the first press is forgotten after 2 s
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void unreadBadgeCountsNewChatMessagesAndMessageDotShowsUnreadSystemMessages() throws Exception {
        MainActivity main = startApp();
        View dot = main.findViewById(R.id.image_message);
        TextView badge = (TextView) main.findViewById(R.id.tv_global_no_read_count);
        assertEquals(View.VISIBLE, dot.getVisibility()); // the splash loaded unread system messages
        assertEquals(View.INVISIBLE, badge.getVisibility());

        main.findViewById(R.id.radioButton_consult).performClick();
        main.findViewById(R.id.radioButton_home).performClick();
        idle();
        UserInfo user = logIn("13800000001");
        // 98 unread plus the one reply below makes 99, which the badge shows as "99+".
        ChatDAO.getInstance(app).addConversation(user.getConsumerId(), new ChatConversation("as1", "王护士", null, "医助", 98));
        backend.addAssistantReply("13800000001", "as1", "您好");
        BroadcastUtils.sendLoginUser(app);
        idleUntil(() -> "99+".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(99, ChatDAO.getInstance(app).queryConByAssisId(user.getConsumerId(), "as1").getNoReadMsgCount());

        main.findViewById(R.id.radioButton_my).performClick();
        idle();
        main.findViewById(R.id.rl_mine_message).performClick();
        ActivityController<MyMessageActivity> messages = next(main, MyMessageActivity.class);
        ListView list = (ListView) messages.get().findViewById(R.id.lv_my_message_list);
        // Three unread messages; clicking each marks it read, and pausing the list lets the dot
        // update.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
        }
        messages.pause();
        idleUntil(() -> dot.getVisibility() == View.GONE);
    }

    /** The dot counts the rows 我的消息 shows: after logout, the user's own unread messages no longer keep it on. */
    @Test
    public void messageDotCountsWhatTheMessageListShowsAfterLogout() throws Exception {
        logIn("13800000000");
        MainActivity main = startApp();
        View dot = main.findViewById(R.id.image_message);
        assertEquals(View.VISIBLE, dot.getVisibility()); // the splash loaded the user's unread messages

        UiHelper.logout(main);
        main.findViewById(R.id.radioButton_my).performClick();
        idle();
        main.findViewById(R.id.rl_mine_message).performClick();
        ActivityController<MyMessageActivity> messages = next(main, MyMessageActivity.class);
        // After logout the list shows no rows, so nothing keeps the dot on.
        assertEquals(0, ((ListView) messages.get().findViewById(R.id.lv_my_message_list)).getCount());
        messages.pause();
        idleUntil(() -> dot.getVisibility() == View.GONE);
    }

    private static void pressBack(MainActivity main) {
        // Both key down and key up are sent, so the press is complete.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
