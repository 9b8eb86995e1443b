// Stand-in for the org.zinutils utility library, which no registry serves: only the members
// this project calls, written from its callers.
package org.zinutils.exceptions;

@SuppressWarnings("serial")
public class HaventConsideredThisException extends RuntimeException {
	public HaventConsideredThisException(String msg) {
		super(msg);
	}
}
