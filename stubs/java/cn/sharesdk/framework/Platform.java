/*
 * Stand-in for a ShareSDK site, written for this project from LoginActivity: showUser reports the signed-in
 * user to the listener, or an error when the site has no account signed in.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Ignores disable here, unlike ShareSDK, where true stops signing in through the site's own
	 * app.
	 */
	public void SSOSetting(boolean disable) {
	}

	/** Nothing to authorize against here: a site account is signed in only through getDb(). */
	public void authorize() {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(final String account) {
		new Thread() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (db.getUserId() == null) {
					listener.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException(name + ": no account"));
				} else {
					HashMap<String, Object> user = new HashMap<String, Object>();
					user.put("id", db.getUserId());
					user.put("name", db.getUserName());
					listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
				}
			}
		}.start();
	}
}
