/*
 * Tests the chat-history search screen against the test backend. Replies are seeded on the
 * backend, the search box and button are driven, and the hit list, its keyword highlight, its
 * footer row and the chat a hit opens are checked. Results arrive asynchronously, so tests wait on
 * the adapter or the loading dialog with idleUntil. laidOut idles the looper so the list has rows
 * before any children are read.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.activity.ChatActivity;
import com.cylatro.ghcpatientadr.activity.ChatHistoryActivity;
import com.cylatro.ghcpatientadr.activity.LoginActivity;
import com.cylatro.ghcpatientadr.bean.ChatMsg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ChatHistoryActivityTest extends ChatTestCase {

    @Test
    public void searchFindsTheMessageAndItsHitOpensTheChatFromThere() throws Exception {
        logIn(PHONE);
        backend.addAssistantReply(PHONE, "as1", "你好");
        backend.addAssistantReply(PHONE, "as1", "血压偏高要少吃盐");
        backend.addAssistantReply(PHONE, "as1", "明天来复查");
        // With a user logged in, the consult list's search header leads to the history screen.
        ChatHistoryActivity history = openFromConsultList(ChatHistoryActivity.class);
        Button search = history.findViewById(R.id.btn_chat_his_search);
        ((TextView) history.findViewById(R.id.et_chat_history_search)).setText("血压");
        // The search button appears only once the box holds text.
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        ListView hits = history.findViewById(R.id.lv_chat_history_list);
        idleUntil(() -> hits.getAdapter() != null && hits.getAdapter().getCount() > 0);
        View row = laidOut(hits).getChildAt(0);
        assertEquals("王护士", ((TextView) row.findViewById(R.id.tv_assistant_name)).getText().toString());
        CharSequence hit = ((TextView) row.findViewById(R.id.tv_assistang_msg)).getText();
        assertEquals("血压偏高要少吃盐", hit.toString());
        // The keyword is marked by a foreground colour span from 0 to 2, covering its two
        // characters at the start of the message.
        ForegroundColorSpan mark = ((Spanned) hit).getSpans(0, hit.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, ((Spanned) hit).getSpanStart(mark));
        assertEquals(2, ((Spanned) hit).getSpanEnd(mark));

        // Tapping a hit finishes the history screen and opens the chat from that message. Only it
        // and the later reply load, not the earlier greeting, which gives a count of 2.
        hits.performItemClick(row, 0, 0);
        assertTrue(history.isFinishing());
        ChatActivity chat = next(history, ChatActivity.class).get();
        Adapter messages = ((HeaderViewListAdapter) ((ListView) chat.findViewById(R.id.chat_listview)).getAdapter())
                .getWrappedAdapter();
        idleUntil(() -> messages.getCount() == 2);
        assertEquals("血压偏高要少吃盐", ((ChatMsg) messages.getItem(0)).getMsgTxt());
        assertEquals("明天来复查", ((ChatMsg) messages.getItem(1)).getMsgTxt());
    }

    @Test
    public void blankOrUnmatchedSearchesShowNothingAndClearingHidesTheButton() throws Exception {
        logIn(PHONE);
        backend.addAssistantReply(PHONE, "as2", "按时吃药");
        ChatHistoryActivity history = Robolectric.buildActivity(ChatHistoryActivity.class).setup().get();
        TextView input = history.findViewById(R.id.et_chat_history_search);
        View search = history.findViewById(R.id.btn_chat_his_search);
        // A keyword of spaces alone is refused with a toast. The latest dialog, the loading one,
        // is not left showing.
        input.setText("  ");
        search.performClick();
        assertEquals("请重新输入！", ShadowToast.getTextOfLatestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());

        // A keyword with no match ends with the no-data view visible.
        input.setText("血糖");
        search.performClick();
        View noData = history.findViewById(R.id.tv_no_data);
        idleUntil(() -> noData.getVisibility() == View.VISIBLE);

        input.setText("吃药");
        ListView hits = history.findViewById(R.id.lv_chat_history_list);
        // Searching the same keyword twice shows the loading dialog each time. Each search ends
        // with more than one adapter entry: the hit plus the footer row.
        for (int i = 0; i < 2; i++) {
            search.performClick();
            assertTrue(loading.isShowing());
            idleUntil(() -> !loading.isShowing() && hits.getAdapter().getCount() > 1);
        }
        assertEquals(1, hits.getFooterViewsCount());
        // The footer is the last list position. Tapping it must neither open a chat nor finish the
        // screen.
        int footer = hits.getCount() - 1;
        hits.performItemClick(laidOut(hits).getChildAt(footer), footer, 0); // the loading row under the results
        assertFalse(history.isFinishing());
        // Emptying the box hides the search button and clears the results.
        input.setText("");
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(0, ((HeaderViewListAdapter) hits.getAdapter()).getWrappedAdapter().getCount());
    }

    /** A keyword with an ampersand is searched whole, not only up to the ampersand. */
    @Test
    public void searchSendsTheWholeKeyword() throws Exception {
        logIn(PHONE);
        // Only as1's reply holds the whole keyword, while as2's matches only the part before the
        // ampersand. So a single hit shows the keyword was sent whole.
        backend.addAssistantReply(PHONE, "as1", "明天做B超&CT检查");
        backend.addAssistantReply(PHONE, "as2", "B超结果正常");
        ChatHistoryActivity history = Robolectric.buildActivity(ChatHistoryActivity.class).setup().get();
        ((TextView) history.findViewById(R.id.et_chat_history_search)).setText("B超&CT");
        history.findViewById(R.id.btn_chat_his_search).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        ListView hits = history.findViewById(R.id.lv_chat_history_list);
        assertEquals(1, ((HeaderViewListAdapter) hits.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void searchHeaderAsksToLogInFirst() throws Exception {
        // With no user logged in, the search header opens LoginActivity. The test passes if next
        // confirms that type.
        openFromConsultList(LoginActivity.class);
    }

    /** Taps the search header of the main screen's conversation list; returns the screen it opens. */
    private <T extends Activity> T openFromConsultList(Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioButton_consult).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.search_edittext).performClick();
        // next fails unless the started screen is of the given type.
        return next(main, type).get();
    }

    private static ListView laidOut(ListView list) {
        // Advances the main looper by 100 ms so the list lays out and its children exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }
}
