package com.solnonex.tools.fpe;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.fpe4j.FF1Parameters;
import org.fpe4j.FFX;

/**
 * Alphabets and reverse lookup tables shared by all FF1 calls; a character's position in an
 * alphabet array is the digit FF1 works on, so reordering any alphabet changes every ciphertext.
 */
public class FPEFunctions {
	static final char[] UpperLetterArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	static final char[] LowerLetterArray = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	static final char[] MixedLetterArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
	static final char[] UpperAlphaNumericArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
	static final char[] LowerAlphaNumericArray = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
	static final char[] MixedAlphaNumericArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
			.toCharArray();
	static final char[] NumericArray = "0123456789".toCharArray();
	static final int[] LookupUpperLetterArray;
	static {
		// Tables are indexed by char code and sized 256, so callers must check ch < 256 before
		// indexing; every entry that is not in the alphabet stays -1.
		LookupUpperLetterArray = new int[256];
		Arrays.fill(LookupUpperLetterArray, -1);
		String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		for (char ch : str.toCharArray()) {
			// indexOf returns the position in the matching alphabet string, e.g. 'C' maps to 2 and
			// '0' maps to 26 in the upper alphanumeric table.
			LookupUpperLetterArray[ch] = str.indexOf(ch);
		}
	}
	static final int[] LookupLowerLetterArray;
	static {
		LookupLowerLetterArray = new int[256];
		Arrays.fill(LookupLowerLetterArray, -1);
		String str = "abcdefghijklmnopqrstuvwxyz";
		for (char ch : str.toCharArray()) {
			LookupLowerLetterArray[ch] = str.indexOf(ch);
		}
	}
	static final int[] LookupMixedLetterArray;
	static {
		LookupMixedLetterArray = new int[256];
		Arrays.fill(LookupMixedLetterArray, -1);
		String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		for (char ch : str.toCharArray()) {
			LookupMixedLetterArray[ch] = str.indexOf(ch);
		}
	}
	static final int[] LookupUpperAlphaNumericArray;
	static {
		LookupUpperAlphaNumericArray = new int[256];
		Arrays.fill(LookupUpperAlphaNumericArray, -1);
		String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		for (char ch : str.toCharArray()) {
			LookupUpperAlphaNumericArray[ch] = str.indexOf(ch);
		}
	}
	static final int[] LookupLowerAlphaNumericArray;
	static {
		LookupLowerAlphaNumericArray = new int[256];
		Arrays.fill(LookupLowerAlphaNumericArray, -1);
		String str = "abcdefghijklmnopqrstuvwxyz0123456789";
		for (char ch : str.toCharArray()) {
			LookupLowerAlphaNumericArray[ch] = str.indexOf(ch);
		}
	}
	static final int[] LookupMixedAlphaNumericArray;
	static {
		LookupMixedAlphaNumericArray = new int[256];
		Arrays.fill(LookupMixedAlphaNumericArray, -1);
		String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		for (char ch : str.toCharArray()) {
			LookupMixedAlphaNumericArray[ch] = str.indexOf(ch);
		}
	}
	static final int[] LookupNumericArray;
	static {
		LookupNumericArray = new int[256];
		Arrays.fill(LookupNumericArray, -1);
		String str = "0123456789";
		for (char ch : str.toCharArray()) {
			LookupNumericArray[ch] = str.indexOf(ch);
		}
	}

