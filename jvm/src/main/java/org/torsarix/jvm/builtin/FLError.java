package org.torsarix.jvm.builtin;

/**
 * An error as a value: it is returned, not thrown, and passes through what is given it.
 */
public class FLError {
	public final String message;

	public FLError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "FLError[" + message + "]";
	}
}
