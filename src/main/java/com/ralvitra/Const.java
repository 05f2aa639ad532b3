/*
 * Holds a shared string constant whose value equals its own name.
 */
package com.ralvitra;

public class Const {
    public static final String EXTRA_MOVIE = "EXTRA_MOVIE";
}