	/**
	 * <b>encrypt_fpe_int:</b> Encrypt function available to encrypt any int
	 * data type(-2,147,483,648 to 2,147,483,647)
	 * <ul>
	 * <li>Format Preserving Encryption enabled, input and output values are
	 * within the same range or universe.</li>
	 * <li>Generates same encoding per value. Same input against same
	 * encryption-key and tweak will always generate the same encoding or
	 * output. The within column original values, if same, the encoding will
	 * also be same. No other operation or data oriented behavior have any
	 * affect on the output.</li>
	 * </ul>
	 * 
	 * <br>
	 * <br>
	 * <b>Parameters:</b><br>
	 * <ul>
	 * <li>input - Integer value for input integers to be encrypted</li>
	 * <li>aesKey - String for input light aesKey used for encryption</li>
	 * <li>tweak - a long value to shuffle results of encrypted values</li>
	 * </ul>
	 * 
	 * @return Encrypted value of input Integer of "Long" data type is sent back
	 * @throws Exception
	 */
	public static Long encrypt_fpe_int(Integer input, String aesKey, long tweak) throws Exception {
		if (input == null) {
			return null;
		}
		if (aesKey == null) {
			throw new NullPointerException("parameter aesKey is null");
		}
		// Radix 10 means each decimal digit of the magnitude is one FF1 symbol, so the ciphertext
		// has as many digits as the padded input.
		FF1Parameters params = new FF1Parameters(10);

		byte[] key = null;
		// The tweak is the UTF-8 bytes of its decimal text, so -5 becomes the bytes of "-5" and
		// not an 8-byte binary value; both sides must derive it the same way.
		final byte[] tweakByte = new Long(tweak).toString().getBytes(StandardCharsets.UTF_8);

		key = aesKey.getBytes(StandardCharsets.UTF_8);
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		// The AES key is the first 16 bytes of the SHA-256 of the key string, which gives AES-128
		// for any key length, including an empty string.
		key = sha.digest(key);
		key = Arrays.copyOf(key, 16);

		SecretKeySpec K = new SecretKeySpec(key, "AES");
		FFX ffx = new FFX(params);

		boolean negative = false;
		String inputStr = input.toString();
		if (input < 0) {
			negative = true;
			// Only the magnitude is encrypted and the sign is put back afterwards, so an input and
			// its result always share a sign. Widening to long lets Integer.MIN_VALUE negate to
			// 2147483648 without overflow.
			inputStr = new Long(-1L * input.intValue()).toString();
		}
		// Single-digit values get a leading zero so FF1 has at least two symbols; 7 becomes "07"
		// and encrypts to a two-digit result.
		if (inputStr.length() < 2) {
			inputStr = '0' + inputStr;
		}
		final char[] chrArray = inputStr.trim().toCharArray();
		final int[] inputArray = new int[chrArray.length];
		int j = 0;
		for (final char chr : chrArray) {
			// Subtracting '0' turns each ASCII digit character into its numeric value 0 to 9.
			inputArray[j] = chr - '0';
			j++;
		}
		int[] outputArray = ffx.encrypt(K, tweakByte, inputArray);
		// Cycle walking: the same FF1 call runs again on an output that would lose a digit or the
		// sign, so the digit count and sign are kept and the round trip is exact.
		while (losesDigitOrSign(outputArray, negative)) {
			outputArray = ffx.encrypt(K, tweakByte, outputArray);
		}
		final StringBuilder stringBuilder = new StringBuilder();
		for (final int element : outputArray) {
			stringBuilder.append(element);
		}
		// The result is returned as a Long because a ten-digit ciphertext can exceed
		// Integer.MAX_VALUE. Cycle walking above keeps a leading zero out of any output of three
		// or more digits, so parsing keeps the digit count.
		Long returnValue = Long.valueOf(stringBuilder.toString());
		if (negative) {
			returnValue = returnValue * -1L;
		}
		return returnValue;
	}

