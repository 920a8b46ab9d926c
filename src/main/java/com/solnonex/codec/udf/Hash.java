/*
 * Hive UDF that returns the SHA-256 digest, as hex text, of a value's string form. Overloads cover
 * text, int, long, float and double inputs. Each one renders its argument with toString, encodes
 * that as UTF-8, and hands the bytes to commons-codec DigestUtils. Because only the rendered text
 * is hashed, numbers that are equal but have different types can hash differently.
 */
package com.solnonex.codec.udf;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.hive.serde2.io.DoubleWritable;
import org.apache.hadoop.io.FloatWritable;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;

@Description(name = "sha256Hex", value = "_FUNC_(str) - Converts data to sha256Hex codec.", extended = "Example:\n" + "  > SELECT sha256Hex(column) FROM table a;\n") public class Hash extends UDF {

    public static void main(String[] args) throws Exception {
        System.out.println(evaluate(new Text("apple")));
    }

    /**
     * A null input gives null. Otherwise the result is the 64-character lowercase hex SHA-256 of
     * the text's UTF-8 bytes.
     */
    public static Text evaluate(Text value) throws UnsupportedEncodingException {
        if (value == null) return null;
        return new Text(DigestUtils.sha256Hex(value.toString().getBytes("UTF-8")));
    }

    /**
     * The double is hashed in its Double.toString form. For example, 1 passed as a double hashes
     * the text "1.0", while IntWritable 1 hashes "1", so the two digests differ.
     */
    public static Text evaluate(DoubleWritable value) throws UnsupportedEncodingException {
        if (value == null) return null;
        return new Text(DigestUtils.sha256Hex(value.toString().getBytes("UTF-8")));
    }

    public static Text evaluate(IntWritable value) throws UnsupportedEncodingException {
        if (value == null) return null;
        return new Text(DigestUtils.sha256Hex(value.toString().getBytes("UTF-8")));
    }

    public static Text evaluate(LongWritable value) throws UnsupportedEncodingException {
        if (value == null) return null;
        return new Text(DigestUtils.sha256Hex(value.toString().getBytes("UTF-8")));
    }

    /**
     * Floats are rendered the same way, so 2 as a float hashes "2.0". That string is the same as
     * the one a double 2 produces, so the two give equal digests.
     */
    public static Text evaluate(FloatWritable value) throws UnsupportedEncodingException {
        if (value == null) return null;
        return new Text(DigestUtils.sha256Hex(value.toString().getBytes("UTF-8")));
    }
}
