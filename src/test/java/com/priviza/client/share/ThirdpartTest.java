/*
 * Runs the weibo sign-in and posting path against the test server's weibo endpoints. signIn does
 * what the login WebView would: it requests the authorize URL and returns the redirect's Location.
 * An auth handler then parses that URL and reports to Auth, which binds the token on the shared
 * Thirdpart instance. Once a token is bound, post sends a status through WeiboAsyncRequest and
 * blocks until one of its callbacks fires, and lastPost reads what the server received. The base
 * URLs come from system properties set before the first test.
 */
package com.priviza.client.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import cn.taldeno.core.thirdpart.auth.AppKeyInfo;
import cn.taldeno.core.thirdpart.auth.AuthHandler;
import cn.taldeno.core.thirdpart.auth.ThirdPartAuthListener;
import cn.taldeno.core.thirdpart.auth.Thirdpart;
import cn.taldeno.core.thirdpart.auth.WeiboAsyncRequest;
import cn.taldeno.core.thirdpart.auth.WeiboException;
import cn.taldeno.core.thirdpart.auth.dto.AccessToken;
import cn.taldeno.core.thirdpart.auth.qq.QQCommunityAuthHandler;
import cn.taldeno.core.thirdpart.auth.qqwb.QQAuthHandler;
import cn.taldeno.core.thirdpart.auth.sina.SinaAuthHandler;

import com.priviza.client.AppTestBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 62: weibo OAuth redirects into bound tokens, and posts through WeiboAsyncRequest, against the weibo stand-in. */
public class ThirdpartTest extends AppTestBase {
	private static final String CALLBACK = "http://app.example/callback";

	/**
	 * Sets the service base URLs before any test runs, so the auth URLs point at the test server.
	 */
	@BeforeClass
	public static void pointAtStandIn() {
		System.setProperty("priviza.sina.url", server.getWeiboUrl("sina"));
		System.setProperty("priviza.qqweibo.url", server.getWeiboUrl("qqweibo"));
	}

	/** Records what an auth handler reports, binding the token as a caller would. */
	static class Auth implements ThirdPartAuthListener {
		/**
		 * The service type this listener binds the token under.
		 */
		final int type;
		/**
		 * The last outcome, null until a handler calls back: complete, denied, or exception
		 * followed by the error value.
		 */
		String result;

		Auth(int type) {
			this.type = type;
		}

		public void onComplete(AccessToken accessToken, Bundle values) {
			// Binding here does what a caller does on success, and the isBind checks in the tests
			// rely on it.
			Thirdpart.getInstace(context()).bind(type, accessToken);
			result = "complete";
		}

		public void onAuthException(Bundle values) {
			result = "exception " + values.getString("error");
		}

		public void onAccessDenied() {
			result = "denied";
		}
	}

	/**
	 * Captures one request outcome. The latch opens on any of the three callbacks, leaving
	 * response or error set.
	 */
	static class Post implements WeiboAsyncRequest.RequestListener {
		final CountDownLatch done = new CountDownLatch(1);
		String response;
		Exception error;

		public void onComplete(String response) {
			this.response = response;
			done.countDown();
		}

		public void onIOException(IOException e) {
			error = e;
			done.countDown();
		}

