/*
 * Checks whether IPv4 hosts respond, first with InetAddress.isReachable and, failing that, by
 * running the ping command through CMDUtil and reading its received count. checkIps applies this
 * to a comma-separated list and writes the first failure or exception text into a caller's buffer.
 */
package com.yq.tool.util;

import java.io.IOException;
import java.net.InetAddress;

public class PingUtil 
{

	public static boolean checkIp(String ipStr) throws IOException
	{
		// Needs exactly four dot-separated parts, each 0-255. A non-numeric part throws
		// NumberFormatException.
		String[] ipParts = ipStr.split("\\.");
		if(ipParts.length!=4)
		{
			return false;
		}
		final int ipPart1 = Integer.parseInt(ipParts[0]);
		final int ipPart2 = Integer.parseInt(ipParts[1]);
		final int ipPart3 = Integer.parseInt(ipParts[2]);
		final int ipPart4 = Integer.parseInt(ipParts[3]);
		// OR-ing the four parts and masking off the low 8 bits catches any part above 255 or below
		// 0; 256 leaves bit 8 set, and -1 has all bits set.
		if(((ipPart1|ipPart2|ipPart3|ipPart4)&~0xFF)!=0)//a part outside 0-255
		{
			return false;
		}
		byte[] ip = new byte[]{(byte) ipPart1, (byte) ipPart2, (byte) ipPart3, (byte) ipPart4};  
		// One attempt with a 10 s timeout.
		int retry = 1, timeOut = 10000;  
		InetAddress address = InetAddress.getByAddress(ip);  
		for(int i=0;i<retry;i++)
		{  
			if(address.isReachable(timeOut))
			{  
				return true;
			}  
		}  
		
		// Sends a single packet; a non-zero exit from ping makes CMDUtil throw, which is read as
		// unreachable.
		final String cmd = "ping -c 1 "+ipStr;
		String result = null;
		try 
		{ 
			result = CMDUtil.execute(cmd,null);
		}
		catch (CMDFailedExecuteException e) 
		{
			return false;
		}
		// Takes up to three characters before "received"; for example "1 packets transmitted, 1
		// received" gives "1". Output without "received" is taken by ping's zero exit alone.
		int num = result.indexOf("received");
		if(num<3)
		{
			return true;
		}
		String subResult = result.substring(num-3, num).trim();
		if (subResult.equals("0"))
		{
			return false;
		}
		return true;
	}
	
	public static boolean checkIps(String hosts,StringBuffer errors)
	{
		boolean result = true;
		// Requires a '.' after the first character; otherwise nothing is pinged.
		if (hosts == null || hosts.indexOf(".")<1)
		{
			errors.append("主机地址错误，不正确的写法！");
			result = false;
		}
		else
		{
			String[] hostArray = hosts.split(",");
			try 
			{
				// Stops at the first host that fails, so later hosts are not checked.
				for(int i=0;i<hostArray.length;i++)
				{
					if (!checkIp(hostArray[i])) 
					{
						errors.append("主机地址错误，不能ping通").append(hostArray[i]).append("。");
						result = false;
						break;
					}
				}
			}
			catch (Throwable e) 
			{
				// Any exception from checkIp, such as NumberFormatException from a non-numeric
				// part, is reported in errors instead of being thrown.
				errors.append("主机地址验证时出现异常，异常信息：").append(e.getMessage());
				result = false;
			}
		}
		return result;
	}
}
