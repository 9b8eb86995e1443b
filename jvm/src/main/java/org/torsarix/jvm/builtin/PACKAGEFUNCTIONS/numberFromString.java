/*
 * Converts a fully evaluated string argument to a Double with Double.parseDouble, turning bad text
 * into an FLError.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.FLError;

public class numberFromString {
	public static final int nfargs = 1;

	public static Object eval(FLEvalContext cxt, Object[] args) {
		Object str = cxt.full(args[0]);
		if (str instanceof FLError)
			return str;
		else if (str instanceof String)
			try {
				// parseDouble ignores leading and trailing whitespace, so " 4.5 " yields 4.5.
				return Double.parseDouble((String) str);
			} catch (NumberFormatException ex) {
				return new FLError("not a valid number");
			}
		else
			return new FLError("not a string");
	}
}
