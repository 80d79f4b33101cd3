/*
 * Builds HTTP GET and POST requests, sends them through one shared Apache HttpClient and hands
 * back the response body as an InputStream. Helper methods turn a parameter map into a query
 * string or form body, dropping empty values, and most of them add a "wirelesscode" MD5 signature
 * computed over the parameter text plus a fixed suffix. The public HandlerRequest-style entry
 * points pick a base URL, append the built query and delegate to a create*Request method. Those
 * methods attach headers, execute the request and return the stream, unwrapped from gzip when the
 * response declares it, for status 200 and null for any other status. Callers read the stream with
 * getContentByString and call close when finished with the instance, since close shuts down the
 * client's connection manager.
 */
package com.pelmetro.KFSCloud.net;

import android.util.Log;

import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.UtilsLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 用于处理网路请求
 * 
 */
public class NetManager {
	/**
	 * Shared by every request this instance sends; it comes from HttpClientFactory in the
	 * constructor, and close() shuts down its connection manager.
	 */
	private HttpClient client;
	
	public NetManager() {
		client = HttpClientFactory.getHttpClient();
	}
	
	/**
	 * Relative service name, which the two-argument overload resolves against
	 * NetConstants.HTTP_URL.
	 */
	public InputStream HandlerRequest(Map<String, String> requestParams){
		return HandlerRequest("nhservice.jsp", requestParams);
	}
	/**
	 * 更新接口
	 */
	public InputStream HandlerUpdateRequest(Map<String, String> requestParams){

		 // UtilsLog.isTest picks the host, and the signed query from buildUrl is appended. Both
		 // hosts match the host check in createGetRequest, so this request carries the fixed
		 // version header instead of the Apn headers.
		 String method;
			if (UtilsLog.isTest) {
				method = "http://api-test.example/1.aspx" + buildUrl(requestParams);
			}else {
				method = "https://api.example/appsvc/1.aspx" + buildUrl(requestParams);
			}
		System.out.println("url-----"+method);
		return createGetRequest(method);
	}
	/**
	 * 请求方式
	 * 
	 * @param method:运行环境
	 *            + 调用方法名 ，如/est/search
	 * @param requestParams:请求的参数
	 */
	public InputStream HandlerRequest(String method,
			Map<String, String> requestParams) {
		InputStream inputstream = null;
		if (StringUtils.isNullOrEmpty(method)) {
			return null;
		}
		// Relative names get the base prefix; anything already starting with "http" (which
		// includes "https") is sent as given. For example, "nhservice.jsp" becomes
		// NetConstants.HTTP_URL + "nhservice.jsp".
		if (!method.startsWith("http")) {
			method = NetConstants.HTTP_URL + method;
		}
		// buildUrl returns "" for a null map, so a request without parameters still gets a usable
		// URL.
		method += buildUrl(requestParams);
		inputstream = createGetRequest(method);

		return inputstream;
	}

