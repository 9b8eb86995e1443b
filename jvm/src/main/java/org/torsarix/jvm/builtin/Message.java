package org.torsarix.jvm.builtin;

import org.torsarix.jvm.FLEvalContext;

/**
 * Worked by the dispatcher; what dispatch returns is worked in turn.
 */
public interface Message {
	Object dispatch(FLEvalContext cx);
}
