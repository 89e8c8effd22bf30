/*
 * Wraps one Apache HttpClient for sending POST requests over http on port 80 and https on port
 * 443. The client uses a thread-safe connection pool, 30-second connect and read timeouts, and an
 * 8 KB socket buffer. The constructor builds the client and installs the retry policy. The post
 * overloads add headers or form pairs and decode the whole body to a String through the shared
 * response handler. postWithHttpEntity and postWithStream instead hand back the unread entity or
 * its content stream, gunzipping it when the response says so.
 */
package cn.taldeno.app.analyse.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class AnalyseHttpAPI {

	public static final int CHANNLE_TYPE_STANDER = 1;
	public static final int CHANNLE_TYPE_COMMONS = 2;

	/**
	 * Used as both the connection timeout and the socket read timeout, in milliseconds: 30 * 1000
	 * = 30000 ms.
	 */
	protected int TIMEOUT = 30 * 1000;
	/**
	 * Charset for form-encoded bodies, and the fallback for decoding responses that declare no
	 * charset.
	 */
	protected String CHARENCODE = "UTF-8";
	protected boolean USEGZIP = true;

	protected int HTTP_PORT = 80;
	protected int HTTPS_PORT = 443;
	protected int BUFFER_SIZE = 8 * 1024;

	/**
	 * executionCount counts the attempts already made, so a request is tried at most three times:
	 * failures on attempts 1 and 2 may retry and a failure on attempt 3 never does. Within that
	 * limit, a missing response is retried even for a POST, a TLS handshake failure is not, and
	 * any other IO error is retried only when the request carries no body.
	 */
	private HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			boolean retry = false;
			if (executionCount >= 3) {
				return false;
			}
			if (exception instanceof NoHttpResponseException) {
				return true;
			}
			if (exception instanceof SSLHandshakeException) {
				return false;
			}
			HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			// requests without an entity are safe to resend
			boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
			if (idempotent) {
				retry = true;
			}
			return retry;
		}
	};

	/**
	 * Reads the entire entity into memory and decodes it with the response's declared charset, or
	 * with CHARENCODE when none is given. A response without an entity yields null, and error
	 * status codes still return their body text.
	 */
	private ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(final HttpResponse response) throws ClientProtocolException,
				IOException {
			String responseBody = null;
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String charset = EntityUtils.getContentCharSet(entity) == null ? CHARENCODE
						: EntityUtils.getContentCharSet(entity);
				responseBody = new String(EntityUtils.toByteArray(entity), charset);
			}
			return responseBody;
		}
	};

	private final DefaultHttpClient client;

	/**
	 * Field initializers such as TIMEOUT and BUFFER_SIZE have already run at this point, so the
	 * client is built with their values.
	 */
	public AnalyseHttpAPI() {
		client = createHttpClient();
		this.client.setHttpRequestRetryHandler(this.requestRetryHandler);
	}

	public DefaultHttpClient createHttpClient() {
		SchemeRegistry supportedSchemes = new SchemeRegistry();
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", sf, HTTP_PORT));
		supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
				HTTPS_PORT));

		final HttpParams params = createHttpParams();
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, supportedSchemes);
		return new DefaultHttpClient(manager, params);
	}

	private final HttpParams createHttpParams() {
		final HttpParams params = new BasicHttpParams();
		// With stale checking off, a pooled connection the server has closed is found only when a
		// request fails on it, and requestRetryHandler then decides whether to resend.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT); // 获取连接的超时时间
		HttpConnectionParams.setSoTimeout(params, TIMEOUT); // 响应的超时时间
		HttpConnectionParams.setSocketBufferSize(params, BUFFER_SIZE); // 套接字缓冲区大小
		return params;
	}

	/**
	 * setHeader replaces any earlier header of the same name, and a null or empty map adds none.
	 * Executing with responseHandler reads the body fully, which lets the pool reuse the
	 * connection.
	 */
	public String post(String url, HttpEntity httpEntity, Map<String, String> heads)
			throws ClientProtocolException, IOException {
		HttpPost postRequest = new HttpPost(url);
		if (heads != null && heads.size() > 0) {
			for (Map.Entry<String, String> entry : heads.entrySet()) {
				postRequest.setHeader(entry.getKey(), entry.getValue());
			}
		}
		postRequest.setEntity(httpEntity);
		return client.execute(postRequest, this.responseHandler);
	}

	/**
	 * Encodes the pairs as a URL-encoded form body in CHARENCODE, so a pair name with value "a b"
	 * becomes name=a+b, and then delegates to the entity overload.
	 */
	public String post(String url, List<NameValuePair> pairs, Map<String, String> heads)
			throws ClientProtocolException, IOException {
		HttpEntity entity = new UrlEncodedFormEntity(pairs, CHARENCODE);
		return post(url, entity, heads);
	}

	public InputStream postWithStream(String url, HttpEntity entity)
			throws ClientProtocolException, IOException {
		return getUngzippedStream(postWithHttpEntity(url, entity));
	}

	/**
	 * No headers are set and the status is not examined. The entity comes back unread, so the
	 * caller must consume or close its content to return the connection to the pool.
	 */
	public HttpEntity postWithHttpEntity(String url, HttpEntity entity)
			throws ClientProtocolException, IOException {
		HttpPost postRequest = new HttpPost(url);
		postRequest.setEntity(entity);

		final HttpResponse response = client.execute(postRequest);
		return response.getEntity();
	}

	public BasicNameValuePair generateGetParameter(String name, String value) {
		return new BasicNameValuePair(name, value);
	}

	/**
	 * Wraps the content in a GZIPInputStream when Content-Encoding contains "gzip", which also
	 * matches "x-gzip". With no stream, no header or no header value, the raw stream is returned,
	 * possibly null. GZIPInputStream reads the gzip header on construction, so a body that is not
	 * actually gzipped throws IOException here.
	 */
	public InputStream getUngzippedStream(HttpEntity entity) throws IOException {
		InputStream responseStream = entity.getContent();
		if (responseStream == null) {
			return responseStream;
		}

		Header header = entity.getContentEncoding();
		if (header == null) {
			return responseStream;
		}

		String contentEncoding = header.getValue();
		if (contentEncoding == null) {
			return responseStream;
		}

		if (contentEncoding.contains("gzip")) {
			responseStream = new GZIPInputStream(responseStream);
		}
		return responseStream;
	}
}
