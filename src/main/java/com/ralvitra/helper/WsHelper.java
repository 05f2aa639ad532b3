/*
 * Turns the mix strings from Api into values read out of jsoup elements, and also builds absolute
 * URLs and filters movies. getString splits a mix at its last "|": the left side is a CSS
 * selector, and each find helper splits the right side on "@" and takes one position from it.
 * getInt and getFloat post-process getString's text. The URL builders and whiteMovies read their
 * settings from the Api singleton, and the class itself keeps only constants.
 */
package com.ralvitra.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.ralvitra.entity.Api;
import com.ralvitra.entity.Movie;
import com.ralvitra.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;

/**
 * Reads values from scraped HTML using "selector|method@arg@..." mixes.
 */
public class WsHelper {
    private static final Class CL = WsHelper.class;

    /**
     * Used only with lastIndexOf, which searches plain text.
     */
    private static final String SEP_1 = "|"; // ESCAPE IN REGEX
    /**
     * Passed to String.split as a regex, where "@" has no special meaning.
     */
    private static final String SEP_2 = "@";

    private static final String METHOD_TEXT = "text";
    private static final String METHOD_HTML = "html";
    private static final String METHOD_ATTR = "attr";
    private static final String METHOD_SPLIT = "split";
    private static final String METHOD_SCRIPT = "script";

    /**
     * Positions in the "@"-split method part: for "split@html@sep@1" these are 0 "split", 1
     * "html", 2 "sep" and 3 "1".
     */
    private static final int sMethodIdx = 0;

    /**
     * Shares position 1 with sSplitMethodIdx; the method decides which reading applies.
     */
    private static final int sAttrIdx = 1;

    private static final int sSplitMethodIdx = 1;
    private static final int sSplitSepIdx = 2;
    private static final int sSplitIdxIdx = 3;

    /**
     * In script mixes position 0 holds the text to look for instead of a method name, and position
     * 1 holds the regex.
     */
    private static final int sScriptMatcherIdx = 0;
    private static final int sScriptRegexIdx = 1;

    /**
     * Returns null for a null element, an empty mix, a missing selector or method, a malformed
     * selector, no matches, or an unknown method.
     */
    public static String getString(Element ele, String mix) {
        if (ele == null || TextUtils.isEmpty(mix)) return null;

        String sel;
        String scriptMatcher;
        String scriptRegex;
        String method;
        String attr;
        String splitMethod;
        String splitSep;
        int splitIdx;

        // Every part is parsed on each call and unused ones are ignored; for "a|attr@href", attr
        // is "href" while splitSep is null.
        sel = findSel(mix);
        scriptMatcher = findScriptMatcher(mix);
        scriptRegex = findScriptRegex(mix);
        method = findMethod(mix);
        attr = findAttr(mix);
        splitMethod = findSplitMethod(mix);
        splitSep = findSplitSep(mix);
        // A fourth "@" part that is not an integer makes Integer.valueOf throw
        // NumberFormatException, which is not caught here.
        splitIdx = findSplitIdx(mix);

        if (TextUtils.isEmpty(sel) || TextUtils.isEmpty(method)) return null;

        Elements eles;
        // jsoup throws SelectorParseException on a malformed selector; it is logged and treated as
        // no value.
        try {
            eles = ele.select(sel);
        } catch (Selector.SelectorParseException e) {
            LogUtil.d(CL, e.getMessage());
            return null;
        }

        if (eles.isEmpty()) return null;

        // This branch is chosen by the selector being "script" and is checked before the method,
        // because in script mixes the method slot holds the search text, for example "var
        // link_server_f1".
        if (sel.equalsIgnoreCase(METHOD_SCRIPT)) {
            if (TextUtils.isEmpty(scriptMatcher) || TextUtils.isEmpty(scriptRegex)) return null;

            for (Element scriptEle : eles) {
                List<DataNode> dataNodes = scriptEle.dataNodes();

                for (DataNode dn : dataNodes) {
                    String script = dn.getWholeData();

                    // The first data node that contains the text decides the result: group 1 of
                    // the first regex match, or null, without looking at later scripts.
                    if (script.contains(scriptMatcher)) {
                        Pattern pattern = Pattern.compile(scriptRegex);
                        Matcher matcher = pattern.matcher(script);

                        return matcher.find() ? matcher.group(1) : null;
                    }
                }
            }
        } else if (method.equalsIgnoreCase(METHOD_TEXT)) {
            // Elements.text joins the text of all matched elements with spaces, so several matches
            // yield one string.
            return eles.text().trim();
        } else if (method.equalsIgnoreCase(METHOD_HTML)) {
            // Elements.html joins the inner HTML of every match with newlines.
            return eles.html().trim();
        } else if (method.equalsIgnoreCase(METHOD_ATTR)) {
            // Elements.attr takes the value from the first match that has the attribute, or an
            // empty string.
            return TextUtils.isEmpty(attr) ? null : eles.attr(attr).trim();
        } else if (method.equalsIgnoreCase(METHOD_SPLIT)) {
            // A split mix with fewer than four parts has index -1 and returns null here.
            if (TextUtils.isEmpty(splitMethod) || TextUtils.isEmpty(splitSep) || splitIdx < 0)
                return null;

            String txt = "";

            // Only text and html are valid sources; any other leaves txt empty, which returns null
            // below.
            if (splitMethod.equalsIgnoreCase(METHOD_TEXT)) {
                txt = eles.text().trim();
            } else if (splitMethod.equalsIgnoreCase(METHOD_HTML)) {
                txt = eles.html().trim();
            }

            if (txt.isEmpty()) return null;

            // The separator is a regex, and String.split drops trailing empty strings. For
            // example, "7.5 <icon> 120 min" split on the icon gives ["7.5 ", " 120 min"], and the
            // part is returned untrimmed.
            String[] split = txt.split(splitSep);

            if (splitIdx >= split.length) return null;

            return split[splitIdx];
        }

        // Reached for an unknown method, or when no script data node contains the search text.
        return null;
    }

