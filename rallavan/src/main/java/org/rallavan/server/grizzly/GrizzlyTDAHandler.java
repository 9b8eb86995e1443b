/*
 * Takes each HTTP request from Grizzly and finds a RequestProcessor for its path in a PathTree. It
 * then fills the processor with request details through the marker interfaces the processor
 * implements, and runs it. service gathers the method, path, full URL, headers, parameters,
 * cookies and non-blocking body, wraps the Response in a GrizzlyTDAResponder, and calls
 * handleRequest. For processors that take the body in chunks, the read handler is registered only
 * after process returns, so body data always arrives after processing has started.
 */
package org.rallavan.server.grizzly;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledExecutorService;

import org.glassfish.grizzly.Buffer;
import org.glassfish.grizzly.ReadHandler;
import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.io.BinaryNIOInputSource;
import org.glassfish.grizzly.http.server.HttpHandler;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.server.TDADispatcher;
import org.rallavan.server.path.PathResolutionException;
import org.rallavan.server.path.PathTree;
import org.rallavan.server.tda.ProvideHostInfo;
import org.rallavan.server.tda.RequestMethod;
import org.rallavan.servlet.tda.BodyChunkHandler;
import org.rallavan.servlet.tda.BodyFlowControl;
import org.rallavan.servlet.tda.CookieAware;
import org.rallavan.servlet.tda.NeedFullURLWithQuery;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.ProvideHeaders;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.servlet.tda.RequestQueryAndPostParameters;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.servlet.tda.TDAConfiguration;
import org.zinutils.collections.CollectionUtils;
import org.zinutils.streamedlogger.api.LabelBinder;
import org.zinutils.utils.FileUtils;

public class GrizzlyTDAHandler extends HttpHandler implements TDADispatcher {
	private static final Logger logger = LoggerFactory.getLogger("tdaserver");
	/**
	 * Both are null with the two-argument constructor, and service then binds no log label.
	 */
	private final LabelBinder streamer;
	private final String streamName;
	private final ScheduledExecutorService ses;
	private final PathTree<RequestProcessor> mappingTree;

	public GrizzlyTDAHandler(ScheduledExecutorService ses, PathTree<RequestProcessor> tree) {
		this(null, null, ses, tree);
	}
	
	public GrizzlyTDAHandler(LabelBinder streamer, String streamName, ScheduledExecutorService ses, PathTree<RequestProcessor> tree) {
		this.streamer = streamer;
		this.streamName = streamName;
		this.ses = ses;
		this.mappingTree = tree;
	}
	
	@Override
	public void service(Request request, Response response) throws Exception {
		// The label is bound for the whole call and unbound in finally, so a pooled thread does
		// not carry it into the next request.
		if (streamer != null)
			streamer.bindLabelToThread(streamName);
		String method = request.getMethod().getMethodString();
		String path = request.getPathInfo();
		try {
			GrizzlyTDAConfiguration config = new GrizzlyTDAConfiguration();
			String query = request.getQueryString();
			Map<String, String[]> parameters = request.getParameterMap();
			StringBuilder requestURL = request.getRequestURL();
			if (query != null) {
				requestURL.append("?");
				requestURL.append(query);
			}
			Cookie[] cookies = request.getCookies();
			GrizzlyTDAResponder responder = new GrizzlyTDAResponder(ses, new GrizzlyResponseTrampoline(response));
			handleRequest(config, request.getServerName(), request.getServerPort(), method, path, requestURL.toString(), allHeaders(request), parameters, cookies, request.getNIOInputStream(), responder);
		} catch (PathResolutionException ex) {
			logger.info("Path not found: " + method + " " + path);
			logger.info(new String(FileUtils.readAllStream(request.getInputStream())));
			response.setStatus(404);
			return;
		} catch (Exception ex) {
			logger.error("error processing request " + request, ex);
			throw ex;
		} finally {
			if (streamer != null)
				streamer.bindLabelToThread(null);
		}
	}
	
	/**
	 * Keeps every value of a repeated header under its name, with the names sorted by the TreeMap.
	 */
	private Map<String, List<String>> allHeaders(Request request) {
		Map<String, List<String>> ret = new TreeMap<>();
		for (String h : request.getHeaderNames()) {
			ret.put(h, CollectionUtils.array(request.getHeaders(h).iterator()));
		}
		return ret;
	}
	
