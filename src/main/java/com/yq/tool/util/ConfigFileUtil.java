/*
 * Base class for typed access to a properties file that a subclass locates through getFile and
 * isFileInClasspath, either on the class path or in the file system. load fills a Properties
 * object with the raw text and a separate map with resolved values, where each %key% is replaced,
 * recursively, by the resolved value of that key. Every getter reads the resolved map, while write
 * and keySet use the raw Properties. A subclass must call load before any getter, because prop
 * starts null. Both write methods store to the same location and then call load again, so values
 * are re-resolved from disk.
 */
package com.yq.tool.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 配置文件读取工具类，使用此类需继承该类，然后写一部分方法。
 *
 */
public abstract class ConfigFileUtil
{
	/**
	 * Raw, unresolved entries as parsed from the file; this is what write() stores.
	 */
	private Properties prop = null;
	/**
	 * Resolved values by property name; also serves as a cache, so a key referenced by others is
	 * resolved only once.
	 */
	private final Map<String, String> values; 
	private final Set<String> resolving = new HashSet<String>();//keys being resolved, to catch circular %key%
	/**
	 * Set by load from getFile and reused by write and read, so those need load to have run first.
	 */
	private String fileName = null;
	
	protected ConfigFileUtil()
	{
		values = new HashMap<String, String>();
	}

	/**
	 * Used for every class-path lookup in load, write and read; a subclass can override it to
	 * search a different loader.
	 */
	protected ClassLoader getClassLoader()
	{
		return ConfigFileUtil.class.getClassLoader();
	}

	/**
	 * Rebuilds both maps from scratch each time. A missing classpath resource gives a null stream,
	 * which Properties.load rejects. An IOException, including an unknown or circular %key%,
	 * becomes a RuntimeException.
	 */
	protected void load()
	{
		fileName = getFile();
		if(this.prop!=null && this.prop.size()>0)
		{
			this.prop.clear();
			this.prop = null;
		}
		if(values.size()>0)
		{
			values.clear();
		}
		// A failed load can leave keys in resolving, and without this clear they would be reported
		// as a cycle on the next load.
		resolving.clear();
		this.prop = new Properties();
		InputStream input = null;
		try 
		{
			if(isFileInClasspath())
			{
				input = getClassLoader().getResourceAsStream(fileName);
			}
			else
			{
				input = new FileInputStream(fileName);
			}
			this.prop.load(input);
			for (Object key : this.prop.keySet()) 
			{
				// A key may already be present because an earlier value referenced it and resolved
				// it recursively.
				if(values.containsKey(key))
				{
					continue;
				}
				final String value = this.prop.getProperty(key.toString());
				this.values.put(key.toString(), parameterReplace(value));
			}
		}
		catch (IOException e) 
		{
			throw new RuntimeException("加载"+fileName+"文件错误",e);
		}
		finally 
		{
			if (input != null) 
			{
				try
				{
					input.close();
				}
				catch (IOException e) 
				{
				}
			}
		}
	}
	/**
	 * Path of the properties file: a resource name when isFileInClasspath is true, otherwise a
	 * file system path.
	 */
	protected abstract String getFile();
	protected abstract boolean isFileInClasspath();
	
