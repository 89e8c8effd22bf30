/*
 * Runs multipart HTTP POST uploads, each on its own background thread, and reports each outcome
 * through a Handler. uploadFile registers an UploaderInfo under its id, then the worker thread
 * builds a body from one file plus text parts taken from a JSON string, executes it on the shared
 * client and context, and lets OnServerResponse judge the response text. The worker writes
 * progress, body length, the HttpPost and the response into that UploaderInfo. The handler later
 * reads it back, sets its status and calls the UploadListener. cancelUpload and the status query
 * expect an id already returned by uploadFile.
 */
package cn.taldeno.updown.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.apache.james.mime4j.util.CharsetUtil;

public class HttpUploaderManager {
	public static final String ACTION_UPLOAD_COMPLETE="android.author.cloud.download.UPLOAD_COMPLETE";
	public final static  String EXTRA_UPLOAD_ID = "extra_download_id";
	
	/**
	 * Message codes the worker thread posts to mHandler; the handler then stores the same numbers,
	 * 0 for completed and 1 for error, as the UploaderInfo status.
	 */
	public static final int MSG_UPLOAD_STATUS_COMPLETED = 0;
	public static final int MSG_UPLOAD_STATUS_ERROR = 1;
	public Context mContext = null;

	/**
	 * Keyed by UploaderInfo id. Entries are added on the caller's thread and read by worker
	 * threads and the handler, hence the concurrent map.
	 */
	public Map<Long,UploaderInfo> uploaderInfos = new ConcurrentHashMap<Long, UploaderInfo>();
	
	/**
	 * One client and one context are shared by every upload thread this manager starts.
	 */
	private HttpClient httpClient;
	private HttpContext httpContext;
	private OnServerResponse onServerResponse;
	
	public HttpUploaderManager(Context context,OnServerResponse onServerResponse){
		this.mContext = context;
		this.httpClient = createDefClient();
		this.httpContext = new BasicHttpContext();
		this.onServerResponse = onServerResponse;
	}
	
