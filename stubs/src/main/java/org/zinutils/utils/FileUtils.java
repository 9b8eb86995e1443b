// Stand-in for the org.zinutils utility library, which no registry serves: only the members
// this project calls, written from its callers.
package org.zinutils.utils;

import java.io.IOException;
import java.io.InputStream;

import org.zinutils.exceptions.WrappedException;

public class FileUtils {
	public static byte[] readAllStream(InputStream is) {
		try {
			return is.readAllBytes();
		} catch (IOException ex) {
			throw WrappedException.wrap(ex);
		}
	}
}
