/*
 * Ad settings singleton. The holder class creates the instance on the first getInstance call. The
 * field values below are defaults until AbstractEntity overwrites them with cached or fetched
 * data.
 */
package com.ralvitra.util.entity;

import java.util.ArrayList;
import java.util.Arrays;

public class Ad extends AbstractEntity {

    private static final Class<?> CL = Ad.class;

    /**
     * Singleton Pattern
     */
    private Ad() {
        initProperties(this.getClass());
    }

    private static class Provider {
        private static final Ad INSTANCE = new Ad();
    }

    public static Ad getInstance() {
        return Provider.INSTANCE;
    }

    public static final String INTENT_SHOWN_ON_CREATE = Ad.class.getName() + ".INTENT_SHOWN_ON_CREATE";

    public boolean isAdmob = true;

    public boolean isShowOnCreate = true;
    public boolean isShowOnBack = true;

    public String admobAppId = "ADMOB_APP_ID";
    public String startappAppId = "STARTAPP_APP_ID";

    public ArrayList<String> banners = new ArrayList<>(Arrays.asList(
            "ADMOB_BANNER_UNIT_ID_1", "ADMOB_BANNER_UNIT_ID_2"
    ));

    public ArrayList<String> interstitials = new ArrayList<>(Arrays.asList(
            "ADMOB_INTERSTITIAL_UNIT_ID_1", "ADMOB_INTERSTITIAL_UNIT_ID_2"
    ));

    public int showCounterInit = 2;
    /**
     * resetProperties runs after every load and sets showCounter back to showCounterInit, so a
     * loaded showCounter is replaced by the loaded initial value.
     */
    public int showCounter = showCounterInit;

    @Override
    protected void resetProperties() {
        showCounter = showCounterInit;
    }
}
