package com.cylatro.ghcpatientadr;

/**
 * Constants used throughout the app.
 */
public class AppConstants {

    public static final int CHAT_DOCTOR_ICON_RES = R.mipmap.chat_icon_dor_default;

    public static final int JUMP_FROM_CONVERSATION = 0;
    public static final int JUMP_FROM_ASSISTANT = 1;
    public static final int JUMP_FROM_HISTORY = 2;

    public static final String EXTRA_JUMP_FROM = "jumpfrom";
    public static final String EXTRA_COMPANY_ID = "companyId";

    public static final int HTTP_OK = 200;
    public static final int HTTP_SUCCESS = 200;

    /**
     * Default image resources
     */
    public static final int DEFAULT_DOCTOR_RES = R.mipmap.icon_default_doctor;
    public static final int DEFAULT_AVATAR_RES = R.mipmap.icon_morentouxiang;

    /**
     * Page sizes for paged requests
     */
    public static final int PAGE_SIZE = 25;
    public static final int PAGE_SIZE_SMALL = 15;

    public static final int SOURCE_0 = 0;
    public static final int SOURCE_1 = 1;

    public static final String URL_GEOCODER = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&mcode=YOUR_MCODE;com.cylatro.ghcpatientadr&output=json&callback=renderOption";

    public static final String EXTRA_ASSISTANT = "assiatant";
    public static final String EXTRA_DOCTOR_ID = "doctorId";

    public static final String KEY_STORE = "store";
    public static final String KEY_HEALTH_BEAN = "healthbean";

    // Backend server address
    public static final String URL_CONSUMER_BASE = "https://www.clinic-backend.example/hyconsumer/consumer";
    public static final String URL_CONSUMER_APP = URL_CONSUMER_BASE + "/consumerApp.html";

    // Upload avatar
    public static final String URL_UPDATE_HEAD = URL_CONSUMER_BASE + "/updateHeadPortrait.html";

    // Login by phone
    public static final String URL_LOGIN = URL_CONSUMER_APP + "?type=login&phone=";
    public static final String URL_CHECK_CODE = URL_CONSUMER_APP + "?type=getCheckCode&phone="; // request verification code

    public static final String URL_RECEIVE_MESSAGE = URL_CONSUMER_APP + "?type=receivemessage";

    public static final String EXTRA_BROADCAST_CHAT_CONTENT = "broadcastchatcontent";

    public static final String URL_SEND_TEXT = URL_CONSUMER_APP + "?type=sendText";
    public static final String URL_SEND_IMG = URL_CONSUMER_BASE + "/sendImg.html" + "?";// send image
    public static final String URL_ASSIGN_ASSISTANT = URL_CONSUMER_APP + "?type=assignAssistant";

    public static final String URL_PULL_DOWN = URL_CONSUMER_APP + "?type=pullDown";
    public static final String URL_CHAT_HISTORY = URL_CONSUMER_APP + "?type=getChatHistory";
    public static final String URL_PULL_UP = URL_CONSUMER_APP + "?type=pullUp";
    public static final String URL_HEALTH_FILE = URL_CONSUMER_APP + "?type=healthFile";// health file
    public static final String URL_DISTRICT = URL_CONSUMER_APP + "?type=district";// province/city/district info
    public static final String URL_ADVICE = URL_CONSUMER_BASE + "/advice.html" + "?";
    public static final String URL_HOSPITALS_DEPARTMENTS = URL_CONSUMER_APP
            + "?type=hospitalsAndDepartments"; // hospitals and departments

    public static final String URL_ATTENTION = URL_CONSUMER_APP + "?type=getAttention"; // followed doctors

    /**
     * Statistics parameters
     */
    public static final String STAT_KEY_DOCTOR_VIEWS = "\u533b\u751f\u6d4f\u89c8\u91cf";
    public static final String STAT_KEY_DOCTOR_FOLLOWS = "\u533b\u751f\u5173\u6ce8\u91cf";
    public static final String STAT_KEY_CHAT_CONSULTS = "\u4f1a\u8bdd\u54a8\u8be2\u6570\u91cf";
    public static final String STAT_KEY_PHONE_CONSULTS = "\u7535\u8bdd\u54a8\u8be2\u6570\u91cf";
    public static final String STAT_KEY_APPOINTMENTS = "\u9875\u9762\u9884\u7ea6\u6570\u91cf";
    public static final String STAT_KEY_SEARCH = "\u641c\u7d22\u79d1\u5ba4/\u533b\u751f";
    public static final String STAT_KEY_STORE_CLICKS = "\u95e8\u5e97\u70b9\u51fb\u91cf";
    public static final String STAT_KEY_PATIENT_TRAITS = "\u60a3\u8005\u7279\u5f81";

    public static final String ACTION_CHANGE_USER_NAME = "com.cylatro.ghcpatientadr.change_user_name";// user name changed
    public static final String ACTION_CHANGE_USER_MSG = "com.cylatro.ghcpatientadr.change_user_msg";// user info changed
    public static final String ACTION_CHANGE_PATIENT_MSG = "com.cylatro.ghcpatientadr.change_user_patient_msg";// patient info changed
    public static final String ACTION_USER_LOGOUT = "com.cylatro.ghcpatientadr.user_logout";// user logged out
    public static final String ACTION_USER_MESSAGE_RED = "com.cylatro.ghcpatientadr.user_message_red";// user has unread messages

    public static final String ACTION_NEW_CHAT_CONVERSATION = "android.intent.action.new.chatconversation"; // new conversation
    public static final String ACTION_NO_READ_SUM = "android.intent.action.no.read.sum"; // broadcast of the unread count
    public static final String EXTRA_NO_READ_SUM = "noreadsum"; // unread count extra

    public static final String ACTION_CHANGE_USER_FOLLOW = "com.cylatro.ghcpatientadr.change_user_follow";// followed doctors changed

    public static final String ACTION_CHAT_BROADCAST = "android.intent.action.ChatBroadcast"; // chat broadcast
    public static final String ACTION_LOGIN_USER = "com.cylatro.ghcpatientadr.login_user"; // user logged in

    public static final String EXTRA_CHAT_CONVERSATION = "chatconversation"; // conversation
    public static final String EXTRA_IS_SEARCH = "issearch";
    public static final String EXTRA_SEARCH_POSITION = "searchposition";
    public static final String EXTRA_CONVERSATION = "conversation"; // conversation

    public static final int STATUS_NONE = -1;
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_DEFAULT = STATUS_0;

    public static final int VIEW_TYPE_0 = 0;
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;

    public static final int REQUEST_CODE_CHAT = 210;
    public static final String EXTRA_FILENAME = "filename";// file name
    public static final String EXTRA_FOLDERNAME = "foldername";// folder name
    public static final String EXTRA_BITMAP = "bitmap";

}
