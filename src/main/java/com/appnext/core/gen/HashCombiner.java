package com.appnext.core.gen;

public abstract class HashCombiner {

    // Adds value to the string's hash code and multiplies the sum by multiplier
    public static int combineHash(String s, int value, int multiplier) {
        // Int arithmetic wraps silently on overflow; a null s throws NullPointerException.
        return (s.hashCode() + value) * multiplier;
    }
}
