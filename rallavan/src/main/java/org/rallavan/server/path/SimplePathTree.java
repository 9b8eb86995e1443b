package org.rallavan.server.path;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.server.di.DehydratedHandler;
import org.rallavan.server.di.MakeAHandler;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.TDAConfiguration;

public class SimplePathTree<T> implements PathTree<T> {
	private static final Logger logger = LoggerFactory.getLogger("tdaserver");
	/**
	 * Handler for a path whose segments are used up on reaching this node, that is, add or
	 * makeHandler called with null.
	 */
	private MakeAHandler<T> terminatesHereHandler;
	/**
	 * Literal segments such as "/users", each mapped to a MakeAHandler when a path ends there, or
	 * to a nested PathTree when longer paths pass through.
	 */
	private Map<String, Object> handlers = new HashMap<String, Object>();
	/**
	 * Variable name from the last /{name} segment added at this node; populate reports unmatched
	 * segments under it.
	 */
	private String defVar;
	/**
	 * One subtree for whatever follows a segment that no literal key matched, shared by every
	 * /{...} added here.
	 */
	private PathTree<T> defTree;
	private MakeAHandler<T> everythingElseHandler;

	public SimplePathTree() {
		this.terminatesHereHandler = null;
	}

	@Override
	public boolean isEmpty() {
		return handlers.isEmpty() && defTree == null && everythingElseHandler == null; // NOT including terminatesHereHandler!!
	}

	@Override
	public void add(String path, MakeAHandler<T> handler) {
		// A null path means the segments ran out at this node, and only one handler may end here.
		if (path == null) {
			if (terminatesHereHandler != null)
				throw new RuntimeException("Duplicate path");
			terminatesHereHandler = handler;
			return;
		}

		String rem = null;
		Object store = handler;
		// Searching from index 1 keeps the leading slash in the segment: for "/users/42/edit" idx
		// is 6, so path becomes "/users" and rem "/42/edit". A single "/users" leaves rem null.
		int idx = path.indexOf('/', 1);
		if (idx != -1) {
			rem = path.substring(idx);
			path = path.substring(0, idx);
		}
		if (path.startsWith("/*")) {
			if (rem != null)
				throw new PathConflictException("Cannot specify " + rem + " after /*");
			if (defVar != null || defTree != null)
				throw new PathConflictException("Cannot specify /{} and /* for path");
			if (everythingElseHandler != null)
				throw new PathConflictException("Cannot specify /* multiple times for same base path");

			everythingElseHandler = handler;
		} else if (path.startsWith("/{")) {
			if (everythingElseHandler != null)
				throw new PathConflictException("Cannot specify /{} and /* for same base path");
			// Strips "/{" and the last character, so "/{id}" gives "id". When rem is null, defTree
			// keeps the handler as its terminating one.
			defVar = path.substring(2, path.length() - 1);
			if (defTree == null)
				defTree = new SimplePathTree<T>();
			defTree.add(rem, handler);
		} else {
			// If the segment already holds a plain factory and more path follows, the factory
			// moves into a new subtree as its terminating handler, so both routes survive.
			store = handlers.get(path);
			if (rem != null) {
				PathTree<T> sub;
				if (store == null) {
					sub = new SimplePathTree<T>();
					handlers.put(path, sub);
				} else if (store instanceof PathTree) {
					@SuppressWarnings("unchecked")
					PathTree<T> tmp = (PathTree<T>) store;
					sub = tmp;
				} else {
					@SuppressWarnings("unchecked")
					DehydratedHandler<T> h = (DehydratedHandler<T>) store;
					sub = new SimplePathTree<T>();
					sub.add(null, h);
					handlers.put(path, sub);
				}
				sub.add(rem, handler);
			} else if (store == null) {
				handlers.put(path, handler);
			} else if (store instanceof PathTree){
				@SuppressWarnings("unchecked")
				PathTree<T> sub = (PathTree<T>) store;
				sub.add(null, handler);
			} else
				throw new PathConflictException("Cannot specify the exact path " + path + " multiple times");
		}
	}

