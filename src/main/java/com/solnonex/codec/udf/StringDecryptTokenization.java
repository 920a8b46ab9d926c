/*
 * Hive UDF that turns a format-preserving token back into its value by calling
 * FPEFunctions.decrypt_fpe_string. The caller supplies the token, a numeric tweak and an integer
 * code. The code picks the StringTokenizationType that the value's characters belong to. The key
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
        name = "decrypt_to_token",
        value = "_FUNC_(str) - Decrypts a given token to its original value ",
        extended = "Example:\n" +
                "  > SELECT decrypt_the_token(column, tweak, tokenization_type) FROM table a;\n" +
                " tokenization_type needs to be from 0 to 6")
public class StringDecryptTokenization extends UDF {

    /**
     * Prints the results for sample tokens, all using tweak 123, covering each type code from 0 to
     * 6. Code 6 is tried both on a string that mixes letters and digits and on one made only of
     * digits.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(evaluate(new Text("owA7Z"),
                new LongWritable(123l), new IntWritable(0)));
        System.out.println(evaluate(new Text("P12PK"),
                new LongWritable(123l), new IntWritable(1)));
        System.out.println(evaluate(new Text("p12pk"),
                new LongWritable(123l), new IntWritable(2)));
        System.out.println(evaluate(new Text("UgSDP"),
                new LongWritable(123l), new IntWritable(3)));
        System.out.println(evaluate(new Text("ZABAM"),
                new LongWritable(123l), new IntWritable(4)));
        System.out.println(evaluate(new Text("zabam"),
                new LongWritable(123l), new IntWritable(5)));
        System.out.println(evaluate(new Text("apple2585338"),
                new LongWritable(123l), new IntWritable(6)));
        System.out.println(evaluate(new Text("2585338"),
                new LongWritable(123l), new IntWritable(6)));
    }

    /**
     * A null value returns null before the switch is reached. Otherwise the value's string form,
     * the key literal and the tweak's long value go to decrypt_fpe_string, together with the type
     * chosen by the code.
     */
    public static Text evaluate(Text value, LongWritable tweak, IntWritable encrypt_type) throws Exception {
        if (value == null) return null;
        // The codes map as follows: 0 MIXED_ALPHANUMERIC, 1 UPPER_ALPHANUMERIC, 2
        // LOWER_ALPHANUMERIC, 3 MIXED_LETTERS, 4 UPPER_LETTERS, 5 LOWER_LETTERS, 6 NUMERIC. For
        // example, a call with code 4 decrypts under UPPER_LETTERS.
        switch (encrypt_type.get()) {
            case 0:
                // StringEncryptTokenization uses the same key literal and the same code-to-type
                // mapping. A given code therefore names the same character class in both
                // functions.
                return new Text(FPEFunctions.decrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.MIXED_ALPHANUMERIC));
            case 1:
                return new Text(FPEFunctions.decrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.UPPER_ALPHANUMERIC));
            case 2:
                return new Text(FPEFunctions.decrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.LOWER_ALPHANUMERIC));
            case 3:
                return new Text(FPEFunctions.decrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.MIXED_LETTERS));
            case 4:
                return new Text(FPEFunctions.decrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.UPPER_LETTERS));
            case 5:
                return new Text(FPEFunctions.decrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.LOWER_LETTERS));
            case 6:
                return new Text(FPEFunctions.decrypt_fpe_string(value.toString(),"<FPE_KEY>", tweak.get(),
                        StringTokenizationType.NUMERIC));
            // Any code outside 0 to 6, such as 7 or -1, throws a plain Exception instead of
            // returning null. A bad code therefore fails the call rather than yielding an empty
            // result.
            default:
                throw new Exception("encrypt_type should be between 0 and 6");

        }
    }
}
