package org.rallavan.server.di;

import java.lang.reflect.Constructor;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.Map;

import org.rallavan.servlet.tda.TDAConfiguration;
import org.rallavan.ziwsh.intf.Param;

/**
 * Makes a fresh handler of a class for each request, through the constructor whose parameters
 * all carry @Param, each taking the value of its name; a class with no such constructor is made
 * through its no-argument one.
 */
public class DehydratedHandler<T> implements MakeAHandler<T> {
	private final Class<? extends T> clz;
	private final Map<String, Object> values;

	public DehydratedHandler(Class<? extends T> clz, Map<String, Object> values) {
		this.clz = clz;
		this.values = values;
	}

	@Override
	public T instantiate(TDAConfiguration config) throws Exception {
		for (Constructor<?> c : clz.getConstructors()) {
			Parameter[] ps = c.getParameters();
			if (ps.length == 0 || !Arrays.stream(ps).allMatch(p -> p.isAnnotationPresent(Param.class)))
				continue;
			Object[] args = new Object[ps.length];
			for (int i = 0; i < ps.length; i++)
				args[i] = values.get(ps[i].getAnnotation(Param.class).value());
			return clz.cast(c.newInstance(args));
		}
		return clz.getConstructor().newInstance();
	}
}
