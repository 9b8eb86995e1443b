/*
 * Adapts a Grizzly WebSocket to JsonSender, so a connection's processor replies without touching
 * Grizzly.
 */
package org.rallavan.server.grizzly;

import org.glassfish.grizzly.websockets.DefaultWebSocket;
import org.rallavan.ziwsh.intf.JsonSender;

/**
 * Sends text down one WebSocket.
 */
public class GrizzlyTDATransport implements JsonSender {
	private final DefaultWebSocket ws;

	public GrizzlyTDATransport(DefaultWebSocket ws) {
		this.ws = ws;
	}

	@Override
	public void send(String text) {
		// Each call goes out as one text frame.
		ws.send(text);
	}
}
