/*
 * Formats metres as kilometres with at most one decimal, so 1549 gives "1.5" and 2000 gives "2".
 */
package com.weltedex.snrd.android.util;

import java.text.DecimalFormat;

public class TextFormats {

    public static String formatDistance(int metres) {
        return new DecimalFormat("#.#").format(Math.round(metres / 100.0f) / 10.0f);
    }
}
