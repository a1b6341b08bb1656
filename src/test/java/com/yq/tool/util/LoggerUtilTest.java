/*
 * Checks LoggerUtil's registry of file loggers kept under logs/. It covers registering under
 * names, a caller-supplied appender and layout, and the ready-made loggers chosen by the
 * project.environment system property.
 */
package com.yq.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Test;

public class LoggerUtilTest
{
	private static String read(String file) throws Exception
	{
		return new String(Files.readAllBytes(new File("logs", file).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void registersRollingFileLogWithAlias() throws Exception
	{
		LoggerUtil.register("rolling-test.log", "rolling");
		// Registering the same file under a second name yields the very same Logger, while a name
		// that was never registered gives null.
		LoggerUtil.register("rolling-test.log", "rolling-alias");
		Logger log = LoggerUtil.getLogger("rolling");
		assertSame(log, LoggerUtil.getLogger("rolling-alias"));
		assertNull(LoggerUtil.getLogger("never-registered"));
		// nanoTime makes the line unique, so text left in the file by earlier runs can't pass the
		// check.
		final String line = "rolling line "+System.nanoTime();
		log.info(line);
		assertTrue(read("rolling-test.log").contains(line));
	}

	@Test
	public void ownAppenderWritesWithOwnLayout() throws Exception
	{
		// The old file is removed so that the whole content can be compared exactly.
		new File("logs/custom-test.log").delete();
		LoggerUtil.register(new FileAppender(), new PatternLayout("<%m>%n"), "custom-test.log", "custom");
		LoggerUtil.getLogger("custom").info("x");
		assertEquals("<x>"+System.lineSeparator(), read("custom-test.log"));
	}

	@Test
	public void readyLoggersFollowEnvironment() throws Exception
	{
		String[][] cases = {{"beta", "SysConsole"}, {"test", "Console"}, {"run", "System"}};
		try
		{
			for(String[] c : cases)
			{
				System.setProperty("project.environment", c[0]);
				assertEquals(c[1], LoggerUtil.getLOG().getName());
			}
		}
		finally
		{
			// Clearing the property keeps the chosen environment from carrying over into other
			// tests.
			System.clearProperty("project.environment");
		}
		final String line = "system line "+System.nanoTime();
		LoggerUtil.getSystemLOG().info(line);
		assertTrue(read("system.log").contains(line));
	}
}
