/*
 * Stores and reads one string under the key userid in the private module_demo preferences file.
 */
package com.dorrobex.moduleDemo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户token，请求时作为cookie userId 读回
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "module_demo";
    private static final String KEY_USERID = "userid";

    public static void setUserid(String userid, Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but a getUserid call made right afterwards
        // already sees the new value.
        sp.edit().putString(KEY_USERID, userid).apply();
    }

    public static String getUserid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved.
        return sp.getString(KEY_USERID, "");
    }
}
