package org.rallavan.server;

import org.rallavan.server.path.PathTree;
import org.rallavan.server.tda.WSReceiver;
import org.rallavan.ziwsh.intf.WSProcessor;

/**
 * Where the WebSocket paths of a server are registered.
 */
public interface CentralServerStore {
	void addWSHandler(PathTree<WSProcessor> tree, NewConnectionHandler<? extends WSReceiver> handler);
}
