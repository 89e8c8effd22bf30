/*
 * Base class for API clients built on Apache HttpClient. Each instance owns a pooled client,
 * capped at 20 connections and 10 per route, whose http and https sockets come from two custom
 * factories that report timeouts as ConnectException. Every request goes through execute, which
 * checks connectivity, applies one timeout to connecting, reading and leasing, reads the whole
 * body as text, and only then checks for status 200. The object variants pass that text to
 * parseObject, which fills the caller's result through ReflectUtil, and getListWithString builds
 * one new object per array element. Subclasses add the actual API calls and getAppNewVersion.
 */
package cn.taldeno.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.taldeno.core.bean.VersionInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.reflect.ReflectException;
import cn.taldeno.core.reflect.ReflectUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 接口访问的基类: GET(参数在 URL 中)与 POST(表单或 multipart), 把返回的 JSON 按字段名填入结果对象.
 * 没有网络时抛 NetworkUnavailableException, 请求失败或状态码不是 200 时抛 HtppApiException,
 * 返回内容不能解析时抛 HttpParseException.
 */
public abstract class HttpAPIAdapter {

	/** 默认的连接与读取超时(毫秒) */
	protected int TIMEOUT = 30 * 1000;

	/** 参数与返回内容的字符集 */
	protected String CHARENCODE = "UTF-8";

	/**
	 * May be null; in that case checkNetwork skips its check and requests go straight out.
	 */
	protected Context mContext;

	/**
	 * Built once per adapter; all requests of this adapter share its connection pool.
	 */
	private final CloseableHttpClient client;