    /**
     * Keeps digits only: "Views: 1,234" gives 1234. Returns 0 when nothing was found or the text
     * has no digits.
     */
    public static int getInt(Element ele, String mix) {
        String val = getString(ele, mix);
        String digits = TextUtils.isEmpty(val) ? "" : val.replaceAll("[^0-9]", "");

        // Integer.valueOf throws NumberFormatException when the digits exceed Integer.MAX_VALUE,
        // as "3,000,000,000" would.
        return !digits.isEmpty() ? Integer.valueOf(digits) : 0;
    }

    /**
     * Keeps digits and dots and reads the first number in them: "IMDb 7.5" gives 7.5 and
     * "IMDb: 7.5." gives 7.5. Returns 0 when there is none.
     */
    public static float getFloat(Element ele, String mix) {
        String val = getString(ele, mix);
        // Optional leading digits, an optional dot and at least one digit: "v1.2.3" becomes
        // "1.2.3" and reads 1.2, while a lone "." has no match.
        Matcher number = Pattern.compile("[0-9]*\\.?[0-9]+")
                .matcher(TextUtils.isEmpty(val) ? "" : val.replaceAll("[^0-9.]", ""));

        return number.find() ? Float.valueOf(number.group()) : 0f;
    }

    /**
     * Needs at least one "|": with none, lastIndexOf returns -1 and substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    private static String findSel(String mix) {
        return TextUtils.isEmpty(mix) ? null : mix.substring(0, mix.lastIndexOf(SEP_1)).trim();
    }

    private static String findScriptMatcher(String mix) {
        if (TextUtils.isEmpty(mix)) return null;

        // The part is split on every "@", so the search text, regex, attribute name and split
        // separator cannot contain "@".
        String ret = mix.substring(mix.lastIndexOf(SEP_1) + 1, mix.length()).trim();

        if (ret.contains(SEP_2)) {
            String[] split = ret.split(SEP_2);

            // Without "@" the whole part is returned, so "text" yields "text" here; it is used
            // only in the script branch.
            return split.length > sScriptMatcherIdx ? split[sScriptMatcherIdx] : null;
        }

        return ret;
    }

    /**
     * Position 1, directly after the search text: "var x@(?is)x = \"(.+?)\"" gives the regex
     * "(?is)x = \"(.+?)\"".
     */
    private static String findScriptRegex(String mix) {
        if (TextUtils.isEmpty(mix)) return null;

        String ret = mix.substring(mix.lastIndexOf(SEP_1) + 1, mix.length()).trim();

        if (ret.contains(SEP_2)) {
            String[] split = ret.split(SEP_2);

            return sScriptRegexIdx < split.length ? split[sScriptRegexIdx] : null;
        }

        return null;
    }

    /**
     * Position 0: "split" for "split@html@x@0", and the whole part for "text".
     */
    private static String findMethod(String mix) {
        if (TextUtils.isEmpty(mix)) return null;

        String ret = mix.substring(mix.lastIndexOf(SEP_1) + 1, mix.length()).trim();

        if (ret.contains(SEP_2)) {
            String[] split = ret.split(SEP_2);

            return split.length > sMethodIdx ? split[sMethodIdx] : null;
        }

        return ret;
    }

