// Stand-in for the org.zinutils utility library, which no registry serves: only the members
// this project calls, written from its callers.
package org.zinutils.exceptions;

public class UtilException {
	public static RuntimeException wrap(Throwable t) {
		return WrappedException.wrap(WrappedException.unwrapThrowable(t));
	}
}
