/*
 * Implements Responder on a GrizzlyResponse. Status and headers pass straight through, cookies are
 * held back until the first body write, done or handleError, and the body goes through a
 * non-blocking writer or stream. When the output is full, the write is parked with Grizzly, and
 * isReady blocks further writes until the continuation hears the response is ready. setTimeout
 * suspends the response and schedules a TimeOutResponse; done, redirectTo or the timeout itself
 * cancels that schedule and resumes the response, and done checks the cancelled state so it does
 * not resume a second time.
 */
package org.rallavan.server.grizzly;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.glassfish.grizzly.WriteHandler;
import org.glassfish.grizzly.http.Cookie;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.servlet.tda.CookieSetter;
import org.rallavan.servlet.tda.NotReadyException;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.servlet.tda.ResponseReadyContinuation;

public class GrizzlyTDAResponder implements Responder {
	private final Logger logger = LoggerFactory.getLogger("Grizzly");
	private final static DateTimeFormatter timestampFormat = DateTimeFormatter.ofPattern("yyyyMMdd-HH:mm:ss.SSS");
	private final ScheduledExecutorService ses;
	private final GrizzlyResponse r;
	private GrizzlyNIOWriter writer;
	private GrizzlyNIOStream stream;
	/**
	 * Cleared when a write must wait and set again once the parked data is written; shared by the
	 * writer and the byte stream.
	 */
	private boolean isReady = true;
	/**
	 * Null unless setTimeout was called; once cancelled it records that the response has been
	 * resumed.
	 */
	private ScheduledFuture<?> suspended;
	/**
	 * Keyed by name, so setting a name twice keeps the last cookie; cookies are sent in name
	 * order.
	 */
	private final Map<String, Cookie> cookies = new TreeMap<>();
	
	/**
	 * Runs on the scheduler when the timeout delay passes, answering with status 500.
	 */
	public class TimeOutResponse implements Runnable {
		private final String message;
		private final LocalDateTime asked = LocalDateTime.now();
	
		public TimeOutResponse(String message) {
			this.message = message;
		}
		
		@Override
		public void run() {
			logger.warn("TimeOutResponse is firing since " + timestampFormat.format(asked) + (message != null?(" " + message):""));
			// Holds the same lock as done, so the two never both resume the response.
			synchronized(GrizzlyTDAResponder.this) {
				if (suspended.isCancelled()) {
					logger.warn("TimeOutResponse cancelled while firing");
					return;
				}
				// Cancelled as it fires, so a later done() sees that the response is resumed.
				suspended.cancel(false);
				r.setStatus(500);
				r.resume();
				logger.warn("Sent 500 and cancelled request");
			}
		}
	}

	public GrizzlyTDAResponder(ScheduledExecutorService ses, GrizzlyResponse r) {
		this.ses = ses;
		this.r = r;
	}

	@Override
	public void setStatus(int stat) {
		r.setStatus(stat);
	}

	/**
	 * Suspending keeps the response open after the handling thread returns, until done, redirectTo
	 * or the timeout resumes it.
	 */
	public void setTimeout(int time, TimeUnit unit) {
		r.suspend();
		suspended = ses.schedule(new TimeOutResponse(null), time, unit);
	}

	public void setTimeout(String message, int time, TimeUnit unit) {
		r.suspend();
		suspended = ses.schedule(new TimeOutResponse(message), time, unit);
	}

	public void setContentType(String contentType) {
		r.setContentType(contentType);
	}

	@Override
	public void setContentLength(long length) {
		r.setContentLengthLong(length);
	}

	@Override
	public void setHeader(String name, String value) {
		r.setHeader(name, value);
	}

