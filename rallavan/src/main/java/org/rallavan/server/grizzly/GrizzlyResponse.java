/*
 * Declares the response operations the responder needs: body output as a character writer or a
 * byte stream, suspend and resume, status, headers, cookie clearing and redirects.
 */
package org.rallavan.server.grizzly;

import java.io.IOException;

public interface GrizzlyResponse {

	public GrizzlyNIOStream getNIOStream();
	public GrizzlyNIOWriter getNIOWriter();
	public void suspend();
	public void resume();
	public void setContentLengthLong(long length);
	public void setStatus(int stat);
	public void setContentType(String contentType);
	public void setHeader(String name, String value);
	public void addHeader(String name, String value);
	public void clearCookie(String named);
	public void redirectTo(String location) throws IOException;
}
