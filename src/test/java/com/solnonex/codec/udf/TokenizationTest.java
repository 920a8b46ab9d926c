/*
 * Round-trips a mixed value through StringEncryptTokenization and StringDecryptTokenization for
 * every type code 0 to 6 under one tweak. Each token must differ from the expected plaintext yet
 * keep its length and its non-alphabet characters in place. Out-of-range codes, null input and a
 * character outside the chosen alphabet must each throw or yield null.
 */
package com.solnonex.codec.udf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.junit.jupiter.api.Test;

class TokenizationTest {
    /**
     * Shared by encrypt and decrypt; a round trip only restores the value when both sides get the
     * same tweak.
     */
    private static final LongWritable TWEAK = new LongWritable(123L);

    @Test
    void everyTypeCodeRoundTripsKeepingLayout() throws Exception {
        String value = "Ab 12-cD9";
        for (int code = 0; code <= 6; code++) {
            Text token = StringEncryptTokenization.evaluate(new Text(value), TWEAK, new IntWritable(code));
            // Codes 1 and 4 expect the value upper-cased after the round trip, 2 and 5
            // lower-cased, the rest unchanged; code 1 turns "Ab 12-cD9" into "AB 12-CD9".
            String expected = code == 1 || code == 4 ? value.toUpperCase()
                    : code == 2 || code == 5 ? value.toLowerCase() : value;
            assertNotEquals(expected, token.toString(), "code " + code);
            assertEquals(value.length(), token.getLength(), "code " + code);
            // Index 2 holds the space and index 5 the hyphen, which every code must leave where
            // they are.
            assertEquals(' ', token.toString().charAt(2), "code " + code);
            assertEquals('-', token.toString().charAt(5), "code " + code);
            assertEquals(expected,
                    StringDecryptTokenization.evaluate(token, TWEAK, new IntWritable(code)).toString(),
                    "code " + code);
        }
    }

    @Test
    void badInputsThrowOrGiveNull() throws Exception {
        // Codes just past either end of 0 to 6, here 7 and -1, must throw rather than fall back to
        // a default.
        assertThrows(Exception.class,
                () -> StringEncryptTokenization.evaluate(new Text("apple"), TWEAK, new IntWritable(7)));
        assertThrows(Exception.class,
                () -> StringDecryptTokenization.evaluate(new Text("apple"), TWEAK, new IntWritable(-1)));
        // Null values give null for both directions rather than an exception.
        assertNull(StringEncryptTokenization.evaluate(null, TWEAK, new IntWritable(0)));
        assertNull(StringDecryptTokenization.evaluate(null, TWEAK, new IntWritable(0)));
        // one letter of the upper-letter alphabet, beside a digit that is not in it
        assertThrows(Exception.class,
                () -> StringEncryptTokenization.evaluate(new Text("a1"), TWEAK, new IntWritable(4)));
    }
}
