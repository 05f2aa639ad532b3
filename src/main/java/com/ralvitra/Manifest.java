/*
 * Exposes one permission name as a nested static string constant.
 */
package com.ralvitra;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralvitra.movietv.v1.permission.C2D_MESSAGE";
    }
}
