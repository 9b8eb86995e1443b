package org.rallavan.servlet.tda;

/**
 * A cookie that a responder will send.
 */
public interface CookieSetter {
}
