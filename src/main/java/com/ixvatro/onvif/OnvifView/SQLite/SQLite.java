package com.ixvatro.onvif.OnvifView.SQLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLite extends SQLiteOpenHelper {

    public SQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // runs a statement that returns nothing (CREATE, INSERT, UPDATE, DELETE)
    public void QueryData(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    public Cursor GetData(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // the tables are created by their callers (CREATE TABLE IF NOT EXISTS)
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
