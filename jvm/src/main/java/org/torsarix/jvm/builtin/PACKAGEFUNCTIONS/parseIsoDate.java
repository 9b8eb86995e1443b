/*
 * Parses a year-month-day string as a UTC calendar day and returns it as a builtin Date built from
 * one integer. The digits are reformatted as yyyyMMdd, so the integer orders the same way as the
 * days do.
 */
package org.torsarix.jvm.builtin.PACKAGEFUNCTIONS;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.FLError;

public class parseIsoDate {
	public static final int nfargs = 1;
	/**
	 * Shared by the parse and the reformat so the day cannot shift between two zones.
	 */
	private static TimeZone tz = TimeZone.getTimeZone("UTC");

	public static Object eval(FLEvalContext cx, Object... args) {
		Object s = cx.full(args[0]);
		if (s instanceof FLError)
			return s;
		if (!(s instanceof String date))
			return new FLError("not a string");
		// Built on each call because SimpleDateFormat keeps mutable state and is not thread-safe.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(tz);
		// Strict, so month 13 or 30 February is an error rather than a later date.
		sdf.setLenient(false);
		try {
			Date dt = sdf.parse(date);
			DateFormat toInt = new SimpleDateFormat("yyyyMMdd");
			toInt.setTimeZone(tz);
			// The formatted text is always eight digits, so Integer.parseInt receives something
			// like "yyyyMMdd" with its fields filled in.
			return new org.torsarix.jvm.builtin.Date(Integer.parseInt(toInt.format(dt)));
		} catch (ParseException|NumberFormatException ex) {
			return new FLError("cannot parse date: '" + date + "'");
		}
	}
}
