// Stand-in for the movie site, which can't be had here: a small web server on 127.0.0.1 that
// serves the latest, popular, search, country and genre lists and each movie's detail page from
// the data file stubs/site/movies.json, in the markup that Api's default selectors read. Lists
// are filtered and paged for real. Settings (system properties): site.port (18080), site.data
// (stubs/site/movies.json), site.pageSize (24). Not part of the app's classes.
package site;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class Site {
    /** One movie of the data file. */
    static class Movie {
        String title;
        String quality;
        String description;
        float rating;
        int runtime;
        List<String> countries = new ArrayList<>();
        List<String> genres = new ArrayList<>();
        int year;
        int views;
        boolean backup;
        boolean live;
    }

    private final HttpServer mServer;
    private final List<Movie> mMovies;
    private final int mPageSize;

    private Site(HttpServer server, List<Movie> movies, int pageSize) {
        mServer = server;
        mMovies = movies;
        mPageSize = pageSize;
    }

    public static Site start() throws IOException {
        int port = Integer.getInteger("site.port", 18080);
        List<Movie> movies;
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("site.data", "stubs/site/movies.json")), StandardCharsets.UTF_8)) {
            movies = new Gson().fromJson(reader, new TypeToken<List<Movie>>() {}.getType());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final Site site = new Site(server, movies, Integer.getInteger("site.pageSize", 24));
        server.createContext("/", exchange -> site.handle(exchange));
        server.start();
        return site;
    }

    public void stop() {
        mServer.stop(0);
    }

    static String slug(String name) {
        return name.toLowerCase(Locale.ROOT).replace(" ", "-");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        int page = Math.max(1, parseInt(query.get("page")));
        String body = null;
        if (path.equals("/latest/movies.html")) {
            body = list(host, filter(m -> true), page);
        } else if (path.equals("/popular.html")) {
            List<Movie> popular = filter(m -> true);
            popular.sort(Comparator.comparingInt((Movie m) -> m.views).reversed());
            body = list(host, popular, page);
        } else if (path.equals("/search.html")) {
            String keyword = query.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
            body = list(host, filter(m -> !keyword.isEmpty() && m.title.toLowerCase(Locale.ROOT).contains(keyword)), page);
        } else if (path.matches("/country/[^/]+\\.html")) {
            String slug = path.substring(9, path.length() - 5);
            body = list(host, filter(m -> m.countries.stream().anyMatch(c -> slug(c).equals(slug))), page);
        } else if (path.matches("/genre/[^/]+\\.html")) {
            String slug = path.substring(7, path.length() - 5);
            body = list(host, filter(m -> m.genres.stream().anyMatch(g -> slug(g).equals(slug))), page);
        } else if (path.matches("/film/[^/]+\\.html")) {
            String slug = path.substring(6, path.length() - 5);
            for (Movie movie : mMovies) {
                if (slug(movie.title).equals(slug)) body = detail(host, movie);
            }
        }
        byte[] bytes = (body != null ? body : "<html><body>Not found</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private List<Movie> filter(Predicate<Movie> predicate) {
        List<Movie> movies = new ArrayList<>();
        for (Movie movie : mMovies) {
            if (predicate.test(movie)) movies.add(movie);
        }
        return movies;
    }

    private String list(String host, List<Movie> movies, int page) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"wrapper\"><div class=\"col2\"><ul class=\"movies\">\n");
        int from = (page - 1) * mPageSize;
        for (int i = from; i < Math.min(from + mPageSize, movies.size()); i++) {
            Movie m = movies.get(i);
            html.append("<li><a href=\"/film/").append(slug(m.title)).append(".html\">")
                    .append("<img src=\"//").append(host).append("/cover/").append(slug(m.title)).append(".jpg\">")
                    .append("<h3>").append(esc(m.title)).append("</h3></a>\n")
                    .append("<div class=\"tooltip\"><div class=\"inner\">").append(esc(m.quality)).append("</div>")
                    .append("<div class=\"desc\">").append(esc(m.description)).append("</div>")
                    .append("<div class=\"time\">IMDb ").append(m.rating).append("<i class=\"fa fa-clock\"></i>")
                    .append(m.runtime).append(" min</div>\n")
                    .append("<div class=\"meta\">Country: ").append(links("country", m.countries)).append("</div>")
                    .append("<div class=\"meta\">Genre: ").append(links("genre", m.genres)).append("</div></div></li>\n");
        }
        html.append("</ul><ul class=\"pagination\"><li><a href=\"?page=").append(page + 1).append("\">Next</a></li></ul>");
        return html.append("</div></div></body></html>").toString();
    }

    private static String links(String kind, List<String> names) {
        StringBuilder html = new StringBuilder();
        for (String name : names) {
            if (html.length() > 0) html.append(", ");
            html.append("<a href=\"/").append(kind).append('/').append(slug(name)).append(".html\">").append(esc(name)).append("</a>");
        }
        return html.toString();
    }

    private static String detail(String host, Movie m) {
        String player = "//" + host + "/play/" + slug(m.title);
        StringBuilder html = new StringBuilder("<html><body><div class=\"detail\"><h1>").append(esc(m.title)).append("</h1>")
                .append("<div class=\"meta\"><div>Release: ").append(m.year).append("</div>")
                .append("<div>Views: ").append(String.format(Locale.US, "%,d", m.views)).append("</div></div></div>\n");
        if (m.backup) html.append("<script>var link_server_f1 = \"").append(player).append("/backup\";</script>\n");
        if (m.live) html.append("<script>var link_server_f2 = \"").append(player).append("/live\";</script>\n");
        return html.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
