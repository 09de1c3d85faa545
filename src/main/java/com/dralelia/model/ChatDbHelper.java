/*
 * Opens chat.db at version 1 and creates the chat table on its first open; every column is text
 * and there is no key, so identical lines can be stored twice.
 */
package com.dralelia.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own chat store (ChatActivity, MqttService):
 * the "chat" table keeps each line of a chat with a driver, its time, its type ("send" or
 * "receive"), its content and the passenger's and the driver's phones.
 */
public class ChatDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "chat.db";
    private static final int DB_VERSION = 1;

    public ChatDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The "if not exists" clause makes the statement harmless if the table is already there.
        db.execSQL("create table if not exists chat (time text, type text, content text, p_phone text, d_phone text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
