/*
 * Wraps each server endpoint the app uses in one blocking call per operation. Each public method
 * builds a URL under Const.HTTP_INTERFACE (or a form map), sends it through HttpUtil, logs the raw
 * reply and turns it into a domain object with one shared Gson. Read-style calls that fail with a
 * network error show the toast_webexception toast through the constructor's Context and return
 * null. Form posts through doPost instead rethrow any failure as a plain Exception. Action methods
 * reduce a ResultDao reply to its error or success text.
 */
package com.talririx.app.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.talririx.app.Const;
import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ActivityDao;
import com.talririx.app.fragment.domain.AdvDao;
import com.talririx.app.fragment.domain.AppDao;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.ConvergeDao;
import com.talririx.app.fragment.domain.ErrorDao;
import com.talririx.app.fragment.domain.FoodDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.domain.HomeDao;
import com.talririx.app.fragment.domain.ImageDao;
import com.talririx.app.fragment.domain.LifeDao;
import com.talririx.app.fragment.domain.ResultDao;
import com.talririx.app.fragment.domain.TitleDao;
import com.talririx.app.fragment.domain.TownDao;
import com.talririx.app.fragment.domain.UserDao;
import com.talririx.app.fragment.domain.VoteDetailDao;
import com.talririx.app.utils.HttpUtil;
import com.talririx.app.utils.Logger;
import com.talririx.app.utils.WarnUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GlobalTools {

	/**
	 * Read only to show the network-error toast; nothing else in the class uses the context.
	 */
	private Context mContext;
	/**
	 * Built once in the constructor and reused by every method to map reply JSON onto the Dao
	 * classes.
	 */
	private Gson gson = null;

	/**
	 * Set true when a request returns and false when it throws; every read method sets it before
	 * checking it, so a value left by an earlier call never decides a later one. Calls made on one
	 * instance from several threads all write this single flag.
	 */
	private boolean netFlag = false;

	/**
	 * Paging suffix used by getDataById, where %1$s takes the page and %2$s the page size, so page
	 * "3" and size "20" give "&page=3&pagesize=20".
	 */
	private String pageUrl = "&page=%1$s&pagesize=%2$s";

	/**
	 * Column filter that getUrlById appends only when a column id is given, e.g. "7" gives
	 * "&columnid=7".
	 */
	private String urlByCid = "&columnid=%1$s";

	/**
	 * Base list URLs, one per content type name in getUrlById; each carries its own fixed applyid
	 * and no paging or column filter.
	 */
	private String regUrl = Const.HTTP_INTERFACE + "Article?applyid=173";

	private String newsUrl = Const.HTTP_INTERFACE + "Article?applyid=166";

	private String imageUrl = Const.HTTP_INTERFACE + "Article?applyid=167";

	private String goverUrl = Const.HTTP_INTERFACE + "Article?applyid=171";

	private String lifeUrl = Const.HTTP_INTERFACE + "Article?applyid=170";

	private String styleUrl = Const.HTTP_INTERFACE + "Article?applyid=169";

	private String mediaUrl = Const.HTTP_INTERFACE + "Article?applyid=172";

	private String serverUrl = Const.HTTP_INTERFACE + "Article?applyid=13";

	private String foodUrl = Const.HTTP_INTERFACE + "Article?applyid=40";

	private String videoUrl = Const.HTTP_INTERFACE + "Article?applyid=168";

	/**
	 * Keeps the context for error toasts and creates the single Gson that all parsing shares.
	 */
	public GlobalTools(Context mContext) {
		super();
		this.mContext = mContext;
		gson = new Gson();
	}

	/**
	 * Maps a type name to its base URL and adds the column filter unless cid is null, so ("food",
	 * "7") gives foodUrl + "&columnid=7" and ("food", null) gives foodUrl alone. A type not in the
	 * chain returns null, and type itself must be non-null because equals is called on it.
	 */
	private String getUrlById(String type, String cid) {
		String url = null;
		if (type.equals("news")) {
			if (cid == null)
				url = newsUrl;
			else
				url = newsUrl + String.format(urlByCid, cid);
		} else if (type.equals("image")) {
			if (cid == null)
				url = imageUrl;
			else
				url = imageUrl + String.format(urlByCid, cid);
		} else if (type.equals("video")) {
			if (cid == null)
				url = videoUrl;
			else
				url = videoUrl + String.format(urlByCid, cid);
		} else if (type.equals("life")) {
			if (cid == null)
				url = lifeUrl;
			else
				url = lifeUrl + String.format(urlByCid, cid);
		} else if (type.equals("style")) {
			if (cid == null)
				url = styleUrl;
			else
				url = styleUrl + String.format(urlByCid, cid);
		} else if (type.equals("media")) {
			if (cid == null)
				url = mediaUrl;
			else
				url = mediaUrl + String.format(urlByCid, cid);
		} else if (type.equals("government")) {
			if (cid == null)
				url = goverUrl;
			else
				url = goverUrl + String.format(urlByCid, cid);
		} else if (type.equals("reg")) {
			if (cid == null)
				url = regUrl;
			else
				url = regUrl + String.format(urlByCid, cid);
		} else if (type.equals("food")) {
			if (cid == null)
				url = foodUrl;
			else
				url = foodUrl + String.format(urlByCid, cid);
		} else if (type.equals("server")) {
			if (cid == null)
				url = serverUrl;
			else
				url = serverUrl + String.format(urlByCid, cid);
		}
		return url;
	}

	/**
	 * 根据应用ID和栏目ID，分页获取文章列表
	 * 
	 * @throws Exception
	 */
	public GlobalDao getTownInfoById(String appid, String columnid,
			String page, String pagesize) throws Exception {
		GlobalDao voGlobal = null;
		// The query is built by plain concatenation, so a null argument is sent as the text
		// "null"; none of the values are URL-encoded.
		String url = Const.HTTP_INTERFACE + "Article?applyid=" + appid
				+ "&columnid=" + columnid + "&page=" + page + "&pagesize="
				+ pagesize;
		String strFromServer = null;
		try {
			// Only ClientProtocolException and IOException are handled here: the user sees a
			// toast, the trace is printed and the method returns null. Any other exception,
			// including a Gson parse failure below, leaves the method through its throws clause.
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		// Parsing runs only after a request that returned and produced a non-null body; otherwise
		// voGlobal stays null.
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voGlobal = gson.fromJson(strFromServer, GlobalDao.class);
		}
		return voGlobal;
	}

	/**
	 * 获取城市天气
	 * 
	 * @throws Exception
	 */
	public String getWeather(String city) throws Exception {
		// The city goes into the query unencoded, and the reply is handed back as the raw string
		// without parsing; null means the request failed or returned nothing.
		String url = Const.HTTP_INTERFACE + "weather?city=" + city;
		String strFromServer = null;
		try {
			// This is the only read here that uses GET, and it catches every exception type, so a
			// failed request never throws from this method.
			strFromServer = HttpUtil.queryStringForGet(url);
			netFlag = true;
		} catch (Exception e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
		}
		return strFromServer;
	}

	/**
	 * 根据类型和栏目ID，分页获取列表
	 * 
	 * @throws Exception
	 */
	public GlobalDao getDataById(String type, String cid, String page,
			String pagesize) throws Exception {
		GlobalDao voGlobal = null;
		String url;
		// A null or "0" page asks for the base list without paging; any other page adds both
		// values, so ("image", "5", "2", "10") gives imageUrl + "&columnid=5&page=2&pagesize=10".
		if (page == null || page.equals("0"))
			url = getUrlById(type, cid);
		else
			url = getUrlById(type, cid) + String.format(pageUrl, page, pagesize);
		
		// For the news type the URL built above is replaced by the androidlist endpoint with all
		// four values concatenated. The "0" page rule and the null-cid rule therefore do not apply
		// to news, and a null cid is sent as "null".
		if(type.equals("news"))
			url = Const.HTTP_INTERFACE + "Article/androidlist?applyid=166" + "&columnid=" + cid + "&page=" + page + "&pagesize="
		+ pagesize;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voGlobal = gson.fromJson(strFromServer, GlobalDao.class);
		}
		return voGlobal;
	}

	/**
	 * 根据信息ID，获取新闻详情
	 * 
	 * @param cid
	 * @return
	 * @throws Exception
	 */
	public ArticleDao getNewsById(String cid) throws Exception {
		ArticleDao voArticle = null;
		// The parameter named cid is sent as infoid, the article's own id, not a column id.
		String url = Const.HTTP_INTERFACE + "Content/news?infoid=" + cid;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voArticle = gson.fromJson(strFromServer, ArticleDao.class);
		}
		return voArticle;
	}

	/**
	 * 分页获取聚合列表
	 * 
	 * @param page
	 * @param pagesize
	 * @return
	 * @throws Exception
	 */
	public ConvergeDao getConverge(String page, String pagesize)
			throws Exception {
		ConvergeDao voConverge = null;
		// Paging uses the caller's strings as they are, with a fixed appid; the reply is read as
		// ConvergeDao, not GlobalDao.
		String url = Const.HTTP_INTERFACE
				+ "Article/newtogether?appid=15&page=" + page + "&pagesize="
				+ pagesize;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voConverge = gson.fromJson(strFromServer, ConvergeDao.class);
		}
		return voConverge;
	}

	/**
	 * 根据信息ID，获取图片列表
	 * 
	 * @param cid
	 * @return
	 * @throws Exception
	 */
	public ImageDao getImageListById(String cid) throws Exception {
		ImageDao voImage = null;
		// Same read flow as getNewsById, but against the images endpoint, with the reply mapped to
		// ImageDao.
		String url = Const.HTTP_INTERFACE + "Content/images?infoid=" + cid;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voImage = gson.fromJson(strFromServer, ImageDao.class);
		}
		return voImage;
	}

	/**
	 * 根据信息ID，获取小镇详情
	 * 
	 * @param cid
	 * @return
	 * @throws Exception
	 */
	public TownDao getTownById(String cid) throws Exception {
		TownDao voTown = null;
		String url = Const.HTTP_INTERFACE + "Content/town?infoid=" + cid;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voTown = gson.fromJson(strFromServer, TownDao.class);
		}
		return voTown;
	}

	/**
	 * 根据信息ID和栏目ID，获取生活详情，"about" 字段单独保存到 HandApplication.about
	 * 
	 * @param cid
	 * @param columnid
	 * @return
	 * @throws Exception
	 */
	public LifeDao getLifeById(String cid, String columnid) throws Exception {
		LifeDao voLife = null;
		// Both the item id and its column id are required by this endpoint's query.
		String url = Const.HTTP_INTERFACE + "Content/newlife?infoid=" + cid
				+ "&columnid=" + columnid;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			netFlag = false;
			WarnUtils.toast(mContext, R.string.toast_webexception);
			e.printStackTrace();
		} catch (IOException e) {
			netFlag = false;
			WarnUtils.toast(mContext, R.string.toast_webexception);
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			// The reply goes through org.json first so that "about" can be taken out before Gson
			// maps the rest. A body that is not a JSON object makes this constructor throw
			// JSONException out of the method.
			JSONObject json = new JSONObject(strFromServer);
			// optString yields an empty string when the key is missing, so a reply without "about"
			// still overwrites HandApplication.about with "".
			String about = json.optString("about");
			if (about != null) {
				// With the key removed, LifeDao never receives "about"; afterwards only the static
				// HandApplication.about holds it.
				json.remove("about");
				HandApplication.about = about;
			}
			// A reply that names no merchant (such as {"error":...}) is no merchant.
			if (json.has("infoid"))
				voLife = gson.fromJson(json.toString(), LifeDao.class);
		}
		return voLife;
	}

	/**
	 * 根据扩展ID，获取美食详情
	 * 
	 * @param cid
	 * @return
	 * @throws Exception
	 */
	public FoodDao getFoodById(String cid) throws Exception {
		FoodDao voFood = null;
		// This detail is looked up by extendid, unlike the infoid lookups above.
		String url = Const.HTTP_INTERFACE + "Content/food?extendid=" + cid;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			netFlag = false;
			WarnUtils.toast(mContext, R.string.toast_webexception);
			e.printStackTrace();
		} catch (IOException e) {
			netFlag = false;
			WarnUtils.toast(mContext, R.string.toast_webexception);
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voFood = gson.fromJson(strFromServer, FoodDao.class);
		}
		return voFood;
	}

	/**
	 * 根据团购ID，获取优惠券详情
	 * 
	 * @param cid
	 * @return
	 * @throws Exception
	 */
	public FoodDao getFoodTeamById(String cid) throws Exception {
		FoodDao voFood = null;
		// The coupon detail reuses FoodDao as its reply type, and the id is sent as joinid.
		String url = Const.HTTP_INTERFACE + "Content/coupon?joinid=" + cid;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			netFlag = false;
			WarnUtils.toast(mContext, R.string.toast_webexception);
			e.printStackTrace();
		} catch (IOException e) {
			netFlag = false;
			WarnUtils.toast(mContext, R.string.toast_webexception);
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voFood = gson.fromJson(strFromServer, FoodDao.class);
		}
		return voFood;
	}

	/**
	 * 注册
	 * 
	 * @param username
	 * @param password
	 * @param email
	 * @param phone
	 * @return
	 * @throws Exception
	 */
	public UserDao Register(String username, String password, String email,
			String phone) throws Exception {
		UserDao voUser = null;
		// Sent as a form through doPost with the fixed appid; name, password, email and phone go
		// in exactly as given.
		String url = Const.HTTP_INTERFACE + "User";
		String res = "";
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appid", "15");
			map.put("name", username);
			map.put("password", password);
			map.put("email", email);
			map.put("phone", phone);
			res = HttpUtil.doPost(url, map);
		} catch (Exception e) {
			// Every failure inside the try, even one while filling the map, becomes a new
			// Exception with a fixed message and no cause attached, so callers learn only that the
			// request failed.
			throw new Exception("网络错误");
		}
		// A null reply gives a null UserDao, while a reply that is not valid JSON makes Gson throw
		// out of the method.
		if (res != null) {
			Logger.d("newsTool --->" + res);
			voUser = gson.fromJson(res, UserDao.class);
		}
		return voUser;
	}

	/**
	 * 当前登录用户提交团购订单
	 * 
	 * @param joinid
	 * @return
	 * @throws Exception
	 */
	public ErrorDao sendGroup(String joinid) throws Exception {
		ErrorDao voError = null;
		String url = Const.HTTP_INTERFACE + "Action/pay";
		String res = "";
		try {
			Map<String, String> map = new HashMap<String, String>();
			// The user id is read from the static HandApplication.user, so a login must have set
			// it first. If it is null, the NullPointerException is caught below and surfaces as
			// the same network-error exception.
			map.put("userid", HandApplication.user.getUserid());
			map.put("joinid", joinid);
			res = HttpUtil.doPost(url, map);
		} catch (Exception e) {
			throw new Exception("网络错误");
		}
		if (res != null) {
			Logger.d("newsTool --->" + res);
			voError = gson.fromJson(res, ErrorDao.class);
		}
		return voError;
	}

	/**
	 * 第三方登录
	 * 
	 * @param id
	 * @param name
	 * @return
	 * @throws Exception
	 */
	public UserDao weiLogin(String id, String name) throws Exception {
		UserDao voUser = null;
		// Third-party login sends only the external id and display name with the fixed appid; no
		// password is sent.
		String url = Const.HTTP_INTERFACE + "User/otherlogin";
		String res = "";
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appid", "15");
			map.put("id", id);
			map.put("name", name);
			res = HttpUtil.doPost(url, map);
		} catch (Exception e) {
			throw new Exception("网络错误");
		}
		if (res != null) {
			Logger.d("newsTool --->" + res);
			voUser = gson.fromJson(res, UserDao.class);
		}
		return voUser;
	}

	/**
	 * 用户登录
	 * 
	 * @param username
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public UserDao Login(String username, String password) throws Exception {
		UserDao voUser = null;
		// Same form and error handling as Register, with only name and password.
		String url = Const.HTTP_INTERFACE + "User/login";
		String res = "";
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appid", "15");
			map.put("name", username);
			map.put("password", password);
			res = HttpUtil.doPost(url, map);
		} catch (Exception e) {
			throw new Exception("网络错误");
		}
		if (res != null) {
			Logger.d("newsTool --->" + res);
			voUser = gson.fromJson(res, UserDao.class);
		}
		return voUser;
	}

	/**
	 * 保存用户补充信息
	 * 
	 * @param email
	 * @param phone
	 * @param password
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public UserDao LoginBqxx(String email, String phone, String password,
			String id) throws Exception {
		UserDao voUser = null;
		// The account is identified by userid rather than by name, and the reply is read back as
		// an updated UserDao.
		String url = Const.HTTP_INTERFACE + "User/saveinfo";
		String res = "";
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appid", "15");
			map.put("userid", id);
			map.put("password", password);
			map.put("email", email);
			map.put("phone", phone);
			res = HttpUtil.doPost(url, map);
		} catch (Exception e) {
			throw new Exception("网络错误");
		}
		if (res != null) {
			Logger.d("newsTool --->" + res);
			voUser = gson.fromJson(res, UserDao.class);
		}
		return voUser;
	}

	/**
	 * 根据用户ID，获取收藏列表
	 * 
	 * @param userId
	 * @param page
	 * @param pagesize
	 * @return
	 * @throws Exception
	 */
	public GlobalDao getFavourListByUserId(String userId, String page,
			String pagesize) throws Exception {
		GlobalDao voGlobal = null;
		// Reads the favourites list through the Mine path, while setFavourByUserIdAndInfoId adds
		// to it through the Action path.
		String url = Const.HTTP_INTERFACE + "Mine/favorite?userid=" + userId
				+ "&page=" + page + "&pagesize=" + pagesize;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voGlobal = gson.fromJson(strFromServer, GlobalDao.class);
		}
		return voGlobal;
	}

	/**
	 * 活动报名
	 * 
	 * @param userid
	 * @param infoid
	 * @return
	 * @throws Exception
	 */
	public String setRegByUserIdAndInfoId(String userid, String infoid)
			throws Exception {
		ResultDao voResult = null;
		// The sign-up is a bare query-string request whose JSON reply is reduced to a single
		// message below.
		String url = Const.HTTP_INTERFACE + "Action/activity?userid=" + userid
				+ "&infoid=" + infoid;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voResult = gson.fromJson(strFromServer, ResultDao.class);
		}
		// The error text wins when both fields are set. Null comes back when the request failed,
		// the reply was empty, or neither field was present.
		String result = null;
		if (voResult != null && voResult.getError() != null)
			result = voResult.getError();
		else if (voResult != null && voResult.getSuccess() != null)
			result = voResult.getSuccess();
		return result;
	}

	/**
	 * 添加收藏
	 * 
	 * @param userid
	 * @param infoid
	 * @return
	 * @throws Exception
	 */
	public String setFavourByUserIdAndInfoId(String userid, String infoid)
			throws Exception {
		ResultDao voResult = null;
		// Same flow and result rule as setRegByUserIdAndInfoId, against the favourite action.
		String url = Const.HTTP_INTERFACE + "Action/favorite?userid=" + userid
				+ "&infoid=" + infoid;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voResult = gson.fromJson(strFromServer, ResultDao.class);
		}
		String result = null;
		if (voResult != null && voResult.getError() != null)
			result = voResult.getError();
		else if (voResult != null && voResult.getSuccess() != null)
			result = voResult.getSuccess();
		return result;
	}

	/**
	 * 点赞
	 * 
	 * @param userid
	 * @param infoid
	 * @return
	 * @throws Exception
	 */
	public String setDiggByUserIdAndInfoId(String userid, String infoid)
			throws Exception {
		ResultDao voResult = null;
		// Same flow and result rule as setRegByUserIdAndInfoId, against the like action.
		String url = Const.HTTP_INTERFACE + "Action/good?userid=" + userid
				+ "&infoid=" + infoid;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voResult = gson.fromJson(strFromServer, ResultDao.class);
		}
		String result = null;
		if (voResult != null && voResult.getError() != null)
			result = voResult.getError();
		else if (voResult != null && voResult.getSuccess() != null)
			result = voResult.getSuccess();
		return result;
	}

	/**
	 * 获取评论列表，flag 为 true 时按用户ID，否则按信息ID
	 * 
	 * @param flag
	 * @param cid
	 * @param page
	 * @param pagesize
	 * @return
	 * @throws Exception
	 */
	public GlobalDao getCommentByIdOrInfoId(boolean flag, String cid,
			String page, String pagesize) throws Exception {
		GlobalDao voGlobal = null;
		String url;
		// With flag true, cid is sent as userid to list one user's comments; with flag false, it
		// is sent as infoid to list the comments on one item.
		if (flag)
			url = Const.HTTP_INTERFACE + "Action/getcomment?userid=" + cid
					+ "&page=" + page + "&pagesize=" + pagesize;
		else
			url = Const.HTTP_INTERFACE + "Action/getcomment?infoid=" + cid
					+ "&page=" + page + "&pagesize=" + pagesize;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voGlobal = gson.fromJson(strFromServer, GlobalDao.class);
		}
		return voGlobal;
	}

	/**
	 * 评论
	 * 
	 * @param flag
	 * @param cid
	 * @param content
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public String Comment(boolean flag, String cid, String content, String userId)
			throws Exception {
		ResultDao voResult = null;
		String url = Const.HTTP_INTERFACE + "Action/comment";
		String res="";
		try {
			Map<String, String> map = new HashMap<String, String>();
			// With flag true only userid goes into the form, so the comment names no item; with
			// flag false, infoid is added from cid. userid is sent in both branches.
			if (flag)
				map.put("userid", userId);
			else {
				map.put("userid", userId);
				map.put("infoid", cid);
			}
			map.put("appid", "15");
			map.put("content", content);
			res = HttpUtil.doPost(url, map);
		} catch (Exception e) {
			throw new Exception("网络错误");
		}
		if (res != null) {
			Logger.d("newsTool --->" + res);
			voResult = gson.fromJson(res, ResultDao.class);
		}
		String result = null;
		// As in the query-based action methods, the error text is preferred over the success text.
		if (voResult.getError() != null)
			result = voResult.getError();
		else if (voResult.getSuccess() != null)
			result = voResult.getSuccess();
		return result;
	}

	/**
	 * 搜索
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public GlobalDao Search(String key) throws Exception {
		GlobalDao voGlobal = null;
		// The key is percent-encoded as UTF-8, so "a b" becomes "a+b". This runs before the try
		// block, so an encoding exception propagates instead of showing a toast.
		String url = Const.HTTP_INTERFACE + "Search?appid=15&key=" + URLEncoder.encode(key, "UTF-8");
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voGlobal = gson.fromJson(strFromServer, GlobalDao.class);
		}
		return voGlobal;
	}

	/**
	 * 新闻爆料
	 * 
	 * @param userId
	 * @param content
	 * @param imgFile
	 * @return
	 * @throws Exception
	 */
	public String NewsBroke(String userId, String content, String imgFile)
			throws Exception {
		ResultDao voResult = null;
		String url = Const.HTTP_INTERFACE + "Action/newsbroke";
		String res = "";
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userId);
			map.put("content", content);
			map.put("appid", "15");
			// An image is attached only when a path is given and encodes to a non-empty string. If
			// reading fails, setImage returns null and the report is still posted without an
			// image.
			if (imgFile != null && !imgFile.equals("")) {
				String upload = setImage(imgFile);
				if (upload != null && !upload.equals(""))
					map.put("imgfile", upload);
			}
			res = HttpUtil.doPost(url, map);
		} catch (Exception e) {
			throw new Exception("网络错误");
		}
		if (res != null) {
			Logger.d("newsTool --->" + res);
			voResult = gson.fromJson(res, ResultDao.class);
		}
		String result = null;
		if (voResult.getError() != null)
			result = voResult.getError();
		else if (voResult.getSuccess() != null)
			result = voResult.getSuccess();
		return result;
	}

	// 读取文件内容并转为Base64字符串，读取失败时返回null
	private String setImage(String srcPath) {
		try {
			FileInputStream fis = new FileInputStream(srcPath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole file is gathered in memory before encoding, and the Base64 text is about a
			// third larger than the file.
			byte[] buffer = new byte[1024];
			int count = 0;
			// read returns -1 at end of file, which stops the loop; each pass writes only the
			// count bytes just read, so a short last chunk adds no leftover buffer bytes.
			while ((count = fis.read(buffer)) >= 0) {
				baos.write(buffer, 0, count);
			}
			fis.close();
			// Base64.DEFAULT wraps the output with line breaks every 76 characters and at the end,
			// so the form value contains newlines.
			return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 绑定手机号
	 * 
	 * @param userId
	 * @param phone
	 * @return
	 * @throws Exception
	 */
	public UserDao Mobile(String userId, String phone) throws Exception {
		UserDao voUser = null;
		// Binds a phone number to a user id; unlike the account calls above, no appid is sent.
		String url = Const.HTTP_INTERFACE + "Action/bound";
		String res = "";
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userId);
			map.put("phone", phone);
			res = HttpUtil.doPost(url, map);
		} catch (Exception e) {
			throw new Exception("网络错误");
		}
		if (res != null) {
			Logger.d("newsTool --->" + res);
			voUser = gson.fromJson(res, UserDao.class);
		}
		return voUser;
	}

	/**
	 * 获取APP版本
	 * 
	 * @param version
	 * @return
	 * @throws Exception
	 */
	public AppDao getApp(String version) throws Exception {
		AppDao voApp = null;
		// The caller's version string is sent with a fixed appid and type, and the AppDao reply is
		// returned as it is.
		String url = Const.HTTP_INTERFACE + "Action/version?"
				+ "appid=15&type=1&version=" + version;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voApp = gson.fromJson(strFromServer, AppDao.class);
		}
		return voApp;
	}

	/**
	 * 获取广告
	 * 
	 * @return
	 * @throws Exception
	 */
	public AdvDao getAdvertList() throws Exception {
		AdvDao voAdv = null;
		// Takes no input; each call fetches the whole advert list for the fixed appid.
		String url = Const.HTTP_INTERFACE + "Action/open?appid=15";
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voAdv = gson.fromJson(strFromServer, AdvDao.class);
		}
		return voAdv;
	}

	/**
	 * 获取主页列表
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public HomeDao getHomeList(String page, String pageSize) throws Exception {
		HomeDao voHome = null;
		// Uses the together endpoint, which is separate from getConverge's newtogether; both page
		// with the caller's page and pagesize.
		String url = Const.HTTP_INTERFACE + "Article/together?appid=15"
				+ "&page=" + page + "&pagesize=" + pageSize;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voHome = gson.fromJson(strFromServer, HomeDao.class);
		}
		return voHome;
	}

	/**
	 * 获取投票列表
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public ActivityDao getVoteList(String page, String pageSize)
			throws Exception {
		ActivityDao voActivity = null;
		// The vote list reply is mapped to ActivityDao rather than a vote-specific type.
		String url = Const.HTTP_INTERFACE + "Article/vote?appid=15" + "&page="
				+ page + "&pagesize=" + pageSize;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voActivity = gson.fromJson(strFromServer, ActivityDao.class);
		}
		return voActivity;
	}

	/**
	 * 根据投票ID，获取投票详情
	 * 
	 * @param voteId
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public VoteDetailDao getVoteDetailById(String voteId, String userId)
			throws Exception {
		VoteDetailDao voVote = null;
		// Both ids are concatenated into the query, so a null userId is sent as the text "null".
		String url = Const.HTTP_INTERFACE + "Content/option?voteid=" + voteId
				+ "&userid=" + userId;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voVote = gson.fromJson(strFromServer, VoteDetailDao.class);
		}
		return voVote;
	}

	/**
	 * 参与此投票
	 * 
	 * @param optionId
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public VoteDetailDao setVoteByOptionId(String optionId, String userId)
			throws Exception {
		VoteDetailDao voVote = null;
		// Casting a vote returns the same VoteDetailDao shape as getVoteDetailById, so the reply
		// is read with that class.
		String url = Const.HTTP_INTERFACE + "Action/choose?optionid=" + optionId
				+ "&userid=" + userId;
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voVote = gson.fromJson(strFromServer, VoteDetailDao.class);
		}
		return voVote;
	}

	/**
	 * 获取滚动标题列表
	 * 
	 * @return
	 * @throws Exception
	 */
	public TitleDao getTitleList() throws Exception {
		TitleDao voTitle = null;
		// Takes no input and fetches the rolling titles for the fixed appid, with the same failure
		// handling as the other reads.
		String url = Const.HTTP_INTERFACE + "Action/roll?appid=15";
		String strFromServer = null;
		try {
			strFromServer = HttpUtil.queryStringForPost(url);
			netFlag = true;
		} catch (ClientProtocolException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		} catch (IOException e) {
			WarnUtils.toast(mContext, R.string.toast_webexception);
			netFlag = false;
			e.printStackTrace();
		}
		if (netFlag && strFromServer != null) {
			Logger.d("newsTool --->" + strFromServer);
			voTitle = gson.fromJson(strFromServer, TitleDao.class);
		}
		return voTitle;
	}
}
