/*
 * Defines the app's single SQLite database: the table and column name constants used by the DAOs,
 * the CREATE TABLE statements, and one shared helper built on the application context.
 * SQLiteOpenHelper calls onCreate only when the database file does not yet exist; it creates all
 * sixteen tables and seeds department and hospital with one row each. DAOs such as MessageDao and
 * PatientDao get the helper through getInstance and keep its writable database. Because onUpgrade
 * is empty, edits to the create statements take effect only for databases created after them.
 */
package com.cylatro.ghcpatientadr.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * File name in the app's database directory; a different name would start a separate, empty
     * database.
     */
    private static final String DATABASE_NAME = "ghcpatientchat.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and since that
     * method is empty their tables keep their current shape.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Built from the application context, so holding it statically keeps no activity alive.
     */
    private static DBHelper instance;
    /**
     * Used by the builder methods; the field statements below spell out "CREATE TABLE " inline.
     */
    private static final String CREATE_TABLE_PREFIX = "CREATE TABLE ";
    public static final String TABLE_CHAT_MESSAGE = "chatmessage"; // 聊天记录
    public static final String TABLE_CHAT_CONVERSATION = "chatconversation"; // 聊天会话
    public static final String TABLE_HEALTH_FILE = "healthfile"; // 体检报告数据库
    public static final String TABLE_HEALTH_INQUIRY = "healthInquiry"; // 医疗问诊本地化数据
    public static final String TABLE_INQUIRY_PATH = "inquiryPath"; // 问诊照片存放路径
    public static final String TABLE_STORE = "store";
    public static final String TABLE_STORE_DETAIL = "storeDetail";
    /**
     * Declared UNIQUE in the conversation table, so a second insert with the same value fails with
     * a constraint error.
     */
    public static final String COLUMN_NAME_UNIQUE = "nameUniqe";

    // ---------------会话Colmn -----------------
    /**
     * 当前账号的id
     */
    public static final String COLUMN_CONVERSATION_CONSUMER_ID = "consumerId";

    /**
     * 助手的id
     */
    public static final String COLUMN_ASSISTANT_ID = "assistantId";

    /**
     * 助手的name
     */
    public static final String COLUMN_ASSISTANT_NAME = "assistantName";

    /**
     * 助手的职称
     */
    public static final String COLUMN_ASSISTANT_POST = "assistantPost";

    /**
     * 助手的头像
     */
    public static final String COLUMN_ASSISTANT_ICON = "assistantIcon";

    /**
     * Declared as STRING in the table; SQLite gives that type NUMERIC affinity, so a count written
     * as "3" is stored as the integer 3.
     */
    public static final String COLUMN_NO_READ_COUNT = "noreadcount";

    // ----------------------会话Colmn End --------------------

    // ---------------聊天消息Colmn -----------------

    /**
     * 当前登录账号
     */
    public static final String COLUMN_MSG_CONSUMER_ID = "consumerId";

    /**
     * 会话时间戳
     */
    public static final String COLUMN_MSG_TIME = "msgTime";

    /**
     * 是否是我发的消息
     */
    public static final String COLUMN_IS_ME = "isMe";

    /**
     * 与消息关联的助手id
     */
    public static final String COLUMN_MSG_ASSISTANT_ID = "assistantId";

    /**
     * 消息类型
     */
    public static final String COLUMN_MSG_TYPE = "msgType";

    /**
     * 消息载体文件的URL
     */
    public static final String COLUMN_MSG_URL = "msgUrl";

    /**
     * 语音消息的长度
     */
    public static final String COLUMN_MSG_LENGTH = "msgLength";

    /**
     * 文字消息的内容
     */
    public static final String COLUMN_MSG_TEXT = "msgTxt";

    /**
     * 消息的发送状态
     */
    public static final String COLUMN_SENDING_STATUS = "sendingStatus";

    /**
     * 消息的阅读状态
     */
    public static final String COLUMN_READING_STATUS = "readingStatus";

    /**
     * 缓存Bitmap的路径
     */
    public static final String COLUMN_BITMAP_CACHE_PATH = "bitmapCachePath";

    // ----------------------聊天消息Colmn End --------------------
    public static final String TABLE_USER = "user";//创建用户表
    public static final String TABLE_DOCTOR_MSG = "doctormsg";//创建专家列表
    public static final String TABLE_HOME_DOCTOR = "homedoctor";//首页推荐医生
    public static final String TABLE_PATIENTS = "patients";//创建患者列表
    public static final String TABLE_FOLLOW = "follow";//创建关注列表
    public static final String TABLE_HOSPITAL = "hospital";
    public static final String TABLE_DEPARTMENT = "department";
    public static final String TABLE_CYCLE = "cycle";//患者圈
    public static final String TABLE_MY_MESSAGE = "mymessage";//消息
    /**
     * Used by the health file table; its text is the same as COLUMN_MSG_CONSUMER_ID and
     * COLUMN_CONVERSATION_CONSUMER_ID.
     */
    public static final String COLUMN_CONSUMER_ID = "consumerId";//用户唯一id
    public static final String COLUMN_RELATION_SHIP = "relationShip";
    public static final String COLUMN_DOCTOR_NAME = "doctorName";
    public static final String COLUMN_PATIENT_NAME = "patientName";
    public static final String COLUMN_PATIENT_SEX = "patientSex";
    public static final String COLUMN_CREATE_TIME = "createTime";
    public static final String COLUMN_RESULT_DETAIL = "resultDetail";
    public static final String COLUMN_PICTURE_TYPE = "pictureType";
    public static final String COLUMN_PICTURE_TIME = "pictureTime";
    public static final String COLUMN_PATH = "path";
    /**
     * Same text as COLUMN_CREATE_TIME, and COLUMN_INQUIRY_PICTURE_TIME matches
     * COLUMN_PICTURE_TIME, so either name addresses the inquiry table's columns.
     */
    public static final String COLUMN_INQUIRY_CREATE_TIME = "createTime";
    public static final String COLUMN_INQUIRY_PICTURE_TIME = "pictureTime";
    public static final String COLUMN_PICTURE_PATH = "picturePath";
    public static final String COLUMN_DISTRICT_ID = "districtId";
    public static final String COLUMN_HOME_IMAGE = "homeImage";
    public static final String COLUMN_SERVICE_NAME = "serviceName";
    public static final String COLUMN_SERVICE_LOCATION = "serviceLocation";
    public static final String COLUMN_SERVICE_PHONE = "servicePhone";
    public static final String COLUMN_SERVICE_CONTENT = "serviceContent";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    /**
     * Same text as COLUMN_PATH, and COLUMN_STORE_DISTRICT_ID equals COLUMN_DISTRICT_ID;
     * storeDetail is built from these names, while store and the inquiry table use the others.
     */
    public static final String COLUMN_STORE_PATH = "path";
    public static final String COLUMN_STORE_DISTRICT_ID = "districtId";
    /**
     * Columns declared STRING match none of SQLite's named type rules and so get NUMERIC affinity,
     * which stores number-like text as numbers.
     */
    private final String createConversationSql = "CREATE TABLE " + TABLE_CHAT_CONVERSATION
            + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"//
            + COLUMN_NAME_UNIQUE + " STRING UNIQUE, "//
            + COLUMN_CONVERSATION_CONSUMER_ID + " STRING," //
            + COLUMN_ASSISTANT_ID + " STRING, "//
            + COLUMN_ASSISTANT_NAME + " STRING, "//
            + COLUMN_ASSISTANT_ICON + " STRING,"//
            + COLUMN_ASSISTANT_POST + " STRING,"//
            + COLUMN_NO_READ_COUNT + " STRING)";

    /**
     * msgTime is UNIQUE, so each timestamp holds one chat message and a repeated insert fails;
     * isMe is declared BOOLEAN, which SQLite stores with NUMERIC affinity because it has no
     * boolean type.
     */
    private final String createMessageSql = "CREATE TABLE " + TABLE_CHAT_MESSAGE
            + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"//
            + COLUMN_MSG_CONSUMER_ID + " TEXT, "//
            + COLUMN_MSG_TIME + " TEXT UNIQUE, " //
            + COLUMN_IS_ME + " BOOLEAN," //
            + COLUMN_MSG_ASSISTANT_ID + " TEXT,"//
            + COLUMN_MSG_TYPE + " TEXT, "//
            + COLUMN_MSG_URL + " TEXT,"//
            + COLUMN_MSG_LENGTH + " TEXT, "//
            + COLUMN_MSG_TEXT + " TEXT, "//
            + COLUMN_SENDING_STATUS + " TEXT,"//
            + COLUMN_READING_STATUS + " TEXT,"//
            + COLUMN_BITMAP_CACHE_PATH + " TEXT)";

    /**
     * createTime is UNIQUE, so two health files with the same creation time cannot both be stored.
     */
    private final String createHealthFileSql = "CREATE TABLE " + TABLE_HEALTH_FILE//
            + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "//
            + COLUMN_CONSUMER_ID + " TEXT, "//
            + COLUMN_RELATION_SHIP + " TEXT, "//
            + COLUMN_PATIENT_NAME + " TEXT, "//
            + COLUMN_PATIENT_SEX + " TEXT, "//
            + COLUMN_DOCTOR_NAME + " TEXT, "//
            + COLUMN_CREATE_TIME + " TEXT UNIQUE, "//
            + COLUMN_RESULT_DETAIL + " TEXT) ";


    /**
     * Only createTime is unique; several rows may share a pictureTime.
     */
    private final String createInquirySql = "CREATE TABLE " + TABLE_HEALTH_INQUIRY//
            + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "//
            + COLUMN_PICTURE_TYPE + " TEXT, "//
            + COLUMN_PICTURE_TIME + " TEXT, "//
            + COLUMN_PATH + " TEXT, "//
            + COLUMN_CREATE_TIME + " TEXT UNIQUE)";

    /**
     * pictureTime is UNIQUE, giving at most one path per picture time.
     */
    private final String createInquiryPathSql = "CREATE TABLE " + TABLE_INQUIRY_PATH//
            + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "//
            + COLUMN_PICTURE_TIME + " TEXT UNIQUE, "//
            + COLUMN_PICTURE_PATH + " TEXT) ";

    /**
     * districtId is UNIQUE, so the table holds at most one store per district.
     */
    private final String createStoreSql = "CREATE TABLE " + TABLE_STORE//
            + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"//
            + COLUMN_HOME_IMAGE + " TEXT, "//
            + COLUMN_LATITUDE + " TEXT, "//
            + COLUMN_DISTRICT_ID + " TEXT UNIQUE, "//
            + COLUMN_SERVICE_CONTENT + " TEXT, "//
            + COLUMN_SERVICE_LOCATION + " TEXT, "//
            + COLUMN_SERVICE_NAME + " TEXT, "//
            + COLUMN_SERVICE_PHONE + " TEXT, "//
            + COLUMN_LONGITUDE + " TEXT)";

    /**
     * No unique column, so one districtId may have many path rows, unlike the store table.
     */
    private final String createStoreDetailSql = "CREATE TABLE " + TABLE_STORE_DETAIL//
            + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"//
            + COLUMN_STORE_DISTRICT_ID + " TEXT, "//
            + COLUMN_STORE_PATH + " TEXT)";

    /**
     * No key or unique column, so rows can repeat; onCreate seeds one row carrying only
     * hospitalName.
     */
    private String buildHospitalTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append(CREATE_TABLE_PREFIX).append(TABLE_HOSPITAL).append(" ( hospitalId TEXT,")
                .append("hospitalName TEXT,")
                .append("hospitalImgUrl TEXT)");
        return builder.toString();
    }

    /**
     * Same shape as the hospital table; onCreate seeds one row carrying only departmentName.
     */
    private String buildDepartmentTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append(CREATE_TABLE_PREFIX).append(TABLE_DEPARTMENT).append(" (departmentId TEXT,")
                .append("departmentName TEXT,")
                .append("departmentImgUrl TEXT)");
        return builder.toString();
    }

    /**
     * Synchronized so concurrent first calls share one helper; the context argument matters only
     * on the first call, and only its application context is kept.
     */
    public synchronized static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Calling this directly creates a helper separate from the one getInstance shares, over the
     * same file.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, so if any statement throws, no table is
     * kept and onCreate runs again on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createConversationSql);
        db.execSQL(createMessageSql);
        db.execSQL(createHealthFileSql);
        db.execSQL(createInquirySql);
        db.execSQL(createInquiryPathSql);
        db.execSQL(createStoreSql);
        db.execSQL(createStoreDetailSql);
        db.execSQL(buildHospitalTableSql());
        db.execSQL(buildDoctorMsgTableSql());
        db.execSQL(buildPatientsTableSql());
        db.execSQL(buildDepartmentTableSql());
        db.execSQL(buildFollowTableSql());
        db.execSQL(buildUserTableSql());
        db.execSQL(buildHomeDoctorTableSql());
        db.execSQL(buildCycleTableSql());
        db.execSQL(buildMyMessageTableSql());
        // The seed inserts must follow the department and hospital CREATE statements; this row's
        // name means all departments, and its id and image URL stay NULL.
        String insertDepartmentSql = "INSERT INTO department(departmentName) VALUES(\"全部科室\")";
        db.execSQL(insertDepartmentSql);
        String insertHospitalSql = "INSERT INTO hospital(hospitalName) VALUES(\"全部医院\")";
        db.execSQL(insertHospitalSql);
    }

    /**
     * Does nothing, so existing databases keep the version 1 schema even if DATABASE_VERSION is
     * raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //创建专家列表
    private String buildDoctorMsgTableSql() {
        // Specialist columns shared with the follow and home doctor tables; isCollect appears only
        // here.
        StringBuilder builder = new StringBuilder();
        builder.append(CREATE_TABLE_PREFIX).append(TABLE_DOCTOR_MSG).append("(specialistId TEXT,")
                .append("iconUrl TEXT,")
                .append("specialistName TEXT,")
                .append("specialistDepartment TEXT,")
                .append("specialistLevel TEXT,")
                .append("specialistHospital TEXT,")
                .append("specialistStrongth TEXT,")
                .append("specialistStar TEXT, ")
                .append("specialistIntroduce TEXT,")
                .append("isCollect TEXT)");
        return builder.toString();
    }


    //创建患者库
    private String buildPatientsTableSql() {
        // No key or unique constraint, so PatientDao checks hasPatients before inserting;
        // patientSex and patientRelation are TEXT here though PatientDao reads them with getInt.
        StringBuilder builder = new StringBuilder();
        builder.append(CREATE_TABLE_PREFIX).append(TABLE_PATIENTS).append(" (patientId TEXT,")
                .append("patientName TEXT,")
                .append("patientSex TEXT,")
                .append("patientBorn TEXT,")
                .append("patientPhone TEXT,")
                .append("revisable TEXT,")
                .append("userId TEXT, ")
                .append("patientRelation TEXT)");
        return builder.toString();
    }

    //创建关注团队列表
    private String buildFollowTableSql() {
        // Same specialist columns as doctormsg without isCollect, plus userId so each user keeps
        // their own followed list.
        StringBuilder builder = new StringBuilder();
        builder.append(CREATE_TABLE_PREFIX).append(TABLE_FOLLOW).append("(specialistId TEXT,")
                .append("iconUrl TEXT,")
                .append("specialistName TEXT,")
                .append("specialistDepartment TEXT,")
                .append("specialistLevel TEXT,")
                .append("specialistHospital TEXT,")
                .append("specialistStrongth TEXT,")
                .append("specialistStar TEXT, ")
                .append("specialistIntroduce TEXT,")
                .append("userId TEXT")
                .append(")");
        return builder.toString();
    }

    //创建用户表
    private String buildUserTableSql() {
        StringBuilder builder = new StringBuilder();
        // Plain per-user columns with no key, so nothing here prevents two rows with the same
        // consumerId.
        builder.append(CREATE_TABLE_PREFIX).append(TABLE_USER).append(" ( consumerId TEXT, ")
                .append("token TEXT,")
                .append("consumerName TEXT,")
                .append("path TEXT,")
                .append("sex TEXT,")
                .append("collectDoctors TEXT")
                .append(")");
        return builder.toString();
    }

    //创建患者圈
    private String buildCycleTableSql() {
        StringBuilder builder = new StringBuilder();
        // _id is INTEGER but not PRIMARY KEY, so it is an ordinary column, not an alias for the
        // rowid, and may repeat.
        builder.append(CREATE_TABLE_PREFIX).append(TABLE_CYCLE).append("(_id INTEGER,")
                .append("imageUrl TEXT,")
                .append("topicUrl TEXT")
                .append(")");
        return builder.toString();
    }

    /**
     * Specialist columns without isCollect or userId, so rows here carry no per-user column.
     */
    private String buildHomeDoctorTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append(CREATE_TABLE_PREFIX).append(TABLE_HOME_DOCTOR).append("(specialistId TEXT,")
                .append("iconUrl TEXT,")
                .append("specialistName TEXT,")
                .append("specialistDepartment TEXT,")
                .append("specialistLevel TEXT,")
                .append("specialistHospital TEXT,")
                .append("specialistStrongth TEXT,")
                .append("specialistStar TEXT, ")
                .append("specialistIntroduce TEXT")
                .append(")");
        return builder.toString();
    }


    //创建消息表
    private String buildMyMessageTableSql() {
        // newsTime is TEXT and not unique, so MessageDao's hasMessage check is what keeps one row
        // per newsTime; readFlag falls back to 0 when an insert omits it.
        StringBuilder builder = new StringBuilder();
        builder.append(CREATE_TABLE_PREFIX).append(TABLE_MY_MESSAGE).append("(newsTime TEXT,")
                .append("newsImgUrl TEXT,")
                .append("newsName TEXT,")
                .append("newsLevel TEXT,")
                .append("newsIntroduce TEXT,")
                .append("userId TEXT,")
                .append("readFlag INTEGER DEFAULT 0 ")
                .append(")");
        return builder.toString();
    }
}
