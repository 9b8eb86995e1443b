// Stand-in for the org.rallavan.ziwsh messaging library, which no registry serves: only the
// members this project calls, written from its callers.
package org.rallavan.ziwsh.intf;

/** Takes the arguments of a call one at a time, in order; dispatch makes the call with them. */
public interface MarshallingTraverser {
	void handle(Object arg);
	Object dispatch();
}
