package org.torsarix.jvm.builtin;

import org.torsarix.jvm.FLEvalContext;

// Built in; every method does nothing at the base level
public interface Lifecycle
{
	/**
	 * Each _nf_ value shares its suffix with a hook method below. init, ready and closing carry 0
	 * and the rest carry 1. Every hook defaults to returning null, so an implementor overrides
	 * only the hooks it cares about. Leaving one out is never an error.
	 */
	public static final int _nf_init = 0;
	public static final int _nf_load = 1;
	public static final int _nf_state = 1;
	public static final int _nf_ready = 0;
	public static final int _nf_nest = 1;
	public static final int _nf_unnest = 1;
	public static final int _nf_closing = 0;
	Object name();

	// This is the *initialization* method for a service.
	default Object init(FLEvalContext _ctx, Object[] args) { return null; }

	// Loads the in-memory state that the service wants to use.
	// Rather than throw an exception if not implemented, it does nothing by default.
	default Object load(FLEvalContext _ctx, Object[] args) { return null; }

	// Produce a state object that this service can later be invoked with.
	default Object state(FLEvalContext _ctx, Object[] args) { return null; }

	// finished with the service creation loop.
	default Object ready(FLEvalContext _ctx, Object[] args) { return null; }

	// A nested service instance is also being created.
	default Object nest(FLEvalContext _ctx, Object[] args) { return null; }

	// A nested service instance has been destroyed.
	default Object unnest(FLEvalContext _ctx, Object[] args) { return null; }

	// The main connection is closing.
	default Object closing(FLEvalContext _ctx, Object[] args) { return null; }
}