	/**
	 * Properties配置文件特有的写入，注意，所有信息都会写入到文件中，包括自身已有的信息
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	public final void write() throws URISyntaxException, IOException
	{
		FileOutputStream output = null;
		try
		{
			if(isFileInClasspath())
			{
				// For a class-path resource the file is written back where the loader found it,
				// which requires the resource URI to be a plain file rather than an entry inside a
				// jar.
				URI uri = getClassLoader().getResource(fileName).toURI();
				output = new FileOutputStream(uri.getPath());
			}
			else
			{
				output = new FileOutputStream(fileName);
			}
			// Rewrites the whole file from prop, so comments and the original key order are not
			// kept.
			this.prop.store(output, "update same properties");
		} 
		catch (URISyntaxException e) 
		{
			throw e;
		}
		catch (IOException e) 
		{
			throw e;
		}
		finally 
		{
			if(output!=null)
			{
				try 
				{
					output.close();
				} 
				catch (IOException e) 
				{
				}
			}
		}
		// Reloading re-resolves every %key% from what was just stored.
		this.prop.clear();
		this.prop = null;
		this.values.clear();
		load();
	}
	/**
	 * 将指定内容写入到文件中
	 * @param content--要写入的内容
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public final void write(List<String> content) throws IOException, URISyntaxException
	{
		FileOutputStream output = null;
		try
		{
			if(isFileInClasspath())
			{
				URI uri = getClassLoader().getResource(fileName).toURI();
				output = new FileOutputStream(uri.getPath());
			}
			else
			{
				output = new FileOutputStream(fileName);
			}
			// Elements are written as given with no separator added, so each must carry its own
			// line break, as the ones from read() do.
			for(int i = 0;i < content.size();i++)
			{
				output.write(content.get(i).getBytes("utf-8"));
			}
			output.flush();
		} 
		catch (URISyntaxException e) 
		{
			throw e;
		}
		catch (IOException e) 
		{
			throw e;
		}
		finally 
		{
			if(output!=null)
			{
				try 
				{
					output.close();
				} 
				catch (IOException e) 
				{
				}
			}
		}
		this.prop.clear();
		this.prop = null;
		this.values.clear();
		load();
	}
	/**
	 * 读取内容
	 * @return
	 * @throws IOException
	 */
	public final List<String> read() throws IOException
	{
		// Reads from the same place as load. Each line keeps a trailing "\n", so write(read())
		// keeps the line structure.
		InputStream input = isFileInClasspath() ? getClassLoader().getResourceAsStream(fileName) : new FileInputStream(fileName);
		List<String> content = new ArrayList<String>();
		BufferedReader buff = null;
		try
		{
			buff = new BufferedReader(new InputStreamReader(input,"utf-8"));
			String line = buff.readLine();
			while(line!=null)
			{
				content.add(line+"\n");
				line = buff.readLine();
			}
		}
		catch(IOException e)
		{
			throw e;
		}
		finally
		{
			if(buff!=null)
			{
				try 
				{
					buff.close();
				} 
				catch (IOException e)
				{
				}
			}
		}
		return content;
	}

	/**
	 * The value goes into values unresolved: any %key% in it is expanded only on the next load,
	 * and it reaches the file only through write().
	 */
	public final void set(String key, String value)
	{
		this.prop.setProperty(key, value);
	    this.values.put(key, value);
	}

	/**
	 * Returns null for a key that is not in the file.
	 */
	public String get(String key)
	{
		return this.values.get(key);
	}
	public String getString(String key)
	{
		return this.values.get(key);
	}
	/**
	 * Properties中所有KEY的集合
	 * @return
	 */
	public Set<Object> keySet()
	{
		return this.prop.keySet();
	}

	public int getInt(String key) 
	{
		// Throws NumberFormatException when the key is missing or its value is not an integer.
		return Integer.valueOf(this.values.get(key));
	}
	/**
	 * 获取指定类型的配置信息
	 * @param key--需要获取的key
	 * @param defaultValue--此key的默认值，可设置为null，如果T类型为除String、Int、Long、Float、Double、Boolean外的类型，则将会返回defaultValue
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(String key,T defaultValue) 
	{
		// The class of defaultValue picks the parser, and a null default gives the value as text.
		// For Long, a value that is not a plain number is read as an interval, e.g. "20s" gives
		// 20000.
		final String value = get(key);
		if(Util.isEmpty(value))
		{
			return defaultValue;
		}
		if(defaultValue==null || defaultValue.getClass()==String.class)
		{
			return (T) value;
		}
		else if(defaultValue.getClass()==Integer.class)
		{
			return (T) Integer.valueOf(Integer.parseInt(value));
		}
		else if(defaultValue.getClass()==Long.class)
		{
			Long v = Long.valueOf(0);
			try 
			{
				v = Long.parseLong(value);
			}
			catch (Exception e) 
			{
				// Falls back to interval parsing of the same text; if that also fails,
				// NumberFormatException leaves this method.
				v = getInterval(key);
			}
			return (T) v;
		}
		else if(defaultValue.getClass()==Float.class)
		{
			return (T) Float.valueOf(Float.parseFloat(value));
		}
		else if(defaultValue.getClass()==Double.class)
		{
			return (T) Double.valueOf(Double.parseDouble(value));
		}
		else if(defaultValue.getClass()==Boolean.class)
		{
			return (T) Boolean.valueOf(Boolean.parseBoolean(value));
		}
		else
		{
			// Other types, e.g. a Short default, are not converted, and the default comes back
			// even when the key has a value.
			return defaultValue;
		}
	}
	
	/**
      * 将时间间隔转换成long型数值
      * 
      * @param key
      * @return
      */
	public long getInterval(String key)
	{
		// A missing key gives null, and changeToLong then throws NullPointerException.
		final String interval = this.values.get(key);
		return changeToLong(interval);
	}
	public long getLong(String key)
	{
		// Long.valueOf throws NumberFormatException for a missing key.
		return Long.valueOf(this.values.get(key));
	}
	public float getFloat(String key) 
	{
	   return Float.parseFloat(this.values.get(key));
	}
	public boolean getBoolean(String key)
	{
	   // Any text other than "true" (ignoring case), including a missing key, gives false.
	   return Boolean.parseBoolean(this.values.get(key));
	}
	  
