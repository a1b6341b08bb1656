package com.yq.tool.util;

import java.util.Map;

/**
*@描述	常用的判空工具，空指null、空字符串或空的Map
*
*/
public class Util 
{
	/**
	 * 判断字符串是否为空
	 * @param value--需要判断的字符串
	 * @return--为null或""时返回true
	 */
	public static boolean isEmpty(String value)
	{
		return value==null || value.length()==0;
	}
	/**
	 * 判断Map是否为空
	 * @param map--需要判断的Map
	 * @return--为null或不含任何元素时返回true
	 */
	public static boolean isEmpty(Map<?, ?> map)
	{
		return map==null || map.isEmpty();
	}
	/**
	 * 判断对象是否不为空
	 * @param value--需要判断的对象
	 * @return--不为null、""或空的Map时返回true
	 */
	public static boolean isNotEmpty(Object value)
	{
		// A Map is never equal to "", so it is checked on its own first.
		if(value instanceof Map)
		{
			return !isEmpty((Map<?, ?>) value);
		}
		// Only the String "" counts as empty here; " " or an empty List does not.
		return value!=null && !"".equals(value);
	}
}
