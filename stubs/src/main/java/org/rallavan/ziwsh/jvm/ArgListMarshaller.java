// Stand-in for the org.rallavan.ziwsh messaging library, which no registry serves: only the
// members this project calls, written from its callers.
package org.rallavan.ziwsh.jvm;

import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.MarshallingTraverser;

/** Hands each argument of a list, in order, to a traverser. */
public class ArgListMarshaller {
	public ArgListMarshaller(boolean flObject, boolean wantsCx) {
	}

	public void marshal(EvalContext cx, MarshallingTraverser traverser, Object[] args) throws ClassNotFoundException {
		for (Object arg : args)
			traverser.handle(arg);
	}
}