	/**
	 * 将包含%name%的字符串进行参数替换，参数必须是配置文件中包含的KEY，或者是这些KEY通过%key%得到的值中的参数
	 * @param value--需要进行参数替换的字符串
	 * @return
	 * @throws IOException
	 */
	private String parameterReplace(String value) throws IOException 
	{
		if(value==null)//引用的参数不存在
		{
			return null;
		}
		if(value.indexOf("%")==-1)
		{
			return value;
		}
		Set<String> parameters = new HashSet<String>();
		final char[] vals = value.toCharArray();
		StringBuffer key = new StringBuffer();
		boolean append = false;
		// Scans for %name% pairs: a '%' starts collecting and the next '%' ends the name. For
		// "%a%/%b%" the set is {a, b}, and the '/' is ignored because collecting stops after each
		// name. Two '%' in a row collect nothing and leave collecting on.
		for(int i = 0;i<vals.length;i++)
		{
			if(vals[i]=='%')
			{
				if(key.length()>0)
				{
					parameters.add(key.toString());
					key.setLength(0);
					append = false;
				}
				else
				{
					append = true;
				}
			}
			else
			{
				if(append)
				{
					key.append(vals[i]);
				}
			}
		}
		String val = value;
		for (String parameter : parameters) 
		{
			// A key not yet resolved is resolved from its raw value first and cached in values.
			String v = this.values.get(parameter);
			if(v==null)//参数尚未解析，递归替换
			{
				// resolving holds the keys on the current recursion path, so a=%b% with b=%a%
				// fails here instead of recursing forever.
				if(!resolving.add(parameter))
				{
					throw new IOException("参数"+parameter+"循环引用！");
				}
				// An unknown key gives null from getProperty, which ends in the "does not exist"
				// exception below.
				String vl = this.parameterReplace(this.prop.getProperty(parameter));
				resolving.remove(parameter);
				this.values.put(parameter, vl);
				v = vl;
			}
			if(v!=null)
			{
				// String.replace swaps every occurrence, so a name used twice needs only one entry
				// in the set.
				val = val.replace("%"+parameter+"%", v);
			}
			else
			{
				throw new IOException("参数"+parameter+"不存在！");
			}
		}
		return val;
	  }
	/**
	 * 将Interval转换成long，Interval的格式为：(ms:毫秒，s:秒,m:分钟，h:小时,d:天,M:月(31天),y:年(365天)),例如下以下指定：
	 * 20s
	 * 1h
	 * @param interval
	 * @return
	 */
	private long changeToLong(String interval)
	{
		// The suffix letter must come after index 0, and only the last one or two characters are
		// dropped before parsing. "20s" gives 20*1000 = 20000 and "2h" gives 2*3600000 = 7200000.
		// "s", "m" and "M" are matched case-sensitively, so "m" means minutes and "M" means
		// months.
		if(interval.toLowerCase().indexOf("ms")>0)
		{
			return Long.parseLong(interval.substring(0,interval.length()-2));
		}
		else if(interval.indexOf("s")>0)
		{
			return Long.parseLong(interval.substring(0,interval.length()-1))*1000;
		}
		else if(interval.indexOf("m")>0)
		{
			return Long.parseLong(interval.substring(0,interval.length()-1))*1000*60;
		}
		else if(interval.toLowerCase().indexOf("h")>0)
		{
			return Long.parseLong(interval.substring(0,interval.length()-1))*1000*60*60;
		}
		else if(interval.toLowerCase().indexOf("d")>0)
		{
			return Long.parseLong(interval.substring(0,interval.length()-1))*1000*60*60*24;
		}
		else if(interval.indexOf("M")>0)
		{
			return Long.parseLong(interval.substring(0,interval.length()-1))*1000*60*60*24*31;
		}
		else if(interval.toLowerCase().indexOf("y")>0)
		{
			return Long.parseLong(interval.substring(0,interval.length()-1))*1000*60*60*24*365;
		}
		else
		{
			// With no unit letter, the text is taken as milliseconds.
			return Long.parseLong(interval);
		}
	}
}
