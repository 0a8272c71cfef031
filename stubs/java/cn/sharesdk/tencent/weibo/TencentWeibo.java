/*
 * Stand-in for ShareSDK's Tencent Weibo site, written for this project from LoginActivity: its name only.
 */
package cn.sharesdk.tencent.weibo;

/**
 * Not a Platform subclass here, unlike ShareSDK's TencentWeibo.
 */
public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
