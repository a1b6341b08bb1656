import java.io.File;

import com.yq.tool.util.CMDUtil;
import com.yq.tool.util.CompressionUtil;
import com.yq.tool.util.ConfigFileUtil;
import com.yq.tool.util.LoggerUtil;

/**
 * Plays the caller of the library: prints a properties file's resolved values, zips FOLDER, extracts
 * the zip into FOLDER-unzipped beside it, lists what came out and logs a line to logs/example.log.
 * Usage: java -cp CLASSPATH example/Example.java FOLDER FILE
 */
public class Example
{
	/**
	 * Settings read from the file on disk that the command line names.
	 */
	static class Settings extends ConfigFileUtil
	{
		private final String file;

		Settings(String file)
		{
			this.file = file;
			// The superclass constructor runs before this field is set, so load() has to be called
			// here, after getFile() can return the path.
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
			return false;
		}
	}

	public static void main(String[] args) throws Exception
	{
		// args[1] is the properties file and args[0] the folder; fewer than two arguments throws
		// ArrayIndexOutOfBoundsException.
		Settings settings = new Settings(args[1]);
		for(Object key : settings.keySet())
		{
			System.out.println(key+"="+settings.get(key.toString()));
		}
		File folder = new File(args[0]).getAbsoluteFile();
		CompressionUtil.zipCompression(folder.getName(), folder.getPath());
		File out = new File(folder.getPath()+"-unzipped");
		out.mkdirs();
		// true deletes the zip once it is extracted.
		CompressionUtil.uncompression(folder.getPath()+".zip", out.getPath(), true);
		for(String line : CMDUtil.executeCMD("ls -R", out.getPath()))
		{
			System.out.println(line);
		}
		LoggerUtil.register("example.log", "example");
		LoggerUtil.getLogger("example").info("extracted "+folder+" into "+out);
	}
}
