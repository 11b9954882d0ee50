package net.brivovia.sswriter.util;

import android.util.Log;

public class LogUtil {
    public static void w(String message) {
        Log.w("kuma", message);
    }
}
