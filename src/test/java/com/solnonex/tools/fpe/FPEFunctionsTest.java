/*
 * Tests FPEFunctions with key "k" and tweak 7. Ints must round-trip and keep their digit count,
 * and longs must round-trip, including sign and range extremes. A string with nothing to encrypt
 * comes back only trimmed, and a null key throws NullPointerException on the int, long and string
 * paths.
 */
package com.solnonex.tools.fpe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class FPEFunctionsTest {

    @Test
    void intAndLongRoundTripKeepingDigitCount() throws Exception {
        // The range 100 to 1099 crosses from three to four digits, so the length check covers both
        // widths.
        for (int i = 100; i < 1100; i++) {
            Long token = FPEFunctions.encrypt_fpe_int(i, "k", 7L);
            assertEquals(String.valueOf(i).length(), token.toString().length(), "int " + i);
            assertEquals(Long.valueOf(i), FPEFunctions.decrypt_fpe_int(token, "k", 7L), "int " + i);
        }
        // Negatives and both int extremes are checked only for the round trip, not for digit
        // count.
        for (int i : new int[] { -72, -123, -2147483647, Integer.MIN_VALUE, Integer.MAX_VALUE }) {
            assertEquals(Long.valueOf(i), FPEFunctions.decrypt_fpe_int(FPEFunctions.encrypt_fpe_int(i, "k", 7L), "k", 7L));
        }
        for (long l = 1000000000000L; l < 1000000001000L; l++) {
            // Long tokens come back as BigInteger, and decrypt_fpe_long takes that BigInteger back
            // to a Long.
            BigInteger token = FPEFunctions.encrypt_fpe_long(l, "k", 7L);
            assertEquals(Long.valueOf(l), FPEFunctions.decrypt_fpe_long(token, "k", 7L), "long " + l);
        }
        for (long l : new long[] { -72L, -1234567890123L, Long.MIN_VALUE, Long.MAX_VALUE }) {
            assertEquals(Long.valueOf(l), FPEFunctions.decrypt_fpe_long(FPEFunctions.encrypt_fpe_long(l, "k", 7L), "k", 7L));
        }
    }

    @Test
    void stringWithNoAlphabetCharacterComesBackTrimmed() throws Exception {
        // Per the test name, "ab-cd" has no character in the NUMERIC alphabet, so only the
        // surrounding spaces are removed.
        assertEquals("ab-cd", FPEFunctions.encrypt_fpe_string("  ab-cd ", "k", 7L, StringTokenizationType.NUMERIC));
    }

    @Test
    void nullAesKeyThrows() {
        assertThrows(NullPointerException.class, () -> FPEFunctions.encrypt_fpe_int(5, null, 7L));
        assertThrows(NullPointerException.class, () -> FPEFunctions.decrypt_fpe_long(BigInteger.TEN, null, 7L));
        assertThrows(NullPointerException.class,
                () -> FPEFunctions.encrypt_fpe_string("ab", null, 7L, StringTokenizationType.LOWER_LETTERS));
    }
}
