/*
 * Stores announcement messages in the mymessage table and reads them back for whoever is signed
 * in. saveMessage and saveAllMessage tag each new row with the consumerId of the user captured at
 * the latest getInstance call, or with "sys" when nobody was signed in then. queryMessage and
 * hasRedMessage instead read the current user at call time and return that user's rows together
 * with the "sys" rows. Rows are addressed by newsTime: hasMessage guards inserts against
 * duplicates, and updateSetMessageRead and deleteMessage act on every row with a given newsTime.
 * The single instance keeps one writable database from the shared DBHelper.
 */
package com.cylatro.ghcpatientadr.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.bean.Message;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.helper.DBHelper;

import java.util.ArrayList;
import java.util.List;

//公告
public class MessageDao {

    private DBHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;
    private static MessageDao instance;
    /**
     * Static and refreshed on every getInstance call, so saveMessage uses the user who was current
     * at the most recent getInstance call, not at save time; null means rows are saved under
     * "sys".
     */
    private static UserInfo currentUser;


    /**
     * Placeholders bind in the column order listed here, so the Object arrays in saveMessage must
     * keep this order; readFlag is bound as 0 so every new row starts unread.
     */
    private String insertSql = "INSERT INTO " + DBHelper.TABLE_MY_MESSAGE +   //保存消息
            " (" +
            "newsTime, newsImgUrl, newsName, newsLevel, newsIntroduce, userId, readFlag) VALUES (?,?,?,?,?,?,?) ";

    private String selectByTimeSql = "SELECT * FROM " + DBHelper.TABLE_MY_MESSAGE + " WHERE newsTime = ?";//根据消息时间查询

    /**
     * Binding a long works against the TEXT newsTime column because SQLite applies the column's
     * TEXT affinity to the bound value, so 1500 matches a stored "1500"; every row with that
     * newsTime is marked, whatever its userId.
     */
    private String markReadSql = "UPDATE " + DBHelper.TABLE_MY_MESSAGE + " SET readFlag = 1 " + "WHERE newsTime = ?"; //修改已读状态

    private String unreadSql = "SELECT * FROM " + DBHelper.TABLE_MY_MESSAGE + " WHERE readFlag = 0"; //查询未读消息

    private String baseQuerySql = "SELECT newsTime, newsImgUrl, newsName, newsLevel, newsIntroduce, readFlag FROM " + DBHelper.TABLE_MY_MESSAGE; //查询全部消息

    /**
     * Opens the writable database once; it stays open for the life of the instance and every
     * method uses it.
     */
    private MessageDao(Context context) {
        this.context = context;
        dbHelper = DBHelper.getInstance(this.context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context argument only matters
     * on the first call.
     */
    public static synchronized MessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDao(context);
        }
        currentUser = PatientApplication.getCurrentUser();
        return instance;
    }

    public void saveMessage(Message message) {
        if (currentUser == null) {
            //有公告信息，没有登录的用户
            if (!hasMessage(message.getNewsTime())) {
                database.execSQL(insertSql, new Object[]{message.getNewsTime(),
                        message.getNewsImgUrl(),
                        message.getNewsName(),
                        message.getNewsLevel(),
                        message.getNewsIntroduce(),
                        "sys",
                        0});
            }
        } else {
            if (!hasMessage(message.getNewsTime())) {
                database.execSQL(insertSql, new Object[]{message.getNewsTime(),
                        message.getNewsImgUrl(),
                        message.getNewsName(),
                        message.getNewsLevel(),
                        message.getNewsIntroduce(),
                        currentUser.getConsumerId(),
                        0});
            }
        }

    }

    /**
     * All saves share one transaction, so a batch commits once; an exception leaves the
     * transaction unmarked, endTransaction rolls back every insert from this batch, and the
     * exception is only printed. hasMessage sees rows inserted earlier in the same transaction, so
     * two entries with newsTime 1500 yield one row.
     */
    public void saveAllMessage(List<Message> list) {
        database.beginTransaction();
        try {
            for (Message message : list) {
                saveMessage(message);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public void updateSetMessageRead(long msgTime) {
        database.execSQL(markReadSql, new Object[]{msgTime});
    }

    //清除全部消息
    public void clear() {
        // Removes the rows of every userId, including "sys".
        database.execSQL("DELETE FROM mymessage");
    }

    /**
     * Matches newsTime regardless of userId, so a message already stored under one user is not
     * stored again for another user or for "sys".
     */
    public boolean hasMessage(long msgTime) {
        Cursor cursor = database.rawQuery(selectByTimeSql, new String[]{msgTime + ""});
        boolean has = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return has;
    }

    //判断是否有未读消息
    public boolean hasRedMessage() {
        // Counts the unread rows queryMessage shows: the user's own and the "sys" rows.
        UserInfo userInfo = PatientApplication.getCurrentUser();
        // With nobody signed in the bound value is "sys", so the list becomes ('sys', 'sys').
        String[] args = {userInfo == null ? "sys" : String.valueOf(userInfo.getConsumerId())};
        Cursor cursor = database.rawQuery(unreadSql + " AND userId IN (?, 'sys')", args);
        boolean has = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return has;
    }

    public List<Message> queryMessage() {
        StringBuilder sb = new StringBuilder(baseQuerySql);
        UserInfo userInfo = PatientApplication.getCurrentUser();
        String[] args = null;
        // The "sys" branch has no placeholder, so args stays null in that case; results come
        // newest first.
        if (userInfo != null) {
            sb.append(" WHERE userId IN (?, 'sys') ");
            args = new String[]{String.valueOf(userInfo.getConsumerId())};
        } else {
            sb.append(" WHERE userId = 'sys' ");
        }
        sb.append(" ORDER BY newsTime DESC");
        Cursor cursor = database.rawQuery(sb.toString(), args);
        return toMessageList(cursor);
    }

    /**
     * A null cursor gives null, while a query with no rows gives an empty list; columns are looked
     * up by name, so their order in baseQuerySql does not matter.
     */
    private List<Message> toMessageList(Cursor cursor) {
        List<Message> msgs = null;
        if (cursor != null) {
            msgs = new ArrayList<>();
            Message msg = null;
            while (cursor.moveToNext()) {
                long newsTime = cursor.getLong(cursor.getColumnIndex("newsTime"));
                String newsImgUrl = cursor.getString(cursor.getColumnIndex("newsImgUrl"));
                String newsName = cursor.getString(cursor.getColumnIndex("newsName"));
                String newsLevel = cursor.getString(cursor.getColumnIndex("newsLevel"));
                String newsIntroduce = cursor.getString(cursor.getColumnIndex("newsIntroduce"));
                int readFlag = cursor.getInt(cursor.getColumnIndex("readFlag"));
                msg = new Message();
                msg.setNewsImgUrl(newsImgUrl);
                msg.setNewsIntroduce(newsIntroduce);
                msg.setNewsLevel(newsLevel);
                msg.setNewsName(newsName);
                msg.setNewsTime(newsTime);
                msg.setReadFlag(readFlag);
                msgs.add(msg);
            }
            cursor.close();
        }
        return msgs;
    }

    //根据消息时间删除某条消息
    public void deleteMessage(long newsTime) {
        // newsTime is a long, so concatenating it into the SQL can only produce a numeric literal.
        String sql = "DELETE FROM mymessage WHERE newsTime=" + newsTime;
        database.execSQL(sql);
    }

}
