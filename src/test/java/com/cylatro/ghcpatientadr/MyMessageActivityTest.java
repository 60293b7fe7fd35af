/*
 * Tests the system messages screen for a logged-in user with plain http refused. The first
 * message's text is lengthened on the server so its row starts folded. The test waits for four
 * messages in the list and the same four stored on the device. It then checks that a tap marks the
 * first read and unfolds it, and that a confirmed long press deletes it from the list and the
 * device. Pausing the screen must send the unread-mark broadcast. Messages are matched across the
 * list and the device store by newsTime.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylatro.ghcpatientadr.activity.MyMessageActivity;
import com.cylatro.ghcpatientadr.bean.Message;
import com.cylatro.ghcpatientadr.dao.MessageDao;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

public class MyMessageActivityTest extends AccountTestCase {

    /**
     * The user's system messages arrive from the server, over https as the request holds the
     * token; a tap marks one read, a confirmed long press deletes one; leaving the screen asks
     * for the unread mark to be checked again.
     */
    @Test
    public void listsReadsAndDeletesMessages() throws Exception {
        loggedIn(PHONE);
        refuseCleartextHttp();
        synchronized (backend.state()) {
            // Three extra lines make the first message long enough to be shown folded with an
            // ellipsis.
            JSONObject notice = backend.state().messages.getJSONObject(0);
            notice.put("newsIntroduce", notice.getString("newsIntroduce") + "\n1. 专家可按科室和职称查找\n"
                    + "2. 健康档案收有历次检查报告\n3. 医助每天八点到二十点在线");
        }
        ActivityController<MyMessageActivity> controller = Robolectric.buildActivity(MyMessageActivity.class).setup();
        MyMessageActivity messages = controller.get();
        ListView list = messages.findViewById(R.id.lv_my_message_list);
        idleUntil(() -> list.getCount() == 4);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, messages.findViewById(R.id.no_msg).getVisibility());
        assertEquals(4, MessageDao.getInstance(app).queryMessage().size());

        // The idle lets the rows lay out before the fold state of the first row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Message first = (Message) list.getItemAtPosition(0);
        View row = list.getChildAt(0);
        TextView text = row.findViewById(R.id.tv_message_content);
        ImageView arrow = row.findViewById(R.id.iv_message_read_more);
        assertEquals(TextUtils.TruncateAt.END, text.getEllipsize()); // a long text starts folded
        row.performClick();
        // The tap hides the unread mark, unfolds the text, turns the arrow to the up icon and
        // stores readFlag 1.
        assertEquals(View.GONE, row.findViewById(R.id.iv_message_read_flag).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(text.getEllipsize()); // the tap opened it, and it stays open
        assertEquals(R.mipmap.icon_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        assertEquals(1, find(MessageDao.getInstance(app).queryMessage(), first.getNewsTime()).getReadFlag());

        row.performLongClick();
        // The long press only asks. The positive button of the dialog performs the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getCount());
        // The deleted message is gone from the device store too: find returns null for its
        // newsTime.
        assertNull(find(MessageDao.getInstance(app).queryMessage(), first.getNewsTime()));

        // Pausing the screen, not destroying it, is what sends the unread-mark broadcast.
        controller.pause();
        assertTrue(broadcasts().contains(AppConstants.ACTION_USER_MESSAGE_RED));
    }

    private static Message find(List<Message> messages, long newsTime) {
        // Returns the first message with this newsTime, or null if none has it.
        return messages.stream().filter(m -> m.getNewsTime() == newsTime).findFirst().orElse(null);
    }
}
