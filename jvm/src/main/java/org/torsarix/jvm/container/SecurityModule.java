package org.torsarix.jvm.container;

import org.torsarix.jvm.FLEvalContext;
import org.jsoup.nodes.Element;

/**
 * Handed in by the host: says whether the user is logged in, and may start a login in the
 * element when not.
 */
public interface SecurityModule {
	boolean requireLogin(FLEvalContext cx, Element topdiv);
}
