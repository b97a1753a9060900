package org.fenlevo.internal.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String utilities.
 */
public final class StringUtil {

    /** JSON number and boolean literals. Other texts, such as "a, b" or "0x1F", are quoted even if they may be bare. */
    private static final Pattern JSON_LITERAL = Pattern.compile("true|false|-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][-+]?[0-9]+)?");

    /** Cannot instantiate. */
    private StringUtil() {}

    /**
     * Appends the text as a JSON value: bare if it may be and is a number or boolean literal, otherwise as a string,
     * escaping what a double-quoted YAML scalar would not keep as is.
     *
     * @return the specified string builder
     */
    public static StringBuilder appendJson(StringBuilder sb, String s, boolean mayBeBare) {
        if (mayBeBare && JSON_LITERAL.matcher(s).matches()) {
            return sb.append(s);
        }
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || (c >= 0x7F && c <= 0x9F) || c == 0x2028 || c == 0x2029 || c >= 0xFFFE
                    || Character.isSurrogate(c)) {
                // Control characters, and characters YAML reads as line breaks or does not accept in a stream.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"');
    }

    /**
     * Returns all options with the smallest Levenshtein distance to the word, if that distance is at most
     * {@code maximumDistance}, otherwise an empty list.
     */
    public static List<String> findMinimumLevenshteinDistance(String word, Collection<String> options, int maximumDistance) {
        List<String> result = new ArrayList<>();
        int best = maximumDistance + 1;
        for (String option : options) {
            int d = levenshteinDistance(word, option);
            if (d < best) {
                best = d;
                result.clear();
            }
            if (d == best) {
                result.add(option);
            }
        }
        return result;
    }

    /**
     * Returns a "did you mean" hint for the options closest to the word, see
     * {@link ValidOptions#findMinimumLevenshteinDistanceErrorString(String, Collection, int, String, int)}.
     */
    public static String findMinimumLevenshteinDistanceErrorString(String word, Iterable<String> options,
            int maximumDistance, String tooManyMatches, int maximumMatches) {
        List<String> list = new ArrayList<>();
        options.forEach(list::add);
        return ValidOptions.findMinimumLevenshteinDistanceErrorString(word, list, maximumDistance, tooManyMatches,
                maximumMatches);
    }

    /** Returns the number of single character edits needed to turn one string into the other. */
    static int levenshteinDistance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] tmp = previous;
            previous = current;
            current = tmp;
        }
        return previous[b.length()];
    }

    /**
     * Appends the specified number of spaces.
     *
     * @return the specified string builder
     */
    public static StringBuilder spaces(StringBuilder sb, int count) {
        for (int i = 0; i < count; i++) {
            sb.append(' ');
        }
        return sb;
    }
}
