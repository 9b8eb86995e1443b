// Stand-in for the org.rallavan.ziwsh messaging library, which no registry serves: only the
// members this project calls, written from its callers.
package org.rallavan.ziwsh.intf;

/** A subscription: its handler, its name (null for none) and the id the broker knows it by. */
public interface NamedIdempotentHandler {
	IdempotentHandler handler();
	String name();
	int ihid();
}
