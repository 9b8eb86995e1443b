package org.rallavan.servlet.tda;

/**
 * A write was offered while an earlier one is still pending.
 */
@SuppressWarnings("serial")
public class NotReadyException extends Exception {
}
