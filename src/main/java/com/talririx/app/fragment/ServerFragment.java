/*
 * Shows a grid of thirteen service entries whose titles come from the server_items string array.
 * Tapping an entry opens a detail screen with a content id, opens an in-app web page with a URL,
 * or opens the weather screen. The root view is inflated once and kept, while onStart looks up the
 * grid and builds a new adapter each time the fragment starts. Positions tie the parts together:
 * initData adds titles in array order 0 to 12, ServerAdapter picks each icon by position, and
 * onItemClick picks each action by position, so all three must stay in the same order.
 */
package com.talririx.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.domain.NavDrawerItem;
import com.talririx.app.fragment.ui.ServerDetailActivity;
import com.talririx.app.fragment.ui.WeatherActivity;
import com.talririx.app.fragment.ui.WebviewActivity;
import com.talririx.app.utils.ActivityUtils;

public class ServerFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	/**
	 * Filled from resources in initData, which reads indexes 0 to 12, so the array needs at least
	 * thirteen entries or an ArrayIndexOutOfBoundsException is thrown.
	 */
	private String[] mNavMenuTitles;
	private GridView mDrawerList;
	private ServerAdapter mAdapter = null;
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in the field, so a later onCreateView returns the same
		// hierarchy instead of building a new one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_server, null);
		}
		
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// findView must run first because initData sets the adapter and listener on the grid it
		// looks up; since this runs on every start, each return replaces the adapter with a fresh
		// one.
		findView();
		initData();
	}
	
	private void findView() {
		mDrawerList = (GridView) rootView.findViewById(R.id.gvLeftMenu);
	}
	
	private void initData() {
		mNavMenuTitles = getResources().getStringArray(R.array.server_items);
		
		// Only the titles are added; the icon for each cell is chosen later in getView from the
		// cell's position.
		mAdapter = new ServerAdapter(getActivity());
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[0]));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[1]));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[2]));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[3]));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[4]));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[5]));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[6]));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[7]));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[8]));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[9]));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[10]));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[11]));
		mAdapter.add(new NavDrawerItem(mNavMenuTitles[12]));
		
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The position is the cell index, equal to the title index; for example, tapping position
		// 2 opens WeatherActivity with no extras, while positions 0, 8, 9 and 11 open the detail
		// screen with ids 33, 41, 42 and 44.
		switch (pos) {
		case 0:
			startDetailActivity("33","通知公告");
			break;
		case 1:
			toChange("政务大厅","http://dt.qidong.gov.cn/");
			break;
		case 2:
			ActivityUtils.to(getActivity(), WeatherActivity.class);
			break;	
		case 3:
			toChange("影讯查询","http://theater.mtime.com/China_Jiangsu_Province_Qidong_shiqu/2313/");
			break;
		case 4:
			toChange("违章查询","http://www.ntjxj.com/InternetWeb/m_wzcx.jsp?openid=OPENID_PLACEHOLDER");
			break;
		case 5:
			toChange("快递查询","http://www.kiees.cn/");
			break;	
		case 6:
			toChange("电费查询","http://www.95598.cn/member/login.shtml?%ac%a9%a3tfpllpof%a7%9c%a9f%98%9a%9a%a6%ac%a5%abf%9e%9c%abx%9a%9a%a6%ac%a5%ab%80%a5%a0%ab%5d%a7%98%a9%ab%85%a6t%87%84gjgghggh");
			break;	
		case 7:
			toChange("公积金查询","http://www.ntgjj.com/gjjcx.asp");
			break;	
		case 8:
			startDetailActivity("41","公共自行车布点");
			break;
		case 9:
			startDetailActivity("42","圆陀角潮汐");
			break;
		case 10:
			toChange("公交线路","http://qd.3gclient.com:891/wap/index.aspx");
			break;
		case 11:
			startDetailActivity("44","班车时刻");
			break;
		case 12:
			toChange("话费查询","http://wap.js.10086.cn");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 进入政务服务模块的详细内容页
	 * @param cid	接口内容ID
	 * @param title 当前栏目标题
	 */
	private void startDetailActivity(String cid, String title){
		// The "cid" and "title" keys must match what ServerDetailActivity reads from its extras.
		Bundle data = new Bundle();
		data.putString("cid", cid);
		data.putString("title", title);
		ActivityUtils.to(getActivity(), ServerDetailActivity.class, data);
	}
	
	/**
	 * 进入内嵌网页
	 * @param title 当前栏目标题
	 * @param url	网页地址
	 */
	private void toChange(String title, String url) {
		// The "url" and "title" keys must match what WebviewActivity reads from its extras.
		Bundle data = new Bundle();
		data.putString("url", url);
		data.putString("title", title);
		ActivityUtils.to(getActivity(), WebviewActivity.class, data);
	}
	
	/**
	 * Parses the path into a Uri and fires an ACTION_VIEW intent, so the system chooses an
	 * external app to open it; if no app can handle it, startActivity throws
	 * ActivityNotFoundException.
	 */
	public void openHtml(String path){
		Uri uri = Uri.parse(path);
		startActivity(new Intent("android.intent.action.VIEW", uri)); 
	}
	
	/**
	 * 政务服务adapter
	 *
	 */
	public class ServerAdapter extends ArrayAdapter<NavDrawerItem> {
		/**
		 * Resource id 0 is passed because getView inflates its own row layout and never uses the
		 * ArrayAdapter default.
		 */
		public ServerAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A holder is created only when a new row is inflated and is stored in the view's tag,
			// so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_server_item, null);
				holder.txtTitle = (TextView) convertView.findViewById(R.id.itemServer_txt);
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.itemServer_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The title is set on every call because a recycled row still shows the text of the
			// item it held before.
			holder.txtTitle.setText(getItem(position).getTitle());
			
			// The icon depends on position, not on the item, and is set on every call for the same
			// recycling reason; a position above 12 would keep the recycled row's old background.
			switch (position) {
			case 0:
				holder.imgIcon.setBackgroundResource(R.drawable.server_01);
				break;
			case 1:
				holder.imgIcon.setBackgroundResource(R.drawable.server_15);
				break;
			case 2:
				holder.imgIcon.setBackgroundResource(R.drawable.server_02);
				break;
			case 3:
				holder.imgIcon.setBackgroundResource(R.drawable.server_03);
				break;
			case 4:
				holder.imgIcon.setBackgroundResource(R.drawable.server_04);
				break;
			case 5:
				holder.imgIcon.setBackgroundResource(R.drawable.server_12);
				break;
			case 6:
				holder.imgIcon.setBackgroundResource(R.drawable.server_06);
				break;
			case 7:
				holder.imgIcon.setBackgroundResource(R.drawable.server_08);
				break;
			case 8:
				holder.imgIcon.setBackgroundResource(R.drawable.server_09);
				break;
			case 9:
				holder.imgIcon.setBackgroundResource(R.drawable.server_10);
				break;
			case 10:
				holder.imgIcon.setBackgroundResource(R.drawable.server_14);
				break;
			case 11:
				holder.imgIcon.setBackgroundResource(R.drawable.server_13);
				break;
			case 12:
				holder.imgIcon.setBackgroundResource(R.drawable.server_hf);
				break;
				
			default:
				break;
			}
			return convertView;
		}

		/**
		 * Caches the two child views of one row so rebinding does not search the layout again.
		 */
		class ViewHolder {
			TextView txtTitle;
			ImageView imgIcon;
		}
	}
}