	@Override
	public T makeHandler(TDAConfiguration config, String path) throws Exception {
		// Reached when the previous segment was the last one.
		if (path == null) {
			if (terminatesHereHandler == null)
				throw new PathResolutionException("There is no handler for the terminated path");
			return terminatesHereHandler.instantiate(config);
		}
		String rem = null;
		int idx = path.indexOf('/', 1);
		if (idx != -1) {
			rem = path.substring(idx);
			path = path.substring(0, idx);
		}
		if (handlers.containsKey(path)) {
			Object obj = handlers.get(path);
			if (obj instanceof MakeAHandler) {
				if (rem != null)
					throw new PathResolutionException("cannot handle " + rem + " after " + path);
				@SuppressWarnings("unchecked")
				MakeAHandler<T> dh = (MakeAHandler<T>) obj;
				return dh.instantiate(config);
			} else {
				@SuppressWarnings("unchecked")
				PathTree<T> pt = (PathTree<T>) obj;
				return pt.makeHandler(config, rem);
			}
		} else if (defTree != null) {
			// The variable segment is skipped here; populate delivers its value separately.
			return defTree.makeHandler(config, rem);
		} else if (everythingElseHandler != null) {
			// The catch-all accepts a remainder of any depth.
			return everythingElseHandler.instantiate(config);
		} else {
			throw new PathResolutionException("There is no handler for " + path);
		}
	}

	@Override
	public T makeUniqueHandler(TDAConfiguration config) throws Exception {
		// A terminating handler counts as unique only if no literal segments continue from this
		// node.
		if (terminatesHereHandler != null) {
			if (!handlers.isEmpty())
				throw new RuntimeException("There is no unique handler");
			return terminatesHereHandler.instantiate(config);
		}
		// With exactly one literal child, descend into it. Otherwise a lone /{...} subtree is
		// followed, and anything else has no unique answer.
		if (handlers.size() == 1) {
			Object obj = handlers.values().iterator().next();
			if (obj instanceof DehydratedHandler) {
				@SuppressWarnings("unchecked")
				DehydratedHandler<T> dh = (DehydratedHandler<T>) obj;
				return dh.instantiate(config);
			} else {
				@SuppressWarnings("unchecked")
				PathTree<T> pt = (PathTree<T>) obj;
				return pt.makeUniqueHandler(config);
			}
		} else if (handlers.isEmpty() && defTree != null) {
			return defTree.makeUniqueHandler(config);
		} else
			throw new RuntimeException("There is no unique handler");
	}

	@Override
	public void populate(RequestPathParameters instance, String path) {
		if (path == null)
			return;
		
		String rem = null;
		int idx = path.indexOf('/', 1);
		if (idx != -1) {
			rem = path.substring(idx);
			path = path.substring(0, idx);
		}
		
		// An unmatched segment becomes the variable's value without its slash: for "/42/edit"
		// under /{id}, instance receives id = "42".
		if (!handlers.containsKey(path) && defVar != null) {
			logger.debug("offering " + path.substring(1) + " for var " + defVar);
			instance.stringValue(defVar, path.substring(1), ParameterSource.PATH);
		}
		// The segment goes on to a subtree or to /{var}'s tree, or, when nothing else takes it,
		// to /* as one segment or more.
		if (rem != null || !handlers.containsKey(path)) {
			Object rec = handlers.get(path);
			if (rec instanceof PathTree) {
				@SuppressWarnings("unchecked")
				PathTree<T> nested = (PathTree<T>) rec;
				nested.populate(instance, rem);
			} else if (defTree != null)
				defTree.populate(instance, rem);
			else if (everythingElseHandler != null) {
				// Passes the whole unmatched tail, so "/a" arrives as "/a" and "/a/b" as "/a/b".
				instance.stringValue("*", rem != null ? path + rem : path, ParameterSource.PATH);
			}
		}
	}
	
	@Override
	public String toString() {
		return "SPT[" + handlers + "]";
	}
}
