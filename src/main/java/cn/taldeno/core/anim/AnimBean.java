/*
 * Pair of animation resource ids; BaseCommonActivity.finish passes them as enter and exit to
 * overridePendingTransition.
 */
package cn.taldeno.core.anim;

/**
 * 页面切换动画: 进入与退出动画的资源id
 */
public class AnimBean {

	private int enterAnim;

	private int exitAnim;

	public AnimBean(int enterAnim, int exitAnim) {
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}

	public int getEnterAnim() {
		return enterAnim;
	}

	public int getExitAnim() {
		return exitAnim;
	}
}
