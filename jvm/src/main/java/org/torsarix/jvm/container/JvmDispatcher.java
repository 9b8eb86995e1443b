/*
 * Queues messages together with their context and works them on its own daemon thread in arrival
 * order, recursing through lists, closures and Message results until nothing is left. The queue
 * and the working and closed flags are guarded by the dispatcher's monitor. The worker notifies
 * whenever it goes idle, which is what wakes waitForQueueDone. Close sets the closed flag and
 * joins the worker, which stops once it is between messages.
 */
package org.torsarix.jvm.container;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.Message;
import org.torsarix.jvm.fl.FLClosure;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Works queued messages in order on one thread of its own. What a message's dispatch returns is
 * handled at once: nothing for null, each element of a list, a closure once evaluated.
 */
public class JvmDispatcher implements Dispatcher {
	public static final Logger logger = LoggerFactory.getLogger("TorsarixLib");
	private final int ms;
	private final Deque<Object[]> queue = new ArrayDeque<>();
	private final Thread thread;
	/**
	 * Set from taking a message until the worker next finds the queue empty, so isDone stays false
	 * while a message is mid-work even though the queue is empty.
	 */
	private boolean working;
	private boolean closed;

	public JvmDispatcher(String name, int ms) {
		this.ms = ms;
		this.thread = new Thread(this::work, name);
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public synchronized void queueMessages(FLEvalContext cx, Object from) {
		queue.add(new Object[] { cx, from });
		notifyAll();
	}

	@Override
	public void handleMessages(FLEvalContext cx, Object from) {
		if (from == null)
			return;
		else if (from instanceof List<?>) {
			for (Object o : (List<?>) from)
				handleMessages(cx, o);
		} else if (from instanceof FLClosure)
			handleMessages(cx, cx.full(from));
		else if (from instanceof Message)
			handleMessages(cx, ((Message) from).dispatch(cx));
		else
			logger.error("cannot handle " + from + " as a message");
	}

	private void work() {
		while (true) {
			Object[] next;
			synchronized (this) {
				while (queue.isEmpty() && !closed) {
					// Clearing the flag and notifying before waiting is what wakes
					// waitForQueueDone callers once the last message has been handled.
					working = false;
					notifyAll();
					try {
						wait();
					} catch (InterruptedException ex) {
						return;
					}
				}
				// Checked after the wait loop, so once closed the worker returns and any messages
				// still queued are not handled.
				if (closed)
					return;
				next = queue.remove();
				working = true;
			}
			// A RuntimeException from one message is logged and the loop goes on, so the rest of
			// the queue still runs.
			try {
				handleMessages((FLEvalContext) next[0], next[1]);
			} catch (RuntimeException ex) {
				logger.error("error handling " + next[1], ex);
			}
		}
	}

	@Override
	public synchronized void waitForQueueDone() throws TimeoutException {
		// The deadline is fixed once, so repeated wake-ups only use up the remaining time: with ms
		// 2000 and 500 ms passed, the next wait is at most 1500 ms.
		long until = System.currentTimeMillis() + ms;
		while (!isDone()) {
			long left = until - System.currentTimeMillis();
			if (left <= 0)
				throw new TimeoutException("messages still queued after " + ms + "ms");
			try {
				wait(left);
			} catch (InterruptedException ex) {
				throw new TimeoutException("interrupted");
			}
		}
	}

	@Override
	public void addAll(List<Object> l, Object obj) {
		// Flattens nested lists into l and drops nulls, so [a, [b, null]] adds a then b.
		if (obj instanceof List<?>) {
			for (Object o : (List<?>) obj)
				addAll(l, o);
		} else if (obj != null)
			l.add(obj);
	}

	@Override
	public synchronized boolean isDone() {
		return queue.isEmpty() && !working;
	}

	@Override
	public void close() throws InterruptedException {
		synchronized (this) {
			closed = true;
			notifyAll();
		}
		thread.join();
	}
}
