package org.fenlevo.internal.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * String utilities.
 */
public final class StringUtil {

    /** Cannot instantiate. */
    private StringUtil() {}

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