	/**
	 * <b>decrypt_fpe_int:</b> Decrypt function available to decrypted any int
	 * data type(-2,147,483,648 to 2,147,483,647)
	 * 
	 * <ul>
	 * <li>The input value to be decrypted should come from the output of
	 * encrypt_fpe_int function, along with similar encryption key and tweak</li>
	 * </ul>
	 * 
	 * <br>
	 * <br>
	 * <b>Parameters:</b><br>
	 * <ul>
	 * <li>input - Long value for input integers to be decrypted</li>
	 * <li>aesKey - String for input light aesKey used for decryption</li>
	 * <li>tweak - a long value to shuffle results of decrypted values</li>
	 * </ul>
	 * 
	 * @return Decrypted value of input Integer of "Long" data type is sent back
	 * @throws Exception
	 */
	public static Long decrypt_fpe_int(Long input, String aesKey, long tweak) throws Exception {
		if (input == null) {
			return null;
		}
		if (aesKey == null) {
			throw new NullPointerException("parameter aesKey is null");
		}
		FF1Parameters params = new FF1Parameters(10);
		byte[] key = null;
		final byte[] tweakByte = new Long(tweak).toString().getBytes(StandardCharsets.UTF_8);
		key = aesKey.getBytes(StandardCharsets.UTF_8);
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		key = sha.digest(key);
		key = Arrays.copyOf(key, 16);
		SecretKeySpec K = new SecretKeySpec(key, "AES");
		FFX ffx = new FFX(params);
		boolean negative = false;
		// Decryption mirrors the encryption steps, so the key string and the tweak must match
		// those used for encryption; encryption keeps the digit count of the magnitude.
		String inputStr = input.toString();
		if (input < 0L) {
			negative = true;
			inputStr = new Long(-1L * input.longValue()).toString();
		}
		if (inputStr.length() < 2) {
			inputStr = '0' + inputStr;
		}
		final char[] chrArray = inputStr.trim().toCharArray();
		final int[] inputArray = new int[chrArray.length];
		int j = 0;
		for (final char chr : chrArray) {
			inputArray[j] = chr - '0';
			j++;
		}
		int[] outputArray = ffx.decrypt(K, tweakByte, inputArray);
		while (losesDigitOrSign(outputArray, negative)) {
			outputArray = ffx.decrypt(K, tweakByte, outputArray);
		}
		final StringBuilder stringBuilder = new StringBuilder();
		for (final int element : outputArray) {
			stringBuilder.append(element);
		}
		Long returnValue = Long.valueOf(stringBuilder.toString());
		if (negative) {
			returnValue = returnValue * -1L;
		}
		return returnValue;
	}

	/**
	 * <b>encrypt_fpe_long:</b> Encrypt function available to encrypt any long
	 * data type(-9,223,372,036,854,775,808 to 9,223,372,036,854,775,807)
	 * <ul>
	 * <li>Format Preserving Encryption enabled, input and output values are
	 * within the same range or universe.</li>
	 * <li>Generates same encoding per value. Same input against same encryption-key and tweak will always generate the same encoding or output. The within column original values, if same, the encoding will also be same. No other operation or data oriented behavior have any affect on the output.</li>
	 * </ul>
	 * 
	 * <br>
	 * <br>
	 * <b>Parameters:</b><br>
	 * <ul>
	 * <li>input - Long value for input integers to be encrypted</li>
	 * <li>aesKey - String for input light aesKey used for encryption</li>
	 * <li>tweak - a long value to shuffle results of encrypted values</li>
	 * </ul>
	 * 
	 * @return Encrypted value of input Long of "BigInteger" data type is sent
	 *         back as there is upscaling as necessary to encrypt. If
	 *         unnecessary to encrypt to higher scale of number in encrypted
	 *         output, same number of digits for encrypted long value is
	 *         generated.
	 * @throws Exception
	 */
	public static BigInteger encrypt_fpe_long(Long input, String aesKey, long tweak) throws Exception {
		if (input == null) {
			return null;
		}
		if (aesKey == null) {
			throw new NullPointerException("parameter aesKey is null");
		}
		FF1Parameters params = new FF1Parameters(10);
		byte[] key = null;
		final byte[] tweakByte = new Long(tweak).toString().getBytes(StandardCharsets.UTF_8);
		key = aesKey.getBytes(StandardCharsets.UTF_8);
		final MessageDigest sha = MessageDigest.getInstance("SHA-256");
		key = sha.digest(key);
		key = Arrays.copyOf(key, 16);
		SecretKeySpec K = new SecretKeySpec(key, "AES");
		FFX ffx = new FFX(params);
		boolean negative = false;
		String inputStr = input.toString();
		if (input < 0L) {
			negative = true;
			inputStr = new Long(-1L * input.longValue()).toString();
		}
		// negating Long.MIN_VALUE overflows, so its magnitude is given directly
		if (input.longValue() == Long.MIN_VALUE) {
			negative = true;
			inputStr = "9223372036854775808";
		}
		if (inputStr.length() < 2) {
			inputStr = '0' + inputStr;
		}
		final char[] chrArray = inputStr.trim().toCharArray();
		final int[] inputArray = new int[chrArray.length];
		int j = 0;
		for (final char chr : chrArray) {
			inputArray[j] = chr - '0';
			j++;
		}
		int[] outputArray = ffx.encrypt(K, tweakByte, inputArray);
		while (losesDigitOrSign(outputArray, negative)) {
			outputArray = ffx.encrypt(K, tweakByte, outputArray);
		}
		final StringBuilder stringBuilder = new StringBuilder();
		for (final int element : outputArray) {
			stringBuilder.append(element);
		}
		// A 19-digit magnitude can encrypt to a value above Long.MAX_VALUE, so the result is
		// returned as a BigInteger.
		BigInteger returnValue = new BigInteger(stringBuilder.toString());
		if (negative) {
			returnValue = returnValue.negate();
		}

		return returnValue;
	}

