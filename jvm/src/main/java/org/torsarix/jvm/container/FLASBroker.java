/*
 * Broker that sets up an AbstractBroker with a new FLASDispatcher and keeps a context factory and
 * a class loader. New contexts come from the factory; create() casts them to FLEvalContext for
 * callers that need the FL form. Each beachhead it makes gets this broker and the configured
 * loader.
 */
package org.torsarix.jvm.container;

import org.torsarix.jvm.FLEvalContext;
import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.EvalContextFactory;
import org.rallavan.ziwsh.intf.JsonSender;
import org.rallavan.ziwsh.intf.Param;
import org.rallavan.ziwsh.jvm.AbstractBroker;
import org.rallavan.ziwsh.jvm.JsonBeachhead;

public class FLASBroker extends AbstractBroker implements EvalContextFactory, FLEvalContextFactory {
	private final EvalContextFactory factory;
	private final ClassLoader loader;

	public FLASBroker(@Param("factory") EvalContextFactory factory) {
		// Defaults the loader to the one that loaded this class.
		this(factory, FLASBroker.class.getClassLoader());
	}

	public FLASBroker(@Param("factory") EvalContextFactory factory, @Param("loader") ClassLoader loader) {
		super(new FLASDispatcher());
		this.factory = factory;
		this.loader = loader;
	}

	public EvalContextFactory creator() {
		return factory;
	}

	public ClassLoader getClassLoader() {
		return loader;
	}

	/**
	 * Passes this broker in two argument positions, and the configured loader, to each new
	 * beachhead.
	 */
	protected Beachhead makeBeachhead(JsonSender sender, String peerName) {
		return new JsonBeachhead(null, this, peerName, sender, this, null, loader);
	}

	@Override
	public EvalContext newContext() {
		return factory.newContext();
	}

	@Override
	public FLEvalContext create() {
		// Throws ClassCastException if the factory's context is not an FLEvalContext.
		return (FLEvalContext) factory.newContext();
	}
}