	@Override
	public void handleRequest(TDAConfiguration config, String host, int port, String method, String path, String pathQuery, Map<String, List<String>> headers, Map<String, String[]> parameters, Cookie[] cookies, BinaryNIOInputSource body, Responder responder) throws Exception {
		// makeHandler may throw PathResolutionException, which service turns into a 404; a null
		// result gets its own 404 with a text body.
		RequestProcessor instance = mappingTree.makeHandler(config, path);
		if (instance == null) {
			responder.setStatus(404);
			responder.write("no handler found for " + path, null);
			responder.done();
			return;
		}
		// Each marker interface adds one kind of data, all given before process runs, in this
		// order: host and port, method, full URL, headers, path parameters, parameters, cookies.
		if (instance instanceof ProvideHostInfo) {
			((ProvideHostInfo)instance).provideHost(host, port);
		}
		if (instance instanceof RequestMethod) {
			((RequestMethod)instance).requestMethod(method);
		}
		if (instance instanceof NeedFullURLWithQuery) {
			((NeedFullURLWithQuery)instance).fullURLWithQuery(pathQuery);
		}
		if (instance instanceof ProvideHeaders) {
			ProvideHeaders h = (ProvideHeaders)instance;
			for (Map.Entry<String, List<String>> he : headers.entrySet()) {
				for (String s : he.getValue()) {
					// A header with several values gets one call per value under the same name.
					h.header(he.getKey(), s);
				}
			}
		}
		if (instance instanceof RequestPathParameters) {
			mappingTree.populate((RequestPathParameters)instance, path);
		}
		if (instance instanceof RequestQueryAndPostParameters) {
			RequestQueryAndPostParameters qpp = (RequestQueryAndPostParameters) instance;
			for (Map.Entry<String, String[]> pe : parameters.entrySet()) {
				for (String v : pe.getValue()) {
					logger.debug("offering parameter " + v + " for " + pe.getKey());
					// Grizzly's parameter map holds both query string and form parameters, so
					// every value is tagged QUERYPOST.
					qpp.stringValue(pe.getKey(), v, ParameterSource.QUERYPOST);
				}
			}
		}
		// Cookies are offered only if the client sent some and the processor names the ones it
		// wants; a null wanted list means none.
		if (instance instanceof CookieAware && cookies != null) {
			CookieAware ca = (CookieAware)instance;
			String[] wanted = ca.cookiesWanted();
			if (wanted != null) {
				for (Cookie c : cookies) {
					for (String s : wanted) {
						if (c.getName().equals(s)) {
							ca.cookie(s, c.getValue());
							// The inner loop stops at the first matching name, but a name the
							// client sent twice is offered once for each copy.
							break;
						}
					}
				}
			}
		}
		logger.info("Handling " + method + " " + pathQuery + " with " + instance);
		instance.process(responder);
		if (instance instanceof BodyChunkHandler) {
			BodyChunkHandler bch = (BodyChunkHandler)instance;
			ReadHandler handler = new ReadHandler() {
				// Set through the BodyFlowControl passed with each chunk; while it is set nothing
				// is read, and resume reads again at once.
				boolean paused = false;
				private boolean allDataRead = false;

				@Override
				public void onDataAvailable() throws Exception {
					if (paused)
						return;
					// readBuffer takes all that has arrived, and each chunk gets an array of its own.
					Buffer buffer = body.readBuffer();
					int l = buffer.remaining();
					// An empty buffer means everything has been consumed. If the end was already
					// signalled, the body is finished now; else the handler waits for more.
					if (l == 0) {
						if (allDataRead)
							bch.bodyDone();
						else
							body.notifyAvailable(this);
						return;
					}
					// Copies exactly the remaining bytes: a buffer with 512 remaining gives a
					// 512-byte array passed as chunk(bs, 0, 512, flow).
					byte[] bs = new byte[l];
					buffer.get(bs, 0, l);
					BodyFlowControl flow = new BodyFlowControl() {
						@Override
						public void pause() {
							paused = true;
						}
						
						@Override
						public void resume() throws Exception {
							paused = false;
							onDataAvailable();
						}
					};
					bch.chunk(bs, 0, l, flow);
					// If the end was already signalled, it is reported now; otherwise the handler
					// registers again, unless the chunk paused reading, in which case resume
					// restarts it.
					if (allDataRead)
						bch.bodyDone();
					else if (!paused)
						body.notifyAvailable(this);
				}
				
				@Override
				public void onAllDataRead() throws Exception {
					// While paused only the flag is set, and the later resume reads the rest and
					// reaches bodyDone.
					allDataRead = true;
					if (paused)
						return;
					// What arrived last is drained before bodyDone.
					onDataAvailable();
				}
				
				@Override
				public void onError(Throwable err) {
					// Read errors are printed only; the BodyChunkHandler is not told.
					err.printStackTrace();
				}
			};
			// A handler is told once: onDataAvailable registers it again for what comes next.
			body.notifyAvailable(handler);
		}
	}
}
