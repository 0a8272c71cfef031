/*
 * Gives detail screens shared behaviour: a title bar, a drop-down tool menu, a font size menu,
 * favourite and like requests, system share, dialing, and some layout and network helpers. The two
 * menus are PopupWindows held in morePop and fontPop. Every path that closes a menu goes through
 * dismiss, which accepts a null or hidden window. FontChange stores the chosen size under FONT_KEY
 * in the default preferences, and wrapHtml reads it back, so content has to be wrapped again after
 * PopWithFont before the new size shows.
 */
package com.talririx.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talririx.app.fragment.ui.LoginActivity;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.WarnUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;

/**
 * 详情界面基类：标题栏、更多工具、收藏/点赞、分享、字号、评论入口
 */
public class BaseDetailActivity extends FinalActivity {

	/** 更多工具的菜单项，下标即 moretoolclick 的参数：0 评论，1 收藏，2 点赞，3 分享，4 字号 */
	private static final int[] TOOL_IDS = { R.id.screens_tool_comment, R.id.screens_tool_collect,
			R.id.screens_tool_zan, R.id.screens_tool_share, R.id.screens_tool_font };
	/**
	 * Parallel to FONTS: the button at FONT_IDS[i] saves FONTS[i], so both arrays must keep the
	 * same order, and a shorter FONTS would make FontChange throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] FONT_IDS = { R.id.screens_font_small, R.id.screens_font_middle,
			R.id.screens_font_big };
	private static final String[] FONTS = { Const.SMALL_FONT, Const.MIDDLE_FONT, Const.BIG_FONT };
	/**
	 * Written by FontChange and read by wrapHtml; renaming it drops any saved choice.
	 */
	private static final String FONT_KEY = "font_size";
	/**
	 * Captures the src value after an optional quote and stops at a quote, whitespace or '>'.
	 * Example: <IMG data-src="a" src='b.jpg'> yields b.jpg, because data-src has no whitespace
	 * right before src, and <img src=c.png alt=x> yields c.png. A quoted value that contains a
	 * space is cut at the space.
	 */
	private static final Pattern IMG_SRC = Pattern.compile(
			"<img[^>]*?\\ssrc\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

	/**
	 * Holds only the latest tool menu, because each moreTools call replaces it, so dismiss and
	 * back reach only that window.
	 */
	private PopupWindow morePop;
	private PopupWindow fontPop;

	/**
	 * 公用标题栏：左键返回，右键进入评论
	 */
	public void initTitleBar() {
		View left = findViewById(R.id.left_btn);
		if (left != null) {
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		TextView title = (TextView) findViewById(R.id.title);
		if (title != null) {
			title.setText("详情");
		}
		ImageView right = (ImageView) findViewById(R.id.right_btn);
		if (right != null) {
			right.setImageResource(R.drawable.right_msg2);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showComment();
				}
			});
		}
	}

	/**
	 * 弹出更多工具；图集与商家在调用前把 HandApplication.from 设为 "Image"，此时没有字号项。
	 * from 在这里用掉并清空，之后打开的正文菜单仍有字号项。
	 */
	public void moreTools(View v) {
		View view = getLayoutInflater().inflate(R.layout.screens_more_tools, null);
		for (int i = 0; i < TOOL_IDS.length; i++) {
			// Each button passes its array position, so the order of TOOL_IDS decides the index
			// moretoolclick receives.
			final int index = i;
			view.findViewById(TOOL_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View item) {
					moretoolclick(index);
				}
			});
		}
		if ("Image".equals(HandApplication.from)) {
			view.findViewById(R.id.screens_tool_font).setVisibility(View.GONE);
		}
		HandApplication.from = null;
		morePop = showPop(view, v);
	}

	/**
	 * 更多工具的单击：关闭菜单，0 打开评论，其余由子类处理
	 */
	public void moretoolclick(int index) {
		// The menu closes before any action. For index 0, showComment calls dismiss again, which
		// does nothing because dismiss checks isShowing first.
		dismiss(morePop);
		if (index == 0) {
			showComment();
		}
	}

	/**
	 * 打开评论界面前关闭弹出的菜单，子类负责启动 CommentActivity
	 */
	public void showComment() {
		dismiss(morePop);
	}

	/**
	 * 收藏（Const.COLLECT）或点赞（其它类型），未登录时先登录
	 */
	public void FavOrDigg(final String type, final String id) {
		// A null user or an empty userid opens LoginActivity and sends no request; this method
		// does not retry after login.
		if (HandApplication.user == null || TextUtils.isEmpty(HandApplication.user.getUserid())) {
			ActivityUtils.to(this, LoginActivity.class);
			return;
		}
		// The id is read on the calling thread before the worker starts, so a later logout does
		// not change a request already under way.
		final String userid = HandApplication.user.getUserid();
		final GlobalTools tools = new GlobalTools(this);
		new Thread() {
			public void run() {
				String result;
				try {
					// Const.COLLECT selects the favourite call; any other type, including null,
					// sends a like.
					result = Const.COLLECT.equals(type) ? tools.setFavourByUserIdAndInfoId(userid, id)
							: tools.setDiggByUserIdAndInfoId(userid, id);
				} catch (Exception e) {
					e.printStackTrace();
					// An exception's message becomes the toast text; when both the result and the
					// message are null, nothing is shown.
					result = e.getMessage();
				}
				if (result != null) {
					WarnUtils.toast(BaseDetailActivity.this, result);
				}
			}
		}.start();
	}

	/**
	 * 通过系统分享：标题、链接和图片地址
	 */
	public void shareSdk(String title, String imageUrl, String infoid) {
		// String.replace swaps every '#' in Const.SERVICE_PUBLIC for infoid, and a null infoid
		// becomes the text null. Example: title T, infoid 35 and image u give T, a space, the link
		// with 35, a space and u.
		String text = title + " " + Const.SERVICE_PUBLIC.replace("#", String.valueOf(infoid));
		if (imageUrl != null && !imageUrl.equals("")) {
			text += " " + imageUrl;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 弹出字号选择，选中后保存并调用 PopWithFont
	 */
	public void FontChange(View v) {
		View view = getLayoutInflater().inflate(R.layout.screens_font, null);
		for (int i = 0; i < FONT_IDS.length; i++) {
			final String size = FONTS[i];
			view.findViewById(FONT_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View item) {
					// commit writes synchronously, so the new size is already stored when
					// PopWithFont runs and when any later wrapHtml call reads it.
					PreferenceManager.getDefaultSharedPreferences(BaseDetailActivity.this).edit()
							.putString(FONT_KEY, size).commit();
					PopWithFont();
				}
			});
		}
		fontPop = showPop(view, v);
	}

	/**
	 * 字号已选择：关闭字号菜单，子类据此重新显示内容
	 */
	public void PopWithFont() {
		dismiss(fontPop);
	}

	/**
	 * 有弹出菜单时关闭它并返回 true（不离开界面）
	 */
	public boolean back() {
		// Visibility is read before dismissing, because afterwards both windows report not
		// showing; true means a menu took this back press.
		boolean shown = isShowing(morePop) || isShowing(fontPop);
		dismiss(morePop);
		dismiss(fontPop);
		return shown;
	}

	/**
	 * 把正文包成完整的 html，字号取已选择的字号
	 */
	public String wrapHtml(String content) {
		// The size falls back to Const.MIDDLE_FONT until one has been chosen, and it is used as
		// pixels: a stored 18 gives font-size:18px.
		String size = PreferenceManager.getDefaultSharedPreferences(this).getString(FONT_KEY,
				Const.MIDDLE_FONT);
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
				+ "<style>body{font-size:" + size + "px;line-height:1.6;word-wrap:break-word;}"
				+ "img{max-width:100%;height:auto;}</style></head><body>"
				+ (content == null ? "" : content) + "</body></html>";
	}

	/**
	 * html 中所有图片的地址，按出现顺序
	 */
	public List<String> getImgSrc(String html) {
		List<String> list = new ArrayList<String>();
		if (html != null) {
			Matcher m = IMG_SRC.matcher(html);
			while (m.find()) {
				list.add(m.group(1));
			}
		}
		return list;
	}

	/**
	 * 让 ScrollView 中的 ListView 按全部子项的高度显示
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED in both directions, so each row reports its natural
			// height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: three rows of 100 px with 2 px dividers give
		// 304. With no rows, max keeps the divider count at 0.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * 打开拨号界面
	 */
	public void CallPhone(String tel) {
		// tel must not be null, since trim is called on it. ACTION_DIAL opens the dialer with the
		// number filled in and does not place the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim())));
	}

	/**
	 * 隐藏软键盘
	 */
	public void hidesoft() {
		// The window mode is set in every case. The direct hide needs a focused view's window
		// token, so it is skipped when nothing has focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 网络类型：-1 无网络，1 WiFi，2 其它（移动网络）
	 */
	public static int getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Any connected type other than WiFi, such as mobile or ethernet, returns 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * 无网络时提示，可进入系统网络设置
	 */
	public static void setNetworkMethod(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		// Open popups are closed before the activity goes, so their windows do not outlive it.
		dismiss(morePop);
		dismiss(fontPop);
		super.onDestroy();
	}

	/**
	 * With focusable true, the popup takes focus and back closes it. The transparent background
	 * drawable lets an outside tap dismiss the window.
	 */
	private PopupWindow showPop(View content, View anchor) {
		PopupWindow pop = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setOutsideTouchable(true);
		pop.showAsDropDown(anchor);
		return pop;
	}

	private static boolean isShowing(PopupWindow pop) {
		return pop != null && pop.isShowing();
	}

	private static void dismiss(PopupWindow pop) {
		if (isShowing(pop)) {
			pop.dismiss();
		}
	}
}
