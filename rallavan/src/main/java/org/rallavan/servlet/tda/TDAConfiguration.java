package org.rallavan.servlet.tda;

/**
 * The server's settings, handed to each handler that is made.
 */
public interface TDAConfiguration {
}
