/*
 * App-wide constants: server endpoints, local storage paths, database names, a broadcast action,
 * list row types, font sizes, and nested groups of keys for group-buy types and states, home and
 * API categories, image categories and database record kinds. Several top-level fields are public
 * static but not final, so any code can reassign them while the app runs. The nested classes hold
 * only compile-time constants.
 */
package com.talririx.app;

import android.annotation.SuppressLint;

/**
 * 常量
 */
public class Const {
	public static final String COLLECT = "COLLECT";
	public static final String  ZAN = "";
	
	public static final String WEA_URL = "http://m.weather.com.cn/data/101190101.html";

	public static final String SERVICE_PUBLIC = "http://demo.city.backend.example/api/public/#.shtml";

	
	/**
	 * Ends with a slash so a file name can be appended directly.
	 */
	public static String APP_DIR = "talririx/";// 本地应用程序路径

	public static String HTTP_INTERFACE = "http://city.backend.example/Api/";// 服务器开放接口
	/**
	 * 定位广播
	 */
	public static final String LOCATION_BORADCAST = "ROUTER_LOCATION_BORADCAST";

	/**
	 * The header and item types differ (1 and 2), so a list adapter can tell header rows from item
	 * rows.
	 */
	public static int TYPE_LIST_HEAD = 1;// 列表头

	public static int TYPE_LIST_ITEM = 2;// 列表子项

	// --------------本地------------------

	@SuppressLint("SdCardPath")
	public static String FILE_DIR = "/sdcard/talririx/Camera/";// 文件的存取路径

	public static String DB_NAME = "handnews.db";// 内容提供者数据库(新闻)

	// -----------------------------------------------

	// 数据库的路径
	public static String FILE_PATH = "/data/data/com.talririx.app/databases/hand.db";
	/**
	 * Matches the package segment inside FILE_PATH.
	 */
	public static String FILE_NAME = "com.talririx.app";

	/**
	 * 选择字体标识
	 */
	public static int TYPE_FONT = 1;
	public static int SEEK_FONT = 0;
	/**
	 * Font sizes are stored as strings and rise in steps of 2, from 18 to 22.
	 */
	public static String SMALL_FONT = "18";
	public static String MIDDLE_FONT = "20";
	public static String BIG_FONT = "22";

	/**
	 * These nested classes are inner, not static, yet their fields can still be read as
	 * Const.GROUPS_TYPE.COST, because static final constants are allowed in inner classes.
	 */
	public class GROUPS_TYPE {
		public static final int COST = 1;// 团购
		public static final int TEAM = 2;// 拼团
	}

	public class GROUPS_STATUS {
		public static final int SOLD_OUT = 0;// 已经售罄
		public static final int EFFECTIVE = 1;// 有效
	}

	public class HOME_API {
		public static final String NEWS = "news";// 我的新闻

		public static final String IMAGE = "images";// 我的图片

		public static final String TOPIC = "topic";// 我的话题

		public static final String VIDEO = "video";// 我的视频

		public static final String TIME = "time";

		public static final String ACTIVITY = "activity";
	}

	/**
	 * 接口类型
	 * 
	 */
	public class API {
		/**
		 * API and IMG_TYPE share several values (image, style, media, video, food, life, news,
		 * server), so a key from one group equals the same-named key in the other.
		 */
		public static final String IMAGE = "image";

		public static final String STYLE = "style";

		public static final String MEDIA = "media";

		public static final String VIDEO = "video";

		public static final String FOOD = "food";

		public static final String LIFE = "life";

		public static final String GOVERNMENT = "government";
		
		public static final String SERVER = "server";
		
		public static final String VOTE = "vote";
		
		public static final String NEWS = "news";
		
		public static final String REG = "reg";
	}

	/**
	 * 图片类型
	 * 
	 */
	public class IMG_TYPE {
		public static final String IMAGE = "image";

		public static final String STYLE = "style";

		public static final String VIDEO = "video";

		public static final String MEDIA = "media";

		public static final String FOOD = "food";

		public static final String LIFE = "life";

		public static final String VISION = "vision";

		public static final String TOWN = "town";
		
		public static final String NEWS = "news";
		
		public static final String SERVER = "server";
	}

	/**
	 * 字段类型
	 */
	public class DB_TYPE {
		public final static String IS_NEWS = "news";

		public final static String IS_ADVERT = "advert";
	}

}
