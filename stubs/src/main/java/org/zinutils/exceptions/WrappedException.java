// Stand-in for the org.zinutils utility library, which no registry serves: only the members
// this project calls, written from its callers.
package org.zinutils.exceptions;

import java.lang.reflect.InvocationTargetException;

/** Carries a checked exception out of code that may throw only unchecked ones. */
@SuppressWarnings("serial")
public class WrappedException extends RuntimeException {
	private WrappedException(Throwable cause) {
		super(cause);
	}

	public static RuntimeException wrap(Throwable t) {
		if (t instanceof RuntimeException)
			return (RuntimeException) t;
		return new WrappedException(t);
	}

	/** Peels wrappers and reflection's InvocationTargetException down to the cause. */
	public static Throwable unwrapThrowable(Throwable t) {
		while ((t instanceof WrappedException || t instanceof InvocationTargetException) && t.getCause() != null)
			t = t.getCause();
		return t;
	}
}
