package com.game.goldstargame.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.game.goldstargame.beans.User;

/**
 * The login saved on the device (mobile number, MPIN and password), one at a time.
 */
public class DBActivities {

    private static final String DB_NAME = "goldstargame.db";

    private static SQLiteDatabase open(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS user (mobNumber TEXT, MPIN TEXT, password TEXT)");
        return db;
    }

    // Returns the saved login, or null when nothing is saved
    public static User getUserDetails(Context context) {
        SQLiteDatabase db = open(context);
        try (Cursor cursor = db.rawQuery("SELECT mobNumber, MPIN, password FROM user", null)) {
            if (!cursor.moveToFirst())
                return null;
            User user = new User();
            user.mobNumber = cursor.getString(0);
            user.MPIN = cursor.getString(1);
            user.password = cursor.getString(2);
            return user;
        } finally {
            db.close();
        }
    }

    // Saves the login, replacing the one saved before
    public static void addUser(Context context, User user) {
        SQLiteDatabase db = open(context);
        try {
            db.beginTransaction();
            db.delete("user", null, null);
            db.execSQL("INSERT INTO user (mobNumber, MPIN, password) VALUES (?, ?, ?)",
                    new Object[]{user.mobNumber, user.MPIN, user.password});
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            db.close();
        }
    }
}
