/*
 * Checks CMDUtil's two runners. execute returns the output as one string and executeCMD returns it
 * as a list of lines. Both drop empty lines, and both throw CMDFailedExecuteException when the
 * command fails or can't start.
 */
package com.yq.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class CMDUtilTest
{
	@Test
	public void executeDropsEmptyLinesAndRunsInDirectory() throws Exception
	{
		// printf prints a, an empty line and b with no final newline; the result keeps each
		// non-empty line and ends each with a newline.
		assertEquals("a\nb\n", CMDUtil.execute("printf a\\n\\nb", null));
		File dir = new File("target").getCanonicalFile();
		assertEquals(dir.getPath()+"\n", CMDUtil.execute("pwd", dir.getPath()));
	}

	/**
	 * The script writes 300000 bytes to standard error. If that stream were not drained, the child
	 * could stall on a full pipe, and the timeout turns such a hang into a failure.
	 */
	@Test(timeout=10000)
	public void muchStandardErrorDoesNotBlock() throws Exception
	{
		File script = new File("target/much-stderr.sh");
		Files.write(script.toPath(), "head -c 300000 /dev/zero >&2\necho done\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("done\n", CMDUtil.execute("sh "+script.getAbsolutePath(), null));
		assertEquals(Arrays.asList("done"), CMDUtil.executeCMD("sh "+script.getAbsolutePath(), null));
	}

	@Test
	public void executeCMDGivesNonEmptyLines() throws Exception
	{
		assertEquals(Arrays.asList("a", "b"), CMDUtil.executeCMD("printf a\\n\\nb", ""));
	}

	@Test
	public void failingOrMissingCommandThrows()
	{
		for(String cmd : new String[]{"false", "no-such-program-here"})
		{
			try
			{
				CMDUtil.execute(cmd, null);
				fail(cmd);
			}
			catch (CMDFailedExecuteException e)
			{
			}
			try
			{
				CMDUtil.executeCMD(cmd, null);
				fail(cmd);
			}
			catch (CMDFailedExecuteException e)
			{
			}
		}
	}
}
