/*
 * Checks InputValidator's static string checks: blank against empty on white space, digit-only
 * parsing, and the letters-and-digits and length checks used for account fields.
 */
package com.prirotor.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputValidatorTest {
    @Test
    public void blankAndEmptyDifferOnWhiteSpace() {
        // A string of spaces counts as blank but not empty, and has no content; only null is shown
        // to be empty.
        assertTrue(InputValidator.isBlank("  "));
        assertFalse(InputValidator.isEmpty("  "));
        assertTrue(InputValidator.isEmpty(null));
        assertFalse(InputValidator.hasContent(" "));
        assertTrue(InputValidator.hasContent("1"));
    }

    @Test
    public void numbersAreDigitsOnly() {
        assertTrue(InputValidator.isNumeric("0050"));
        // A minus sign makes a string non-numeric, and so does an empty string.
        assertFalse(InputValidator.isNumeric("-5"));
        assertFalse(InputValidator.isNumeric(""));
        assertEquals(50, InputValidator.toInt("0050"));
        // Eleven digits do not fit in an int, and toInt then returns -1 rather than a wrapped
        // value.
        assertEquals(-1, InputValidator.toInt("99999999999"));
    }

    @Test
    public void accountsAreAsciiLettersAndDigitsOfABoundedLength() {
        assertTrue(InputValidator.isAlphanumeric("abC123"));
        assertFalse(InputValidator.isAlphanumeric("ab_1"));
        // Chinese characters fail the check, so only ASCII letters and digits pass.
        assertFalse(InputValidator.isAlphanumeric("密码123"));
        assertTrue(InputValidator.isLengthBetween("abcd", 4, 10));
        assertTrue(InputValidator.isLengthBetween("abcdefghij", 4, 10));
        // Both bounds are inclusive: 4 and 10 characters pass, while 3 and 11 fail.
        assertFalse(InputValidator.isLengthBetween("abc", 4, 10));
        assertFalse(InputValidator.isLengthBetween("abcdefghijk", 4, 10));
    }
}
