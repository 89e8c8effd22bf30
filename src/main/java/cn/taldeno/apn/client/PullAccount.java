/*
 * Holds the credentials, account type and owning app of a push subscription. It converts to and
 * from a pipe-separated serial string that leaves out the password.
 */
package cn.taldeno.apn.client;

import java.io.Serializable;

/**
 * 订阅账户
 */
public class PullAccount implements Serializable{
	
	/**
	 * 设备
	 */
	public final static int ACCOUNT_TYPE_DEVICE = 1;
	/**
	 * 手机号码
	 */
	public final static int ACCOUNT_TYPE_PHONENO = 2;
	/**
	 * 其他
	 */
	public final static int ACCOUNT_TYPE_OTHER = 3;


	private static final long serialVersionUID = 7316859143942131623L;
	private String username;//用户名
	private String password;//密码
	private int accountType;//账户类型
	private String app;//使用客户端的应用 
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getAccountType() {
		return accountType;
	}
	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}
	public String getApp() {
		return app;
	}
	public void setApp(String app) {
		this.app = app;
	}
	
	public PullAccount(String username, String password, int accountType,
			String app) {
		super();
		this.username = username;
		this.password = password;
		this.accountType = accountType;
		this.app = app;
	}
	public PullAccount(String username, int accountType, String app) {
		super();
		this.username = username;
		this.accountType = accountType;
		this.app = app;
	}
	
	/**
	 * 用于通过串号获取实例
	 */
	public PullAccount(String serNo){
		// The limit of -1 keeps trailing empty fields, so "alice|2|" yields three parts and app
		// becomes an empty string. Fewer than three parts throws ArrayIndexOutOfBoundsException.
		String[] accInfos = serNo.split("\\|", -1);
		this.username = accInfos[0];
		// A non-numeric type field throws NumberFormatException. The password is never set here
		// and stays null.
		this.accountType  = Integer.parseInt(accInfos[1]);
		this.app = accInfos[2];
	}
	
	/**
	 * 序列号 【username】|【accountType】|【app】
	 */
	public String getSerNo(){
		// A round trip through the string constructor holds only if username and app contain no
		// "|". A null username or app is written as "null".
		return this.username + "|" + this.accountType + "|" + this.app;
	}
	
}
