/*
 * Checked exception thrown by the command helpers when a process exits non-zero, is interrupted,
 * or fails with an I/O error.
 */
package com.yq.tool.util;

/**
*@描述	当指令执行失败时抛出此异常
*
*/
public class CMDFailedExecuteException extends Exception 
{

	private static final long serialVersionUID = 1L;

	public CMDFailedExecuteException()
	{
		
	}
	public CMDFailedExecuteException(String msg) 
	{
		super(msg);
	}

	public CMDFailedExecuteException(Throwable e) {
		super(e);
	}
	public CMDFailedExecuteException(String msg,Throwable e)
	{
		super(msg,e);
	}

}
