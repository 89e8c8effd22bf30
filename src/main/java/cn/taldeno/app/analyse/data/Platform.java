package cn.taldeno.app.analyse.data;

public class Platform {

	/**
	 * an android phone platform.
	 */
	public static final int PLATFORM_ANDROID = 1;

	/**
	 * an apple ios platform.
	 */
	public static final int PLATFORM_IOS = 2;
}
