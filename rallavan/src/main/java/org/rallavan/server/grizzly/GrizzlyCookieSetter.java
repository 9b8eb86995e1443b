/*
 * Keeps the Grizzly cookie it is made with, as the CookieSetter type, and adds no methods.
 */
package org.rallavan.server.grizzly;

import org.glassfish.grizzly.http.Cookie;
import org.rallavan.servlet.tda.CookieSetter;

public class GrizzlyCookieSetter implements CookieSetter {
	private final Cookie cookie;

	public GrizzlyCookieSetter(Cookie cookie) {
		this.cookie = cookie;
	}
}
