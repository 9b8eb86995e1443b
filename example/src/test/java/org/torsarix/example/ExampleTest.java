/*
 * Checks both uses of Example: the class string that sizeText gives for "12", and that a file
 * written under a temporary directory is served over HTTP from /files/ on the started server.
 */
package org.torsarix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.glassfish.grizzly.http.server.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ExampleTest {
	@Test
	void servesFilesAndComputesAClassString(@TempDir Path dir) throws Exception {
		assertEquals("flas-sizing flas-sizing-text-12", Example.sizeClasses("12"));
		Files.createDirectories(dir.resolve("sub"));
		Files.writeString(dir.resolve("sub/note.txt"), "a note");
		int port;
		// Binding port 0 picks a free port, which is closed again right away so that the server
		// can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		HttpServer server = Example.start(dir.toFile(), port);
		try {
			HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
			HttpResponse<String> resp = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/files/sub/note.txt")).build(), HttpResponse.BodyHandlers.ofString());
			assertEquals("a note", resp.body());
		} finally {
			// Stopping the server in finally ensures it stops even when the request or the
			// assertion fails.
			server.shutdownNow();
		}
	}
}
