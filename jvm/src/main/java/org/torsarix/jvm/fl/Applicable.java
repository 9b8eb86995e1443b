/*
 * A callable unit that reports its argument count, then applies to a container and arguments.
 */
package org.torsarix.jvm.fl;

import org.torsarix.jvm.FLEvalContext;

public interface Applicable {
	int nfargs();
	Object apply(FLEvalContext cx, Object container, Object[] args) throws Throwable;
}