	/**
	 * Cookies are sent as Set-Cookie headers only when headers are concluded. Setting a cookie
	 * once the writer or stream exists is refused, and a repeated name replaces the earlier cookie.
	 */
	public CookieSetter setCookie(String name, String value) {
		if (writer != null || stream != null)
			throw new RuntimeException("Cannot set cookies after writing starts");
		Cookie c = new Cookie(name, value);
		logger.info("Setting cookie " + c.asServerCookieString());
		cookies.put(name, c);
		return new GrizzlyCookieSetter(c);
	}

	public void clearCookie(String named) {
		r.clearCookie(named);
	}

	public void redirectTo(String location) throws IOException {
		r.redirectTo(location);
		// Cancelling first keeps the timeout from firing later with a 500.
		if (suspended != null) {
			logger.info("cancelling timeout in GrizzlyResponse.redirectTo()");
			suspended.cancel(false);
			r.resume();
		}
	}

	/**
	 * Headers go out with the first body bytes, so cookies are added before the writer or stream
	 * is created.
	 */
	private void concludeHeaders() {
		for (Cookie c : cookies.values()) {
			r.addHeader("Set-Cookie", c.asServerCookieString());
		}
	}

	@Override
	public boolean write(String string, final ResponseReadyContinuation rr)
			throws IOException, NotReadyException {
		final char[] array = string.toCharArray();
		return write(array, 0, array.length, rr);
	}
	
	public boolean canWrite() {
		return isReady;
	}

	@Override
	public boolean write(final char[] cbuf, final int off, final int len, final ResponseReadyContinuation rr) throws IOException, NotReadyException {
		// The first character write concludes the headers and opens the writer; later writes reuse
		// it.
		if (writer == null) {
			concludeHeaders();
			writer = r.getNIOWriter();
		}
		// After a write returns false, the caller must wait for responseReady; writing before then
		// throws NotReadyException.
		if (!isReady)
			throw new NotReadyException();
		if (writer.canWrite()) {
			writer.write(cbuf, off, len);
			return true;
		} else {
			// The same slice is written once Grizzly reports room, so cbuf must stay unchanged
			// until responseReady is called.
			writer.notifyCanWrite(new WriteHandler() {
				@Override
				public void onWritePossible() throws Exception {
					writer.write(cbuf, off, len);
					isReady = true;
					rr.responseReady();
				}
				
				@Override
				public void onError(Throwable arg0) {
					rr.streamError(arg0);
				}
			});
			isReady = false;
			return false;
		}
	}

	@Override
	public boolean write(final byte[] buf, final int off, final int len, final ResponseReadyContinuation rr) throws IOException, NotReadyException {
		// Follows the same protocol as the character write, on the byte stream, and shares isReady
		// with it.
		if (stream == null) {
			concludeHeaders();
			stream = r.getNIOStream();
		}
		if (!isReady)
			throw new NotReadyException();
		if (stream.canWrite()) {
			stream.write(buf, off, len);
			return true;
		} else {
			stream.notifyCanWrite(new WriteHandler() {
				@Override
				public void onWritePossible() throws Exception {
					stream.write(buf, off, len);
					isReady = true;
					rr.responseReady();
				}
				
				@Override
				public void onError(Throwable arg0) {
					rr.streamError(arg0);
				}
			});
			isReady = false;
			return false;
		}
	}

	@Override
	public synchronized void done() {
		// A cancelled timeout means done(), redirectTo() or the timeout itself has already resumed
		// the response, so it is not resumed again.
		if (suspended != null && suspended.isCancelled()) {
			logger.warn("Not sending response on done() because already cancelled");
			return;
		}
		// A response with no body still gets its cookies, because the headers are concluded here.
		if (writer == null && stream == null)
			concludeHeaders();
		if (suspended != null) {
			logger.info("cancelling timeout in GrizzlyResponse");
			suspended.cancel(false);
			r.resume();
		}
	}

	@Override
	public void handleError(Throwable err) {
		// Cookies are still added when nothing was written, and an open writer is closed.
		if (writer == null && stream == null)
			concludeHeaders();
		if (writer != null)
			writer.close();
	}

}
