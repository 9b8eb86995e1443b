// Stand-in for the org.rallavan.ziwsh messaging library, which no registry serves: only the
// members this project calls, written from its callers.
package org.rallavan.ziwsh.intf;

/** The context that a handler is evaluated in. */
public interface EvalContext {
}
