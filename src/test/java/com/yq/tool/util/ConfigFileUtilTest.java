/*
 * Drives ConfigFileUtil through a subclass that names its file and where it lives. It covers
 * reading from the classpath or disk, resolving %key% references, the typed getters, interval
 * parsing and writing back. The disk cases share one file under target, which each diskFile call
 * overwrites.
 */
package com.yq.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ConfigFileUtilTest
{
	/**
	 * A caller's subclass, loading on construction.
	 */
	private static class Config extends ConfigFileUtil
	{
		private final String file;
		private final boolean inClasspath;

		/**
		 * The fields are set before load() because loading calls getFile and isFileInClasspath,
		 * which would otherwise see null and false.
		 */
		Config(String file, boolean inClasspath)
		{
			this.file = file;
			this.inClasspath = inClasspath;
			load();
		}
		@Override
		protected String getFile()
		{
			return file;
		}
		@Override
		protected boolean isFileInClasspath()
		{
			return inClasspath;
		}
	}

	private static File diskFile(String... lines) throws Exception
	{
		File file = new File("target/config-test.properties");
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return file;
	}

	@Test
	public void readsClasspathWithNestedReferences()
	{
		Config config = new Config("test.properties", true);
		assertEquals("/opt/app/data/f.txt", config.getString("file"));
		assertEquals("/opt/app/data", config.get("dir"));
		assertEquals(8080, config.getInt("port"));
		assertEquals(8080L, config.getLong("port"));
		assertEquals(0.5f, config.getFloat("ratio"), 0f);
		assertTrue(config.getBoolean("on"));
		assertEquals(20000L, config.getInterval("wait"));
		assertEquals(8, config.keySet().size());
	}

	@Test
	public void readsDiskAndFailsOnUnknownReference() throws Exception
	{
		File file = diskFile("a=x", "b=%a%y");
		assertEquals("xy", new Config(file.getPath(), false).get("b"));
		// This rewrites the same path, so file still points at it; the unknown %none% reference
		// makes loading throw.
		diskFile("b=%none%");
		try
		{
			new Config(file.getPath(), false);
			fail();
		}
		catch (RuntimeException e)
		{
		}
	}

	@Test
	public void getValueParsesByDefaultType()
	{
		Config config = new Config("test.properties", true);
		// The default's type picks the parse. A String or null default returns the text as stored,
		// while Integer, Long, Float, Double and Boolean defaults parse it.
		assertEquals("8080", config.getValue("port", "x"));
		assertEquals(Integer.valueOf(8080), config.getValue("port", 1));
		assertEquals(Long.valueOf(8080), config.getValue("port", 1L));
		assertEquals(Long.valueOf(20000), config.getValue("wait", 1L));
		assertEquals(Float.valueOf(0.5f), config.getValue("ratio", 1f));
		assertEquals(Double.valueOf(0.5), config.getValue("ratio", 1d));
		assertEquals(Boolean.TRUE, config.getValue("on", false));
		assertEquals("/opt/app", config.getValue("base", null));
		// An empty value or a missing key gives back the default. So does a default of a type with
		// no parse, even when the key exists.
		assertEquals(Integer.valueOf(7), config.getValue("empty", 7));
		assertEquals(Integer.valueOf(7), config.getValue("missing", 7));
		Object other = new Object();
		assertEquals(other, config.getValue("port", other));
	}

	@Test
	public void intervalUnits()
	{
		Config config = new Config("test.properties", true);
		// Suffixes scale to milliseconds: ms by 1, s by 1000, m by 60000, h by 3600000, d by
		// 86400000 and y by 365 days, so 1y = 365 × 86400000 = 31536000000. A bare number is taken
		// as it is.
		String[][] cases = {{"500ms", "500"}, {"2s", "2000"}, {"3m", "180000"}, {"1h", "3600000"},
				{"1d", "86400000"}, {"1y", "31536000000"}, {"42", "42"}};
		for(String[] c : cases)
		{
			config.set("i", c[0]);
			assertEquals(c[0], Long.parseLong(c[1]), config.getInterval("i"));
		}
	}

	@Test
	public void setAndWriteStoreEveryKeyAndResolveAgain() throws Exception
	{
		File file = diskFile("a=x", "b=%a%y");
		Config config = new Config(file.getPath(), false);
		config.set("c", "%b%z");
		// After write, both this object and a fresh load give c as xyz, so %b%z expands through b
		// and then a.
		config.write();
		Config reloaded = new Config(file.getPath(), false);
		assertEquals("xyz", reloaded.get("c"));
		assertEquals("xy", reloaded.get("b"));
		assertEquals("xyz", config.get("c"));
	}

	@Test
	public void writeLinesThenReadFromDiskAndClasspath() throws Exception
	{
		List<String> lines = Arrays.asList("k=v\n", "n=%k%\n");
		Config[] configs = {new Config(diskFile("a=1").getPath(), false), new Config("raw.properties", true)};
		for(Config config : configs)
		{
			// write(lines) replaces the file's text, and read gives back the same lines with their
			// newline endings. The new keys are live at once, because n resolves to v. The
			// classpath case writes to the classpath copy of raw.properties.
			config.write(lines);
			assertEquals(lines, config.read());
			assertEquals("v", config.get("n"));
		}
	}
}
