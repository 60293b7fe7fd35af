/*
 * Checks the consult tab's conversation list from start to end. Two conversations and one message
 * are written straight into the local stores for a logged-in user, and then MainActivity is built
 * and switched to the consult tab. The test then clicks a row and follows the chat intent that the
 * click starts. It checks that opening a chat clears both the row's badge and the global unread
 * badge, on screen and in ChatDAO. Finally it deletes a conversation through the long-press
 * dialog. Rows are read by child index, and index 0 is the search header, so each conversation
 * sits one position below its place in the store.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.activity.ChatActivity;
import com.cylatro.ghcpatientadr.bean.ChatConversation;
import com.cylatro.ghcpatientadr.bean.ChatMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.dao.ChatDAO;
import com.cylatro.ghcpatientadr.dao.ChatMessageDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ConsultFragmentTest extends MainTestCase {

    @Test
    public void conversationsShowUnreadCountsOpenAChatAndDelete() throws Exception {
        UserInfo user = logIn("13800000001");
        ChatDAO chats = ChatDAO.getInstance(app);
        // The unread count of 2 is what the first row's badge must show, and the second
        // conversation's 0 is what must hide its badge.
        chats.addConversation(user.getConsumerId(), new ChatConversation("as1", "王护士", null, "医助", 2));
        chats.addConversation(user.getConsumerId(), new ChatConversation("as2", "刘医助", null, "医助", 0));
        ChatMsg advice = new ChatMsg();
        advice.setMsgType("txt");
        advice.setMsgTxt("请按时服药");
        advice.setMsgTime(String.valueOf(System.currentTimeMillis()));
        // The message is saved for "as1" only, so only that row gets a last-message preview, and
        // the row that replaces it after deletion shows an empty one.
        ChatMessageDao.getInstance(app).saveChatMsg(user.getConsumerId(), "as1", advice);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioButton_consult).performClick();
        idle();
        ListView list = (ListView) main.findViewById(R.id.consult_fragment_listview);
        assertEquals(3, list.getChildCount()); // the search header and two conversations
        TextView unread = (TextView) list.getChildAt(1).findViewById(R.id.tv_no_read_count);
        assertEquals("2", unread.getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_no_read_count).getVisibility());

        // Position 1 and id 1 address the first conversation after the header, and this click must
        // both start ChatActivity and mark the conversation read.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(AppConstants.JUMP_FROM_CONVERSATION, chat.getIntExtra(AppConstants.EXTRA_JUMP_FROM, -1));
        assertEquals("as1", ((ChatConversation) chat.getSerializableExtra(AppConstants.EXTRA_CHAT_CONVERSATION)).getAssistantId());
        // The badges are checked only after idle(), so the read-state refresh may be posted to the
        // looper rather than done inside the click.
        idle();
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_no_read_count).getVisibility());
        assertEquals(0, chats.queryConByAssisId(user.getConsumerId(), "as1").getNoReadMsgCount());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_global_no_read_count).getVisibility());

        assertEquals("请按时服药", ((TextView) list.getChildAt(1).findViewById(R.id.tv_assistang_msg)).getText().toString());

        // Deleted, its row shows the next conversation, which has no message yet.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        // The latest dialog is the one the long press just opened, and its delete button removes
        // the conversation from ChatDAO and from the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_con_del).performClick();
        idle();
        // What remains is the header plus the one conversation left.
        assertEquals(2, list.getChildCount());
        assertNull(chats.queryConByAssisId(user.getConsumerId(), "as1"));
        assertEquals("刘医助", ((TextView) list.getChildAt(1).findViewById(R.id.tv_assistant_name)).getText().toString());
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.tv_assistang_msg)).getText().toString());
    }
}
