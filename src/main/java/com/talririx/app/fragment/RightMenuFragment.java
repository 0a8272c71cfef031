/*
 * Right-hand menu with a user name header, a grid of eight entries, and a prompt for opening a
 * string returned by another activity. The grid is filled once in onStart; entries 0–6 open
 * screens, with entries 0 and 1 requiring a logged-in HandApplication.user. Entry 7 switches the
 * stored lightness between the default and 1, and swaps its own label and icon. A result with
 * resultCode 100 asks the user to confirm and then opens the returned "code" in WebviewActivity if
 * it looks like a URL.
 */
package com.talririx.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.NavDrawerItem;
import com.talririx.app.fragment.ui.BaoliaoActivity;
import com.talririx.app.fragment.ui.LoginActivity;
import com.talririx.app.fragment.ui.MyCommentActivity;
import com.talririx.app.fragment.ui.MyFavouriteActivity;
import com.talririx.app.fragment.ui.PersonActivity;
import com.talririx.app.fragment.ui.RegActivity;
import com.talririx.app.fragment.ui.SearchActivity;
import com.talririx.app.fragment.ui.VoteActivity;
import com.talririx.app.fragment.ui.WeatherActivity;
import com.talririx.app.fragment.ui.WebviewActivity;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RightMenuFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView txtName;
	private LinearLayout layPerson;
	private View rootView;
	private GridView mDrawerList;
	private RightAdapter mAdapter=null;
	/**
	 * Shared with RightAdapter; index 7 must stay the lightness toggle, because onItemClick
	 * removes index 7 and appends its replacement.
	 */
	private List<NavDrawerItem> list=new ArrayList<NavDrawerItem>();
	// nav drawer title
	private String[] mNavMenuTitles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across view recreation, so views are looked up only on the first
		// inflation.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.fragment_menu_right, null);
			findView();
		}
		return rootView;
	}

	private void findView() {
		mDrawerList=(GridView) rootView.findViewById(R.id.gvLeftMenu);
		txtName=(TextView) rootView.findViewById(R.id.txtName);
		layPerson = (LinearLayout)rootView.findViewById(R.id.layPerson);
		layPerson.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// mAdapter stays non-null after the first fill, which stops later onStart calls from
		// appending the eight entries again.
		if(mAdapter==null){
			initData();
		}
	}
	
	private void initData(){
		// The string array needs at least eight entries; entry 7 is overwritten below with the
		// toggle label.
		mNavMenuTitles = getResources().getStringArray(R.array.right_drawer_items);
		// The adapter holds the same list reference, so entries added after this line still show
		// in the grid.
		mAdapter=new RightAdapter(getActivity(), list);
		// Each entry's position decides its action in onItemClick (0 comments, 1 favourites, 2
		// BaoliaoActivity, 3 search, 4 vote, 5 RegActivity, 6 weather), so reordering these lines
		// changes what each cell opens.
		list.add(new NavDrawerItem(mNavMenuTitles[0],R.drawable.right_icon_01));
		list.add(new NavDrawerItem(mNavMenuTitles[1],R.drawable.right_icon_02));
		list.add(new NavDrawerItem(mNavMenuTitles[2],R.drawable.right_icon_03));
		list.add(new NavDrawerItem(mNavMenuTitles[3],R.drawable.right_icon_04));
		list.add(new NavDrawerItem(mNavMenuTitles[4],R.drawable.right_icon_07));
		list.add(new NavDrawerItem(mNavMenuTitles[5],R.drawable.right_icon_08));
		list.add(new NavDrawerItem(mNavMenuTitles[6],R.drawable.right_icon_05));
		// Picks the toggle label. With the default lightness stored, it offers "夜间模式" with the
		// moon icon. Otherwise, if LightnessControl reports 1, 20 or 0, it offers "白天模式" with the
		// sun icon; any other value falls back to the moon entry.
		if (SharePreferenceUtil.getLightness() == SharePreferenceUtil.DEFAULT_LIGHTNESS) {
			mNavMenuTitles[7] = "夜间模式";
			list.add(new NavDrawerItem(mNavMenuTitles[7],
					R.drawable.right_moon));
		} else if (LightnessControl.GetLightness(getActivity()) == 1
				|| LightnessControl.GetLightness(getActivity()) == 20
				|| LightnessControl.GetLightness(getActivity()) == 0) {
			mNavMenuTitles[7] = "白天模式";
			list.add(new NavDrawerItem(mNavMenuTitles[7],
					R.drawable.right_sun));
		} else {
			mNavMenuTitles[7] = "夜间模式";
			list.add(new NavDrawerItem(mNavMenuTitles[7],
					R.drawable.right_moon));
		}
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(HandApplication.user!=null){			
			// Refreshed on every resume, so a name set while another screen was open shows on
			// return.
			txtName.setText(HandApplication.user.getName()); //更新顶部用户名
		}
	}
	
	/*菜单栏点击事件*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			if(pos==7){
				// Each tap flips the state: from the default it sets lightness 1 and shows the sun
				// entry, and from any other value it restores the default and shows the moon
				// entry.
				if(SharePreferenceUtil.getLightness()!=SharePreferenceUtil.DEFAULT_LIGHTNESS){
					LightnessControl.SetLightness(getActivity(), SharePreferenceUtil.DEFAULT_LIGHTNESS);
					SharePreferenceUtil.setLightness(SharePreferenceUtil.DEFAULT_LIGHTNESS);
					// The list has eight entries, so removing index 7 and appending puts the new
					// toggle back at index 7.
					list.remove(7);
					mNavMenuTitles[7] = "夜间模式";
					list.add(new NavDrawerItem(mNavMenuTitles[7],
							R.drawable.right_moon));
					mAdapter.notifyDataSetChanged();
				} else {
					LightnessControl.SetLightness(getActivity(), 1);
					SharePreferenceUtil.setLightness(1);
					list.remove(7);
					mNavMenuTitles[7] = "白天模式";
					list.add(new NavDrawerItem(mNavMenuTitles[7],
							R.drawable.right_sun));
					mAdapter.notifyDataSetChanged();
				}
			} else {
				switch (pos) {
				case 0:
					// Entries 0 and 1 send a user who is not logged in to LoginActivity instead.
					if (HandApplication.user != null)
						ActivityUtils.to(getActivity(), MyCommentActivity.class);
					else
						ActivityUtils.to(getActivity(), LoginActivity.class);
					break;
				case 1:
					if (HandApplication.user != null)
						ActivityUtils.to(getActivity(),
								MyFavouriteActivity.class);
					else
						ActivityUtils.to(getActivity(), LoginActivity.class);
					break;
				case 2:
					ActivityUtils.to(getActivity(), BaoliaoActivity.class);
					break;
				case 3:
					ActivityUtils.to(getActivity(), SearchActivity.class);
					break;
				case 4:
					ActivityUtils.to(getActivity(), VoteActivity.class);
					break;
				case 5:
					ActivityUtils.to(getActivity(), RegActivity.class);
					break;
				case 6:
					ActivityUtils.to(getActivity(), WeatherActivity.class);
					break;
				default:
					break;
				}
			}
	}

	public class RightAdapter extends BaseAdapter{
		List<NavDrawerItem> list;
		Context context;
		public RightAdapter(Context context,
				List<NavDrawerItem> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NavDrawerItem navDrawerItem = list.get(position);
			ViewHolder holder;
			// Rows are recycled through the ViewHolder kept in the view's tag, so findViewById
			// runs only for newly inflated rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fragment_menu_right_item, null);
				 holder.icon =
						(ImageView) convertView.findViewById(R.id.icon);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setImageResource(navDrawerItem.getIcon());
			holder.title.setText(navDrawerItem.getTitle());
			return convertView;
		}


		class ViewHolder {
			ImageView icon;
			TextView title;
		}

		@Override
		public int getCount() {
			// A null list yields an empty grid rather than an exception.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	@Override
	public void onClick(View v) {
		// The header opens the login screen until HandApplication.user is set, then the person
		// screen.
		if(HandApplication.user == null)
			ActivityUtils.to(getActivity(), LoginActivity.class);
		else
			ActivityUtils.to(getActivity(), PersonActivity.class);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK是系统默认给的值-1
		// 100是我们自己定义的一个resultCode
		if (resultCode == 100) {
			// 取返回的Intent中的code
			final String code = data.getStringExtra("code");

			// 弹出一个提示框，让用户确认是否打开该网址

			// 实例化Builder
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("是否打开网址");
			// The raw returned string is shown unchanged, so the user sees it before choosing to
			// open it.
			builder.setMessage(code);
			// 设置点击事件
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The URL check runs only after the user confirms; a non-URL string gets a
					// toast instead of a page.
					if (isUrlValid(code)) {
						Bundle bundle=new Bundle();
						bundle.putString("url",code);
						bundle.putString("title", "详细信息");
						ActivityUtils.to(getActivity(), WebviewActivity.class,bundle);
					} else {
						Toast.makeText(getActivity(), "这不是网页地址，无法解析！",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog ad = builder.create();
			ad.show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 判断url地址是否合法
	 */
	public static boolean isUrlValid(String url) {
		boolean isurl = false;
		String regex = "[a-zA-Z]+://[^\\s]*";
		CharSequence inputStr = url;
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isurl = true;
		}
		return isurl;
	}

	/**
	 * 使用系统默认的浏览器打开某网页
	 */
	public void openHtml(String path) {
		// ACTION_VIEW on the parsed Uri lets the system choose which app opens the page.
		Uri uri = Uri.parse(path);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
}
