/*
 * Accepts WebSocket connections on every path and routes each one to a WSProcessor made by the
 * first registered PathTree that resolves its path. onConnect builds the processor, gives it host
 * and path data, wraps the socket in a GrizzlyTDATransport and tells that tree's handler of the
 * connection. Two maps keyed by socket let onMessage and onClose find the processor and its
 * transport, and onClose removes both entries before closing the processor.
 */
package org.rallavan.server.grizzly;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.glassfish.grizzly.websockets.DataFrame;
import org.glassfish.grizzly.websockets.DefaultWebSocket;
import org.glassfish.grizzly.websockets.WebSocket;
import org.glassfish.grizzly.websockets.WebSocketApplication;
import org.glassfish.grizzly.websockets.WebSocketEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.server.CentralServerStore;
import org.rallavan.server.NewConnectionHandler;
import org.rallavan.server.path.PathResolutionException;
import org.rallavan.server.path.PathTree;
import org.rallavan.server.tda.ProvideHostInfo;
import org.rallavan.server.tda.WSReceiver;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.ziwsh.intf.WSProcessor;

public class GrizzlyTDAWebSocketHandler extends WebSocketApplication implements CentralServerStore {
	/**
	 * Pairs a path tree with the handler told about each connection that tree resolves.
	 */
	public class TreeHandler {
		private final PathTree<WSProcessor> tree;
		private final NewConnectionHandler<WSReceiver> handler;
		
		public TreeHandler(PathTree<WSProcessor> tree, NewConnectionHandler<WSReceiver> handler) {
			this.tree = tree;
			this.handler = handler;
		}
	}

	private static final Logger logger = LoggerFactory.getLogger("tdaserver");
	private final Map<WebSocket, GrizzlyTDATransport> transports = new ConcurrentHashMap<>();
	private final Map<WebSocket, WSProcessor> processors = new ConcurrentHashMap<>();
	/**
	 * Trees are tried in the order added, so an earlier tree wins when two match the same path.
	 */
	private final List<TreeHandler> handlers = new ArrayList<>();

	public GrizzlyTDAWebSocketHandler() {
		WebSocketEngine.getEngine().register("", "/*", this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addWSHandler(PathTree<WSProcessor> tree, NewConnectionHandler<? extends WSReceiver> handler) {
		// The unchecked cast lets handlers for any WSReceiver subtype share one list.
		this.handlers.add(new TreeHandler(tree, (NewConnectionHandler<WSReceiver>)handler));
	}

	@Override
	public void onConnect(WebSocket socket) {
		if (!(socket instanceof DefaultWebSocket))
			throw new RuntimeException("Need a DefaultWebSocket");
		DefaultWebSocket ws = (DefaultWebSocket) socket;
		WSReceiver instance = null;
		String host = ws.getUpgradeRequest().getServerName();
		int port = ws.getUpgradeRequest().getServerPort();
		String path = ws.getUpgradeRequest().getPathInfo();
		try {
			Iterator<TreeHandler> trees = handlers.iterator();
			TreeHandler next = null;
			// Stops at the first non-null result, and next keeps that tree for populate and for
			// its connection handler.
			while (instance == null && trees.hasNext()) {
				next = trees.next();
				try {
					// No configuration is passed here, unlike in HTTP requests.
					instance = (WSReceiver) next.tree.makeHandler(null, path);
				} catch (PathResolutionException ex) {
					// This tree does not match; the next one is tried.
				}
			}
			if (instance == null) {
				logger.error("Could not make handler for " + path);
				ws.close();
				return;
			}
			if (instance instanceof ProvideHostInfo) {
				((ProvideHostInfo)instance).provideHost(host, port);
			}
			if (instance instanceof RequestPathParameters)
				next.tree.populate((RequestPathParameters)instance, path);

			GrizzlyTDATransport t = new GrizzlyTDATransport(ws);
			transports.put(socket, t);
			next.handler.newConnection(t, instance);
			processors.put(socket, instance);
		} catch (Exception e) {
			logger.error("Could not make handler for websocket " + path, e);
			ws.close();
		}
	}

	@Override
	public void onMessage(WebSocket socket, String text) {
		processors.get(socket).onText(transports.get(socket), text);
	}

	@Override
	public void onClose(WebSocket socket, DataFrame frame) {
		logger.info("closed " + socket);
		// A socket that never got a processor, such as one closed in onConnect, has no entry, so
		// nothing is closed.
		GrizzlyTDATransport t = transports.remove(socket);
		WSProcessor ws = processors.remove(socket);
		if (ws != null)
			ws.close(t);
	}
	
	@Override
	protected boolean onError(WebSocket socket, Throwable t) {
		logger.info("error on " + socket, t);
		return false;
	}
}
