package com.yq.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class CMDUtilTest
{
	@Test
	public void executeDropsEmptyLinesAndRunsInDirectory() throws Exception
	{
		assertEquals("a\nb\n", CMDUtil.execute("printf a\\n\\nb", null));
		File dir = new File("target").getCanonicalFile();
		assertEquals(dir.getPath()+"\n", CMDUtil.execute("pwd", dir.getPath()));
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
