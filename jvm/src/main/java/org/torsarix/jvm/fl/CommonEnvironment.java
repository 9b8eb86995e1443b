/*
 * Shared environment state: class loader, broker, dispatcher, a singleton cache and subscription
 * bookkeeping for each subscription context. Unnamed subscriptions are kept in a list, and named
 * ones in a map keyed by name. A graph links each context to the handler it bound, so replacing a
 * named subscription can cancel everything nested beneath the old one. Cancellation goes through
 * the broker, which exists only if the constructor created it or provideBroker supplied it.
 */
package org.torsarix.jvm.fl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.container.Dispatcher;
import org.torsarix.jvm.container.FLASBroker;
import org.torsarix.jvm.container.FLEnvironment;
import org.rallavan.ziwsh.intf.EvalContextFactory;
import org.rallavan.ziwsh.intf.NamedIdempotentHandler;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import org.zinutils.collections.ListMap;
import org.zinutils.collections.MapMap;
import org.zinutils.exceptions.HaventConsideredThisException;
import org.zinutils.graphs.DirectedAcyclicGraph;

public abstract class CommonEnvironment implements FLEnvironment, EvalContextFactory {
	protected ClassLoader loader;
	protected ZiwshBroker broker;
	protected Dispatcher dispatcher;
	private final MapMap<Object, String, NamedIdempotentHandler> namedSubscriptions = new MapMap<Object, String, NamedIdempotentHandler>();
	private final ListMap<Object, NamedIdempotentHandler> unnamedSubscriptions = new ListMap<Object, NamedIdempotentHandler>();
	/**
	 * Edges run from a subscription context to the handler it bound, which lets nested
	 * subscriptions be found starting from a parent's handler.
	 */
	private final DirectedAcyclicGraph<Object> subDag = new DirectedAcyclicGraph<Object>();
	private final Map<String, Object> singletons = new TreeMap<String, Object>();

	protected CommonEnvironment() {
	}
	
	protected CommonEnvironment(boolean createBroker, ClassLoader loader, Dispatcher dispatcher) {
		this.loader = loader;
		if (createBroker)
			this.broker = new FLASBroker(this, loader);
		this.dispatcher = dispatcher;
	}

	@Override
	public ClassLoader getLoader() {
		return loader;
	}

	@Override
	public void provideBroker(ZiwshBroker broker) {
		this.broker = broker;
	}

	@Override
	public ZiwshBroker getBroker() {
		return broker;
	}
	
	@Override
	public Dispatcher getDispatcher() {
		return dispatcher;
	}
	
	@Override
	public void bindNamedHandler(FLEvalContext cx, NamedIdempotentHandler nih) {
		Object subCx = cx.getSubscriptionContext();
		// Binding requires the context to have a subscription context; otherwise
		// HaventConsideredThisException is thrown.
		if (subCx == null) {
			throw new HaventConsideredThisException("sub context not bound");
		}
		if (nih.handler() != null) {
			subDag.ensure(subCx);
			subDag.ensure(nih.handler());
			subDag.link(subCx, nih.handler());
		}
		if (nih.name() == null) {
			unnamedSubscriptions.add(subCx, nih);
		} else {
			// Rebinding an existing name replaces the old entry in order. First, contexts under
			// the old handler are unsubscribed. Next, the old handler's own subscriptions are
			// unsubscribed. Then the old subscription is cancelled, and finally the new one is
			// stored.
			if (namedSubscriptions.contains(subCx, nih.name())) {
				NamedIdempotentHandler old = namedSubscriptions.get(subCx, nih.name());
				Iterable<Object> nested = subDag.children(old.handler());
				for (Object sc : nested)
					unsubscribeAll(cx, sc);
				unsubscribeAll(cx, old.handler());
				broker.cancel(cx, old.ihid());
			}
			namedSubscriptions.add(subCx, nih.name(), nih);
		}
	}

	@Override
	public void unsubscribeAll(FLEvalContext cx, Object subscCxt) {
		// Cancels this context's unnamed and named subscriptions, each once, and forgets them.
		if (unnamedSubscriptions.contains(subscCxt))
			for (NamedIdempotentHandler x : new ArrayList<NamedIdempotentHandler>(unnamedSubscriptions.get(subscCxt))) {
				// Entries are removed from the list inside this loop, which is why it iterates
				// over a copy.
				broker.cancel(cx, x.ihid());
				unnamedSubscriptions.remove(subscCxt, x);
			}
		
		Collection<NamedIdempotentHandler> key2Set = namedSubscriptions.remove(subscCxt).values();
		for (NamedIdempotentHandler x : key2Set)
			broker.cancel(cx, x.ihid());
	}

	@Override
	public Object getSingleton(String name) {
		return singletons.get(name);
	}

	@Override
	public void cacheSingleton(String name, Object value) {
		singletons.put(name, value);
		
	}
}
