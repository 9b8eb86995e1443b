package org.rallavan.servlet.basic;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.rallavan.servlet.tda.NotReadyException;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.servlet.tda.ResponseReadyContinuation;
import org.zinutils.exceptions.NotImplementedException;

/**
 * Streams a classpath resource named by the "name" parameter; other parameters are ignored.
 */
public class ResourceResponseProcessor implements RequestProcessor, RequestPathParameters, ResponseReadyContinuation {
	private String fromResource;
	private Reader reader;
	private final char[] cbuf = new char[1000];
	private Responder responder;

	@Override
	public void stringValue(String name, String value, ParameterSource source) {
		if (name.equals("name")) {
			fromResource = value;
		}
	}

	@Override
	public void process(Responder r) throws IOException {
		// Names not starting with "/" resolve relative to this class's package.
		URL resource = getClass().getResource(fromResource);
		if (resource == null)
			throw new RuntimeException("There is no resource " + fromResource);
		URLConnection conn = resource.openConnection();
		// URLConnection reports -1 when the length is unknown. This is set before the first write
		// because responders may refuse it afterwards.
		r.setContentLength(conn.getContentLength());
		// Assigned before responseReady, which uses it for every write.
		this.responder = r;
		// Decodes each byte as one character, which the responder's writer writes back as the same
		// byte, so as many bytes go out as the content length says.
		reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.ISO_8859_1);
		responseReady();
	}

	@Override
	public void streamError(Throwable err) {
		try { reader.close(); } catch (IOException ex) {}
		responder.handleError(err); 
	}


	@Override
	public boolean responseReady() throws IOException {
		boolean bp = true;
		try {
			int rc;
			// Returning false leaves the reader open, so a later responseReady call continues
			// where this one stopped.
			while (bp && (rc = reader.read(cbuf)) >= 0) {
				bp = responder.write(cbuf, 0, rc, this);
			}
		} catch (NotReadyException ex) {
			// The chunk just read was not taken, so the stream ends as an error.
			streamError(ex);
			return false;
		}
		if (bp) // this is an approximation - we may hit "not ready" and yet have hit end of reading
			reader.close();
		return bp;
	}

	public void hasSegment(String segment) {
		throw new NotImplementedException();
	}

	public void integerValue(String name, int value, ParameterSource source) {
		throw new NotImplementedException();
	}

	public void doubleValue(String name, double value, ParameterSource source) {
		throw new NotImplementedException();
	}

}
