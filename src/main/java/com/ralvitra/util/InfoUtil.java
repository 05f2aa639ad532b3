/*
 * Shows messages to the user. notify posts a system notification whose tap opens the given intent,
 * and feedback shows a long snackbar whose text is tinted with the o_danger colour and centred.
 */
package com.ralvitra.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InfoUtil {
    final private static Class CL = InfoUtil.class;

    /**
     * Does nothing unless ctx and intent are non-null and title and txt are non-empty; the
     * notification dismisses itself when tapped and plays the default notification sound.
     */
    public static void notify(Context ctx, Intent intent, int largeIcId, int smallIcId, String title, String txt) {
        if (ctx == null || intent == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(txt)) return;
        LogUtil.d(CL, title + " | " + txt);

        // If the target activity is already in the task, the activities above it are cleared so
        // the tap returns to that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int requestCode = 0;
        // FLAG_ONE_SHOT lets the pending intent fire only once; the request code is 0 for every
        // notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder builder = new Notification.Builder(ctx)
                .setContentTitle(title)
                .setContentText(txt)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        // Zero or negative icon ids are treated as absent and skipped.
        if (largeIcId > 0)
            builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), largeIcId));

        if (smallIcId > 0) builder.setSmallIcon(smallIcId);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses ConstUtil.NOTI_ID, so posting a new one replaces the previous
        // one.
        if (manager != null)
            manager.notify(ConstUtil.NOTI_ID, builder.build());
    }

    public static void feedback(Context ctx, View snkbParent, final CharSequence log) {
        if (ctx == null || snkbParent == null || TextUtils.isEmpty(log)) return;

        int color = ctx.getResources().getColor(R.color.o_danger);
        SpannableString span = new SpannableString(log);
        span.setSpan(new ForegroundColorSpan(color), 0, log.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Snackbar snkb = Snackbar.make(snkbParent, span, Snackbar.LENGTH_LONG);
        snkb.show();
        // The snackbar's text view is looked up after show to centre the message; setTextAlignment
        // needs API 17, so older devices get gravity only.
        View view = snkb.getView();
        TextView txt = view.findViewById(R.id.snackbar_text);
        if (txt != null) {
            txt.setGravity(Gravity.CENTER_HORIZONTAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                txt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
    }
}