	/**
	 * <b>decrypt_fpe_long:</b> Decrypt function available to decrypt any long
	 * data type(-9,223,372,036,854,775,808 to 9,223,372,036,854,775,807)
	 * 
	 * <ul>
	 * <li>The input value to be decrypted should come from the output of
	 * encrypt_fpe_long function, along with similar encryption key and tweak</li>
	 * </ul>
	 * 
	 * <br>
	 * <br>
	 * <b>Parameters:</b><br>
	 * <ul>
	 * <li>input - BigInteger value for input long to be decrypted</li>
	 * <li>aesKey - String for input light aesKey used for decryption</li>
	 * <li>tweak - a long value to shuffle results of decrypted values</li>
	 * </ul>
	 * 
	 * @return Decrypted value of input Long of "Long" data type is sent back
	 * @throws Exception
	 */
	public static Long decrypt_fpe_long(BigInteger input, String aesKey, long tweak) throws Exception {
		if (input == null) {
			return null;
		}
		if (aesKey == null) {
			throw new NullPointerException("parameter aesKey is null");
		}
		FF1Parameters params = new FF1Parameters(10);
		byte[] key = null;
		final byte[] tweakByte = new Long(tweak).toString().getBytes(StandardCharsets.UTF_8);
		key = aesKey.getBytes(StandardCharsets.UTF_8);
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		key = sha.digest(key);
		key = Arrays.copyOf(key, 16);
		SecretKeySpec K = new SecretKeySpec(key, "AES");
		FFX ffx = new FFX(params);
		boolean negative = false;
		String inputStr = input.toString();
		if (input.signum() < 0) {
			negative = true;
			inputStr = input.negate().toString();
		}
		if (inputStr.length() < 2) {
			inputStr = '0' + inputStr;
		}
		final char[] chrArray = inputStr.trim().toCharArray();
		final int[] inputArray = new int[chrArray.length];
		int j = 0;
		for (final char chr : chrArray) {
			inputArray[j] = chr - '0';
			j++;
		}
		int[] outputArray = ffx.decrypt(K, tweakByte, inputArray);
		while (losesDigitOrSign(outputArray, negative)) {
			outputArray = ffx.decrypt(K, tweakByte, outputArray);
		}
		final StringBuilder stringBuilder = new StringBuilder();
		for (final int element : outputArray) {
			stringBuilder.append(element);
		}
		String longStr = stringBuilder.toString();
		if (negative) {
			// The sign is re-attached as text before parsing, so a magnitude of exactly
			// 9223372036854775808 still parses as Long.MIN_VALUE. A decrypted magnitude outside
			// the long range throws NumberFormatException.
			longStr = '-' + longStr;
		}
		return Long.valueOf(longStr);
	}

	/**
	 * True when an FF1 output of three or more digits starts with 0, or a negative value's output is
	 * 00: parsed as a number, the first would drop a digit and the second its sign.
	 */
	private static boolean losesDigitOrSign(int[] outputArray, boolean negative) {
		return outputArray[0] == 0 && (outputArray.length > 2 || negative && outputArray[1] == 0);
	}

