package net.brivovia.sswriter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's "user_pref" preferences.
 */
public class PrefUtil {
    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
    }

    public static boolean getBool(Context context, String key) {
        return getPref(context).getBoolean(key, false);
    }

    public static void setBool(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getPref(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).commit();
    }
}
