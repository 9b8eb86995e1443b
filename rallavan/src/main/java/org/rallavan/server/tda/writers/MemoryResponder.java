/*
 * Collects a response in memory. Status and headers are recorded until the first text write and
 * refused after it. Text writes accumulate in a StringWriter that callers read back through the
 * public fields. Status, header and write calls throw once done has been called.
 */
package org.rallavan.server.tda.writers;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.rallavan.servlet.tda.CookieSetter;
import org.rallavan.servlet.tda.NotReadyException;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.servlet.tda.ResponseReadyContinuation;
import org.zinutils.exceptions.NotImplementedException;

public class MemoryResponder implements Responder {
	/**
	 * Stays 200 unless setStatus runs before any text is written.
	 */
	public int status = 200;
	/**
	 * TreeMap keeps header names sorted and compares them case-sensitively, so only an exact
	 * repeat of a name replaces the earlier value.
	 */
	public Map<String, String> headers = new TreeMap<String, String>();
	/**
	 * Null until the first text write; its being non-null is what locks status and headers.
	 */
	public StringWriter writer;
	/**
	 * Set by done() and checked by the guards on status, header and write calls.
	 */
	public boolean done;

	public void setTimeout(int time, TimeUnit unit) {
		// Nothing to do here at the moment
	}

	public void setTimeout(String message, int time, TimeUnit unit) {
		// Nothing to do here at the moment
	}

	@Override
	public void setStatus(int stat) {
		if (done)
			throw new RuntimeException("Called after done");
		if (writer != null)
			throw new RuntimeException("Called after writer started");
		this.status = stat;
	}

	@Override
	public void setHeader(String name, String value) {
		if (done)
			throw new RuntimeException("Called after done");
		if (writer != null)
			throw new RuntimeException("Called after writer started");
		headers.put(name, value);
	}

	public CookieSetter setCookie(String name, String value) {
		if (done)
			throw new RuntimeException("Called after done");
		if (writer != null)
			throw new RuntimeException("Called after writer started");
		throw new NotImplementedException();
	}

	public void clearCookie(String named) {
		if (done)
			throw new RuntimeException("Called after done");
		if (writer != null)
			throw new RuntimeException("Called after writer started");
		throw new NotImplementedException();
	}
	
	public void setContentType(String contentType) {
		if (done)
			throw new RuntimeException("Called after done");
		if (writer != null)
			throw new RuntimeException("Called after writer started");
		throw new NotImplementedException();
	}


	@Override
	public void setContentLength(long length) {
		if (done)
			throw new RuntimeException("Called after done");
		if (writer != null)
			throw new RuntimeException("Called after writer started");
		throw new NotImplementedException();
	}

	public void redirectTo(String location) throws IOException {
		if (done)
			throw new RuntimeException("Called after done");
		if (writer != null)
			throw new RuntimeException("Called after writer started");
		throw new NotImplementedException();
	}

	/**
	 * Always true because the buffer grows in memory with no back-pressure.
	 */
	public boolean canWrite() {
		return true;
	}

	@Override
	public boolean write(String string, ResponseReadyContinuation rr) throws IOException, NotReadyException {
		if (done)
			throw new RuntimeException("Called after done");
		// Created lazily, so its existence marks the start of the body.
		if (writer == null)
			writer = new StringWriter();
		writer.write(string);
		// Returning true tells the producer it may keep writing; rr is not used.
		return true;
	}

	@Override
	public boolean write(char[] cbuf, int offset, int cnt, ResponseReadyContinuation rr) throws IOException, NotReadyException {
		if (done)
			throw new RuntimeException("Called after done");
		if (writer == null)
			writer = new StringWriter();
		writer.write(cbuf, offset, cnt);
		return true;
	}

	@Override
	public boolean write(byte[] buf, int offset, int cnt, ResponseReadyContinuation rr) throws IOException, NotReadyException {
		if (done)
			throw new RuntimeException("Called after done");
		if (writer != null)
			throw new RuntimeException("Cannot write both strings and binary content");
		throw new NotImplementedException();
	}

	@Override
	public void done() {
		// Leaves the writer open, and its contents stay readable after completion.
		done = true;
	}

	@Override
	public void handleError(Throwable err) {
		throw new NotImplementedException();
	}

}
