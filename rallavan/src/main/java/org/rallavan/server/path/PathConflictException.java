/*
 * Unchecked and carrying only a message, so callers need not declare it.
 */
package org.rallavan.server.path;

@SuppressWarnings("serial")
public class PathConflictException extends RuntimeException {
	public PathConflictException(String msg) {
		super(msg);
	}
}
