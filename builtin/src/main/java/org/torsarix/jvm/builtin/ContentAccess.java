/*
 * Declares a named service offering asset and uri calls, each given an evaluation context and an
 * argument array.
 */
package org.torsarix.jvm.builtin;

import org.torsarix.jvm.FLEvalContext;

public interface ContentAccess
{
	public static final int _nf_asset = 1;
	public static final int _nf_uri = 1;
	Object name();
	Object asset(FLEvalContext _ctx,
		Object[] args);
	Object uri(FLEvalContext _ctx,
		Object[] args);
}
