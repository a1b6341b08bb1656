/*
 * Runs an external command and returns its standard output, either as one string or as a list of
 * lines, with blank lines dropped in both forms. The command text is split on single spaces into
 * arguments, and it can run in a given working directory. Both public entry points follow the same
 * order: start the process, hand standard error to a background drainer, read standard output to
 * its end, then wait for the exit code. A non-zero code, an interrupt or an I/O error becomes
 * CMDFailedExecuteException, and both streams are closed on every path.
 */
package com.yq.tool.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
*@描述	使用命令行是的命令执行工具类
*
*/
public class CMDUtil 
{
	/**
	 * Chosen once when the class loads, so the project.environment property must be set before
	 * this class is first used.
	 */
	private static final Logger LOG = LoggerUtil.getLOG();

	public static String getOSName()
	{
		// Lowercased so callers can match on substrings without caring about case.
		return System.getProperty("os.name").toLowerCase();
	}
	private static String readProcess(InputStream in) throws IOException
	{
		// Decodes as UTF-8 whatever the platform charset is; empty lines are skipped and each kept
		// line ends with "\n", so "a\n\nb" yields "a\nb\n".
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(in,"utf-8"));
		StringBuffer message = new StringBuffer();
		String line = "";
		while((line = reader.readLine())!=null)
		{
			if(!line.equals(""))
			{
				message.append(line);
				message.append("\n");
			}
		}
		return message.toString();
	}
	private static List<String> readProcessForList(InputStream in) throws IOException
	{
		// Same reading as readProcess, but each non-empty line becomes one list element without
		// its line terminator.
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(in,"utf-8"));
		List<String> list = new ArrayList<String>();
		String line = "";
		while((line = reader.readLine())!=null)
		{
			if(!line.equals(""))
			{
				list.add(line);
			}
		}
		return list;
	}
	/**
	 * Reads standard error to its end on a daemon thread and drops it.
	 */
	private static void drain(final InputStream inputError)
	{
		Thread drainer = new Thread(new Runnable()
		{
			public void run()
			{
				byte[] buffer = new byte[4096];
				try
				{
					while(inputError.read(buffer)!=-1)
					{
					}
				}
				catch (IOException e)
				{
				}
			}
		});
		// Daemon so an error stream that never ends cannot keep the JVM alive.
		drainer.setDaemon(true);
		drainer.start();
	}
	/**
	 * 使用命令行执行指定的命令
	 * @param cmd--需要执行的指令
	 * @param directory--需要执行指令的目录
	 * @return--返回执行指令成功后的结果
	 * @throws CMDFailedExecuteException--执行指令失败时抛出此异常
	 */
	public static String execute(String cmd,String directory) throws CMDFailedExecuteException
	{
		// Splitting on single spaces means quoted arguments are not grouped, and two adjacent
		// spaces yield an empty argument, e.g. "a  b" gives ["a", "", "b"].
		ProcessBuilder pb = new ProcessBuilder(cmd.split(" "));
		// A null or empty directory leaves the child in the current working directory.
		if(directory!=null && !directory.equals(""))
		{
			pb.directory(new File(directory));
		}
		InputStream irt = null;//命令行的返回结果
		InputStream inputError = null;
		LOG.info("开始执行指令，指令内容为："+cmd);
		try 
		{
			Process p = pb.start();
			irt = p.getInputStream();
			inputError = p.getErrorStream();
			// Standard output is read to its end before waiting; standard error is drained
			// meanwhile, so a full error pipe can't block the command.
			drain(inputError);
			String result = readProcess(irt);
			try 
			{
				// Waiting only after the output was read to its end keeps the child from blocking
				// on a full output pipe.
				if(p.waitFor()!=0)
				{
					throw new CMDFailedExecuteException("Error exit value: "+p.exitValue());
				}
			} 
			catch (InterruptedException e) 
			{
				throw new CMDFailedExecuteException(e);
			}
			
			if(result!= null)
			{
				LOG.info("指令执行完毕！");
				return result;
			}
			else
			{
				checkCMD(inputError, cmd);
				return null;
			}
		} 
		catch (IOException e) 
		{
			LOG.error("执行指令出错！", e);
			throw new CMDFailedExecuteException(e);
		}
		finally
		{
			// Errors while closing are ignored so they never replace the result or the exception
			// already under way.
			if(irt!=null)
			{
				try 
				{
					irt.close();
				}
				catch (IOException e)
				{
				}
			}
			if(inputError!=null)
			{
				try 
				{
					inputError.close();
				}
				catch (IOException e) 
				{
				}
			}
		}
	
	}
	/**
	 * 使用命令行执行指定的命令
	 * @param cmd--需要执行的指令
	 * @param directory--需要执行指令的目录
	 * @return--返回执行指令成功后的结果
	 * @throws CMDFailedExecuteException--执行指令失败时抛出此异常
	 */
	public static List<String> executeCMD(String cmd,String directory) throws CMDFailedExecuteException
	{
		ProcessBuilder pb = new ProcessBuilder(cmd.split(" "));
		if(directory!=null && !directory.equals(""))
		{
			pb.directory(new File(directory));
		}
		InputStream irt = null;//命令行的返回结果
		InputStream inputError = null;
		LOG.info("开始执行指令，指令内容为："+cmd);
		try 
		{
			Process p = pb.start();
			irt = p.getInputStream();
			inputError = p.getErrorStream();
			drain(inputError);
			// Same flow as execute; only the output is collected as a list of lines.
			List<String> result = readProcessForList(irt);

			try 
			{
				if(p.waitFor()!=0)
				{
					throw new CMDFailedExecuteException("Error exit value: "+p.exitValue());
				}
			} 
			catch (InterruptedException e) 
			{
				throw new CMDFailedExecuteException(e);
			}
			if(result!= null)
			{
				LOG.info("指令执行完毕！");
				return result;
			}
			else
			{
				checkCMD(inputError, cmd);
				return null;
			}
		} 
		catch (IOException e) 
		{
			LOG.error("执行指令出错！", e);
			throw new CMDFailedExecuteException(e);
		}
		finally
		{
			if(irt!=null)
			{
				try 
				{
					irt.close();
				}
				catch (IOException e)
				{
				}
			}
			if(inputError!=null)
			{
				try 
				{
					inputError.close();
				}
				catch (IOException e) 
				{
				}
			}
		}
	
	}
	/**
	 * Reads one byte to tell whether standard error has any content; if so, that first byte is put
	 * back in front of the rest of the text in the exception message.
	 */
	private static void checkCMD(InputStream inputError,String cmd) throws CMDFailedExecuteException, IOException
	{
		int val = inputError.read();
		if(val!=-1)
		{
			final String errorMessage = readProcess(inputError);
			throw new CMDFailedExecuteException("执行指令失败，指令为 "+cmd+"，原因："+(char)val+errorMessage);
		}
	}

}
