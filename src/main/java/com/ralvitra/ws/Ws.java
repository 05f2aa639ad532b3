/*
 * Scrapes movie listings and detail pages with Jsoup, using URLs, CSS selectors and parameter
 * names read from the Api singleton, and wraps the results in Response objects. The public
 * fetchers choose a URL and pass listing pages to fetchMovies. fetchMovies requests the page with
 * a page parameter, selects one element per movie and reads its fields through WsHelper. A null
 * Response covers an empty URL, a network failure, a bad selector and an empty page. THRESHOLD is
 * shared static state that is recomputed from the first page of the latest listing.
 */
package com.ralvitra.ws;

import android.net.Uri;
import android.text.TextUtils;

import com.ralvitra.entity.Api;
import com.ralvitra.entity.Country;
import com.ralvitra.entity.Genre;
import com.ralvitra.entity.Movie;
import com.ralvitra.entity.Player;
import com.ralvitra.entity.Response;
import com.ralvitra.helper.WsHelper;
import com.ralvitra.util.LogUtil;
import com.ralvitra.util.entity.Config;

import java.io.IOException;
import java.util.Collections;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;

public class Ws {

    private static final Class CL = Ws.class;

    /**
     * Starts at half of Api's moviesLimit. fetchMovies replaces it with half the item count of
     * page 1 of the latest listing; for example, 24 elements set it to 12.
     */
    public static int THRESHOLD = Api.getInstance().moviesLimit / 2;

    /**
     * Latest movies keep the site's order unless Config.prototype is 1, in which case the list is
     * shuffled in place.
     */
    public static Response fetchMoviesByLatest(int page) {
        String url = Api.getInstance().moviesByLatestUrl;
        Response response = fetchMovies(url, page);
        if (Config.getInstance().prototype == 1 && response != null && response.movies != null && !response.movies.isEmpty()) {
            Collections.shuffle(response.movies);
        }
        return response;
    }

    /**
     * Popular movies are shuffled whenever any were found, so the same page comes back in a
     * different order on each load.
     */
    public static Response fetchMoviesByPopular(int page) {
        String url = Api.getInstance().moviesByPopularUrl;
        Response response = fetchMovies(url, page);
        if (response != null && response.movies != null && !response.movies.isEmpty()) {
            Collections.shuffle(response.movies);
        }
        return response;
    }

    /**
     * Uses a single filter, chosen by priority: keyword, then country, then genre. For example,
     * keyword "star wars" plus a genre gives moviesBySearchUrl?<keyword param>=star%20wars and
     * ignores the genre. fetchMovies then adds the page as another parameter. Returns null when
     * all three inputs are empty.
     */
    public static Response findMoviesBySearch(int page, String keyword, String countryUrl, String genreUrl) {
        Response response = null;
        if (!TextUtils.isEmpty(keyword) || !TextUtils.isEmpty(countryUrl) || !TextUtils.isEmpty(genreUrl)) {
            String url = "";
            if (!TextUtils.isEmpty(keyword)) {
                url = Api.getInstance().moviesBySearchUrl + "?" + Api.getInstance().moviesParamKeyword + "=" + Uri.encode(keyword);
            } else if (!TextUtils.isEmpty(countryUrl)) {
                url = WsHelper.newCountryUrl(countryUrl);
            } else if (!TextUtils.isEmpty(genreUrl)) {
                url = WsHelper.newGenreUrl(genreUrl);
            }

            if (!TextUtils.isEmpty(url)) {
                response = fetchMovies(url, page);
            }
        }
        return response;
    }

    /**
     * Loads a detail page without a page parameter and builds a Movie with only the two players,
     * year and view count set. Returns null for an empty URL or an IOException.
     */
    public static Response fetchMovieByUrl(String url) {
        Response response = null;
        if (!TextUtils.isEmpty(url)) {
            Document doc = null;
            try {
                doc = Jsoup.connect(url).get();
            } catch (IOException e) {
                LogUtil.d(CL, e.getMessage());
            }
            if (doc != null) {
                Player backupPlayer = new Player();
                backupPlayer.name = Api.getInstance().movieBackupPlayerName;
                // The player names come from Api. Each URL is read from the page with an Api
                // selector and passed through WsHelper.newPlayerUrl.
                backupPlayer.url = WsHelper.newPlayerUrl(WsHelper.getString(doc, Api.getInstance().movieBackupPlayerMix));

                Player livePlayer = new Player();
                livePlayer.name = Api.getInstance().movieLivePlayerName;
                livePlayer.url = WsHelper.newPlayerUrl(WsHelper.getString(doc, Api.getInstance().movieLivePlayerMix));

                int year = WsHelper.getInt(doc, Api.getInstance().movieYearMix);
                int view = WsHelper.getInt(doc, Api.getInstance().movieViewMix);

                Movie movie = new Movie();
                movie.backupPlayer = backupPlayer;
                movie.livePlayer = livePlayer;
                movie.year = year;
                movie.view = view;

                response = new Response();
                response.movie = movie;
            }
        }
        return response;
    }

