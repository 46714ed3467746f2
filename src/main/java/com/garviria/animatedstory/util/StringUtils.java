package com.garviria.animatedstory.util;

public class StringUtils {

    /**
     * Removes every line break (\r and \n), joining the lines.
     */
    public static String removeLineBreaks(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\r", "").replace("\n", "");
    }
}
