/*
 * Runs the chat screen between the signed-in patient and one assistant, around the shared
 * `messages` list that backs the ChatAdapter. initData fills that list from one of three sources
 * picked by the launching intent: a passed conversation, locally stored messages, or a server
 * history request. Typed text and chosen or captured images become ChatMsg entries that are
 * appended, shown and then sent through ChatApi with a per-message callback, while broadcasts add
 * incoming messages. onPause writes the conversation and its messages back through ChatDAO and
 * ChatMessageDao, and most server and database steps are skipped while currentUser is null.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ghcpatientadr.AppConstants;
import com.cylatro.ghcpatientadr.Analytics;
import com.cylatro.ghcpatientadr.ChatApi;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.adapter.ChatAdapter;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.Assistant;
import com.cylatro.ghcpatientadr.bean.ChatContent;
import com.cylatro.ghcpatientadr.bean.ChatConversation;
import com.cylatro.ghcpatientadr.bean.ChatMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.dao.ChatDAO;
import com.cylatro.ghcpatientadr.dao.ChatMessageDao;
import com.cylatro.ghcpatientadr.utils.BitmapUtils;
import com.cylatro.ghcpatientadr.utils.FileUtils;
import com.cylatro.ghcpatientadr.utils.ImageChooser;
import com.cylatro.ghcpatientadr.utils.UiHelper;
import com.cylatro.ghcpatientadr.widget.GHCChatListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatActivity extends BaseActivity {

    /**
     * Values compared with the "jumpfrom" intent extra in initData; AppConstants.JUMP_FROM_HISTORY
     * is the third accepted value.
     */
    private final int FROM_CONVERSATION = 0;
    private final int FROM_ASSISTANT = 1;
    /**
     * Send-button mode set by InputWatcher: 0 while the input box is empty, so the button toggles
     * the extra menu, and 1 once it holds text, so the button sends it.
     */
    private int inputMode = 0;
    private String assistantId, assistantName, assistantIcon;
    private UserInfo currentUser;
    /**
     * Read before jumping to the newest message; the broadcast handler scrolls to the end only
     * while this is false.
     */
    private boolean autoScroll = false;
    private ClickListener clickListener;
    private int jumpFrom;
    private int lastPosition;
    /**
     * Shared list handed to the adapter, so every add must be followed by
     * adapter.notifyDataSetChanged, and click tags index straight into it.
     */
    List<ChatMsg> messages;

    GHCChatListView listView;
    ChatAdapter adapter;
    private EditText inputEditText;
    private View moreMenuView;
    private ImageView sendButton;

    /**
     * Filled only when opened from an assistant; otherwise the empty strings are what sendTxtMsg
     * and sendImgMsg receive.
     */
    private String doctorId = "";
    private String companyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // The listener must exist before initViews attaches it, and messages and currentUser must
        // be set before initData, which wraps the list in the adapter and queries history for the
        // user.
        clickListener=new ClickListener();
        initViews();
        messages = new ArrayList<>();
        currentUser = PatientApplication.getCurrentUser();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs one analytics event per resume, keyed by the assistant name that initData set.
        Analytics.onEvent(this, "会话咨询数量", assistantName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause, so the stored conversation always carries the whole in-memory
        // list, call tip and unsent messages included.
        ChatConversation conversation = new ChatConversation();
        conversation.setAssistantId(assistantId);
        conversation.setAssistantIcon(assistantIcon);
        conversation.setAssistantName(assistantName);
        conversation.setMsgList(messages);

        saveConversation(conversation);
        // Message rows are keyed by the consumer id, so they are written only for a logged-in
        // user.
        if (currentUser != null) {
            saveMessages(messages);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Created only once, so repeated calls keep a single adapter bound to the same list.
        if (adapter == null) {
            adapter = new ChatAdapter(this, messages);
            adapter.setListener(clickListener);
            adapter.setChatOnLongClickListener(new LongClickListener());
            listView.setAdapter(adapter);
        }

        Intent data = getIntent();
        // A missing extra gives -1; if no branch matches, the assistant fields stay null and only
        // the call tip is shown.
        jumpFrom = data.getIntExtra("jumpfrom", -1);
        if (jumpFrom == FROM_CONVERSATION) {
            // Reuses the already loaded message list from the passed conversation without a server
            // or database call.
            ChatConversation conversation = (ChatConversation) data.getSerializableExtra("chatconversation");
            assistantId = conversation.getAssistantId();
            assistantName = conversation.getAssistantName();
            assistantIcon = conversation.getAssistantIcon();
            messages.addAll(conversation.getMsgList());
        } else if (FROM_ASSISTANT == jumpFrom){
            Assistant assistant = (Assistant) data.getSerializableExtra("assiatant");
            assistantId = assistant.getAssistantId();
            assistantIcon = assistant.getAssistantIcon();
            assistantName = assistant.getAssistantName();
            doctorId = data.getStringExtra("doctorId");
            companyId = data.getStringExtra("companyId");
            // Local history comes first; extra intent fields doctorId and companyId are kept for
            // the send calls.
            List<ChatMsg> history = queryHistory(assistantId);
            if (history != null) {
                messages.addAll(history);
            }
        } else if (AppConstants.JUMP_FROM_HISTORY == jumpFrom) {
            ChatConversation conversation = (ChatConversation) data.getSerializableExtra("chatconversation");
            // Only the first message is shown at once; its time is the offset for the server
            // request whose reply ChatHistoryCallback handles, so the list must not be empty.
            ChatMsg firstMsg = conversation.getMsgList().get(0);
            messages.add(firstMsg);
            String offset = firstMsg.getMsgTime();
            assistantId = conversation.getAssistantId();
            assistantIcon = conversation.getAssistantIcon();
            assistantName = conversation.getAssistantName();
            loadHistory(offset);
        }
        adapter.setOthers(assistantName,assistantIcon);
        adapter.notifyDataSetChanged();
        // An empty chat gets the call tip, which also means later code can rely on messages
        // holding at least one entry.
        if (messages.size() == 0) {
            addCallTip();
        }

        TextView titleTv = (TextView) findViewById(R.id.textView_center);
        titleTv.setText(assistantName);
        if (!autoScroll) {
        }
    }

    private void addCallTip() {
        if (messages != null) {
            // A row of type "call" stamped with the current time is put at index 0 so it sits
            // above any loaded messages; the adapter is expected to render it with the
            // tv_chat_call view that ClickListener maps to callHotline.
            ChatMsg callTip = new ChatMsg();
            callTip.setMsgType("call");
            callTip.setMsgTime(System.currentTimeMillis() + "");
            messages.add(0, callTip);
        }
    }

    @Override
    protected void addFilterActions() {
        super.addFilterActions();
        // Registers the two actions that onBroadcastReceived handles, on the filter managed by
        // BaseActivity.
        filter.addAction("android.intent.action.ChatBroadcast");
        filter.addAction("com.cylatro.ghcpatientadr.login_user");
    }

    /**
     * 调用呼叫中心的接口
     */
    private void callHotline() {
        Analytics.onEvent(this, "电话咨询数量");
        // Records the phone-consult event, then shows a confirm dialog with the hotline title and
        // number; the outcome is left to ChatCallConfirmListener.
        UiHelper.getAlertDialog(activity, "示例医疗热线", "4000-000-000", new ChatCallConfirmListener(this)).show();
    }

    /**
     * 初始化界面视图
     */
    private void initViews() {
        listView = (GHCChatListView) findViewById(R.id.chat_listview);
        // Touch hides keyboard and menu while scrolling, and pull-down refresh loads older
        // messages.
        listView.setOnTouchListener(new TouchListener());
        listView.setonRefreshListener(new RefreshListener());

        sendButton = (ImageView) findViewById(R.id.chat_btn_sendMessage);
        sendButton.setOnClickListener(clickListener);

        inputEditText = (EditText)findViewById(R.id.chat_edittext_sendText);
        // The watcher switches inputMode and the send icon as text appears or disappears.
        inputEditText.addTextChangedListener(new InputWatcher());
        inputEditText.setOnClickListener(clickListener);

        View leftView = findViewById(R.id.imageView_left);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(clickListener);

        // The hidden panel with the album and camera entries, shown or hidden by the send button
        // while the input is empty.
        moreMenuView = findViewById(R.id.vg_window);
        View albumMenuItem = findViewById(R.id.chat_zhaopian);
        View cameraMenuItem = findViewById(R.id.chat_paizhao);
        cameraMenuItem.setOnClickListener(clickListener);
        albumMenuItem.setOnClickListener(clickListener);
    }

    /**
     * Shared by the activity's own views and by the adapter's row views, so the ids of both
     * layouts are dispatched in one switch.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v != null) {
                switch (v.getId()) {
                    case R.id.chat_edittext_sendText://输入框
                        hideMoreMenu();
                        break;
                    case R.id.chat_btn_sendMessage:
                        // In mode 1 the text is sent and the box cleared; the clear fires
                        // InputWatcher, which puts the mode back to 0.
                        if (inputMode == 1) {//发送文字
                            sendText(inputEditText.getText().toString());
                            inputEditText.setText("");
                        } else if (inputMode == 0) {//显示更多菜单
                            toggleSoftInput();
                            toggleMoreMenu();
                        }
                        break;
                    case R.id.chat_zhaopian://相册
                        // Request codes 1 (album) and 0 (camera) are the cases onActivityResult
                        // switches on.
                        ImageChooser.toImagePickerActivity(ChatActivity.this, 1);
                        break;
                    case R.id.chat_paizhao://拍照
                        ImageChooser.toCameraActivity(ChatActivity.this, 0);
                        break;
                    case R.id.imageView_left: //标题栏左按钮
                        onBackPressed();
                        break;
                    case R.id.tv_chat_call://电话咨询
                        callHotline();
                        break;
                    case R.id.chat_right_sendFailure_txt://重发消息
                    case R.id.chat_right_sendFailure_pic:
                        // The adapter stores the row position as the tag; status 0 marks the
                        // message as sending again, and the same ChatMsg object is resent.
                        int position = (int) v.getTag();
                        ChatMsg failedMsg = messages.get(position);
                        failedMsg.setSendingStatus(0);
                        adapter.notifyDataSetChanged();
                        sendMessage(failedMsg);
                        break;
                    case R.id.img_chatContent_left:
                    case R.id.img_chatContent_right:
                        // Passes the assistant name and message time, the same pair given to
                        // saveAsJPEG as folder and name when the image was sent.
                        int viewPosition = (int) v.getTag();
                        ChatMsg msg = messages.get(viewPosition);
                        Intent intent = new Intent(ChatActivity.this, ImageScannerActivity.class);
                        intent.putExtra("filename", msg.getMsgTime());
                        intent.putExtra("foldername", assistantName);
                        startActivity(intent);
                        break;
                }
            }
        }
    }

    /**
     * 滚动刷新加载监听器
     */
    private class ScrollLoadListener implements AbsListView.OnScrollListener{
        private int lastVisibleIndex = 0;
        private int visibleCount;
        private int pageSize = 100;
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int itemsLastIndex = adapter.getCount() - 1; //数据集最后一项的索引
            int lastIndex = itemsLastIndex + 1;
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == lastIndex) {
                ChatMsg lastMsg = messages.get(messages.size() - 1);
                String before = lastMsg.getMsgTime();
                loadHistory(before);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            visibleCount = visibleItemCount;
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            if (totalItemCount == pageSize + 1) {
                Toast.makeText(ChatActivity.this, "数据全部加载完!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads messages older than the top row; without a user it ends the refresh at once with a
     * re-login prompt.
     */
    class RefreshListener implements GHCChatListView.ChatListRefreshListener {
        final ChatActivity activity = ChatActivity.this;

        @Override
        public void onRefresh() {
            if (currentUser == null) {
                Toast.makeText(ChatActivity.this, "请重新登陆。", Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
            } else {
                if (messages != null && messages.size() > 0) {
                    // Index 0 is the oldest shown row, so its time is the cutoff for the pull-down
                    // request answered in ChatRefreshCallback.
                    String beforetime = messages.get(0).getMsgTime();
                    ChatApi.pullDownRefresh(currentUser.getConsumerId(),assistantId,currentUser.getToken(),beforetime,new ChatRefreshCallback(this));
                }
            }
        }
    }

    /**
     * 搜索历史聊天记录
     * @param offset 开始偏移量
     */
    private void loadHistory(String offset) {
        // Does nothing without a user; otherwise the server request for the given offset is
        // answered in ChatHistoryCallback.
        if (currentUser != null) {
            ChatHistoryCallback callback = new ChatHistoryCallback(this);
            ChatApi.searchHisDetailFromServer(currentUser.getConsumerId(), assistantId, currentUser.getToken(), offset, callback);
        }
    }

    /**
     * 查询数据库记录
     * @param targetId 助手id
     * @return 聊天记录
     */
    private List<ChatMsg> queryHistory(String targetId) {
        List<ChatMsg> history = null;
        if (currentUser != null) {
            // Reverses the list the DAO returns before initData appends it, so rows show in the
            // opposite order to the DAO's.
            history = ChatMessageDao.getInstance(this).query20ChatMsg(currentUser.getConsumerId(),targetId);
            Collections.reverse(history);
        }
        return history;
    }

    private void saveMessages(List<ChatMsg> msgs) {
        if (currentUser != null) {
            // Writes the whole list under the current user and assistant; the single-message form
            // below does the same for one ChatMsg.
            ChatMessageDao.getInstance(this).saveChatMsg(currentUser.getConsumerId(), assistantId, msgs);
        }
    }

    private void saveMessage(ChatMsg msg) {
        if (currentUser != null) {
            ChatMessageDao.getInstance(this).saveChatMsg(currentUser.getConsumerId(), assistantId, msg);
        }
    }

    /**
     * 保存聊天会话
     */
    private void saveConversation(ChatConversation conversation) {
        if (currentUser != null) {
            // Stores the conversation summary under the consumer id, separate from the message
            // rows written by saveMessages.
            ChatDAO.getInstance(this).addConversation(currentUser.getConsumerId(), conversation);
        }
    }

    /**
     * 发送聊天消息
     * @param msg 聊天消息
     */
    private void sendMessage(ChatMsg msg) {
        // Picks the API by message type: "txt" sends the text and doctor and company ids, "img"
        // uploads the cached JPEG file; any other type sends nothing. In every case the reply goes
        // to a ChatSendCallback holding this message.
        if (currentUser == null) {
            Toast.makeText(ChatActivity.this, "请重新登陆。",
                    Toast.LENGTH_SHORT).show();
        } else {
            String msgType = msg.getMsgType();
            ChatSendCallback callback = new ChatSendCallback(this,msg);
            switch (msgType) {
                case "txt":
                    ChatApi.sendTxtMsg(currentUser.getToken(),
                        assistantId,
                        msg.getMsgTxt(),
                        msg.getMsgTime(),
                        currentUser.getConsumerId(),
                        doctorId,
                        companyId,callback);
                    break;
                case "img":
                    ChatApi.sendImgMsg(currentUser.getToken(),
                        currentUser.getConsumerId(),
                        assistantId,doctorId,
                        msg.getMsgTime(),
                        new File(msg.getBitmapCachePath()),
                        callback);
                    break;
            }
            // Refreshes the row and moves the list to its end, so the new or resent message is
            // visible.
            adapter.notifyDataSetChanged();
            listView.setSelection(messages.size());
        }
    }

    private void sendText(String txt) {
        // The millisecond timestamp is both the message time and its identity in the duplicate
        // check below.
        String msgTime = System.currentTimeMillis() + "";
        ChatMsg msg = new ChatMsg();
        msg.setIsMe(true);
        msg.setMsgType("txt");
        msg.setMsgTime(msgTime);
        msg.setMsgTxt(txt);
        msg.setSendingStatus(0);
        // Skips the send when the last row has the same timestamp, for example two taps inside the
        // same millisecond both stamped with one value; this relies on messages being non-empty.
        if (!messages.get(messages.size()-1).getMsgTime().equals(msg.getMsgTime())) {
            messages.add(msg);
            adapter.notifyDataSetChanged();
            if(!autoScroll) {
            }
            sendMessage(msg);
        }
    }

    /**
     * Unlike sendText there is no timestamp check; the caller's timestamp is also the saved file's
     * name.
     */
    private void sendImage(String filepath ,Bitmap bitmap, String timestamp) {
        ChatMsg msg = new ChatMsg();
        msg.setIsMe(true);
        msg.setMsgType("img");
        msg.setMsgTime(timestamp);
        msg.setBitmap(bitmap);
        msg.setSendingStatus(0);
        msg.setBitmapCachePath(filepath);
        messages.add(msg);
        adapter.notifyDataSetChanged();
        if(!autoScroll) {
        }
        sendMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker usually returns null data, which ends here with nothing sent.
        if (data != null) {
            Bitmap bitmap = null;
            switch (requestCode) {
                case 0://拍摄照片
                    Uri uri = data.getData();
                    // Without a content Uri the camera result's "data" extra is used as the
                    // bitmap; with no extras at all the result is dropped.
                    if (uri == null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            bitmap = (Bitmap) extras.get("data");
                        } else {
                            return;
                        }
                    } else {
                        String filepath = FileUtils.getRealFilePath(this, uri);
                        // Both Uri and album paths are reduced to a file path and passed to
                        // BitmapUtils.bitmapHandle.
                        bitmap = BitmapUtils.bitmapHandle(filepath, true);
                    }
                    break;
                case 1://挑选照片
                    String chooseImagePath = ImageChooser.getChoosedImage(this, data);
                    bitmap = BitmapUtils.bitmapHandle(chooseImagePath, true);
                    break;
            }
            String curTimeStamp = System.currentTimeMillis() + "";
            try {
                // The bitmap is saved as a JPEG under the assistant's name with the timestamp as
                // file name, and only after saving returns is the image sent with that path; an
                // IOException skips the send.
                String filepath = FileUtils.saveAsJPEG(ChatActivity.this, bitmap, assistantName, curTimeStamp);
                sendImage(filepath,bitmap, curTimeStamp);
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if (intent != null) {
            String action = intent.getAction();
            // Only the first conversation whose assistant id matches this chat is merged; its
            // messages are appended after the existing rows.
            if("android.intent.action.ChatBroadcast".equals(action)){
                ChatContent chatContent = (ChatContent) intent.getSerializableExtra("broadcastchatcontent");
                List<ChatConversation> content = chatContent.getContent();
                for (ChatConversation conversation:content) {
                    if (assistantId.equals(conversation.getAssistantId())) {
                        List<ChatMsg> msgs = conversation.getMsgList();
                        messages.addAll(msgs);
                        adapter.notifyDataSetChanged();
                        if (!autoScroll) {
                            listView.setSelection(messages.size());
                        }
                        break;
                    }
                }
            } else if ("com.cylatro.ghcpatientadr.login_user".equals(action)) {
                // Picks up a fresh login, so later sends, history loads and saves, which all check
                // currentUser, can run.
                currentUser = PatientApplication.getCurrentUser();
            }
        }

    }

    private void toggleMoreMenu() {
        if (moreMenuView != null) {
            // Flips between VISIBLE and GONE; INVISIBLE also counts as hidden and becomes VISIBLE.
            int visibility = moreMenuView.getVisibility();
            if (visibility == View.VISIBLE) {
                moreMenuView.setVisibility(View.GONE);
            } else {
                moreMenuView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideMoreMenu() {
        if (moreMenuView != null && moreMenuView.getVisibility() == View.VISIBLE) {
            moreMenuView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses InputMethodManager.isActive() with no view argument, the window-wide check.
     */
    private boolean isInputMethodActive() {
        return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
    }

    private void toggleSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard when an input method is active, else asks it to show for the input
        // box.
        if (isInputMethodActive()) {
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        } else {
            inputMethodManager.showSoftInput(inputEditText, 0);
        }
    }

    private class InputWatcher implements TextWatcher {
        /**
         * Reset in beforeTextChanged and then set to the full text length in afterTextChanged, so
         * it equals the current length after each edit.
         */
        private int textLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textLength = 0;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any change switches to send mode; an empty result switches back to the add-menu icon
            // and mode 0.
            inputMode = 1;
            sendButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            sendButton.setImageResource(R.mipmap.chat_send_button);
            if (s.toString().equals("")) {
                inputMode = 0;
                sendButton.setScaleType(ImageView.ScaleType.CENTER);
                Drawable sendIcon = getResources().getDrawable(R.drawable.selector_icon_chat_send_add);
                sendButton.setImageDrawable(sendIcon);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The warning appears once the text reaches 800 characters, e.g. typing the 800th one;
            // input is not cut off.
            textLength += s.length();
            if (textLength >= 800) {
                Toast.makeText(ChatActivity.this, "最多只能输入800字！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each move event toggles the keyboard and hides the extra menu while the list is
            // dragged.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    toggleSoftInput();
                    hideMoreMenu();
                    break;
            }
            // Returning false leaves the event unconsumed, so the list still scrolls and
            // refreshes.
            return false;
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        final ChatActivity activity = ChatActivity.this;

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (view != null) {
                View failureView = view.findViewById(R.id.chat_right_sendFailure_txt);
                int pos = (int) failureView.getTag();
                ChatMsg msg = messages.get(pos);
                if (msg != null && "txt".equals(msg.getMsgType())) {
                    PopupWindow popupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView copyMessageText = new TextView(ChatActivity.this);
                    copyMessageText.setTextColor(getResources().getColor(R.color.white));
                    copyMessageText.setGravity(Gravity.CENTER);
                    copyMessageText.setPadding(20, 20, 20, 30);
                    copyMessageText.setOnClickListener(new CopyTextListener(this, popupWindow));
                    copyMessageText.setText("复制");
                    copyMessageText.setBackgroundResource(R.mipmap.icon_copy_bg);
                    copyMessageText.measure(0, 0);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setContentView(copyMessageText);
                    int popupBubbleX;
                    int popupBubbleY;
                    int[] selectedItemPositions = new int[2];
                    view.getLocationOnScreen(selectedItemPositions);
                    int offsetWidth = copyMessageText.getMeasuredWidth();
                    int offsetheight = copyMessageText.getMeasuredHeight();
                    if (msg.isMe()) {
                        popupBubbleX = selectedItemPositions[0] + offsetWidth;
                        popupBubbleY = selectedItemPositions[1] - offsetheight;
                        popupWindow.showAtLocation(view, Gravity.RIGHT, popupBubbleX, popupBubbleY);
                    } else {
                        popupBubbleX = selectedItemPositions[0] + offsetWidth;
                        popupBubbleY = selectedItemPositions[1] - offsetheight;
                        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, popupBubbleX, popupBubbleY);
                    }
                }
            }
            return false;
        }
    }

    class LongClickListener implements View.OnLongClickListener {
        final ChatActivity activity = ChatActivity.this;

        @Override
        public boolean onLongClick(View v) {
            if (v != null) {
                // The right-side bubble is used unless it is INVISIBLE or GONE, then the left one;
                // the chosen view's tag is the row's index into messages.
                View tagView = v.findViewById(R.id.chat_right);
                int visible = tagView.getVisibility();
                if (visible == View.INVISIBLE || visible == View.GONE)
                    tagView = v.findViewById(R.id.chat_left);
                int position = (int) tagView.getTag();

                ChatMsg msg = messages.get(position);
                // Only text messages get the copy popup; the popup's click handler receives the
                // message itself.
                if (msg != null && "txt".equals(msg.getMsgType())) {
                    PopupWindow popupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView copyMessageText = new TextView(ChatActivity.this);
                    copyMessageText.setTextColor(getResources().getColor(R.color.white));
                    copyMessageText.setGravity(Gravity.CENTER);
                    copyMessageText.setPadding(20, 20, 20, 30);
                    copyMessageText.setOnClickListener(new CopyMessageListener(this, popupWindow, msg));
                    copyMessageText.setText("复制");
                    copyMessageText.setBackgroundResource(R.mipmap.icon_copy_bg);
                    // measure(0, 0) measures with unspecified specs, giving the wrap-content size
                    // used for the offsets below.
                    copyMessageText.measure(0, 0);
                    // A background drawable is set so the outside-touchable popup can be dismissed
                    // by a tap outside it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setContentView(copyMessageText);
                    int popupBubbleX;
                    int popupBubbleY;
                    int[] selectedItemPositions = new int[2];
                    tagView.getLocationOnScreen(selectedItemPositions);
                    int offsetWidth = copyMessageText.getMeasuredWidth();
                    int offsetheight = copyMessageText.getMeasuredHeight();
                    // The popup sits one popup height above the bubble: for the user's own bubble
                    // at (300, 900) with a 120 by 80 popup it shows at (300, 820); for the other
                    // side it moves right by the width, to (420, 820).
                    if (msg.isMe()) {
                        popupBubbleX = selectedItemPositions[0];
                        popupBubbleY = selectedItemPositions[1] - offsetheight;
                        popupWindow.showAtLocation(tagView, Gravity.NO_GRAVITY, popupBubbleX, popupBubbleY);
                    } else {
                        popupBubbleX = selectedItemPositions[0] + offsetWidth;
                        popupBubbleY = selectedItemPositions[1] - offsetheight;
                        popupWindow.showAtLocation(tagView, Gravity.NO_GRAVITY, popupBubbleX, popupBubbleY);
                    }
                }
            }
            // Returning false leaves the long click unconsumed, so other handlers can still act on
            // it.
            return false;
        }
    }

}
