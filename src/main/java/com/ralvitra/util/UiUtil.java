/*
 * Static Android view helpers with no shared state. One adds an icon button into a SearchView's
 * search plate. Two adjust a RecyclerView grid from the current Configuration: one swaps the
 * portrait and landscape decorations, the other scrolls to a row start. The last two tint a
 * label's text or a drawable.
 */
package com.ralvitra.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvitra.util.ui.ItemDeco;

public class UiUtil {

    private static final Class CL = UiUtil.class;

    /**
     * Builds a clickable ImageView with the given id and drawable, as tall as the plate and padded
     * only horizontally. It is inserted at child index 1 of the SearchView's search_plate, just
     * after its first child. The plate is assigned to a LinearLayout, so the SearchView must be
     * one whose plate is a LinearLayout.
     */
    public static ImageView initButton(Context context, SearchView searchview, int imgId, int drawableId, int paddingPx) {
        ImageView button = new ImageView(context);
        button.setId(imgId);

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutparams.gravity = Gravity.CENTER_VERTICAL;
        button.setLayoutParams(layoutparams);
        button.setPadding(paddingPx, 0, paddingPx, 0);

        button.setImageDrawable(context.getResources().getDrawable(drawableId));

        button.setClickable(true);
        button.setFocusable(true);
        // Passing true makes resolveAttribute follow references down to a resourceId, which gives
        // the theme's borderless selectable background as the press feedback.
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
        button.setBackgroundResource(outValue.resourceId);

        LinearLayout view = searchview.findViewById(R.id.search_plate);
        view.addView(button, 1);

        return button;
    }

    /**
     * The other orientation's decoration is removed before the current one is added, so a rotation
     * does not keep the previous spacing. A null in any argument makes this a no-op.
     */
    public static void addItemDeco(RecyclerView recyclerview, Configuration config, ItemDeco itemdecoP, ItemDeco itemdecoL) {
        if (recyclerview != null && config != null && itemdecoP != null && itemdecoL != null) {
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                recyclerview.removeItemDecoration(itemdecoP);
                recyclerview.addItemDecoration(itemdecoL);
            } else {
                recyclerview.removeItemDecoration(itemdecoL);
                recyclerview.addItemDecoration(itemdecoP);
            }
        }
    }

    /**
     * Scrolls to the first item of the row that holds firstVisibleItemPos. For example, position
     * 10 with spanCount 4 gives column 2 and scrolls to 8, while any position below spanCount goes
     * to 0. spanCount is used as a divisor, so it must be nonzero.
     */
    public static void scrollToLast(RecyclerView recyclerview, Configuration config, int firstVisibleItemPos, int spanCount) {
        if (recyclerview != null && config != null) {
            int pos = 0;

            boolean isFirstRow = firstVisibleItemPos < spanCount;
            if (isFirstRow) {
                pos = 0;
            } else {
                // align to the first item of the row
                int column = firstVisibleItemPos % spanCount;
                pos = firstVisibleItemPos - column;
            }

            recyclerview.scrollToPosition(pos);
        }
    }

    /**
     * Builds "part | desc", with the part in colorPart and " | desc" in colorDesc. Returns null
     * when both strings are empty; a null part counts as empty. "HD" and "Action" give spans 0 to 2
     * and 2 to 11.
     */
    public static SpannableString color(String fmtPart, String fmtDesc, int colorPart, int colorDesc) {
        SpannableString span = null;
        if (!TextUtils.isEmpty(fmtPart) || !TextUtils.isEmpty(fmtDesc)) {
            if (fmtPart == null) {
                fmtPart = "";
            }
            // String concatenation turns a null fmtDesc into the text "null", and that text then
            // gets no desc span.
            String wholeString = fmtPart + " | " + fmtDesc;
            int endPart = fmtPart.length();
            int endDesc = wholeString.length();

            span = new SpannableString(wholeString);

            // With an empty part this is a zero-length span at index 0.
            span.setSpan(new ForegroundColorSpan(colorPart), 0, endPart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(fmtDesc)) {
                span.setSpan(new ForegroundColorSpan(colorDesc), endPart, endDesc, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * Tints the drawable in place with SRC_ATOP, which keeps the drawable's alpha shape and
     * replaces its colors.
     */
    public static void color(Drawable d, int color) {
        d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
