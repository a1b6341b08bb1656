package com.yq.tool.util;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
*@描述	Http连接工具,仅支持Get
*
*/
public class HttpRequestUtil 
{
	/**
	 * 请求url并获取返回结果
	 * @param url--请求地址
	 * @return
	 * @throws IOException
	 */
	public static String getHttpResult(String url) throws IOException
	{
		// An empty url throws NullPointerException, not IOException.
		if(Util.isEmpty(url))
		{
			throw new NullPointerException("url is empty!");
		}
		// A new client and connection manager is created for every call and shut down after it.
		// The connect timeout is 1 s and the read timeout 3 s.
		MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
		HttpClient httpClient = new HttpClient(connectionManager);
	    HttpConnectionManagerParams httpConnectionManagerParams = httpClient.getHttpConnectionManager().getParams();
	    httpConnectionManagerParams.setDefaultMaxConnectionsPerHost(10);
	    httpConnectionManagerParams.setMaxTotalConnections(300);
	    httpConnectionManagerParams.setConnectionTimeout(1000);
	    httpConnectionManagerParams.setSoTimeout(3000);
	    
	    HttpMethod httpMethod = new GetMethod(url);
	    httpMethod.getParams().setContentCharset("utf8");
	    
	    try 
	    {
			// The status code is not checked, so the body of an error response is returned like
			// any other.
			httpClient.executeMethod(httpMethod);
			final String respString = httpMethod.getResponseBodyAsString();
			System.out.println(httpMethod.getStatusCode());
			return respString;
		} catch (IOException e) 
		{
			LoggerUtil.getConsoleLOG().error("error url:"+url,e);
			throw e;
		}
	    finally
	    {
	    	// Returns the connection to the manager even when the request fails.
	    	httpMethod.releaseConnection();
	    	connectionManager.shutdown();
	    }
	}
	/**
	 * 请求url并获取返回结果
	 * @param url--请求地址
	 * @param params--参数集合
	 * @return
	 * @throws IOException
	 */
	public static String getHttpResult(String url,Map<String,Object> params) throws IOException
	{
		if(Util.isEmpty(params))
		{
			return getHttpResult(url);
		}
		// Values are URL-encoded as UTF-8, and an empty value gives "key=". The last "&" is cut
		// off, so {a=1,b=null} gives "url?a=1&b=".
		StringBuilder paramsUrl = new StringBuilder(url);
		if(!url.endsWith("?"))
		{
			paramsUrl.append("?");
		}
		Object v;
		for (String key : params.keySet()) 
		{
			v = params.get(key);
			paramsUrl.append(key).append("=");
			if(Util.isNotEmpty(v))
			{
				paramsUrl.append(URLEncoder.encode(v.toString(), "utf-8"));
			}
			paramsUrl.append("&");
		}
		paramsUrl.setLength(paramsUrl.length()-1);
		LoggerUtil.getSystemLOG().debug("Complete url is: "+paramsUrl);
		return getHttpResult(paramsUrl.toString());
	}
	
}
