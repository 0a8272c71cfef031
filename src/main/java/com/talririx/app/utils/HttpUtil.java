/*
 * Sends requests through Apache HttpClient and returns the response body as a UTF-8 string. Every
 * public call builds its own client, with a plain-http connection manager and 15-second timeouts.
 * It runs one request, then closes the response and the client, so calls share no connection or
 * state.
 */
package com.talririx.app.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP 请求工具：返回服务器应答的正文（UTF-8），应答码不是 200 时返回 null，网络错误抛出 IOException。
 */
public class HttpUtil {

	/**
	 * In milliseconds, used as both the connect timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 15000;

	private static final String CHARSET = "UTF-8";

	/**
	 * url 自带查询参数，以 POST 方式请求
	 */
	public static String queryStringForPost(String url) throws IOException {
		// The request has no body; any parameters stay in the URL's query string.
		return execute(new HttpPost(url));
	}

	public static String queryStringForGet(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	/**
	 * 以表单方式提交参数
	 */
	public static String doPost(String url, Map<String, String> params)
			throws IOException {
		HttpPost request = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Each map entry becomes one form field, sent as application/x-www-form-urlencoded with
		// UTF-8 percent-encoding. The map's iteration order sets the field order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		request.setEntity(new UrlEncodedFormEntity(pairs, CHARSET));
		return execute(request);
	}

	private static String execute(HttpUriRequest request) throws IOException {
		// Plain http only: the android.jar the app runs against ships its own
		// org.apache.http.conn.ssl classes, which the library's default https
		// socket factory cannot load beside.
		Registry<ConnectionSocketFactory> registry = RegistryBuilder
				.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.build();
		// If a server stays silent past this limit, the call fails with an IOException for the
		// timeout instead of blocking.
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(registry))
				.setDefaultRequestConfig(config).build();
		try {
			CloseableHttpResponse response = client.execute(request);
			try {
				// Only exactly 200 yields a body; any other code, 201 or 204 included, returns
				// null.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return null;
				}
				return EntityUtils.toString(response.getEntity(), CHARSET);
			} finally {
				// The response is closed before the client, in the outer finally. Both closes run
				// even when reading the body throws.
				response.close();
			}
		} finally {
			client.close();
		}
	}
}
