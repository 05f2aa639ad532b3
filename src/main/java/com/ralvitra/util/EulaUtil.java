/*
 * Shows the licence agreement dialog until the user accepts it, then records acceptance in default
 * shared preferences so later calls return early.
 */
package com.ralvitra.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class EulaUtil {
    private static final Class CL = EulaUtil.class;
    /**
     * The key is derived from this class's fully qualified name; an absent key reads as false.
     */
    private static final String PREF_ACCEPTED = CL.getName() + ".PREF_ACCEPTED";

    public static void inform(final Context ctx) {
        boolean isAccepted = PrefUtil.getBoolean(ctx, PREF_ACCEPTED);
        LogUtil.d(CL, "isAccepted " + isAccepted);
        if(isAccepted) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(ctx.getString(R.string.o_eula_msg));
        // The dialog can't be cancelled and offers only the agree button, so the only way out is
        // to agree.
        builder.setCancelable(false);
        builder.setPositiveButton(ctx.getString(R.string.o_eula_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefUtil.put(ctx, PREF_ACCEPTED, true);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
