/*
 * Tests PingUtil's address checks on loopback addresses. A single address needs four dotted parts,
 * and a comma list fills the buffer with a message about its first bad entry.
 */
package com.yq.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PingUtilTest
{
	@Test
	public void checkIpNeedsFourPartsAndAnswer() throws Exception
	{
		assertTrue(PingUtil.checkIp("127.0.0.1"));
		assertFalse(PingUtil.checkIp("127.0.1"));
	}

	@Test
	public void checkIpsReportsFirstFailure()
	{
		StringBuffer errors = new StringBuffer();
		assertTrue(PingUtil.checkIps("127.0.0.1,127.0.0.2", errors));
		assertEquals("", errors.toString());
		// The message ends with the first bad address, 127.0.1, so 127.0.2 is not appended after
		// it. The buffer is then cleared so the next message can be compared whole.
		assertFalse(PingUtil.checkIps("127.0.0.1,127.0.1,127.0.2", errors));
		assertTrue(errors.toString().endsWith("127.0.1。"));
		errors.setLength(0);
		assertFalse(PingUtil.checkIps("localhost", errors));
		assertEquals("主机地址错误，不正确的写法！", errors.toString());
	}
}
