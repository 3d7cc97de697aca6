package com.prirotor.android.platform;

/**
 * Checks of what the user typed into the platform dialogs.
 */
public final class InputValidator {
    /** Null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Null or empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean hasContent(String s) {
        return !isBlank(s);
    }

    /** One or more digits and nothing else. */
    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The number s holds, or -1 when it holds none that fits an int. */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** One or more ASCII letters and digits and nothing else. */
    public static boolean isAlphanumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!isDigit(c) && !(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z')) {
                return false;
            }
        }
        return true;
    }

    /** Length from min to max, both included. */
    public static boolean isLengthBetween(String s, int min, int max) {
        return s != null && s.length() >= min && s.length() <= max;
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
}
