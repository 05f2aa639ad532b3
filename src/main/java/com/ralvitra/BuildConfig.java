package com.ralvitra;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("all")
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.ralvitra.movietv.v1";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "movietv_v1";
	public static final int VERSION_CODE = 3;
	public static final String VERSION_NAME = "1.0.2";

	public static final int CONFIG_PROTOTYPE = 0;
	public static final int CONFIG_SPAN_COUNT_P = 3;
	public static final int CONFIG_SPAN_COUNT_L = 4;

	public static final String AD_ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
	public static final String AD_STARTAPP_APP_ID = "000000000";
	public static final ArrayList<String> AD_BANNERS = new ArrayList<String>(Arrays.asList("ca-app-pub-0000000000000000/0000000001", "ca-app-pub-0000000000000000/0000000002"));
	public static final ArrayList<String> AD_INTERSTITIALS = new ArrayList<String>(Arrays.asList("ca-app-pub-0000000000000000/0000000003", "ca-app-pub-0000000000000000/0000000004"));
}
