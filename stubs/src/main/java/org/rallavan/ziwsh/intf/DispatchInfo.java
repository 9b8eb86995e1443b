// Stand-in for the org.rallavan.ziwsh messaging library, which no registry serves: only the
// members this project calls, written from its callers.
package org.rallavan.ziwsh.intf;

/** A call that reached a broker: its arguments and the traverser that makes it. */
public class DispatchInfo {
	public final Object[] args;
	public final MarshallingTraverser ux;

	public DispatchInfo(Object[] args, MarshallingTraverser ux) {
		this.args = args;
		this.ux = ux;
	}
}
