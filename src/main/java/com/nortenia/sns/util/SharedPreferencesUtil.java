/*
 * Reads and writes int, string and boolean values in one preferences file named by FILE_NAME, and
 * can wipe it. Each call fetches the SharedPreferences object from the given Context, so any
 * Context of the app reaches the same stored values. Writes use commit, which saves synchronously
 * and returns a success flag that these methods discard.
 */
package com.nortenia.sns.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String FILE_NAME = "config";

    public static void saveInt(Context ctx, String key, int value) {
        SharedPreferences settings = ctx.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
        settings.edit().putInt(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int defValue) {
        SharedPreferences settings = ctx.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
        // Returns defValue when the key is absent; a key stored with another type makes getInt
        // throw ClassCastException.
        return settings.getInt(key, defValue);
    }

    public static void saveStr(Context ctx, String key, String value) {
        SharedPreferences settings = ctx.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
        settings.edit().putString(key, value).commit();
    }

    public static String getStr(Context ctx, String key, String defValue) {
        SharedPreferences settings = ctx.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
        return settings.getString(key, defValue);
    }

    public static void saveBoolean(Context ctx, String key, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
        settings.edit().putBoolean(key, value).commit();

    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        SharedPreferences settings = ctx.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
        return settings.getBoolean(key, defValue);
    }


    public static void clear(Context context){
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Takes effect on commit and removes every key in this file, including those written by
        // the other methods.
        editor.clear();
        editor.commit();
    }

}
