/*
 * A message that runs its actions one per dispatch and re-queues itself after each step. After the
 * actions it renders the main card into the top div, if one was given, and then dispatches the
 * follow-up message.
 */
package org.torsarix.jvm.container;

import java.util.ArrayList;
import java.util.List;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.Message;
import org.jsoup.nodes.Element;

public class EnterEvent implements Message {
	private final FLApplication appl;
	private final Element topdiv;
	private final List<Runnable> actions = new ArrayList<Runnable>();
	private Message andThen;
	/**
	 * Counts dispatches so far; its value picks the step to run.
	 */
	private int cnt = 0;

	public EnterEvent(FLApplication appl, Element topdiv) {
		this.appl = appl;
		this.topdiv = topdiv;
	}

	public void add(Runnable r) {
		actions.add(r);
	}
	
	public void andThen(Message ev) {
		this.andThen = ev;
	}
	
	@Override
	public Object dispatch(FLEvalContext cx) {
		// Example with 2 actions and a top div: dispatches 0 and 1 run actions, 2 renders main, 3
		// dispatches andThen, and 4 returns without re-queuing, which ends the chain.
		if (cnt < actions.size())
			actions.get(cnt).run();
		else if (cnt == actions.size() && topdiv != null) {
			// Reads the main binding, which earlier card-creating actions fill.
			appl.bindings.get("main")._renderInto(cx, topdiv);
		} else if ((cnt == actions.size() && topdiv == null) || (cnt == actions.size()+1 && topdiv != null)) {
			if (andThen != null)
				andThen.dispatch(cx);
		} else
			return null;
		cnt++;
		cx.queueMessages(this);
		return null;
	}

	@Override
	public String toString() {
		return "EnterEvent[" + cnt +"/" + actions.size() + "]";
	}
}
