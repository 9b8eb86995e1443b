// Stand-in for the org.rallavan.ziwsh messaging library, which no registry serves: only the
// members this project calls, written from its callers.
package org.rallavan.ziwsh.intf;

/** Told once whether a call it was handed to succeeded. */
public interface IdempotentHandler {
	void success(EvalContext cx);
	void failure(EvalContext cx, String msg);
}
