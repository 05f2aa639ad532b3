/*
 * Config singleton with a validation flag, a prototype mode and the portrait and landscape grid
 * span counts. It is restored and fetched through AbstractEntity like the other entities.
 */
package com.ralvitra.util.entity;

public class Config extends AbstractEntity {

    private static final Class<?> CL = Config.class;

    /**
     * Singleton Pattern
     */
    private Config() {
        initProperties(this.getClass());
    }

    private static class Provider {
        private static final Config INSTANCE = new Config();
    }

    public static Config getInstance() {
        return Provider.INSTANCE;
    }

    public static final String INTENT_FETCHED = Config.class.getName() + ".INTENT_FETCHED";

    public boolean isValidated = false;

    /**
     * Ws shuffles the latest movies only when this equals 1.
     */
    public int prototype = 0;

    /*grid span counts for portrait and landscape*/
    public int spanCountP = 3;
    public int spanCountL = 4;

}
