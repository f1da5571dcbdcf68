package com.qihoo.gamecenter.sdk.social.plugin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 联系人昵称的拼音检索串：昵称 → 首字母加昵称 (searchFilter)，全拼 (pinyin)
 */
public class ContactsDb extends SQLiteOpenHelper {
    private static ContactsDb instance;
    private volatile boolean allConverted = false;

    public static class ContactPinyin {
        public String nick;
        public String searchFilter;
        public String pinyin;
    }

    private ContactsDb(Context context) {
        super(context, "social_contacts.db", null, 1);
    }

    public static synchronized ContactsDb getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contact_pinyin (nick TEXT PRIMARY KEY, search_filter TEXT, pinyin TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 联系人 ({nick}) 中还没有拼音的昵称
     */
    public Set getUnknownNames(List<JSONObject> contacts) {
        Set<String> unknown = new HashSet<String>();
        for (JSONObject contact : contacts) {
            String nick = contact.optString("nick");
            Cursor cursor = getReadableDatabase().rawQuery("SELECT nick FROM contact_pinyin WHERE nick = ?",
                    new String[]{nick});
            if (!cursor.moveToFirst()) {
                unknown.add(nick);
            }
            cursor.close();
        }
        allConverted = unknown.isEmpty();
        return unknown;
    }

    public void markAllConverted() {
        allConverted = true;
    }

    /**
     * 给出的昵称都已有拼音
     */
    public boolean isAllConverted() {
        return allConverted;
    }

    public void savePinyins(List<ContactPinyin> pinyins) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContactPinyin pinyin : pinyins) {
                ContentValues values = new ContentValues();
                values.put("nick", pinyin.nick);
                values.put("search_filter", pinyin.searchFilter);
                values.put("pinyin", pinyin.pinyin);
                db.replace("contact_pinyin", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        markAllConverted();
    }

    /**
     * 首字母、全拼或昵称里含有 key 的昵称
     */
    public Set<String> search(String key) {
        String like = "%" + key.toLowerCase() + "%";
        Cursor cursor = getReadableDatabase().rawQuery("SELECT nick FROM contact_pinyin WHERE search_filter LIKE ?"
                + " OR REPLACE(pinyin, ' ', '') LIKE ?", new String[]{like, like});
        Set<String> nicks = new LinkedHashSet<String>();
        while (cursor.moveToNext()) {
            nicks.add(cursor.getString(0));
        }
        cursor.close();
        return nicks;
    }
}
