/*
 * Binds a list of maps into a mixed list of section headers and news rows, choosing each row's
 * layout from its map's "viewType" value. Header rows use a fixed layout and store their section's
 * cid, name and app id as tags on the more button. Item rows copy map values into views through
 * the parallel from and to arrays.
 */
package com.talririx.app.fragment.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talririx.app.Const;
import com.talririx.app.R;

import java.util.List;
import java.util.Map;

public class NewsListItemAdapter extends BaseAdapter{
	private List<Map<String, Object>> mSelfData;
	private int mResource;
	private String[] from;
	private int[] to;
	private LayoutInflater mLayoutInflater;
	
	public NewsListItemAdapter(Context context, List<Map<String, Object>> data, int resouce, String[] from, int[] to) {
		this.mSelfData = data;
		this.mResource = resouce;
		this.from = from;
		this.to = to;
		this.mLayoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getViewTypeCount() {
		// Android requires every value returned by getItemViewType to lie between 0 and this count
		// minus one.
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Each map must hold an Integer under "viewType"; a missing value fails when it is
		// unboxed.
		return (Integer)getItem(position).get("viewType");
	}
	
	@Override
	public int getCount() {
		return mSelfData.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return mSelfData.get(position);
	}
	
	public String get(int position, Object key){
		Map<String, Object> map = getItem(position);
		// The value under key must be present, since toString is called on it directly.
		return map.get(key).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if(type == Const.TYPE_LIST_HEAD) {
			if(convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.news_type_header, null);
			}
			Map<String, Object>item = mSelfData.get(position);
			String headName = (String)item.get("headName");
			String headCid = (String)item.get("headCid");
			
			TextView textNews = (TextView)convertView.findViewById(R.id.text_news);
			Button buttonMore = (Button)convertView.findViewById(R.id.button_news_more);
			// Keyed tags let one button carry the section's cid, name and app id at the same time.
			buttonMore.setTag(R.id.list_head_cid, headCid);
			buttonMore.setTag(R.id.list_head_name, headName);
			buttonMore.setTag(R.id.list_head_appid, item.get("headAppId"));
			textNews.setText(headName);
		}else if(type == Const.TYPE_LIST_ITEM){
			if(convertView == null) {
				convertView = mLayoutInflater.inflate(mResource, null);
			}
			Map<String, ?> item = mSelfData.get(position);
			int count = to.length;
			// from[i] names the map key for the view with id to[i], so from must be at least as
			// long as to.
			for(int i=0; i<count; i++) {
				View v = convertView.findViewById(to[i]);
				bindView(v, item, from[i]);
			}
			// Alternate row background colours
			if(position%2==0){
				// Even positions get light grey (0xfff1f1f1) and odd ones white; for example, rows
				// 0, 2 and 4 are grey.
				convertView.setBackgroundColor(0xfff1f1f1);
			}else{
				convertView.setBackgroundColor(Color.WHITE);
			}
			convertView.setTag(position);
			
			return convertView;
		}
		return convertView;
	}
	
	private void bindView(View view, Map<String, ?> item, String from) {
		Object data = item.get(from);
		// A Button is a TextView, so it takes the text branch; views of other types are left as
		// they are.
		if(view instanceof TextView) {
			((TextView) view).setText(data == null ? "" : data.toString());
		}else if(view instanceof ImageView) {
			// The value for an ImageView must be an Integer drawable resource id.
			view.setBackgroundResource((Integer)data);
		}
	}
}
