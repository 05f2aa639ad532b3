package com.ralvitra.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.ralvitra.util.entity.Police;

public class PoliceUtil {
    private static final Class CL = PoliceUtil.class;

    /**
     * Without GET_ACCOUNTS the permission is asked for (ConstUtil.REQ_CODE_GET_ACCOUNTS) and the
     * answer is false. With it, an installed white package makes the user innocent; otherwise an
     * account of a black type or with an e-mail on a black domain does not.
     */
    public static boolean isInnocent(Activity act) {
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {
            PermUtil.request(act, new String[]{Manifest.permission.GET_ACCOUNTS},
                    ConstUtil.REQ_CODE_GET_ACCOUNTS, act.getString(R.string.o_req_get_accounts));
            return false;
        }

        Police police = Police.getInstance();
        for (String pkg : police.whitePkgs) {
            if (PkgUtil.isInstalled(act, pkg)) return true;
        }

        for (Account account : AccountManager.get(act).getAccounts()) {
            if (police.blackTypes.contains(account.type)) {
                LogUtil.d(CL, "black type " + account.type);
                return false;
            }
            int at = account.name.lastIndexOf('@');
            if (at >= 0 && police.blackDomains.contains(account.name.substring(at + 1).toLowerCase())) {
                LogUtil.d(CL, "black domain " + account.name);
                return false;
            }
        }
        return true;
    }
}
