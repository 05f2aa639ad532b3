/*
 * Shared constants; NOTI_ID is the id InfoUtil.notify posts every notification under, so each new
 * one replaces the last.
 */
package com.ralvitra.util;

public class ConstUtil {
    public static final String REF_ROOT = "/root/";
    public static final int NOTI_ID = 101;
    public static final String DATA_APP_ID = "appId";
    public static final int REQ_CODE_WRITE_EXTERNAL_STORAGE = 202;
    public static final int REQ_CODE_GET_ACCOUNTS = 201;
}
