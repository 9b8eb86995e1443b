package org.torsarix.example;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;

import org.glassfish.grizzly.http.server.HttpServer;
import org.rallavan.server.di.DehydratedHandler;
import org.rallavan.server.grizzly.GrizzlyTDAHandler;
import org.rallavan.server.path.PathTree;
import org.rallavan.server.path.SimplePathTree;
import org.rallavan.servlet.basic.FileResponseProcessor;
import org.rallavan.servlet.tda.RequestProcessor;
import org.torsarix.jvm.FLEvalContext;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.numberFromString;
import org.torsarix.jvm.builtin.PACKAGEFUNCTIONS.sizeText;
import org.torsarix.jvm.fl.CallEval;
import org.torsarix.jvm.fl.ClientContext;

/**
 * A caller of both parts: serves a directory's files under /files/ on a loopback port, and
 * prints the class string that the sizeText layout helper computes for a number.
 *
 * Arguments: DIRECTORY PORT [SIZE]
 */
public class Example {
	public static void main(String[] args) throws Exception {
		File dir = new File(args[0]);
		int port = Integer.parseInt(args[1]);
		String size = args.length > 2 ? args[2] : "12";
		System.out.println("sizeText " + size + " gives \"" + sizeClasses(size) + "\"");
		start(dir, port);
		System.out.println("Serving " + dir.getAbsolutePath() + " at http://127.0.0.1:" + port + "/files/ until stopped");
		Thread.currentThread().join();
	}

	/** Forces sizeText of the number that the text holds, as compiled code would. */
	static Object sizeClasses(String size) {
		FLEvalContext cx = new ClientContext();
		Object number = cx.closure(new CallEval(numberFromString.class), new Object[] { size });
		return cx.full(cx.closure(new CallEval(sizeText.class), new Object[] { number }));
	}

	static HttpServer start(File dir, int port) throws Exception {
		PathTree<RequestProcessor> tree = new SimplePathTree<>();
		tree.add("/files/*", new DehydratedHandler<>(FileResponseProcessor.class, Map.of("under", dir, "type", "text/plain")));
		HttpServer server = HttpServer.createSimpleServer(null, "127.0.0.1", port);
		server.getServerConfiguration().addHttpHandler(new GrizzlyTDAHandler(Executors.newScheduledThreadPool(1), tree), "/*");
		server.start();
		return server;
	}
}
