package com.ixletro.promotion.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixletro.promotion.app.PromotionApplication;
import com.ixletro.promotion.bean.GameGift;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's store of gift codes (SQLite through the application context). flag 1 = claimed.
 */
public class GiftProvider {

    private static final String DB_NAME = "gifts.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "gift";
    private static final String COL_CODE = "code";
    private static final String COL_NAME = "name";
    private static final String COL_FLAG = "flag";

    private static GiftDBHelper sHelper;

    private static class GiftDBHelper extends SQLiteOpenHelper {
        final Context context;

        GiftDBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COL_CODE + " TEXT PRIMARY KEY, "
                    + COL_NAME + " TEXT, " + COL_FLAG + " INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase getDb() {
        Context context = PromotionApplication.CONTEXT;
        if (sHelper == null || sHelper.context != context) {
            sHelper = new GiftDBHelper(context);
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Adds the code once; a code already stored keeps its name and claimed flag.
     */
    public static void saveGiftCode(String code, String giftName) {
        ContentValues values = new ContentValues();
        values.put(COL_CODE, code);
        values.put(COL_NAME, giftName);
        values.put(COL_FLAG, 0);
        getDb().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * @return the stored gift, or null when the code is not stored.
     */
    public static GameGift queryCode(String code) {
        Cursor c = getDb().query(TABLE, null, COL_CODE + "=?", new String[]{code}, null, null, null);
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    public static void updateCode(String code, int flag) {
        ContentValues values = new ContentValues();
        values.put(COL_FLAG, flag);
        getDb().update(TABLE, values, COL_CODE + "=?", new String[]{code});
    }

    public static List<GameGift> queryAll() {
        List<GameGift> gifts = new ArrayList<GameGift>();
        Cursor c = getDb().query(TABLE, null, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                gifts.add(read(c));
            }
        } finally {
            c.close();
        }
        return gifts;
    }

    private static GameGift read(Cursor c) {
        GameGift gift = new GameGift();
        gift.giftCode = c.getString(c.getColumnIndex(COL_CODE));
        gift.giftName = c.getString(c.getColumnIndex(COL_NAME));
        gift.flag = c.getInt(c.getColumnIndex(COL_FLAG)) == 1;
        return gift;
    }
}
