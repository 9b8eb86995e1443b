/*
 * Checks that a JvmDispatcher behind a ClientContext works queued messages in order, running what
 * a message returns before later messages, and that waiting for the queue gives up with a
 * TimeoutException.
 */
package org.torsarix.jvm.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;
import org.torsarix.jvm.builtin.Message;
import org.torsarix.jvm.fl.ClientContext;
import org.torsarix.jvm.fl.ClientEnvironment;

public class JvmDispatcherTest {
	final StringBuffer log = new StringBuffer();

	Message say(String s, Object then) {
		return cx -> {
			log.append(s);
			return then;
		};
	}

	@Test
	void queuedMessagesAreWorkedInOrderWithWhatTheyReturn() throws Exception {
		JvmDispatcher d = new JvmDispatcher("ordered", 1000);
		ClientContext cx = new ClientContext(new ClientEnvironment(false, getClass().getClassLoader(), d, new TreeMap<>()));
		// Message 1 returns a list holding message 2 and a closure that evaluates to message 3;
		// both run before 4, giving 1234.
		Message returnsMore = say("1", List.of(say("2", null), cx.closure(new org.torsarix.jvm.fl.Applicable() { public int nfargs() { return 0; } public Object apply(org.torsarix.jvm.FLEvalContext c, Object o, Object[] a) { return say("3", null); } }, new Object[0])));
		cx.queueMessages(List.of(returnsMore, say("4", null)));
		// 5 returns a value that is not a message, which is passed over, so the log ends 12345.
		cx.queueMessages(say("5", "not a message"));
		cx.waitForQueueDone();
		assertEquals("12345", log.toString());
		d.close();
	}

	@Test
	void waitingForTheQueueTimesOut() throws Exception {
		// The limit of 100 is set below the 400 ms sleep of the one queued message, so
		// waitForQueueDone must time out.
		JvmDispatcher d = new JvmDispatcher("slow", 100);
		ClientContext cx = new ClientContext(new ClientEnvironment(false, getClass().getClassLoader(), d, new TreeMap<>()));
		cx.queueMessages((Message) c -> {
			try {
				Thread.sleep(400);
			} catch (InterruptedException ex) {
			}
			return null;
		});
		assertThrows(TimeoutException.class, cx::waitForQueueDone);
		d.close();
	}
}
