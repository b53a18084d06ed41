/*
 * Wraps an emoji as its string form, built either from a Unicode code point or from a ready
 * string. Equality and hashing both use only that string.
 */
package com.rockerhieu.emojicon.model;

import java.io.Serializable;

public class Emoji implements Serializable {

    private String value;
    
    private Emoji() {
    }
    
    public static Emoji fromCodePoint(int codePoint) {
        Emoji emoji = new Emoji();
        emoji.value = codePointToString(codePoint);
        return emoji;
    }
    
    public static Emoji fromString(String value) {
        Emoji emoji = new Emoji();
        emoji.value = value;
        return emoji;
    }
    
    public Emoji(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
    
    @Override
    public boolean equals(Object o) {
        // This matches hashCode below, so emoji with the same string work as the same key in hash
        // sets and maps.
        return o instanceof Emoji && value.equals(((Emoji) o).value);
    }
    
    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * A code point in the basic plane fits in one char. A supplementary one, such as 0x1F600, has
     * a char count of 2 and becomes a surrogate pair through toChars.
     */
    public static final String codePointToString(int i) {
        if (Character.charCount(i) == 1) {
            return String.valueOf((char) i);
        } else {
            return new String(Character.toChars(i));
        }
    }
}
