/*
 * The Grizzly server's TDAConfiguration; it carries no settings of its own.
 */
package org.rallavan.server.grizzly;

import org.rallavan.servlet.tda.TDAConfiguration;

public class GrizzlyTDAConfiguration implements TDAConfiguration {
}
