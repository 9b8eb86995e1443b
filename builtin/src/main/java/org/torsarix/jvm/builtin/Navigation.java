/*
 * Declares a named service with one redirect call taking a context and an argument array.
 */
package org.torsarix.jvm.builtin;

import org.torsarix.jvm.FLEvalContext;

public interface Navigation
{
	public static final int _nf_redirect = 1;
	Object name();
	Object redirect(FLEvalContext _ctx,
		Object[] args);
}
