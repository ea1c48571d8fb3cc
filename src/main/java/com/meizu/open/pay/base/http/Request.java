/*
 * Builds one HTTP request, sends it, and returns the response body as a string. Parameters and
 * headers collect in maps that the chainable setters create on first use. sync sends the request
 * through doRequestSync, which uses POST with a UTF-8 form body when any parameter is set and GET
 * otherwise. sync then reads the body only when the status is 200. Failures are printed rather
 * than thrown, so callers get an empty string, and mResponseCode is updated as a side effect.
 */
package com.meizu.open.pay.base.http;

import com.meizu.open.pay.base.NameValuePair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class Request {

	private static final String IF_MODIFIED_SINCE = "If-Modified-Since";
	private static final String LAST_MODIFIED = "Last-Modified";

	protected String url;

	private Map<String, String> mParams;
	private Map<String, String> mRequestHeaders;
	private static int NOT_NETWORK_ERROR_CODE;
	private int mResponseCode;
	private String mIFModifySince;

	public Request(String url){
		this.url = url;
	}

	/**
	 * The parameter map is created only here or in params, so a Request that never gets a
	 * parameter is sent as GET. A repeated key overwrites its earlier value.
	 */
	public Request param(String key, String value){
		if(mParams == null){
			mParams = new HashMap<String, String>();
		}

		mParams.put(key, value);
		return this;
	}

	/**
	 * A null array throws NullPointerException in the loop. Later pairs with the same name
	 * overwrite earlier ones.
	 */
	public Request params(NameValuePair[] params){
		if(mParams == null){
			mParams = new HashMap<String, String>();
		}
		for(NameValuePair pair:params){
			mParams.put(pair.getName(), pair.getValue());
		}
		return this;
	}
	
	public Request header(String key, String value){
		if(mRequestHeaders == null){
			mRequestHeaders = new HashMap<String, String>();
		}
		
		mRequestHeaders.put(key, value);
		return this;
	}
	/**
	 * A null or empty map returns without creating mRequestHeaders. Entries are copied one by one,
	 * so later changes to the caller's map are not seen here.
	 */
	public Request headers(Map<String, String> headers){
		if(headers == null || headers.size() <= 0){
			return this;
		}
		
		if(mRequestHeaders == null){
			mRequestHeaders = new HashMap<String, String>();
		}
		
		for(Entry<String, String> entry: headers.entrySet()){
			mRequestHeaders.put(entry.getKey(), entry.getValue());
		} 
		return this;
	}

	/**
	 * Returns "" when the connection could not be opened, when the status is not 200, or when
	 * reading throws. The connection is disconnected whenever it is non-null, including after a
	 * caught exception.
	 */
	public String sync(){
		String result = "";

		HttpURLConnection conn = doRequestSync(url);

		try {
			InputStream in = getInputStream(conn);

			// in is null for any non-200 status, such as 304 or 404, so result stays empty.
			if(in != null){
				result = parseToString(in);
				in.close();
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}

		if (conn != null) {
			conn.disconnect();
		}

		return result;
	}
	
	/**
	 * 同步方式进行请求，获取HttpURLConnection对象
	 * @param requestUrl
	 */
	public HttpURLConnection doRequestSync(String requestUrl) {
		HttpURLConnection conn = null;
		OutputStream outputStream = null;
		try {
			URL url = new URL(requestUrl);
			conn = (HttpURLConnection) url.openConnection();

			// The parameter map decides the method: any entry switches to POST and writes the
			// parameters as the body.
			if(mParams != null && mParams.size() > 0){
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				
				// Headers must be set before getOutputStream, because HttpURLConnection rejects
				// new request properties once it has connected.
				setConnectionHeaders(conn);
				
				//设置参数 
				outputStream = conn.getOutputStream();
				outputStream.write(encodeParameters("UTF-8"));
				outputStream.flush();
			}else{
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				
				setConnectionHeaders(conn);
			}

			
		} catch (UnknownHostException e) {
			// 网络请求失败
			mResponseCode = NOT_NETWORK_ERROR_CODE;
		} catch (ProtocolException e) {
			// 协议问题
			e.printStackTrace();
		} catch (MalformedURLException e) {
			// 错误的URL
			e.printStackTrace();
		} catch (IOException e) {
			// 网络错误
			e.printStackTrace();
		} finally{
			// Execution reaches here after a caught failure too, so conn may be returned opened
			// but unsent, or null when the URL could not be parsed.
			if(outputStream != null){
				
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return conn;
	}

	/**
	 * 设置post的参数
	 */
	private byte[] encodeParameters(String encode){

		StringBuilder encodedParams = new StringBuilder();

		try {
			if(mParams != null && mParams.size() > 0){
				// Pairs are joined in HashMap iteration order, not call order, and a trailing '&'
				// is kept. For example {a:"x y"} gives "a=x+y&".
				for (Entry<String, String> entry: mParams.entrySet()) {
					encodedParams.append(URLEncoder.encode(entry.getKey(), encode));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(), encode));
					encodedParams.append('&');
				}
			}

			return encodedParams.toString().getBytes(encode);
		} catch (UnsupportedEncodingException uee) {
			// The checked encoding failure is rethrown unchecked, so it escapes doRequestSync's
			// IOException handlers.
			throw new RuntimeException("Encoding not supported: " + encode, uee);
		}
	}

	/**
	 * 设置连接请求头
	 * @param conn
	 */
	private void setConnectionHeaders(HttpURLConnection conn) {
		// mIFModifySince takes precedence over a same-named entry in mRequestHeaders. The key
		// match at the skip is case-sensitive, so "if-modified-since" would still be sent.
		if(mIFModifySince != null){
			conn.setRequestProperty(IF_MODIFIED_SINCE, mIFModifySince);
		}
		
		if(mRequestHeaders == null || mRequestHeaders.size() <= 0){
			return;
		}
		for(Entry<String, String> entry: mRequestHeaders.entrySet()){
			
			if(entry.getKey().equals(IF_MODIFIED_SINCE) && mIFModifySince != null){
				continue;
			}
			conn.setRequestProperty(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * 解析InputStream成String
	 * @param is
	 */
	private String parseToString(InputStream is) {
		// Reads the stream in 1024-char chunks until read returns -1, decoding with the platform
		// default charset. Closing the reader also closes the stream.
		StringBuilder builder = new StringBuilder();

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		char buffer[] = new char[1024];

		int len = 0;

		try {
			len = reader.read(buffer, 0, 1024);

			while(len != -1){
				builder.append(buffer, 0, len);
				len = reader.read(buffer, 0, 1024);
			} 
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return builder.toString();
	}

	/**
	 * 获取InputStream
	 * @param conn
	 * @throws Exception
	 */
	private InputStream getInputStream(HttpURLConnection conn) throws Exception {
		InputStream is = null;
		if (conn != null) {
			// For GET this call is what actually sends the request. The code is stored before the
			// 200 check, so non-200 codes are recorded too.
			mResponseCode = conn.getResponseCode();
			if (mResponseCode == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
			}
		}

		return is;
	}
}
