/*
 * Runs getHttpResult against a local JDK HttpServer that echoes the raw query string, and against
 * a bare ServerSocket to watch the connection itself. It checks that bodies come back for any
 * status, that parameters are encoded, that the connection is closed, and the errors for bad URLs.
 */
package com.yq.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpRequestUtilTest
{
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void start() throws IOException
	{
		// Answers with the query string, and 404 under /missing.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean missing = exchange.getRequestURI().getPath().startsWith("/missing");
			byte[] body = (missing ? "gone" : "q="+exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(missing ? 404 : 200, body.length);
			try(OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:"+server.getAddress().getPort();
	}

	@AfterClass
	public static void stop()
	{
		server.stop(0);
	}

	@Test
	public void getReturnsBodyWhateverStatus() throws IOException
	{
		// With no query, getRawQuery is null, so the echo reads q=null. A 404 body comes back just
		// like a 200 one.
		assertEquals("q=null", HttpRequestUtil.getHttpResult(base+"/"));
		assertEquals("gone", HttpRequestUtil.getHttpResult(base+"/missing"));
	}

	@Test
	public void getAppendsParameters() throws IOException
	{
		// A LinkedHashMap keeps a before b, so the joined query is predictable; a null value is
		// sent as an empty one.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("a", 1);
		params.put("b", null);
		assertEquals("q=a=1&b=", HttpRequestUtil.getHttpResult(base+"/", params));
		// An empty map appends no query at all.
		assertEquals("q=null", HttpRequestUtil.getHttpResult(base+"/", new HashMap<String, Object>()));
		params.clear();
		params.put("c", "x y&z=\u00e9");
		// Values are form-encoded in UTF-8: a space becomes +, & and = become %26 and %3D, and é
		// becomes its two bytes %C3%A9.
		assertEquals("q=c=x+y%26z%3D%C3%A9", HttpRequestUtil.getHttpResult(base+"/", params));
	}

	@Test
	public void getClosesItsConnection() throws Exception
	{
		try(ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			String url = "http://127.0.0.1:"+listener.getLocalPort()+"/";
			// The request runs on its own thread because this thread plays the server by hand.
			new Thread(() -> {
				try
				{
					HttpRequestUtil.getHttpResult(url);
				}
				catch (IOException e)
				{
				}
			}).start();
			try(Socket socket = listener.accept())
			{
				// After the reply, a client that closes the socket gives end of stream. One that
				// keeps it open makes the read wait out this 5-second timeout and throw.
				socket.setSoTimeout(5000);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
				while(!in.readLine().isEmpty())
				{
				}
				socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes(StandardCharsets.US_ASCII));
				// A keep-alive connection left in the pool would time out here.
				assertEquals(-1, in.read());
			}
		}
	}

	@Test
	public void emptyUrlOrRefusedConnectionThrows() throws IOException
	{
		try
		{
			HttpRequestUtil.getHttpResult("");
			fail();
		}
		catch (NullPointerException e)
		{
		}
		int port;
		// The socket is bound and closed at once to get a port with no listener, so connecting
		// there should be refused.
		try(ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			port = closed.getLocalPort();
		}
		try
		{
			HttpRequestUtil.getHttpResult("http://127.0.0.1:"+port+"/");
			fail();
		}
		catch (IOException e)
		{
		}
	}
}
