/*
 * Name and link pair for one country listed on a Movie.
 */
package com.ralvitra.entity;

public class Country {
    public String name;
    public String url;
}
