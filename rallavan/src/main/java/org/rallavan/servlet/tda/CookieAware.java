package org.rallavan.servlet.tda;

/**
 * Names the cookies it wants and takes those that the request carries.
 */
public interface CookieAware {
	String[] cookiesWanted();
	void cookie(String name, String value);
}
