/*
 * Translates between integer message type codes and the namespace strings carried in custom XMPP
 * message extensions, and holds the resource and admin names the client uses. The two lookup
 * methods mirror each other for codes 0 to 5. Unknown input falls back to text in both directions.
 * The history, all and downloaded namespaces have no code of their own.
 */
package cn.taldeno.im.client;

/**
 * xmpp消息包自定义节点常量
 * 
 */
public class NamespaceC {

	/** xmpp消息包的用户发送节点 */
	public static final String XMPP_RESOURCE_NAME = "house365";

	/** 管理员ID */
	public static final String NAMESPACE_USER_ADMIN = "house365";
	
	// ********** jabber message namespace ********
	
	/** 消息历史 */
	public static final String NAMESPACE_MESSAGE_HISTORY = "rick:message:history";
	/** 全部消息 */
	public static final String NAMESPACE_MESSAGE_ALL = "rick:message:all";
	/** 文本 */
	public static final String NAMESPACE_MESSAGE_TEXT = "rick:message:text";
	/** 图片 */
	public static final String NAMESPACE_MESSAGE_IMAGE = "rick:message:image";
	/** 语音*/
	public static final String NAMESPACE_MESSAGE_VOICE = "rick:message:voice";
	/** 名片*/
	public static final String NAMESPACE_MESSAGE_VCARD = "rick:message:vcard";
	/** WAP PUSH*/
	public static final String NAMESPACE_MESSAGE_WAP = "rick:message:wap";
	/** H5*/
	public static final String NAMESPACE_MESSAGE_H5 = "rick:message:h5";
	/** 下载完成通知 */
	public static final String NAMESPACE_MESSAGE_DOWNLOADED = "rick:message:downloaded";
	
	
	
	/**
	 * 根据消息类型获取 namespace
	 * @param type 消息类型
	 * @return 消息namespace
	 */
	public static String getNamespaceByType(int type){
		// Text is the starting value, so any code outside 0..5 (for example -1 or 6) returns the
		// text namespace; the type 0 branch only restates that default.
		String msgNamespace = NamespaceC.NAMESPACE_MESSAGE_TEXT;
		if(type == 0){
			msgNamespace = NamespaceC.NAMESPACE_MESSAGE_TEXT;
		}else if(type == 1){
			msgNamespace = NamespaceC.NAMESPACE_MESSAGE_IMAGE;
		}else if(type == 2){
			msgNamespace = NamespaceC.NAMESPACE_MESSAGE_VOICE;
		}else if(type == 3){
			msgNamespace = NamespaceC.NAMESPACE_MESSAGE_VCARD;
		}else if(type == 4){
			msgNamespace = NamespaceC.NAMESPACE_MESSAGE_WAP;
		}else if(type == 5){
			msgNamespace = NamespaceC.NAMESPACE_MESSAGE_H5;
		}
		return msgNamespace;
	}
	
	
	/**
	 * 根据消息namespace获取消息类型
	 * @param namespace 消息namespace
	 * @return 消息类型
	 */
	public static int getTypeByNamespace(String namespace){
		// equals is called on the constants, so a null argument falls through to 0. Any unmatched
		// namespace, including history and downloaded, also yields 0, the text code.
		int msgType = 0;
		if(NamespaceC.NAMESPACE_MESSAGE_TEXT.equals(namespace)){
			msgType = 0;
		}else if(NamespaceC.NAMESPACE_MESSAGE_IMAGE.equals(namespace)){
			msgType = 1;
		}else if(NamespaceC.NAMESPACE_MESSAGE_VOICE.equals(namespace)){
			msgType = 2;
		}else if(NamespaceC.NAMESPACE_MESSAGE_VCARD.equals(namespace)){
			msgType = 3;
		}else if(NamespaceC.NAMESPACE_MESSAGE_WAP.equals(namespace)){
			msgType = 4;
		}else if(NamespaceC.NAMESPACE_MESSAGE_H5.equals(namespace)){
			msgType = 5;
		}
		return msgType;
	}
}
