// Stand-in for the org.rallavan.ziwsh messaging library, which no registry serves: only the
// members this project calls, written from its callers.
package org.rallavan.ziwsh.jvm;

import org.rallavan.ziwsh.intf.Dispatcher;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.ZiwshBroker;

/** A broker with no peer connected: it holds its dispatcher, and has no one to tell of a cancel. */
public abstract class AbstractBroker implements ZiwshBroker {
	protected final Dispatcher dispatcher;

	protected AbstractBroker(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void cancel(EvalContext cx, int ihid) {
	}
}
