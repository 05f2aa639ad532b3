/*
 * Holds scraping settings in a single shared instance: the listing size, a quality blacklist, the
 * listing and search URLs, and the mix strings that WsHelper reads movie fields with. Fields are
 * public and mutable and start from the defaults below. The private constructor passes the class
 * to the inherited initProperties.
 */
package com.ralvitra.entity;

import com.ralvitra.util.entity.AbstractEntity;

import java.util.ArrayList;
import java.util.Arrays;

public class Api extends AbstractEntity {
    private static final Class<?> CL = Api.class;

    /**
     * Holder idiom: the JVM initialises Provider, and so creates INSTANCE, once, on the first
     * getInstance call.
     */
    private static class Provider {
        private static final Api INSTANCE = new Api();
    }

    public int moviesLimit = 24;
    /**
     * WsHelper.whiteMovies drops any movie whose uppercased quality contains one of these entries.
     */
    public ArrayList<String> blackQualities = new ArrayList<>(Arrays.asList("CAM", "TC", "TS"));

    public String moviesParamPage = "page";
    public String moviesParamKeyword = "keyword";
    public String moviesBaseUrl = "http://www4.fmovies.io";
    public String moviesCoverUrlPrefix = "http:";

    public String moviesByLatestUrl = "http://www4.fmovies.io/latest/movies.html";
    public String moviesByPopularUrl = "http://www4.fmovies.io/popular.html";
    public String moviesBySearchUrl = "http://www4.fmovies.io/search.html";

    /**
     * newCountryUrl joins this base, the lowercased name with hyphens for spaces, and the
     * extension, so "South Korea" gives base + "south-korea.html".
     */
    public String moviesByCountryBaseUrl = "http://www4.fmovies.io/country/";
    public String moviesByCountryExt = ".html";

    public String moviesByGenreBaseUrl = "http://www4.fmovies.io/genre/";
    public String moviesByGenreExt = ".html";

    public String moviesSel = ".wrapper .col2 ul:not(.pagination) li";
    public String moviesUrlMix = "a|attr@href";
    public String moviesCoverUrlMix = "a img|attr@src";
    public String moviesTitleMix = "a h3|text";
    public String moviesQualityMix = ".tooltip .inner|text";
    public String moviesDescriptionMix = ".tooltip .desc|text";
    /**
     * split@html@separator@index: the tooltip HTML is split on the icon markup, and the rating
     * keeps part 0 while the runtime keeps part 1.
     */
    public String moviesRatingMix = ".tooltip .time|split@html@<i class=\"fa fa-clock\"></i>@0";
    public String moviesRunetimeMix = ".tooltip .time|split@html@<i class=\"fa fa-clock\"></i>@1";

    public String moviesCountryMix = ".tooltip .meta:contains(Country:) a";
    public String moviesCountryMixName = "a|text";
    public String moviesCountryMixUrl = "a|attr@href";

    public String moviesGenreMix = ".tooltip .meta:contains(Genre:) a";
    public String moviesGenreMixName = "a|text";
    public String moviesGenreMixUrl = "a|attr@href";

    /**
     * Script mixes: after "|" comes text the script must contain, then a regex whose group 1 is
     * returned.
     */
    public String movieBackupPlayerMix = "script|var link_server_f1@(?is)link_server_f1 = \\\"(.+?)\\\"";
    public String movieLivePlayerMix = "script|var link_server_f2@(?is)link_server_f2 = \\\"(.+?)\\\"";

    public String movieYearMix = ".detail .meta div:contains(Release:)|text";
    public String movieViewMix = ".detail .meta div:contains(Views:)|text";

    public String movieBackupPlayerName = "Backup Server";
    public String movieLivePlayerName = "Live Server";

    public String moviePlayerPrefix = "http:";

    public boolean isPlayInApp = true;

    /**
     * Read by newHackPlayerUrl, which strips the target text from a player URL and passes the rest
     * as the url parameter.
     */
    public boolean isHackPlayer = false;
    public String hackPlayerUrl = "http://player.example/player.php";
    public String hackPlayerParamUrl = "url";
    public String hackPlayerParamUrlTarget = "http://";
    public String hackPlayerParamUrlReplacement = "";

    private Api() {
        initProperties(CL);
    }

    public static Api getInstance() {
        return Provider.INSTANCE;
    }
}
