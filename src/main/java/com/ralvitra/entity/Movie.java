/*
 * Holds one scraped movie: listing fields, countries, genres, two players, year and view count.
 * The name getters copy names into new lists in source order, null names included. compareTo
 * orders by view count, so sorting ascends by views.
 */
package com.ralvitra.entity;

import java.util.ArrayList;

public class Movie implements Comparable<Movie> {
    public String url;
    public String coverUrl;
    public String title;
    public String quality;
    public String description;
    public float rating;
    public int runtime;

    public ArrayList<Country> countries = new ArrayList<>();

    public ArrayList<Genre> genres = new ArrayList<>();

    public Player backupPlayer;
    public Player livePlayer;

    public int year;
    public int view;

    public ArrayList<String> getCountryNames() {
        ArrayList<String> countryNames = new ArrayList<>();

        for (Country country : countries) {
            countryNames.add(country.name);
        }

        return countryNames;
    }

    public ArrayList<String> getGenreNames() {
        ArrayList<String> genreNames = new ArrayList<>();

        for (Genre genre : genres) {
            genreNames.add(genre.name);
        }

        return genreNames;
    }

    /**
     * Orders by view count ascending. Equal counts give 0 and a null argument gives 1.
     */
    @Override
    public int compareTo(Movie that) {
        // Short-circuiting keeps that.view from being read when that is null.
        if (that == null || this.view > that.view) return 1;
        return this.view < that.view ? -1 : 0;
    }
}
