/*
 * Formats movie fields for display and returns the o_na string resource whenever a value is
 * missing: null or empty text, an empty list, or a number not above zero. Lists are joined with "
 * / ", so ["Action", "Drama"] gives "Action / Drama". Ratings go through the rating format
 * resource and runtimes through Util.formatRuntime.
 */
package com.ralvitra.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ralvitra.R;
import com.ralvitra.util.Util;

import java.util.ArrayList;

public class MovieHelper {
    public static String getString(Context ctx, String val) {
        return TextUtils.isEmpty(val) ? ctx.getString(R.string.o_na) : val;
    }

    public static String getString(Context ctx, int val) {
        return val > 0 ? String.valueOf(val) : ctx.getString(R.string.o_na);
    }

    public static String getString(Context ctx, ArrayList<String> vals) {
        return !vals.isEmpty() ? TextUtils.join(" / ", vals) : ctx.getString(R.string.o_na);
    }

    public static String getRating(Context ctx, float rating) {
        return rating > 0 ? ctx.getString(R.string.rating, rating) : ctx.getString(R.string.o_na);
    }

    public static String getRuntime(Context ctx, int runtime) {
        return runtime > 0 ? Util.formatRuntime(runtime) : ctx.getString(R.string.o_na);
    }
}