    private static Response fetchMovies(String url, int page) {
        Response response = null;
        if (!TextUtils.isEmpty(url)) {
            // Pages below 1 are clamped, so 0 or a negative number loads page 1.
            if (page < 1) {
                page = 1;
            }
            Document doc = null;
            try {
                doc = Jsoup.connect(url).data(Api.getInstance().moviesParamPage, Integer.toString(page)).get();
            } catch (IOException e) {
                LogUtil.d(CL, e.getMessage());
            }

            if (doc != null) {
                Elements eles = null;
                try {
                    // A bad selector string from Api throws SelectorParseException, and the method
                    // then returns null at once rather than an empty Response.
                    eles = doc.select(Api.getInstance().moviesSel);
                } catch (Selector.SelectorParseException e) {
                    LogUtil.d(CL, e.getMessage());
                    return null;
                }

                // An empty selection leaves response null, so callers get the same result for an
                // empty page as for an error.
                if (!eles.isEmpty()) {

                    // Only page 1 of the latest listing resets THRESHOLD, with the URL matched
                    // case-insensitively. Other listings and later pages leave it unchanged.
                    if (url.equalsIgnoreCase(Api.getInstance().moviesByLatestUrl) && page == 1) {
                        THRESHOLD = eles.size() / 2;
                    }

                    response = new Response();

                    Movie movie = null;
                    Country country = null;
                    Genre genre = null;

                    for (Element ele : eles) {
                        Elements linkEles = null;

                        movie = new Movie();
                        movie.url = WsHelper.newUrl(WsHelper.getString(ele, Api.getInstance().moviesUrlMix));
                        movie.coverUrl = WsHelper.newCoverUrl(WsHelper.getString(ele, Api.getInstance().moviesCoverUrlMix));

                        movie.title = WsHelper.getString(ele, Api.getInstance().moviesTitleMix);
                        movie.quality = WsHelper.newQuality(WsHelper.getString(ele, Api.getInstance().moviesQualityMix));

                        movie.rating = WsHelper.getFloat(ele, Api.getInstance().moviesRatingMix);
                        movie.runtime = WsHelper.getInt(ele, Api.getInstance().moviesRunetimeMix);
                        movie.description = WsHelper.getString(ele, Api.getInstance().moviesDescriptionMix);

                        // Countries and genres are each a set of link elements inside the movie
                        // element. Each link gives a name and a URL normalised by WsHelper.newUrl.
                        linkEles = ele.select(Api.getInstance().moviesCountryMix);
                        for (Element linkEle : linkEles) {
                            country = new Country();
                            country.name = WsHelper.getString(linkEle, Api.getInstance().moviesCountryMixName);
                            country.url = WsHelper.newUrl(WsHelper.getString(linkEle, Api.getInstance().moviesCountryMixUrl));

                            movie.countries.add(country);
                        }
                        linkEles = ele.select(Api.getInstance().moviesGenreMix);
                        for (Element linkEle : linkEles) {
                            genre = new Genre();
                            genre.name = WsHelper.getString(linkEle, Api.getInstance().moviesGenreMixName);
                            genre.url = WsHelper.newUrl(WsHelper.getString(linkEle, Api.getInstance().moviesGenreMixUrl));

                            movie.genres.add(genre);
                        }

                        response.movies.add(movie);
                        // whiteMovies runs after every added movie on the whole list so far, and
                        // the list it returns replaces response.movies before the next element is
                        // added.
                        response.movies = WsHelper.whiteMovies(response.movies);
                    }

                }
            }
        }

        return response;
    }

}
