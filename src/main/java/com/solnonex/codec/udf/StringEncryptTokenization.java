/*
 * Hive UDF that turns a value into a format-preserving token by calling
 * FPEFunctions.encrypt_fpe_string. The caller supplies the value, a numeric tweak and an integer
 * code. The code picks the StringTokenizationType that describes the value's characters. The key
 * is a string literal fixed in each branch, so a query controls only the tweak and the type.
 */
package com.solnonex.codec.udf;

import com.solnonex.tools.fpe.FPEFunctions;
import com.solnonex.tools.fpe.StringTokenizationType;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;

@Description(
        name = "encrypt_to_token",
        value = "_FUNC_(str) - Encrypts a given value to a token ",
        extended = "Example:\n" +
                "  > SELECT encrypt_to_token(column, tweak, tokenization_type) FROM table a;\n" +
                " tokenization_type needs to be from 0 to 6")
public class StringEncryptTokenization extends UDF {

    /**
     * Prints tokens for "apple" under codes 0 to 5, all using tweak 123. Code 6 is then tried on
     * "apple1234567" and on the digits-only "1234567", so the NUMERIC type is shown with and
     * without letters present.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(evaluate(new Text("apple"),
                new LongWritable(123l), new IntWritable(0)));
        System.out.println(evaluate(new Text("apple"),
                new LongWritable(123l), new IntWritable(1)));
        System.out.println(evaluate(new Text("apple"),
                new LongWritable(123l), new IntWritable(2)));
        System.out.println(evaluate(new Text("apple"),
                new LongWritable(123l), new IntWritable(3)));
        System.out.println(evaluate(new Text("apple"),
                new LongWritable(123l), new IntWritable(4)));
        System.out.println(evaluate(new Text("apple"),
                new LongWritable(123l), new IntWritable(5)));
        System.out.println(evaluate(new Text("apple1234567"),
                new LongWritable(123l), new IntWritable(6)));
        System.out.println(evaluate(new Text("1234567"),
                new LongWritable(123l), new IntWritable(6)));
    }

    /**
     * A null value returns null before the switch is reached. Otherwise the value's string form,
     * the key literal and the tweak's long value go to encrypt_fpe_string, together with the type
     * chosen by the code.
     */
    public static Text evaluate(Text value, LongWritable tweak, IntWritable encrypt_type) throws Exception {
        if (value == null) return null;
        // The codes map as follows: 0 MIXED_ALPHANUMERIC, 1 UPPER_ALPHANUMERIC, 2
        // LOWER_ALPHANUMERIC, 3 MIXED_LETTERS, 4 UPPER_LETTERS, 5 LOWER_LETTERS, 6 NUMERIC. For
        // example, a call with code 6 encrypts under NUMERIC.
        switch (encrypt_type.get()) {
            case 0:
                // StringDecryptTokenization uses the same key literal and the same code-to-type
                // mapping. Changing either the key or the mapping in only one of the two classes
                // would make a code mean different things in the two functions.
                return new Text(FPEFunctions.encrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.MIXED_ALPHANUMERIC));
            case 1:
                return new Text(FPEFunctions.encrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.UPPER_ALPHANUMERIC));
            case 2:
                return new Text(FPEFunctions.encrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.LOWER_ALPHANUMERIC));
            case 3:
                return new Text(FPEFunctions.encrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.MIXED_LETTERS));
            case 4:
                return new Text(FPEFunctions.encrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.UPPER_LETTERS));
            case 5:
                return new Text(FPEFunctions.encrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.LOWER_LETTERS));
            case 6:
                return new Text(FPEFunctions.encrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.NUMERIC));
            // Any code outside 0 to 6, such as 7 or -1, throws a plain Exception instead of
            // returning null. A bad code therefore fails the call rather than yielding an empty
            // token.
            default:
                throw new Exception("encrypt_type should be between 0 and 6");

        }
    }
}
