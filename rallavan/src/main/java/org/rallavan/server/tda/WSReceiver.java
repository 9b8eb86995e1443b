package org.rallavan.server.tda;

import org.rallavan.ziwsh.intf.WSProcessor;

/**
 * The processor that a WebSocket path tree makes for each connection.
 */
public interface WSReceiver extends WSProcessor {
}
