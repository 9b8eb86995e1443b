/*
 * Parses a fully evaluated string into a java.net.URI. A non-string argument, or syntax that URI
 * rejects, becomes an FLError.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import java.net.URI;
import java.net.URISyntaxException;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.FLError;

public class parseUri {
	public static final int nfargs = 1;

	public static Object eval(FLEvalContext cx, Object... args) {
		Object s = cx.full(args[0]);
		if (s instanceof FLError)
			return s;
		if (!(s instanceof String))
			return new FLError("not a string");
		try {
			// URI's constructor checks the syntax only; nothing is resolved or fetched.
			return new URI((String)s);
		} catch (URISyntaxException e) {
			return new FLError(e.getMessage());
		}
	}
}
