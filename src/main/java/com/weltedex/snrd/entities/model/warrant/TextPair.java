/*
 * Holds two final strings: first takes showingString and second takes realString.
 */
package com.weltedex.snrd.entities.model.warrant;

public class TextPair {

    public final String first;
    public final String second;

    public TextPair(String showingString, String realString) {
        this.first = showingString;
        this.second = realString;
    }
}
