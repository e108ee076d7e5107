/*
 * Fails fast with a named message when a value that is read back is null.
 */
package util;

/**
 * Checks on values read back before they are used.
 */
public final class NullChecks {

    /** Throws NullPointerException naming the expression if its value is null. */
    public static void checkValue(String expression, Object value) {
        if (value == null) {
            // For example, checkValue("x", null) throws with the message "x must not be null".
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