	/**
	 * <b>encrypt_fpe_string:</b> Encrypt function available to encrypt any
	 * string data type
	 * <ul>
	 * <li>Format Preserving Encryption enabled, input and output values are
	 * within the same range or universe.</li>
	 * <li>Generates same encoding per value. Same input against same
	 * encryption-key and tweak will always generate the same encoding or
	 * output. The within column original values, if same, the encoding will
	 * also be same. No other operation or data oriented behavior have any
	 * affect on the output.</li>
	 * </ul>
	 * <br>
	 * <br>
	 * <b>Parameters:</b><br>
	 * <ul>
	 * <li>input - String value of input exhibit for encryption value</li>
	 * <li>aesKey - String for input aesKey used for encryption</li>
	 * <li>tweak - a long value to shuffle results of encrypted values</li>
	 * <li>stringTokenizationType - An ENUM input to set the type of encryption-domain for the requested Encrypted String</li>
	 * </ul>
	 * <p>
	 * 
	 * @param input
	 *            {@link String}
	 * @param aesKey
	 *            {@link String}
	 * @param tweak
	 *            long
	 * @param stringTokenizationType
	 *            StringTokenizationType enum
	 * @return String
	 * @throws Exception
	 *             (if length of input string is less than 2, then encryption may not give space to shuffle the characters)
	 */
	public static String encrypt_fpe_string(String input, String aesKey, long tweak,
			StringTokenizationType stringTokenizationType) throws Exception {
		return run_fpe_string(input, aesKey, tweak, stringTokenizationType, "encrypt");
	}

	/**
	 * <b>decrypt_fpe_string:</b> Decrypt function available to decrypt any
	 * string data type
	 * 
	 * <ul>
	 * <li>The input value to be decrypted should come from the output of
	 * encrypt_fpe_string function, along with similar encryption key, tweak and StringTokenizationType </li>
	 * </ul>
	 * <br>
	 * <br>
	 * <b>Parameters:</b><br>
	 * <ul>
	 * <li>input - String value for input string to be decrypted</li>
	 * <li>aesKey - String for input aesKey used for decryption</li>
	 * <li>tweak - a long value to shuffle results of encrypted values</li>
	 * <li>stringTokenizationType - An ENUM input to set the type of encryption-domain for the requested decrypted String</li>
	 * </ul>
	 * <p>
	 * 
	 * @param input
	 *            {@link String}
	 * @param aesKey
	 *            {@link String}
	 * @param tweak
	 *            long
	 * @param stringTokenizationType
	 *            StringTokenizationType enum
	 * @return String
	 * @throws Exception
	 */
	public static String decrypt_fpe_string(String input, String aesKey, long tweak,
			StringTokenizationType stringTokenizationType) throws Exception {
		return run_fpe_string(input, aesKey, tweak, stringTokenizationType, "decrypt");
	}

