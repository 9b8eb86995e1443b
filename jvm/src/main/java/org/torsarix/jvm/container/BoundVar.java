/*
 * Holds a named variable whose value can be bound once and read only after binding.
 */
package org.torsarix.jvm.container;

import org.zinutils.exceptions.InvalidUsageException;
import org.zinutils.exceptions.NotImplementedException;

public class BoundVar {
	private String name;
	private Object actual;

	public BoundVar(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * A second non-null bind throws; binding null leaves the variable unbound, so it can be bound
	 * again.
	 */
	public void bindActual(Object obj) {
		if (actual != null)
			throw new NotImplementedException("already bound");
		this.actual = obj;
	}
	
	/**
	 * Throws until a non-null value has been bound.
	 */
	public Object introduced() {
		if (actual == null)
			throw new InvalidUsageException("not bound");
		return actual;
	}
}
