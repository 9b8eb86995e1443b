/*
 * Checked and carrying only a message, so each method it escapes from must declare it.
 */
package org.rallavan.server.path;

@SuppressWarnings("serial")
public class PathResolutionException extends Exception {
	public PathResolutionException(String msg) {
		super(msg);
	}
}