	private static String run_fpe_string(String input, String aesKey, long tweak,
			StringTokenizationType stringTokenizationType, String opType) throws Exception {
		if (input == null) {
			return null;
		}
		// This early check counts only ASCII letters and digits, whatever the chosen alphabet; the
		// stricter per-alphabet count comes further down.
		if (input.toLowerCase().replaceAll("[^a-z0-9]+", "").length() < 2) {
			throw new Exception("Input string needs to have at least 2 characters for Encryption");
		}
		if (aesKey == null) {
			throw new NullPointerException("parameter aesKey is null");
		}
		if (opType == null) {
			throw new NullPointerException("parameter opType is null");
		}
		if (!(opType.equalsIgnoreCase("encrypt") || opType.equalsIgnoreCase("decrypt"))) {
			throw new Exception("parameter opType can only have value 'encrypt' or 'decrypt'");
		}

		int radix = 0;
		int[] lookUpArray = null;
		char[] charArrayMap = null;
		// The input is trimmed before the mapping, so leading and trailing whitespace never
		// appears in the output.
		String inputStr = input.trim();

		switch (stringTokenizationType) {
		case MIXED_ALPHANUMERIC:
			lookUpArray = LookupMixedAlphaNumericArray;
			charArrayMap = MixedAlphaNumericArray;
			radix = 62;
			break;
		case LOWER_ALPHANUMERIC:
			lookUpArray = LookupLowerAlphaNumericArray;
			charArrayMap = LowerAlphaNumericArray;
			radix = 36;
			// Case-folding types normalise the input first, so mixed-case input comes out in the
			// single case of the alphabet.
			inputStr = inputStr.toLowerCase();
			break;
		case UPPER_ALPHANUMERIC:
			lookUpArray = LookupUpperAlphaNumericArray;
			charArrayMap = UpperAlphaNumericArray;
			radix = 36;
			inputStr = inputStr.toUpperCase();
			break;
		case MIXED_LETTERS:
			lookUpArray = LookupMixedLetterArray;
			charArrayMap = MixedLetterArray;
			radix = 52;
			break;
		case UPPER_LETTERS:
			lookUpArray = LookupUpperLetterArray;
			charArrayMap = UpperLetterArray;
			inputStr = inputStr.toUpperCase();
			radix = 26;
			break;
		case LOWER_LETTERS:
			lookUpArray = LookupLowerLetterArray;
			charArrayMap = LowerLetterArray;
			inputStr = inputStr.toLowerCase();
			radix = 26;
			break;
		case NUMERIC:
			lookUpArray = LookupNumericArray;
			charArrayMap = NumericArray;
			radix = 10;
			break;
		}

		// The radix must equal the length of charArrayMap, because the FF1 output digits are used
		// directly as indexes into it.
		FF1Parameters params = new FF1Parameters(radix);
		byte[] key = null;
		final byte[] tweakByte = new Long(tweak).toString().getBytes(StandardCharsets.UTF_8);
		key = aesKey.getBytes(StandardCharsets.UTF_8);
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		key = sha.digest(key);
		key = Arrays.copyOf(key, 16);
		SecretKeySpec K = new SecretKeySpec(key, "AES");
		FFX ffx = new FFX(params);

		final ArrayList<Integer> inputArrayInt = new ArrayList<Integer>(inputStr.length());

		for (final char ch : inputStr.toCharArray()) {
			// Only characters in the chosen alphabet are encrypted; all others pass through
			// unchanged in their original positions.
			if ((ch < 256) && (lookUpArray[ch] != -1)) {
				inputArrayInt.add(lookUpArray[ch]);
			}
		}

		final int[] inputArray = new int[inputArrayInt.size()];
		int j = 0;
		for (final Integer integer : inputArrayInt) {
			inputArray[j] = integer;
			j++;
		}
		int[] outputArray = null;

		// FF1 needs at least two symbols. With zero or one, outputArray stays null and the checks
		// below return or throw before it is read.
		if (opType.equalsIgnoreCase("encrypt") && (inputArray.length > 1)) {
			outputArray = ffx.encrypt(K, tweakByte, inputArray);
		} else if (opType.equalsIgnoreCase("decrypt") && (inputArray.length > 1)) {
			outputArray = ffx.decrypt(K, tweakByte, inputArray);
		}

		if (inputArray.length == 0) {
			// When no character belongs to the alphabet, the trimmed input is returned unchanged.
			return inputStr;
		} else if (inputArray.length == 1) {
			throw new Exception("The encrypted portion of input string should be at least have 2 characters");
		}

		j = 0;
		final StringBuilder stringBuilder = new StringBuilder();
		// A second pass over the same string rebuilds the value, taking the next output digit at
		// each alphabet position so that the length and layout are kept.
		for (final char chr : inputStr.toCharArray()) {
			if ((chr < 256) && (lookUpArray[chr] != -1)) {
				stringBuilder.append(charArrayMap[outputArray[j]]);
				j++;
			} else {
				stringBuilder.append(chr);
			}
		}
		return stringBuilder.toString();
	}
}
