package org.torsarix.jvm.builtin;

/**
 * A moment, in whole days since the Unix epoch and the nanoseconds beyond them.
 */
public class Instant {
	private final long days;
	private final long nanos;

	public Instant(long days, long nanos) {
		this.days = days;
		this.nanos = nanos;
	}

	/** Seconds since the Unix epoch. */
	public double asUnix() {
		return days * 86400 + nanos / 1e9;
	}
}
