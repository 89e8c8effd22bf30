/*
 * Holds the client's connection and notification settings: the service and broadcast action names,
 * an action prefix, the detail Activity class name, the notification icon id, the api key and the
 * server host and port. The two constructors set the same fields, except that only the second sets
 * broadcastAction. Every field stays mutable through its setter after construction. Only setHost
 * changes its input; the constructors and all other setters store values exactly as given.
 */
package cn.taldeno.apn.client;

import android.text.TextUtils;

/**
 * 推拉配置
 */
public class PullConfiguration {
	
	/**当前程序版本*/
	private String version = "0.5.0"; 
	private String serviceAction;
	/**Action广播前缀:结合version使用**/
	private String actionPrefix;
	/** 详细信息的Activity **/
	private String notifyDetailClass;
	/** 图标 **/
	private int iconId;
	/** 广播通知 **/
	private String broadcastAction;
	/** 对应api的apikey **/
	private String apiKey;
	/** 连接的host **/
	private String host;
	/** 连接的port **/
	private int port;
	
	/**
	 * 不使用广播
	 * @param notifyDetailClass
	 * @param iconId
	 * @param apiKey
	 * @param host
	 * @param port
	 */
	public PullConfiguration(String serviceAction,String actionPrefix,String notifyDetailClass, int iconId,
			String apiKey, String host, int port) {
		// Without a broadcast action this constructor leaves broadcastAction null, so callers of
		// getBroadcastAction must handle null.
		super();
		this.notifyDetailClass = notifyDetailClass;
		this.iconId = iconId;
		this.apiKey = apiKey;
		this.host = host;
		this.port = port;
		this.serviceAction = serviceAction;
		this.actionPrefix = actionPrefix;
	}
	
	/**
	 * 有广播配置
	 * @param broadcastAction
	 * @param notifyDetailClass
	 * @param iconId
	 * @param apiKey
	 * @param host
	 * @param port
	 */
	public PullConfiguration(String serviceAction,String actionPrefix,String notifyDetailClass,
			String broadcastAction, int iconId, String apiKey,
			String host, int port) {
		super();
		this.notifyDetailClass = notifyDetailClass;
		this.iconId = iconId;
		this.apiKey = apiKey;
		this.host = host;
		this.port = port;
		this.serviceAction = serviceAction;
		this.actionPrefix = actionPrefix;
		// This assignment is the only difference from the constructor without broadcasting.
		this.broadcastAction = broadcastAction;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getNotifyDetailClass() {
		return notifyDetailClass;
	}
	public void setNotifyDetailClass(String notifyDetailClass) {
		this.notifyDetailClass = notifyDetailClass;
	}
	public int getIconId() {
		return iconId;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public String getApiKey() {
		return apiKey;
	}
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = TextUtils.isEmpty(host)?"127.0.0.1":host;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		// No range check is made, so 0, negative or out-of-range ports are kept as given.
		this.port = port;
	}
	public String getServiceAction() {
		return serviceAction;
	}
	public void setServiceAction(String serviceAction) {
		this.serviceAction = serviceAction;
	}
	public String getActionPrefix() {
		return actionPrefix;
	}
	public void setActionPrefix(String actionPrefix) {
		this.actionPrefix = actionPrefix;
	}
	public String getBroadcastAction() {
		return broadcastAction;
	}
	public void setBroadcastAction(String broadcastAction) {
		this.broadcastAction = broadcastAction;
	}
	
	
}
