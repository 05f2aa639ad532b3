/*
 * Debug logging under the tag "ontime", active only while DEBUG is true. Each overload adds an
 * optional class name and label, turns objects into pretty-printed JSON with Gson, and passes
 * everything to d(String), which splits the text.
 */
package com.ralvitra.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class LogUtil {
    private static final String TAG = "ontime";
    private static final int LOG_LENGTH_MAX = 4000;
    public static boolean DEBUG = false;

    public static void d(String log) {
        if (DEBUG) {
            int length = log.length();
            // Each pass logs one line in chunks of at most LOG_LENGTH_MAX characters, and the loop
            // increment then skips the newline itself. Example: "ab\ncd" logs "ab" (i goes to 2,
            // then 3) and then "cd"; an empty line between two newlines is logged as an empty
            // string.
            for (int i = 0; i < length; i++) {
                int newline = log.indexOf("\n", i);
                newline = newline != -1 ? newline : length;
                do {
                    int end = Math.min(newline, i + LOG_LENGTH_MAX);
                    Log.d(TAG, log.substring(i, end));
                    i = end;
                } while (i < newline);
            }
        }
    }

    public static void d(Object obj) {
        if (DEBUG) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String log = gson.toJson(obj);
            d(log);
        }
    }

    public static void d(Class<?> cl, String log) {
        if (DEBUG) {
            if (cl != null)
                log = cl.getSimpleName() + " | " + log;
            d(log);
        }
    }

    public static void d(Class<?> cl, Object obj) {
        if (DEBUG) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String log = gson.toJson(obj);
            if (cl != null)
                log = cl.getSimpleName() + " | " + log;
            d(log);
        }
    }

    public static void d(Class<?> cl, String objLog, Object obj) {
        if(DEBUG) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String log = gson.toJson(obj);
            // The label comes before the JSON and the class name before both, giving "Class |
            // label json".
            if(!TextUtils.isEmpty(objLog))
                log = objLog + " " + log;
            if(cl != null)
                log = cl.getSimpleName() + " | " + log;
            d(log);
        }
    }
}
