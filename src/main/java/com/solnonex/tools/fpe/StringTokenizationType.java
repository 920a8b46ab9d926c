/*
 * Selects the alphabet and FF1 radix for string encryption; decryption needs the same constant.
 */
package com.solnonex.tools.fpe;

public enum StringTokenizationType {
	/**
	 * UPPER_ and LOWER_ constants case-fold the input first, so the original letter case is lost.
	 */
	MIXED_ALPHANUMERIC, UPPER_ALPHANUMERIC, LOWER_ALPHANUMERIC, MIXED_LETTERS, UPPER_LETTERS, LOWER_LETTERS, NUMERIC
}
