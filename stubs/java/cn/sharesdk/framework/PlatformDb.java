/*
 * Stand-in for ShareSDK's store of a site's signed-in account, written for this project from LoginActivity.
 * putUserId/putUserName sign an account in, as signing in at the site would.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void putUserId(String id) {
		userId = id;
	}

	public void putUserName(String name) {
		userName = name;
	}
}
