/*
 * Tests an int code point with Character.isDigit, so it accepts any Unicode decimal digit, not
 * only the ASCII digits '0' to '9'.
 */
package app.config;

import java.util.function.IntPredicate;

public final class DigitCharPredicate implements IntPredicate {
    public DigitCharPredicate() {
    }

    public boolean test(int value) {
        return Character.isDigit(value);
    }
}
