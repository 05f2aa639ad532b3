package com.ralvitra.helper;

import static org.junit.Assert.*;

import com.ralvitra.entity.Movie;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WsHelperTest {
    private final Element mPage = Jsoup.parse("<div class=\"time\">IMDb 6.5<i class=\"fa fa-clock\"></i>101 min</div>"
            + "<div class=\"v\">Views: 1,234</div><div class=\"na\">Views: N/A</div><div class=\"r\">IMDb: 7.5.</div><a href=\"/film/a.html\">A</a>"
            + "<script>var other = 1;</script><script>var link_server_f1 = \"//p/a\";</script>");

    @Test
    public void mixesReadTheirPartsAndAnswerNullWhenAPartIsMissing() {
        String clock = "split@html@<i class=\"fa fa-clock\"></i>@";
        assertEquals(6.5f, WsHelper.getFloat(mPage, ".time|" + clock + "0"), 0f);
        assertEquals(101, WsHelper.getInt(mPage, ".time|" + clock + "1"));
        assertNull(WsHelper.getString(mPage, ".time|" + clock + "2"));
        assertEquals(1234, WsHelper.getInt(mPage, ".v|text"));
        assertEquals(0, WsHelper.getInt(mPage, ".none|text"));
        assertEquals(0, WsHelper.getInt(mPage, ".na|text"));
        assertEquals(0f, WsHelper.getFloat(mPage, ".na|text"), 0f);
        assertEquals(7.5f, WsHelper.getFloat(mPage, ".r|text"), 0f);
        assertEquals("/film/a.html", WsHelper.getString(mPage, "a|attr@href"));
        assertNull(WsHelper.getString(mPage, "a|attr"));
        assertNull(WsHelper.getString(mPage, "a[|text"));
        assertEquals("//p/a", WsHelper.getString(mPage, "script|var link_server_f1@(?is)link_server_f1 = \\\"(.+?)\\\""));
        assertNull(WsHelper.getString(mPage, "script|var link_server_f2@(?is)link_server_f2 = \\\"(.+?)\\\""));
        assertNull(WsHelper.getString(mPage, "script|var other@(?is)var other = \\\"(.+?)\\\""));
    }

    @Test
    public void blackQualitiesAreDroppedAndMoviesWithoutQualityKept() {
        ArrayList<Movie> movies = new ArrayList<>();
        for (String quality : Arrays.asList("HD", "hdts", null, "CAM")) {
            Movie movie = new Movie();
            movie.quality = quality;
            movies.add(movie);
        }
        ArrayList<Movie> white = WsHelper.whiteMovies(movies);
        assertEquals(2, white.size());
        assertEquals("HD", white.get(0).quality);
        assertNull(white.get(1).quality);
    }
}
