/*
 * Tests the chat screen under Robolectric against the test backend. Each test logs a consumer in,
 * or leaves it out on purpose to reach the re-login paths. It then opens ChatActivity from an
 * intent built with the backend's assistant data, acts through views and touch events, and checks
 * both the on-screen list and what the backend stored. Requests run off the main thread, so
 * asynchronous results are awaited with idleUntil, which pumps the main looper until a condition
 * holds. The helpers messages, message and row index messages from 0 past the list's pull-down
 * header, while stored reads the backend's chat log under its lock.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylatro.ghcpatientadr.activity.ChatActivity;
import com.cylatro.ghcpatientadr.activity.ExpertDetialActivity;
import com.cylatro.ghcpatientadr.activity.ImageScannerActivity;
import com.cylatro.ghcpatientadr.activity.SettingActivity;
import com.cylatro.ghcpatientadr.bean.Assistant;
import com.cylatro.ghcpatientadr.bean.ChatConversation;
import com.cylatro.ghcpatientadr.bean.ChatMsg;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.dao.ChatDAO;
import com.cylatro.ghcpatientadr.dao.ChatMessageDao;
import com.cylatro.ghcpatientadr.utils.FileUtils;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Backend;

public class ChatActivityTest extends ChatTestCase {

    @Test
    public void consultingADoctorOpensAChatWithTheAssignedAssistant() throws Exception {
        logIn(PHONE);
        // The detail screen gets a DoctorMsg made by round-tripping the backend's doctor d2
        // through JSON into the app's own bean. Tapping consult sends a request, so the test waits
        // until an activity is queued before reading it.
        DoctorMsg doctor = JSON.parseObject(Backend.doctorMsg(backend.state().doctor("d2")).toJSONString(), DoctorMsg.class);
        ExpertDetialActivity detail = Robolectric.buildActivity(ExpertDetialActivity.class,
                new Intent(app, ExpertDetialActivity.class).putExtra("doctor", doctor)).setup().get();
        detail.findViewById(R.id.btn_online_consult).performClick();
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);

        // next fails unless the started screen is a ChatActivity. The title then shows the
        // assistant's name, not the doctor's.
        ChatActivity chat = next(detail, ChatActivity.class).get();
        assertEquals("d2", chat.getIntent().getStringExtra("doctorId"));
        assertEquals("王护士", ((TextView) chat.findViewById(R.id.textView_center)).getText().toString());
        assertEquals(1, messages(chat).getCount()); // a new chat shows only the call tip
        assertEquals("call", message(chat, 0).getMsgType());
    }

    @Test
    public void sentTextIsListedAndStoredForTheAssistant() throws Exception {
        logIn(PHONE);
        ChatActivity chat = openChat("as2");
        send(chat, "头痛怎么办");

        // Index 1, because index 0 holds the call tip a new chat opens with.
        View row = row(chat, 1);
        assertEquals("头痛怎么办", ((TextView) row.findViewById(R.id.text_chatContent_right)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.chat_left).getVisibility());
        // The backend store follows the row being listed, so the test polls the backend instead of
        // asserting at once.
        idleUntil(() -> stored("as2").size() == 1);
        JSONObject stored = stored("as2").get(0);
        assertEquals("头痛怎么办", stored.getString("msgTxt"));
        assertTrue(stored.getBooleanValue("isMe"));
        // The stored msgTime matches the listed message's time, which is what ties the two records
        // together.
        assertEquals(message(chat, 1).getMsgTime(), stored.getString("msgTime"));
        // Waits for the sending spinner to hide, so the row is in its final state before its time
        // label is checked.
        idleUntil(() -> row(chat, 1).findViewById(R.id.chat_right_progressBar).getVisibility() == View.GONE);
        // sent seconds after the call tip above it: no time label of its own
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.chat_right_msgtime_text).getVisibility());
    }

    @Test
    public void sendWithoutTextTogglesThePictureMenuAndWithoutUserAsksToLogIn() throws Exception {
        // No logIn here: toggling the menu needs no user, and the later send takes the path for a
        // missing user.
        ChatActivity chat = openChat("as1");
        View menu = chat.findViewById(R.id.vg_window);
        // With the text box empty, the send button shows or hides the picture menu instead of
        // sending. Two taps open and close it, and the list still holds only the call tip.
        chat.findViewById(R.id.chat_btn_sendMessage).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        chat.findViewById(R.id.chat_btn_sendMessage).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(1, messages(chat).getCount());

        send(chat, "有人吗");
        assertEquals("请重新登陆。", ShadowToast.getTextOfLatestToast());
        assertEquals(0, message(chat, 1).getSendingStatus()); // left unsent
        // The unsent message never reaches the backend's store.
        assertTrue(stored("as1").isEmpty());
    }

    @Test
    public void cameraPictureIsSentAndOpensInTheScanner() throws Exception {
        logIn(PHONE);
        ChatActivity chat = openChat("as3");
        chat.findViewById(R.id.chat_btn_sendMessage).performClick();
        chat.findViewById(R.id.chat_paizhao).performClick();
        // The camera is started for a result. The test answers it with a 40x30 red bitmap in the
        // "data" extra, the way a camera hands back a thumbnail.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        ChatMsg sent = message(chat, 1);
        assertEquals("img", sent.getMsgType());
        // The picture is cached in the disk cache's image folder, under a subfolder named as the
        // assistant as3 is named, with the message time as its file name.
        File saved = new File(FileUtils.getDiskCacheDir(chat) + "/image/陈护士/" + sent.getMsgTime());
        assertTrue(saved.isFile());
        idleUntil(() -> stored("as3").size() == 1);
        JSONObject stored = stored("as3").get(0);
        assertEquals(sent.getMsgTime(), stored.getString("msgTime"));
        // Fetching msgUrl from the backend and comparing the bytes shows that the uploaded file
        // equals the cached file byte for byte.
        try (InputStream in = new URL(stored.getString("msgUrl")).openStream()) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }

        // Tapping the sent picture opens the scanner with one page, and the message time is passed
        // as "filename".
        row(chat, 1).findViewById(R.id.img_chatContent_right).performClick();
        ImageScannerActivity scanner = next(chat, ImageScannerActivity.class).get();
        ViewPager pager = scanner.findViewById(R.id.image_scanner_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(sent.getMsgTime(), scanner.getIntent().getStringExtra("filename"));
    }

    @Test
    public void pullingDownPrependsEarlierMessagesAndWithoutUserAsksToLogIn() throws Exception {
        logIn(PHONE);
        // The two replies are already waiting on the backend. The freshly opened chat shows only
        // the call tip until a pull loads the replies, and they land before the tip.
        backend.addAssistantReply(PHONE, "as1", "第一条");
        backend.addAssistantReply(PHONE, "as1", "第二条");
        ChatActivity chat = openChat("as1");
        // A drag cancelled before the finger lifts leaves the next pull as it was.
        ListView list = chat.findViewById(R.id.chat_listview);
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 100, 600, 0));
        pullDown(chat);
        // Loading runs in the background. A count of 3 is the two replies plus the call tip.
        idleUntil(() -> messages(chat).getCount() == 3);
        assertEquals("第一条", message(chat, 0).getMsgTxt());
        assertEquals("第二条", message(chat, 1).getMsgTxt());
        assertEquals("call", message(chat, 2).getMsgType());

        // Clears both the in-memory user and the saved login, so the next chat screen finds no
        // user at all.
        PatientApplication.currentUser = null;
        LoginPrefs.logout(app);
        ChatActivity loggedOut = openChat("as1");
        pullDown(loggedOut);
        assertEquals("请重新登陆。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressCopiesTheMessageText() throws Exception {
        logIn(PHONE);
        ChatActivity chat = openChat("as1");
        send(chat, "请复制这句话");
        // A long press opens a popup window. lastWindowText walks down that window to its first
        // text view, the copy action.
        row(chat, 1).performLongClick();
        TextView copy = lastWindowText();
        assertEquals("复制", copy.getText().toString());
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请复制这句话", clipboard.getText().toString());
    }

    @Test
    public void callTipDialsTheHotlineAfterConfirming() throws Exception {
        // No logIn: the call tip works without a user.
        ChatActivity chat = openChat("as1");
        row(chat, 0).findViewById(R.id.tv_chat_call).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Nothing is dialled before the dialog is confirmed.
        assertNull(shadowOf(chat).peekNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Confirming starts ACTION_CALL with the hotline as a tel: URI.
        assertEquals("tel:4000-000-000", call.getDataString());
    }

    @Test
    public void conversationRowOpensItsChatWithItsMessages() throws Exception {
        UserInfo user = logIn(PHONE);
        // Seeds the device database directly with a conversation with as2, created with an unread
        // count of 3. It adds two messages, sixty and thirty seconds old, and the second is an
        // image whose URL points at the backend's uploads.
        ChatDAO.getInstance(app).addConversation(user.getConsumerId(), new ChatConversation("as2", "刘医助", null, "医助", 3));
        ChatMsg earlier = new ChatMsg();
        earlier.setMsgType("txt");
        earlier.setMsgTxt("明天来复查");
        earlier.setMsgTime(String.valueOf(System.currentTimeMillis() - 60_000));
        ChatMessageDao.getInstance(app).saveChatMsg(user.getConsumerId(), "as2", earlier);
        ChatMsg picture = new ChatMsg();
        picture.setMsgType("img");
        picture.setMsgUrl(Backend.UPLOAD_BASE + "1.jpg");
        picture.setMsgTime(String.valueOf(System.currentTimeMillis() - 30_000));
        ChatMessageDao.getInstance(app).saveChatMsg(user.getConsumerId(), "as2", picture);
        // The consult tab lists conversations from the database. The wait for two children puts
        // the seeded conversation at child 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radioButton_consult).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView conversations = (ListView) main.findViewById(R.id.consult_fragment_listview);
        idleUntil(() -> conversations.getChildCount() == 2);

        backend.stop(); // offline: the picture can't be loaded
        conversations.performItemClick(conversations.getChildAt(1), 1, 1);
        ChatActivity chat = next(main, ChatActivity.class).get();
        assertEquals("刘医助", ((TextView) chat.findViewById(R.id.textView_center)).getText().toString());
        assertEquals("明天来复查", ((TextView) row(chat, 0).findViewById(R.id.text_chatContent_left)).getText().toString());
        ImageView failed = row(chat, 1).findViewById(R.id.img_chatContent_left);
        // The image row becomes visible once loading has failed, and it then shows the failure
        // drawable.
        idleUntil(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.icon_chat_img_failure, shadowOf(failed.getDrawable()).getCreatedFromResId());
        // Opening the chat resets the stored unread count for as2 from its seeded 3 to 0.
        assertEquals(0, ChatDAO.getInstance(app).queryConByAssisId(user.getConsumerId(), "as2").getNoReadMsgCount());
    }

    @Test
    public void pollingBringsRepliesToTheOpenChatTheConversationsAndTheBadgeUntilLogout() throws Exception {
        logIn(PHONE);
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        main.findViewById(R.id.radioButton_consult).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView conversations = (ListView) main.findViewById(R.id.consult_fragment_listview);
        TextView badge = (TextView) main.findViewById(R.id.tv_global_no_read_count);

        // Main is paused while the chat is in front, as during navigation. The reply added
        // afterwards can only arrive by polling, and a count of 2 means the tip plus that reply.
        mainScreen.pause();
        ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, chatIntent("as1")).setup();
        ChatActivity chat = chatScreen.get();
        backend.addAssistantReply(PHONE, "as1", "您好，请讲");
        idleUntil(() -> messages(chat).getCount() == 2);
        assertEquals("您好，请讲", ((TextView) row(chat, 1).findViewById(R.id.text_chatContent_left)).getText().toString());

        // After the chat is destroyed and main resumes, the reply already read leaves the badge
        // invisible. A second reply then raises the badge to 1 and becomes the conversation's
        // latest text.
        chatScreen.pause().stop().destroy();
        mainScreen.resume();
        idleUntil(() -> conversations.getChildCount() == 2);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        backend.addAssistantReply(PHONE, "as1", "还有别的问题吗");
        idleUntil(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        assertEquals("还有别的问题吗", ((TextView) conversations.getChildAt(1).findViewById(R.id.tv_assistang_msg)).getText().toString());

        // The poller threads are collected while they run. After logout is confirmed in settings,
        // each one must end within 8 seconds.
        List<Thread> pollers = pollers();
        assertFalse(pollers.isEmpty());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread poller : pollers) {
            poller.join(8000);
            assertFalse(poller.isAlive());
        }
    }

    @Test
    public void pollAnsweredWithReLoginLogsOutAndStops() throws Exception {
        logIn(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Thread> pollers = pollers();
        synchronized (backend.state()) {
            backend.state().newToken(backend.state().consumer(PHONE)); // logged in elsewhere
        }
        // A new token replaces the one the device holds. The next poll's answer then logs the user
        // out, and the test waits for the current user to become null.
        idleUntil(() -> PatientApplication.getCurrentUser() == null);
        assertEquals("帐号已过期，请重新登录！", ShadowToast.getTextOfLatestToast());
        for (Thread poller : pollers) {
            poller.join(8000);
            assertFalse(poller.isAlive());
        }
    }

    /** Opens the chat with this assistant of the stand-in the way AssistantCallback does. */
    private ChatActivity openChat(String assistantId) {
        return Robolectric.buildActivity(ChatActivity.class, chatIntent(assistantId)).setup().get();
    }

    private Intent chatIntent(String assistantId) {
        // Backend.find picks the assistant record by assistantId. The JSON round trip turns it
        // into the app's Assistant bean, and the intent carries it with jumpfrom set to 1.
        Assistant assistant = JSON.parseObject(Backend.find(backend.state().assistants, "assistantId", assistantId).toJSONString(),
                Assistant.class);
        return new Intent(app, ChatActivity.class).putExtra("jumpfrom", 1).putExtra("assiatant", assistant);
    }

    private static void send(ChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.chat_edittext_sendText)).setText(text);
        chat.findViewById(R.id.chat_btn_sendMessage).performClick();
    }

    /** The chat list's own adapter, without its pull-down header. */
    private static Adapter messages(ChatActivity chat) {
        return ((HeaderViewListAdapter) ((ListView) chat.findViewById(R.id.chat_listview)).getAdapter()).getWrappedAdapter();
    }

    private static ChatMsg message(ChatActivity chat, int position) {
        return (ChatMsg) messages(chat).getItem(position);
    }

    /** The laid-out row of the chat list showing the message at this position. */
    private static View row(ChatActivity chat, int position) {
        // Advances the main looper by 100 ms first, so pending layout gives the list its current
        // children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = chat.findViewById(R.id.chat_listview);
        // Children exist only for laid-out rows and include the header, so the message index is
        // shifted. For example, message 1 with one header and first visible position 0 is child 2.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** A finger dragging the chat list down from its top, far enough to refresh. */
    private static void pullDown(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.chat_listview);
        long now = SystemClock.uptimeMillis();
        // Goes down at y 0, moves to y 300 and then y 600, and lifts at y 600, all at x 100 with
        // one timestamp. The result is a 600-pixel drag from the top.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            list.onTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
    }

    /** The text shown by the window opened last, such as a popup. */
    private static TextView lastWindowText() {
        // The last registered root view is the newest window. Descending through first children
        // reaches its first TextView.
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        View view = WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
        while (!(view instanceof TextView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (TextView) view;
    }

    private static List<Thread> pollers() {
        List<Thread> pollers = new ArrayList<>();
        // Scans every live thread in the JVM and counts only MessageTimer.MsgThread instances as
        // pollers.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof MessageTimer.MsgThread && thread.isAlive()) {
                pollers.add(thread);
            }
        }
        return pollers;
    }

    /** What the stand-in keeps of the consumer's chat with this assistant. */
    private List<JSONObject> stored(String assistantId) {
        synchronized (backend.state()) {
            // The backend keys chats by consumer id and then by assistant id, with "c1" as the
            // consumer id these tests read. Missing keys give an empty list, and the copy is taken
            // under the lock so callers can read it after the lock is released.
            return new ArrayList<>(backend.state().chats.getOrDefault("c1", Map.of()).getOrDefault(assistantId, List.of()));
        }
    }

}
