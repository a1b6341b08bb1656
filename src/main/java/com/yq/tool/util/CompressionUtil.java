package com.yq.tool.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
*@描述	压缩和解压缩
*
*/
public class CompressionUtil 
{
	/**
	 * compressionPath的文件或者文件夹进行压缩
	 * @param zipFileName
	 * @param compressionPath
	 * @throws IOException
	 */
	public static void zipCompression(String zipFileName,String compressionPath) throws IOException
	{
		File path = new File(compressionPath);
		if(!zipFileName.endsWith(".zip"))
		{
			zipFileName+=".zip";
		}
		// Runs zip in the parent directory so the archive stores a relative entry name. A relative
		// zipFileName also resolves there.
		run(path.getAbsoluteFile().getParent(), "zip", "-r", asOperand(zipFileName), asOperand(path.getName()));
		
	}
	/**
	 * 对文件进行解压，如果为文件夹则抛出提示并退出
	 * @param file
	 * @param destinationPath--解压路径
	 * @throws IOException
	 */
	public static void uncompression(String file,String destinationPath,boolean deleteZipFile) throws IOException 
	{
		File localFile = new File(file);
		if(!localFile.exists())
		{
			throw new FileNotFoundException(file+"不存在！");
		}
		if(localFile.isDirectory())
		{
			throw new IOException("格式错误，不能对文件夹进行解压！");
		}
		final String fileName = localFile.getName();
		// The commands run in destinationPath, so the paths are passed absolute.
		final String archive = localFile.getAbsolutePath();
		String[] cmd = null;
		if(fileName.endsWith(".zip"))//zip解压
		{
			cmd = new String[]{"unzip", "-o", archive, "-d", new File(destinationPath).getAbsolutePath()};
		}
		else if(fileName.endsWith(".tgz") || fileName.endsWith(".tar.gz"))//tagz解压
		{
			// tar runs in destinationPath, so it extracts there.
			cmd = new String[]{"tar", "-zxvf", archive};
		}
		else if(fileName.endsWith(".tar"))//tar解压
		{
			cmd = new String[]{"tar", "-xvf", archive};
		}
		else if(fileName.endsWith(".tar.bz2"))//tar.bz2解压
		{
			cmd = new String[]{"tar", "-jxvf", archive};
		}
		else if(fileName.endsWith(".rar"))//rar解压
		{
			cmd = new String[]{"unrar", "-x", archive};
		}
		else
		{
			throw new IOException("不支持的压缩格式"+fileName);
		}
		run(destinationPath, cmd);
		if(deleteZipFile)//解压后删除源文件
		{
			// The result of delete is ignored.
			localFile.delete();
		}
	}
	/**
	 * 对文件进行解压，如果为文件夹则抛出提示并退出
	 * @param file
	 * @throws Exception
	 */
	public static void uncompression(String file,boolean deleteZipFile) throws Exception 
	{
		File localFile = new File(file);
		uncompression(file, localFile.getAbsoluteFile().getParent(), deleteZipFile);
	}

	/**
	 * Names starting with "-" get a "./" prefix so the tools read them as files, not options; for
	 * example "-a.zip" becomes "./-a.zip".
	 */
	private static String asOperand(String name)
	{
		return name.startsWith("-") ? "." + File.separator + name : name;
	}

	/**
	 * Errors are merged into the output, which is drained so the child cannot block on a full
	 * pipe. A nonzero exit is thrown as an IOException.
	 */
	private static void run(String directory, String... cmd) throws IOException
	{
		ProcessBuilder pb = new ProcessBuilder(cmd);
		if(directory!=null && !directory.equals(""))
		{
			pb.directory(new File(directory));
		}
		pb.redirectErrorStream(true);
		Process p = pb.start();
		InputStream in = p.getInputStream();
		try
		{
			byte[] buf = new byte[4096];
			while(in.read(buf)!=-1)
			{
			}
		}
		finally
		{
			in.close();
		}
		try
		{
			if(p.waitFor()!=0)
			{
				throw new IOException(new CMDFailedExecuteException("Error exit value: "+p.exitValue()));
			}
		}
		catch (InterruptedException e)
		{
			throw new IOException(new CMDFailedExecuteException(e));
		}
	}
}
