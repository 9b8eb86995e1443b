package org.rallavan.server;

import org.rallavan.ziwsh.intf.JsonSender;

/**
 * Told of each new connection: what sends to its client, and the processor made for it.
 */
public interface NewConnectionHandler<T> {
	void newConnection(JsonSender sender, T processor);
}
