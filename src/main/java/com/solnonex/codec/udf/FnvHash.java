/*
 * Hive UDF that hashes a string to a signed 64-bit value. It starts from one fixed hex constant,
 * and for each UTF-8 byte it xors the byte in and then multiplies by a second fixed constant.
 */
package com.solnonex.codec.udf;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;

@Description(
    name = "fnvhash",
    value = "_FUNC_(str) - Converts data  fnv_hash_value.",
    extended = "Example:\n" +
    "  > SELECT fnv_hash(column) FROM table a;\n")
public class FnvHash extends UDF {
    public static LongWritable evaluate(Text k) {
        if (k == null) return null;
        final BigInteger INIT64 = new BigInteger("cbf29ce484222325", 16);
        final BigInteger PRIME64 = new BigInteger("100000001b3", 16);
        byte[] data = new byte[0];
        try {
            data = k.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        BigInteger hash = INIT64; // basis

        for (byte b : data) {
            // The mask b & 0xff turns a signed byte such as -61 into 195. BigInteger never wraps,
            // so the value grows at each step, but the low 64 bits of a product depend only on the
            // low 64 bits of its operands.
            hash = BigInteger.valueOf(b & 0xff).xor(hash).multiply(PRIME64);
        }
        // longValue keeps only the low 64 bits, so any result with the top bit set comes back
        // negative.
        return new LongWritable(hash.longValue());
    }

    public static void main(String[] args) {
        System.out.println(evaluate(new Text("hello")));
    }

}
