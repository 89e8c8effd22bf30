/*
 * Callbacks that signal when a page starts loading and when it finishes.
 */
package cn.taldeno.core.thirdpart.auth;

public interface PageLoadingListener {
	void onPageStarted();

	void onPageFinished();
}
