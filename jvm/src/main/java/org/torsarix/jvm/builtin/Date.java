package org.torsarix.jvm.builtin;

/**
 * A calendar day, as the number yyyymmdd.
 */
public class Date {
	public final int yyyymmdd;

	public Date(int yyyymmdd) {
		this.yyyymmdd = yyyymmdd;
	}
}