	/**
	 * http 的连接. 连接超时不以 SocketTimeoutException 交给 httpclient: 它会据此构造 4.5 版的 ConnectTimeoutException,
	 * 而 Android(及 Robolectric)自带的同名旧类没有那个构造方法
	 */
	private static final ConnectionSocketFactory PLAIN_SOCKET_FACTORY = new ConnectionSocketFactory() {
		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			// An unconnected socket; connectSocket opens it with the configured timeout.
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			// HttpClient may pass in a socket it already created; otherwise a fresh one is made,
			// and connect turns a timeout into a ConnectException.
			return connect(socket != null ? socket : createSocket(context), remoteAddress, localAddress, connectTimeout);
		}
	};

	/**
	 * https 的连接: 用平台的 SSLSocket(校验证书与主机名), 不用 httpclient 的 SSL 工厂,
	 * 后者引用 Android 自带的同名旧类 org.apache.http.conn.ssl.*
	 */
	private static final LayeredConnectionSocketFactory SSL_SOCKET_FACTORY = new LayeredConnectionSocketFactory() {
		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			// The plain socket that connectSocket connects and then wraps in TLS.
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			// Makes the TCP connection first, with the same timeout conversion as http, then adds
			// the TLS layer on top.
			Socket plain = connect(socket != null ? socket : createSocket(context), remoteAddress, localAddress, connectTimeout);
			try {
				return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
			} catch (SocketTimeoutException e) {
				// A handshake timeout is reported as ConnectException, for the same reason as
				// connect timeouts, after the underlying socket is closed so it is not left open.
				plain.close();
				throw new ConnectException("TLS handshake with " + remoteAddress + " timed out");
			}
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// Wraps the already connected socket; autoClose true means that closing the SSL socket
			// also closes the plain one.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters params = ssl.getSSLParameters();
			// The HTTPS endpoint identification algorithm makes the handshake check the
			// certificate's host name against target, which a socket from SSLSocketFactory does
			// not do by default.
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			// Handshaking here, rather than on the first write, makes handshake failures and
			// timeouts surface inside connectSocket.
			ssl.startHandshake();
			return ssl;
		}
	};

	/**
	 * Shared by both factories: binds to localAddress when HttpClient asks for one, then connects
	 * with connectTimeout in milliseconds, where 0 means wait without limit.
	 */
	private static Socket connect(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
			int connectTimeout) throws IOException {
		if (localAddress != null) {
			socket.bind(localAddress);
		}
		try {
			socket.connect(remoteAddress, connectTimeout);
		} catch (SocketTimeoutException e) {
			// The failed socket is closed before rethrowing; ConnectException is an IOException,
			// so execute still maps it to HtppApiException.
			socket.close();
			throw new ConnectException("connect to " + remoteAddress + " timed out after " + connectTimeout + " ms");
		}
		return socket;
	}

	public HttpAPIAdapter(Context context) {
		mContext = context;
		// Only the http and https schemes are registered, so a URL with any other scheme fails
		// when a connection is requested.
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(RegistryBuilder
				.<ConnectionSocketFactory> create().register("http", PLAIN_SOCKET_FACTORY)
				.register("https", SSL_SOCKET_FACTORY).build());
		manager.setMaxTotal(20);
		manager.setDefaultMaxPerRoute(10);
		// Cookie management is off, so no cookies are stored or sent between requests.
		client = HttpClientBuilder.create().setConnectionManager(manager).disableCookieManagement().build();
	}

	/**
	 * 服务器上的最新版本, 取不到时返回 null
	 */
	public abstract VersionInfo getAppNewVersion();

	/**
	 * Sets the charset used for parameters of later requests and for decoding response bodies.
	 */
	public void setEncode(String encode) {
		CHARENCODE = encode;
	}

	/**
	 * GET url?params, 返回响应文本
	 */
	public String getWithString(String url, List<NameValuePair> params) throws NetworkUnavailableException,
			HtppApiException {
		return getWithString(url, params, TIMEOUT);
	}

	private String getWithString(String url, List<NameValuePair> params, int timeout)
			throws NetworkUnavailableException, HtppApiException {
		// Null or empty params leave the URL unchanged; otherwise they are form-encoded in
		// CHARENCODE, so a=1 and b="x y" become a=1&b=x+y.
		String query = params == null || params.isEmpty() ? "" : URLEncodedUtils.format(params, CHARENCODE);
		String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
		HttpGet get;
		try {
			// HttpGet throws IllegalArgumentException for a malformed URI; it is turned into the
			// checked HtppApiException that callers already handle.
			get = new HttpGet(fullUrl);
		} catch (IllegalArgumentException e) {
			throw new HtppApiException(e);
		}
		return execute(get, timeout);
	}

	/**
	 * GET 并把返回的 JSON 对象按字段名填入 result
	 * 
	 * @return 填好的 result
	 */
	public <R> R getWithObject(String url, List<NameValuePair> params, R result) throws NetworkUnavailableException,
			HtppApiException, HttpParseException {
		return getWithObject(url, params, result, TIMEOUT);
	}

	/**
	 * 同 getWithObject(url, params, result), 使用给定的超时(毫秒)
	 */
	public <R> R getWithObject(String url, List<NameValuePair> params, R result, int timeout)
			throws NetworkUnavailableException, HtppApiException, HttpParseException {
		// Fetches the text and then parses it as one JSON object, so a body that is not an object
		// raises HttpParseException rather than HtppApiException.
		return parseObject(getWithString(url, params, timeout), result);
	}

	/**
	 * POST 表单(application/x-www-form-urlencoded), 返回响应文本
	 */
	public String post(String url, List<NameValuePair> params) throws NetworkUnavailableException, HtppApiException {
		try {
			// UrlEncodedFormEntity rejects an unknown charset name with
			// UnsupportedEncodingException.
			return post(url, new UrlEncodedFormEntity(params, CHARENCODE));
		} catch (UnsupportedEncodingException e) {
			throw new HtppApiException(e);
		}
	}

	/**
	 * POST 给定的请求体(如 MultipartEntity), 返回响应文本
	 */
	public String post(String url, HttpEntity entity) throws NetworkUnavailableException, HtppApiException {
		HttpPost post;
		try {
			post = new HttpPost(url);
		} catch (IllegalArgumentException e) {
			throw new HtppApiException(e);
		}
		post.setEntity(entity);
		// POST always uses TIMEOUT; no per-call timeout variant exists for it.
		return execute(post, TIMEOUT);
	}

	/**
	 * POST 给定的请求体并把返回的 JSON 对象按字段名填入 result
	 */
	public <R> R postWithObject(String url, HttpEntity entity, R result) throws NetworkUnavailableException,
			HtppApiException, HttpParseException {
		return parseObject(post(url, entity), result);
	}

	/**
	 * 把 JSON 数组文本的每个对象复制为与 t 同类的新对象
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getListWithString(String json, T t) throws HttpParseException {
		try {
			// The text must be a JSON array whose elements are all objects; a null or a number as
			// an element makes getJSONObject throw, which becomes HttpParseException.
			JSONArray array = new JSONArray(json);
			List<T> list = new ArrayList<T>();
			for (int i = 0; i < array.length(); i++) {
				// t only supplies the class: each element is copied into a new instance made by
				// its no-argument constructor, and t itself is left untouched.
				list.add((T) ReflectUtil.copy(t.getClass(), array.getJSONObject(i)));
			}
			return list;
		} catch (JSONException e) {
			throw new HttpParseException("not a JSON array of objects: " + json, e);
		} catch (ReflectException e) {
			throw new HttpParseException("cannot copy into " + t.getClass().getName() + ": " + json, e);
		}
	}

	/**
	 * Fills the caller's object in place and returns the same reference, so fields the JSON leaves
	 * out keep the values result already had.
	 */
	private <R> R parseObject(String body, R result) throws HttpParseException {
		try {
			ReflectUtil.fill(result, new JSONObject(body));
			return result;
		} catch (JSONException e) {
			throw new HttpParseException("not a JSON object: " + body, e);
		} catch (ReflectException e) {
			throw new HttpParseException("cannot copy into " + result.getClass().getName() + ": " + body, e);
		}
	}

	private String execute(HttpRequestBase request, int timeout) throws NetworkUnavailableException,
			HtppApiException {
		// Fails fast when no network is connected, before any request configuration is built.
		checkNetwork();
		// One value covers connecting, the wait between data packets and leasing a pooled
		// connection, so with 30000 each of these can take up to 30 seconds.
		request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
				.setConnectionRequestTimeout(timeout).build());
		CorePreferences.DEBUG(request.getMethod() + " " + request.getURI());
		CloseableHttpResponse response = null;
		try {
			response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// The body is read before the status check so the entity is fully consumed and the
			// pooled connection can be reused; a null entity yields an empty string.
			String body = entity == null ? "" : EntityUtils.toString(entity, CHARENCODE);
			// Any status other than 200, including other 2xx codes such as 204, is an error, and
			// its body is dropped.
			if (status != HttpStatus.SC_OK) {
				throw new HtppApiException("HTTP " + status + " for " + request.getURI());
			}
			return body;
		} catch (IOException e) {
			// Aborting discards the connection instead of returning a half-read one to the pool.
			request.abort();
			throw new HtppApiException(e);
		} finally {
			if (response != null) {
				try {
					// Closing the response releases the connection to the pool; a failure here is
					// only logged, so it cannot replace the result or the exception already on its
					// way out.
					response.close();
				} catch (IOException e) {
					CorePreferences.ERROR(e);
				}
			}
		}
	}

	/**
	 * Skips the check when there is no context or no ConnectivityManager, and treats the network
	 * as available.
	 */
	private void checkNetwork() throws NetworkUnavailableException {
		if (mContext == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is still connecting counts as unavailable.
		if (info == null || !info.isConnected()) {
			throw new NetworkUnavailableException("no active network");
		}
	}
}
