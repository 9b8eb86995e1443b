package org.torsarix.jvm.fl;

import java.lang.reflect.Method;

/**
 * An event handler of a card: the simple class name of the event it takes, and the method that
 * is invoked on the card with (context, Object[] { event }).
 */
public class HandlerInfo {
	public final String event;
	public final Method handler;

	public HandlerInfo(String event, Method handler) {
		this.event = event;
		this.handler = handler;
	}
}
