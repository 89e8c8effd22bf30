/*
 * Builds the account with ACCOUNT_TYPE_OTHER and null as the last PullAccount argument.
 */
package cn.taldeno.im.client;

import cn.taldeno.apn.client.PullAccount;

/**
 * IM账户:用户名和密码
 */
public class IMAccount extends PullAccount {

	private static final long serialVersionUID = 2846603785521474092L;

	public IMAccount(String username, String password) {
		super(username, password, ACCOUNT_TYPE_OTHER, null);
	}
}
