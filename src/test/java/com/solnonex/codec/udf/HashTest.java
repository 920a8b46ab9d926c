/*
 * Checks two hashing functions: Hash turns a value's printed text into a 64-character hex string,
 * so inputs of different Writable types that print alike hash alike, and FnvHash returns a long,
 * with null input giving null for both.
 */
package com.solnonex.codec.udf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.apache.hadoop.hive.serde2.io.DoubleWritable;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.junit.jupiter.api.Test;

class HashTest {

    @Test
    void sha256HexHashesThePrintedValue() throws Exception {
        assertEquals("3a7bd3e2360a3d29eea436fcfb7e44c735d117c42d1c1835420b6b9942dd4f1b",
                Hash.evaluate(new Text("apple")).toString());
        // IntWritable and LongWritable holding 42 both print as "42", so their digests must match.
        assertEquals(Hash.evaluate(new IntWritable(42)), Hash.evaluate(new LongWritable(42)));
        assertEquals(Hash.evaluate(new Text("1.5")), Hash.evaluate(new DoubleWritable(1.5)));
        // The cast selects the Text overload, whose null input must yield null.
        assertNull(Hash.evaluate((Text) null));
    }

    @Test
    void fnvHashIsFnv1a64() {
        assertEquals(-6615550055289275125L, FnvHash.evaluate(new Text("hello")).get());
        assertNull(FnvHash.evaluate(null));
    }
}
