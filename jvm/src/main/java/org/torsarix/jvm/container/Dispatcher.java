/*
 * Message queue for an evaluation context: messages are queued or handled, callers can wait for
 * the queue to drain, and then close it.
 */
package org.torsarix.jvm.container;

import java.util.List;
import java.util.concurrent.TimeoutException;

import org.torsarix.jvm.FLEvalContext;

public interface Dispatcher {
	public void queueMessages(FLEvalContext cx, Object from);
	public void handleMessages(FLEvalContext cx, Object from);
	/**
	 * Throws TimeoutException when the queue does not drain in time.
	 */
	public void waitForQueueDone() throws TimeoutException;
	public void addAll(List<Object> l, Object obj);
	public boolean isDone();
	public void close() throws InterruptedException;
}