	/**
	 * Registers plain sockets on port 80 and the default SSL factory on 443. The thread-safe
	 * connection manager is what lets several upload threads call execute on this one client at
	 * once.
	 */
	public DefaultHttpClient createDefClient() {
		SchemeRegistry supportedSchemes = new SchemeRegistry();
		// HTTP scheme
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", sf, 80));
		// HTTPS scheme
		supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpParams httpParams = createHttpParams();
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, supportedSchemes);
		return new DefaultHttpClient(ccm, httpParams);
	}

	private final HttpParams createHttpParams() {
		final HttpParams params = new BasicHttpParams();
		// Turn off stale checking.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// UTF-8 becomes the default charset for string content sent through this client.
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		return params;
	}

	public UploaderInfo getUploaderInfo(long id) {
		return uploaderInfos.get(id);
	}

	/**
	 * Aborting the stored HttpPost makes execute in the worker thread throw; that is caught there,
	 * so the upload ends with MSG_UPLOAD_STATUS_ERROR. Exceptions here, such as for an id with no
	 * map entry, are printed and ignored.
	 */
	public void cancelUpload(long id) {
		UploaderInfo info  = uploaderInfos.get(id);
		try{
			info.getHttpPost().abort();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Expects an id returned by uploadFile; there is no check for a missing entry here.
	 */
	public int getUploadInfoStauts(long id) {
		UploaderInfo info  = uploaderInfos.get(id);
		return info.getStatus();
	}

	
	
	/**
	 * Returns the id at once, while the result arrives later as a handler message carrying that
	 * id.
	 */
	public long uploadFile(final UFile ufile){
		
		CorePreferences.DEBUG("uploadFile,url:"+ufile.getRemoteFileUri()+",local:"+ufile.getLocalFileUri());
		final UploaderInfo uploaderInfo = new UploaderInfo();
		final long id = uploaderInfo.getId();
		
		// The entry must be in the map before the thread starts, because the worker's first step
		// looks it up by id.
		uploaderInfos.put(id,uploaderInfo);
		new Thread(new Runnable(){
			@Override
			public void run() {
				if(isUploadedFile(id,ufile.getRemoteFileUri(),ufile.getFileParam(),ufile.getLocalFileUri(),ufile.getExtralParam(),onServerResponse)){
					Message msg = new Message();
					msg.what = MSG_UPLOAD_STATUS_COMPLETED;
					// The long id is boxed to a Long here and unboxed again in handleMessage.
					msg.obj = id;
					mHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = MSG_UPLOAD_STATUS_ERROR;
					msg.obj = id;
					mHandler.sendMessage(msg);
				}
			}}).start();
		return id;
	}
	/**
	 * Synchronous form of the upload: it blocks the calling thread until the server answers or an
	 * exception occurs.
	 */
	public boolean isUploadedFile(long id,String url, String fileParam, String filePath, String extralParam, OnServerResponse onServerResponse) {
		return uploadFile(id,url,  fileParam,  filePath, extralParam, onServerResponse);
	}
	/**
	 * Returns false unless OnServerResponse accepts the response body. Any exception on the way,
	 * such as a missing file, malformed JSON, a network error or an abort, is printed and also
	 * gives false.
	 */
	private boolean uploadFile(final long id,String url, String fileParam, String filePath, String extralParam, OnServerResponse onServerResponse) {
		HttpPost httpPost = new HttpPost(url);
		
		httpPost.addHeader("charset", "UTF-8");
		boolean bRet = false;
		try {
			final UploaderInfo info = uploaderInfos.get(id);
			// The progress callback stores whatever count it receives as nowSize, which
			// Uploader.getUploadingStatus reads back into its UFile.
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, CharsetUtil.getCharset("UTF-8"),
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							info.setNowSize(num);
						}
					});

			File f = new File(filePath);
			multipartContent.addPart(fileParam, new FileBody(f));

			// extralParam is a JSON object string whose keys become text parts; for example
			// {"uid":"7","kind":"a"} adds the parts uid=7 and kind=a next to the file part.
			if (!TextUtils.isEmpty(extralParam)) {
				JSONObject json = new JSONObject (extralParam);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					multipartContent.addPart(key, new StringBody(json.getString(key), Charset.forName("UTF-8")));
				}
			}

			// maxSize is the length of the whole multipart body, file plus text parts and part
			// headers, not of the file alone.
			info.setMaxSize(multipartContent.getContentLength());
			httpPost.setEntity(multipartContent);
			// The request is stored before execute so that cancelUpload can abort it while it is
			// running.
			info.setHttpPost(httpPost);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			String charset;
			// If the response does not name a charset, its bytes are decoded as UTF-8.
			if (EntityUtils.getContentCharSet(response.getEntity()) == null) {
				charset = "UTF-8";
			} else {
				charset = EntityUtils.getContentCharSet(response.getEntity());
			}
			String httpReponse = new String(EntityUtils.toByteArray(response.getEntity()), charset);
			bRet = onServerResponse.isSuccess(httpReponse);
			// The response text is kept on the UploaderInfo so that the handler can pass it to the
			// listener.
			info.setHttpReponse(httpReponse);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bRet;
	}
	public static interface OnServerResponse {
		public boolean isSuccess(String httpResponseStr);
	}

	 /**
	  * Called from mHandler, so on the thread whose Looper that handler uses.
	  */
	 public static interface UploadListener {
       public void onError(long id, String httpReponse);
       public void onComplete(long id, String httpReponse);
	}

	private UploadListener uploadListener;
	public UploadListener getUploadListener() {
		return uploadListener;
	}

	public void setUploadListener(UploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs this
	 * manager, so that thread must have a Looper, and all listener callbacks run on it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
				case MSG_UPLOAD_STATUS_COMPLETED: {
					long id = ((Long) msg.obj).longValue();
					UploaderInfo info = uploaderInfos.get(id);
					// Status 0 marks success; the error branch below stores 1.
					info.setStatus(0);
					if (uploadListener != null) {
						uploadListener.onComplete(id, info.getHttpReponse());
					}
					break;
				}
				case MSG_UPLOAD_STATUS_ERROR: {
					long id = ((Long) msg.obj).longValue();
					UploaderInfo info = uploaderInfos.get(id);
					info.setStatus(1);
					if (uploadListener != null) {
						uploadListener.onError(id, info.getHttpReponse());
					}
					break;
				}
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	};
}