	/**
	 * get请求
	 * 
	 * @param url
	 */
	public InputStream HandlerRequest(String url) {
		// 判断url是否为空
		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		} else {
			return createGetRequest(url);
		}
	}

	/**
	 * 请求方式
	 * 
	 * @param method:运行环境
	 *            + 调用方法名 ，如/est/search
	 * @param requestParams:请求的参数
	 */
	public InputStream HandlerRequest_XF(String method,
			Map<String, String> requestParams) {
		InputStream inputstream = null;
		if (StringUtils.isNullOrEmpty(method)) {
			return null;
		}
		// Unlike HandlerRequest, this prefix is added unconditionally, so the method must be a
		// path relative to NetConstants.HTTP_URL_XF.
		method = NetConstants.HTTP_URL_XF + method;
		UtilsLog.e("method", method);
		if (requestParams != null) {
			method += buildUrl(requestParams);
			
			UtilsLog.e("url", method);
		}
		System.out.println("url-----"+method);
		inputstream = createGetRequest(method);

		return inputstream;
	}
	
	/**
	 *请求方式 
	 * @param method
	 * @param requestParams
	 */
	public InputStream HandlerRequest_Post(String method,Map<String, String> requestParams,Map<String, String> Head){
		InputStream inputstream = null;
		if (StringUtils.isNullOrEmpty(method)) {
			return null;
		}
		// The signed query is appended before the prefix is added, so the final URL is HTTP_URL_XF
		// + method + query. createPostRequest also sends the same map as the form body, so the
		// parameters travel both in the URL and in the body.
		if (requestParams != null) {
			method += buildUrl(requestParams);
			UtilsLog.e("url", method);
		}
		System.out.println("url-----"+method);
		method = NetConstants.HTTP_URL_XF + method;
		UtilsLog.e("method", method);
		
		inputstream = createPostRequest(method,requestParams,Head);

		return inputstream;
	}
	
	/**
	 * 请求方式(带heads)
	 * 
	 * @param method:运行环境
	 *            + 调用方法名 ，如/est/search
	 * @param requestParams:请求的参数
	 */
	public InputStream HandlerRequest_XF(String method,
			Map<String, String> requestParams,Map<String, String> requestHead) {
		InputStream inputstream = null;
		if (StringUtils.isNullOrEmpty(method)) {
			return null;
		}
		method = NetConstants.HTTP_URL_XF + method;
		UtilsLog.e("method", method);
		if (requestParams != null) {
			method += buildUrl(requestParams);
			
			UtilsLog.e("url", method);
		}
		System.out.println("url-----"+method);
		// The caller's header map is sent in place of the Apn headers, and it must not be null
		// because createGetRequest iterates it.
		inputstream = createGetRequest(method,requestHead);

		return inputstream;
	}
	/**
	 * 请求方式
	 * 
	 * @param method:运行环境
	 *            + 调用方法名 ，如/est/search
	 * @param requestParams:请求的参数
	 */
	public InputStream HandlerRequest_EBXF(String method,
			Map<String, String> requestParams) {
		InputStream inputstream = null;
		if (StringUtils.isNullOrEmpty(method)) {
			return null;
		}
		// Same flow as HandlerRequest_XF, but against the NetConstants.HTTP_URL_XFGZT base.
		method = NetConstants.HTTP_URL_XFGZT + method;
		UtilsLog.e("method", method);
		if (requestParams != null) {
			method += buildUrl(requestParams);
			
			UtilsLog.e("url", method);
		}
		System.out.println("url-----"+method);
		inputstream = createGetRequest(method);

		return inputstream;
	}
	/**
	 * 请求的参数构建url
	 * 
	 * @param requestParams
	 */
	public String buildUrl(Map<String, String> requestParams) {
		// Returns "" for a null map; otherwise it returns a string starting with "?". Values are
		// URL-encoded in UTF-8 and keys are left as they are. Entries with empty values are
		// skipped, and order follows the map's iteration order, which the signature also covers.
		// Example: {a="1", b=""} gives "?a=1", then "?a=1&wirelesscode=" plus the hash of "a=1"
		// and the suffix.
		String params = "";
		if (requestParams != null) {
			StringBuilder url = new StringBuilder();
			try {
				if (requestParams.size() > 0) {
					url.append("?");
					for (Entry<String, String> item : requestParams.entrySet()) {
						String value = item.getValue();
						if (!StringUtils.isNullOrEmpty(value)) {
							value = URLEncoder.encode(value, "UTF-8");
							url.append(item.getKey()).append("=").append(value)
									.append("&");
						}
					}
					// Drops the trailing "&". When every value was empty, nothing followed the
					// "?", so this deletes the "?" itself.
					url.deleteCharAt(url.length() - 1);

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (!StringUtils.isNullOrEmpty(url.toString())
					|| url.toString().length() > 0) {
				// substring(1) strips the leading "?", so the hash covers only "k1=v1&k2=v2" with
				// the values already encoded.
				params = url.toString().substring(1, url.toString().length());
				params = StringUtils
						.getMD5Str(params + "YOUR_SIGN_SALT");
				// The signature is appended after it has been computed, so it is never part of its
				// own input.
				url.append("&wirelesscode=" + params);
			}

			params = url.toString();
		}
		return params;
	}
	/**
	 * 获取MD5串
	 * @param requestParams
	 */
	public String wirelesscodeStr(Map<String, String> requestParams){
		// Repeats buildUrl's signing steps but returns only the hash, which lets a caller send the
		// signature separately. Returns "" for a null map.
		String params = "";
		if (requestParams != null) {
			StringBuilder url = new StringBuilder();
			try {
				if (requestParams.size() > 0) {
					url.append("?");

					for (Entry<String, String> item : requestParams.entrySet()) {
						String value = item.getValue();
						if (!StringUtils.isNullOrEmpty(value)) {
							value = URLEncoder.encode(value, "UTF-8");
							url.append(item.getKey()).append("=").append(value)
									.append("&");
						}
					}
					url.deleteCharAt(url.length() - 1);

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (!StringUtils.isNullOrEmpty(url.toString())
					|| url.toString().length() > 0) {
				params = url.toString().substring(1, url.toString().length());
				params = StringUtils
						.getMD5Str(params + "YOUR_SIGN_SALT");
				url.append("&wirelesscode=" + params);
				return params;
			}

			
		}
		return "";
	}
	
	/**
	 * 参数构建（不带签名）
	 * @param requestParams
	 */
	public String buildUrl_XF(Map<String, String> requestParams){
		// Builds the same "?k=v&..." query as buildUrl but without the wirelesscode signature.
		// requestParams must not be null because size() is called on it directly. An empty map
		// gives "".
		String params = "";

			StringBuilder url = new StringBuilder();
			try {
				if (requestParams.size() > 0) {
					url.append("?");

					for (Entry<String, String> item : requestParams.entrySet()) {
						String value = item.getValue();
						if (!StringUtils.isNullOrEmpty(value)) {
							value = URLEncoder.encode(value, "UTF-8");
							url.append(item.getKey()).append("=").append(value)
									.append("&");
						}
					}
					url.deleteCharAt(url.length() - 1);

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			

			params = url.toString();
		return params;
	}

	/**
	 * 构建请求参数
	 * 
	 * @param requestParams
	 */
	public UrlEncodedFormEntity buildFormEntity(
			Map<String, String> requestParams) {
		// Values are passed raw, and UrlEncodedFormEntity applies the UTF-8 form encoding itself.
		// Empty values are dropped. An empty map returns null, and callers then send no body. A
		// null map throws before the try block can return.
		try {
			if (requestParams.size() > 0) {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				for (Entry<String, String> item : requestParams.entrySet()) {
					String value = item.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						nvps.add(new BasicNameValuePair(item.getKey(),
								value));
					}
				}
				UtilsLog.e("form", nvps.toString());
				return new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 发起get请求
	 * 
	 * @param url
	 */
	public InputStream createGetRequest(String url) {
		InputStream inputStream = null;
	
		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		}
		UtilsLog.i("url", url);
		HttpGet get = new HttpGet(url);
		try {
			// 添加头信息
			if (url.contains("api-test.example") || url.contains("api.example/appsvc")) {
				get.addHeader("version", "6.3.0");
			}
			else {
				for (Entry<String, String> item : Apn.getHeads().entrySet()) {
					String value = item.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						value = URLEncoder.encode(value, "UTF-8");
					}
					get.addHeader(item.getKey(), value);
					// The log shows the raw value, not the encoded one that was actually sent.
					UtilsLog.e("header", item.getKey() + " = " + item.getValue());
				}
			}
			
			HttpResponse response = client.execute(get);


			int statusCode = response.getStatusLine().getStatusCode();
			// Only 200 produces a stream. abort() on other statuses ends the exchange so the
			// unread response does not keep the connection busy.
			switch (statusCode) {
			case HttpStatus.SC_OK:
				System.out.println("-*----------");
				System.out.println("-*----------");
				System.out.println("-*----------");
				inputStream = getUngzippedContent(response.getEntity());
				break;

			default:
				get.abort();
				return null;
			}
		} catch (Exception e) {

			get.abort();
			e.printStackTrace();
			// Any failure while sending or reading the status is rethrown as SouFunNetException
			// with the original exception as its cause, after the request has been aborted.
			throw new SouFunNetException(e.getMessage(), e);
		}
		return inputStream;
	}
	/**
	 * 发起get请求（带Heads）
	 * 
	 * @param url
	 */
	public InputStream createGetRequest(String url, Map<String,String> requestHead) {
		InputStream inputStream = null;
		
		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		}
		UtilsLog.i("url", url);
		HttpGet get = new HttpGet(url);
		try {
			// 添加头信息
			for (Entry<String, String> item : requestHead.entrySet()) {
				String value = item.getValue();
				if (!StringUtils.isNullOrEmpty(value)) {
					value = URLEncoder.encode(value, "UTF-8");
				}
				get.addHeader(item.getKey(), value);
				UtilsLog.e("header", item.getKey() + " = " + item.getValue());
			}

			HttpResponse response = client.execute(get);
			
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:
				System.out.println("-*----------");
				System.out.println("-*----------");
				System.out.println("-*----------");
				inputStream = getUngzippedContent(response.getEntity());
				break;
				
			default:
				get.abort();
				return null;
			}
		} catch (Exception e) {
			
			get.abort();
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		return inputStream;
	}

	/**
	 * 发起post请求
	 * 
	 * @param url
	 *            :传入的URL
	 * @param params
	 *            ：参数
	 */
	public InputStream createPostRequest(String url,
			Map<String, String> params, Map<String, String> requestHead) {
		InputStream inputStream = null;
		// 判断url是否为空
		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		}

		HttpPost post = new HttpPost(url);
		// The query is added only to the logged text; the POST itself goes to the URL unchanged,
		// and the parameters travel in the form body.
		UtilsLog.e("url", url + buildUrl(params));
		try {
			// 添加头信息
			for (Entry<String, String> item : requestHead.entrySet()) {
                String value = item.getValue();
                if (!StringUtils.isNullOrEmpty(value)) {
                        value = URLEncoder.encode(value, "UTF-8");
                }
               post.addHeader(item.getKey(), value);
			   UtilsLog.e("header", item.getKey() + " = " + item.getValue());
			}
			// buildFormEntity returns null for an empty map, and the post is then sent with no
			// body.
			UrlEncodedFormEntity entity = buildFormEntity(params);
			if (entity != null) {
				post.setEntity(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			HttpResponse response = client.execute(post);// 执行post请求
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:
				inputStream = getUngzippedContent(response.getEntity());
				break;

			default:
				post.abort();
				return null;
			}
		} catch (Exception e) {
			post.abort();
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		return inputStream;
	}

	/**
	 * 发起post请求
	 * 
	 * @param url
	 *            :传入的URL
	 * @param params
	 *            ：参数
	 */
	public InputStream createPostRequest(String url,
			Map<String, String> params) {
		InputStream inputStream = null;
		// 判断url是否为空
		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		}

		// Same as the overload above, except the headers come from Apn.getHeads() instead of from
		// the caller.
		HttpPost post = new HttpPost(url);
		UtilsLog.e("url", url + buildUrl(params));
		try {
			// 添加头信息
			for (Entry<String, String> item : Apn.getHeads().entrySet()) {
				String value = item.getValue();
				if (!StringUtils.isNullOrEmpty(value)) {
					value = URLEncoder.encode(value, "UTF-8");
				}
				post.addHeader(item.getKey(), value);
			}
			UrlEncodedFormEntity entity = buildFormEntity(params);
			if (entity != null) {
				post.setEntity(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			HttpResponse response = client.execute(post);// 执行post请求
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:
				inputStream = getUngzippedContent(response.getEntity());
				break;

			default:
				post.abort();
				return null;
			}
		} catch (Exception e) {
			post.abort();
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		return inputStream;
	}


	/**
	 * 解压网络请求处理
	 * 
	 * @param entity
	 *            :返回的结果
	 * @return 返回解压后的结果
	 * @throws IOException
	 */
	public InputStream getUngzippedContent(HttpEntity entity)
			throws IOException {
		// A Content-Encoding value containing "gzip" (for example "gzip" or "x-gzip") wraps the
		// body in GZIPInputStream. Its constructor reads the gzip header at once, so a malformed
		// body fails here with an IOException. Any other encoding, or none, returns the raw
		// stream.
		InputStream responseStream = entity.getContent();

		if (responseStream == null) {
			return responseStream;
		} else {
			Header header = entity.getContentEncoding();

			if (header == null) {
				return responseStream;
			} else {
				String contentEncoding = header.getValue();

				if (contentEncoding == null) {
					return responseStream;
				} else {
					if (contentEncoding.contains("gzip")) {
						responseStream = new GZIPInputStream(responseStream);
					}
				}
			}
		}
		return responseStream;
	}

	/**
	 * 流转换成String
	 * 
	 * @param inputStream
	 * @throws java.io.IOException
	 */
	public String getContentByString(InputStream inputStream)
			throws IOException {

		// readLine strips line terminators and lines are appended with nothing between them, so
		// "a\nb" becomes "ab". A null stream returns null. The stream is not closed here.
		if (inputStream != null) {
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream, HTTP.UTF_8);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuilder sb = new StringBuilder();
			String line;

			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			UtilsLog.e("sb", sb.toString());
			return sb.toString();
		}
		return null;
	}

	public void close() {
		try {
			// After shutdown, the connections held by this client are released; this belongs at
			// the end of the instance's use.
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以JSON为请求体发起post请求
	 * 
	 * @param url
	 */
	public InputStream createPostRequestJson(String url, String json) {
		// No headers are added. The JSON text becomes a UTF-8 body. If building the entity fails
		// (for example with null json), the exception is printed and the post is sent without a
		// body.
		InputStream inputStream = null;

		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		}
		UtilsLog.e("url", url);
		HttpPost httpRequest = new HttpPost(url);
		try {

			StringEntity se = new StringEntity(json, HTTP.UTF_8);
			httpRequest.setEntity(se);

		} catch (Exception e) {
			e.printStackTrace();

		}
		try {
			HttpResponse response = client.execute(httpRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {

			case HttpStatus.SC_OK:
				inputStream = getUngzippedContent(response.getEntity());
				break;

			default:
				httpRequest.abort();
				// For a non-200 status this method leaves the switch and returns the still-null
				// stream, which comes to the same null result as the other methods.
				break;
			}
		} catch (Exception e) {
			httpRequest.abort();
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		return inputStream;

	}

	/**
	 * 带参数的post请求
	 * 
	 * @param method
	 * @param requestParams
	 */
	public InputStream HandlerRequest_XF1(String method,
			Map<String, String> requestParams) {
		// requestParams must not be null because buildUrl_XF calls size() on it. The unsigned
		// query goes on the URL, and createPostRequest also sends the same map as a form body.
		if (StringUtils.isNullOrEmpty(method)) {
			return null;
		}
		InputStream inputstream = null;
				method = method + buildUrl_XF(requestParams) ;
				Log.e("xml---map", method);
	
				inputstream = createPostRequest(method, requestParams);
		
		return inputstream;
	}


	/**
	 * 获取输入流
	 */
		public InputStream HandlerRequest(String serviceURL, String requestService,
			boolean isPost,
			Map<String, String> requestParams) {
		// Returns null when requestService is empty, and also when the URI cannot be built,
		// because URISyntaxException is only printed. UtilsLog.isTest selects http or https. Port
		// -1 tells URIUtils.createURI to leave the port out, so the scheme's default port is used.
		InputStream inputstream = null;

		if (StringUtils.isNullOrEmpty(requestService)) {
			return null;
		} else {
			if (isPost) {

				URI URI = null;
				try {
					// For POST the URI has no query; createPostRequestNew then appends the
					// buildUrl signature to the URL and a fillGetParams signature to the body.
					URI = URIUtils.createURI(
							(UtilsLog.isTest ? "http" : "https"), serviceURL, -1,
							requestService, null, null);
					inputstream = createPostRequestNew(URI.toString(), requestParams);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else {
				URI URI = null;
				try {
					// For GET, fillGetParams supplies the parameters plus their wirelesscode, and
					// URLEncodedUtils.format turns them into the query part of the URI.
					URI = URIUtils.createURI(
							(UtilsLog.isTest ? "http" : "https"),
							serviceURL,
							-1,
							requestService,
							URLEncodedUtils.format(
									fillGetParams(requestParams),
									HTTP.UTF_8), null);
					inputstream = createGetRequest(URI.toString());
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

			}
		}
		return inputstream;
	}

		/**
		 * 获取输入流
		 */
			public InputStream HandlerRequest(String serviceURL, String requestService,
				boolean isPost,
				Map<String, String> requestParams,Map<String, String> requestHead,String jsonbody) {
			// Same as the four-argument overload, except the POST branch sends jsonbody as a JSON
			// body with the caller's headers. The GET branch ignores requestHead and jsonbody.
			InputStream inputstream = null;
	
			if (StringUtils.isNullOrEmpty(requestService)) {
				return null;
			} else {
				if (isPost) {
	
					URI URI = null;
					try {
						URI = URIUtils.createURI(
								(UtilsLog.isTest ? "http" : "https"), serviceURL, -1,
								requestService, null, null);
						inputstream = createPostRequestNew(URI.toString(), requestParams,requestHead,jsonbody);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else {
					URI URI = null;
					try {
						URI = URIUtils.createURI(
								(UtilsLog.isTest ? "http" : "https"),
								serviceURL,
								-1,
								requestService,
								URLEncodedUtils.format(
										fillGetParams(requestParams),
										HTTP.UTF_8), null);
						inputstream = createGetRequest(URI.toString());
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
	
				}
			}
			return inputstream;
		}

	/**
	 * 用来不加加密串的get请求
	 * 
	 * @param url
	 */
	public InputStream getRequest(String url) {
		// Sends no headers and adds no signature. An empty URL or a non-200 status gives null.
		InputStream inputStream = null;
		if (!StringUtils.isNullOrEmpty(url)) {
			UtilsLog.i("url", url);
			HttpGet httpGet = new HttpGet(url);

			try {
				HttpResponse response = client.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				switch (statusCode) {
				case HttpStatus.SC_OK:
					System.out.println("-*----------");
					System.out.println("-*----------");
					System.out.println("-*----------");
					inputStream = getUngzippedContent(response.getEntity());
					break;

				default:
					httpGet.abort();
					break;
				}

			} catch (Exception e) {
				httpGet.abort();
				e.printStackTrace();
				throw new SouFunNetException(e.getMessage(), e);
			}

		}
		return inputStream;

	}


	
	/**
	 * 发起post请求
	 * @param url
	 *            :传入的URL
	 * @param params
	 *            ：参数
	 */
	public InputStream createPostRequestNew(String url,
			Map<String, String> params) {
		InputStream inputStream = null;
		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		}
		url+=buildUrl(params);
		HttpPost post = new HttpPost(url);
		UtilsLog.e("url", url+ buildUrl(params));
		try {
			// 添加头信息
			for (Entry<String, String> item : Apn.getHeads().entrySet()) {
				String value = item.getValue();
				if (!StringUtils.isNullOrEmpty(value)) {
					value = URLEncoder.encode(value, "UTF-8");
				}
				post.addHeader(item.getKey(), value);
			}
			// The body is built by fillGetParams, which signs URLEncodedUtils.format output
			// instead of buildUrl's text, so URL and body each carry their own wirelesscode. A
			// null map throws here, and the exception is caught and printed, so the post is sent
			// with no body.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					fillGetParams(params), HTTP.UTF_8);
			if (entity != null) {
				post.setEntity(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			HttpResponse response = client.execute(post);// 执行post请求
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:

				inputStream = getUngzippedContent(response.getEntity());
				break;

			default:
				post.abort();
				return null;
			}
		} catch (Exception e) {
			post.abort();
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		return inputStream;
	}
	/**
	 * 发起post请求
	 * 充值界面使用
	 * 
	 * @param url
	 *            :传入的URL
	 * @param params
	 *            ：参数
	 */
	public InputStream createPostRequest_Recharge(String url,
			Map<String, String> params) {
		InputStream inputStream = null;
		// 判断url是否为空
		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		}

		// Unlike the other POST builders, the Apn header values are sent without URL-encoding, and
		// no query string is added to the URL. The parameters go only in the fillGetParams body,
		// which carries its own signature.
		HttpPost post = new HttpPost(url);
		try {
			// 添加头信息
			for (Entry<String, String> item : Apn.getHeads().entrySet()) {
				String value = item.getValue();
				
				post.addHeader(item.getKey(), value);
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					fillGetParams(params), HTTP.UTF_8);
			if (entity != null) {
				post.setEntity(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			HttpResponse response = client.execute(post);// 执行post请求
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:
				inputStream = getUngzippedContent(response.getEntity());
				break;

			default:
				post.abort();
				return null;
			}
		} catch (Exception e) {
			post.abort();
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		return inputStream;
	}

	/**
	 * 发起post请求(JSON请求体)
	 * 
	 * @param url
	 *            :传入的URL
	 * @param params
	 *            ：参数
	 */
	public InputStream createPostRequestNew(String url,
			Map<String, String> params, Map<String, String> requestHead,String json) {
		InputStream inputStream = null;
		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		}
		url+=buildUrl(params);
		HttpPost post = new HttpPost(url);
		// The Content-Type is set before the caller's headers are added. A caller entry with the
		// same name would therefore add a second Content-Type header instead of replacing this
		// one.
		post.setHeader("Content-Type", "application/json; charset=utf-8");
		try {
			// 添加头信息
			for (Entry<String, String> item : requestHead.entrySet()) {
				String value = item.getValue();
				if (!StringUtils.isNullOrEmpty(value)) {
					value = URLEncoder.encode(value, "UTF-8");
				}
				post.addHeader(item.getKey(), value);
			}
			StringEntity sEntity=new StringEntity(json, "utf-8");
			post.setEntity(sEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			HttpResponse response = client.execute(post);// 执行post请求
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:

				inputStream = getUngzippedContent(response.getEntity());
				break;

			default:
				post.abort();
				return null;
			}
		} catch (Exception e) {
			post.abort();
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		return inputStream;
	}
	
	/**
	 * 构建请求参数
	 * 
	 * @param requestParams
	 */
	private List<NameValuePair> fillGetParams(Map<String, String> requestParams) {
		// Skips empty values, then appends wirelesscode as the hash of the formatted pairs plus
		// the suffix. The signature is added last, so it is not part of its own input. Example:
		// {a="x y"} formats as "a=x+y", and that text plus the suffix is hashed. requestParams
		// must not be null.
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		for (Entry<String, String> item : requestParams.entrySet()) {
			
			if (!StringUtils.isNullOrEmpty(item.getValue())) {
				qparams.add(new BasicNameValuePair(item.getKey(), item
						.getValue()));
			}
		}
		qparams.add(new BasicNameValuePair("wirelesscode", StringUtils
				.getMD5Str(URLEncodedUtils.format(qparams, HTTP.UTF_8)
						+ "YOUR_SIGN_SALT")));
		return qparams;
	}
/**
 * 网络请求
 * @param requestParams
 * @param serviceType 调用接口名称
 */
	public InputStream HandlerFangRequest(Map<String, String> requestParams,String serviceType) {
		// UtilsLog.isTest selects the host. The query comes from buildNewUrl, which sorts the keys
		// and signs with this class's uppercase getMD5Str.
		String method;
		if (UtilsLog.isTest) {
			method = "http://203.0.113.11:9082/http/" + serviceType + buildNewUrl(requestParams);
		}else {
			method = "http://cloud.example/http/" + serviceType + buildNewUrl(requestParams);
		}
	return createGetNewRequest(method);
	}
	/**
	 * 按键名排序拼参数
	 * @param requestParams
	 */
	public String buildNewUrl(Map<String, String> requestParams) {
		// requestParams must not be null. Entries are sorted by String.compareTo on the key, which
		// is case-sensitive and places uppercase before lowercase ("B" comes before "a"). Example:
		// {b="2", a="1"} gives "?a=1&b=2&wirelesscode=" plus the hash of "a=1&b=2" and the cloud
		// suffix.
		String params = "";
			StringBuilder url = new StringBuilder();
			try {
				if (requestParams.size() > 0) {
					url.append("?");
					List<Entry<String,String>> mapList = new ArrayList<Entry<String,String>>(requestParams.entrySet());
					Collections.sort(mapList, new Comparator<Entry<String, String>>() {
			            @Override
			            public int compare(Entry<String, String> mapping1,
			                    Entry<String, String> mapping2) {
			                return mapping1.getKey().compareTo(mapping2.getKey());
			            }
			        });
					
					for (Entry<String, String> item : mapList) {
						String value = item.getValue();
						if (!StringUtils.isNullOrEmpty(value)) {
							if (value.equals("NULL")) {
								value = URLEncoder.encode(value, "UTF-8");
							}else {
								value = URLEncoder.encode(value, "UTF-8");
							}
							url.append(item.getKey()).append("=").append(value)
									.append("&");
						}
					}
					url.deleteCharAt(url.length() - 1);

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (!StringUtils.isNullOrEmpty(url.toString())
					|| url.toString().length() > 0) {
				params = url.toString().substring(1, url.toString().length());
				params = getMD5Str(params + "YOUR_CLOUD_SIGN_SALT");
				url.append("&wirelesscode=" + params);
			}

			params = url.toString();
		return params;
	}
	
	/**
	 * 获取MD5加密串
	 * 
	 * @param str
	 */
	public static String getMD5Str(String str) {
		// Hashes the UTF-8 bytes of str with MD5 and writes each of the 16 digest bytes as two hex
		// digits, for 32 characters in total. A single-digit byte such as 0x0A gets a leading
		// zero, so it becomes "0a", and the whole result is then uppercased to "0A".
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Integer.toHexString gives one digit for values below 16, so the zero pad keeps every
			// byte at exactly two characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString().toUpperCase();

	}
	
	
	/**
	 * 新的发起get请求
	 * 
	 * @param url
	 */
	public InputStream createGetNewRequest(String url) {
		InputStream inputStream = null;
		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		}
		UtilsLog.i("url", url);
		HttpGet get = new HttpGet(url);
		try {
			// 添加头信息
			for (Entry<String, String> item : Apn.getHeadsNoZip().entrySet()) {
				String value = item.getValue();
				if (!StringUtils.isNullOrEmpty(value)) {
					value = URLEncoder.encode(value, "UTF-8");
				}
				get.addHeader(item.getKey(), value);
				UtilsLog.e("header", item.getKey() + " = " + item.getValue());
			}
			get.addHeader("appname", "kfycloud");
			HttpResponse response = client.execute(get);



			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:

				inputStream = getUngzippedContent(response.getEntity());
				break;

			default:
				get.abort();
				return null;
			}
		} catch (Exception e) {

			get.abort();
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		return inputStream;
	}


}
