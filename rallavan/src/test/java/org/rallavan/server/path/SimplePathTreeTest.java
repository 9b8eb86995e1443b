/*
 * Checks, through the PathTree interface, how SimplePathTree matches request paths and refuses
 * clashing routes. Each route's handler records its own name; resolve builds the handler for a
 * path and then has the tree offer it the path's variables through stringValue, so the returned
 * text shows both which route matched and what it was given.
 */
package org.rallavan.server.path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.rallavan.server.di.DehydratedHandler;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.ziwsh.intf.Param;

public class SimplePathTreeTest {
	/** Knows which route made it, and what the tree offered it. */
	public static class Named implements RequestPathParameters {
		final String name;
		/**
		 * Starts empty, so a route with no variables yields just its name and a trailing space;
		 * each offer appends "var=value " in the order the tree makes them.
		 */
		String offered = "";

		public Named(@Param("name") String name) {
			this.name = name;
		}

		public void stringValue(String var, String value, ParameterSource source) {
			offered += var + "=" + value + " ";
		}
	}

	static DehydratedHandler<Named> h(String name) {
		return new DehydratedHandler<>(Named.class, Map.of("name", name));
	}

	/**
	 * makeHandler must come before populate, since populate fills the object makeHandler built;
	 * for "/users/42" this gives "user id=42".
	 */
	static String resolve(PathTree<Named> tree, String path) throws Exception {
		Named n = tree.makeHandler(null, path);
		tree.populate(n, path);
		return n.name + " " + n.offered.trim();
	}

	@Test
	void pathsResolveToTheirHandlersAndOfferTheirVariables() throws Exception {
		PathTree<Named> tree = new SimplePathTree<>();
		tree.add("/a", h("a"));
		tree.add("/a/b", h("ab"));
		tree.add("/users/{id}", h("user"));
		tree.add("/users/{id}/posts/{post}", h("post"));
		tree.add("/files/*", h("files"));
		assertEquals("a ", resolve(tree, "/a"));
		assertEquals("ab ", resolve(tree, "/a/b"));
		assertEquals("user id=42", resolve(tree, "/users/42"));
		assertEquals("post id=42 post=7", resolve(tree, "/users/42/posts/7"));
		// A trailing * takes the rest of the path, leading slash included, under the name *,
		// however many segments remain.
		assertEquals("files *=/x.txt", resolve(tree, "/files/x.txt"));
		assertEquals("files *=/d/e/x.txt", resolve(tree, "/files/d/e/x.txt"));
		assertThrows(PathResolutionException.class, () -> tree.makeHandler(null, "/nowhere"));
		// A prefix of a route, or a route's fixed part without its variable, resolves to nothing.
		assertThrows(PathResolutionException.class, () -> tree.makeHandler(null, "/a/c"));
		assertThrows(PathResolutionException.class, () -> tree.makeHandler(null, "/users"));
	}

	@Test
	void conflictingPathsAreRefused() {
		PathTree<Named> star = new SimplePathTree<>();
		star.add("/*", h("star"));
		// At one level a * and a {x} clash in either order; a second * or a repeated exact path
		// clashes too, and * may not be followed by more segments.
		assertThrows(PathConflictException.class, () -> star.add("/{x}", h("var")));
		assertThrows(PathConflictException.class, () -> star.add("/*", h("again")));
		assertThrows(PathConflictException.class, () -> new SimplePathTree<Named>().add("/*/more", h("more")));
		PathTree<Named> var = new SimplePathTree<>();
		var.add("/{x}", h("var"));
		assertThrows(PathConflictException.class, () -> var.add("/*", h("star")));
		PathTree<Named> exact = new SimplePathTree<>();
		exact.add("/a", h("a"));
		assertThrows(PathConflictException.class, () -> exact.add("/a", h("again")));
	}

	@Test
	void aUniqueHandlerIsFoundOnlyWhenThereIsOne() throws Exception {
		PathTree<Named> tree = new SimplePathTree<>();
		tree.add("/only/{id}", h("only"));
		assertEquals("only", tree.makeUniqueHandler(null).name);
		tree.add("/other", h("other"));
		assertThrows(RuntimeException.class, () -> tree.makeUniqueHandler(null));
	}
}
