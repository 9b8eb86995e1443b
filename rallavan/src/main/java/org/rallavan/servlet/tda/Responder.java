package org.rallavan.servlet.tda;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * What a processor answers a request through. A write returns false when it is pending; the
 * continuation is then called once it has gone out.
 */
public interface Responder {
	void setStatus(int stat);
	void setHeader(String name, String value);
	void setContentType(String contentType);
	void setContentLength(long length);
	CookieSetter setCookie(String name, String value);
	void clearCookie(String named);
	void redirectTo(String location) throws IOException;
	void setTimeout(int time, TimeUnit unit);
	void setTimeout(String message, int time, TimeUnit unit);
	boolean canWrite();
	boolean write(String string, ResponseReadyContinuation rr) throws IOException, NotReadyException;
	boolean write(char[] cbuf, int off, int len, ResponseReadyContinuation rr) throws IOException, NotReadyException;
	boolean write(byte[] buf, int off, int len, ResponseReadyContinuation rr) throws IOException, NotReadyException;
	void done();
	void handleError(Throwable err);
}
