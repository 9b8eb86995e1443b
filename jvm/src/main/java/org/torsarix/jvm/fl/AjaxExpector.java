/*
 * Callback that receives one response argument along with the evaluation context.
 */
package org.torsarix.jvm.fl;

import org.torsarix.jvm.FLEvalContext;

public interface AjaxExpector {

	void response(FLEvalContext cx, Object arg);

}
