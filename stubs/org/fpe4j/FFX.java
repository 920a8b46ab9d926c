/*
 * Stand-in for the fpe4j library, which no registry here serves: only what FPEFunctions calls.
 * The NIST SP 800-38G FF1 work over AES is handed on to com.idealista:format-preserving-encryption;
 * each digit value 0 to radix-1 is carried there as the character of that code.
 */
package org.fpe4j;

import javax.crypto.SecretKey;

import com.idealista.fpe.FormatPreservingEncryption;
import com.idealista.fpe.builder.FormatPreservingEncryptionBuilder;
import com.idealista.fpe.config.Alphabet;
import com.idealista.fpe.config.Domain;
import com.idealista.fpe.config.GenericDomain;
import com.idealista.fpe.config.LengthRange;

public class FFX {
	private final Domain domain;

	public FFX(final FF1Parameters params) {
		final char[] symbols = new char[params.radix];
		for (int i = 0; i < symbols.length; i++) {
			symbols[i] = (char) i;
		}
		Alphabet alphabet = new Alphabet() {
			public char[] availableCharacters() {
				return symbols;
			}

			public Integer radix() {
				return symbols.length;
			}
		};
		domain = new GenericDomain(alphabet, text -> text.chars().toArray(),
				digits -> new String(digits, 0, digits.length));
	}

	public int[] encrypt(SecretKey K, byte[] T, int[] X) {
		return domain.transform(ff1(K).encrypt(domain.transform(X), T));
	}

	public int[] decrypt(SecretKey K, byte[] T, int[] X) {
		return domain.transform(ff1(K).decrypt(domain.transform(X), T));
	}

	private FormatPreservingEncryption ff1(SecretKey K) {
		return FormatPreservingEncryptionBuilder.ff1Implementation().withDomain(domain)
				.withDefaultPseudoRandomFunction(K.getEncoded())
				.withLengthRange(new LengthRange(2, Integer.MAX_VALUE)).build();
	}
}
