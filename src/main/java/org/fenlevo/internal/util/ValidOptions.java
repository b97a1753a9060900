package org.fenlevo.internal.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ValidOptions {

  /**
   * Returns a hint listing the options in {@code options} that best match the string {@code word}. Returns an empty
   * string in case there are more than 500 valid options.
   */
  public static String getValid(String word, Collection<String> options) {
    // Above 500 options no distance search is done and the hint is always empty.
    if (options.size() > 500) {
      return "";
    }
    Collection<String> c = new ArrayList<>(options);
    return findMinimumLevenshteinDistanceErrorString(word, c, 3, "", 5);
  }

  /**
   * Builds the hint from the closest options: empty for no match, one name for a single match, a
   * list for up to maximumMatches, otherwise tooManyMatches.
   */
  static String findMinimumLevenshteinDistanceErrorString(String word, Collection<String> options, int maximumDistance,
      String tooManyMatches, int maximumMatches) {
    List<String> candidates = StringUtil.findMinimumLevenshteinDistance(word, options, maximumDistance);
    if (candidates.size() == 0) {
      return "";
    } else if (candidates.size() == 1) {
      return ", did you mean '" + candidates.iterator().next() + "'?";
    } else if (candidates.size() > 1 && candidates.size() <= maximumMatches) {
      // Collected into a set, so the listed order is not fixed and a duplicate option is listed
      // once.
      Iterable<String> col = candidates.stream().map(e -> "'" + e + "'").collect(Collectors.toSet());
      return ", did you mean one of: " + String.join(", ", col) + "?";
    } else {
      return tooManyMatches;
    }
  }
}
