/*
 * Singleton holding three string lists with built-in defaults, which AbstractEntity replaces with
 * cached or fetched values. The class name gives the database node "police" under the root path
 * and a preference key ending in ".PREF". It adds no fields of its own beyond these lists and no
 * resetProperties override.
 */
package com.ralvitra.util.entity;

import java.util.ArrayList;
import java.util.Arrays;

public class Police extends AbstractEntity {

    private static final Class<?> CL = Police.class;

    /**
     * Singleton Pattern
     */
    private Police() {
        initProperties(this.getClass());
    }

    private static class Provider {
        private static final Police INSTANCE = new Police();
    }

    public static Police getInstance() {
        return Provider.INSTANCE;
    }

    public ArrayList<String> blackTypes = new ArrayList<>(Arrays.asList(
            "xyz.abc", "com.google", "com.adsense", "com.admob"
    ));

    public ArrayList<String> blackDomains = new ArrayList<>(Arrays.asList(
            "abc.xyz", "google.com", "adsense.com", "admob.com"
    ));

    public ArrayList<String> whitePkgs = new ArrayList<>(Arrays.asList(
            "com.facebook.katana", "com.facebook.orca",
            "com.instagram.android", "com.sec.android.app.samsungapps", "com.android.vending"
    ));

}
