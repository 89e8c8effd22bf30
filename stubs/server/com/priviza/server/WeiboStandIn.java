/*
 * Stand-in for the weibo services the library's cn.taldeno.core.thirdpart.auth talks to (Sina Weibo, QQ Weibo,
 * QQ login), which are sign-in services that can't be had here. A small handler of its own on the backend
 * replacement's HTTP server (ApiServer), under http://127.0.0.1:PORT/sina, /qqweibo and /qq, the values of the
 * app's settings priviza.sina.url, priviza.qqweibo.url and priviza.qq.url:
 * - .../authorize (OAuth2 implicit flow): issues a token and redirects to redirect_uri#access_token=..&expires_in=..&uid=..&openid=..
 * - sina /2/statuses/update.json and upload.json (access_token, status, pic), qqweibo /api/t/add and add_pic
 *   (access_token, openid, content, pic): checks the token and records the post; a token it did not issue gets
 *   each service's error reply (Sina error_code 21301, QQ errcode 5), with HTTP 200.
 */
package com.priviza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeiboStandIn {
	private final Map<String, String> tokens = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	WeiboStandIn(HttpServer server) {
		for (final String service : new String[] {"sina", "qqweibo", "qq"}) {
			server.createContext("/" + service + "/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					Map<String, String> params = new LinkedHashMap<String, String>();
					Map<String, ApiServer.Part> parts = new LinkedHashMap<String, ApiServer.Part>();
					ApiServer.readParams(ex, params, parts);
					String path = ex.getRequestURI().getPath();
					if (path.endsWith("/authorize")) {
						String uid = String.valueOf(1000 + tokens.size());
						String token = service + "-token-" + uid;
						tokens.put(token, uid);
						ex.getResponseHeaders().set("Location", params.get("redirect_uri") + "#access_token=" + token + "&expires_in=86400&uid=" + uid + "&openid=" + uid);
						ApiServer.send(ex, 302, "text/plain", new byte[0]);
						return;
					}
					String token = params.get("access_token");
					String uid = token != null && token.startsWith(service + "-") ? tokens.get(token) : null;
					boolean sina = service.equals("sina");
					String reply;
					if (uid == null) {
						reply = sina ? "{\"error\":\"auth faild!\",\"error_code\":21301,\"request\":\"" + path + "\"}" : "{\"ret\":3,\"errcode\":5,\"msg\":\"check sign error\"}";
					} else {
						Map<String, String> post = new LinkedHashMap<String, String>();
						post.put("service", service);
						post.put("uid", uid);
						post.put("text", params.get(sina ? "status" : "content"));
						post.put("pic", parts.containsKey("pic") ? parts.get("pic").filename : null);
						posts.add(post);
						reply = sina ? "{\"id\":" + posts.size() + ",\"text\":\"ok\",\"user\":{\"id\":" + uid + "}}" : "{\"ret\":0,\"errcode\":0,\"msg\":\"ok\",\"data\":{\"id\":" + posts.size() + "}}";
					}
					ApiServer.send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
				}
			});
		}
	}

	/** The posts received so far: service, uid, text, pic (the picture's file name, or null). */
	public List<Map<String, String>> getPosts() {
		return new ArrayList<Map<String, String>>(posts);
	}
}
