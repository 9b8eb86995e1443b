package org.torsarix.jvm;

import java.util.List;
import java.util.concurrent.TimeoutException;

import org.torsarix.jvm.fl.Applicable;
import org.torsarix.jvm.fl.FLClosure;
import org.rallavan.ziwsh.intf.EvalContext;

/**
 * What compiled code evaluates in: forcing values, making closures and queueing messages.
 */
public interface FLEvalContext extends EvalContext {
	/** Evaluates closures until none is left; a list has each element forced too. */
	Object full(Object obj);
	/** Evaluates closures until none is left, and no further. */
	Object head(Object obj);
	FLClosure closure(Applicable fn, Object[] args);
	void queueMessages(Object msgs);
	void waitForQueueDone() throws TimeoutException;
	void addAll(List<Object> list, Object msgs);
	FLEvalContext bindSubContext(Object to);
	ClassLoader getLoader();
	Object getSubscriptionContext();
	void unsubscribeAll(Object subscriptionContext);
}
