/*
 * Share kinds, each with a lowercase label that toString returns, so TXT prints "text".
 */
package cn.taldeno.core.sop.bean;

/**
 * 分享类型
 * 
 */
public enum ShareType {
	VIDEO("video"), IMG("img"), TXT("text"), MUSIC("music"), WEBPAGE("webpage"), APPDATA("appdata"),EMOJI("emoji"), VOICE("voice");
	
	private String name;

	private ShareType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	};

}
