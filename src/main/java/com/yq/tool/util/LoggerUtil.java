/*
 * Keeps a static registry that maps a log file name to one log4j Logger and to the names under
 * which that file was registered. register creates a file appender under the relative "logs"
 * directory. It then either attaches the appender to a new Logger named after logName or, when the
 * file is already registered, adds the name and replaces the existing Logger's appenders with the
 * new one. getLogger looks a registered name up in that registry, while getLOG and its helpers
 * return fixed log4j loggers picked by the project.environment system property. The registry is a
 * plain list with no locking.
 */
package com.yq.tool.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
*@描述	日志工具类（必须先调用register将properties配置文件注册后才能调用此工具读取相应的日志输出）
*
*注意：日志对象不是线程安全的
*
*/
public class LoggerUtil 
{
	/**
	 * One entry per distinct file name; getLOG(String) and getLogger scan it linearly.
	 */
	private static final List<LOG> logs = new ArrayList<LOG>();
	
	/**
	 * Relative to the process working directory.
	 */
	private static final String LOGPATH = "logs";
	
	/**
	 * equals and hashCode compare only file, the same field the registry is looked up by.
	 */
	private static class LOG
	{
		
		private String file;
		private Logger log;
		private List<String> logNames;
		
		@Override
		public int hashCode() 
		{
			return (file == null) ? 0 : file.hashCode();
		}
		@Override
		public boolean equals(Object obj) 
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			LOG other = (LOG) obj;
			if (file == null)
			{
				if (other.file != null)
					return false;
			} 
			else if (!file.equals(other.file))
				return false;
			return true;
		}
		/**
		 * Returns false when no names were set, rather than failing.
		 */
		public boolean containsLogName(String logName)
		{
			if(logNames==null)
			{
				return false;
			}
			return this.logNames.contains(logName);
		}
		public String getFile() 
		{
			return file;
		}
		public void setFile(String file) 
		{
			this.file = file;
		}
		public Logger getLog()
		{
			return log;
		}
		public void setLog(Logger log) 
		{
			this.log = log;
		}
		public List<String> getLogNames() 
		{
			return logNames;
		}
		public void setLogNames(List<String> logNames) 
		{
			this.logNames = logNames;
		}
		
	}
	/**
	 * 使用RollingFileAppender类注册日志，表示当文件大于1M时自动rolling，并保留附最大的rolling备份文件为10
	 * @param file--指定系统日志文件名(业务日志文件，区别于框架日志文件)
	 * @param logName--指定日志文件的名字
	 * @throws IOException
	 */
	public static void register(String file,String logName) throws IOException
	{
		final Layout layout = new PatternLayout("%d{yyyy-M-d HH:mm:ss}%x[%5p](%F:%L) %m%n");
		// The third argument appends to an existing file instead of truncating it, so a restart
		// keeps earlier entries.
		RollingFileAppender fileAppender = new RollingFileAppender(layout, LOGPATH+"/"+file, true);
		  //最大1M
		fileAppender.setMaximumFileSize(1024*1024*1);  
		  //保存10个备份文件  
		fileAppender.setMaxBackupIndex(10); 
		LOG lg = getLOG(file);
		// Reusing a file name keeps the first Logger, named after the first logName, and only adds
		// the new name as an alias; its level is left unchanged.
		if(lg!=null)
		{
			lg.getLogNames().add(logName);
			Logger log = lg.getLog();
			log.setAdditivity(false);
			// Removing the old appenders first keeps one appender per file, so lines are not
			// written twice.
			log.removeAllAppenders();
			log.addAppender(fileAppender);
		}
		else
		{
			// Logger.getLogger returns log4j's shared instance for this name, so any appenders
			// already configured for it stay attached.
			Logger log = Logger.getLogger(logName);
			log.addAppender(fileAppender);
			// With additivity off, these events do not also go to parent loggers such as the root.
			log.setAdditivity(false);
			log.setLevel(Level.INFO);
			lg = new LOG();
			lg.setFile(file);
			List<String> logNames = new ArrayList<String>();
			logNames.add(logName);
			lg.setLogNames(logNames);
			lg.setLog(log);
			logs.add(lg);
		}
	}
	/**
	 * fileAppender--自定义的FileAppender
	 * @param fileAppender--自定义的FileAppender
	 * @param layout--自定义layout
	 * @param file--指定系统日志文件名(业务日志文件，区别于框架日志文件)
	 * @param logName--指定日志文件的名字
	 */
	public static void register(FileAppender fileAppender,Layout layout,String file,String logName)
	{
		fileAppender.setFile(LOGPATH+"/"+file);
		fileAppender.setLayout(layout);
		// activateOptions opens the file, so it must follow setFile and setLayout.
		fileAppender.activateOptions();
		LOG lg = getLOG(file);
		if(lg!=null)
		{
			lg.getLogNames().add(logName);
			Logger log = lg.getLog();
			log.setAdditivity(false);
			log.removeAllAppenders();
			log.addAppender(fileAppender);
		}
		else
		{
			Logger log = Logger.getLogger(logName);
			log.setLevel(Level.INFO);
			log.addAppender(fileAppender);
			log.setAdditivity(false);
			lg = new LOG();
			lg.setFile(file);
			List<String> logNames = new ArrayList<String>();
			logNames.add(logName);
			lg.setLogNames(logNames);
			lg.setLog(log);
			logs.add(lg);
		}
	}
	
	private static LOG getLOG(String file)
	{
		for (LOG log : logs) 
		{
			// Exact, case-sensitive match on the name passed to register, without the "logs/"
			// prefix.
			if(log.getFile().equals(file))
			{
				return log;
			}
		}
		return null;
	}
	
	/**
	 * 获取日志对象，<br>
	 * 如果启动参数没有指定project.environment的值，则此日志方式作为系统日志的一部分进行记录<br>
	 * @return
	 */
	public static Logger getLOG()
	{
		// Defaults to "run"; any value other than "beta" or "test" also takes the system logger.
		final String env=System.getProperty("project.environment","run");
		Logger logger = null;
		if(env.equals("beta"))//Beta环境，这个环境下的日志同时输出到文件和控制台
		{
			logger = getRollingFileAndConsoleLOG();
		}
		else if(env.equals("test"))//TEST环境，这个环境下的日志输出到控制台
		{
			logger = getConsoleLOG();
		}
		else//RUN环境
		{
			logger = getSystemLOG();
		}
		if(logger==null)
		{
			logger = Logger.getRootLogger();
		}
		return logger;
	}
	/**
	 * 直接将日志信息打印在控制台上
	 * @return
	 */
	public static Logger getConsoleLOG()
	{
		// These named loggers get their appenders from the log4j configuration, not from this
		// class.
		return Logger.getLogger("Console");
	}
	/**
	 * 直接将日志信息打印到系统日志上，作为系统日志的一部分记录
	 * @return
	 */
	public static Logger getSystemLOG()
	{
		return Logger.getLogger("System");
	}
	/**
	 * 将日志打印到控制台和日志文件上<br>
	 * @return
	 */
	public static Logger getRollingFileAndConsoleLOG()
	{
		return Logger.getLogger("SysConsole");
	}
	/**
	 * 直接获取logName对应的日志输出，名字可以参照本类使用的System、Console、SysConsole，<br>
	 * 也可自定义，pro配置文件相当的配置信息。其他名字为自定义配置文件信息
	 * @param logName
	 * @return--注册的日志对象
	 */
	public static Logger getLogger(String logName)
	{
		// Returns the Logger of the first file entry that lists this name, or null if register was
		// never called with it.
		for (LOG log : logs) 
		{
			if(log.containsLogName(logName))
			{
				return log.getLog();
			}
		}
		return null;
	}
}
