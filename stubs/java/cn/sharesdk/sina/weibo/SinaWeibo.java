/*
 * Stand-in for ShareSDK's Sina Weibo site, written for this project from LoginActivity: its name only.
 */
package cn.sharesdk.sina.weibo;

/**
 * Not a Platform subclass here, unlike ShareSDK's SinaWeibo.
 */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
