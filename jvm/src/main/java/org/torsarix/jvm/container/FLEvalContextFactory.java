/*
 * Supplies new evaluation contexts through its single create method.
 */
package org.torsarix.jvm.container;

import org.torsarix.jvm.FLEvalContext;

public interface FLEvalContextFactory {
	FLEvalContext create();
}
