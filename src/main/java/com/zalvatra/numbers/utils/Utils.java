/*
 * Static helpers that map between numbers, letters and enum names, measure moves between grid
 * tiles, load letter paths from bundled JSON through libGDX, and format words and check the
 * locale.
 */
package com.zalvatra.numbers.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;

import java.util.Locale;

public class Utils {
    public static String getCharForNumber(int i) {
        // 1 gives 'A' (65) and 26 gives 'Z'; any value outside 1..26 gives null.
        return i > 0 && i < 27 ? String.valueOf((char) (i + 64)) : null;
    }
    public static int letterToInt(com.zalvatra.numbers.ui.Number letter) {
        // Only the first letter of the constant's name counts, so ONE gives 'o', which is 15.
        char l = letter.name().toLowerCase().charAt(0);
        boolean inrange = (l >= 'a') & (l <= 'z');
        return inrange ? l - 'a'+1 : 0;
    }
    public static int findTilesDistance(int from, int to, int columns) {
        int startX = from % columns;
        // Integer division already truncates, so the row is from/columns for non-negative indices.
        int startY = (int) Math.ceil(from/columns);
        int endX = to % columns;
        int endY = (int) Math.ceil(to/columns);
        // one extra step when the tiles share neither row nor column
        int escape = startX == endX || startY == endY ? 0 : 1;
        // Example: with 4 columns, from 1 at (1,0) to 10 at (2,2), the result is max(1,2)*2+1 = 5.
        return Math.max(Math.abs(startX - endX), Math.abs(startY - endY)) * 2 + escape;
    }
    public static LetterPath getLetterPath(String letter) {
        Json json = new Json();
        // Upper-casing means "a" reads json/A.json from internal assets.
        return json.fromJson(LetterPath.class, Gdx.files.internal("json/" + letter.toUpperCase() + ".json"));
    }
    public static boolean isFreeLetter(com.zalvatra.numbers.ui.Number letter) {
        return letter.equals(com.zalvatra.numbers.ui.Number.ONE) || letter.equals(com.zalvatra.numbers.ui.Number.TWO) || letter.equals(com.zalvatra.numbers.ui.Number.THREE);
    }
    public static boolean isFreeLetter(String letter) {
        return true;
    }
    /**
     * Null or empty input gives "" and one character is upper-cased, so "hELLO" becomes "Hello" in
     * the default locale.
     */
    public static String toCamelCaseWord(String s) {
        if (s == null) return "";
        int sLength = s.length();
        switch (sLength) {
            case 0: {
                return "";
            }
            case 1: {
                return s.toUpperCase(Locale.getDefault());
            }
            default: {
                return Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase(Locale.getDefault());
            }
        }
    }
    public static boolean isBritish() {
        // Only an exact en_GB default locale matches.
        return Locale.getDefault().equals(Locale.UK);
    }
}
