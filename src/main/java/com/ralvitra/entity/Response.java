/*
 * Result holder with a movie list, initially empty, and one movie.
 */
package com.ralvitra.entity;

import java.util.ArrayList;

public class Response {
    public ArrayList<Movie> movies = new ArrayList<>();
    public Movie movie;
}