		public void onError(WeiboException e) {
			error = e;
			done.countDown();
		}
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** What the login page's WebView does: opens the authorize URL and is sent on to the redirect URL. */
	private static String signIn(int type) throws IOException {
		// The service's authorize URL with an implicit-grant query: response_type=token and the
		// encoded callback as redirect_uri.
		String url = Thirdpart.getInstace(context()).getAuthUrl(type) + "?client_id=key&response_type=token&redirect_uri=" + URLEncoder.encode(CALLBACK, "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the method returns the Location header, which is the
		// callback URL holding the token values, without fetching the callback host.
		c.setInstanceFollowRedirects(false);
		return c.getHeaderField("Location");
	}

	private static Post post(AppKeyInfo key, String text, String pic) throws InterruptedException {
		Post post = new Post();
		new WeiboAsyncRequest(Thirdpart.getInstace(context()), context()).request(context(), key, text, pic, post);
		// Fails the test if no callback comes within 20 seconds.
		assertTrue(post.done.await(20, TimeUnit.SECONDS));
		return post;
	}

	private static Map<String, String> lastPost() {
		List<Map<String, String>> posts = server.getWeibo().getPosts();
		// Returns the newest post, and throws if the server received none.
		return posts.get(posts.size() - 1);
	}

	@Test
	public void sinaRedirectBindsTheTokenAndAStatusReachesWeibo() throws Exception {
		AppKeyInfo key = new AppKeyInfo(Thirdpart.TYPE_SINA_WEIBO, "key", "secret", CALLBACK);
		Auth auth = new Auth(Thirdpart.TYPE_SINA_WEIBO);
		String redirect = signIn(Thirdpart.TYPE_SINA_WEIBO);
		// A successful redirect carries access_token, expires_in and uid. handleAuth returning
		// true means the URL was taken as the callback.
		assertTrue(redirect.contains("access_token=") && redirect.contains("expires_in=") && redirect.contains("uid="));
		assertTrue(new SinaAuthHandler(key, auth).handleAuth(new WebView(context()), redirect));
		assertEquals("complete", auth.result);
		assertTrue(Thirdpart.getInstace(context()).isBind(Thirdpart.TYPE_SINA_WEIBO));

		// A null picture posts text only.
		Post post = post(key, "第一条微博", null);
		assertNull(post.error);
		assertEquals("sina", lastPost().get("service"));
		assertEquals("第一条微博", lastPost().get("text"));
	}

	@Test
	public void qqWeiboPostCarriesItsPicture() throws Exception {
		AppKeyInfo key = new AppKeyInfo(Thirdpart.TYPE_QQ_WEIBO, "key", "secret", CALLBACK);
		new QQAuthHandler(key, new Auth(Thirdpart.TYPE_QQ_WEIBO)).handleAuth(new WebView(context()), signIn(Thirdpart.TYPE_QQ_WEIBO));
		assertTrue(Thirdpart.getInstace(context()).isBind(Thirdpart.TYPE_QQ_WEIBO));
		File pic = new File(context().getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(pic);
		// A few bytes are enough, since only the file name is checked on the server.
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		out.close();

		assertNull(post(key, "带图的微博", pic.getAbsolutePath()).error);
		assertEquals("qqweibo", lastPost().get("service"));
		assertEquals("shot.png", lastPost().get("pic"));
	}

	@Test
	public void errorRedirectsReportDenialOrException() {
		AppKeyInfo key = new AppKeyInfo(Thirdpart.TYPE_QQ_COMMUNITY_LOGIN, "key", "secret", CALLBACK);
		Auth auth = new Auth(Thirdpart.TYPE_QQ_COMMUNITY_LOGIN);
		AuthHandler handler = new QQCommunityAuthHandler(key, auth);
		// A URL that is not the callback is not handled, and no listener method runs.
		assertFalse(handler.handleAuth(new WebView(context()), "http://graph.qq.example/login"));
		assertNull(auth.result);
		// error=access_denied goes to onAccessDenied. Other errors, here given in the fragment, go
		// to onAuthException with the error value.
		handler.handleAuth(new WebView(context()), CALLBACK + "?error=access_denied&error_code=21330");
		assertEquals("denied", auth.result);
		new SinaAuthHandler(key, auth).handleAuth(new WebView(context()), CALLBACK + "#error=invalid_client&error_code=21324");
		assertEquals("exception invalid_client", auth.result);
	}

	@Test
	public void aTokenWeiboDoesNotKnowYieldsTheReadableError() throws Exception {
		Thirdpart weibo = Thirdpart.getInstace(context());
		Bundle values = new Bundle();
		values.putString("access_token", "made-up");
		// Binds a token the server does not know, with only access_token set.
		weibo.bind(Thirdpart.TYPE_SINA_WEIBO, new AccessToken(values));
		Post post = post(new AppKeyInfo(Thirdpart.TYPE_SINA_WEIBO, "key", "secret", CALLBACK), "不会发出", null);
		// The request ends in an error callback carrying the readable authentication-failure
		// message.
		assertEquals("认证失败！", post.error.getMessage());
		// Unbinds so the made-up token does not stay bound.
		weibo.unBind(Thirdpart.TYPE_SINA_WEIBO);
		assertFalse(weibo.isBind(Thirdpart.TYPE_SINA_WEIBO));
	}
}
