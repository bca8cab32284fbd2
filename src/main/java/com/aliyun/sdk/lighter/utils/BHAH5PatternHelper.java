/*
 * Memoizes Pattern.compile by regex text in a static map, under a class-wide lock.
 */
package com.aliyun.sdk.lighter.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Compiled regular expressions, kept by their text; null for an invalid one.
 */
public class BHAH5PatternHelper {
    private static final Map<String, Pattern> patterns = new HashMap<>();

    public static synchronized Pattern compile(String regex) {
        // A null regex gives null instead of the NullPointerException that Pattern.compile would
        // throw.
        if (regex == null) {
            return null;
        }
        Pattern pattern = patterns.get(regex);
        if (pattern == null) {
            try {
                pattern = Pattern.compile(regex);
            } catch (PatternSyntaxException e) {
                // Invalid expressions are not cached, so each call with one compiles it and fails
                // again.
                return null;
            }
            patterns.put(regex, pattern);
        }
        return pattern;
    }
}
