/*
 * Stand-in for the fpe4j library, which no registry here serves: only what FPEFunctions calls.
 * It holds the radix that FFX works in.
 */
package org.fpe4j;

public class FF1Parameters {
	final int radix;

	public FF1Parameters(int radix) {
		this.radix = radix;
	}
}
