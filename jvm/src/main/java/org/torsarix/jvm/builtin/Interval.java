package org.torsarix.jvm.builtin;

/**
 * A length of time, in whole days and the nanoseconds beyond them.
 */
public class Interval {
	public final long days;
	public final long nanos;

	public Interval(long days, long nanos) {
		this.days = days;
		this.nanos = nanos;
	}
}