    private static String findAttr(String mix) {
        if (TextUtils.isEmpty(mix)) return null;

        String ret = mix.substring(mix.lastIndexOf(SEP_1) + 1, mix.length()).trim();

        if (ret.contains(SEP_2)) {
            String[] split = ret.split(SEP_2);

            return sAttrIdx < split.length ? split[sAttrIdx] : null;
        }

        return null;
    }

    private static String findSplitMethod(String mix) {
        if (TextUtils.isEmpty(mix)) return null;

        String ret = mix.substring(mix.lastIndexOf(SEP_1) + 1, mix.length()).trim();

        if (ret.contains(SEP_2)) {
            String[] split = ret.split(SEP_2);

            return sSplitMethodIdx < split.length ? split[sSplitMethodIdx] : null;
        }

        return null;
    }

    private static String findSplitSep(String mix) {
        if (TextUtils.isEmpty(mix)) return null;

        String ret = mix.substring(mix.lastIndexOf(SEP_1) + 1, mix.length()).trim();

        if (ret.contains(SEP_2)) {
            String[] split = ret.split(SEP_2);

            return sSplitSepIdx < split.length ? split[sSplitSepIdx] : null;
        }

        return null;
    }

    /**
     * -1 marks a missing index, which getString rejects.
     */
    private static int findSplitIdx(String mix) {
        if (TextUtils.isEmpty(mix)) return -1;

        String ret = mix.substring(mix.lastIndexOf(SEP_1) + 1, mix.length()).trim();

        if (ret.contains(SEP_2)) {
            String[] split = ret.split(SEP_2);

            return sSplitIdxIdx < split.length ? Integer.valueOf(split[sSplitIdxIdx]) : -1;
        }

        return -1;
    }

    /**
     * Plain concatenation with moviesBaseUrl, so the input must be a path from the site root;
     * nothing is normalised.
     */
    public static String newUrl(String relativeUrl) {
        return TextUtils.isEmpty(relativeUrl) ? null : Api.getInstance().moviesBaseUrl + relativeUrl;
    }

    public static String newCoverUrl(String malformedUrl) {
        return TextUtils.isEmpty(malformedUrl) ? null : Api.getInstance().moviesCoverUrlPrefix + malformedUrl;
    }

    /**
     * Removes spaces and uppercases, so "Hd Rip" gives "HDRIP".
     */
    public static String newQuality(String quality) {
        return TextUtils.isEmpty(quality) ? null : quality.replaceAll(" ", "").toUpperCase();
    }

    public static String newPlayerUrl(String malformedUrl) {
        return TextUtils.isEmpty(malformedUrl) ? null : Api.getInstance().moviePlayerPrefix + malformedUrl;
    }

    /**
     * "Science Fiction" gives base + "science-fiction" + extension; only spaces are replaced.
     */
    public static String newCountryUrl(String name) {
        return TextUtils.isEmpty(name)
                ? null
                : Api.getInstance().moviesByCountryBaseUrl
                + name.toLowerCase().replace(" ", "-")
                + Api.getInstance().moviesByCountryExt;
    }

    public static String newGenreUrl(String name) {
        return TextUtils.isEmpty(name)
                ? null
                : Api.getInstance().moviesByGenreBaseUrl
                + name.toLowerCase().replace(" ", "-")
                + Api.getInstance().moviesByGenreExt;
    }

    /**
     * Returns a new list in input order and keeps movies with no quality. Only the quality is
     * uppercased, so "hdcam" is dropped because it contains "CAM".
     */
    public static ArrayList<Movie> whiteMovies(ArrayList<Movie> movies) {
        ArrayList<Movie> whiteMovies = new ArrayList<>();

        for (Movie movie : movies) {
            String quality = movie.quality;

            if (TextUtils.isEmpty(quality)) {
                whiteMovies.add(movie);
            } else {
                quality = quality.toUpperCase();

                boolean whiteMovie = true;

                for (String blackQuality : Api.getInstance().blackQualities) {
                    if (quality.contains(blackQuality)) {
                        whiteMovie = false;
                        break;
                    }
                }

                if (whiteMovie) {
                    whiteMovies.add(movie);
                }
            }
        }

        return whiteMovies;
    }

    public static String newHackPlayerUrl(String playerUrl) {
        return Api.getInstance().hackPlayerUrl
                + "?"
                + Api.getInstance().hackPlayerParamUrl
                + "=" + Uri.encode(playerUrl.replace(Api.getInstance().hackPlayerParamUrlTarget, Api.getInstance().hackPlayerParamUrlReplacement), ":/");
    }
}
