/*
 * Declares what evaluation contexts share through one environment: a class loader, a broker
 * provided then fetched, the dispatcher, named handlers, subscription removal and singletons
 * cached by name.
 */
package org.torsarix.jvm.container;

import org.torsarix.jvm.FLEvalContext;
import org.rallavan.ziwsh.intf.NamedIdempotentHandler;
import org.rallavan.ziwsh.intf.ZiwshBroker;

/**
 * What contexts share: the class loader, broker, dispatcher, subscriptions and singletons.
 */
public interface FLEnvironment {
	ClassLoader getLoader();
	void provideBroker(ZiwshBroker broker);
	ZiwshBroker getBroker();
	Dispatcher getDispatcher();
	void bindNamedHandler(FLEvalContext cx, NamedIdempotentHandler nih);
	void unsubscribeAll(FLEvalContext cx, Object subscriptionContext);
	Object getSingleton(String name);
	void cacheSingleton(String name, Object value);
}
