/*
 * Streams a file found under a base directory to a responder as raw bytes. Each PATH value passed
 * to stringValue is appended to the current file, so the path is chosen before process runs.
 * process checks that the result still lies inside the base, sets the content type and starts the
 * copy. The object passes itself to each write as the continuation, and responseReady resumes the
 * read loop from where it stopped.
 */
package org.rallavan.servlet.basic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;

import org.rallavan.servlet.tda.NotReadyException;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.servlet.tda.ResponseReadyContinuation;
import org.rallavan.ziwsh.intf.Param;
import org.zinutils.exceptions.NotImplementedException;

public class FileResponseProcessor implements RequestProcessor, RequestPathParameters, ResponseReadyContinuation {
	private FileInputStream reader;
	private final byte[] buf = new byte[1000];
	private Responder responder;
	private File file;
	private final File base;
	private final String contentType;

	/**
	 * file starts at the base and gains one level per path value, so stringValue calls must come
	 * before process.
	 */
	public FileResponseProcessor(@Param("under") File under, @Param("type") String contentType) {
		this.base = under;
		this.file = under;
		this.contentType = contentType;
	}

	@Override
	public void stringValue(String name, String value, ParameterSource source) {
		if (source == ParameterSource.PATH) {
			// Each PATH value nests one level deeper: base "/srv" and value "a.png" give
			// "/srv/a.png".
			file = new File(file, value);
		}
	}

	@Override
	public void process(Responder r) throws IOException {
		this.responder = r;
		// With a null base this check is skipped; otherwise an escaping path is reported as not
		// found.
		if (base != null && !isWithin(base, file))
			throw new FileNotFoundException(file.getPath());
		reader = new FileInputStream(file);
		if (contentType != null)
			responder.setHeader("Content-Type", contentType);
		responseReady();
	}

	private static boolean isWithin(File dir, File f) {
		// Both paths are made absolute and normalized first, so "/srv/../etc/x" becomes "/etc/x"
		// and fails against "/srv".
		Path root = dir.toPath().toAbsolutePath().normalize();
		Path target = f.toPath().toAbsolutePath().normalize();
		// Path.startsWith compares whole name elements, so "/srv2/x" does not count as inside
		// "/srv".
		return target.startsWith(root);
	}

	@Override
	public void streamError(Throwable err) {
		// A failure to close is ignored, so the responder sees the original error.
		try { reader.close(); } catch (IOException ex) {}
		responder.handleError(err); 
	}

	@Override
	public boolean responseReady() throws IOException {
		// bp holds the responder's answer to the last chunk; false stops reading but leaves the
		// stream open for the next call.
		boolean bp = true;
		try {
			int rc;
			// read returns -1 at end of file, which ends the loop with bp still true.
			while (bp && (rc = reader.read(buf)) >= 0) {
				bp = responder.write(buf, 0, rc, this);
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
