/*
 * Adapts a Grizzly server Response to GrizzlyResponse by passing most calls straight through. The
 * writer and output stream are wrapped in trampolines of their own, and cookie clearing and
 * redirects are built here from several delegate calls.
 */
package org.rallavan.server.grizzly;

import java.io.IOException;
import java.util.Locale;

import org.glassfish.grizzly.http.Cookie;
import org.glassfish.grizzly.http.io.NIOWriter;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.Header;
import org.glassfish.grizzly.http.util.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zinutils.exceptions.CantHappenException;

public class GrizzlyResponseTrampoline implements GrizzlyResponse {
	protected static final Logger logger = LoggerFactory.getLogger("tdaserver");

	private final Response delegate;

	/**
	 * A Response with no underlying packet is rejected here rather than failing on a later call.
	 */
	public GrizzlyResponseTrampoline(Response response) {
		if (response.getResponse() == null)
			throw new CantHappenException("response packet is null");
		this.delegate = response;
	}

	@Override
	public void setStatus(int stat) {
		delegate.setStatus(stat);
	}

	@Override
	public GrizzlyNIOWriter getNIOWriter() {
		// Each call builds a new wrapper, so GrizzlyTDAResponder keeps the first one it gets.
		return new GrizzlyNIOWriterTrampoline(delegate.getNIOWriter());
	}

	@Override
	public GrizzlyNIOStream getNIOStream() {
		return new GrizzlyNIOStreamTrampoline(delegate.getNIOOutputStream());
	}

	@Override
	public void suspend() {
		delegate.suspend();
	}

	@Override
	public void resume() {
		delegate.resume();
	}

	@Override
	public void setContentType(String contentType) {
		delegate.setContentType(contentType);
	}

	@Override
	public void setContentLengthLong(long length) {
		delegate.setContentLengthLong(length);
	}

	@Override
	public void setHeader(String name, String value) {
		delegate.setHeader(name, value);
	}

	@Override
	public void addHeader(String name, String value) {
		delegate.addHeader(name, value);
	}

	@Override
	public void clearCookie(String named) {
		// An empty value with a max age of zero tells the client to drop its cookie of that name.
		Cookie c = new Cookie(named, "");
		c.setMaxAge(0);
		delegate.addCookie(c);
	}

	@Override
	public void redirectTo(String location) throws IOException {
		// Status and headers cannot change once committed, so a redirect is refused then; the
		// commit check is made only when a packet exists.
		if (delegate.getResponse() != null && delegate.isCommitted()) {
			throw new IllegalStateException("Cannot redirect after commit");
		}
		logger.info("Sending redirect to " + location);
		delegate.setStatus(HttpStatus.FOUND_302);
		delegate.setHeader(Header.Location, location);
		delegate.setContentType("text/html");
		delegate.setLocale(Locale.getDefault());
		try {
			NIOWriter w = delegate.getNIOWriter();
			// A short HTML body serves clients that do not follow the Location header; if writing
			// it fails, that is logged and the redirect still finishes.
			w.write("<html><head><title>Document Moved</title></head><body>The document has moved to <a href='" + Response.filter(location) + "'></body></html>");
			w.flush();
		} catch (IOException ex) {
			logger.warn("Could not write the explanatory text");
		}
		delegate.finish();
	}
}
