/*
 * Named player entry with a URL; Movie holds a backup and a live one.
 */
package com.ralvitra.entity;

public class Player {
    public String name;
    public String url;
}
