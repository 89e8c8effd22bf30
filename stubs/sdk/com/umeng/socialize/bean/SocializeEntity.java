/*
 * Stand-in for the Umeng social SDK 4.x (umeng_social_sdk.jar, never on Maven Central).
 * Only QQ sharing is used: it needs the QQ client, which a post hands the content to;
 * without it (as here) the post reports a failure through its listener.
 */
package com.umeng.socialize.bean;

/**
 * The share service a post belongs to, named by its descriptor.
 */
public class SocializeEntity {
	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getDescriptor() {
		return descriptor;
	}
}
