/*
 * Pairs a method's result with the messages it sends; each static accessor takes a context and the
 * pair and returns one half unchanged.
 */
package org.torsarix.jvm.container;

import org.torsarix.jvm.FLEvalContext;

/**
 * A method's response together with the messages that it sends.
 */
public class ResponseWithMessages {
	private final Object response;
	private final Object messages;

	public ResponseWithMessages(Object response, Object messages) {
		this.response = response;
		this.messages = messages;
	}

	public static Object response(FLEvalContext cx, ResponseWithMessages rwm) {
		return rwm.response;
	}

	public static Object messages(FLEvalContext cx, ResponseWithMessages rwm) {
		return rwm.messages;
	}
}
