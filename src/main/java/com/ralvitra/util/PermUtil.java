/*
 * Explains a permission request in a dialog that can't be cancelled, then asks the system for the
 * permissions.
 */
package com.ralvitra.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class PermUtil {
    public static void request(final Activity act, final String[] perms, final int code, String msg) {
        if(act == null || Util.isEmpty(perms)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        // Without a message, the permission names joined by " / " are shown.
        builder.setMessage(TextUtils.isEmpty(msg) ? TextUtils.join(" / ", perms) : msg);
        builder.setCancelable(false);
        builder.setPositiveButton(act.getString(R.string.o_req_accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The system result comes back to act's onRequestPermissionsResult with this code.
                ActivityCompat.requestPermissions(act, perms, code);
            }
        });
        builder.create().show();
    }
}
