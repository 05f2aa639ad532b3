/*
 * Name and link pair for one genre listed on a Movie.
 */
package com.ralvitra.entity;

public class Genre {
    public String name;
    public String url;
}
